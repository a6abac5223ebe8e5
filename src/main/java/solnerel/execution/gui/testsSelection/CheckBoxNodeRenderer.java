package solnerel.execution.gui.testsSelection;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws every node of a tree as a check box with the text and state of its CheckBoxNode. A node
 * whose user object is not a CheckBoxNode is drawn with its text and the box unticked.
 */
public class CheckBoxNodeRenderer implements TreeCellRenderer {

	// One check box is reused to paint every row.
	private JCheckBox checkBox = new JCheckBox();

	/**
	 * Creates the renderer
	 */
	public CheckBoxNodeRenderer() {
		checkBox.setFocusPainted(false);
	}

	/**
	 * Fills the check box with the text and state of the node, in the tree's colours.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		Object userObject = value;
		if (value instanceof DefaultMutableTreeNode) {
			userObject = ((DefaultMutableTreeNode) value).getUserObject();
		}
		if (userObject instanceof CheckBoxNode) {
			CheckBoxNode cbn = (CheckBoxNode) userObject;
			checkBox.setText(cbn.getText());
			checkBox.setSelected(cbn.isSelected());
		} else {
			checkBox.setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
			checkBox.setSelected(false);
		}
		checkBox.setFont(tree.getFont());
		checkBox.setEnabled(tree.isEnabled());
		Color fore;
		Color back;
		if (selected) {
			fore = UIManager.getColor("Tree.selectionForeground");
			back = UIManager.getColor("Tree.selectionBackground");
		} else {
			fore = UIManager.getColor("Tree.textForeground");
			back = UIManager.getColor("Tree.textBackground");
		}
		checkBox.setForeground(fore != null ? fore : tree.getForeground());
		checkBox.setBackground(back != null ? back : tree.getBackground());
		return checkBox;
	}
}
