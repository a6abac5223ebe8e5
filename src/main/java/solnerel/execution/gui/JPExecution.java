/*
 * A Swing panel that reads the configured version folder, sorts each version subfolder into alive,
 * covered, died or equivalent lists by the marker entries it contains, and lets the user select
 * versions and run them in one of three modes picked by radio buttons. The constructor loads three
 * background images, builds the component tree through initialize() and the lazy getters, then
 * attaches fresh list and combo models and groups the mode buttons. The lists stay empty until
 * loadVersions runs, either from the Load button or after a run, a reset or a source comparison.
 * Runs go through modal dialogs backed by ControlSolnerel, and the mutant runs end by reloading
 * the folder so the lists, counters and totals table show what the run wrote. The four
 * set...Selection methods enable or disable the mode buttons and the original-run button from
 * outside.
 */
package solnerel.execution.gui;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.ComparationMutantResults;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.execution.gui.testsSelection.JDialogSelectTests;
import solnerel.exploratory.gui.ProcessMonitorCapturedTests;
import solnerel.gui.IExecutionWindow;
import solnerel.gui.JDExecutionResultsSelector;
import solnerel.gui.JFMain;
import solnerel.persistencia.Filtro;
import solnerel.sourceComparison.gui.JDSourceComparator;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Besides building the screen, writeString lets this panel act as a text console sink, and
 * getClassPath forwards the main window's class path.
 */
public class JPExecution extends JPanel implements IExecutionWindow, IConsola {

	private static final long serialVersionUID = 1L;
	private JButton jbloadVersions = null;
	private JLabel jLabel2 = null;
	private JComboBox jcbMainClass = null;
	private JLabel jLabel = null;
	private JScrollPane jScrollPane = null;
	private JList jlVersions = null;
	private JPanel jPanel = null;
	private JRadioButton jrbExecuteSelectedVersions = null;
	private JRadioButton jrbFileWithTestCases = null;
	private JLabel jLabel3 = null;
	private JButton jbExecute = null;

	/**
	 * Only versions whose folder has none of the equivalent, killed or covered markers land here;
	 * the Javadoc label calls them available, the panel labels them alive.
	 */
	private DefaultListModel modeloVersions;// Modelo de la lista de versiones
											// disponibles
	private DefaultListModel modeloVersionsInExecution;
	// Modelo de la lista de
	// versiones en ejecución
	private DefaultListModel modeloDiedVersions;
	/**
	 * Holds the .class paths found under the original folder; getMainClass reads the selection,
	 * and the combo is rebuilt on each loadVersions.
	 */
	private DefaultComboBoxModel modeloClasses;

	/**
	 * Makes the three mode radio buttons mutually exclusive; execute and executeOriginal dispatch
	 * on whichever one is selected, and do nothing if none is.
	 */
	private ButtonGroup grupo;
	
	private JScrollPane jScrollPane1 = null;
	private JList jlVersionsInExecution = null;
	private JLabel jLabel4 = null;
	private JFMain mainWindow;

	/**
	 * Error texts keyed by the version string, read back by showError using the selected entry's
	 * text as the key.
	 */
	private Hashtable<String, String> errors;
	private ControlSolnerel control;

	private ImageIcon image;

	private ImageIcon imageBorde;

	private ImageIcon imageIcono;
	private JLabel jLabel5 = null;
	private JButton jButtonResults = null;
	private JRadioButton jRadioButtonCET = null;
	private JScrollPane jScrollPane2 = null;
	private JList jListDiedVersions = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel6 = null;
	private JScrollPane jScrollPane3 = null;
	private JTable jTableTotalVersions = null;
	private JLabel jLabel7 = null;
	/**
	 * Replaced with a freshly built instance each time loadVersions finds folder entries;
	 * fillTable reads its percentages and viewGlovalResults writes its global results file.
	 */
	protected ComparationMutantResults resultadosGlobales;
	private JButton jButtonSelectAllAlive = null;
	private JButton jButtonDecselectAll = null;
	private JButton jButtonSelectAllDied = null;
	private JButton jButtonAnselectAllDied = null;

	private JTextArea jTextAreaConsola = null;
	private JCheckBox jCheckBoxCA = null;
	private JLabel jLabel8EquivalentMutants = null;
	private JButton jButtonSelectAllCobered = null;
	private JButton jButtonUnselectAllCobered = null;
	private JLabel jLabel8CM = null;
	private JScrollPane jScrollPane4CV = null;
	private JScrollPane jScrollPane4EV = null;
	private JList jListCoveredVersions = null;
	private JList jListEquivalentMutants = null;
	private DefaultListModel modeloCovered;
	private DefaultListModel modeloEquivalent;
	private JButton jButtonRTests = null;
	private JButton jButtonExecuteOriginal = null;
	private JLabel jLabel8Primero = null;
	private JLabel jLabel8segundo = null;
	private JLabel jLabel8tercero = null;
	private JButton jButtonViewEXE = null;
	private JLabel jLAliveVersions = null;
	private JLabel jLCoveredVersions = null;
	private JLabel jLDiedVersions = null;
	private JLabel jLequivalentVersions = null;

