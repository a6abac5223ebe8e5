/*
 * Panel for choosing a main class of the original version and starting a capture session for it,
 * plus a list of versions reported as running or failed. Load fills the combo with the .class
 * files found under the configured version folder's "original" subfolder. Start Capturing opens a
 * modal JDConsolaCapture for the selected class. The IExploratoryWindow callbacks append entries
 * to the list, and error texts are kept in a table keyed by the exact displayed entry so that a
 * double click can show them. paintComponent draws decorative images over a white background.
 */
package solnerel.exploratory.gui;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.gui.JDConsola;
import solnerel.execution.gui.JDResultsShower;
import solnerel.gui.IExploratoryWindow;
import solnerel.gui.JDExecutionResultsSelector;
import solnerel.gui.JFMain;
import solnerel.persistencia.Filtro;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JPExploratory extends JPanel implements IExploratoryWindow {

	private static final long serialVersionUID = 1L;
	private JButton jbloadVersions = null;
	private JLabel jLabel2 = null;
	private JComboBox jcbMainClass = null;
	private JPanel jPanel = null;
	private JButton jbExecute = null;
	private DefaultListModel modeloVersionsInExecution;
	private DefaultComboBoxModel modeloClasses;
	private ButtonGroup grupo;
	private JScrollPane jScrollPane1 = null;
	private JList jlVersionsInExecution = null;
	private JLabel jLabel4 = null;
	private JFMain mainWindow;
	/**
	 * Keys are the exact list strings built in logError(String,String), so only those entries find
	 * a text in showError.
	 */
	private Hashtable<String,String> errors;
	private ControlSolnerel control;
	private ImageIcon image= new ImageIcon(getClass().getResource("/solnerel/execution/gui/gifs/fondoADN.gif"));
	private ImageIcon imageBorde= new ImageIcon(getClass().getResource("/solnerel/execution/gui/gifs/franja.gif"));
	private ImageIcon imageIcono= new ImageIcon(getClass().getResource("/solnerel/execution/gui/gifs/iconoExecution.gif"));
	/**
	 * initialize must run before setModel because the list and combo are created by the lazy
	 * getters it calls.
	 */
	public JPExploratory(JFMain mainWindow,ControlSolnerel control) {
		this.control=control;
		this.initialize();
		modeloClasses= new DefaultComboBoxModel();
		modeloVersionsInExecution= new DefaultListModel();
		jlVersionsInExecution.setModel(modeloVersionsInExecution);
		jcbMainClass.setModel(modeloClasses);
		this.mainWindow=mainWindow;
		errors= new Hashtable<String, String>();
	}

	/**
	 * Row 1 holds the label, the combo (x=1, three columns wide) and Load (x=4, right-aligned);
	 * row 2 holds the list caption at x=3; row 3 holds the button panel at x=2 and the list at
	 * x=3, two columns wide. Only the combo has weightx 1, so it alone takes extra width.
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints9.gridx = 3;
		gridBagConstraints9.gridy = 2;
		gridBagConstraints9.ipadx = 0;
		gridBagConstraints9.ipady = 0;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.gridwidth = 1;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints8.gridx = 3;
		gridBagConstraints8.gridy = 3;
		gridBagConstraints8.ipadx = 0;
		gridBagConstraints8.ipady = 0;
		gridBagConstraints8.weightx = 0.0D;
		gridBagConstraints8.weighty = 0.0D;
		gridBagConstraints8.gridheight = 1;
		gridBagConstraints8.insets = new Insets(10, 10, 10, 10);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints7.gridy = 3;
		gridBagConstraints7.gridx = 2;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.gridwidth = 3;
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.ipadx = 0;
		gridBagConstraints4.ipady = 0;
		gridBagConstraints4.weightx = 1.0D;
		gridBagConstraints4.insets = new Insets(10, 10, 10, 10);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.ipadx = 0;
		gridBagConstraints3.ipady = 0;
		gridBagConstraints3.gridx = 0;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.ipadx = 0;
		gridBagConstraints2.ipady = 0;
		gridBagConstraints2.anchor = GridBagConstraints.EAST;
		gridBagConstraints2.gridx = 4;
		jLabel4 = new JLabel();
		jLabel4.setText("Versions on execution");
		jLabel2 = new JLabel();
		jLabel2.setText("Main class:");
		this.setSize(new Dimension(775, 375));
		this.setLayout(new GridBagLayout());
		this.add(getJbloadVersions(), gridBagConstraints2);
		this.setBackground(Color.white);
		this.add(jLabel2, gridBagConstraints3);
		this.add(getJcbMainClass(), gridBagConstraints4);
		this.add(getJPanel(), gridBagConstraints7);
		this.add(getJScrollPane1(), gridBagConstraints8);
		this.add(jLabel4, gridBagConstraints9);
	}

	/**
	 * Each lazy getter builds its component once and returns the same instance afterwards.
	 */
	private JButton getJbloadVersions() {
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

	protected void loadVersions() {
		// The combo is filled from the original version only, matching the fixed version
		// "/original" used in capture.
		String directorioDestino= control.getConfiguration().getVersionFolder()+"/original";
		loadClasses(directorioDestino);
	}
	private void loadClasses(String folder) {
		 // Collapses doubled slashes, e.g. a version folder "dir/" gives "dir//original", which
		 // becomes "dir/original"; replace acts on every occurrence.
		 folder=folder.replace("//","/");
		 Vector<String> classes=new Vector<String>();
		 classes= Filtro.getFiles(folder,".class");
		// The combo is emptied first, so each Load lists every class once.
		modeloClasses.removeAllElements();
		for(String className:classes){
			// Each found name is normalised the same way before being listed.
			className=className.replace("//","/");
			modeloClasses.addElement(className);
		}	
	}

	private JComboBox getJcbMainClass() {
		if (jcbMainClass == null) {
			jcbMainClass = new JComboBox();
			jcbMainClass.setBackground(Color.white);
		}
		return jcbMainClass;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints13.gridy = 3;
			gridBagConstraints13.ipadx = 61;
			gridBagConstraints13.ipady = 1;
			gridBagConstraints13.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			jPanel.setBackground(java.awt.Color.white);
			jPanel.add(getJbExecute(), gridBagConstraints13);
		}
		return jPanel;
	}

	private JButton getJbExecute() {
		if (jbExecute == null) {
			jbExecute = new JButton();
			jbExecute.setText("Start Capturing");
			jbExecute.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					startCapturing();
				}
			});
		}
		return jbExecute;
	}

	protected void startCapturing() {
		// The selection is null before any Load, or when Load found no class files.
		if(getMainClass()==null){
			JOptionPane.showMessageDialog(this,"Select the main class");
			return;
		}
		capture();		
	}
	private void capture() {
		String mainClass=getMainClass();
		String version="/original";
		JDConsola jdc= new JDConsolaCapture(mainWindow,version,mainClass,control);
		// Being modal, setVisible blocks this handler until the dialog is hidden.
		jdc.setModal(true);
		jdc.setVisible(true);
		
	}
	private String getMainClass() {
		Object result=null;
			// The combo holds Strings, so toString returns the stored name unchanged.
			result=jcbMainClass.getSelectedItem();
			if(result==null)return null;
			return result.toString();
	}

	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			// The int constructor gives red, green and blue of 1 out of 255 with alpha 0, which is
			// fully transparent.
			Color c=new Color(1,1,1,0);
			jScrollPane1.setBackground(c);
			jScrollPane1.setViewportView(getJlVersionsInExecution());
		}
		return jScrollPane1;
	}

	private JList getJlVersionsInExecution() {
		if (jlVersionsInExecution == null) {
			jlVersionsInExecution = new JList();
			// The float argument selects the float constructor, so this is white at 0.9 alpha
			// (about 230 of 255), not nearly black.
			Color c=new Color(1,1,1,(float)0.9);
			jlVersionsInExecution.setBackground(c);
			jlVersionsInExecution.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only double clicks open the error text; single clicks just select.
					if(e.getClickCount()==2)showError();
				}
			});
		}
		return jlVersionsInExecution;
	}

	protected void showError() {
		int index=jlVersionsInExecution.getSelectedIndex();
		// With no selection the index is -1 and getSelectedValue would return null, so this
		// returns early.
		if(index==-1)return;
		String version=jlVersionsInExecution.getSelectedValue().toString();
		String textoError=errors.get(version);
		JOptionPane.showMessageDialog(mainWindow,textoError);
	}

	@Override
	public void logError(String version,String textoError) {
		// Logging the same version twice adds two identical list entries but keeps only the latest
		// text in the table, so both entries show that text.
		String key=version+" (error: double-click for details)";
		errors.put(key, textoError);
		modeloVersionsInExecution.addElement(key);
		
	}
	@Override
	public void logError(String version) {
		// No table entry is stored, so double-clicking this entry finds no text.
		modeloVersionsInExecution.addElement(version+" (unknown error)");		
	}
	@Override
	public void logExecution(String version) {
		// Entries are only ever appended, so a running entry stays listed after an error for that
		// version is logged.
		modeloVersionsInExecution.addElement(version+"(running)");
	}
	@Override
	public String getClassPath() {
		return mainWindow.getClassPath();
	}

	
	/**
	 * super.paintComponent fills the opaque white background first, then the images are drawn over
	 * it. The background image is drawn at y = altoPanel-alto+350 with height alto-350, so its
	 * bottom always meets the panel bottom. For example, an 800-high image in a 375-high panel is
	 * drawn at y=-75 with height 450. The border strip spans the full width along the bottom edge.
	 * The 100x100 icon ends 10 px from the right edge and 4 px from the bottom.
	 */
	public void paintComponent (Graphics g)
	   {
		Dimension t=getSize();
	   	setBackground(Color.WHITE);
	   	int ancho = image.getIconWidth();
	    int alto = image.getIconHeight();
	    int anchoPanel=(int)t.getWidth();
	    int altoPanel=(int)t.getHeight();
	    int altoImage2 = imageBorde.getIconHeight();
	    int anchoImage2 = imageBorde.getIconWidth();
	    int altoImage3 = imageIcono.getIconHeight();
	    int anchoImage3 = imageIcono.getIconWidth();
	    setOpaque(true);
	    super.paintComponent(g);
	   
	    
	    g.drawImage(image.getImage(), 0, altoPanel-alto+350, ancho-250, alto-350, null);
	   
	    g.drawImage(imageBorde.getImage(),0, altoPanel-altoImage2, anchoPanel, altoImage2, null);
	    g.drawImage(imageIcono.getImage(), anchoPanel-110, altoPanel-104, 100, 100, null);
	    
	   }
	public void viewResults() {
		// The results selector is modal, so getSelectedFile is read only after it closes.
		JDExecutionResultsSelector jd= new JDExecutionResultsSelector(this.mainWindow,this.control);
		jd.setModal(true);
		jd.setVisible(true);
		File f=jd.getSelectedFile();
		// A null file, such as when no file was chosen, skips the results viewer.
		if(f!=null){
			JDResultsShower rs= new JDResultsShower(mainWindow,control,f);
			rs.setModal(true);
			rs.setVisible(true);
		}
	}
	
}
