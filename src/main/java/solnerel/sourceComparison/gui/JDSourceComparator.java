/*
 * Shows the original and the mutant source of one version side by side and lets the user mark the
 * mutant as equivalent. The constructor fetches both styled documents from the controller before
 * building the lazily created components, which bind those documents when first requested. Each
 * pane's vertical scroll bar model has a listener that copies its value to the other pane's, so
 * the two views scroll together. The checkbox starts checked when the caller passes equivalent,
 * and isEquivalent reads its current state.
 */
package solnerel.sourceComparison.gui;

import solnerel.controller.ControlSolnerel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultStyledDocument;

public class JDSourceComparator extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JScrollPane jScrollPaneMS = null;
	private JTextPane jTextPaneMS = null;
	private JScrollPane jScrollPaneOS = null;
	private JTextPane jTextPaneOS = null;
	
	protected ControlSolnerel control;
	protected String version;
	
	protected DefaultStyledDocument od,md;

	public JDSourceComparator(Window owner,ControlSolnerel c,String version,boolean equivalent) {
		super(owner);
		
		control=c;
		this.version=version;
		// The vector must hold at least two documents: index 0 is the original and index 1 the
		// mutant. Both are stored before initialize because the text pane getters read od and md
		// on their first call.
		Vector<DefaultStyledDocument> dcs= control.getComparedCodes(version);
		od=dcs.get(0);
		md=dcs.get(1);
		 
		
		initialize();
		if(equivalent)
			getJCheckBoxEquivalent().setSelected(true);
	}
	
	public boolean isEquivalent(){
		return getJCheckBoxEquivalent().isSelected();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(839, 584);
		this.setTitle("Source comparison");
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// Row 1 holds the labels, row 2 the two panes, and row 3 the checkbox spanning both
			// columns. The panes' weights of 1.0 give them all extra space. The original sits in
			// column 0 and the mutant in column 1, so each label's constraints must match its
			// pane's column.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridy = 3;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.gridy = 2;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.weighty = 1.0;
			gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints8.gridx = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridy = 2;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.weighty = 1.0;
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.gridx = 0;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints7.gridy = 1;
			jLabel3 = new JLabel();
			jLabel3.setText("Original source code");
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints5.gridy = 1;
			jLabel2 = new JLabel();
			jLabel2.setText("Mutant source code");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(jLabel2, gridBagConstraints7);
			jContentPane.add(jLabel3, gridBagConstraints5);
			// The mutant pane's listener refers to jScrollPaneOS, which the next line builds, so
			// both exist before the constructor returns.
			jContentPane.add(getJScrollPaneMS(), gridBagConstraints8);
			jContentPane.add(getJScrollPaneOS(), gridBagConstraints6);
			jContentPane.add(getJCheckBoxEquivalent(), gridBagConstraints);
		}
		return jContentPane;
	}

	
	

	/**
	 * This method initializes jScrollPaneMS	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneMS() {
		if (jScrollPaneMS == null) {
			jScrollPaneMS = new JScrollPane();
			jScrollPaneMS.setViewportView(getJTextPaneMS());
			jScrollPaneMS.getVerticalScrollBar().getModel().addChangeListener(new ChangeListener(){

				public void stateChanged(ChangeEvent e) {
					// Setting the other model's value fires that pane's listener, which copies the
					// same value back.
					int v=jScrollPaneMS.getVerticalScrollBar().getModel().getValue();
					jScrollPaneOS.getVerticalScrollBar().getModel().setValue(v);
					
				}});
		}
		return jScrollPaneMS;
	}

	/**
	 * This method initializes jTextPaneMS	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getJTextPaneMS() {
		if (jTextPaneMS == null) {
			jTextPaneMS = new JTextPane();
			// setContentType installs the HTML kit with a fresh document, which setDocument then
			// replaces with the controller's mutant document.
			jTextPaneMS.setContentType("text/html");
			jTextPaneMS.setDocument(md);
		}
		
		
		return jTextPaneMS;
	}
	private boolean oscroll=false;

	/**
	 * This method initializes jScrollPaneOS	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneOS() {
		if (jScrollPaneOS == null) {
			jScrollPaneOS = new JScrollPane();
			jScrollPaneOS.setViewportView(getJTextPaneOS());
			jScrollPaneOS.getVerticalScrollBar().getModel().addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) {
					int v=jScrollPaneOS.getVerticalScrollBar().getModel().getValue();
					jScrollPaneMS.getVerticalScrollBar().getModel().setValue(v);
					
				}});
			
			// Counts the pieces of the original pane's text between newlines, with trailing empty
			// pieces dropped by split. For example, "a\nb\nc\n" gives 3, which becomes the scroll
			// bar's maximum.
			int m=jTextPaneOS.getText().split("\n").length;
		
			jScrollPaneOS.getVerticalScrollBar().getModel().setMaximum(m);
		}
		
		return jScrollPaneOS;
	}

	/**
	 * This method initializes jTextPaneOS	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getJTextPaneOS() {
		if (jTextPaneOS == null) {
			jTextPaneOS = new JTextPane();
			jTextPaneOS.setContentType("text/html");
			
			jTextPaneOS.setDocument(od);
		}
		return jTextPaneOS;
	}
	private JCheckBox jCheckBoxEquivalent = null;

	/**
	 * This method initializes jCheckBoxEquivalent	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxEquivalent() {
		// Created once and shared, so the constructor's setSelected and getJContentPane work on
		// the same box.
		if (jCheckBoxEquivalent == null) {
			jCheckBoxEquivalent = new JCheckBox();
			jCheckBoxEquivalent.setText("Mark as equivalent");
		}
		return jCheckBoxEquivalent;
	}

	

}