	/**
	 * Builds the execution panel
	 */
	public JPExecution(JFMain mainWindow, ControlSolnerel control) {
		super();
		// The three images are read from the classpath once and reused by every paintComponent
		// call, so repainting does no resource loading.
		image = new ImageIcon(this.getClass().getResource(
				"/solnerel/execution/gui/gifs/fondoADN.gif"));
		imageBorde = new ImageIcon(this.getClass().getResource(
				"/solnerel/execution/gui/gifs/franja.gif"));
		imageIcono = new ImageIcon(this.getClass().getResource(
				"/solnerel/execution/gui/gifs/iconoExecution.gif"));

		this.control = control;
		// Gives viewGlovalResults a default results object to work on before the first
		// loadVersions replaces it.
		resultadosGlobales = new ComparationMutantResults();
		// initialize must run before the setModel calls below, because the lists and combo box are
		// only created inside it through the lazy getters; swapping the order would call setModel
		// on null fields.
		initialize();
		modeloVersions = new DefaultListModel();
		modeloDiedVersions = new DefaultListModel();
		modeloClasses = new DefaultComboBoxModel();
		modeloVersionsInExecution = new DefaultListModel();
		modeloCovered = new DefaultListModel();
		modeloEquivalent = new DefaultListModel();

		jlVersions.setModel(modeloVersions);
		jListDiedVersions.setModel(modeloDiedVersions);
		jListCoveredVersions.setModel(modeloCovered);
		jListEquivalentMutants.setModel(modeloEquivalent);
		jcbMainClass.setModel(modeloClasses);
		// Grouping happens after initialize for the same reason: the radio buttons only exist once
		// getJPanel has run.
		grupo = new ButtonGroup();
		grupo.add(jrbExecuteSelectedVersions);
		grupo.add(jrbFileWithTestCases);
		grupo.add(jRadioButtonCET);
		// mainWindow is only read later by listeners and dialogs, so assigning it after the layout
		// is built is enough.
		this.mainWindow = mainWindow;
		errors = new Hashtable<String, String>();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		
		// Row 5 carries four counter labels, one under each version list; they start empty and
		// loadVersions writes the totals into them.
		GridBagConstraints equivalentVersionsConstraints = new GridBagConstraints();
		equivalentVersionsConstraints.gridx = 6;
		equivalentVersionsConstraints.gridy = 5;
		jLequivalentVersions = new JLabel();
		jLequivalentVersions.setText("");
		
		
		GridBagConstraints diedVersionsConstraints = new GridBagConstraints();
		diedVersionsConstraints.gridx = 4;
		diedVersionsConstraints.gridwidth = 2;
		diedVersionsConstraints.gridy = 5;
		jLDiedVersions = new JLabel();
		jLDiedVersions.setText("");
		
		GridBagConstraints coveredVersionsConstraints = new GridBagConstraints();
		coveredVersionsConstraints.gridx = 2;
		coveredVersionsConstraints.gridwidth = 2;
		coveredVersionsConstraints.gridy = 5;
		jLCoveredVersions = new JLabel();
		jLCoveredVersions.setText("");
		
		GridBagConstraints aliveVersionsConstraints = new GridBagConstraints();
		aliveVersionsConstraints.gridx = 0;
		aliveVersionsConstraints.gridwidth = 2;
		aliveVersionsConstraints.gridy = 5;
		jLAliveVersions = new JLabel();
		jLAliveVersions.setText("");
		
		// Column 8 is the right-hand column: the Load button in row 0, the reset button in row 1,
		// the options panel from row 3 and this results button in row 9.
		GridBagConstraints resultsButtonConstraints = new GridBagConstraints();
		resultsButtonConstraints.fill = GridBagConstraints.NONE;
		resultsButtonConstraints.gridx = 8;
		resultsButtonConstraints.gridy = 9;
		resultsButtonConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints rtestsButtonConstraints = new GridBagConstraints();
		rtestsButtonConstraints.gridx = 8;
		rtestsButtonConstraints.anchor = GridBagConstraints.EAST;
		rtestsButtonConstraints.insets = new Insets(10, 10, 10, 10);
		rtestsButtonConstraints.gridy = 1;
		GridBagConstraints scrollPane4EVConstraints = new GridBagConstraints();
		scrollPane4EVConstraints.fill = GridBagConstraints.BOTH;
		scrollPane4EVConstraints.gridy = 4;
		scrollPane4EVConstraints.weightx = 0.0;
		scrollPane4EVConstraints.weighty = 0.0;
		scrollPane4EVConstraints.insets = new Insets(10, 10, 10, 10);
		scrollPane4EVConstraints.gridwidth = 2;
		scrollPane4EVConstraints.gridx = 6;
		GridBagConstraints scrollPane4CVConstraints = new GridBagConstraints();
		scrollPane4CVConstraints.fill = GridBagConstraints.BOTH;
		scrollPane4CVConstraints.gridy = 4;
		scrollPane4CVConstraints.weightx = 0.0;
		scrollPane4CVConstraints.weighty = 0.0;
		scrollPane4CVConstraints.gridwidth = 2;
		scrollPane4CVConstraints.insets = new Insets(10, 10, 10, 10);
		scrollPane4CVConstraints.gridx = 2;
		// Rows 2 to 4 repeat one pattern per list: a title in row 2, select and unselect buttons
		// in row 3 and the scrolling list in row 4, with alive at column 0, covered at 2, died at
		// 4 and equivalent at 6.
		GridBagConstraints coveredLabelConstraints = new GridBagConstraints();
		coveredLabelConstraints.gridx = 2;
		coveredLabelConstraints.gridwidth = 2;
		coveredLabelConstraints.gridy = 2;
		jLabel8CM = new JLabel();
		jLabel8CM.setText("Alive Covered versions");
		GridBagConstraints unselectCoveredConstraints = new GridBagConstraints();
		unselectCoveredConstraints.gridx = 3;
		unselectCoveredConstraints.ipadx = 0;
		unselectCoveredConstraints.insets = new Insets(5, 5, 5, 10);
		unselectCoveredConstraints.gridy = 3;
		GridBagConstraints selectCoveredConstraints = new GridBagConstraints();
		selectCoveredConstraints.gridx = 2;
		selectCoveredConstraints.insets = new Insets(5, 10, 5, 5);
		selectCoveredConstraints.gridy = 3;
		GridBagConstraints equivalentLabelConstraints = new GridBagConstraints();
		equivalentLabelConstraints.gridx = 6;
		equivalentLabelConstraints.gridy = 2;
		jLabel8EquivalentMutants = new JLabel();
		jLabel8EquivalentMutants.setText("Equivalent versions");
		GridBagConstraints checkBoxCAConstraints = new GridBagConstraints();
		checkBoxCAConstraints.gridx = 1;
		checkBoxCAConstraints.gridwidth = 4;
		checkBoxCAConstraints.gridy = 9;
		GridBagConstraints unusedConstraints = new GridBagConstraints();
		unusedConstraints.fill = GridBagConstraints.BOTH;
		unusedConstraints.gridy = 11;
		unusedConstraints.weightx = 1.0;
		unusedConstraints.weighty = 1.0;
		unusedConstraints.gridx = 0;
		GridBagConstraints unselectAllDiedConstraints = new GridBagConstraints();
		unselectAllDiedConstraints.gridx = 5;
		unselectAllDiedConstraints.insets = new Insets(5, 5, 5, 5);
		unselectAllDiedConstraints.ipadx = 0;
		unselectAllDiedConstraints.anchor = GridBagConstraints.WEST;
		unselectAllDiedConstraints.fill = GridBagConstraints.NONE;
		unselectAllDiedConstraints.gridy = 3;
		GridBagConstraints selectAllDiedConstraints = new GridBagConstraints();
		selectAllDiedConstraints.gridx = 4;
		selectAllDiedConstraints.insets = new Insets(5, 10, 5, 5);
		selectAllDiedConstraints.gridy = 3;
		GridBagConstraints unselectAllAliveConstraints = new GridBagConstraints();
		unselectAllAliveConstraints.gridx = 1;
		unselectAllAliveConstraints.insets = new Insets(5, 5, 5, 5);
		unselectAllAliveConstraints.anchor = GridBagConstraints.WEST;
		unselectAllAliveConstraints.ipadx = 0;
		unselectAllAliveConstraints.weighty = 0.0;
		unselectAllAliveConstraints.gridy = 3;
		GridBagConstraints selectAllAliveConstraints = new GridBagConstraints();
		selectAllAliveConstraints.gridx = 0;
		selectAllAliveConstraints.insets = new Insets(5, 10, 5, 5);
		selectAllAliveConstraints.anchor = GridBagConstraints.EAST;
		selectAllAliveConstraints.weightx = 0.0;
		selectAllAliveConstraints.gridy = 3;
		GridBagConstraints totalLabelConstraints = new GridBagConstraints();
		totalLabelConstraints.gridx = 0;
		totalLabelConstraints.gridwidth = 4;
		totalLabelConstraints.gridy = 6;
		jLabel7 = new JLabel();
		jLabel7.setText("Total versions results:");
		// The totals table spans seven columns in row 8, and ipady of 70 adds 70 pixels to its
		// minimum height so its single data row stays visible.
		GridBagConstraints totalTableConstraints = new GridBagConstraints();
		totalTableConstraints.fill = GridBagConstraints.BOTH;
		totalTableConstraints.gridy = 8;
		totalTableConstraints.weightx = 0.0;
		totalTableConstraints.weighty = 0.0;
		totalTableConstraints.gridwidth = 7;
		totalTableConstraints.ipady = 70;
		totalTableConstraints.insets = new Insets(10, 10, 10, 10);
		totalTableConstraints.gridx = 0;
		GridBagConstraints diedLabelConstraints = new GridBagConstraints();
		diedLabelConstraints.gridx = 4;
		diedLabelConstraints.gridwidth = 2;
		diedLabelConstraints.gridy = 2;
		jLabel6 = new JLabel();
		jLabel6.setText("Died versions");
		GridBagConstraints aliveLabelConstraints = new GridBagConstraints();
		aliveLabelConstraints.gridx = 0;
		aliveLabelConstraints.gridwidth = 2;
		aliveLabelConstraints.gridy = 2;
		jLabel1 = new JLabel();
		jLabel1.setText("Alive versions");
		GridBagConstraints diedScrollConstraints = new GridBagConstraints();
		diedScrollConstraints.fill = GridBagConstraints.BOTH;
		diedScrollConstraints.weighty = 0.0;
		diedScrollConstraints.gridx = 4;
		diedScrollConstraints.gridy = 4;
		diedScrollConstraints.insets = new Insets(10, 10, 10, 10);
		diedScrollConstraints.gridwidth = 2;
		diedScrollConstraints.weightx = 0.0;
		GridBagConstraints emptyLabelConstraints = new GridBagConstraints();
		emptyLabelConstraints.gridx = 0;
		emptyLabelConstraints.ipady = 70;
		emptyLabelConstraints.ipadx = 0;
		emptyLabelConstraints.gridwidth = 5;
		emptyLabelConstraints.gridy = 14;
		jLabel5 = new JLabel();
		jLabel5.setText("");
		GridBagConstraints consoleLabelConstraints = new GridBagConstraints();
		consoleLabelConstraints.insets = new Insets(2, 10, 2, 2);
		consoleLabelConstraints.gridx = 0;
		consoleLabelConstraints.gridy = 9;
		consoleLabelConstraints.ipadx = 0;
		consoleLabelConstraints.ipady = 0;
		consoleLabelConstraints.fill = GridBagConstraints.NONE;
		consoleLabelConstraints.gridwidth = 1;
		// The console spans all nine columns and three rows from row 10; its weighty of 1.0 hands
		// it most of the extra vertical space when the panel grows.
		GridBagConstraints consoleScrollConstraints = new GridBagConstraints();
		consoleScrollConstraints.fill = GridBagConstraints.BOTH;
		consoleScrollConstraints.gridwidth = 9;
		consoleScrollConstraints.gridx = 0;
		consoleScrollConstraints.gridy = 10;
		consoleScrollConstraints.ipadx = 0;
		consoleScrollConstraints.ipady = 0;
		consoleScrollConstraints.weightx = 0.5;
		consoleScrollConstraints.weighty = 1.0;
		consoleScrollConstraints.gridheight = 3;
		consoleScrollConstraints.insets = new Insets(10, 10, 10, 10);
		// The options panel spans rows 3 to 8 and fills vertically, so it stretches beside the
		// lists and the table.
		GridBagConstraints optionsPanelConstraints = new GridBagConstraints();
		optionsPanelConstraints.insets = new Insets(10, 10, 10, 10);
		optionsPanelConstraints.gridy = 3;
		optionsPanelConstraints.ipadx = 0;
		optionsPanelConstraints.gridheight = 6;
		optionsPanelConstraints.fill = GridBagConstraints.VERTICAL;
		optionsPanelConstraints.gridx = 8;
		// The alive list also has weighty 1.0, so rows 4 and 10 share the extra height between
		// them.
		GridBagConstraints availableVersionsScrollConstraints = new GridBagConstraints();
		availableVersionsScrollConstraints.fill = GridBagConstraints.BOTH;
		availableVersionsScrollConstraints.gridwidth = 2;
		availableVersionsScrollConstraints.gridx = 0;
		availableVersionsScrollConstraints.gridy = 4;
		availableVersionsScrollConstraints.ipadx = 0;
		availableVersionsScrollConstraints.ipady = 0;
		availableVersionsScrollConstraints.weightx = 0.0;
		availableVersionsScrollConstraints.weighty = 1.0;
		availableVersionsScrollConstraints.insets = new Insets(10, 10, 10, 10);
		GridBagConstraints availableVersionsLabelConstraints = new GridBagConstraints();
		availableVersionsLabelConstraints.insets = new Insets(10, 10, 10, 10);
		availableVersionsLabelConstraints.gridy = 1;
		availableVersionsLabelConstraints.ipadx = 0;
		availableVersionsLabelConstraints.ipady = 0;
		availableVersionsLabelConstraints.anchor = GridBagConstraints.CENTER;
		availableVersionsLabelConstraints.gridwidth = 2;
		availableVersionsLabelConstraints.gridx = 0;
		GridBagConstraints mainClassComboConstraints = new GridBagConstraints();
		mainClassComboConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainClassComboConstraints.gridwidth = 6;
		mainClassComboConstraints.gridx = 1;
		mainClassComboConstraints.gridy = 0;
		mainClassComboConstraints.ipadx = 0;
		mainClassComboConstraints.ipady = 0;
		mainClassComboConstraints.weightx = 0.0;
		mainClassComboConstraints.insets = new Insets(10, 10, 10, 10);
		GridBagConstraints mainClassLabelConstraints = new GridBagConstraints();
		mainClassLabelConstraints.insets = new Insets(0, 0, 0, 0);
		mainClassLabelConstraints.gridy = 0;
		mainClassLabelConstraints.ipadx = 0;
		mainClassLabelConstraints.ipady = 0;
		mainClassLabelConstraints.anchor = GridBagConstraints.CENTER;
		mainClassLabelConstraints.gridx = 0;
		GridBagConstraints loadButtonConstraints = new GridBagConstraints();
		loadButtonConstraints.insets = new Insets(10, 10, 10, 10);
		loadButtonConstraints.gridy = 0;
		loadButtonConstraints.ipadx = 0;
		loadButtonConstraints.ipady = 0;
		loadButtonConstraints.anchor = GridBagConstraints.EAST;
		loadButtonConstraints.gridx = 8;
		jLabel4 = new JLabel();
		jLabel4.setText("Console output");
		jLabel = new JLabel();
		jLabel.setText("Available versions");
		jLabel2 = new JLabel();
		jLabel2.setText("Main class:");
		// GridBagLayout positions each component by its constraints, so the add order below does
		// not change where anything appears; the fixed size is only a starting size that an
		// enclosing layout can replace.
		this.setSize(987, 570);
		this.setLayout(new GridBagLayout());
		this.setBackground(Color.white);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		
		this.add(getJbloadVersions(), loadButtonConstraints);
		this.add(jLabel2, mainClassLabelConstraints);
		this.add(getJcbMainClass(), mainClassComboConstraints);
		this.add(jLabel, availableVersionsLabelConstraints);
		this.add(getJScrollPane(), availableVersionsScrollConstraints);
		this.add(getJPanel(), optionsPanelConstraints);

		this.add(getJScrollPane1(), consoleScrollConstraints);
		this.add(jLabel4, consoleLabelConstraints);
		this.add(jLabel5, emptyLabelConstraints);
		this.add(getJScrollPane2(), diedScrollConstraints);
		this.add(jLabel1, aliveLabelConstraints);
		this.add(jLabel6, diedLabelConstraints);
		this.add(getJScrollPane3(), totalTableConstraints);
		this.add(jLabel7, totalLabelConstraints);
		this.add(getJButtonSelectAllAlive(), selectAllAliveConstraints);
		this.add(getJButtonDecselectAll(), unselectAllAliveConstraints);
		this.add(getJButtonSelectAllDied(), selectAllDiedConstraints);
		this.add(getJButtonAnselectAllDied(), unselectAllDiedConstraints);
		this.add(getJCheckBoxCA(), checkBoxCAConstraints);
		this.add(jLabel8EquivalentMutants, equivalentLabelConstraints);
		this.add(getJButtonSelectAllCobered(), selectCoveredConstraints);
		this.add(getJButtonUnselectAllCobered(), unselectCoveredConstraints);
		this.add(jLabel8CM, coveredLabelConstraints);
		this.add(getJScrollPane4CV(), scrollPane4CVConstraints);

		this.add(getJScrollPane4EV(), scrollPane4EVConstraints);

		this.add(getJButtonRTests(), rtestsButtonConstraints);
		this.add(getJButtonResults(), resultsButtonConstraints);
		this.add(jLAliveVersions, aliveVersionsConstraints);
		this.add(jLCoveredVersions, coveredVersionsConstraints);
		this.add(jLDiedVersions, diedVersionsConstraints);
		this.add(jLequivalentVersions, equivalentVersionsConstraints);
		
	

	}

