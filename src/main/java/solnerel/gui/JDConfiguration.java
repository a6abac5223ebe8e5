/*
 * Builds a configuration dialog that loads its settings from the ControlSolnerel's configuration,
 * lets the user edit them, and writes them back through setConfigurationValues when OK passes
 * validation. One GridBag content pane holds two panels. The basic panel has the version folder,
 * the test folder and the timeout. The hidden advanced panel has the comparison method, depth,
 * network addresses, captured tests folder, mutation kind, cost instrumentation, parallel
 * processes and the stop option. Getters create components lazily, and getJContentPane builds both
 * panels before it sets the radio selections, because those selections fire stateChange, which
 * uses the depth spinner. Cancel and closing the window dispose without saving.
 */
package solnerel.gui;

import solnerel.controller.ControlSolnerel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JDConfiguration extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabelVF = null;
	private JTextField jTextFieldVF = null;
	private JButton jButtonSVF = null;
	private JLabel jLabelTF = null;
	private JTextField jTextFieldTF = null;
	private JButton jButtonSTF = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	private JSpinner jSpinnerWaitTime = null;
	private JSpinner jSpinnerDepth = null;
	/**
	 * Supplies the initial values shown by most controls through getConfiguration, and receives
	 * the edited settings in okAction once the ports and IPs are accepted.
	 */
	private ControlSolnerel control;
	private JRadioButton jRadioButtonToString = null;
	private JRadioButton jRadioButtonFields = null;
	private JRadioButton jRadioButtonToStringOrFields = null;
	private JLabel jLabelComparationMethod = null;
	private JLabel jLabelLag = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	/**
	 * When selected, checkBoxAction disables the two IP and two port text fields; okAction still
	 * reads and validates them.
	 */
	private JCheckBox jCheckBoxLocal = null;
	private JLabel jLabel2IpL = null;
	private JTextField jTextFieldIPLocal = null;
	private JTextField jTextFieldPortLocal = null;
	private JTextField jTextFieldIPServer = null;
	private JTextField jTextFieldPortServer = null;
	private JLabel jLabel2PLocal = null;
	private JLabel jLabel2sip = null;
	private JLabel jLabel2sp = null;
	private JCheckBox jCheckBoxBMIR = null;
	/**
	 * Starts hidden; avancedOptions and basicOptions swap it with jPanelBasicOptions so that only
	 * one of the two panels shows at a time.
	 */
	private JPanel jPanelAvanced = null;
	private JButton jButtonBasic = null;
	private JButton jButtonAvancedOptions = null;
	private JPanel jPanelBasicOptions = null;
	private JLabel jLabelCTF;
	private JTextField jTextFieldCTF;
	private JButton jButtonCTF;
	private JPanel jPanelMutationKind;
	private JRadioButton jRadioButtonFWM = null;
	private JRadioButton jRadioButtonWM1 = null;
	private JRadioButton jRadioButtonWMN = null;
	private JRadioButton jRadioButtonSM = null;
	private JLabel jLabel2 = null;
	private JCheckBox jCheckBoxCostIntrumentation = null;
	private JLabel jLabel3;
	private JRadioButton jRadioButtonFQ;
	private JRadioButton jRadioButtonHashcode;
	private JRadioButton jRadioButtonToStringOrHashcode;
	private JSpinner jSpinnerNProcess;
	private JCheckBox jCheckBoxStopExecution;


	/**
	 * Creates the configuration dialog filled with the controller's current configuration
	 */
	public JDConfiguration(Frame owner, ControlSolnerel c) {
		super(owner);
		this.control = c;
		initialize();
		// initialize must run first so that the text fields and checkbox exist; the version folder
		// text replaces the placeholder set in getJTextFieldVF.
		this.jTextFieldVF.setText(this.control.getConfiguration().getVersionFolder());
		this.jTextFieldTF.setText(this.control.getConfiguration().getTestFolder());
		// The cost instrumentation getter sets no selection, so the configured value is applied
		// here after the component is built.
		this.jCheckBoxCostIntrumentation.setSelected(this.control.getConfiguration().getCostInstrumentation());
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// This size is the same one basicOptions restores, matching the basic panel that is
		// visible when the dialog opens.
		this.setSize(628, 209);
		this.setMinimumSize(new Dimension(628, 62));
		this.setResizable(false);
		this.setTitle("Configuration");
		this.setContentPane(getJContentPane());
		// Routing the close box to cancelAction means closing the window discards edits exactly
		// like the Cancel button.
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
		// The plain labels are created here, before the two panel getters run, because those
		// getters add the label fields directly rather than through getters, so the fields must
		// already hold components.
		if (jContentPane == null) {
			GridBagConstraints basicPanelConstraints = new GridBagConstraints();
			basicPanelConstraints.gridx = 0;
			basicPanelConstraints.fill = GridBagConstraints.BOTH;
			basicPanelConstraints.gridwidth = 3;
			basicPanelConstraints.weightx=1.0;
			// Grid rows only order the children: the basic panel in row 4 sits above the advanced
			// panel in row 13, and the OK/Cancel row 14 comes last; empty rows in between take no
			// space.
			basicPanelConstraints.gridy = 4;
			GridBagConstraints advancedPanelConstraints = new GridBagConstraints();
			advancedPanelConstraints.gridx = 0;
			advancedPanelConstraints.gridheight=1;
			advancedPanelConstraints.gridwidth = 3;
			advancedPanelConstraints.fill = GridBagConstraints.BOTH;
			advancedPanelConstraints.weightx=1.0;
			advancedPanelConstraints.gridy = 13;
			jLabel2sp = new JLabel();
			jLabel2sp.setText("Server Port:");
			jLabel2sip = new JLabel();
			jLabel2sip.setText("Server IP:");
			jLabel2PLocal = new JLabel();
			jLabel2PLocal.setText("Local Port :");
			jLabel2IpL = new JLabel();
			jLabel2IpL.setText("Local IP:");
			jLabel1 = new JLabel();
			jLabel1.setText("Servers configuration:");
			jLabel = new JLabel();
			jLabel.setText("Depth in field inspection:");
			jLabelLag = new JLabel();
			jLabelLag.setText("Timeout:");
			jLabelComparationMethod = new JLabel();
			jLabelComparationMethod.setText("Comparison Method:");
			GridBagConstraints grid5 = new GridBagConstraints();
			grid5.gridx = 2;
			grid5.anchor = GridBagConstraints.WEST;
			grid5.insets = new Insets(5, 5, 5, 5);
			grid5.gridy = 14;
			GridBagConstraints grid3 = new GridBagConstraints();
			grid3.gridx = 1;
			grid3.anchor = GridBagConstraints.EAST;
			grid3.insets = new Insets(5, 5, 5, 5);
			grid3.gridy = 14;
			// The extra horizontal weight on OK's cell, with EAST anchoring, pushes OK and Cancel
			// toward the right edge side by side.
			grid3.weightx=1.0;
			jLabelTF = new JLabel();
			jLabelTF.setText("Test cases folder:");
			jLabelVF = new JLabel();
			jLabelVF.setText("Version folder:");
			this.jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJButtonOK(), grid3);
			jContentPane.add(getJButtonCancel(), grid5);
			// The advanced panel is built here, which creates jSpinnerDepth before the selection
			// code below changes radio buttons and triggers stateChange.
			jContentPane.add(getJPanelAvanced(), advancedPanelConstraints);
			jContentPane.add(getJPanelBasicOptions(), basicPanelConstraints);
			// Each ButtonGroup keeps at most one button of its set selected, so selecting one
			// button deselects the others in its set and fires their change listeners.
			ButtonGroup grupo = new ButtonGroup();
			grupo.add(this.getJRadioButtonFields());
			grupo.add(this.getJRadioButtonToString());
			grupo.add(this.getJRadioButtonToStringOrFields());
			grupo.add(this.getJRadioButtonHashcode());
			grupo.add(this.getJRadioButtonToStringOrHashcode());
			ButtonGroup grupo2 = new ButtonGroup();
			grupo2.add(this.getJRadioButtonFWM());
			grupo2.add(this.getJRadioButtonWM1());
			grupo2.add(this.getJRadioButtonWMN());
			grupo2.add(this.getJRadioButtonSM());
			grupo2.add(this.getJRadioButtonFQ());
			// Maps the stored comparison mode to a button: 0 is toString, 1 fields, 3 hashcode, 4
			// toString-or-hashcode, and any other value, 2 or for example 7, selects
			// toString-or-fields. okAction applies the inverse mapping.
			int cm = this.control.getConfiguration().getComparationMode();
			if(cm == 0){
				this.getJRadioButtonFields().setSelected(false);
				this.getJRadioButtonToString().setSelected(true);
				this.getJRadioButtonToStringOrFields().setSelected(false);
				this.getJRadioButtonHashcode().setSelected(false);
				this.getJRadioButtonToStringOrHashcode().setSelected(false);
			}else if(cm == 1){
				this.getJRadioButtonFields().setSelected(true);
				this.getJRadioButtonToString().setSelected(false);
				this.getJRadioButtonToStringOrFields().setSelected(false);
				this.getJRadioButtonHashcode().setSelected(false);
				this.getJRadioButtonToStringOrHashcode().setSelected(false);
			}else if(cm == 3){
				this.getJRadioButtonFields().setSelected(false);
				this.getJRadioButtonToString().setSelected(false);
				this.getJRadioButtonToStringOrFields().setSelected(false);
				this.getJRadioButtonHashcode().setSelected(true);
				this.getJRadioButtonToStringOrHashcode().setSelected(false);
			}else if(cm == 4){
				this.getJRadioButtonFields().setSelected(false);
				this.getJRadioButtonToString().setSelected(false);
				this.getJRadioButtonToStringOrFields().setSelected(false);
				this.getJRadioButtonHashcode().setSelected(false);
				this.getJRadioButtonToStringOrHashcode().setSelected(true);
			}
			else {
				this.getJRadioButtonFields().setSelected(false);
				this.getJRadioButtonToString().setSelected(false);
				this.getJRadioButtonToStringOrFields().setSelected(true);	
				this.getJRadioButtonHashcode().setSelected(false);
				this.getJRadioButtonToStringOrHashcode().setSelected(false);
			}
			// Maps the stored mutation kind: 0 Flexible Weak, 1 BB-Weak/1, 2 BB-Weak/N, 3 Strong,
			// and any other value selects Functional Qualification, which okAction saves back as
			// 4.
			int mk = this.control.getConfiguration().getMutationKind();
			if(mk == 0){
				this.getJRadioButtonFWM().setSelected(true);
				this.getJRadioButtonWM1().setSelected(false);
				this.getJRadioButtonWMN().setSelected(false);
				this.getJRadioButtonSM().setSelected(false);
				this.getJRadioButtonFQ().setSelected(false);
			}else if(mk == 1){
				this.getJRadioButtonFWM().setSelected(false);
				this.getJRadioButtonWM1().setSelected(true);
				this.getJRadioButtonWMN().setSelected(false);
				this.getJRadioButtonSM().setSelected(false);
				this.getJRadioButtonFQ().setSelected(false);
			}else if(mk == 2){
				this.getJRadioButtonFWM().setSelected(false);
				this.getJRadioButtonWM1().setSelected(false);
				this.getJRadioButtonWMN().setSelected(true);
				this.getJRadioButtonSM().setSelected(false);
				this.getJRadioButtonFQ().setSelected(false);
			}else if(mk == 3){
				this.getJRadioButtonFWM().setSelected(false);
				this.getJRadioButtonWM1().setSelected(false);
				this.getJRadioButtonWMN().setSelected(false);
				this.getJRadioButtonSM().setSelected(true);
				this.getJRadioButtonFQ().setSelected(false);
			}
			else{
				this.getJRadioButtonFWM().setSelected(false);
				this.getJRadioButtonWM1().setSelected(false);
				this.getJRadioButtonWMN().setSelected(false);
				this.getJRadioButtonSM().setSelected(false);
				this.getJRadioButtonFQ().setSelected(true);
			}
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextFieldVF	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldVF() {
		// Not editable, so only the Select button changes the path; the constructor overwrites
		// this placeholder text with the configured version folder.
		if (jTextFieldVF == null) {
			jTextFieldVF = new JTextField();
			jTextFieldVF.setEditable(false);
			jTextFieldVF.setText("c:/dominio");
		}
		return jTextFieldVF;
	}

	/**
	 * This method initializes jButtonSVF	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonSVF() {
		if (jButtonSVF == null) {
			jButtonSVF = new JButton();
			jButtonSVF.setText("Select");
			// The listener runs the folder chooser, which writes the chosen path into
			// jTextFieldVF.
			jButtonSVF.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					selectVersionFolder();
				}
			});
		}
		return jButtonSVF;
	}

	/**
	 * This method initializes jTextFieldTF	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldTF() {
		// Also read-only; its text is set by the constructor and by selectTestFolder.
		if (jTextFieldTF == null) {
			jTextFieldTF = new JTextField();
			jTextFieldTF.setEditable(false);
		}
		return jTextFieldTF;
	}

	/**
	 * This method initializes jButtonSTF	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonSTF() {
		if (jButtonSTF == null) {
			jButtonSTF = new JButton();
			jButtonSTF.setText("Select");
			jButtonSTF.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					selectTestFolder();
				}
			});
		}
		return jButtonSTF;
	}

	/**
	 * This method initializes jButtonOK	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setText("OK");
			// OK does not close the dialog by itself; okAction disposes it only after the ports
			// and IPs are accepted.
			jButtonOK.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					okAction();
				}
			});
		}
		return jButtonOK;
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
			jButtonCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					cancelAction();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jSpinnerWaitTime	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getJSpinnerWaitTime() {
		if (jSpinnerWaitTime == null) {
			// The model uses double bounds from 1000 up to Long.MAX_VALUE in steps of 1000, and
			// the "#" editor shows it with no decimals; okAction casts the value back to long.
			SpinnerModel sm = new SpinnerNumberModel(this.control.getConfiguration().getWaitTime(), (double)1000, (double)Long.MAX_VALUE, (double)1000);
			jSpinnerWaitTime = new JSpinner(sm);
			jSpinnerWaitTime.setEditor(new JSpinner.NumberEditor(jSpinnerWaitTime , "#"));
		}
		return jSpinnerWaitTime;
	}

	/**
	 * This method initializes jSpinnerDepth	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getJSpinnerDepth() {
		if (jSpinnerDepth == null) {
			// Integer model from 1 upward in steps of 1, with the configured depth as the starting
			// value.
			SpinnerModel sm = new SpinnerNumberModel(this.control.getConfiguration().getDepth(), (int)1, (int)Integer.MAX_VALUE, (int)1);
			jSpinnerDepth = new JSpinner(sm);
			jSpinnerDepth.setEditor(new JSpinner.NumberEditor(jSpinnerDepth , "#"));
			// Starts disabled to match toString, the initial comparison button; stateChange
			// enables it when any other comparison method is selected.
			jSpinnerDepth.setEnabled(false);
		}
		return jSpinnerDepth;
	}
	
	/**
	 * Opens a directory-only chooser; only an approved choice replaces the field text, so
	 * cancelling or an error leaves the previous folder.
	 */
	public void selectVersionFolder(){
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION)
			this.jTextFieldVF.setText(fc.getSelectedFile().getPath());
	}
	
	/**
	 * Same flow as selectVersionFolder, writing the chosen path into the test folder field.
	 */
	public void selectTestFolder(){
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION)
			this.jTextFieldTF.setText(fc.getSelectedFile().getPath());
	}
	
	/**
	 * Reads every spinner through its text form so the value parses the same whether the model
	 * holds an Integer, Long or Double; for example a wait time of 5000.0 becomes "5000.0", then
	 * 5000L.
	 */
	public void okAction(){
		Object v = this.jSpinnerWaitTime.getValue();
		double vd = new Double(v.toString()).doubleValue();
		long vl = (long)vd;
		Object vdepth = this.jSpinnerDepth.getValue();
		double vdepthd = new Double(vdepth.toString()).doubleValue();
		int depth = (int)vdepthd;
		Object vnp = this.jSpinnerNProcess.getValue();
		double vnpd = new Double(vnp.toString()).doubleValue();
		int nProcess = (int) vnpd;
		// Inverse of the mapping in getJContentPane; when no earlier button is selected the mode
		// falls to 2, toString-or-fields.
		int comparationMode;
		if(this.jRadioButtonToString.isSelected())
			comparationMode = 0;
		else
			if(this.jRadioButtonFields.isSelected())
				comparationMode = 1;
			else if(this.jRadioButtonHashcode.isSelected())
				comparationMode = 3;
			else if(this.jRadioButtonToStringOrHashcode.isSelected())
				comparationMode = 4;
			else
				comparationMode = 2;
		String ipLocal = this.jTextFieldIPLocal.getText();
		String ipServer = this.jTextFieldIPServer.getText();
		// Ports are parsed even while local execution has disabled these fields. Empty or
		// non-integer text, or a port outside 0 to 65535, shows an error message before the IP
		// check, and the dialog stays open with nothing saved.
		int portLocal;
		// If either parse fails, both ports become -1, so local "8080" with server "abc" still
		// fails the range check below.
		int portServer;
		try {
			portLocal = Integer.parseInt(this.jTextFieldPortLocal.getText());
			portServer = Integer.parseInt(this.jTextFieldPortServer.getText());
		} catch (NumberFormatException nfe) {
			portLocal = -1;
			portServer = -1;
		}
		// Example: a local port of 70000 or a server port of -1 fails here, and the IPs are never
		// checked.
		if (portLocal < 0 || portLocal > 65535 || portServer < 0 || portServer > 65535) {
			JOptionPane.showMessageDialog(this, "Check the ports and put them in the correct format", "Port Format invalid",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Starts at 0, so if no mutation button were selected the saved kind would be Flexible
		// Weak Mutation.
		int mutationKind = 0;
		
		if(this.jRadioButtonFWM.isSelected())
			mutationKind = 0;
		else
			if(this.jRadioButtonWM1.isSelected())
				mutationKind = 1;
			else
				if(this.jRadioButtonWMN.isSelected())
					mutationKind = 2;
				else
					if(this.jRadioButtonSM.isSelected())
						mutationKind = 3;
					else
						if(this.jRadioButtonFQ.isSelected())
							mutationKind = 4;
		// Both IP strings must pass validIP even when local execution has disabled their fields;
		// only then are all values saved in one setConfigurationValues call, whose arguments must
		// stay in this order, and the dialog disposed.
		if(this.validIP(ipLocal) && this.validIP(ipServer)){
			this.control.setConfigurationValues(this.jTextFieldVF.getText(), this.jTextFieldTF.getText(), vl, depth, comparationMode, this.jCheckBoxLocal.isSelected(), ipLocal, portLocal, ipServer, portServer, this.jCheckBoxBMIR.isSelected(), this.jTextFieldCTF.getText(), mutationKind, this.jCheckBoxCostIntrumentation.isSelected(), nProcess,this.jCheckBoxStopExecution.isSelected());
			dispose();
		}
		else
			JOptionPane.showMessageDialog(this, "Check the Ips and put they in the correct format", "IP Format invalid",JOptionPane.ERROR_MESSAGE);
	}
	
	public boolean validIP(String ip){
		boolean result = true;
		String[] partes = ip.split("\\.", -1);
		if(partes.length != 4)
			return false;
		for(String p : partes){
			int pi;
			try {
				pi = new Integer(p);
			} catch (NumberFormatException nfe) {
				return false;
			}
			if(pi < 0 || pi > 255)
				return false;
		}
		return result;
	}

	/**
	 * Discards edits: nothing is written to the controller before okAction succeeds, so disposing
	 * is enough.
	 */
	public void cancelAction(){
		this.dispose();
	}
	
	/**
	 * This method initializes jRadioButtonToString	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonToString() {
		if (jRadioButtonToString == null) {
			jRadioButtonToString = new JRadioButton();
			jRadioButtonToString.setText("toString");
			// Selected before the listener is attached, so this initial selection does not call
			// stateChange while jSpinnerDepth does not exist yet.
			jRadioButtonToString.setSelected(true);
			// Only this button has a listener; because the five comparison buttons share a group,
			// picking any other one deselects toString and fires this listener.
			jRadioButtonToString.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					stateChange();
				}
			});
		}
		return jRadioButtonToString;
	}

	/**
	 * Keeps the depth spinner enabled exactly when a comparison method other than toString is
	 * selected; calling it again with the same state changes nothing.
	 */
	public void stateChange(){
		if(this.jRadioButtonToString.isSelected()){
			this.jSpinnerDepth.setEnabled(false);
		}
		else{
			this.jSpinnerDepth.setEnabled(true);
		}
	}

	/**
	 * This method initializes jRadioButtonFields	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonFields() {
		if (jRadioButtonFields == null) {
			jRadioButtonFields = new JRadioButton();
			jRadioButtonFields.setText("Fields inspection");
		}
		return jRadioButtonFields;
	}

	/**
	 * This method initializes jRadioButtonToStringOrFields	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonToStringOrFields() {
		if (jRadioButtonToStringOrFields == null) {
			jRadioButtonToStringOrFields = new JRadioButton();
			jRadioButtonToStringOrFields.setText("toString if defined, otherwise fields inspection");
		}
		return jRadioButtonToStringOrFields;
	}
	
	/**
	 * This method initializes jRadioButtonHashcode	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonHashcode() {
		if (jRadioButtonHashcode == null) {
			jRadioButtonHashcode = new JRadioButton();
			jRadioButtonHashcode.setText("Hashcode fields inspection");
		}
		return jRadioButtonHashcode;
	}
	
	/**
	 * This method initializes jRadioButtonToStringOrHashcode	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonToStringOrHashcode() {
		if (jRadioButtonToStringOrHashcode == null) {
			jRadioButtonToStringOrHashcode = new JRadioButton();
			jRadioButtonToStringOrHashcode.setText("toString if defined, otherwise hashcode fields inspection");
		}
		return jRadioButtonToStringOrHashcode;
	}

	/**
	 * This method initializes jCheckBoxLocal	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxLocal() {
		if (jCheckBoxLocal == null) {
			jCheckBoxLocal = new JCheckBox();
			jCheckBoxLocal.setText("Local execution");
			// The action listener only fires on user clicks, not on setSelected, so the network
			// fields take their initial enabled state from their own getters instead of from
			// checkBoxAction.
			jCheckBoxLocal.setSelected(this.control.getConfiguration().isLocalExecution());
			jCheckBoxLocal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkBoxAction();
					}
			});
		}
		return jCheckBoxLocal;
	}
	
	/**
	 * Disables the local and server IP and port fields while local execution is checked and
	 * re-enables them when it is cleared.
	 */
	public  void checkBoxAction(){
		if(this.jCheckBoxLocal.isSelected()){
			this.jTextFieldIPLocal.setEnabled(false);
			this.jTextFieldIPServer.setEnabled(false);
			this.jTextFieldPortLocal.setEnabled(false);
			this.jTextFieldPortServer.setEnabled(false);
		}
		else{
			this.jTextFieldIPLocal.setEnabled(true);
			this.jTextFieldIPServer.setEnabled(true);
			this.jTextFieldPortLocal.setEnabled(true);
			this.jTextFieldPortServer.setEnabled(true);

		}
	}

	/**
	 * This method initializes jTextFieldIPLocal	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldIPLocal() {
		if (jTextFieldIPLocal == null) {
			jTextFieldIPLocal = new JTextField();
			jTextFieldIPLocal.setText(this.control.getConfiguration().getIpLocal());
			// Enabled state starts as the inverse of the configured local execution flag, the same
			// rule checkBoxAction applies later.
			jTextFieldIPLocal.setEnabled(!this.control.getConfiguration().isLocalExecution());
		}
		return jTextFieldIPLocal;
	}

	/**
	 * This method initializes jTextFieldPortLocal	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldPortLocal() {
		if (jTextFieldPortLocal == null) {
			jTextFieldPortLocal = new JTextField();
			// The port number is shown as text; okAction parses it back with Integer.parseInt and
			// checks its range.
			jTextFieldPortLocal.setText(this.control.getConfiguration().getPortLocal()+"");
			jTextFieldPortLocal.setEnabled(!this.control.getConfiguration().isLocalExecution());
		}
		return jTextFieldPortLocal;
	}

	/**
	 * This method initializes jTextFieldPortServer	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldPortServer() {
		if (jTextFieldPortServer == null) {
			jTextFieldPortServer = new JTextField();
			// Same setup as the local port: the configured value as text, disabled under local
			// execution.
			jTextFieldPortServer.setText(this.control.getConfiguration().getPortServer()+"");
			jTextFieldPortServer.setEnabled(!this.control.getConfiguration().isLocalExecution());
		}
		return jTextFieldPortServer;
	}

	/**
	 * This method initializes jTextFieldIPServer	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldIPServer() {
		if (jTextFieldIPServer == null) {
			jTextFieldIPServer = new JTextField();
			// Filled from the configured server IP; okAction rejects the dialog if this text does
			// not pass validIP.
			jTextFieldIPServer.setText(this.control.getConfiguration().getIpServer());
			jTextFieldIPServer.setEnabled(!this.control.getConfiguration().isLocalExecution());
		}
		return jTextFieldIPServer;
	}

	/**
	 * This method initializes jCheckBoxBMIR	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxBMIR() {
		if (jCheckBoxBMIR == null) {
			jCheckBoxBMIR = new JCheckBox();
			jCheckBoxBMIR.setText("ByteCode modification in runtime");
			// The tooltip says the option suits only version-oriented executions.
			jCheckBoxBMIR.setToolTipText("Reduce the size requirements, but only it is possible version oriented executions");
			jCheckBoxBMIR.setSelected(this.control.getConfiguration().isByteCodeModificationInRuntime());
			// Always disabled, so it only shows the configured value, yet okAction still passes
			// its selection to the controller.
			jCheckBoxBMIR.setEnabled(false);
		}
		return jCheckBoxBMIR;
	}

	/**
	 * This method initializes jPanelAvanced	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelAvanced() {
		// Lays out the advanced panel rows: comparison label and buttons in rows 3 to 7, depth row
		// 8, server settings rows 9 to 13, captured tests folder row 14, mutation kind rows 15 to
		// 19, execution cost row 20, processes row 21, the stop checkbox row 22 and the Basic
		// options button in row 23.
		if (jPanelAvanced == null) {
			GridBagConstraints grid19 = new GridBagConstraints();
			grid19.fill = GridBagConstraints.HORIZONTAL;
			grid19.gridx = 1;
			grid19.gridy = 13;
			grid19.weightx = 1.0;
			grid19.insets = new Insets(5, 5, 5, 5);
			
			GridBagConstraints grid18 = new GridBagConstraints();
			grid18.fill = GridBagConstraints.HORIZONTAL;
			grid18.gridx = 1;
			grid18.gridy = 12;
			grid18.weightx = 1.0;
			grid18.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid17 = new GridBagConstraints();
			grid17.fill = GridBagConstraints.HORIZONTAL;
			grid17.gridx = 1;
			grid17.gridy = 11;
			grid17.weightx = 1.0;
			grid17.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid16 = new GridBagConstraints();
			grid16.anchor = GridBagConstraints.EAST;
			grid16.gridx = 0;
			grid16.gridy = 13;
			grid16.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid15 = new GridBagConstraints();
			grid15.anchor = GridBagConstraints.EAST;
			grid15.gridx = 0;
			grid15.gridy = 12;
			grid15.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid14 = new GridBagConstraints();
			grid14.anchor = GridBagConstraints.EAST;
			grid14.gridx = 0;
			grid14.gridy = 11;
			grid14.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid10 = new GridBagConstraints();
			grid10.fill = GridBagConstraints.HORIZONTAL;
			grid10.gridx = 1;
			grid10.gridy = 10;
			grid10.weightx = 1.0;
			grid10.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid9 = new GridBagConstraints();
			grid9.anchor = GridBagConstraints.EAST;
			grid9.gridx = 0;
			grid9.gridy = 10;
			grid9.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid11 = new GridBagConstraints();
			grid11.anchor = GridBagConstraints.WEST;
			grid11.gridy = 9;
			grid11.gridx = 1;
			GridBagConstraints grid8 = new GridBagConstraints();
			grid8.anchor = GridBagConstraints.EAST;
			grid8.gridx = 0;
			grid8.gridy = 9;
			grid8.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid6 = new GridBagConstraints();
			grid6.anchor = GridBagConstraints.EAST;
			grid6.gridx = 0;
			grid6.gridy = 8;
			grid6.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid4 = new GridBagConstraints();
			grid4.anchor = GridBagConstraints.WEST;
			grid4.gridy = 5;
			grid4.gridx = 1;
			GridBagConstraints grid2 = new GridBagConstraints();
			grid2.anchor = GridBagConstraints.WEST;
			grid2.gridy = 4;
			grid2.gridx = 1;
			GridBagConstraints grid = new GridBagConstraints();
			grid.anchor = GridBagConstraints.WEST;
			grid.gridy = 3;
			grid.gridx = 1;
			
			GridBagConstraints grid2ba = new GridBagConstraints();
			grid2ba.anchor = GridBagConstraints.EAST;
			grid2ba.gridx = 0;
			grid2ba.gridy = 3;
			grid2ba.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid2b1 = new GridBagConstraints();
			grid2b1.insets = new Insets(5, 5, 5, 5);
			grid2b1.gridy = 23;
			grid2b1.gridx = 0;
			GridBagConstraints grid13 = new GridBagConstraints();
			grid13.anchor = GridBagConstraints.WEST;
			grid13.gridwidth = 2;
			grid13.gridx = 1;
			// The bytecode checkbox spans two columns in row 2, above the comparison method rows.
			grid13.gridy = 2;
			grid13.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid7 = new GridBagConstraints();
			grid7.gridx = 1;
			grid7.insets = new Insets(5, 5, 5, 5);
			grid7.fill = GridBagConstraints.HORIZONTAL;
			grid7.gridy = 8;			
			
			GridBagConstraints grid3h = new GridBagConstraints();
			grid3h.gridx = 1;
			grid3h.insets = new Insets(5, 5, 5, 5);
			grid3h.fill = GridBagConstraints.HORIZONTAL;
			grid3h.gridy = 21;
			GridBagConstraints grid4h = new GridBagConstraints();
			grid4h.insets = new Insets(5, 5, 5, 5);
			grid4h.gridy = 21;
			grid4h.gridx = 0;
			grid4h.anchor = GridBagConstraints.EAST;
			GridBagConstraints grid5h = new GridBagConstraints();
			grid5h.insets = new Insets(5, 5, 5, 5);
			grid5h.gridy = 22;
			grid5h.gridx = 1;
			grid5h.anchor = GridBagConstraints.WEST;
	
			jPanelAvanced = new JPanel();
			jPanelAvanced.setLayout(new GridBagLayout());
			// Hidden at first, so the dialog opens showing only the basic panel; avancedOptions
			// reveals it.
			jPanelAvanced.setVisible(false);
			jPanelAvanced.add(getJButtonBasic(), grid2b1);
			// The label fields added below were created in getJContentPane before this method ran.
			jPanelAvanced.add(getJCheckBoxBMIR(), grid13);
			jPanelAvanced.add(jLabelComparationMethod, grid2ba);
			jPanelAvanced.add(getJRadioButtonToString(), grid);
			jPanelAvanced.add(getJRadioButtonFields(), grid2);
			jPanelAvanced.add(getJRadioButtonToStringOrFields(), grid4);
			// The processes spinner goes in column 1 and its label in column 0 of row 21, like the
			// other label and value pairs.
			jPanelAvanced.add(this.getJSpinnerNProcess(), grid3h);
			jPanelAvanced.add(new JLabel("Parallel execution (n\u222b processes):"), grid4h);
			jPanelAvanced.add(this.getJCheckBoxStopExecutions(), grid5h);
			
			GridBagConstraints grid5ba = new GridBagConstraints();
			grid5ba.anchor = GridBagConstraints.WEST;
			grid5ba.gridy = 6;
			grid5ba.gridx = 1;
			GridBagConstraints grid6ba = new GridBagConstraints();
			grid6ba.anchor = GridBagConstraints.WEST;
			grid6ba.gridy = 7;
			grid6ba.gridx = 1;
			jPanelAvanced.add(this.getJRadioButtonHashcode(), grid5ba);
			jPanelAvanced.add(this.getJRadioButtonToStringOrHashcode(), grid6ba);
			
			jPanelAvanced.add(jLabel, grid6);
			// Calling getJSpinnerDepth here is what creates the spinner that stateChange depends
			// on.
			jPanelAvanced.add(getJSpinnerDepth(), grid7);
			jPanelAvanced.add(jLabel1, grid8);
			jPanelAvanced.add(getJCheckBoxLocal(), grid11);
			jPanelAvanced.add(jLabel2IpL, grid9);
			jPanelAvanced.add(getJTextFieldIPLocal(), grid10);
			jPanelAvanced.add(jLabel2PLocal, grid14);
			jPanelAvanced.add(jLabel2sip, grid15);
			jPanelAvanced.add(jLabel2sp, grid16);
			jPanelAvanced.add(getJTextFieldPortLocal(), grid17);
			jPanelAvanced.add(getJTextFieldIPServer(), grid18);
			jPanelAvanced.add(getJTextFieldPortServer(), grid19);
			
			GridBagConstraints grid20 = new GridBagConstraints();
			grid20.anchor = GridBagConstraints.EAST;
			grid20.gridx = 0;
			grid20.gridy = 14;
			grid20.weightx = 1.0;
			grid20.insets = new Insets(5, 5, 5, 5);
			// This label is created here rather than in getJContentPane because only this panel
			// uses it.
			jLabelCTF = new JLabel();
			jLabelCTF.setText("Captured Tests Folder:");
			jPanelAvanced.add(jLabelCTF, grid20);
			
			GridBagConstraints grid21b = new GridBagConstraints();
			grid21b.fill = GridBagConstraints.HORIZONTAL;
			grid21b.gridx = 1;
			grid21b.gridy = 14;
			grid21b.weightx = 1.0;
			grid21b.insets = new Insets(5, 5, 5, 5);
			jPanelAvanced.add(this.getJTextFieldCTF(), grid21b);
			
			GridBagConstraints grid21b1 = new GridBagConstraints();
			grid21b1.gridx = 2;
			grid21b1.gridy = 14;
			grid21b1.insets = new Insets(5, 5, 5, 5);
			jPanelAvanced.add(this.getJButtonCTF(), grid21b1);
			
			GridBagConstraints grid21b2 = new GridBagConstraints();
			grid21b2.insets = new Insets(5, 5, 5, 5);
			grid21b2.gridx = 0;
			grid21b2.anchor = GridBagConstraints.EAST;
			grid21b2.gridy = 15;
			// The mutation kind label takes row 15, the same row as the first mutation button, so
			// it lines up with the list.
			this.jLabel2 = new JLabel();
			this.jLabel2.setText("Kind of mutation:");
			
			GridBagConstraints grid21b3 = new GridBagConstraints();
			grid21b3.anchor = GridBagConstraints.WEST;
			grid21b3.gridx = 1;
			grid21b3.gridy = 18;
			GridBagConstraints grid21b4 = new GridBagConstraints();
			grid21b4.anchor = GridBagConstraints.WEST;
			grid21b4.gridx = 1;
			grid21b4.gridy = 17;
			GridBagConstraints grid21b5 = new GridBagConstraints();
			grid21b5.anchor = GridBagConstraints.WEST;
			grid21b5.gridx = 1;
			grid21b5.gridy = 16;
			GridBagConstraints grid21b6 = new GridBagConstraints();
			grid21b6.gridx = 1;
			grid21b6.anchor = GridBagConstraints.WEST;
			grid21b6.gridy = 15;
			GridBagConstraints grid21b7 = new GridBagConstraints();
			grid21b7.gridx = 1;
			grid21b7.anchor = GridBagConstraints.WEST;
			grid21b7.gridy = 19;
			// The five mutation buttons go in rows 15 to 19 in the order of their mode numbers 0
			// to 4.
			jPanelAvanced.add(this.getJRadioButtonFWM(), grid21b6);
			jPanelAvanced.add(this.getJRadioButtonWM1(), grid21b5);
			jPanelAvanced.add(this.getJRadioButtonWMN(), grid21b4);
			jPanelAvanced.add(this.getJRadioButtonSM(), grid21b3);
			jPanelAvanced.add(this.getJRadioButtonFQ(), grid21b7);
			jPanelAvanced.add(jLabel2, grid21b2);
			
			GridBagConstraints grid22 = new GridBagConstraints();
			grid22.anchor = GridBagConstraints.WEST;
			grid22.gridx = 1;
			grid22.gridy = 20;
			// A zero left inset keeps the cost checkbox close to its label in column 0 of row 20.
			grid22.insets = new Insets(5, 0, 5, 5);
			this.jLabel3 = new JLabel();
			this.jLabel3.setText("Execution Cost:");
			jPanelAvanced.add(this.getJCheckBoxCostIntrumentation(), grid22);
			
			GridBagConstraints grid222 = new GridBagConstraints();
			grid222.anchor = GridBagConstraints.EAST;
			grid222.gridx = 0;
			grid222.gridy = 20;
			grid222.insets = new Insets(5, 5, 5, 5);
			jPanelAvanced.add(jLabel3, grid222);

		}
		return jPanelAvanced;
	}
	
	/**
	 * This method initializes jTextFieldCTF	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldCTF() {
		// Read-only, set from the configured captured test folder and changed only through
		// selectCapturedTestFolder.
		if (jTextFieldCTF == null) {
			jTextFieldCTF = new JTextField();
			jTextFieldCTF.setEditable(false);
			jTextFieldCTF.setText(this.control.getConfiguration().getCapturedTestFolder());
		}
		return jTextFieldCTF;
	}

	/**
	 * This method initializes jButtonBasic	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonBasic() {
		if (jButtonBasic == null) {
			jButtonBasic = new JButton();
			jButtonBasic.setText("Basic options");
			// Returns from the advanced panel to the basic panel and its smaller window size.
			jButtonBasic.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					basicOptions();
				}
			});
		}
		return jButtonBasic;
	}

	/**
	 * This method initializes jButtonCTF	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCTF() {
		if (jButtonCTF == null) {
			jButtonCTF = new JButton();
			jButtonCTF.setText("Select");
			jButtonCTF.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					selectCapturedTestFolder();
				}
			});
		}
		return jButtonCTF;
	}
	
	/**
	 * Same chooser flow as the other folder selectors, writing into the captured tests folder
	 * field.
	 */
	public void selectCapturedTestFolder(){
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION)
			this.jTextFieldCTF.setText(fc.getSelectedFile().getPath());
	}

	/**
	 * This method initializes jButtonAvancedOptions	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAvancedOptions() {
		if (jButtonAvancedOptions == null) {
			jButtonAvancedOptions = new JButton();
			// Pressing it swaps the basic panel for the advanced one and enlarges the dialog.
			jButtonAvancedOptions.setText("Avanced Options");
			jButtonAvancedOptions.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					avancedOptions();
				}
			});
		}
		return jButtonAvancedOptions;
	}

	/**
	 * This method initializes jPanelBasicOptions	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelBasicOptions() {
		// Lays out three label and value rows (version folder, test folder, timeout), with Select
		// buttons in column 2 for the folders and the advanced options button below in row 3.
		if (jPanelBasicOptions == null) {
			GridBagConstraints grid31 = new GridBagConstraints();
			grid31.insets = new Insets(5, 5, 5, 5);
			grid31.gridy = 0;
			grid31.gridx = 2;
			GridBagConstraints grid3 = new GridBagConstraints();
			grid3.fill = GridBagConstraints.HORIZONTAL;
			grid3.gridx = 1;
			grid3.gridy = 0;
			grid3.ipadx = 1;
			grid3.weightx = 1.0;
			grid3.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid2 = new GridBagConstraints();
			grid2.insets = new Insets(5, 5, 5, 5);
			grid2.gridy = 1;
			grid2.gridx = 2;
			GridBagConstraints grid = new GridBagConstraints();
			grid.fill = GridBagConstraints.HORIZONTAL;
			grid.gridx = 1;
			grid.gridy = 1;
			grid.weightx = 1.0;
			grid.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid5 = new GridBagConstraints();
			grid5.anchor = GridBagConstraints.EAST;
			grid5.gridx = 0;
			grid5.gridy = 2;
			grid5.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid4 = new GridBagConstraints();
			grid4.anchor = GridBagConstraints.EAST;
			grid4.gridx = 0;
			grid4.gridy = 1;
			grid4.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid3b = new GridBagConstraints();
			grid3b.anchor = GridBagConstraints.EAST;
			grid3b.gridx = 0;
			grid3b.gridy = 0;
			grid3b.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints grid4b = new GridBagConstraints();
			grid4b.insets = new Insets(5, 5, 5, 5);
			grid4b.gridy = 3;
			grid4b.gridx = 0;
			GridBagConstraints grid21 = new GridBagConstraints();
			grid21.gridx = 1;
			grid21.insets = new Insets(5, 5, 5, 5);
			grid21.fill = GridBagConstraints.HORIZONTAL;
			grid21.gridy = 2;			

			jPanelBasicOptions = new JPanel();
			jPanelBasicOptions.setLayout(new GridBagLayout());
			// The basic panel adds its label fields directly, so they must already exist, which
			// getJContentPane ensures.
			jPanelBasicOptions.add(this.getJButtonAvancedOptions(), grid4b);
			jPanelBasicOptions.add(this.jLabelVF, grid3b);
			jPanelBasicOptions.add(this.jLabelTF, grid4);
			jPanelBasicOptions.add(this.jLabelLag, grid5);
			jPanelBasicOptions.add(this.getJTextFieldTF(), grid);
			jPanelBasicOptions.add(this.getJButtonSTF(), grid2);
			jPanelBasicOptions.add(this.getJTextFieldVF(), grid3);
			jPanelBasicOptions.add(this.getJButtonSVF(), grid31);
			jPanelBasicOptions.add(this.getJSpinnerWaitTime(), grid21);
		}
		return jPanelBasicOptions;
	}
	
	/**
	 * setSize still applies although the dialog is not resizable by the user; 700 by 700 gives
	 * room for the advanced panel's many rows.
	 */
	public void avancedOptions(){
		this.jPanelBasicOptions.setVisible(false);
		this.jPanelAvanced.setVisible(true);
		this.setSize(700, 700);
	}
	
	/**
	 * Restores the size set by initialize so the window fits the basic panel again.
	 */
	public void basicOptions(){
		this.jPanelAvanced.setVisible(false);
		this.jPanelBasicOptions.setVisible(true);
		this.setSize(628, 209);
	}

	/**
	 * This method initializes jRadioButtonFWM	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonFWM() {
		if (jRadioButtonFWM == null) {
			jRadioButtonFWM = new JRadioButton();
			jRadioButtonFWM.setText("Flexible Weak Mutation");
			// This default is replaced by the selection that getJContentPane derives from the
			// configured mutation kind.
			jRadioButtonFWM.setSelected(true);
		}
		return jRadioButtonFWM;
	}

	/**
	 * This method initializes jRadioButtonWM1	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonWM1() {
		if (jRadioButtonWM1 == null) {
			jRadioButtonWM1 = new JRadioButton();
			jRadioButtonWM1.setText("BB-Weak/1 Mutation");
		}
		return jRadioButtonWM1;
	}

	/**
	 * This method initializes jRadioButtonWMN	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonWMN() {
		if (jRadioButtonWMN == null) {
			jRadioButtonWMN = new JRadioButton();
			jRadioButtonWMN.setText("BB-Weak/N Mutation");
		}
		return jRadioButtonWMN;
	}

	/**
	 * This method initializes jRadioButtonSM	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonSM() {
		if (jRadioButtonSM == null) {
			jRadioButtonSM = new JRadioButton();
			jRadioButtonSM.setText("Strong Mutation");
		}
		return jRadioButtonSM;
	}
	/**
	 * This method initializes jRadioButtonFQ	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonFQ() {
		if (jRadioButtonFQ == null) {
			jRadioButtonFQ = new JRadioButton();
			// Maps to mutation kind 4 in okAction and is the fallback for any stored kind other
			// than 0 to 3.
			jRadioButtonFQ.setText("Functional Qualification");
		}
		return jRadioButtonFQ;
	}
	
	/**
	 * This method initializes jCheckBoxCostIntrumentation	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxCostIntrumentation() {
		if (jCheckBoxCostIntrumentation == null) {
			jCheckBoxCostIntrumentation = new JCheckBox();
			// Gets no selection here; the constructor applies the configured cost instrumentation
			// value after initialize.
			jCheckBoxCostIntrumentation.setText("Instrument mutants to get number of source code lines executed");
		}
		return jCheckBoxCostIntrumentation;
	}
	
	/**
	 * This method initializes jSpinnerNProcess	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getJSpinnerNProcess() {
		if (jSpinnerNProcess == null) {
			// Integer model from 1 upward; okAction reads the value back as the number of
			// processes.
			SpinnerModel sm = new SpinnerNumberModel(this.control.getConfiguration().getNProcesos(), (int)1, (int)Integer.MAX_VALUE, (int)1);
			jSpinnerNProcess = new JSpinner(sm);
			jSpinnerNProcess.setEditor(new JSpinner.NumberEditor(jSpinnerNProcess , "#"));
		}
		return jSpinnerNProcess;
	}
	
	/**
	 * This method initializes jCheckBoxStopExecution	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxStopExecutions() {
		if (jCheckBoxStopExecution == null) {
			jCheckBoxStopExecution = new JCheckBox();
			jCheckBoxStopExecution.setText("Stop the execution between test cases");
			jCheckBoxStopExecution.setToolTipText("The execution time is higher, but this mode reduces posible errors with variable elements (as buffers, FileWriters ...)");
			// Its selection is passed as the last argument of setConfigurationValues in okAction.
			jCheckBoxStopExecution.setSelected(this.control.getConfiguration().isStopExecutions());
		}
		return jCheckBoxStopExecution;
	}
	
}
