package solnerel.execution.gui.testsSelection;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Editor of the check box trees. A mouse press on a node starts editing it with a check box drawn
 * as the renderer draws it; the tree passes that press and its release on to the box, which
 * toggles on the release. The tree hands the release to the box only after the tree's own mouse
 * listeners, so these still see the node's old state, and the box's new state is then stored in
 * the node as a new CheckBoxNode.
 */
public class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor {

	private static final long serialVersionUID = 1L;
	private CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();
	private JTree tree;
	private JCheckBox checkBox = null;

	/**
	 * Creates the editor for the given tree
	 * @param tree tree whose nodes are edited
	 */
	public CheckBoxNodeEditor(JTree tree) {
		this.tree = tree;
	}

	/**
	 * Only a mouse event over a node starts editing, so the keyboard never changes a box without
	 * the trees' mouse listeners.
	 */
	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) event;
			TreePath tp = tree.getPathForLocation(me.getX(), me.getY());
			return tp != null;
		}
		return false;
	}

	/**
	 * The check box of the renderer, filled with the node's text and state.
	 */
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {
		Component c = renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
		if (checkBox == null) {
			checkBox = (JCheckBox) c;
			// Only a click fires the action, after the box has toggled; filling it above does not.
			checkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopCellEditing();
				}
			});
			// The tree passes on the drags and the release but not the exits, so the box is
			// disarmed here while dragged off it: a press released off the node toggles nothing,
			// as the trees' listeners, which look at the release point, do not take it for that
			// node either. Editing then ends without a change, so the box never stays open to be
			// toggled by the keyboard.
			MouseAdapter ma = new MouseAdapter() {
				public void mouseDragged(MouseEvent e) {
					ButtonModel model = checkBox.getModel();
					if (model.isPressed()) {
						model.setArmed(checkBox.contains(e.getPoint()));
					}
				}

				public void mouseReleased(MouseEvent e) {
					if (CheckBoxNodeEditor.this.tree.isEditing()) {
						cancelCellEditing();
					}
				}
			};
			checkBox.addMouseListener(ma);
			checkBox.addMouseMotionListener(ma);
		}
		return c;
	}

	/**
	 * The node with the text and the state of the box.
	 */
	public Object getCellEditorValue() {
		return new CheckBoxNode(checkBox.getText(), checkBox.isSelected());
	}
}