	/**
	 * This method initializes jbloadVersions
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJbloadVersions() {
		// Each getter creates its component once and returns the same instance afterwards, so
		// initialize and later code can call it freely.
		if (jbloadVersions == null) {
			jbloadVersions = new JButton();
			jbloadVersions.setText("Load");

			jbloadVersions.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadVersions();
				}

			});
		}
		return jbloadVersions;
	}

	/**
	 * The result depends only on what is on disk: each subfolder of the version folder is
	 * classified again, and the counters, class list and totals table are rebuilt from that scan.
	 */
	protected void loadVersions() {
		String directorioDestino = control.getConfiguration().getVersionFolder();

		// The four version lists and the main classes are emptied first, so each reload replaces
		// their contents instead of adding duplicates.
		modeloClasses.removeAllElements();
		modeloDiedVersions.removeAllElements();
		modeloVersions.removeAllElements();
		modeloCovered.removeAllElements();
		modeloEquivalent.removeAllElements();
		// Load the available versions
		File carpeta = new File(directorioDestino);
		// File.list returns null when the path is missing or is not a directory, so both that case
		// and an empty folder show the message instead of scanning.
		String[] filesS = carpeta.list();
		
		if (filesS != null && filesS.length > 0) {
			// Leemos las versiones en la carpeta
			for (String fs : filesS) {
				File f = new File(directorioDestino + "/" + fs);
				// Only subdirectories whose names begin with "version" count; the original folder
				// and plain files are skipped here.
				if (f.isDirectory()
						&& f.getName().startsWith("version")) {
					// Entries are stored with a leading slash, for example folder version3 becomes
					// "/version3", and that exact string is what later calls join onto the version
					// folder path.
					String version = "/" + f.getName();
					// Markers are tested in a fixed order: equivalent wins over killed, killed
					// over covered, so a folder holding both killed and covered is listed only as
					// died.
					File f2 = new File(f.getAbsolutePath() + "/equivalent");
					if (f2.exists())
						modeloEquivalent.addElement(version);
					else {
						f2 = new File(f.getAbsolutePath() + "/killed");
						if (f2.exists())
							modeloDiedVersions.addElement(version);
						else {
							f2 = new File(f.getAbsolutePath() + "/covered");
							if (f2.exists())
								modeloCovered.addElement(version);
							else
								modeloVersions.addElement(version);
						}
					}
				}

			}
			// The main class choices come from the original folder, which is scanned even when no
			// version folders were found among the entries.
			loadClasses(directorioDestino + "/original");
			// The results object is built from the control's generated mutant results and the
			// version folder, then fillTable shows its percentages.
			resultadosGlobales = new ComparationMutantResults(control.getGeneratedMutantsResults(), control.getConfiguration().getVersionFolder());
			fillTable();
		} else {
			JOptionPane.showMessageDialog(this, "No folders found on " + directorioDestino);

		}
		// The counters are refreshed on both branches; after the failure message they read zero
		// because the models were cleared above.
		jLAliveVersions.setText("Total alive versions: "+modeloVersions.getSize()); 
		jLCoveredVersions.setText("Total covered versions: "+modeloCovered.getSize()); 
		jLDiedVersions.setText("Total died versions: "+modeloDiedVersions.getSize()); 
		jLequivalentVersions.setText("Total equivalent versions: "+modeloEquivalent.getSize()); 

	}

