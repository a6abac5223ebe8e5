/*
 * Lets the user review the selected test cases whose aleatory level is above zero, sorted into
 * four checkbox trees by band: below 0.05, 0.05 to below 0.1, 0.1 to below 0.5, and 0.5 or more.
 * Each tree is built once by its getter from the suites and cases flagged as selected, with one
 * leaf per matching case. Left-button releases on any tree go to selectNode, which flips
 * checkboxes on the clicked node and on its children or its parent. When the window closes or OK
 * is pressed, close writes each unchecked case back as deselected and deselects suites left with
 * no selected case.
 */
package solnerel.execution.gui;

import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.execution.gui.testsSelection.CheckBoxNode;
import solnerel.execution.gui.testsSelection.CheckBoxNodeEditor;
import solnerel.execution.gui.testsSelection.CheckBoxNodeRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JDInfoAleatoriedad extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JTextPane jTextPane = null;
	private JLabel jLabel5 = null;
	private JScrollPane jScrollPaneLR = null;
	private JTree jTreeLR = null;
	private JScrollPane jScrollPaneAR = null;
	private JTree jTreeAR = null;
	private JScrollPane jScrollPaneHR = null;
	private JScrollPane jScrollPaneNAR = null;
	private JTree jTreeHR = null;
	private JTree jTreeNAR = null;
	/**
	 * Source of the suites and cases shown in the trees; close clears selection flags on the
	 * suites and cases returned by its getTestSuites.
	 */
	private TestSystem ts;
	
	/**
	 * Creates the dialog for the given owner and test system
	 */
	public JDInfoAleatoriedad(Window owner, TestSystem testSystem) {
		super(owner);
		// Must be assigned before initialize, since building the content pane builds all four
		// trees, and they read the test suites from this field.
		this.ts = testSystem;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        this.setSize(636, 586);
        this.setTitle("Attention - Randomness found in the selected test cases");
        this.setContentPane(getJContentPane());
        // Closing from the title bar also runs close, so the choices made in the trees are applied
        // whichever way the dialog is left.
        addWindowListener(new WindowAdapter() {
 		   public void windowClosing(WindowEvent e){
 			   close();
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
			// All components sit in one column (gridx 0): row 0 holds the intro label, row 1 the
			// instruction, row 2 the explanation text, then each band label at rows 3, 5, 7 and 9
			// directly above its tree at rows 4, 6, 8 and 10, and the OK button at row 11.
			GridBagConstraints buttonOKConstraints= new GridBagConstraints();
			buttonOKConstraints.gridx = 0;
			buttonOKConstraints.insets = new Insets(5, 5, 5, 5);
			buttonOKConstraints.gridy = 11;
			GridBagConstraints scrollPaneNARConstraints= new GridBagConstraints();
			scrollPaneNARConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneNARConstraints.gridy = 10;
			scrollPaneNARConstraints.weightx = 1.0;
			// Only the four scroll panes get weighty 1.0, while the text pane gets 0.0, so extra
			// dialog height is split equally among the trees.
			scrollPaneNARConstraints.weighty = 1.0;
			scrollPaneNARConstraints.insets = new Insets(5, 5, 5, 5);
			scrollPaneNARConstraints.gridx = 0;
			GridBagConstraints scrollPaneHRConstraints= new GridBagConstraints();
			scrollPaneHRConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneHRConstraints.gridy = 8;
			scrollPaneHRConstraints.weightx = 1.0;
			scrollPaneHRConstraints.weighty = 1.0;
			scrollPaneHRConstraints.insets = new Insets(5, 5, 5, 5);
			scrollPaneHRConstraints.gridx = 0;
			GridBagConstraints scrollPaneARConstraints= new GridBagConstraints();
			scrollPaneARConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneARConstraints.gridy = 6;
			scrollPaneARConstraints.weightx = 1.0;
			scrollPaneARConstraints.weighty = 1.0;
			scrollPaneARConstraints.insets = new Insets(5, 5, 5, 5);
			scrollPaneARConstraints.gridx = 0;
			GridBagConstraints scrollPaneLRConstraints= new GridBagConstraints();
			scrollPaneLRConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneLRConstraints.gridy = 4;
			scrollPaneLRConstraints.weightx = 1.0;
			scrollPaneLRConstraints.weighty = 1.0;
			scrollPaneLRConstraints.insets = new Insets(5, 5, 5, 5);
			scrollPaneLRConstraints.gridx = 0;
			GridBagConstraints label5Constraints= new GridBagConstraints();
			label5Constraints.gridx = 0;
			label5Constraints.insets = new Insets(5, 5, 5, 5);
			label5Constraints.gridy = 1;
			jLabel5 = new JLabel();
			jLabel5.setText("Please, deselect the test cases that you don not want to execute");
			jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
			GridBagConstraints textPaneConstraints= new GridBagConstraints();
			textPaneConstraints.fill = GridBagConstraints.BOTH;
			textPaneConstraints.gridy = 2;
			textPaneConstraints.weightx = 1.0;
			textPaneConstraints.weighty = 0.0;
			textPaneConstraints.gridx = 0;
			GridBagConstraints label4Constraints= new GridBagConstraints();
			label4Constraints.gridx = 0;
			label4Constraints.fill = GridBagConstraints.HORIZONTAL;
			label4Constraints.insets = new Insets(5, 5, 5, 5);
			label4Constraints.gridy = 9;
			jLabel4 = new JLabel();
			// Each band label's range matches the filter of the tree placed in the row below it.
			jLabel4.setText(">50% randomness. No acceptable risk.");
			jLabel4.setBackground(new Color(169, 0, 0));
			GridBagConstraints label3Constraints= new GridBagConstraints();
			label3Constraints.gridx = 0;
			label3Constraints.insets = new Insets(5, 5, 5, 5);
			label3Constraints.fill = GridBagConstraints.HORIZONTAL;
			label3Constraints.gridy = 7;
			jLabel3 = new JLabel();
			jLabel3.setText("10% - 50% randomness. High risk.");
			jLabel3.setBackground(Color.red);
			GridBagConstraints label2Constraints= new GridBagConstraints();
			label2Constraints.gridx = 0;
			label2Constraints.insets = new Insets(5, 5, 5, 5);
			label2Constraints.fill = GridBagConstraints.HORIZONTAL;
			label2Constraints.gridy = 5;
			jLabel2 = new JLabel();
			jLabel2.setText("5% - 10% randomless. Acceptable risk.");
			jLabel2.setBackground(Color.yellow);
			GridBagConstraints label1Constraints= new GridBagConstraints();
			label1Constraints.gridx = 0;
			label1Constraints.insets = new Insets(5, 5, 5, 5);
			label1Constraints.fill = GridBagConstraints.HORIZONTAL;
			label1Constraints.gridy = 3;
			jLabel1 = new JLabel();
			jLabel1.setText("<5% randomless. Low risk.");
			jLabel1.setBackground(Color.green);
			GridBagConstraints labelConstraints= new GridBagConstraints();
			labelConstraints.gridx = 0;
			labelConstraints.insets = new Insets(5, 5, 5, 5);
			labelConstraints.anchor = GridBagConstraints.WEST;
			labelConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText("The next test cases have been found with randomness.");
			jContentPane = new JPanel();
			// The order of the add calls does not affect placement; GridBagLayout positions each
			// component from the gridx and gridy of its constraints.
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(jLabel, labelConstraints);
			jContentPane.add(jLabel1, label1Constraints);
			jContentPane.add(jLabel2, label2Constraints);
			jContentPane.add(jLabel3, label3Constraints);
			jContentPane.add(jLabel4, label4Constraints);
			jContentPane.add(getJTextPane(), textPaneConstraints);
			jContentPane.add(jLabel5, label5Constraints);
			jContentPane.add(getJScrollPaneLR(), scrollPaneLRConstraints);
			jContentPane.add(getJScrollPaneAR(), scrollPaneARConstraints);
			jContentPane.add(getJScrollPaneHR(), scrollPaneHRConstraints);
			jContentPane.add(getJScrollPaneNAR(), scrollPaneNARConstraints);
			jContentPane.add(getJButtonOK(), buttonOKConstraints);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
			jTextPane.setText("The randomness in tests can produce variation in the mutation score, so two exections of the same mutants with the same tests can produce two different mutation scores. Also, randomless can produce that a test kills all the mutants.");
			// Read-only but left enabled, so the explanation is shown in normal rather than
			// disabled styling.
			jTextPane.setEnabled(true);
			jTextPane.setEditable(false);
		}
		return jTextPane;
	}

	/**
	 * This method initializes jScrollPaneLR	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneLR() {
		if (jScrollPaneLR == null) {
			jScrollPaneLR = new JScrollPane();
			jScrollPaneLR.setViewportView(getJTreeLR());
		}
		return jScrollPaneLR;
	}

	/**
	 * This method initializes jTreeLR	
	 * 	
	 * @return javax.swing.JTree	
	 */
	private JTree getJTreeLR() {
		if (jTreeLR == null) {
			// The root starts checked. selectNode only reads its state and never changes it, and
			// close ignores it.
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(new CheckBoxNode("All the low risk tests", true));
			Vector<TestSuite> tsuites = ts.getTestSuites();
			for (TestSuite suite : tsuites) {
				// Unselected suites are skipped entirely, so none of their cases are listed, even
				// cases that are selected individually.
				if (suite.isSelected()){
					DefaultMutableTreeNode suiteNode = new DefaultMutableTreeNode(new CheckBoxNode(suite.getName(), suite.isSelected()));					
					for (TestCase tc : suite.getTestCases()) {
						// The low band is the open range (0, 0.05). A level of exactly 0 appears
						// in no tree, and 0.05 itself goes to the acceptable-risk tree. Only
						// already selected cases are listed, so every leaf starts checked.
						if (tc.isSelected() && (tc.getAleatoryLevel() < 0.05 && tc.getAleatoryLevel()>0)) {
							// The suite node is attached on its first matching case, so suites
							// with no case in this band are absent; the parent check keeps later
							// matches from adding it a second time.
							if (suiteNode.getParent() != root)
								root.add(suiteNode);
							// The label is the case name, a tab, and the level times 100 followed
							// by a percent sign; close takes the text before the first tab as the
							// case name for its lookup.
							DefaultMutableTreeNode caseNode = new DefaultMutableTreeNode(new CheckBoxNode(tc.getName() + "\t" + tc.getAleatoryLevel() * 100 + "%", tc.isSelected()));
							suiteNode.add(caseNode);
						}
					}
				}
			}
			DefaultTreeModel dtree = new DefaultTreeModel(root);
			// JTree(root) wraps the root in its own tree model, and close later reaches the same
			// nodes through getModel().getRoot().
			jTreeLR = new JTree(root);
			CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();
			jTreeLR.setCellRenderer(renderer);
			jTreeLR.setCellEditor(new CheckBoxNodeEditor(jTreeLR));
			// The renderer and editor draw each node's CheckBoxNode; the tree must be editable for
			// Swing to hand clicks to the cell editor.
			jTreeLR.setEditable(true);

			jTreeLR.addMouseListener(new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent me) {
				}
				@Override
				public void mousePressed(MouseEvent me) {
				}
				@Override
				public void mouseReleased(MouseEvent me) {
					int button = me.getButton();
					// Only a left-button release is handled. getPathForLocation returns null when
					// the pointer is not over a row, and then nothing is changed.
					if (button == MouseEvent.BUTTON1){
						TreePath tp = jTreeLR.getPathForLocation(me.getX(), me.getY());
						if (tp != null) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
							selectNode(node);
						}
					}
				}
				@Override
				public void mouseEntered(MouseEvent me) {
				}
				@Override
				public void mouseExited(MouseEvent me) {
				}

			});
			
		}
		return jTreeLR;
	}
	
	/**
	 * Applies a click to the tree that holds node. For a node with children, it sets each child to
	 * the opposite of the node's state as read here, and for the root it also sets each
	 * grandchild; the node's own box is left as it is. For a case leaf, it toggles the leaf, then
	 * checks the parent suite exactly when at least one of its cases is still checked. All four
	 * trees are repainted, so all must already exist.
	 */
	public void selectNode(DefaultMutableTreeNode node){		
		if (node!=null) {			
			CheckBoxNode cbn = (CheckBoxNode)node.getUserObject();									
			if (node.getChildCount()>0) {					
				// Example: a checked suite with cases A and B sets both cases to unchecked, while
				// the suite's own box is not touched here.
				boolean selected = cbn.isSelected();
				for (int i=0; i<node.getChildCount(); i++) {						
					CheckBoxNode hijo = (CheckBoxNode)((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject();
					hijo.setSelected(!selected);
					// From the root, both suite and case levels are set, so one click on the root
					// flips the whole tree. A root with no suites has no children and falls to the
					// else branch, where isRoot stops any change.
					if (node.isRoot()) {
						for (int j=0; j<node.getChildAt(i).getChildCount(); j++){
							CheckBoxNode hijo2 = (CheckBoxNode)((DefaultMutableTreeNode)node.getChildAt(i).getChildAt(j)).getUserObject();
							hijo2.setSelected(!selected);
						}
					}
				}					
			}
			else { 
				if (!node.isRoot()) {
					boolean selected = cbn.isSelected();
					cbn.setSelected(!selected);
					// Example: a suite has case A checked and B unchecked. Toggling A leaves no
					// checked case, so the suite becomes unchecked. Toggling B instead finds A
					// checked at i = 0, stops early, and leaves the suite checked.
					DefaultMutableTreeNode padre= (DefaultMutableTreeNode)node.getParent();					
					boolean seleccionado=false;					
					for (int i=0; i<padre.getChildCount() && !seleccionado; i++){
						CheckBoxNode hijo = (CheckBoxNode)((DefaultMutableTreeNode)padre.getChildAt(i)).getUserObject();
						seleccionado = hijo.isSelected();
					}
					CheckBoxNode particular= (CheckBoxNode)padre.getUserObject();
					particular.setSelected(seleccionado);
				}
			}	
		}				
		// The new states are set directly on the user objects, so the trees are repainted to show
		// them.
		jTreeHR.repaint();
		jTreeLR.repaint();
		jTreeAR.repaint();
		jTreeNAR.repaint();
	}

	/**
	 * This method initializes jScrollPaneAR	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneAR() {
		if (jScrollPaneAR == null) {
			jScrollPaneAR = new JScrollPane();
			jScrollPaneAR.setViewportView(getJTreeAR());
		}
		return jScrollPaneAR;
	}

	/**
	 * This method initializes jTreeAR	
	 * 	
	 * @return javax.swing.JTree	
	 */
	private JTree getJTreeAR() {
		if (jTreeAR == null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(new CheckBoxNode("All the acceptable risk tests", true));
			Vector<TestSuite> tsuites = ts.getTestSuites();
			for (TestSuite suite : tsuites) {
				if (suite.isSelected()){
					DefaultMutableTreeNode suiteNode = new DefaultMutableTreeNode(new CheckBoxNode(suite.getName(), suite.isSelected()));					
					for (TestCase tc : suite.getTestCases()) {
						// Same construction as the low-risk tree, for levels from 0.05 up to but
						// not including 0.1. For example, 0.05 lands here, and 0.1 goes to the
						// high-risk tree.
						if (tc.isSelected() && (tc.getAleatoryLevel() < 0.1 && tc.getAleatoryLevel() >= 0.05)) {
							if (suiteNode.getParent() != root)
								root.add(suiteNode);
							DefaultMutableTreeNode caseNode = new DefaultMutableTreeNode(new CheckBoxNode(tc.getName() + "\t" + tc.getAleatoryLevel() * 100 + "%", tc.isSelected()));
							suiteNode.add(caseNode);
						}
					}
				}
			}
			DefaultTreeModel dtree = new DefaultTreeModel(root);
			jTreeAR = new JTree(root);
			CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();
			jTreeAR.setCellRenderer(renderer);
			jTreeAR.setCellEditor(new CheckBoxNodeEditor(jTreeAR));
			jTreeAR.setEditable(true);

			jTreeAR.addMouseListener(new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent me) {
				}
				@Override
				public void mousePressed(MouseEvent me) {
				}
				@Override
				public void mouseReleased(MouseEvent me) {
					int button = me.getButton();
					if (button == MouseEvent.BUTTON1){
						TreePath tp = jTreeAR.getPathForLocation(me.getX(), me.getY());
						if (tp != null) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
							selectNode(node);
						}
					}
				}
				@Override
				public void mouseEntered(MouseEvent me) {
				}
				@Override
				public void mouseExited(MouseEvent me) {
				}

			});
		}
		return jTreeAR;
	}

	/**
	 * This method initializes jScrollPaneHR	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneHR() {
		if (jScrollPaneHR == null) {
			jScrollPaneHR = new JScrollPane();
			jScrollPaneHR.setViewportView(getJTreeHR());
		}
		return jScrollPaneHR;
	}
	
	/**
	 * This method initializes jScrollPaneNAR	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneNAR() {
		if (jScrollPaneNAR == null) {
			jScrollPaneNAR = new JScrollPane();
			jScrollPaneNAR.setViewportView(getJTreeNAR());
		}
		return jScrollPaneNAR;
	}

	/**
	 * This method initializes jTreeHR	
	 * 	
	 * @return javax.swing.JTree	
	 */
	private JTree getJTreeHR() {
		if (jTreeHR == null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(new CheckBoxNode("All the high risk tests", true));
			Vector<TestSuite> tsuites = ts.getTestSuites();
			for (TestSuite suite : tsuites) {
				if (suite.isSelected()){
					DefaultMutableTreeNode suiteNode = new DefaultMutableTreeNode(new CheckBoxNode(suite.getName(), suite.isSelected()));					
					for (TestCase tc : suite.getTestCases()) {
						// The high band is 0.1 up to but not including 0.5. For example, a case at
						// level 0.25 appears here as its name, a tab and "25.0%".
						if (tc.isSelected() && (tc.getAleatoryLevel() < 0.5 && tc.getAleatoryLevel() >= 0.1)) {
							if (suiteNode.getParent() != root)
								root.add(suiteNode);
							DefaultMutableTreeNode caseNode = new DefaultMutableTreeNode(new CheckBoxNode(tc.getName() + "\t" + tc.getAleatoryLevel() * 100 + "%", tc.isSelected()));
							suiteNode.add(caseNode);
						}
					}
				}
			}
			DefaultTreeModel dtree = new DefaultTreeModel(root);
			jTreeHR = new JTree(root);
			CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();
			jTreeHR.setCellRenderer(renderer);
			jTreeHR.setCellEditor(new CheckBoxNodeEditor(jTreeHR));
			jTreeHR.setEditable(true);

			jTreeHR.addMouseListener(new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent me) {
				}
				@Override
				public void mousePressed(MouseEvent me) {
				}
				@Override
				public void mouseReleased(MouseEvent me) {
					int button = me.getButton();
					if (button == MouseEvent.BUTTON1){
						TreePath tp = jTreeHR.getPathForLocation(me.getX(), me.getY());
						if (tp != null) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
							selectNode(node);
						}						
					}
				}
				@Override
				public void mouseEntered(MouseEvent me) {
				}
				@Override
				public void mouseExited(MouseEvent me) {
				}

			});
		}
		return jTreeHR;
	}
	
	/**
	 * This method initializes jTreeNAR	
	 * 	
	 * @return javax.swing.JTree	
	 */
	private JTree getJTreeNAR() {
		if (jTreeNAR == null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(new CheckBoxNode("All the no acceptable risk tests", true));
			Vector<TestSuite> tsuites = ts.getTestSuites();
			for (TestSuite suite : tsuites) {
				if (suite.isSelected()){
					DefaultMutableTreeNode suiteNode = new DefaultMutableTreeNode(new CheckBoxNode(suite.getName(), suite.isSelected()));					
					for (TestCase tc : suite.getTestCases()) {
						// This band has no upper bound, so every level of 0.5 or more lands here.
						// Together the four bands cover every level above zero with no overlap.
						if (tc.isSelected() && (tc.getAleatoryLevel() >= 0.5)) {
							if (suiteNode.getParent() != root)
								root.add(suiteNode);
							DefaultMutableTreeNode caseNode = new DefaultMutableTreeNode(new CheckBoxNode(tc.getName() + "\t" + tc.getAleatoryLevel() * 100 + "%", tc.isSelected()));
							suiteNode.add(caseNode);
						}
					}
				}
			}
			DefaultTreeModel dtree = new DefaultTreeModel(root);
			jTreeNAR = new JTree(root);
			CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();
			jTreeNAR.setCellRenderer(renderer);
			jTreeNAR.setCellEditor(new CheckBoxNodeEditor(jTreeNAR));
			jTreeNAR.setEditable(true);

			jTreeNAR.addMouseListener(new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent me) {
				}
				@Override
				public void mousePressed(MouseEvent me) {
				}
				@Override
				public void mouseReleased(MouseEvent me) {
					int button = me.getButton();
					if (button == MouseEvent.BUTTON1){
						TreePath tp = jTreeNAR.getPathForLocation(me.getX(), me.getY());
						if (tp != null) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
							selectNode(node);
						}
					}
				}
				@Override
				public void mouseEntered(MouseEvent me) {
				}
				@Override
				public void mouseExited(MouseEvent me) {
				}
			});
		}
		return jTreeNAR;
	}

	/**
	 * Created by getJButtonOK on first call, while the content pane is built.
	 */
	private JButton jButtonOK = null;
	/**
	 * This method initializes jButtonOK	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setText("OK");
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// close applies the checkbox choices to the test system before dispose
					// releases the dialog.
					close();
					dispose();
				}
			});
		}
		return jButtonOK;
	}
	
	/**
	 * Deselects in the test system the test cases unchecked in the trees,
	 * and the suites left without any selected test case.
	 */
	public void close() {
		// The four passes below are identical apart from the tree they read. Each walks the suite
		// nodes, then their case leaves, and uses the node text to find the matching suite and
		// case objects by name.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)jTreeLR.getModel().getRoot();
		Enumeration suites = root.children();
		while (suites.hasMoreElements()){
			// Root and suite checkboxes are not read; a suite is deselected only through the case
			// scan further down.
			DefaultMutableTreeNode sNode = (DefaultMutableTreeNode)suites.nextElement();
			CheckBoxNode cbn = (CheckBoxNode)sNode.getUserObject();
			String nameSuite = cbn.getText();
			// If several suites share the name, the last one in the list is used.
			TestSuite tsu = null;
			for (TestSuite tsuAux : ts.getTestSuites())
				if (tsuAux.getName().equals(nameSuite))
					tsu = tsuAux;
			Enumeration cases = sNode.children();
			while (cases.hasMoreElements()) {
				DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)cases.nextElement();
				CheckBoxNode ccbn = (CheckBoxNode)cNode.getUserObject();
				// The leaf text is the name, a tab and the percentage, so the part before the
				// first tab is the case name.
				String nameCase = ccbn.getText().split("\t")[0];
				boolean selectedCase = ccbn.isSelected();
				// Only unchecked leaves have any effect. A checked leaf never re-selects a case,
				// and each case in the suite with that name is deselected.
				if (!selectedCase){
					for (TestCase tc : tsu.getTestCases())
						if (tc.getName().equals(nameCase))
							tc.setSelected(false);
				}
			}
			// The scan covers all cases of the suite, including cases shown in other bands or in
			// no tree, so the suite stays selected while any of them is selected.
			boolean selectTC = false;
			for (int i=0; i<tsu.getTestCases().size() && !selectTC; i++){
				TestCase tc = tsu.getTestCases().get(i);
				if (tc.isSelected())
					selectTC = true;
			}
			if (!selectTC)
				tsu.setSelected(false);
		}
		
		// Acceptable-risk pass. It repeats the suite check, so a suite whose cases span several
		// bands is cleared by whichever pass removes its last selected case.
		root = (DefaultMutableTreeNode)jTreeAR.getModel().getRoot();
		suites = root.children();
		while (suites.hasMoreElements()){
			DefaultMutableTreeNode sNode = (DefaultMutableTreeNode)suites.nextElement();
			CheckBoxNode cbn = (CheckBoxNode)sNode.getUserObject();
			String nameSuite = cbn.getText();
			TestSuite tsu = null;
			for (TestSuite tsuAux : ts.getTestSuites())
				if (tsuAux.getName().equals(nameSuite))
					tsu = tsuAux;
			Enumeration cases = sNode.children();
			while (cases.hasMoreElements()) {
				DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)cases.nextElement();
				CheckBoxNode ccbn = (CheckBoxNode)cNode.getUserObject();
				String nameCase = ccbn.getText().split("\t")[0];
				boolean selectedCase = ccbn.isSelected();
				if (!selectedCase){
					for (TestCase tc : tsu.getTestCases())
						if (tc.getName().equals(nameCase))
							tc.setSelected(false);
				}
			}
			boolean selectTC = false;
			for (int i=0; i<tsu.getTestCases().size() && !selectTC; i++){
				TestCase tc = tsu.getTestCases().get(i);
				if (tc.isSelected())
					selectTC = true;
			}
			if (!selectTC)
				tsu.setSelected(false);
		}
		
		// High-risk pass. The bands do not overlap, so each listed case is judged by exactly one
		// checkbox across the four passes.
		root = (DefaultMutableTreeNode)jTreeHR.getModel().getRoot();
		suites = root.children();
		while (suites.hasMoreElements()){
			DefaultMutableTreeNode sNode = (DefaultMutableTreeNode)suites.nextElement();
			CheckBoxNode cbn = (CheckBoxNode)sNode.getUserObject();
			String nameSuite = cbn.getText();
			TestSuite tsu = null;
			for (TestSuite tsuAux : ts.getTestSuites())
				if (tsuAux.getName().equals(nameSuite))
					tsu = tsuAux;
			Enumeration cases = sNode.children();
			while (cases.hasMoreElements()) {
				DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)cases.nextElement();
				CheckBoxNode ccbn = (CheckBoxNode)cNode.getUserObject();
				String nameCase = ccbn.getText().split("\t")[0];
				boolean selectedCase = ccbn.isSelected();
				if (!selectedCase){
					for (TestCase tc : tsu.getTestCases())
						if (tc.getName().equals(nameCase))
							tc.setSelected(false);
				}
			}
			boolean selectTC = false;
			for (int i=0; i<tsu.getTestCases().size() && !selectTC; i++){
				TestCase tc = tsu.getTestCases().get(i);
				if (tc.isSelected())
					selectTC = true;
			}
			if (!selectTC)
				tsu.setSelected(false);
		}
		
		// Last pass, over levels of 0.5 or more. Every listed case started selected, so after this
		// pass each one ends with the state of its own checkbox.
		root = (DefaultMutableTreeNode)jTreeNAR.getModel().getRoot();
		suites = root.children();
		while (suites.hasMoreElements()){
			DefaultMutableTreeNode sNode = (DefaultMutableTreeNode)suites.nextElement();
			CheckBoxNode cbn = (CheckBoxNode)sNode.getUserObject();
			String nameSuite = cbn.getText();
			TestSuite tsu = null;
			for (TestSuite tsuAux : ts.getTestSuites())
				if (tsuAux.getName().equals(nameSuite))
					tsu = tsuAux;
			Enumeration cases = sNode.children();
			while (cases.hasMoreElements()) {
				DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)cases.nextElement();
				CheckBoxNode ccbn = (CheckBoxNode)cNode.getUserObject();
				String nameCase = ccbn.getText().split("\t")[0];
				boolean selectedCase = ccbn.isSelected();
				if (!selectedCase){
					for (TestCase tc : tsu.getTestCases())
						if (tc.getName().equals(nameCase))
							tc.setSelected(false);
				}
			}
			boolean selectTC = false;
			for (int i=0; i<tsu.getTestCases().size() && !selectTC; i++){
				TestCase tc = tsu.getTestCases().get(i);
				if (tc.isSelected())
					selectTC = true;
			}
			if (!selectTC)
				tsu.setSelected(false);
		}
	}
}
