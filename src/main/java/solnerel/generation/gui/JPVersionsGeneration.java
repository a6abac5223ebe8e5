/*
 * Builds the Swing panel through which the user picks folders to mutate, mutation operators and a
 * combination algorithm, and hands those choices to ControlSolnerel. Two list models hold the
 * paths: the left list stays on the classpath only, and the right list holds the folders to
 * mutate, with pass and unpass moving entries between them. buildVersions reads the right list and
 * the operator checkboxes to create mutants, while mount reads the same list and the algorithm
 * options to build a CombinationAlgorithm for control.montarVersiones. Widgets are created by lazy
 * getters that initialize calls, so initialize must run before any code that touches those fields.
 * The panel passes itself to the algorithms and to the deletion call, and its public show methods
 * write progress text into labels.
 */
package solnerel.generation.gui;

import solnerel.configuration.Constants;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.CombinationAlgorithm;
import solnerel.generation.combination.OneFaultPerVersion;
import solnerel.generation.combination.myEachChoice.MyEachChoice;
import solnerel.generation.combination.myEachChoice.MyEachChoiceFirstLast;
import solnerel.generation.combination.myEachChoice.MyEachChoiceRandom;
import solnerel.generation.combination.myPairWise.MyPairWise;
import solnerel.generation.domain.ClassesSystem;
import solnerel.gui.JFMain;
import solnerel.gui.classSelectors.JDialogSelectClasses;
import solnerel.persistencia.Auxi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes itself as this to the combination algorithm constructors and to
 * control.borrarMutantesYVersionesPrevias, so those calls can reach its message and confirmation
 * methods.
 */
public class JPVersionsGeneration extends JPanel implements IVersionerWindow{

    private static final long serialVersionUID = 1L;
    private JLabel jLabel = null;
    private JButton jButtonAdd = null;
    private JButton jbRemove = null;
    private JScrollPane jScrollPane = null;
    private JList jlClasspath = null;
    private JButton jbPass = null;
    private JButton jbUnPass = null;
    private JScrollPane jScrollPane1 = null;
    private JList jlSelectedFolders = null;
    private JLabel jLabel1 = null;
    private JPanel jPanel = null;
    private JButton jbGetVersions = null;
    private JCheckBox jchParameterInterchange = null;
    private JCheckBox jchExceptionsLaunching = null;
    private JLabel jlMutationMessages = null;
    private JPanel jPanel1 = null;
    private JButton jbMount = null;
    private JRadioButton jrbEachChoice = null;
    private JRadioButton jrbOneFault = null;
    private JLabel jlVersionMessages = null;
    private JButton jbShowResults = null;
    /**
     * Paths that go on the classpath but are not mutated. addToClasspath does no duplicate check,
     * so the same path can appear more than once.
     */
    private DefaultListModel classpathModel;
    /**
     * Folders chosen for mutation. buildVersions, mount and both classpath getters read it, and
     * pass and unpass move entries into and out of it.
     */
    private DefaultListModel selectedFoldersModel;
    /**
     * Makes the five algorithm radio buttons exclusive. jrbOneFault is created already selected,
     * and clicking a selected radio button in a group does not clear it, so after construction one
     * button is always selected.
     */
    private ButtonGroup grupo;
    /**
     * Replaced by a new dialog on each showResults call.
     */
    private JDResults jdResults;
    /**
     * Stays null until setParentWindow is called. It is passed as the owner of the class selection
     * dialog and the results dialog.
     */
    private JFrame parentWindow;
    private JCheckBox jchInc = null;
    private JCheckBox jchDEC = null;
    private JCheckBox jchNUL = null;
    private ControlSolnerel control;
    private JCheckBox jchAOR = null;
    private JCheckBox jchROR = null;
    private JCheckBox jchABS = null;
    private JCheckBox jchUOI = null;
    private JRadioButton jrbPairWise = null;
    /**
     * Sampling percentage. getJsChance makes its range 1 to 100 and starts it at 100, and mount
     * passes the value to setReduction.
     */
    private JSlider jsReduction = null;
    private JLabel jLabel3 = null;
    /**
     * Shows the slider value with a percent sign, refreshed by updateReduction on every slider
     * change.
     */
    private JLabel jlReduction = null;
    /**
     * The three images are drawn by paintComponent on every repaint. They are not added as
     * components.
     */
    private ImageIcon image;
    private JLabel jLabel4Borde = null;
    private ImageIcon imageBorde;
    private ImageIcon imageIcono;
    private JButton jBLimpiarFolder = null;
    private JLabel jLabel2MS = null;
    private JLabel jLabel2HO = null;
    private JLabel jLabelOrder = null;
    /**
     * Combination order passed to setOrden. Its model allows 2 and up, and the One fault listener
     * enables it only while another algorithm is selected.
     */
    private JSpinner jSpiner = null;
    private SpinnerModel spmodel = null;
    private JRadioButton jRbEachChoiceFL = null;
    private JRadioButton jRbECRandom = null;
    private JLabel jLabel2 = null;
    private JLabel jLabel4 = null;
    private JCheckBox jCheckBoxBO = null;
    private JLabel jlDeletionMessages = null;
    private JCheckBox jCheckBoxLCR = null;
    private ButtonGroup grupo2;
    private JCheckBox jCheckBoxBC = null;
    private JCheckBox jCheckBoxBM = null;