	private void loadClasses(String folder) {
		// String.replace collapses each pair of slashes in one left-to-right pass, so "a//b"
		// becomes "a/b" while "a///b" becomes "a//b".
		folder = folder.replace("//", "/");
		// We load the class of the original version
		Vector<String> classes = new Vector<String>();
		// The class paths are appended to the combo model in the order Filtro.getFiles returns
		// them, each with the same slash collapsing.
		classes = Filtro.getFiles(folder, ".class");
		for (String className : classes) {
			className = className.replace("//", "/");
			modeloClasses.addElement(className);
		}
	}

	/**
	 * This method initializes jcbMainClass
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJcbMainClass() {
		if (jcbMainClass == null) {
			jcbMainClass = new JComboBox();
			jcbMainClass.setBackground(Color.white);
		}
		return jcbMainClass;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			// With four int arguments this is RGB (1,1,1) at alpha 0, a fully transparent colour,
			// so the viewport's own background is not painted over.
			Color c = new Color(1, 1, 1, 0);
			jScrollPane.setBackground(c);
			jScrollPane.setViewportView(getJlVersions());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jlVersions
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJlVersions() {
		if (jlVersions == null) {
			jlVersions = new JList();
			// Mixing ints with a float cast makes Java pick the float constructor, so each channel
			// is 1.0 (white) and alpha is 0.9, a slightly see-through white.
			Color c = new Color(1, 1, 1, (float) 0.9);
			jlVersions.setBackground(c);
			jlVersions.addMouseListener(new MouseAdapter() {

				// A double click opens the source comparison for the selected version; with no
				// selection getSelectedValue gives null, which showSourceCode ignores.
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2)
						showSourceCode((String) jlVersions.getSelectedValue());

				}

			});

		}
		return jlVersions;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// The options sub-panel stacks the title in row 0 and the three mode radio buttons in rows
		// 1 to 3, then puts a label in column 0 beside each of three buttons in rows 4 to 6:
		// execute original, execute mutants and view results.
		if (jPanel == null) {
			GridBagConstraints viewExeButtonConstraints = new GridBagConstraints();
			viewExeButtonConstraints.gridx = 1;
			viewExeButtonConstraints.insets = new Insets(5, 5, 5, 5);
			viewExeButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			viewExeButtonConstraints.gridy = 6;
			GridBagConstraints tercerLabelConstraints = new GridBagConstraints();
			tercerLabelConstraints.gridx = 0;
			tercerLabelConstraints.insets = new Insets(5, 5, 5, 5);
			tercerLabelConstraints.gridy = 6;
			jLabel8tercero = new JLabel();
			jLabel8tercero.setText("3∫");
			GridBagConstraints segundoLabelConstraints = new GridBagConstraints();
			segundoLabelConstraints.gridx = 0;
			segundoLabelConstraints.insets = new Insets(5, 5, 5, 5);
			segundoLabelConstraints.gridy = 5;
			jLabel8segundo = new JLabel();
			jLabel8segundo.setText("2∫");
			GridBagConstraints primeroLabelConstraints = new GridBagConstraints();
			primeroLabelConstraints.gridx = 0;
			primeroLabelConstraints.insets = new Insets(5, 5, 5, 5);
			primeroLabelConstraints.gridy = 4;
			jLabel8Primero = new JLabel();
			jLabel8Primero.setText("1∫");
			GridBagConstraints executeOriginalConstraints = new GridBagConstraints();
			executeOriginalConstraints.gridx = 1;
			executeOriginalConstraints.insets = new Insets(5, 5, 5, 5);
			executeOriginalConstraints.fill = GridBagConstraints.HORIZONTAL;
			executeOriginalConstraints.gridy = 4;
			GridBagConstraints radioCETConstraints = new GridBagConstraints();
			radioCETConstraints.gridx = 0;
			radioCETConstraints.anchor = GridBagConstraints.CENTER;
			radioCETConstraints.insets = new Insets(5, 5, 5, 5);
			radioCETConstraints.fill = GridBagConstraints.NONE;
			radioCETConstraints.ipadx = 86;
			radioCETConstraints.gridwidth = 2;
			radioCETConstraints.gridy = 3;
			GridBagConstraints executeButtonConstraints = new GridBagConstraints();
			executeButtonConstraints.insets = new Insets(5, 5, 5, 5);
			executeButtonConstraints.gridy = 5;
			executeButtonConstraints.ipadx = 61;
			executeButtonConstraints.ipady = 1;
			executeButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			executeButtonConstraints.gridx = 1;
			GridBagConstraints optionsTitleConstraints = new GridBagConstraints();
			optionsTitleConstraints.insets = new Insets(10, 10, 10, 10);
			optionsTitleConstraints.gridy = 0;
			optionsTitleConstraints.ipadx = 81;
			optionsTitleConstraints.ipady = 4;
			optionsTitleConstraints.gridwidth = 2;
			optionsTitleConstraints.gridx = 0;
			GridBagConstraints testCaseFileConstraints = new GridBagConstraints();
			testCaseFileConstraints.insets = new Insets(5, 5, 5, 5);
			testCaseFileConstraints.gridy = 2;
			testCaseFileConstraints.ipadx = 86;
			testCaseFileConstraints.ipady = -3;
			testCaseFileConstraints.gridwidth = 2;
			testCaseFileConstraints.gridx = 0;
			GridBagConstraints selectedVersionsConstraints = new GridBagConstraints();
			selectedVersionsConstraints.insets = new Insets(5, 5, 5, 5);
			selectedVersionsConstraints.gridy = 1;
			selectedVersionsConstraints.ipadx = 60;
			selectedVersionsConstraints.ipady = -6;
			selectedVersionsConstraints.gridwidth = 2;
			selectedVersionsConstraints.gridx = 0;
			jLabel3 = new JLabel();
			jLabel3.setText("Execution options:");
			jLabel3.setFont(new Font("Dialog", Font.BOLD, 12));
			
			
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBorder(BorderFactory
					.createLineBorder(Color.gray, 1));
			jPanel.setBackground(Color.white);
			// The preferred size is fixed at 214 by 218 pixels; the outer constraints stretch it
			// vertically only.
			jPanel.setPreferredSize(new Dimension(214, 218));
			jPanel.add(getJrbExecuteSelectedVersions(), selectedVersionsConstraints);
			jPanel.add(getJrbFileWithTestCases(), testCaseFileConstraints);
			jPanel.add(jLabel3, optionsTitleConstraints);
			jPanel.add(getJbExecute(), executeButtonConstraints);
			jPanel.add(getJRadioButtonCET(), radioCETConstraints);
			jPanel.add(getJButtonExecuteOriginal(), executeOriginalConstraints);
			jPanel.add(jLabel8Primero, primeroLabelConstraints);
			jPanel.add(jLabel8segundo, segundoLabelConstraints);
			jPanel.add(jLabel8tercero, tercerLabelConstraints);
			jPanel.add(getJButtonViewEXE(), viewExeButtonConstraints);
		}
		return jPanel;
	}

	/**
	 * This method initializes jrbExecuteSelectedVersions
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJrbExecuteSelectedVersions() {
		if (jrbExecuteSelectedVersions == null) {
			jrbExecuteSelectedVersions = new JRadioButton();
			jrbExecuteSelectedVersions.setText("Selected versions");
			jrbExecuteSelectedVersions.setBackground(Color.white);
			jrbExecuteSelectedVersions.setSelected(false);
		}
		return jrbExecuteSelectedVersions;
	}

	/**
	 * This method initializes jrbFileWithTestCases
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJrbFileWithTestCases() {
		if (jrbFileWithTestCases == null) {
			jrbFileWithTestCases = new JRadioButton();
			jrbFileWithTestCases.setText("Test case file");
			// The test case file mode starts selected, so Execute goes to executeTests until the
			// user or a set...Selection call picks another mode.
			jrbFileWithTestCases.setSelected(true);
			jrbFileWithTestCases.setBackground(Color.white);
		}
		return jrbFileWithTestCases;
	}

	/**
	 * This method initializes jbExecute
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJbExecute() {
		if (jbExecute == null) {
			jbExecute = new JButton();
			jbExecute.setText("Execute Mutants");
			jbExecute.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					execute();
				}

			});
		}
		return jbExecute;
	}

	/**
	 * Gathers the selected versions, then runs them with the main class, with chosen test cases,
	 * or with captured tests, depending on which radio button is selected.
	 */
	protected void execute() {
		String[] slectedVersions = getSelectedVersions();
		if (jrbExecuteSelectedVersions.isSelected()) {
			// Only the main class mode needs a class; getMainClass returns null when the combo is
			// empty, for example before the first load.
			if (getMainClass() == null) {
				JOptionPane.showMessageDialog(this,
						"Select the main class");
				return;
			}
			executeVersions(slectedVersions);
		} else if (jrbFileWithTestCases.isSelected()) {
			executeTests(slectedVersions);
		} else if (jRadioButtonCET.isSelected()) {
			executeCaptured(slectedVersions);
		}

	}

