package solnerel.gui;

import solnerel.controller.ControlSolnerel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog that lists the results files of previous executions, those whose names start with
 * "results" in the version folder, and lets the user choose one of them.
 */
public class JDExecutionResultsSelector extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JScrollPane jScrollPane = null;
	private JList jListResults = null;
	private DefaultListModel modeloResults;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	private ControlSolnerel control;
	private File selectedFile = null;

	/**
	 * Creates the dialog with the results files of the version folder
	 * @param owner main window of Solnerel
	 * @param control controller
	 */
	public JDExecutionResultsSelector(JFMain owner, ControlSolnerel control) {
		super(owner, true);
		this.control = control;
		modeloResults = new DefaultListModel();
		initialize();
		loadResults();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(400, 300);
		this.setTitle("Previous execution results");
		this.setContentPane(getJContentPane());
		// Closing the window counts as Cancel: no file is chosen.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelAction();
			}
		});
	}

	/**
	 * Fills the list with the names of the files of the version folder that start with "results".
	 */
	private void loadResults() {
		String folder = control.getConfiguration().getVersionFolder();
		if (folder != null) {
			File carpeta = new File(folder);
			// list() returns null when the folder is missing or unreadable, and the list stays
			// empty.
			String[] filesS = carpeta.list();
			if (filesS != null) {
				for (String fs : filesS) {
					if (fs.startsWith("results") && new File(carpeta, fs).isFile()) {
						modeloResults.addElement(fs);
					}
				}
			}
		}
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Rows: 0 label, 1 list, which takes the extra space, 2 OK and Cancel.
		if (jContentPane == null) {
			GridBagConstraints labelConstraints = new GridBagConstraints();
			labelConstraints.gridx = 0;
			labelConstraints.gridy = 0;
			labelConstraints.gridwidth = 2;
			labelConstraints.anchor = GridBagConstraints.WEST;
			labelConstraints.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
			scrollPaneConstraints.gridx = 0;
			scrollPaneConstraints.gridy = 1;
			scrollPaneConstraints.gridwidth = 2;
			scrollPaneConstraints.fill = GridBagConstraints.BOTH;
			scrollPaneConstraints.weightx = 1.0;
			scrollPaneConstraints.weighty = 1.0;
			scrollPaneConstraints.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints okConstraints = new GridBagConstraints();
			okConstraints.gridx = 0;
			okConstraints.gridy = 2;
			okConstraints.weightx = 1.0;
			okConstraints.anchor = GridBagConstraints.EAST;
			okConstraints.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints cancelConstraints = new GridBagConstraints();
			cancelConstraints.gridx = 1;
			cancelConstraints.gridy = 2;
			cancelConstraints.anchor = GridBagConstraints.WEST;
			cancelConstraints.insets = new Insets(5, 5, 5, 5);
			jLabel = new JLabel();
			jLabel.setText("Select the execution results to show");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(jLabel, labelConstraints);
			jContentPane.add(getJScrollPane(), scrollPaneConstraints);
			jContentPane.add(getJButtonOK(), okConstraints);
			jContentPane.add(getJButtonCancel(), cancelConstraints);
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
			jScrollPane.setViewportView(getJListResults());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jListResults
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJListResults() {
		if (jListResults == null) {
			jListResults = new JList(modeloResults);
			jListResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return jListResults;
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
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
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
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelAction();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * Keeps the chosen file, if any, and closes the dialog.
	 */
	private void okAction() {
		String name = (String) jListResults.getSelectedValue();
		if (name != null) {
			selectedFile = new File(control.getConfiguration().getVersionFolder(), name);
		} else {
			selectedFile = null;
		}
		this.dispose();
	}

	/**
	 * Closes the dialog without choosing a file.
	 */
	private void cancelAction() {
		selectedFile = null;
		this.dispose();
	}

	/**
	 * Returns the chosen results file
	 * @return the file, or null when none was chosen or the dialog was cancelled
	 */
	public File getSelectedFile() {
		return selectedFile;
	}
}
