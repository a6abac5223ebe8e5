/*
 * Reads a tab-separated results file and shows it in a dialog as two one-row tables (totals and
 * percentages) and three paged matrices (killing, costs and times), plus counters and page
 * controls. Each paged matrix has its own RandomAccessFile and its own map from page number to the
 * byte offset where that page's rows begin. Each map is filled by one scan of that matrix's
 * section when its table is first built, and page 0 is then read back from the stored offset. The
 * constructor builds the content pane, which triggers every scan, and then copies the counters
 * gathered from the killing matrix into labels and derives the last page number. The Previous,
 * Next and Go to buttons change the shared page number nPage, and putPage re-reads that page from
 * each matrix by seeking to its stored offset.
 */
package solnerel.execution.gui;

import solnerel.controller.ControlSolnerel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog box to show the results of the execution
 * in the form of a table. It shows different tables with results
 * and K/TO/CK/NC: table with times, costs, percentages, etc.
 * The matrices are read page by page from the results file.
 */
public class JDResultsShower extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTable jTableResults = null;
	private JLabel jLabelTotales = null;
	private JScrollPane jScrollPane1Total = null;
	private JTable jTableTotal = null;
	private JLabel jLabelDetails = null;
	private JLabel jLabelPorcentajes = null;
	private JScrollPane jScrollPane1Porcentajes = null;
	private JTable jTablePorcentajes = null;
	private ControlSolnerel control;
	private File file;
	private JLabel jLabel = null;
	private JScrollPane jScrollPane1 = null;
	private JTable jTableCostExecution = null;
	/**
	 * Rows per page; a new page offset is stored after every 10 rows read.
	 */
	private int pagelines=10;
	/**
	 * Current page, zero-based, shared by all three paged matrices.
	 */
	private int nPage=0;
	/**
	 * Page number to byte offset of that page's first killing-matrix row; its size sets maxPage.
	 */
	private Hashtable<Integer,Long> postTotales=new Hashtable<Integer,Long>();
	private Hashtable<Integer,Long> postCosts=new Hashtable<Integer,Long>();
	private Hashtable<Integer,Long> postTimes=new Hashtable<Integer,Long>();
	/**
	 * Each matrix has its own handle on the same file, so seeking for one page never moves the
	 * read position of another.
	 */
	private RandomAccessFile totalesFile;
	private RandomAccessFile costsFile;
	private RandomAccessFile timesFile;
	/**
	 * Highest page number the controls accept, taken from the killing matrix offsets only.
	 */
	private int maxPage;
	/**
	 * Header of the killing matrix, kept for putPage, which uses it as the column names of all
	 * three rebuilt tables.
	 */
	private String[] columNames;
	private JButton jButtonPagePrevious = null;
	private JButton jButtonnextPage = null;
	private JButton jButtonGotoPage = null;
	private JTextField jTextFieldGotoPage = null;
	private JLabel jLabelpages = null;
	private JLabel jLabel1Time = null;
	private JScrollPane jScrollPane2Times = null;
	private JTable jTableTimes = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel JLVKTO = null;
	private JLabel jLabel3 = null;
	private JLabel JLVKNTO = null;
	private JLabel jLabel4 = null;
	private JLabel JLVCNK = null;
	private JLabel jLabel5 = null;
	private JLabel JLVNCNK = null;
	/**
	 * Rows with at least one X and at least one X(T) cell.
	 */
	private int totalTOK=0;
	/**
	 * Rows with X(T) cells but no X cell.
	 */
	private int totalTONK=0;
	/**
	 * Rows with neither X nor X(T) but at least one O cell.
	 */
	private int totalCNK=0;
	/**
	 * Rows with no X, X(T) or O cell at all.
	 */
	private int totalNC=0;
	/**
	 * Sum of X cells over all rows, and below it the sum of X(T) cells.
	 */
	private int totalKilleds=0;
	private int totalTOs=0;
	private JLabel jLabel6 = null;
	private JLabel JLTKS = null;
	private JLabel jLabel7 = null;
	private JLabel JLTTOs = null;

	/**
	 * Creates a Dialog where results will be shown
	 * @param owner Window of the parent
	 * @param controlSolnerel controller
	 * @param resultsFile with the information to show
	 */
	public JDResultsShower(Window owner,ControlSolnerel controlSolnerel,File resultsFile) {
		super(owner);
		control=controlSolnerel;
		file=resultsFile;
		initialize();
		// These counters are filled while initialize builds the killing table, so they can only be
		// read after it. JLVKTO, labelled as killed by time out, gets totalTONK, and JLVKNTO,
		// labelled as killed normally and by time out, gets totalTOK.
		JLVCNK.setText(totalCNK+"");
		JLVKTO.setText(totalTONK+"");
		JLVKNTO.setText(totalTOK+"");
		JLVNCNK.setText(totalNC+"");
		JLTKS.setText(totalKilleds+"");
		JLTTOs.setText(totalTOs+"");
		// One offset per page, counting page 0. Example: 25 rows store offsets for pages 0, 1 and
		// 2, so maxPage is 2; 20 rows also store three offsets, and page 2 then holds no rows.
		maxPage=postTotales.keySet().size()-1;
		jLabelpages.setText("(0 to "+maxPage+")");
	}

	/**
	 * Building the content pane also reads the file, since each table getter scans its section on
	 * first call.
	 */
	private void initialize() {
		this.setSize(550, 600);
		this.setContentPane(getJContentPane());
		// Closing the window calls cerrar, which disposes the dialog.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				cerrar();
			}
		});
	}

	/**
	 * Lays every component out in a GridBagLayout: the tables with their labels fill grid rows 1
	 * to 9, the extra counters rows 10 to 14 and the paging controls row 15. Labels are created
	 * here before the getters run, because the cost table getter hides jLabel.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints constraintsTTOsValue = new GridBagConstraints();
			constraintsTTOsValue.gridx = 4;
			constraintsTTOsValue.insets = new Insets(5, 5, 5, 5);
			constraintsTTOsValue.anchor = GridBagConstraints.WEST;
			constraintsTTOsValue.gridy = 12;
			JLTTOs = new JLabel();
			JLTTOs.setText("0");
			GridBagConstraints constraintsTTOsLabel = new GridBagConstraints();
			constraintsTTOsLabel.gridx = 3;
			constraintsTTOsLabel.insets = new Insets(5, 5, 5, 5);
			constraintsTTOsLabel.anchor = GridBagConstraints.EAST;
			constraintsTTOsLabel.gridy = 12;
			jLabel7 = new JLabel();
			jLabel7.setText("Total Time outs:");
			GridBagConstraints constraintsTKsValue = new GridBagConstraints();
			constraintsTKsValue.gridx = 4;
			constraintsTKsValue.insets = new Insets(5, 5, 5, 5);
			constraintsTKsValue.anchor = GridBagConstraints.WEST;
			constraintsTKsValue.gridy = 11;
			JLTKS = new JLabel();
			JLTKS.setText("0");
			GridBagConstraints constraintsTKsLabel = new GridBagConstraints();
			constraintsTKsLabel.gridx = 3;
			constraintsTKsLabel.insets = new Insets(5, 5, 5, 5);
			constraintsTKsLabel.anchor = GridBagConstraints.EAST;
			constraintsTKsLabel.gridy = 11;
			jLabel6 = new JLabel();
			jLabel6.setText("Total kills: ");
			GridBagConstraints constraintsNCNKValue = new GridBagConstraints();
			constraintsNCNKValue.gridx = 2;
			constraintsNCNKValue.gridwidth = 1;
			constraintsNCNKValue.anchor = GridBagConstraints.WEST;
			constraintsNCNKValue.insets = new Insets(5, 5, 5, 5);
			constraintsNCNKValue.gridy = 14;
			JLVNCNK = new JLabel();
			JLVNCNK.setText("0");
			GridBagConstraints constraintsNCNKLabel = new GridBagConstraints();
			constraintsNCNKLabel.gridx = 0;
			constraintsNCNKLabel.gridwidth = 2;
			constraintsNCNKLabel.anchor = GridBagConstraints.EAST;
			constraintsNCNKLabel.insets = new Insets(5, 5, 5, 5);
			constraintsNCNKLabel.gridy = 14;
			jLabel5 = new JLabel();
			jLabel5.setText("Versions not covered and no killed:");
			GridBagConstraints constraintsCNKValue = new GridBagConstraints();
			constraintsCNKValue.gridx = 2;
			constraintsCNKValue.gridwidth = 1;
			constraintsCNKValue.anchor = GridBagConstraints.WEST;
			constraintsCNKValue.insets = new Insets(5, 5, 5, 5);
			constraintsCNKValue.gridy = 13;
			JLVCNK = new JLabel();
			JLVCNK.setText("0");
			GridBagConstraints constraintsCNKLabel = new GridBagConstraints();
			constraintsCNKLabel.gridx = 0;
			constraintsCNKLabel.gridwidth = 2;
			constraintsCNKLabel.insets = new Insets(5, 5, 5, 5);
			constraintsCNKLabel.anchor = GridBagConstraints.EAST;
			constraintsCNKLabel.gridy = 13;
			jLabel4 = new JLabel();
			jLabel4.setText("Versions covered but not killed:");
			GridBagConstraints constraintsKNTOValue = new GridBagConstraints();
			constraintsKNTOValue.gridx = 2;
			constraintsKNTOValue.gridwidth = 1;
			constraintsKNTOValue.anchor = GridBagConstraints.WEST;
			constraintsKNTOValue.insets = new Insets(5, 5, 5, 5);
			constraintsKNTOValue.gridy = 12;
			JLVKNTO = new JLabel();
			JLVKNTO.setText("0");
			GridBagConstraints constraintsKNTOLabel = new GridBagConstraints();
			constraintsKNTOLabel.gridx = 0;
			constraintsKNTOLabel.gridwidth = 2;
			constraintsKNTOLabel.insets = new Insets(5, 5, 5, 5);
			constraintsKNTOLabel.anchor = GridBagConstraints.EAST;
			constraintsKNTOLabel.gridy = 12;
			jLabel3 = new JLabel();
			jLabel3.setText("Versions killed normally and by time out:");
			GridBagConstraints constraintsKTOValue = new GridBagConstraints();
			constraintsKTOValue.gridx = 2;
			constraintsKTOValue.gridwidth = 1;
			constraintsKTOValue.anchor = GridBagConstraints.WEST;
			constraintsKTOValue.insets = new Insets(5, 5, 5, 5);
			constraintsKTOValue.gridy = 11;
			JLVKTO = new JLabel();
			JLVKTO.setText("0");
			GridBagConstraints constraintsKTOLabel = new GridBagConstraints();
			constraintsKTOLabel.gridx = 0;
			constraintsKTOLabel.gridwidth = 2;
			constraintsKTOLabel.insets = new Insets(5, 5, 5, 5);
			constraintsKTOLabel.anchor = GridBagConstraints.EAST;
			constraintsKTOLabel.gridy = 11;
			jLabel2 = new JLabel();
			jLabel2.setText("Versions killed by time out:");
			GridBagConstraints constraintsExtraInfoLabel = new GridBagConstraints();
			constraintsExtraInfoLabel.gridx = 0;
			constraintsExtraInfoLabel.gridwidth = 5;
			constraintsExtraInfoLabel.insets = new Insets(5, 5, 5, 5);
			constraintsExtraInfoLabel.gridy = 10;
			jLabel1 = new JLabel();
			jLabel1.setText("Extra infomation");
			GridBagConstraints constraintsTimesScroll = new GridBagConstraints();
			constraintsTimesScroll.fill = GridBagConstraints.BOTH;
			constraintsTimesScroll.gridy = 9;
			constraintsTimesScroll.weightx = 1.0;
			constraintsTimesScroll.weighty = 1.0;
			constraintsTimesScroll.gridwidth = 5;
			constraintsTimesScroll.gridx = 0;
			GridBagConstraints constraintsTimesLabel = new GridBagConstraints();
			constraintsTimesLabel.gridx = 0;
			constraintsTimesLabel.gridwidth = 5;
			constraintsTimesLabel.gridy = 8;
			jLabel1Time = new JLabel();
			jLabel1Time.setText("Time execution matrix (milliseconds)");
			GridBagConstraints constraintsPagesLabel = new GridBagConstraints();
			constraintsPagesLabel.gridx = 4;
			constraintsPagesLabel.insets = new Insets(5, 5, 5, 5);
			constraintsPagesLabel.gridy = 15;
			jLabelpages = new JLabel();
			jLabelpages.setText("JLabel");
			GridBagConstraints constraintsGotoField = new GridBagConstraints();
			constraintsGotoField.fill = GridBagConstraints.HORIZONTAL;
			constraintsGotoField.gridy = 15;
			constraintsGotoField.weightx = 1.0;
			constraintsGotoField.insets = new Insets(5, 0, 5, 5);
			constraintsGotoField.gridx = 3;
			GridBagConstraints constraintsGotoButton = new GridBagConstraints();
			constraintsGotoButton.gridx = 2;
			constraintsGotoButton.insets = new Insets(5, 5, 5, 0);
			constraintsGotoButton.gridy = 15;
			// No gridx or gridy is set, so this label keeps the default relative position.
			GridBagConstraints constraintsTotalesLabel = new GridBagConstraints();
			constraintsTotalesLabel.gridwidth = 5;
			GridBagConstraints constraintsNextButton = new GridBagConstraints();
			constraintsNextButton.gridx = 1;
			constraintsNextButton.insets = new Insets(5, 0, 5, 5);
			constraintsNextButton.gridy = 15;
			GridBagConstraints constraintsPrevButton = new GridBagConstraints();
			constraintsPrevButton.gridx = 0;
			constraintsPrevButton.insets = new Insets(5, 5, 5, 0);
			constraintsPrevButton.gridy = 15;
			GridBagConstraints constraintsCostScroll = new GridBagConstraints();
			constraintsCostScroll.fill = GridBagConstraints.BOTH;
			constraintsCostScroll.gridy = 7;
			constraintsCostScroll.weightx = 1.0;
			constraintsCostScroll.weighty = 1.0;
			constraintsCostScroll.gridwidth = 8;
			constraintsCostScroll.gridx = 0;
			GridBagConstraints constraintsCostLabel = new GridBagConstraints();
			constraintsCostLabel.gridx = 0;
			constraintsCostLabel.gridwidth = 7;
			constraintsCostLabel.gridy = 6;
			jLabel = new JLabel();
			jLabel.setText("Cost execution matrix");
			GridBagConstraints constraintsPercentScroll = new GridBagConstraints();
			constraintsPercentScroll.fill = GridBagConstraints.BOTH;
			constraintsPercentScroll.gridy = 3;
			constraintsPercentScroll.weightx = 1.0;
			constraintsPercentScroll.weighty = 0.5;
			constraintsPercentScroll.gridwidth = 7;
			constraintsPercentScroll.gridx = 0;
			GridBagConstraints constraintsPercentLabel = new GridBagConstraints();
			constraintsPercentLabel.gridx = 0;
			constraintsPercentLabel.gridwidth = 4;
			constraintsPercentLabel.gridy = 2;
			jLabelPorcentajes = new JLabel();
			jLabelPorcentajes.setText("Percentage");
			GridBagConstraints constraintsDetailsLabel = new GridBagConstraints();
			constraintsDetailsLabel.gridx = 0;
			constraintsDetailsLabel.gridwidth = 4;
			constraintsDetailsLabel.gridy = 4;
			jLabelDetails = new JLabel();
			jLabelDetails.setText("Killing matrix");
			GridBagConstraints constraintsTotalScroll = new GridBagConstraints();
			constraintsTotalScroll.fill = GridBagConstraints.BOTH;
			constraintsTotalScroll.gridy = 1;
			constraintsTotalScroll.weightx = 1.0;
			constraintsTotalScroll.weighty = 0.5;
			constraintsTotalScroll.gridwidth = 5;
			constraintsTotalScroll.gridx = 0;
			jLabelTotales = new JLabel();
			jLabelTotales.setText("Total killed mutants");
			GridBagConstraints constraintsResultsScroll = new GridBagConstraints();
			constraintsResultsScroll.fill = GridBagConstraints.BOTH;
			constraintsResultsScroll.gridy = 5;
			constraintsResultsScroll.weightx = 1.0;
			constraintsResultsScroll.weighty = 1.0;
			constraintsResultsScroll.gridwidth = 6;
			constraintsResultsScroll.gridx = 0;
			jContentPane = new JPanel();
			// A white background matches the white tables and scroll panes.
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			// Calling this getter builds the killing table, which scans the file and fills
			// postTotales and the counters.
			jContentPane.add(getJScrollPane(), constraintsResultsScroll);
			jContentPane.add(jLabelTotales, constraintsTotalesLabel);
			jContentPane.add(getJScrollPane1Total(), constraintsTotalScroll);
			jContentPane.add(jLabelDetails, constraintsDetailsLabel);
			jContentPane.add(jLabelPorcentajes, constraintsPercentLabel);
			jContentPane.add(getJScrollPane1Porcentajes(), constraintsPercentScroll);
			jContentPane.add(jLabel, constraintsCostLabel);
			// jLabel is assigned above; the cost getter may hide it together with its scroll pane,
			// so it must exist before this call.
			jContentPane.add(getJScrollPane1(), constraintsCostScroll);
			jContentPane.add(getJButtonPagePrevious(), constraintsPrevButton);
			jContentPane.add(getJButtonnextPage(), constraintsNextButton);
			jContentPane.add(getJButtonGotoPage(), constraintsGotoButton);
			jContentPane.add(getJTextFieldGotoPage(), constraintsGotoField);
			jContentPane.add(jLabelpages, constraintsPagesLabel);
			jContentPane.add(jLabel1Time, constraintsTimesLabel);
			jContentPane.add(getJScrollPane2Times(), constraintsTimesScroll);
			jContentPane.add(jLabel1, constraintsExtraInfoLabel);
			jContentPane.add(jLabel2, constraintsKTOLabel);
			jContentPane.add(JLVKTO, constraintsKTOValue);
			jContentPane.add(jLabel3, constraintsKNTOLabel);
			jContentPane.add(JLVKNTO, constraintsKNTOValue);
			jContentPane.add(jLabel4, constraintsCNKLabel);
			jContentPane.add(JLVCNK, constraintsCNKValue);
			jContentPane.add(jLabel5, constraintsNCNKLabel);
			jContentPane.add(JLVNCNK, constraintsNCNKValue);
			jContentPane.add(jLabel6, constraintsTKsLabel);
			jContentPane.add(JLTKS, constraintsTKsValue);
			jContentPane.add(jLabel7, constraintsTTOsLabel);
			jContentPane.add(JLTTOs, constraintsTTOsValue);
		}
		return jContentPane;
	}

	//Matriz de resultados.

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBackground(Color.white);
			jScrollPane.setViewportView(getJTableResults());
		}
		return jScrollPane;
	}

	/**
	 * Scans the killing matrix section once: it records each page's offset, classifies every row
	 * into the counters, and on reaching the costs marker reads page 0 back. With no file, an
	 * empty table is used.
	 */
	private JTable getJTableResults() {
		if (jTableResults == null) {
			Object[][] data=new Object[0][];
			String[] columnNames=new String[0];
			if(file!=null){
				try{

					totalesFile=new RandomAccessFile(file,"r");
					String dataFile=totalesFile.readLine();
					// Lines before the marker, such as the totals and percentage sections, are
					// skipped.
					while(!dataFile.equals("Killing Matrix")){
						dataFile=totalesFile.readLine();
					}
					// The line after the marker is the header, split on tabs into column names.
					String columMuertos=totalesFile.readLine();
					columnNames=columMuertos.split("\t");
					columNames=columnNames;
					// Offset of the first data row, where page 0 starts. A further offset is
					// stored after every pagelines rows read. Example: 25 rows record offsets for
					// pages 0, 1 and 2.
					postTotales.put(nPage, totalesFile.getFilePointer());
					int tonextpage=0;
					int page=nPage;
					int killedsV;
					int timeOutsV,coveredsV;
					do{
						dataFile=totalesFile.readLine();
						// The "Costs Matrix" line ends the rows; it is no version and is not
						// counted.
						if(dataFile.equals("Costs Matrix")){
							// Seeks back to the page 0 offset and reads its rows as the initial
							// table data.
							data=readPageinaTotales(nPage);
							break;
						}
						killedsV=0;
						timeOutsV=0;
						coveredsV=0;
						// Only cells exactly equal to X, X(T) or O are counted; any other cell,
						// such as a row label, counts as none.
						String[] valores=dataFile.split("\t");
						for(String s:valores){
							if(s.equals("X")){
								killedsV++;
							}else if(s.equals("X(T)")){
								timeOutsV++;
							}else if(s.equals("O")){
								coveredsV++;
							}
						}
						// The four cases exclude one another, and a row with X but no X(T) falls
						// in none of them. Example: cells m1, X, O give killedsV 1 and add only to
						// totalKilleds; cells m2, X(T), O add to totalTONK and totalTOs.
						if(killedsV>0&&timeOutsV>0){
							totalTOK++;
						}
						if(killedsV==0&&timeOutsV>0){
							totalTONK++;
						}
						if(killedsV==0&&timeOutsV==0&&coveredsV>0){
							totalCNK++;
						}
						if(killedsV==0&&timeOutsV==0&&coveredsV==0){
							totalNC++;
						}
						totalKilleds+=killedsV;
						totalTOs+=timeOutsV;
						tonextpage++;
						// After every pagelines rows the pointer sits at the next row, which
						// becomes the next page's start.
						if(tonextpage==pagelines){
							tonextpage=0;
							page++;
							postTotales.put(page, totalesFile.getFilePointer());
						}
					}while(true);
				}catch(FileNotFoundException e){
					// On a read error the trace is printed and the table is still built, with no
					// rows if page 0 was not read yet.
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
				jTableResults = new JTable(data,columnNames);
			}else{
				jTableResults = new JTable();
			}
			jTableResults.setBackground(Color.white);
			jTableResults.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return jTableResults;
	}

	/**
	 * Seeks to the stored offset of the page and reads up to pagelines tab-split rows, stopping
	 * early at the costs marker. Example: with 25 rows, page 2 yields 5 rows. The page must have
	 * an offset in postTotales; callers keep it within 0 to maxPage.
	 */
	private String[][] readPageinaTotales(int pagina) throws IOException{
		long initPag=postTotales.get(pagina);
		totalesFile.seek(initPag);
		String[][] data;
		Vector<String[]> filas=new Vector<String[]>();
		int tonextPage=0;
		String dataFile=totalesFile.readLine();
		while(tonextPage<pagelines&&!dataFile.equals("Costs Matrix")){
			String[] valores=dataFile.split("\t");
			filas.add(valores);
			dataFile=totalesFile.readLine();
			tonextPage++;
		}
		// Copies the collected rows in order into the array the table model takes.
		data=new String[filas.size()][];
		int i=0;
		for(String[] s:filas){
			data[i]=s;
			i++;
		}
		return data;
	}
	/* fin Matriz de resultados*/

	public void cerrar() {
		// Releases the dialog's window resources.
		this.dispose();
	}

	private JScrollPane getJScrollPane1Total() {
		if (jScrollPane1Total == null) {
			jScrollPane1Total = new JScrollPane();
			jScrollPane1Total.setViewportView(getJTableTotal());
		}
		return jScrollPane1Total;
	}

	/**
	 * Reads the one-row totals table from the start of the file: the first line is skipped, the
	 * second is the header and the third the values. With no file, an empty table is used.
	 */
	private JTable getJTableTotal() {
		if (jTableTotal == null) {
			Object[][] data=new Object[0][];
			String[] columnNames=new String[0];
			if(file!=null){
				try{
					// A separate reader from the start of the file, independent of the page
					// handles.
					BufferedReader sr=new BufferedReader(new FileReader(file));
					sr.readLine();
					String columTotales=sr.readLine();
					columnNames=columTotales.split("\t");
					String dataTotales=sr.readLine();
					String[] datas=dataTotales.split("\t");
					data=new String[1][];
					data[0]=datas;
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
				jTableTotal = new JTable(data,columnNames);
			}else{
				jTableTotal = new JTable();
			}
			jTableTotal.setBackground(Color.white);
			jTableTotal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return jTableTotal;
	}

	/**
	 * Both bars appear only when the percentage row does not fit.
	 */
	private JScrollPane getJScrollPane1Porcentajes() {
		if (jScrollPane1Porcentajes == null) {
			jScrollPane1Porcentajes = new JScrollPane();
			jScrollPane1Porcentajes.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPane1Porcentajes.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			jScrollPane1Porcentajes.setViewportView(getJTablePorcentajes());
		}
		return jScrollPane1Porcentajes;
	}

	/**
	 * Reads the one-row percentage table: four lines are skipped, the fifth is the header and the
	 * sixth the values.
	 */
	private JTable getJTablePorcentajes() {
		if (jTablePorcentajes == null) {
			Object[][] data = new Object[0][];
			String[] columnNames = new String[0];
			if (file != null) {
				try {
					BufferedReader sr = new BufferedReader(new FileReader(file));
					sr.readLine();
					sr.readLine();
					sr.readLine();
					sr.readLine();
					String columProcentajes = sr.readLine();
					columnNames = columProcentajes.split("\t");
					String dataProcentajes = sr.readLine();
					String[] datasProcentajes = dataProcentajes.split("\t");
					data = new String[1][];
					data[0] = datasProcentajes;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				jTablePorcentajes = new JTable(data, columnNames);
			} else {
				jTablePorcentajes = new JTable();
			}
			jTablePorcentajes.setBackground(Color.white);
			jTablePorcentajes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return jTablePorcentajes;
	}

	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getJTableCostExecution());
		}
		return jScrollPane1;
	}

	/**
	 * Scans the costs section like the killing one, storing page offsets, while also deciding
	 * whether the cost table is shown at all. Read errors are also reported to the user in an
	 * error dialog.
	 */
	private JTable getJTableCostExecution() {
		if (jTableCostExecution == null) {
			Object[][] data=new Object[0][];
			String[] columnNames=new String[0];
			boolean mostrar=false;
			if(file!=null){
				try{
					costsFile=new RandomAccessFile(file,"r");
					String dataFile=costsFile.readLine();
					// Lines up to the costs marker, including the whole killing matrix, are
					// skipped.
					while(!dataFile.equals("Costs Matrix")){
						dataFile=costsFile.readLine();
					}
					String columMuertos=costsFile.readLine();
					columnNames=columMuertos.split("\t");
					// The first cost row's offset is page 0.
					postCosts.put(nPage, costsFile.getFilePointer());
					int tonextpage=0;
					int page=nPage;
					do{
						dataFile=costsFile.readLine();
						// The cost matrix is only shown if some cost, on any page, is greater
						// than 3. Cells that are not numbers, such as row labels, throw
						// NumberFormatException and are skipped. Example: if every cost is between
						// 1 and 3 the table stays hidden, and a single cost of 4 shows it.
						for(String s:dataFile.split("\t")){
							try{
								Long l=new Long(s);
								if(l>3){
									mostrar=true;
								}
							}catch(NumberFormatException e){}
						}
						// The loop test runs after this count, so the times marker line is counted
						// too.
						tonextpage++;
						if(tonextpage==pagelines){
							tonextpage=0;
							page++;
							postCosts.put(page, costsFile.getFilePointer());
						}
					}while(!dataFile.equals("Times Matrix"));
					// Re-reads page 0 from its stored offset as the initial table data.
					data=readPaginaCosts(nPage);
				}catch(FileNotFoundException e){
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error reading the resuts", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}catch(IOException e){
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error reading the resuts", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
				jTableCostExecution = new JTable(data,columnNames);
			}else{
				jTableCostExecution = new JTable();
			}
			jTableCostExecution.setBackground(Color.white);
			jTableCostExecution.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// When no cost exceeds 3, the table, its scroll pane and its label are all hidden, and
			// putPage then stops reloading costs.
			if(!mostrar){
				jTableCostExecution.setVisible(false);
				jScrollPane1.setVisible(false);
				jLabel.setVisible(false);
			}
		}
		return jTableCostExecution;
	}


	/**
	 * Same paging read as the killing matrix, on the costs handle and offsets, stopping at the
	 * times marker.
	 */
	private String[][] readPaginaCosts(int pagina) throws IOException{
		long initPag=postCosts.get(pagina);
		costsFile.seek(initPag);
		String[][] data;
		Vector<String[]> filas=new Vector<String[]>();
		int tonextPage=0;
		String dataFile=costsFile.readLine();
		while(tonextPage<pagelines&&!dataFile.equals("Times Matrix")){
			String[] valores=dataFile.split("\t");
			filas.add(valores);
			dataFile=costsFile.readLine();
			tonextPage++;
		}
		data=new String[filas.size()][];
		int i=0;
		for(String[] s:filas){
			data[i]=s;
			i++;
		}
		return data;
	}

	private JButton getJButtonPagePrevious() {
		if (jButtonPagePrevious == null) {
			jButtonPagePrevious = new JButton();
			jButtonPagePrevious.setText("Previous page");
			jButtonPagePrevious.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					gotoPrevPage();
				}
			});
			// With no results file there is nothing to page through, so the button is disabled;
			// the Next and Go to buttons do the same.
			if(file==null){
				jButtonPagePrevious.setEnabled(false);
			}
		}
		return jButtonPagePrevious;
	}

	private JButton getJButtonnextPage() {
		if (jButtonnextPage == null) {
			jButtonnextPage = new JButton();
			jButtonnextPage.setText("Next page");
			jButtonnextPage.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					gotoNextPage();
				}
			});
			if(file==null){
				jButtonnextPage.setEnabled(false);
			}
		}
		return jButtonnextPage;
	}

	private JButton getJButtonGotoPage() {
		if (jButtonGotoPage == null) {
			jButtonGotoPage = new JButton();
			jButtonGotoPage.setText("Go to page:");
			jButtonGotoPage.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					// The raw text is passed on; gotoPage rejects anything that is not a valid
					// page number.
					gotoPage(jTextFieldGotoPage.getText());
				}
			});
			if(file==null){
				jButtonGotoPage.setEnabled(false);
			}
		}
		return jButtonGotoPage;
	}

	private JTextField getJTextFieldGotoPage() {
		if (jTextFieldGotoPage == null) {
			jTextFieldGotoPage = new JTextField();
		}
		return jTextFieldGotoPage;
	}

	/**
	 * Does nothing on page 0.
	 */
	public void gotoPrevPage() {
		if(nPage>0){
			nPage--;
			putPage(nPage);
		}
	}

	/**
	 * Does nothing on the last page, maxPage.
	 */
	public void gotoNextPage() {
		if(nPage<maxPage){
			nPage++;
			putPage(nPage);
		}
	}

	/**
	 * Ignores text that is not an integer, a page outside 0 to maxPage, and the current page.
	 * Example: with maxPage 2, "3" and "abc" change nothing.
	 */
	public void gotoPage(String pageS) {
		try{
			int page=Integer.parseInt(pageS);
			if(page>=0&&page<=maxPage&&page!=nPage){
				nPage=page;
				putPage(page);
			}
		}catch(Exception e){

		}
	}

	/**
	 * Reloads the same page in each matrix by seeking to its stored offset, replacing each table's
	 * model. The killing matrix header columNames names the columns of all three.
	 */
	private void putPage(int page) {
		try{
			String[][] dataTotales=readPageinaTotales(page);
			DefaultTableModel dtm=new DefaultTableModel(dataTotales,columNames);
			jTableResults.setModel(dtm);
			// The cost table is only reloaded while visible, that is, when some cost exceeded 3.
			if(jTableCostExecution.isVisible()){
				String[][] dataCosts=readPaginaCosts(page);
				DefaultTableModel dtmTimes=new DefaultTableModel(dataCosts,columNames);
				jTableCostExecution.setModel(dtmTimes);
			}
			String[][] dataTimes=readPaginaTimes(page);
			DefaultTableModel dtmTimes=new DefaultTableModel(dataTimes,columNames);
			jTableTimes.setModel(dtmTimes);
		}catch(IOException e){
			// On a read error the trace is printed and tables not yet replaced keep their previous
			// page.
			e.printStackTrace();
		}
	}

	private JScrollPane getJScrollPane2Times() {
		if (jScrollPane2Times == null) {
			jScrollPane2Times = new JScrollPane();
			jScrollPane2Times.setViewportView(getJTableTimes());
		}
		return jScrollPane2Times;
	}

	/**
	 * Scans the times section, which runs to the end of the file, storing page offsets until
	 * readLine returns null.
	 */
	private JTable getJTableTimes() {
		if (jTableTimes == null) {
			Object[][] data=new Object[0][];
			String[] columnNames=new String[0];
			if(file!=null){
				try{
					timesFile=new RandomAccessFile(file,"r");
					String dataFile=timesFile.readLine();
					while(!dataFile.equals("Times Matrix")){
						dataFile=timesFile.readLine();
					}
					String columMuertos=timesFile.readLine();
					columnNames=columMuertos.split("\t");
					// The first time row's offset is page 0.
					postTimes.put(nPage, timesFile.getFilePointer());
					int tonextpage=0;
					int page=nPage;
					do{
						dataFile=timesFile.readLine();
						// The final read returning null is counted as a row as well.
						tonextpage++;
						if(tonextpage==pagelines){
							tonextpage=0;
							page++;
							postTimes.put(page, timesFile.getFilePointer());
						}
					}while(dataFile!=null);
					data=readPaginaTimes(nPage);
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
				jTableTimes = new JTable(data,columnNames);
			}else{
				jTableTimes = new JTable();
			}
			jTableTimes.setBackground(Color.white);
			jTableTimes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return jTableTimes;
	}

	/**
	 * Same paging read on the times handle, stopping after pagelines rows or at end of file.
	 */
	private String[][] readPaginaTimes(int pagina) throws IOException{
		long initPag=postTimes.get(pagina);
		timesFile.seek(initPag);
		String[][] data;
		Vector<String[]> filas=new Vector<String[]>();
		int tonextPage=0;
		String dataFile=timesFile.readLine();
		while(tonextPage<pagelines&&dataFile!=null){
			String[] valores=dataFile.split("\t");
			filas.add(valores);
			dataFile=timesFile.readLine();
			tonextPage++;
		}
		data=new String[filas.size()][];
		int i=0;
		for(String[] s:filas){
			data[i]=s;
			i++;
		}
		return data;
	}

}
