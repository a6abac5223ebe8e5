package solnerel.execution.gui.testsSelection;

/**
 * User object of the nodes of the check box trees: the text shown beside the check box and
 * whether the box is ticked.
 */
public class CheckBoxNode {

	private String text;
	private boolean selected;

	/**
	 * Creates a node with the given text and state
	 * @param text text shown beside the check box
	 * @param selected true when the box is ticked
	 */
	public CheckBoxNode(String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}

	/**
	 * @return true when the box is ticked
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected the new state of the box
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return the text shown beside the check box
	 */
	public String getText() {
		return text;
	}

	/**
	 * The tree shows the node by its text.
	 */
	public String toString() {
		return text;
	}
}
