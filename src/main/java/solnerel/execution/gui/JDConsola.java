package solnerel.execution.gui;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.manualExecution.VersionExecutor;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Window that allows to execute and interact with other small program. This
 * program, it generates output in the IDE of Solnerel.
 * 
 */

public class JDConsola extends JDialog implements IConsola {

	private static final long serialVersionUID = 1L; // Serial UID for Java
														// purposes
	private JPanel jContentPane = null; // Container for the elements of the
										// viewUpper

	private JTextField jTextFieldOptions = null; // Editable text box to write
													// a other options
													// parameter
	private JLabel jLabelOptions = null; // Label that indicates the other
											// options
	private JButton jButtonRun = null; // Button that runs the version
	private JTextArea jTextAreaConsola = null; // Text box that has a black
												// background
	// that simulates a console.
	protected String version;
	protected String mainClass;
	protected ControlSolnerel control;
	private JLabel jLabelappoptions = null;
	private JTextField jTextFieldArguments = null;
	private JScrollPane jScrollPane = null;

	/**
	 * Executor of the running version.
	 */
	protected VersionExecutor ve;

	/**
	 * Creates the console window.
	 * 
	 * @param owner
	 *            refence to the owner of the window.
	 * @param version
	 *            name of the version.
	 * @param mainClass
	 *            name of the mainClassFile.
	 * @param control
	 *            is the CONTROL pattern of Solnerel.
	 */
	public JDConsola(Frame owner, String version, String mainClass,
			ControlSolnerel control) {
		super(owner);
		this.control = control;
		this.version = version;
		this.mainClass = mainClass;
		initialize();
		// Runs after initialize(), which sets the base title, so the version name is appended to
		// it.
		setTitle(getTitle() + " " + version);
	}

	/**
	 * This method initializes this class. Set parameters of the window.
	 */
	private void initialize() {
		this.setSize(453, 390);
		this.setTitle("Executing a version");
		this.setContentPane(getJContentPane());
		// Closing the window also finishes the running version, if one was started.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	/**
	 * Finishes the running version, if any.
	 */
	public void close() {
		// ve stays null until the first run, so closing before any run does nothing.
		if (ve != null) {
			ve.finish();
		}
	}

	/**
	 * This method initializes JContentPane.
	 * 
	 * @return viewupper.
	 */
	protected JPanel getJContentPane() {
		// Built once and reused, so subclasses can add rows to the same panel. Rows: 0 options
		// label, 1 options field, 2 arguments label, 3 arguments field, 4 run button, 5 console,
		// which alone takes the extra height; row 6 is left for subclasses.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.fill = GridBagConstraints.BOTH;
			gridBagConstraints31.gridy = 5;
			gridBagConstraints31.weightx = 1.0;
			gridBagConstraints31.weighty = 1.0;
			gridBagConstraints31.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints31.gridx = 0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridy = 3;
			gridBagConstraints21.weightx = 1.0;
			gridBagConstraints21.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints21.gridx = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.gridy = 2;
			jLabelappoptions = new JLabel();
			jLabelappoptions.setText("Application Arguments");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints2.gridy = 4;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 0;
			jLabelOptions = new JLabel();
			jLabelOptions.setText("Java Options");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJTextFieldOptions(), gridBagConstraints);
			jContentPane.add(jLabelOptions, gridBagConstraints1);
			jContentPane.add(getJButtonRun(), gridBagConstraints2);
			jContentPane.add(jLabelappoptions, gridBagConstraints11);
			jContentPane.add(getJTextFieldArguments(), gridBagConstraints21);
			jContentPane.add(getJScrollPane(), gridBagConstraints31);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextFieldOptions.
	 * 
	 * @return jTextFieldOptions.
	 */
	protected JTextField getJTextFieldOptions() {
		if (jTextFieldOptions == null) {
			jTextFieldOptions = new JTextField();
		}
		return jTextFieldOptions;
	}

	/**
	 * This method initializes jButtonRun. The button runs the version.
	 * 
	 * @return jButtonRun
	 */
	protected JButton getJButtonRun() {
		if (jButtonRun == null) {
			jButtonRun = new JButton();
			jButtonRun.setText("Run version");
			jButtonRun.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					runVersion();
				}
			});
		}
		return jButtonRun;
	}

	/**
	 * This method initializes jTextAreaConsola.
	 * 
	 * @return jTextAreaConsola with black background.
	 */
	protected JTextArea getJTextAreaConsola() {
		if (jTextAreaConsola == null) {
			jTextAreaConsola = new JTextArea();
			jTextAreaConsola.setBackground(Color.black);
			jTextAreaConsola.setText("");
			jTextAreaConsola.setWrapStyleWord(false);
			jTextAreaConsola.setDragEnabled(false);
			jTextAreaConsola.setEditable(false);
			jTextAreaConsola.setForeground(Color.white);
		}
		return jTextAreaConsola;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeString(String s) {
		// The area already exists here because getJScrollPane() creates it during construction.
		// The whole text is rebuilt on each call, so the cost grows with the console length; every
		// string ends with a newline.
		jTextAreaConsola.setText(jTextAreaConsola.getText() + s + "\n");
		// Moves the caret near the end so the view scrolls to the newest output; the text always
		// ends with the newline just added, so the length is at least 1 and the position is never
		// negative.
		jTextAreaConsola.setCaretPosition(jTextAreaConsola.getText().length() - 1);
	}

	/**
	 * Runs the version with the options and arguments typed in the window.
	 */
	public void runVersion() {
		// Each run replaces ve, so close() finishes only the most recent executor.
		ve = control.executeVersion(version, mainClass, this,
				jTextFieldOptions.getText(), jTextFieldArguments.getText());

	}

	/**
	 * This method initializes jTextFieldArguments. This box especifies the
	 * arguments.
	 * 
	 * @return jTextFieldArguments that allows write the parameters.
	 */
	protected JTextField getJTextFieldArguments() {
		if (jTextFieldArguments == null) {
			jTextFieldArguments = new JTextField();
		}
		return jTextFieldArguments;
	}

	/**
	 * This method initializes jScrollPane.
	 * 
	 * @return jScrollPane.
	 */
	protected JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTextAreaConsola());
		}
		return jScrollPane;
	}

}
