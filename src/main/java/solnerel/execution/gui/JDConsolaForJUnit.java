package solnerel.execution.gui;

import solnerel.controller.ControlSolnerel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * 
 * Execution for JUnit class. This class allows execute jUnit test for the
 * program.
 * 
 */
public class JDConsolaForJUnit extends JDConsola {
	protected String[] testSuites;
	protected int testsuiteselected;

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for the JDConsolaForJUnit. This method sets the
	 * initialization parameters for the owner, version name, name of the main
	 * class, and control, which is part of the MVC Solnerel.
	 * 
	 * @param owner
	 *            owner of the window.
	 * @param version
	 *            name of the version.
	 * @param mainClass
	 *            name of mainClassFile.
	 * @param control
	 *            is the window controlador.
	 */
	public JDConsolaForJUnit(Frame owner, String version, String mainClass,
			ControlSolnerel control) {
		// The parent constructor has already built the panel and titled the window with the
		// version; the initialize() below overwrites that title, so the version name is not shown.
		super(owner, version, mainClass, control);

		initialize();
	}

	private JCheckBox jCheckBoxExecuteVersions = null;

	private void initialize() {
		this.setTitle("Executing a JUnit test cases");
		this.getJButtonRun().setText("Run JUnit tests");
		this.getJTextFieldArguments().setEnabled(false);
		this.getJTextFieldOptions().setEnabled(false);
		JPanel cp = this.getJContentPane();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints.gridx = 0;
		cp.add(getJCheckBoxExecuteVersions(), gridBagConstraints);
	}

	/**
	 * Splits on single spaces, one suite per token, run in order starting with the first. "a  b"
	 * gives "a", "" and "b". A null argument throws. This must be called before any ALIVE message
	 * arrives.
	 */
	public void setArguments(String arguments) {
		testSuites = arguments.split(" ");
		testsuiteselected = 0;
		this.getJTextFieldArguments().setText(testSuites[0]);
	}

	private JCheckBox getJCheckBoxExecuteVersions() {
		if (jCheckBoxExecuteVersions == null) {
			jCheckBoxExecuteVersions = new JCheckBox();
			jCheckBoxExecuteVersions.setText("Execute versions");
			jCheckBoxExecuteVersions.setBackground(Color.white);
		}
		return jCheckBoxExecuteVersions;
	}

	// An "ALIVE" message ends the current test suite and starts the next one
	@Override
	public void writeString(String s) {
		// Null messages are ignored.
		if (s != null && !s.startsWith("ALIVE")) {
			super.writeString(s);
		} else if (s != null && s.startsWith("ALIVE")) {
			// With 3 suites, the first two ALIVE messages start suites 2 and 3; the third resets
			// the index and enables the button again.
			testsuiteselected++;
			if (testSuites.length > testsuiteselected) {
				this.getJTextFieldArguments().setText(
						testSuites[testsuiteselected]);
				runVersion();
			} else {
				testsuiteselected = 0;
				this.getJButtonRun().setEnabled(true);
			}
		}
	}

	public boolean executeVersions() {
		// The check box is created during construction, so it is never null here.
		return jCheckBoxExecuteVersions.isSelected();
	}

	@Override
	public void runVersion() {
		// The button stays disabled until the last suite sends its ALIVE message.
		this.getJButtonRun().setEnabled(false);
		super.runVersion();
	}

}