	/**
	 * Concatenates the selections of the died, covered and alive lists in that order; equivalent
	 * versions cannot be selected for a run. With 2 died, 1 covered and 3 alive selected the array
	 * has 6 entries: died at 0 and 1, covered at 2, and alive from j = 3 to 5.
	 */
	private String[] getSelectedVersions() {
		Object[] versions = jlVersions.getSelectedValues();
		Object[] versionsDied = jListDiedVersions.getSelectedValues();
		Object[] versionsCovered= jListCoveredVersions.getSelectedValues();
		String[] sversions = new String[versions.length + versionsDied.length+versionsCovered.length];
		for (int i = 0; i < versionsDied.length; i++)
			sversions[i] = versionsDied[i].toString();
		for (int i = 0; i < versionsCovered.length; i++)
			sversions[i + versionsDied.length] = versionsCovered[i].toString();
		int j=versionsDied.length+versionsCovered.length;
		for (int i = 0; i < versions.length; i++)
			sversions[i + j] = versions[i].toString();
		return sversions;
	}

	/**
	 * Opens the result file of the latest testing run modally, then reloads the version folder so
	 * versions the run marked move to their new lists.
	 */
	private void showResults() {
		JDResultsShower rs = new JDResultsShower(mainWindow, control,
				control.getTestingExecutionResults().getResultFile());
		rs.setModal(true);
		rs.setVisible(true);
		loadVersions();
	}

	/**
	 * Asks for confirmation, lets the user pick captured suites, runs them against the selected
	 * versions in a modal progress dialog and then shows the results.
	 */
	private void executeCaptured(String[] sversions) {
		if (sversions.length == 0) {

			JOptionPane.showMessageDialog(this,
					"There are no versions selected");
			return;
		}
			int continuar=JOptionPane.showConfirmDialog(this, "During the execution of captured tests, you must not move the mouse or press any key of the keyboard because the process can fail and can produce damage in your system","Do you want to continue?",JOptionPane.OK_CANCEL_OPTION);
			if(continuar==JOptionPane.OK_OPTION){
			// The JUnit option is disabled in the selection dialog because captured tests go only
			// through the captured-test monitor.
			TestSystem ts = control.getCapturedTests();
			JDialogSelectTests jdst = new JDialogSelectTests(mainWindow, ts,
					control, true, false);
			jdst.getJchExecuteOnJUnit().setEnabled(false);
			jdst.setModal(true);
			jdst.setVisible(true);
			// A cancelled dialog or an empty selection of suites ends the run with nothing
			// executed and the lists left as they were.
			if (jdst.isCancel())
				return;
			ts = jdst.getTestsSelected();
			if (ts.getTestSuites().size() == 0)
				return;
			int stile = jdst.getStile();

			ProcessMonitorCapturedTests pmt = new ProcessMonitorCapturedTests(
					mainWindow.getOwner(), sversions, control, ts, stile, jCheckBoxCA.isSelected(), false);

			// execute is called before setVisible because a modal setVisible(true) blocks until
			// the dialog closes, so work started after it would only begin once the dialog was
			// gone.
			pmt.execute();
			pmt.setModal(true);
			pmt.setVisible(true);

			showResults();
		}
	}