    /**
     * The control reference is kept for later button actions. Every widget is built inside
     * initialize, and the list models are attached right after it.
     */
    public JPVersionsGeneration(ControlSolnerel control) {
        // The three images are looked up on the classpath under solnerel/execution/gui/gifs. If
        // one is missing, getResource returns null and the panel cannot be built.
        image=new ImageIcon(getClass().getResource("/solnerel/execution/gui/gifs/fondoADN.gif"));
        imageBorde = new ImageIcon(getClass().getResource("/solnerel/execution/gui/gifs/franja.gif"));
        imageIcono =new ImageIcon(getClass().getResource("/solnerel/execution/gui/gifs/iconoMutantGeneration.gif"));
        // initialize creates every widget through the lazy getters. The model assignments, the
        // button grouping and the demo block below all dereference those fields, so they would
        // fail if they ran before this call.
        initialize();
        // Stored after initialize because the listeners registered there only use control when a
        // button is clicked, after construction has finished.
        this.control = control;
        classpathModel = new DefaultListModel();
        jlClasspath.setModel(classpathModel);
        selectedFoldersModel = new DefaultListModel();
        jlSelectedFolders.setModel(selectedFoldersModel);
        // jrbEachChoice is added first and is not selected. jrbOneFault is selected when added,
        // and ButtonGroup keeps a selected button as the group selection when the group has none
        // yet, so One fault stays the default.
        grupo = new ButtonGroup();
        grupo.add(jrbEachChoice);
        grupo.add(jrbOneFault);
        grupo.add(jrbPairWise);
        grupo.add(jRbEachChoiceFL);
        grupo.add(jRbECRandom);
        // Both the slider and the label start at 100, so this normally rewrites "100%". The text
        // is set here because the slider listener fires only on later value changes.
        jlReduction.setText(jsReduction.getValue()+"%");

        /* versión demo: operadores y reducción restringidos */
        if(Constants.demo==1){
            jchParameterInterchange.setEnabled(false);
            jchExceptionsLaunching.setEnabled(false);
            jchDEC.setEnabled(false);
            jchNUL.setEnabled(false);
            jchAOR.setEnabled(false);
            jchABS.setEnabled(false);
            jchUOI.setEnabled(false);
            jCheckBoxLCR.setEnabled(false);
            // setValue fires the slider's change listener, so jlReduction becomes "10%". Disabling
            // the slider afterwards keeps that value fixed.
            jsReduction.setValue(10);
            jsReduction.setEnabled(false);
        }
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints61a = new GridBagConstraints();
        gridBagConstraints61a.gridx = 2;
        gridBagConstraints61a.insets = new java.awt.Insets(5,5,5,5);
        gridBagConstraints61a.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints61a.gridy = 4;
        jlDeletionMessages = new JLabel();
        jlDeletionMessages.setText("");
        GridBagConstraints gridBagConstraints21a = new GridBagConstraints();
        gridBagConstraints21a.gridx = 0;
        gridBagConstraints21a.gridwidth = 7;
        gridBagConstraints21a.ipadx = 0;
        // The label has no text, so ipady alone gives it 80 pixels of height. It spans all seven
        // columns of row 5, the bottom band over which paintComponent draws the strip image and
        // the icon.
        gridBagConstraints21a.ipady = 80;
        gridBagConstraints21a.weightx = 0.0;
        gridBagConstraints21a.weighty = 0.0;
        gridBagConstraints21a.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints21a.gridy = 5;
        jLabel4Borde = new JLabel();
        jLabel4Borde.setText("");
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridheight = 7;
        gridBagConstraints22.gridwidth = 5;
        gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints22.gridy = 0;
        GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
        gridBagConstraints61.insets = new java.awt.Insets(10,10,10,10);
        gridBagConstraints61.gridy = 4;
        gridBagConstraints61.ipadx = 0;
        gridBagConstraints61.ipady = 0;
        gridBagConstraints61.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints61.gridx = 4;
        GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
        gridBagConstraints51.insets = new java.awt.Insets(5,5,5,5);
        gridBagConstraints51.gridy = 3;
        gridBagConstraints51.ipadx = 0;
        gridBagConstraints51.ipady = 0;
        gridBagConstraints51.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints51.weightx = 0.0;
        gridBagConstraints51.weighty = 0.0;
        gridBagConstraints51.gridwidth = 3;
        gridBagConstraints51.gridx = 4;
        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.insets = new java.awt.Insets(5,5,5,5);
        gridBagConstraints41.gridx = 0;
        gridBagConstraints41.gridy = 3;
        gridBagConstraints41.ipadx = 0;
        gridBagConstraints41.ipady = 0;
        gridBagConstraints41.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints41.weightx = 0.0;
        gridBagConstraints41.weighty = 0.0;
        gridBagConstraints41.gridheight = 2;
        gridBagConstraints41.gridwidth = 3;
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.insets = new java.awt.Insets(10,10,10,10);
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.ipadx = 0;
        gridBagConstraints11.ipady = 0;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints11.gridx = 4;
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints21.gridheight = 2;
        gridBagConstraints21.gridx = 4;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.ipadx = 0;
        gridBagConstraints21.ipady = 0;
        // Only the two list scroll panes, here and in gridBagConstraints1, get weight 1.0. Every
        // other cell keeps weight 0, so extra width and height from resizing go to the lists.
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.weighty = 1.0;
        gridBagConstraints21.gridwidth = 3;
        gridBagConstraints21.insets = new java.awt.Insets(5,5,5,5);
        GridBagConstraints gridBagConstraints31a = new GridBagConstraints();
        gridBagConstraints31a.insets = new java.awt.Insets(0,10,10,10);
        gridBagConstraints31a.gridy = 2;
        gridBagConstraints31a.ipadx = 0;
        gridBagConstraints31a.ipady = 0;
        // << is anchored NORTH in row 2 and >> is anchored SOUTH in row 1, so the two buttons meet
        // in the middle of the two-row-high lists.
        gridBagConstraints31a.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints31a.gridx = 3;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(10,10,0,10);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.gridx = 3;
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.ipadx = 0;
        gridBagConstraints1.ipady = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5,5,5,5);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.insets = new java.awt.Insets(10,0,10,10);
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.ipadx = 0;
        gridBagConstraints7.ipady = 0;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.gridx = 2;
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.insets = new java.awt.Insets(10,10,10,0);
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.ipadx = 0;
        gridBagConstraints6.ipady = 0;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints6.gridx = 1;
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.insets = new java.awt.Insets(10,10,10,10);
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.ipadx = 0;
        gridBagConstraints5.ipady = 0;
        gridBagConstraints5.gridwidth = 1;
        jLabel1 = new JLabel();
        jLabel1.setText("Apply mutation on");
        jLabel = new JLabel();
        jLabel.setText("Classpath");
        // Only an initial size. A parent container with its own layout manager replaces these
        // bounds when it lays the panel out.
        this.setSize(1100, 542);
        this.setLayout(new GridBagLayout());
        this.setBackground(Color.white);
        this.add(jLabel, gridBagConstraints5);
        this.add(getJButtonAdd(), gridBagConstraints6);
        this.add(getJbRemove(), gridBagConstraints7);
        this.add(getJScrollPane(), gridBagConstraints1);
        this.add(getJbPass(), gridBagConstraints);
        this.add(getJbUnPass(), gridBagConstraints31a);
        this.add(getJScrollPane1(), gridBagConstraints21);
        this.add(jLabel1, gridBagConstraints11);
        this.add(getJPanel(), gridBagConstraints41);
        this.add(getJPanel1(), gridBagConstraints51);
        this.add(getJbShowResults(), gridBagConstraints61);
        this.add(jLabel4Borde, gridBagConstraints21a);
        GridBagConstraints gridBagConstraints61b = new GridBagConstraints();
        gridBagConstraints61b.insets = new java.awt.Insets(10,10,10,10);
        gridBagConstraints61b.gridx = 1;
        gridBagConstraints61b.gridy = 4;
        gridBagConstraints61b.ipadx = 0;
        gridBagConstraints61b.ipady = 0;
        gridBagConstraints61b.anchor = java.awt.GridBagConstraints.EAST;
        this.add(getJBLimpiarFolder(), gridBagConstraints61b);
        this.add(jlDeletionMessages, gridBagConstraints61a);
    }

    /**
     * This method initializes jButtonAdd
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonAdd() {
        if (jButtonAdd == null) {
            jButtonAdd = new JButton();
            jButtonAdd.setText("+");
            jButtonAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addToClasspath();
                }
            });
        }
        return jButtonAdd;
    }

    /**
     * Opens a chooser that accepts both jar files and folders. On approval the absolute path goes
     * through Auxi.substituteAll with a single backslash and a forward slash, then is appended to
     * the left list. Cancel or close leaves the list unchanged.
     */
    protected void addToClasspath() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String result = fc.getSelectedFile().getAbsolutePath();
            result=Auxi.substituteAll(result, "\\", "/");
            classpathModel.addElement(result);
        }
    }

    /**
     * This method initializes jbRemove
     * 
     * @return javax.swing.JButton
     */
    private JButton getJbRemove() {
        if (jbRemove == null) {
            jbRemove = new JButton();
            jbRemove.setText("-");
            jbRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeFromClasspath();
                }
            });
        }
        return jbRemove;
    }

    /**
     * getSelectedIndex returns the lowest selected index, or -1 when nothing is selected. With
     * several rows selected, only the first is removed, and an empty selection does nothing.
     */
    protected void removeFromClasspath() {
        int index = jlClasspath.getSelectedIndex();
        if (index != -1) {
            classpathModel.remove(index);
        }
    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            // The float constructor with alpha 0 gives a fully transparent white, so the scroll
            // pane adds no color of its own over the painted background.
            Color c=new Color(1f,1f,1f,0f);
            jScrollPane.setBackground(c);
            jScrollPane.setViewportView(getJlClasspath());
        }
        return jScrollPane;
    }

    /**
     * This method initializes jlClasspath
     * 
     * @return javax.swing.JList
     */
    private JList getJlClasspath() {
        if (jlClasspath == null) {
            jlClasspath = new JList();
            // The int arguments widen to float, so this calls Color(float, float, float, float).
            // The result is white at 0.9 alpha, not a near-black int color.
            Color c=new Color(1,1,1,(float) 0.9);
            jlClasspath.setBackground(c);
            jlClasspath.setFont(new java.awt.Font("Arial",Font.PLAIN,12));
        }
        return jlClasspath;
    }

    /**
     * This method initializes jbPass
     * 
     * @return javax.swing.JButton
     */
    private JButton getJbPass() {
        if (jbPass == null) {
            jbPass = new JButton();
            jbPass.setText(">>");
            jbPass.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pass();
                }
            });
        }
        return jbPass;
    }

    /**
     * Moves the lowest selected classpath entry to the end of the folders to mutate. The value is
     * read before remove because removing the row also drops the selection, after which
     * getSelectedValue would no longer return it.
     */
    protected void pass() {
        int index = jlClasspath.getSelectedIndex();
        if (index != -1) {
            String value = jlClasspath.getSelectedValue().toString();
            classpathModel.remove(index);
            selectedFoldersModel.addElement(value);
        }
    }

    /**
     * This method initializes jbUnPass
     * 
     * @return javax.swing.JButton
     */
    private JButton getJbUnPass() {
        if (jbUnPass == null) {
            jbUnPass = new JButton();
            jbUnPass.setText("<<");
            jbUnPass.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    unpass();
                }
            });
        }
        return jbUnPass;
    }

    /**
     * Mirror of pass. It moves the lowest selected folder back to the end of the classpath list
     * and does nothing when no row is selected.
     */
    protected void unpass() {
        int index = jlSelectedFolders.getSelectedIndex();
        if (index != -1) {
            String value = jlSelectedFolders.getSelectedValue().toString();
            selectedFoldersModel.remove(index);
            classpathModel.addElement(value);
        }
    }

    /**
     * This method initializes jScrollPane1
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane1() {
        if (jScrollPane1 == null) {
            jScrollPane1 = new JScrollPane();
            Color c=new Color(1f,1f,1f,0f);
            jScrollPane1.setBackground(c);
            jScrollPane1.setViewportView(getJlSelectedFolders());
        }
        return jScrollPane1;
    }

    /**
     * This method initializes jlSelectedFolders
     * 
     * @return javax.swing.JList
     */
    private JList getJlSelectedFolders() {
        if (jlSelectedFolders == null) {
            jlSelectedFolders = new JList();
            Color c=new Color(1,1,1,(float) 0.8);
            jlSelectedFolders.setBackground(c);
            jlSelectedFolders.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
        }
        return jlSelectedFolders;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        // Builds the operator panel. Row 0 holds the interface title, and row 1 holds SWAP, TEX,
        // INC, DEC and NUL in columns 0 to 4. Row 2 holds the traditional title, and row 3 holds
        // AOR, ROR, ABS, UOI and LCR. Row 4 holds Get versions and the mutation message label
        // spanning columns 1 to 4.
        if (jPanel == null) {
            GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
            gridBagConstraints121.gridx = 4;
            gridBagConstraints121.gridy = 3;
            GridBagConstraints gridBagConstraints91 = new GridBagConstraints();
            gridBagConstraints91.gridx = 0;
            gridBagConstraints91.gridwidth = 2;
            gridBagConstraints91.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints91.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints91.gridy = 2;
            jLabel4 = new JLabel();
            jLabel4.setText("Traditional mutation operators");
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.gridwidth = 2;
            gridBagConstraints8.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints8.gridy = 0;
            jLabel2 = new JLabel();
            jLabel2.setText("Interface mutation operators:");
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.ipadx = 0;
            gridBagConstraints6.ipady = 0;
            gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints6.gridx = 3;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints5.gridx = 2;
            gridBagConstraints5.gridy = 3;
            gridBagConstraints5.ipadx = 0;
            gridBagConstraints5.ipady = 0;
            gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints5.gridwidth = 1;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints4.gridy = 3;
            gridBagConstraints4.ipadx = 0;
            gridBagConstraints4.ipady = 0;
            gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints4.gridx = 1;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints3.gridy = 3;
            gridBagConstraints3.ipadx = 0;
            gridBagConstraints3.ipady = 0;
            gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints3.gridx = 0;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.ipadx = 0;
            gridBagConstraints2.ipady = 0;
            gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints2.gridx = 4;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints.gridy = 1;
            gridBagConstraints.ipadx = 0;
            gridBagConstraints.ipady = 0;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints.gridx = 3;
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints10.gridx = 2;
            gridBagConstraints10.gridy = 1;
            gridBagConstraints10.ipady = 0;
            gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.insets = new java.awt.Insets(10,10,10,10);
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.gridy = 4;
            gridBagConstraints7.ipadx = 0;
            gridBagConstraints7.ipady = 0;
            gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.gridwidth = 4;
            GridBagConstraints gridBagConstraints101 = new GridBagConstraints();
            gridBagConstraints101.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints101.gridx = 1;
            gridBagConstraints101.gridy = 1;
            gridBagConstraints101.ipadx = 0;
            gridBagConstraints101.ipady = 0;
            gridBagConstraints101.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints101.gridwidth = 1;
            GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
            gridBagConstraints111.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints111.gridx = 0;
            gridBagConstraints111.gridy = 1;
            gridBagConstraints111.ipadx = 0;
            gridBagConstraints111.ipady = 0;
            gridBagConstraints111.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints111.gridwidth = 1;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = new java.awt.Insets(10,10,10,10);
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 4;
            gridBagConstraints1.ipadx = 0;
            gridBagConstraints1.ipady = 0;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints1.gridwidth = 1;
            jlMutationMessages = new JLabel();
            jlMutationMessages.setText("");
            jPanel = new JPanel();
            // Same widening as in getJlClasspath: white at 0.8 alpha, so the painted background
            // shows through the panel a little.
            Color c=new Color(1,1,1,(float) 0.8);
            jPanel.setBackground(c);
            jPanel.setLayout(new GridBagLayout());
            jPanel.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
            jPanel.add(getJbGetVersions(), gridBagConstraints1);
            jPanel.add(getJchParameterInterchange(), gridBagConstraints111);
            jPanel.add(getJchExceptionsLaunching(), gridBagConstraints101);
            jPanel.add(jlMutationMessages, gridBagConstraints7);
            jPanel.add(getJchInc(), gridBagConstraints10);
            jPanel.add(getJchDEC(), gridBagConstraints);
            jPanel.add(getJchNUL(), gridBagConstraints2);
            jPanel.add(getJchAOR(), gridBagConstraints3);
            jPanel.add(getJchROR(), gridBagConstraints4);
            jPanel.add(getJchABS(), gridBagConstraints5);
            jPanel.add(getJchUOI(), gridBagConstraints6);
            jPanel.add(jLabel2, gridBagConstraints8);
            jPanel.add(jLabel4, gridBagConstraints91);
            jPanel.add(getJCheckBoxLCR(), gridBagConstraints121);
        }
        return jPanel;
    }

    /**
     * This method initializes jbGetVersions
     * 
     * @return javax.swing.JButton
     */
    private JButton getJbGetVersions() {
        if (jbGetVersions == null) {
            jbGetVersions = new JButton();
            jbGetVersions.setText("Get versions");
            jbGetVersions.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    buildVersions();
                }
            });
        }
        return jbGetVersions;
    }

    /**
     * Auxi.getDirectorios turns the right list's entries into a Vector of strings.
     * control.loadClasses(directorios) supplies the classes shown in the selection dialog. If the
     * user confirms, each checked box adds its operator code in a fixed order. For example, with
     * only INC and ROR checked, control.buildVersions gets ["INC", "ROR"] together with the chosen
     * classes.
     */
    protected void buildVersions() {
        Vector<String> directorios = Auxi.getDirectorios(selectedFoldersModel.elements());
        /* Obtención de todas las clases del sistema */
        JDialogSelectClasses jdsc = new JDialogSelectClasses(parentWindow, control.loadClasses(directorios), control);
        // Modality is set before setVisible, so setVisible blocks until the dialog closes and
        // isCancel then reflects the user's answer rather than the dialog's initial state.
        jdsc.setModal(true);
        jdsc.setVisible(true);
        if(!jdsc.isCancel()){
            /* lista de clases seleccionadas por el usuario */
            ClassesSystem sc = jdsc.getClassesSelected(); 
            Vector<String> operators = new Vector<String>();
            // SWAP and TEX come from the interface checkboxes and the rest from the traditional
            // ones. If no box is checked, an empty vector is still passed on.
            if (jchParameterInterchange.isSelected()) operators.add("SWAP");
            if (jchExceptionsLaunching.isSelected()) operators.add("TEX");
            if (jchInc.isSelected()) operators.add("INC");
            if (jchDEC.isSelected()) operators.add("DEC");
            if (jchNUL.isSelected()) operators.add("NUL");
            if (jchAOR.isSelected()) operators.add("AOR");
            if (jchROR.isSelected()) operators.add("ROR");
            if (jchABS.isSelected()) operators.add("ABS");
            if (jchUOI.isSelected()) operators.add("UOI");
            if (jCheckBoxLCR.isSelected()) operators.add("LCR");
            control.buildVersions(directorios,operators, sc); 
        }

    }

    /**
     * This method initializes jchParameterInterchange
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchParameterInterchange() {
        if (jchParameterInterchange == null) {
            jchParameterInterchange = new JCheckBox();
            // Widened to Color(float, float, float, float) with alpha 1, giving opaque white.
            Color c=new Color(1,1,1,(float)1);
            jchParameterInterchange.setBackground(c);
            jchParameterInterchange.setText("Swap parameters");
        }
        return jchParameterInterchange;
    }

    /**
     * This method initializes jchExceptionsLaunching
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchExceptionsLaunching() {
        if (jchExceptionsLaunching == null) {
            jchExceptionsLaunching = new JCheckBox();
            Color c=new Color(1,1,1,(float)1);
            jchExceptionsLaunching.setBackground(c);
            jchExceptionsLaunching.setText("Throw exceptions");
        }
        return jchExceptionsLaunching;
    }

    /**
     * This method initializes jPanel1
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        // Builds the algorithm panel. Rows 0 to 2 hold the three "Do not join" checkboxes beside
        // the high order title. Row 3 holds One fault, Each choice and Pair wise, and rows 4 and 5
        // hold the first-last and random variants. Row 6 holds the order spinner, rows 8 and 9 the
        // sampling title and slider with its percentage, and row 10 the mount button and version
        // message.
        if (jPanel1 == null) {
            GridBagConstraints gridBagConstraints111111 = new GridBagConstraints();
            gridBagConstraints111111.gridx = 1;
            gridBagConstraints111111.gridwidth = 2;
            gridBagConstraints111111.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints111111.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints111111.gridy = 2;
            GridBagConstraints gridBagConstraints11111 = new GridBagConstraints();
            gridBagConstraints11111.gridx = 1;
            gridBagConstraints11111.gridwidth = 2;
            gridBagConstraints11111.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints11111.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints11111.gridy = 1;
            GridBagConstraints gridBagConstraints1111 = new GridBagConstraints();
            gridBagConstraints1111.gridx = 1;
            gridBagConstraints1111.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints1111.gridwidth = 2;
            gridBagConstraints1111.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints1111.gridy = 0;
            GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
            gridBagConstraints111.gridx = 1;
            gridBagConstraints111.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints111.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints111.gridy = 5;
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 1;
            gridBagConstraints11.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints11.gridy = 4;
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridy = 6;
            jLabelOrder = new JLabel();
            jLabelOrder.setText("Order:");
            GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
            gridBagConstraints41.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints41.gridy = 6;
            gridBagConstraints41.weightx = 1.0;
            gridBagConstraints41.gridwidth = 2;
            gridBagConstraints41.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints41.gridx = 1;
            GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
            gridBagConstraints31.gridx = 0;
            gridBagConstraints31.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints31.gridy = 0;
            jLabel2HO = new JLabel();
            jLabel2HO.setText("High order mutation: ");
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 0;
            gridBagConstraints9.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints9.gridy = 8;
            jLabel2MS = new JLabel();
            jLabel2MS.setText("Mutant sampling:");
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints12.gridy = 9;
            gridBagConstraints12.ipadx = 0;
            gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints12.gridx = 2;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.insets = new java.awt.Insets(10,10,10,10);
            gridBagConstraints8.gridy = 9;
            gridBagConstraints8.ipadx = 0;
            gridBagConstraints8.ipady = 0;
            gridBagConstraints8.anchor = java.awt.GridBagConstraints.EAST;
            gridBagConstraints8.gridx = 0;
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.gridwidth = 1;
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.gridy = 9;
            gridBagConstraints7.ipadx = 0;
            gridBagConstraints7.ipady = 0;
            gridBagConstraints7.weightx = 1.0;
            gridBagConstraints7.insets = new java.awt.Insets(5,5,5,5);
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints6.gridx = 2;
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.ipadx = 0;
            gridBagConstraints6.ipady = 0;
            gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints6.gridwidth = 1;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 1;
            gridBagConstraints5.gridy = 10;
            gridBagConstraints5.ipadx = 0;
            gridBagConstraints5.ipady = 0;
            gridBagConstraints5.fill = java.awt.GridBagConstraints.NONE;
            gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints5.gridwidth = 2;
            gridBagConstraints5.insets = new java.awt.Insets(10,10,10,10);
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints4.gridy = 3;
            gridBagConstraints4.ipadx = 0;
            gridBagConstraints4.ipady = 0;
            gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints4.gridwidth = 1;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.insets = new java.awt.Insets(5,5,5,5);
            gridBagConstraints3.gridy = 3;
            gridBagConstraints3.ipadx = 0;
            gridBagConstraints3.ipady = 0;
            gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints3.gridx = 1;
            jlReduction = new JLabel();
            jlReduction.setText("100%");
            jLabel3 = new JLabel();
            jLabel3.setText("% Size");
            jlVersionMessages = new JLabel();
            jlVersionMessages.setText("");
            jPanel1 = new JPanel();
            jPanel1.setBackground(new Color(1f,1f,1f,(float)0.8));
            jPanel1.setLayout(new GridBagLayout());
            jPanel1.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.RAISED));
            jPanel1.add(getJrbEachChoice(), gridBagConstraints3);
            jPanel1.add(getJrbOneFault(), gridBagConstraints4);
            jPanel1.add(jlVersionMessages, gridBagConstraints5);
            jPanel1.add(getJrbPairWise(), gridBagConstraints6);
            jPanel1.add(getJsChance(), gridBagConstraints7);
            jPanel1.add(jLabel3, gridBagConstraints8);
            jPanel1.add(jlReduction, gridBagConstraints12);
            jPanel1.add(jLabel2MS, gridBagConstraints9);
            jPanel1.add(jLabel2HO, gridBagConstraints31);
            jPanel1.add(getJSliderOrder(), gridBagConstraints41);
            jPanel1.add(jLabelOrder, gridBagConstraints10);
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.insets = new java.awt.Insets(10,10,10,10);
            gridBagConstraints19.gridx = 0;
            gridBagConstraints19.gridy = 10;
            gridBagConstraints19.ipadx = 0;
            gridBagConstraints19.ipady = 0;
            gridBagConstraints19.fill = java.awt.GridBagConstraints.NONE;
            gridBagConstraints19.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints19.gridwidth = 2;
            jPanel1.add(getJRbEachChoiceFL(), gridBagConstraints11);
            jPanel1.add(getJRbECRandom(), gridBagConstraints111);
            jPanel1.add(getJbMount(), gridBagConstraints19);
            jPanel1.add(getJCheckBoxBO(), gridBagConstraints1111);
            jPanel1.add(getJCheckBoxBC(), gridBagConstraints11111);
            jPanel1.add(getJCheckBoxBM(), gridBagConstraints111111);
        }
        return jPanel1;
    }

    private JButton getJbMount() {
        if (jbMount == null) {
            jbMount = new JButton();
            jbMount.setText("Mount versions");
            jbMount.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    mount();
                }
            });
        }
        return jbMount;
    }

    /**
     * The algorithm class follows the selected radio button, and each receives the folders to
     * mutate, this panel and control. Because grupo always has one selection, one branch always
     * assigns algoritmo.
     */
    protected void mount() {
        CombinationAlgorithm algoritmo = null;
        if (jrbOneFault.isSelected())
            algoritmo = new OneFaultPerVersion(selectedFoldersModel.elements(),this,control);
        else if (jrbEachChoice.isSelected())
            algoritmo = new MyEachChoice(selectedFoldersModel.elements(),this,control);
        else if (jRbECRandom.isSelected())
            algoritmo = new MyEachChoiceRandom(selectedFoldersModel.elements(),this,control);
        else if (jRbEachChoiceFL.isSelected())
            algoritmo = new MyEachChoiceFirstLast(selectedFoldersModel.elements(),this,control);
        else if (jrbPairWise.isSelected())
            algoritmo = new MyPairWise(selectedFoldersModel.elements(),this,control);        
        // The reduction is between 1 and 100. The order is read even while the spinner is disabled
        // for One fault, where it stays at its value, 2 by default.
        int reduction = jsReduction.getValue();
        // SpinnerNumberModel was built from int arguments, so getValue returns an Integer and the
        // cast unboxes it.
        int orden = (Integer) jSpiner.getValue();
        algoritmo.setReduction(reduction);
        algoritmo.setOrden(orden);
        algoritmo.setBetweenOperators(jCheckBoxBO.isSelected());
        // The listener on jCheckBoxBC clears jCheckBoxBM whenever BC is selected, so these two
        // setters never both receive true.
        algoritmo.setBetweenClases(jCheckBoxBC.isSelected());
        algoritmo.setBetweenMethods(jCheckBoxBM.isSelected());
        control.montarVersiones(algoritmo);
        // Disabled so the same request cannot be mounted twice. Only showVersionMessage with
        // exactly "Finished" enables the button again.
        jbMount.setEnabled(false);
    }

    /**
     * This method initializes jrbEachChoice
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJrbEachChoice() {
        if (jrbEachChoice == null) {
            jrbEachChoice = new JRadioButton();
            // Widened float constructor: white at 0.8 alpha, matching the translucent panel behind
            // the radio buttons.
            Color c=new Color(1,1,1,(float)0.8);
            jrbEachChoice.setBackground(c);
            jrbEachChoice.setText("Each choice");
            jrbEachChoice.setSelected(false);
        }
        return jrbEachChoice;
    }

    /**
     * This method initializes jrbOneFault
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJrbOneFault() {
        // setSelected(true) runs before the listener is added, so no event fires at creation, and
        // the spinner's initial disabled state is set in getJSliderOrder. The listener reads
        // jSpiner and jCheckBoxBO, which getJPanel1 creates later. It runs only on user clicks,
        // after both exist.
        if (jrbOneFault == null) {
            jrbOneFault = new JRadioButton();
            Color c=new Color(1,1,1,(float)0.8);
            jrbOneFault.setBackground(c);
            jrbOneFault.setSelected(true);
            jrbOneFault.setText("One fault/version");
            jrbOneFault.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // ItemListener fires both when One fault gains selection and when it loses it
                    // to another radio button. Checking isSelected covers both directions: the
                    // order options are disabled for one fault and enabled for the other
                    // algorithms.
                    if (jrbOneFault.isSelected()) {
                        jSpiner.setEnabled(false);
                        jCheckBoxBO.setEnabled(false);
                    } else {
                        jSpiner.setEnabled(true);
                        jCheckBoxBO.setEnabled(true);
                    }
                }
            });

        }
        return jrbOneFault;
    }

    /**
     * This method initializes jbShowResults
     * 
     * @return javax.swing.JButton
     */
    private JButton getJbShowResults() {
        if (jbShowResults == null) {
            jbShowResults = new JButton();
            jbShowResults.setText("Show results");
            jbShowResults.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showResults();
                }
            });
        }
        return jbShowResults;
    }

    /**
     * Builds a fresh results dialog from control.getGeneratedMutantsResults() on every click. As a
     * modal dialog, it blocks until closed.
     */
    protected void showResults() {
        jdResults = new JDResults(parentWindow, control.getGeneratedMutantsResults());
        jdResults.setModal(true);
        jdResults.setVisible(true);
    }

    /**
     * msg must not be null, because equals is called on it after the label is set. The comparison
     * with "Finished" is exact and case-sensitive; any other text only updates the label and
     * leaves Mount disabled.
     */
    public void showVersionMessage(String msg) {
        jlVersionMessages.setText(msg);
        // The tooltip repeats the text, so a message wider than its grid cell can still be read in
        // full.
        jlVersionMessages.setToolTipText(msg);
        if (msg.equals("Finished")) {
            jbMount.setEnabled(true);
        }
    }

    public void showMutationMessage(String msg) {
        jlMutationMessages.setText(msg);
        jlMutationMessages.setToolTipText(msg);
    }

    /**
     * Unlike the other two message methods, this sets no tooltip. It repaints the whole panel, so
     * the label and the painted images are redrawn together.
     */
    public void showDeletionMessage(String msg) {
        jlDeletionMessages.setText(msg);
        this.repaint();
    }
    
    /**
     * @param parentWindow the parentWindow to set
     */
    public void setParentWindow(JFMain parentWindow) {
        this.parentWindow = parentWindow;
    }

    /**
     * Joins every classpath entry and then every folder to mutate with the platform
     * path.separator, using ";" if the property is missing. For example, entries "/a" and "/b"
     * plus folder "/c" with ":" give "/a:/b:/c". Two empty lists give an empty string.
     */
    public String getClassPath() {
        Properties ps = System.getProperties();
        String separator = (String) ps.get("path.separator");
        if (separator == null)
            separator = ";";
        String result = "";
        for (Enumeration directorios = classpathModel.elements(); directorios.hasMoreElements();) {
            result += directorios.nextElement() + separator;
        }
        for (Enumeration directorios = selectedFoldersModel.elements(); directorios.hasMoreElements();) {
            result += directorios.nextElement() + separator;
        }
        // Each entry is followed by a separator, so the last one is cut off. The endsWith guard
        // also leaves an empty result untouched.
        if (result.endsWith(separator))
            result = result.substring(0, result.length() - separator.length());
        return result;
    }

    /**
     * Returns one URL per entry, classpath entries first and then folders to mutate, in list
     * order. File.toURI resolves relative paths against the working directory and adds a trailing
     * slash when the path is an existing directory.
     */
    public URL[] getClassPathURLs() {
        Vector<URL> rectV = new Vector<URL>();
        
        Properties ps = System.getProperties();
        String separator = (String) ps.get("path.separator");
        if (separator == null)
            separator = ";";
        String result = "";
        for (Enumeration directorios = classpathModel.elements(); directorios.hasMoreElements();) {
            String path=(String) directorios.nextElement();
            File f=new File(path);
            try {
                     rectV.add(f.toURI().toURL());
            } catch (MalformedURLException e) {
                 e.printStackTrace();
            }            
        }
        for (Enumeration directorios = selectedFoldersModel.elements(); directorios.hasMoreElements();) {
            String path=(String) directorios.nextElement();
            File f=new File(path);
            try {
                     rectV.add(f.toURI().toURL());
            } catch (MalformedURLException e) {
                 e.printStackTrace();
            }
        }
        
        // Copies the collected URLs into an array of the exact size in the same order. No lists
        // means an empty array, not null.
        URL[] urlsM=new URL[rectV.size()];
        for (int i = 0; i < rectV.size(); i++) {
            urlsM[i] = rectV.get(i);
         }
        
        return urlsM;
    }

    /**
     * This method initializes jchInc
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchInc() {
        if (jchInc == null) {
            jchInc = new JCheckBox();
            Color c=new Color(1,1,1,(float)1);
            jchInc.setBackground(c);
            jchInc.setText("INC");
            jchInc.setSelected(false);
        }
        return jchInc;
    }

    /**
     * This method initializes jchDEC
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchDEC() {
        if (jchDEC == null) {
            jchDEC = new JCheckBox();
            Color c=new Color(1,1,1,(float)1);
            jchDEC.setBackground(c);
            jchDEC.setText("DEC");
        }
        return jchDEC;
    }

    /**
     * This method initializes jchNUL
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchNUL() {
        if (jchNUL == null) {
            jchNUL = new JCheckBox();
            Color c=new Color(1,1,1,(float)1);
            jchNUL.setBackground(c);
            jchNUL.setText("NUL");
        }
        return jchNUL;
    }

    /**
     * This method initializes jchAOR
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchAOR() {
        if (jchAOR == null) {
            jchAOR = new JCheckBox();
            Color c=new Color(1,1,1,(float)1);
            jchAOR.setBackground(c);
            jchAOR.setText("AOR");
        }
        return jchAOR;
    }

    /**
     * This method initializes jchROR
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchROR() {
        if (jchROR == null) {
            jchROR = new JCheckBox();
            Color c=new Color(1,1,1,(float)1);
            jchROR.setBackground(c);
            jchROR.setText("ROR");
        }
        return jchROR;
    }

    /**
     * This method initializes jchABS
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchABS() {
        if (jchABS == null) {
            jchABS = new JCheckBox();
            Color c=new Color(1,1,1,(float)1);
            jchABS.setBackground(c);
            jchABS.setText("ABS");
        }
        return jchABS;
    }

    /**
     * This method initializes jchUOI
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJchUOI() {
        if (jchUOI == null) {
            jchUOI = new JCheckBox();
            Color c=new Color(1,1,1,(float)1);
            jchUOI.setBackground(c);
            jchUOI.setText("UOI");
        }
        return jchUOI;
    }

    /**
     * This method initializes jrbPairWise
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJrbPairWise() {
        if (jrbPairWise == null) {
            jrbPairWise = new JRadioButton();
            Color c=new Color(1,1,1,(float)0.8);
            jrbPairWise.setBackground(c);
            jrbPairWise.setText("Pair wise");
        }
        return jrbPairWise;
    }

    /**
     * This method initializes jsReduction
     * 
     * @return javax.swing.JSlider
     */
    private JSlider getJsChance() {
        // JSlider starts with range 0 to 100. Raising the minimum to 1 means a reduction of 0
        // percent can never be chosen. The listener is added after setValue(100), so only later
        // changes reach updateReduction.
        if (jsReduction == null) {
            jsReduction = new JSlider();
            jsReduction.setBackground(Color.white);
            jsReduction.setMinimum(1);
            jsReduction.setValue(100);
            jsReduction.addChangeListener(new ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    updateReduction();
                }
            });
        }
        return jsReduction;
    }

    /**
     * Runs on every slider change, including each step of a drag, so the label follows the thumb
     * continuously.
     */
    protected void updateReduction() {
        jlReduction.setText(jsReduction.getValue() + "%");
    }

    /**
     * The background image's y is altoPanel minus alto plus 350, and its height is alto minus 350.
     * Their sum is always altoPanel, so the image's bottom edge sits on the panel's bottom edge
     * whatever the panel height.
     */
    public void paintComponent(Graphics g) {
        Dimension t = this.getSize();
        this.setBackground(Color.WHITE); // El color del fondo (no de la imagen)
        //imagen del ADN(top)
        int ancho = image.getIconWidth();
        int alto = image.getIconHeight();
        int anchoPanel = (int) t.getWidth();
        int altoPanel = (int) t.getHeight();
        int altoImage2 =imageBorde.getIconHeight();
        // The panel is made opaque with a white background before super.paintComponent fills it.
        // The images are drawn afterwards onto a cleared area, and child components paint over
        // them later.
        this.setOpaque(true);
        super.paintComponent(g); // Borra el fondo
        // The null observer means no callback for images still loading. ImageIcon has already
        // loaded them when the panel was built.
        g.drawImage(image.getImage(), 0, altoPanel-alto+350, ancho-250, alto-350, null);
        //imagen de la franja(bottom)
        g.drawImage(imageBorde.getImage(), 0, altoPanel - altoImage2, anchoPanel, altoImage2, null);
        //imagen de  iconoMutant
       g.drawImage(imageIcono.getImage(), anchoPanel - 90 , altoPanel - 104 , 80, 100, null);
    }
    
    private JButton getJBLimpiarFolder() {
        if (jBLimpiarFolder == null) {
            jBLimpiarFolder = new JButton();
            jBLimpiarFolder.setText("Clear previous mutants");
            jBLimpiarFolder.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    borrarMutantes();
                }
            });
        }
        return jBLimpiarFolder;
    }
    
    /**
     * Delegates to control and passes this panel, so that call can reach the panel's
     * IVersionerWindow methods, such as showDeletionMessage.
     */
    public void borrarMutantes(){
        control.borrarMutantesYVersionesPrevias(this);
    }
    
	private JSpinner getJSliderOrder() {
		if (jSpiner == null) {
			// Starts at 2 with minimum 2, step 1 and no practical upper limit, so setOrden never
			// receives an order below 2 from this spinner.
			spmodel = new SpinnerNumberModel(2, 2, Integer.MAX_VALUE, 1);
			jSpiner = new JSpinner(spmodel);
			Color c=new Color(1,1,1,(float)0.8);
            jSpiner.setBackground(c);
            // Disabled at creation because One fault is the default algorithm. The One fault
            // listener switches it on and off from then on.
            jSpiner.setEnabled(false);            
            jSpiner.setValue(2);
		}
		return jSpiner;
	}

	private JRadioButton getJRbEachChoiceFL() {
        if (jRbEachChoiceFL == null) {
            jRbEachChoiceFL = new JRadioButton();
            jRbEachChoiceFL.setText("Each choice first-last");
            jRbEachChoiceFL.setBackground(Color.white);
        }
        return jRbEachChoiceFL;
    }	
	
	private JRadioButton getJRbECRandom() {
        if (jRbECRandom == null) {
        	jRbECRandom = new JRadioButton();
        	jRbECRandom.setText("Random each choice");
        	jRbECRandom.setBackground(Color.white);
        }
        return jRbECRandom;
    }	
	
    /**
     * Its state goes to setBetweenOperators in mount. The One fault listener enables and disables
     * it together with the order spinner.
     */
    private JCheckBox getJCheckBoxBO() {
        if (jCheckBoxBO == null) {
        	jCheckBoxBO = new JCheckBox();
        	jCheckBoxBO.setText("Do not join mutants of the same operator");
        	jCheckBoxBO.setBackground(Color.white);
        }
        return jCheckBoxBO;
    }
    
	/**
	 * Shows a modal Yes/No warning with the combination count, such as "generated 5000
	 * combinations", and blocks until the user answers.
	 */
	public boolean askContinueAlotofVersions(int versions) {
        int n = JOptionPane.showOptionDialog(this,
            "The combination algorithm has generated "+versions+" combinations. Do you want "+
            "continue and generate "+versions+" versions?",
            "A lot of combinations",JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,null,null,null);
        // With YES_NO_OPTION the result is YES_OPTION, NO_OPTION or CLOSED_OPTION, so only an
        // explicit Yes returns true. Closing the dialog counts as No.
        if(n==JOptionPane.NO_OPTION || n==JOptionPane.CLOSED_OPTION) return false;
        return true;		
	}	

	/**
	 * Sits at column 4 of the traditional row. Its code "LCR" is the last one that buildVersions
	 * adds to the operator list.
	 */
	private JCheckBox getJCheckBoxLCR() {
		if (jCheckBoxLCR == null) {
			jCheckBoxLCR = new JCheckBox();
			Color c=new Color(1,1,1,(float)1);
            jCheckBoxLCR.setBackground(c);
            jCheckBoxLCR.setText("LCR");
		}
		return jCheckBoxLCR;
	}
	
    private JCheckBox getJCheckBoxBC() {
        if (jCheckBoxBC == null) {
        	jCheckBoxBC = new JCheckBox();
        	jCheckBoxBC.setText("Do not join mutants in the same class");
        	jCheckBoxBC.setBackground(Color.white);
        	// A ChangeListener on a button also fires on rollover, press and arm changes, not only
        	// on selection. The body depends only on isSelected, so repeated calls give the same
        	// result.
        	jCheckBoxBC.addChangeListener(new ChangeListener() {				
				@Override
				public void stateChanged(ChangeEvent e) {
					// Selecting BC clears and disables BM, so a stale selected BM cannot reach
					// setBetweenMethods. Deselecting BC re-enables BM but leaves it unchecked.
					if (jCheckBoxBC.isSelected()) {
						jCheckBoxBM.setEnabled(false);
						jCheckBoxBM.setSelected(false);
					} else {
						jCheckBoxBM.setEnabled(true);
					}
				}
			});
        }
        return jCheckBoxBC;
    }
    
    /**
     * Added to the panel right after BC, so it exists before any user change on BC can run that
     * listener. Its state goes to setBetweenMethods in mount.
     */
    private JCheckBox getJCheckBoxBM() {
        if (jCheckBoxBM == null) {
        	jCheckBoxBM = new JCheckBox();
        	jCheckBoxBM.setText("Do not join mutants in the same method");
        	jCheckBoxBM.setBackground(Color.white);
        }
        return jCheckBoxBM;
    }	
}
