/*
 * Shows a dialog where the user picks which test suites and test cases to run, using a checkbox
 * tree built from a TestSystem. Clicks on the tree go to selectNode, which keeps the checked state
 * of a suite and its cases consistent. OK and Cancel (and closing the window) set the cancel flag
 * and dispose the dialog. The caller then reads isCancel, getTestsSelected, getStile and
 * executeJUnit. getTestsSelected writes the tree's flags back into the original TestSystem by
 * index and returns a trimmed copy.
 */
package solnerel.execution.gui.testsSelection;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JDialogSelectTests extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTree jTreeTests = null;  
	private TestSystem ts;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;
	/**
	 * Set to false by okAction and true by cancelAction; until either runs it keeps its default of
	 * false.
	 */
	private boolean cancel;
	private JRadioButton jRadioButtonFullTest = null;
	private JRadioButton jRadioButtonVO = null;
	private JRadioButton jRadioButtonTCO = null;
	private JCheckBox jchExecuteOnJUnit = null; 
	private boolean bct;
	private ControlSolnerel control;

	/**
	 * If showOptions is false, the JUnit checkbox and all three style radio buttons are hidden. If
	 * original is true, only the radio buttons are hidden. Hidden controls keep their state, so
	 * getStile and executeJUnit still return their defaults.
	 */
	public JDialogSelectTests(Window owner,TestSystem ts,ControlSolnerel control,boolean showOptions,boolean original) {
		super(owner);
		this.control=control;
		this.ts=ts;
		bct=control.getConfiguration().isByteCodeModificationInRuntime();
		initialize();
		if (!showOptions){
			getJchExecuteOnJUnit().setVisible(false);
			getJRadioButtonFullTest().setVisible(false);
			getJRadioButtonTCO().setVisible(false);
			getJRadioButtonVO().setVisible(false);
		}
		if (original){
			getJRadioButtonFullTest().setVisible(false);
			getJRadioButtonTCO().setVisible(false);
			getJRadioButtonVO().setVisible(false);
		}
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
			this.setSize(435, 289);
			this.setTitle("Test Cases selection");
			this.setContentPane(getJContentPane());
			// Closing the window through its frame is treated exactly like pressing Cancel.
			this.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e){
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
		// Row 0 holds the tree's scroll pane across three columns and takes all extra space.
		// Column 0 of rows 1 to 3 holds the three radio buttons, and the JUnit checkbox is at
		// column 1, row 1. OK sits at column 1, row 3, anchored east with weightx 1, which pushes
		// it against Cancel in column 2.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 1;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridy = 3;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.gridy = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridy = 3;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.anchor = GridBagConstraints.EAST;
			gridBagConstraints1.gridy = 3;

			gridBagConstraints1.weightx = 1.0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridwidth = 3;

			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJScrollPane(), gridBagConstraints);
			jContentPane.add(getJButtonOk(), gridBagConstraints1);
			jContentPane.add(getJButtonCancel(), gridBagConstraints2);
			jContentPane.add(getJRadioButtonFullTest(), gridBagConstraints3);
			jContentPane.add(getJRadioButtonVO(), gridBagConstraints4);
			jContentPane.add(getJRadioButtonTCO(), gridBagConstraints5);
			jContentPane.add(getJchExecuteOnJUnit(), gridBagConstraints11);
			// The group lets only one of the three style radio buttons be checked at a time.
			ButtonGroup bg=new ButtonGroup();
			bg.add(getJRadioButtonFullTest());
			bg.add(getJRadioButtonTCO());
			bg.add(getJRadioButtonVO());

		}
		return jContentPane;
	}


	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTreeTests());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTreeTests	
	 * 	
	 * @return javax.swing.JTree	
	 */
	private JTree getJTreeTests() {
		if (jTreeTests == null) {
			// The root always starts checked, whatever the suites' flags are. Each suite node and
			// case node starts from its domain object's isSelected value.
			DefaultMutableTreeNode root=new DefaultMutableTreeNode(new CheckBoxNode("All the tests",true));
			TestSuite suite;
			Vector<TestSuite> tsuites=ts.getTestSuites();
			// Suites and cases are added in the same order as the vectors, so child index i of the
			// root matches suite i. getTestsSelected depends on this order.
			for (int i=0;i<tsuites.size();i++){
				suite=tsuites.get(i);
				DefaultMutableTreeNode b=new DefaultMutableTreeNode(new CheckBoxNode(suite.getName(),suite.isSelected()));
				root.add(b);
				Vector<TestCase> tcases=suite.getTestCases();
				for (int j=0;j<tcases.size();j++){
					TestCase tc=tcases.get(j);
					DefaultMutableTreeNode c=new DefaultMutableTreeNode(new CheckBoxNode(tc.getName(),tc.isSelected()));
					b.add(c);
				}
			}
			DefaultTreeModel dtm= new DefaultTreeModel(root);
			// The tree is built directly from the root node, which gives it its own default model.
			jTreeTests = new JTree(root);
			CheckBoxNodeRenderer renderer =new CheckBoxNodeRenderer();
			jTreeTests.setCellRenderer(renderer);
			jTreeTests.setCellEditor(new CheckBoxNodeEditor(jTreeTests));
			jTreeTests.setEditable(true);
			jTreeTests.addMouseListener(
					new MouseListener() {

						public void mouseClicked(MouseEvent me) {}

						public void mousePressed(MouseEvent me) {}

						// Only a left-button release over a row changes the selection. A release
						// outside every row gives a null path and is ignored.
						public void mouseReleased(MouseEvent me) {
							int b=me.getButton();
							if (b==  MouseEvent.BUTTON1)  {
								TreePath tp=jTreeTests.getPathForLocation(me.getX(), me.getY());
								if (tp!=null){
									DefaultMutableTreeNode node=(DefaultMutableTreeNode)tp.getLastPathComponent();
									selectNode(node);
								}
							}
						}

						public void mouseEntered(MouseEvent me) {}

						public void mouseExited(MouseEvent me) {}
					});
		}
		return jTreeTests;
	}


	/**
	 * A node with children (the root or a suite) reads its own flag and sets each child to the
	 * opposite. For the root, it also sets every grandchild. The node's own flag is not changed
	 * here. For example, a checked suite with three cases leaves all three unchecked. A childless,
	 * non-root node is toggled, and its parent then becomes checked only if at least one of its
	 * children is checked.
	 */
	public void selectNode(DefaultMutableTreeNode node){
		if (node!=null){
			CheckBoxNode cbn=(CheckBoxNode)node.getUserObject();
			if (node.getChildCount()>0){ //Hemos clicado en una Test Suite
				boolean selected=cbn.isSelected();
				for (int i=0;i<node.getChildCount();i++){
					CheckBoxNode hijo=(CheckBoxNode)((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject();
					hijo.setSelected(!selected);
					// Grandchildren exist only under the root, so only the root cascades two
					// levels.
					if (node.isRoot()){ //El caso de Test Suite/Test Cases solo ocurre si estamos al nivel del todo
						for (int j=0;j<node.getChildAt(i).getChildCount();j++){
							CheckBoxNode hijo2=(CheckBoxNode)((DefaultMutableTreeNode) node.getChildAt(i).getChildAt(j)).getUserObject();
							hijo2.setSelected(!selected);
						}
					}
				}
			}else{ //Hemos clicado en un Test Case
				// A root with no suites has no children and is not toggled at all. A suite with no
				// cases is childless too, so it follows this branch and is toggled like a case.
				if (!node.isRoot()){ //En el primer caso no hacemos nada, ya que es el nodo raiz
					boolean selected=cbn.isSelected();
					cbn.setSelected(!selected);
					DefaultMutableTreeNode padre=(DefaultMutableTreeNode)node.getParent();
					boolean seleccionado=false;
					// The loop stops at the first checked sibling. For example, with cases
					// [unchecked, unchecked], toggling the first makes the parent checked.
					for (int i=0;i<padre.getChildCount() && !seleccionado;i++){
						CheckBoxNode hijo=(CheckBoxNode)((DefaultMutableTreeNode)padre.getChildAt(i)).getUserObject();
						seleccionado=hijo.isSelected();
					}
					((CheckBoxNode)padre.getUserObject()).setSelected(seleccionado);
				}
			}
		}
		// The repaint is needed so the renderer shows flags that were changed directly on the node
		// objects. It also runs when node is null.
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
			jButtonOk.addActionListener(
					new java.awt.event.ActionListener() { 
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
			jButtonCancel.addActionListener(
					new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {   
							cancelAction();
						}
					});
		}
		return jButtonCancel;
	}

	/**
	 * Disposing only closes the window. The caller must check isCancel to tell OK from Cancel.
	 */
	public void okAction(){
		cancel=false;
		this.dispose();
	}

	public void cancelAction(){
		cancel=true;
		this.dispose();
	}

	/**
	 * @return boolean cancel
	 */
	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Returns the checkbox state even when the checkbox is hidden. Since it starts unchecked, a
	 * hidden checkbox gives false.
	 */
	public boolean executeJUnit(){
		return jchExecuteOnJUnit.isSelected();
	}
	
	/**
	 * Copies each suite's and case's checked flag from the tree into the same objects held by ts,
	 * matching them by index. This changes the TestSystem passed to the constructor. The root's
	 * own flag is ignored. The result is the trimmed copy built by prepareTestSuite.
	 */
	public TestSystem getTestsSelected(){
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)jTreeTests.getModel().getRoot();
		Vector<TestSuite> suites=ts.getTestSuites();
		for (int i=0;i<suites.size();i++){
			TestSuite s=suites.get(i);
			DefaultMutableTreeNode sNode=(DefaultMutableTreeNode)root.getChildAt(i);
			boolean se=((CheckBoxNode)sNode.getUserObject()).isSelected();
			s.setSelected(se);
			Vector<TestCase> tcs=s.getTestCases();
			for (int j=0;j<tcs.size();j++){
				TestCase tc=tcs.get(j);
				DefaultMutableTreeNode tcNode=(DefaultMutableTreeNode)sNode.getChildAt(j);
				boolean tcse=((CheckBoxNode)tcNode.getUserObject()).isSelected();
				tc.setSelected(tcse);
			}
		}
		return prepareTestSuite(ts);
	}
	
	/**
	 * Method to eliminate the test suites that contains no test cases in the input TestSystem
	 * @param ts
	 * @return
	 */
	private TestSystem prepareTestSuite(TestSystem ts){
		// The copy keeps the tests path. Each suite is rebuilt from its name and path, and each
		// case from its name only. The suite's own selected flag is not consulted, so a suite
		// marked unselected but with checked cases is still included.
		TestSystem retorno=new TestSystem(ts.getTestsPath());

		//recorrido por todas las TS
		for (int i=0;i<ts.getTestSuites().size();i++){
			TestSuite tsuite=ts.getTestSuites().get(i);
			TestSuite newTs=new TestSuite(tsuite.getName(),tsuite.getPath());			
			for (int j=0;j<tsuite.getTestCases().size();j++){
				TestCase tc=tsuite.getTestCases().get(j);
				if (tc.isSelected()){
					TestCase newTc=new TestCase(tc.getName());					
					newTs.addTestCase(newTc);
				}
			}
			//Si la test suite tiene al menos un test case, se añade
			if (newTs.getTestCases().size()>0){
				retorno.addTestSuite(newTs);
			}
		}
		return retorno;		
	}
	
	/**
	 * valores de retorno:
	 * 0 vo
	 * 1 full test
	 * 2 tco
	 * 
	 * @return
	 */
	public int getStile(){
		// Starts at 0, so it returns 0 if none of the three radio buttons is selected. The button
		// group and the preselected VO button usually leave exactly one selected.
		int retorno=0;
		if (jRadioButtonFullTest.isSelected()) retorno=1;
		else if (jRadioButtonVO.isSelected()) retorno=0;
		else if (jRadioButtonTCO.isSelected()) retorno=2;		
		return retorno;
	}


	/**
	 * This method initializes jRadioButtonFullTest	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonFullTest() {
		if (jRadioButtonFullTest == null) {
			jRadioButtonFullTest = new JRadioButton();
			jRadioButtonFullTest.setText("Full Tests");
			jRadioButtonFullTest.setBackground(Color.white);
		}
		return jRadioButtonFullTest;
	}

	/**
	 * This method initializes jRadioButtonVO	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonVO() {
		if (jRadioButtonVO == null) {
			jRadioButtonVO = new JRadioButton();
			jRadioButtonVO.setText("Version oriented");
			jRadioButtonVO.setBackground(Color.white);
			// Preselecting this button makes style 0 the default returned by getStile.
			jRadioButtonVO.setSelected(true);
		}
		return jRadioButtonVO;
	}

	/**
	 * This method initializes jRadioButtonTCO	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonTCO() {
		if (jRadioButtonTCO == null) {
			jRadioButtonTCO = new JRadioButton();
			jRadioButtonTCO.setText("Test Case oriented");
			jRadioButtonTCO.setBackground(Color.white);
		}
		return jRadioButtonTCO;
	}

	/**
	 * This method initializes jchExecuteOnJUnit	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJchExecuteOnJUnit() {
		// Public and lazily created, so the constructor can hide this checkbox after initialize
		// has already built it.
		if (jchExecuteOnJUnit == null) {
			jchExecuteOnJUnit = new JCheckBox();
			jchExecuteOnJUnit.setText("Execute first with JUnit");
			jchExecuteOnJUnit.setBackground(Color.white);
		}
		return jchExecuteOnJUnit;
	}

}