	/**
	 * Lets the user pick test suites, optionally runs them under JUnit on the original first, and
	 * then runs them against the selected versions.
	 */
	private void executeTests(String[] sversions) {
		if (sversions.length == 0) {

			JOptionPane.showMessageDialog(this,
					"There are no versions selected");
			return;
		}
		TestSystem ts = control.getTestCases();
		JDialogSelectTests jdst = new JDialogSelectTests(mainWindow, ts,
				control, true, false);
		jdst.setModal(true);
		jdst.setVisible(true);
		if (jdst.isCancel())
			return;

		ts = jdst.getTestsSelected();
		if (ts.getTestSuites().size() == 0)
			return;
		// Execute on jUnit the selected test cases
		JDConsolaForJUnit consola = null;
		boolean executeVersions = true;
		String testSuites = "";
		// When JUnit is chosen the suite names are joined with a trailing space each, for example
		// suites A and B give "A B ", and passed as arguments to junit.textui.TestRunner run on
		// the original.
		if (jdst.executeJUnit()) {
			consola = new JDConsolaForJUnit(mainWindow, "/original",
					"junit.textui.TestRunner", control);
			for (TestSuite t : ts.getTestSuites())
				testSuites = testSuites + t.getName() + " ";
			consola.setArguments(testSuites);
			consola.setModal(true);
			consola.setVisible(true);
			// If the JUnit console reports that versions should not be executed, the mutant run
			// and the results dialog are both skipped.
			if (!consola.executeVersions())
					executeVersions = false;
		}
		if (executeVersions) {

			int stile = jdst.getStile();

			ProcessMonitorTesting pmt = new ProcessMonitorTesting(
					mainWindow.getOwner(), sversions, control, ts, stile, jCheckBoxCA.isSelected(), false);

			pmt.execute();
			pmt.setModal(true);
			pmt.setVisible(true);

			showResults();
		}
	}

	/**
	 * Opens one non-modal console per selected version, so all of them run side by side with the
	 * same main class.
	 */
	private void executeVersions(String[] sversions) {
		if (sversions.length == 0) {

			JOptionPane.showMessageDialog(this,
					"There are no versions selected");
			return;
		}
		String mainClass = getMainClass();
		for (String s : sversions) {
			JDConsola jdc = new JDConsola(mainWindow, s, mainClass, control);
			jdc.setVisible(true);
		}

	}

