/*
 * Shows a checkbox tree of the packages, classes and methods in a ClassesSystem, with every node
 * checked at first, and lets the user tick or untick nodes before closing with OK or Cancel. The
 * tree is built once, during construction, in the order the ClassesSystem returns its packages,
 * classes and methods. A left click on a node goes through selectNode, which passes the node's
 * state down to its descendants and up to its ancestors. After the dialog closes, the caller reads
 * isCancel and then getClassesSelected, which copies each checkbox flag onto the matching domain
 * object by position.
 */
package solnerel.gui.classSelectors;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.gui.testsSelection.CheckBoxNode;
import solnerel.execution.gui.testsSelection.CheckBoxNodeEditor;
import solnerel.execution.gui.testsSelection.CheckBoxNodeRenderer;
import solnerel.generation.domain.ClassesClass;
import solnerel.generation.domain.ClassesMethod;
import solnerel.generation.domain.ClassesPackage;
import solnerel.generation.domain.ClassesSystem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JDialogSelectClasses extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTree jTreeTests = null;
	/**
	 * Domain model shown in the tree; getClassesSelected writes the selection flags into this same
	 * instance and returns it.
	 */
	private ClassesSystem cs;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;
	/**
	 * True after Cancel or closing the window, false after OK; it stays false if neither has run
	 * yet.
	 */
	private boolean cancel;
	private ControlSolnerel control;

	/**
	 * Constructor of the class
	 * @param owner
	 * @param cs
	 * @param control
	 */
	public JDialogSelectClasses(Window owner, ClassesSystem cs,
			ControlSolnerel control) {
		super(owner);
		this.control = control;
		this.cs = cs;
		// Building the content pane also builds the tree, so jTreeTests is non-null for selectNode
		// and getClassesSelected from construction on.
		initialize();

	}

	/**
	 * It renders the dialog asking the user to select the classes to be
	 * mutated from a tree
	 */
	private void initialize() {
		this.setSize(435, 289);
		this.setTitle("Classes selection to be mutated");
		this.setContentPane(getJContentPane());
		// Closing through the window's close control counts as a cancel, so isCancel reports true
		// in that case too.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				cancelAction();
			}
		});
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// The scroll pane with the tree fills row 0 across all three columns and takes all the
			// extra space. OK's horizontal weight with EAST anchoring pushes both buttons to the
			// right edge of the lower row.
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridy = 3;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.gridy = 3;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.weighty = 1.0D;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridwidth = 3;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJScrollPane(), gridBagConstraints);
			jContentPane.add(getJButtonOk(), gridBagConstraints2);
			jContentPane.add(getJButtonCancel(), gridBagConstraints3);
		}
		return jContentPane;
	}

	/**
	 * and interface for the classes selection panel is created
	 * @return
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTreeTests());
		}
		return jScrollPane;
	}

	/**
	 * A tree is created with the packages, classes and methods that can be
	 * mutated
	 * @return
	 */
	private JTree getJTreeTests() {
		if (jTreeTests == null) {

			// Every node starts checked, so by default the whole system counts as selected.
			CheckBoxNode rootNode = new CheckBoxNode("All packages", true);
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootNode);

			// Children are added in the same order getClassesSelected later walks, because nodes
			// are matched to domain objects by index alone.
			Vector<ClassesPackage> paquetes = cs.getPackagesOrdered();
			for (ClassesPackage cp : paquetes) {
				CheckBoxNode bNode = new CheckBoxNode(cp.getNamePackage(), true);
				DefaultMutableTreeNode b = new DefaultMutableTreeNode(bNode);
				root.add(b);

				Vector<ClassesClass> clases = cp.getClassNamesOrdered();
				for (ClassesClass clase : clases) {
					CheckBoxNode cNode = new CheckBoxNode(clase.getName(), true);
					DefaultMutableTreeNode c = new DefaultMutableTreeNode(cNode);
					b.add(c);

					Vector<ClassesMethod> metodos = clase.getMethodsOrdered();
					for (ClassesMethod metodo : metodos) {
						CheckBoxNode mNode = new CheckBoxNode(
								metodo.getNameDesc(), true);
						DefaultMutableTreeNode m = new DefaultMutableTreeNode(
								mNode);
						c.add(m);
					}
				}

			}

			DefaultTreeModel model = new DefaultTreeModel(root);

			jTreeTests = new JTree(root);
			CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();
			jTreeTests.setCellRenderer(renderer);
			// With the tree editable, this editor lets the user toggle the checkboxes in place.
			jTreeTests.setCellEditor(new CheckBoxNodeEditor(jTreeTests));
			jTreeTests.setEditable(true);
			jTreeTests.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent me) {
				}

				public void mousePressed(MouseEvent me) {
				}

				// Only a left-button release triggers the cascade; a release over empty space
				// gives a null path and is ignored.
				public void mouseReleased(MouseEvent me) {
					int b = me.getButton();
					if (b == MouseEvent.BUTTON1) {
						TreePath tp = jTreeTests.getPathForLocation(me.getX(),
								me.getY());
						if (tp != null) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp
									.getLastPathComponent();
							selectNode(node);
						}
					}
				}

				public void mouseEntered(MouseEvent me) {
				}

				public void mouseExited(MouseEvent me) {
				}
			});
		}

		return jTreeTests;
	}

	/**
	 * The children of a node in the tree are selected
	 * @param node
	 * @param selected
	 */
	private void selectHijos(DefaultMutableTreeNode node, boolean selected) {
		// A leaf returns at once. Every descendant, not just the direct children, gets the
		// opposite of the given flag, because the same flag is passed to each recursive call.
		if (node == null || node.getChildCount() <= 0)
			return;
		CheckBoxNode cbn = (CheckBoxNode) node.getUserObject();
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode nodeH = (DefaultMutableTreeNode) node.getChildAt(i);
			CheckBoxNode hijo = (CheckBoxNode) nodeH.getUserObject();
			hijo.setSelected(!selected);
			selectHijos(nodeH, selected);
		}

	}
	
	/**
	 * The parents of a node in the tree are selected
	 * @param node
	 * @param selected
	 */
	private void selectPadres(DefaultMutableTreeNode node, boolean selected) {
		if (node == null)
			return;
		DefaultMutableTreeNode padre = (DefaultMutableTreeNode) node.getParent();
		if (padre == null)
			return;

		CheckBoxNode cbn = (CheckBoxNode) node.getUserObject();
		// When the flag is true, every ancestor up to the root is checked, since a parent stays
		// checked while any child is.
		if (selected) {
			CheckBoxNode padreCB = (CheckBoxNode) padre.getUserObject();
			padreCB.setSelected(selected);
			selectPadres(padre, selected);
		} else {
			// The parent is unchecked only when none of its other children is checked, and the
			// loop stops at the first checked sibling. For example, unchecking the only checked
			// class in a package also unchecks the package, then the same test runs on the root.
			boolean todosloshijos = true;
			for (int i = 0; i < padre.getChildCount() && todosloshijos; i++) {
				DefaultMutableTreeNode nodeH = (DefaultMutableTreeNode) padre.getChildAt(i);
				CheckBoxNode hijo = (CheckBoxNode) nodeH.getUserObject();
				if (!(nodeH == node)) {
					if (hijo.isSelected())
						todosloshijos = false;
				}
			}
			if (todosloshijos) {
				CheckBoxNode padreCB = (CheckBoxNode) padre.getUserObject();
				padreCB.setSelected(selected);
				selectPadres(padre, selected);
			}
		}
	}
	
	/**
	 * Selects a node in the tree
	 * @param node
	 */
	public void selectNode(DefaultMutableTreeNode node) {
		if (node != null) {
			// The node's current flag drives both cascades, and both descendants and ancestors
			// receive its opposite. Example: for a class node reading true, its methods become
			// false, and its package becomes false only if no other class in it is checked.
			boolean selected = ((CheckBoxNode) node.getUserObject()).isSelected();
			selectHijos(node, selected);
			selectPadres(node, !selected);
		}

		// Repaint is needed because the flags are changed directly on the CheckBoxNode objects,
		// and those changes are not reported through the tree model.
		jTreeTests.repaint();
	}

	/**
	 * This method initializes jButtonOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOk() {
		if (jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setText("OK");
			jButtonOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					okAction();
				}
			});
		}
		return jButtonOk;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText("Cancel");
			jButtonCancel
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							cancelAction();
						}
					});
		}
		return jButtonCancel;
	}

	/**
	 * Accepts the classes selection
	 */
	public void okAction() {
		cancel = false;
		this.dispose();
	}

	/**
	 * Close the dialog
	 */
	public void cancelAction() {
		cancel = true;
		this.dispose();
	}

	/**
	 * True when the dialog has not ended correctly.
	 */
	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Returns the tested classes selected
	 * 
	 * @return
	 */
	public ClassesSystem getClassesSelected() {

		// Assumes the tree still has the structure built at construction, with one child per
		// package, class and method at the same positions.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) jTreeTests.getModel().getRoot();

		Vector<ClassesPackage> paquetes = cs.getPackagesOrdered();
		for (int i = 0; i < paquetes.size(); i++) {
			ClassesPackage paquete = paquetes.get(i);
			DefaultMutableTreeNode sNode = (DefaultMutableTreeNode) root
					.getChildAt(i);
			boolean se = ((CheckBoxNode) sNode.getUserObject()).isSelected();
			// Each flag comes only from that node's own checkbox; a package or class flag is not
			// recomputed from its children.
			paquete.setSelected(se);
			// This local list hides the cs field inside the loop, which is why the return below
			// uses this.cs.
			Vector<ClassesClass> cs = paquete.getClassNamesOrdered();
			for (int j = 0; j < cs.size(); j++) {
				ClassesClass tc = cs.get(j);
				DefaultMutableTreeNode tcNode = (DefaultMutableTreeNode) sNode
						.getChildAt(j);
				boolean tcse = ((CheckBoxNode) tcNode.getUserObject())
						.isSelected();
				tc.setSelected(tcse);
				Vector<ClassesMethod> ms = tc.getMethodsOrdered();
				for (int k = 0; k < ms.size(); k++) {
					ClassesMethod tm = ms.get(k);
					DefaultMutableTreeNode tmNode = (DefaultMutableTreeNode) tcNode
							.getChildAt(k);
					boolean tmse = ((CheckBoxNode) tmNode.getUserObject())
							.isSelected();
					tm.setSelected(tmse);
				}
			}
		}
		return this.cs;

	}

}