	/**
	 * Returns the text of the combo's selected class path, or null when nothing is selected.
	 */
	private String getMainClass() {
		Object result = null;
		result = jcbMainClass.getSelectedItem();
		if (result == null)
			return null;
		else
			return result.toString();

	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			Color c = new Color(1, 1, 1, 0);
			jScrollPane1.setBackground(c);
			jScrollPane1.setViewportView(getJTextAreaConsola());
		}
		return jScrollPane1;
	}

	/**
	 * This is a message shower when the user has requested the exception window. The error message is stored in a hashtable with turn key.
	 */
	protected void showError() {
		// An index of -1 means no row is selected, so no message is shown; a version with no
		// stored error shows a null message.
		int index = jlVersionsInExecution.getSelectedIndex();
		if (index == -1)
			return;
		String version = jlVersionsInExecution.getSelectedValue().toString();
		String textoError = errors.get(version);
		JOptionPane.showMessageDialog(mainWindow, textoError);
	}

	public String getClassPath() {
		return mainWindow.getClassPath();
	}

	/**
	 * super.paintComponent fills the opaque white background first, then three images are drawn on
	 * top of it: a background picture, a full-width strip along the bottom edge and a 100-pixel
	 * icon.
	 */
	public void paintComponent(Graphics g) {
		Dimension t = getSize();
		this.setBackground(Color.WHITE);
		int ancho = image.getIconWidth();
		int alto = image.getIconHeight();
		int anchoPanel = (int) t.getWidth();
		int altoPanel = (int) t.getHeight();

		int altoImage2 = imageBorde.getIconHeight();
		int anchoImage2 = imageBorde.getIconWidth();
		int altoIcono = imageIcono.getIconHeight();
		int anchoIcono = imageIcono.getIconWidth();
		setOpaque(true);
		super.paintComponent(g);
		// The first image's top is panelHeight - imageHeight + 350 and its height imageHeight -
		// 350, so its bottom edge always lands on the panel's bottom; a 570-pixel panel with a
		// 600-pixel image gives top 320 and height 250.
		g.drawImage(image.getImage(), 0, altoPanel - alto + 350, ancho - 250,
				alto - 350, null);// 1 imagen
		g.drawImage(imageBorde.getImage(), 0, altoPanel - altoImage2,
				anchoPanel, altoImage2, null);
		// The icon is drawn at width - 110 and height - 104 in a 100 by 100 box, leaving a
		// 10-pixel gap on the right and 4 pixels at the bottom.
		g.drawImage(imageIcono.getImage(), anchoPanel - 110, altoPanel - 104,
				100, 100, null);

	}

	/**
	 * This method initializes jButtonResults
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonResults() {
		if (jButtonResults == null) {
			jButtonResults = new JButton();
			jButtonResults.setText("View Previous Execution Results");
			jButtonResults.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					viewResults();
				}
			});
		}
		return jButtonResults;
	}

	/**
	 * Lets the user pick a stored result file and shows it; with no file picked nothing opens, and
	 * unlike showResults the version lists are not reloaded.
	 */
	public void viewResults() {
		JDExecutionResultsSelector jd = new JDExecutionResultsSelector(
				mainWindow, control);
		jd.setModal(true);
		jd.setVisible(true);
		File f = jd.getSelectedFile();
		if (f != null) {
			JDResultsShower rs = new JDResultsShower(mainWindow, control, f);
			rs.setModal(true);
			rs.setVisible(true);
		}

	}

	/**
	 * This method initializes jRadioButtonCET
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonCET() {
		if (jRadioButtonCET == null) {
			jRadioButtonCET = new JRadioButton();
			jRadioButtonCET.setText("Captured test");
			jRadioButtonCET.setBackground(Color.white);
		}
		return jRadioButtonCET;
	}
	/**
	 * Opens the source comparison for version v, telling it whether the equivalent marker exists,
	 * then records the user's verdict through the control. Because v starts with a slash, version
	 * "/version3" gives the path folder + "/" + "/version3" + "/equivalent".
	 */
	public void showSourceCode(String v) {
		if(v!=null){
			File f=new File(control.getConfiguration().getVersionFolder()+"/"+v+"/equivalent");
			JDSourceComparator jscc=new  JDSourceComparator(mainWindow, control, v, f.exists());
			jscc.setModal(true);
			jscc.setVisible(true);
			boolean equivalent=jscc.isEquivalent();
			// After the modal dialog closes, the verdict adds or removes the equivalent mutant,
			// and the reload below moves the version into or out of the equivalent list.
			if(equivalent)
				control.addEquivalentMutant(v);
			else
				control.removeEquivalentMutant(v);
			loadVersions();
		}
	}

	/**
	 * This method initializes jScrollPane2
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane2() {
		if (jScrollPane2 == null) {
			jScrollPane2 = new JScrollPane();
			Color c = new Color(1, 1, 1, 0);
			jScrollPane2.setBackground(c);
			jScrollPane2.setViewportView(getJListDiedVersions());
		}
		return jScrollPane2;
	}

	/**
	 * This method initializes jListDiedVersions
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJListDiedVersions() {
		if (jListDiedVersions == null) {
			jListDiedVersions = new JList();
			Color c = new Color(1, 1, 1, (float) 0.9);
			jListDiedVersions.setBackground(c);
			jListDiedVersions.addMouseListener(new MouseAdapter() {

				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2)
						showSourceCode((String)jListDiedVersions.getSelectedValue());

				}

			});
		}
		return jListDiedVersions;
	}


	/**
	 * This method initializes jScrollPane3	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane3() {
		if (jScrollPane3 == null) {
			jScrollPane3 = new JScrollPane();
			jScrollPane3.setViewportView(getJTableTotalVersions());
		}
		return jScrollPane3;
	}

	/**
	 * This method initializes jTableTotalVersions	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableTotalVersions() {
		if (jTableTotalVersions == null) {
			jTableTotalVersions = new JTable();
			jTableTotalVersions.setBackground(Color.white);

		}
		return jTableTotalVersions;
	}
	/**
	 * getPorcentajes supplies column names in row 0 and values in row 1, so the table always shows
	 * a single data row; it is only called from loadVersions after a successful scan.
	 */
	public void fillTable(){
		String[][] datos =resultadosGlobales.getPorcentajes();
		String[][] data={datos[1]};
		String[] columnNames=datos[0];
		DefaultTableModel tmModel = new DefaultTableModel (data,columnNames);
		jTableTotalVersions.setModel(tmModel);
	}

	/**
	 * This method initializes jButtonSelectAllAlive	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonSelectAllAlive() {
		if (jButtonSelectAllAlive == null) {
			jButtonSelectAllAlive = new JButton();
			jButtonSelectAllAlive.setText("Select all");
			jButtonSelectAllAlive.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					selectAllAlive();
				}
			});
		}
		return jButtonSelectAllAlive;
	}
	/**
	 * This method initializes jButtonDecselectAll	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonDecselectAll() {
		if (jButtonDecselectAll == null) {
			jButtonDecselectAll = new JButton();
			jButtonDecselectAll.setText("Unselect all");
			jButtonDecselectAll.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					unselectAllAlive();
				}
			});
		}
		return jButtonDecselectAll;
	}

	/**
	 * This method initializes jButtonSelectAllDied	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonSelectAllDied() {
		if (jButtonSelectAllDied == null) {
			jButtonSelectAllDied = new JButton();
			jButtonSelectAllDied.setText("Select all");
			jButtonSelectAllDied.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					selectAllDie();
				}
			});
		}
		return jButtonSelectAllDied;
	}

	/**
	 * This method initializes jButtonAnselectAllDied	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAnselectAllDied() {
		if (jButtonAnselectAllDied == null) {
			jButtonAnselectAllDied = new JButton();
			jButtonAnselectAllDied.setText("Unselect all");
			jButtonAnselectAllDied.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					unselectAllDie();
				}
			});
		}
		return jButtonAnselectAllDied;
	}
	/**
	 * Selects every row by passing the indices 0 to size - 1; a list of 3 gives {0, 1, 2} and an
	 * empty list gives an empty array, which leaves nothing selected.
	 */
	public void selectAllAlive(){
		int s=modeloVersions.getSize();
		int[] ai = new int[s];
		for(int i=0;i<s;i++){
			ai[i]=i;
		}
		jlVersions.setSelectedIndices(ai);
	}

	public void unselectAllAlive(){
		// An empty index array clears the whole selection.
		jlVersions.setSelectedIndices(new int[]{});
	}



	/**
	 * Same pattern as selectAllAlive, applied to the died list.
	 */
	public void selectAllDie(){
		int s=modeloDiedVersions.getSize();
		int[] ai = new int[s];
		for(int i=0;i<s;i++){
			ai[i]=i;
		}
		jListDiedVersions.setSelectedIndices(ai);
	}

	public void unselectAllDie(){
		jListDiedVersions.setSelectedIndices(new int[]{});
	}
	/**
	 * Same pattern again for the covered list; the equivalent list has no select-all buttons.
	 */
	public void selectAllCovered(){
		int s=modeloCovered.getSize();
		int[] ai = new int[s];
		for(int i=0;i<s;i++){
			ai[i]=i;
		}
		jListCoveredVersions.setSelectedIndices(ai);
	}

	public void unselectAllCovered(){
		jListCoveredVersions.setSelectedIndices(new int[]{});
	}
	/**
	 * Appends one line to the console text area. The method is synchronized on this panel, and
	 * notifyAll at the end wakes any thread waiting on the panel's monitor.
	 */
	public synchronized void writeString(String s){
		int length = this.getJTextAreaConsola().getText().length();
		String text = this.getJTextAreaConsola().getText();
		// Drop the oldest output once the console grows too large
		if (length >= 50000){
			// Once the text reaches 50000 characters the first 40000 are dropped, so a
			// 50000-character console keeps its last 10000 before the new line is added.
			text = text.substring(40000);
		}
		text += s + "\n";
		this.getJTextAreaConsola().setText(text);
		// The text always ends with the appended newline, so length - 1 puts the caret just before
		// it, which scrolls the area to the last line.
		this.getJTextAreaConsola().setCaretPosition(text.length() - 1);
		this.notifyAll();
	}
	/**
	 * This method initializes jTextAreaConsola	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextAreaConsola() {
		if (jTextAreaConsola == null) {
			jTextAreaConsola = new JTextArea();
		}

		return jTextAreaConsola;
	}

	/**
	 * This method initializes jCheckBoxCA	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxCA() {
		if (jCheckBoxCA == null) {
			jCheckBoxCA = new JCheckBox();
			// Its state is passed to both the testing and captured-test monitors as their console
			// flag; it starts unchecked.
			jCheckBoxCA.setText("Console activate");
			jCheckBoxCA.setSelected(false);
			jCheckBoxCA.setBackground(Color.white);
		}
		return jCheckBoxCA;
	}

	/**
	 * This method initializes jButtonSelectAllCobered	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonSelectAllCobered() {
		if (jButtonSelectAllCobered == null) {
			jButtonSelectAllCobered = new JButton();
			jButtonSelectAllCobered.setText("Select All");
			jButtonSelectAllCobered.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					selectAllCovered();
				}
			});
		}
		return jButtonSelectAllCobered;
	}

	/**
	 * This method initializes jButtonUnselectAllCobered	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonUnselectAllCobered() {
		if (jButtonUnselectAllCobered == null) {
			jButtonUnselectAllCobered = new JButton();
			jButtonUnselectAllCobered.setText("Unselect All");
			jButtonUnselectAllCobered.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					unselectAllCovered();
				}
			});
		}
		return jButtonUnselectAllCobered;
	}

	/**
	 * This method initializes jScrollPane4CV	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane4CV() {
		if (jScrollPane4CV == null) {
			jScrollPane4CV = new JScrollPane();
			jScrollPane4CV.setViewportView(getJListCoveredVersions());
		}
		return jScrollPane4CV;
	}

	/**
	 * This method initializes jScrollPane4EV	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane4EV() {
		if (jScrollPane4EV == null) {
			jScrollPane4EV = new JScrollPane();
			jScrollPane4EV.setViewportView(getJListEquivalentMutants());
		}
		return jScrollPane4EV;
	}

	/**
	 * This method initializes jListCoveredVersions	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListCoveredVersions() {
		if (jListCoveredVersions == null) {
			jListCoveredVersions = new JList();
			Color c = new Color(1, 1, 1, (float) 0.9);
			jListCoveredVersions.setBackground(c);
			jListCoveredVersions.addMouseListener(new MouseAdapter() {

				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2)
						showSourceCode((String)jListCoveredVersions.getSelectedValue());

				}

			});
		}
		return jListCoveredVersions;
	}



	/**
	 * This method initializes jListEquivalentMutants	
	 * 	
	 * @return javax.swing.JList	
	 */
	private JList getJListEquivalentMutants() {
		if (jListEquivalentMutants == null) {
			jListEquivalentMutants = new JList();
			Color c = new Color(1, 1, 1, (float) 0.9);
			jListEquivalentMutants.setBackground(c);
			jListEquivalentMutants.addMouseListener(new MouseAdapter() {

				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2)
						showSourceCode((String)jListEquivalentMutants.getSelectedValue());

				}

			});
		}
		return jListEquivalentMutants;
	}

	/**
	 * This method initializes jButtonRTests	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonRTests() {
		if (jButtonRTests == null) {
			jButtonRTests = new JButton();
			jButtonRTests.setText("Reset Test Cases");
			jButtonRTests.setToolTipText("If a test case have changed, you can remove all the stored information of the execution of that test case.");
			jButtonRTests.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {


					resetTests();
				}
			});
		}
		return jButtonRTests;
	}

	/**
	 * This method initializes jButtonExecuteOriginal	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonExecuteOriginal() {
		if (jButtonExecuteOriginal == null) {
			jButtonExecuteOriginal = new JButton();
			jButtonExecuteOriginal.setText("Execute original");
			jButtonExecuteOriginal.setToolTipText("Execute the original the first time after the mutant generation, when the execution configuration has changed or when the test suite has changed.");
			jButtonExecuteOriginal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					executeOriginal();
				}
			});
		}
		return jButtonExecuteOriginal;
	}
	/**
	 * Appends every captured suite to the test-case system so one dialog lists both kinds, then
	 * resets the stored execution data for the suites the user picks and reloads the lists.
	 */
	public void resetTests(){
		TestSystem ts = control.getTestCases();
		TestSystem ct=control.getCapturedTests();
		for(TestSuite tsuite:ct.getTestSuites())
			ts.addTestSuite(tsuite);
		JDialogSelectTests jdst = new JDialogSelectTests(mainWindow, ts, control,
				false, false);
		jdst.setModal(true);
		jdst.setVisible(true);
		// Cancelling, or choosing no suites, leaves all stored execution information untouched.
		if (jdst.isCancel())
			return;

		ts = jdst.getTestsSelected();
		if (ts.getTestSuites().size() == 0)
			return;
		control.resetTestCases(ts);
		loadVersions();

	}
	/**
	 * Mirrors execute but always targets the single "/original" version, so no selection check is
	 * needed; only the main class mode still requires a class.
	 */
	public void executeOriginal(){
		String[] slectedVersions = {"/original"};
		if (jrbExecuteSelectedVersions.isSelected()) {
			if (getMainClass() == null) {
				JOptionPane.showMessageDialog(this,
						"Select the main class");
				return;
			}
			executeVersionsOriginal();
		} else if (jrbFileWithTestCases.isSelected()) {
			executeTestsOriginal();
		} else if (jRadioButtonCET.isSelected()) {
			executeCapturedOriginal();
		}

	}
	/**
	 * Same flow as executeCaptured, but passing true to both the selection dialog and the monitor,
	 * and without showResults, so the lists are not reloaded afterwards.
	 */
	private void executeCapturedOriginal() {
		String[] sversions = {"/original"};
		int continuar=JOptionPane.showConfirmDialog(this, "During the execution of captured tests, you must not move the mouse or press any key of the keyboard because the process can fail and can produce damage in your system","Do you want to continue?",JOptionPane.OK_CANCEL_OPTION);
		if(continuar==JOptionPane.OK_OPTION){
		TestSystem ts = control.getCapturedTests();
		JDialogSelectTests jdst = new JDialogSelectTests(mainWindow, ts,
				control, true, true);
		jdst.getJchExecuteOnJUnit().setEnabled(false);
		jdst.setModal(true);
		jdst.setVisible(true);
		if (jdst.isCancel())
			return;
		ts = jdst.getTestsSelected();
		if (ts.getTestSuites().size() == 0)
			return;
		int stile = jdst.getStile();

		ProcessMonitorCapturedTests pmt = new ProcessMonitorCapturedTests(
				mainWindow.getOwner(), sversions, control, ts, stile, jCheckBoxCA.isSelected(), true);

		pmt.execute();
		pmt.setModal(true);
		pmt.setVisible(true);

	}
	}

	/**
	 * Same flow as executeTests, limited to the original version, with true passed as the last
	 * argument of the dialog and the monitor.
	 */
	private void executeTestsOriginal() {
		String[] sversions = {"/original"};
		TestSystem ts = control.getTestCases();
		JDialogSelectTests jdst = new JDialogSelectTests(mainWindow, ts,
				control, true, true);
		jdst.setModal(true);
		jdst.setVisible(true);
		if (jdst.isCancel())
			return;

		ts = jdst.getTestsSelected();
		if (ts.getTestSuites().size() == 0)
			return;
		// Execute on jUnit the selected test cases
		JDConsolaForJUnit consola = null;
		boolean executeVersions = true;
		String testSuites = "";
		// The optional JUnit pre-run uses the same space-joined suite names, and a negative answer
		// from its console skips the monitored run.
		if (jdst.executeJUnit()) {
			consola = new JDConsolaForJUnit(mainWindow, "/original",
					"junit.textui.TestRunner", control);
			for (TestSuite t : ts.getTestSuites())
				testSuites = testSuites + t.getName() + " ";
			consola.setArguments(testSuites);
			consola.setModal(true);
			consola.setVisible(true);
			if (!consola.executeVersions())
					executeVersions = false;
		}
		if (executeVersions) {

			int stile = jdst.getStile();

			ProcessMonitorTesting pmt = new ProcessMonitorTesting(
					mainWindow.getOwner(), sversions, control, ts, stile, jCheckBoxCA.isSelected(), true);

			pmt.execute();
			pmt.setModal(true);
			pmt.setVisible(true);

		}
	}

	/**
	 * Runs the original in one non-modal console with the chosen main class; executeOriginal has
	 * already checked that one is selected.
	 */
	private void executeVersionsOriginal() {
		String mainClass = getMainClass();
		JDConsola jdc = new JDConsola(mainWindow, "/original", mainClass, control);
		jdc.setVisible(true);
	}

	/**
	 * This method initializes jButtonViewEXE	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonViewEXE() {
		if (jButtonViewEXE == null) {
			jButtonViewEXE = new JButton();
			jButtonViewEXE.setText("View Results");
			jButtonViewEXE.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					viewGlovalResults();
				}
			});
		}
		return jButtonViewEXE;
	}
	/**
	 * Writes results_globales.txt in the version folder from the current global results and the
	 * test system matching the selected mode, then shows that file; in main class mode nothing
	 * happens.
	 */
	public void viewGlovalResults(){
		if(getJRadioButtonCET().isSelected()){			
			// The results object is the one built by the last loadVersions, or the default one if
			// no load has happened yet.
			this.resultadosGlobales.writeGlobalResults(control.getConfiguration().getVersionFolder()+"/results_globales.txt", control.getCapturedTests());
			JDResultsShower rs = new JDResultsShower(mainWindow, control, resultadosGlobales.getResultFile());
			rs.setModal(true);
			rs.setVisible(true);
		}
		else
			if(this.jrbFileWithTestCases.isSelected()){
				this.resultadosGlobales.writeGlobalResults(control.getConfiguration().getVersionFolder()+"/results_globales.txt", control.getTestCases());
				JDResultsShower rs = new JDResultsShower(mainWindow, control, resultadosGlobales.getResultFile());
				rs.setModal(true);
				rs.setVisible(true);
			}
	}
	/**
	 * Disables the original-run button and the main class mode and forces the test case file mode;
	 * the captured test mode stays available.
	 */
	public void setWeakMutationSelection() {
		jButtonExecuteOriginal.setEnabled(false);
		jrbExecuteSelectedVersions.setEnabled(false);
		jrbExecuteSelectedVersions.setSelected(false);
		jRadioButtonCET.setEnabled(true);
		// Within a ButtonGroup, selecting one button deselects the others, so this line alone
		// leaves test case file as the single active mode.
		jrbFileWithTestCases.setSelected(true);
	
	}
	/**
	 * Leaves test case file as the only usable mode by disabling both other radio buttons, while
	 * the original-run button stays enabled.
	 */
	public void setFunctionalQualificationSelection() {
		jButtonExecuteOriginal.setEnabled(true);
		jrbExecuteSelectedVersions.setEnabled(false);
		jrbExecuteSelectedVersions.setSelected(false);
		jRadioButtonCET.setEnabled(false);
		jRadioButtonCET.setSelected(false);
		jrbFileWithTestCases.setSelected(true);
		
	}
	/**
	 * Enables all three modes and the original-run button, resetting the selection to test case
	 * file.
	 */
	public void setStrongMutationSelection() {
		jButtonExecuteOriginal.setEnabled(true);
		jrbExecuteSelectedVersions.setEnabled(true);
		jRadioButtonCET.setEnabled(true);
		jrbFileWithTestCases.setSelected(true);
		
	}

	/**
	 * Gives the same result as setStrongMutationSelection: every mode and the original-run button
	 * enabled, with test case file selected.
	 */
	public void setFWMSelection() {
		jButtonExecuteOriginal.setEnabled(true);
		jRadioButtonCET.setEnabled(true);
		jrbExecuteSelectedVersions.setEnabled(true);
		jrbFileWithTestCases.setSelected(true);
	
	}
}
