/*
 * Shows a dialog that follows a test run, either of the original program or of a list of mutant
 * versions, while a background ExeccuteThread does the work and calls back into it. execute()
 * picks the thread constructor from the original flag and passes this dialog along. The callbacks
 * feed one overall progress bar with a percentage label, plus one bar and count label per server.
 * The per-server bar, label and job total live in three Hashtables keyed by server id, and
 * addServers must register an id before any per-server callback uses it. The Cancel button and
 * closing the window both route through cancelExecution.
 */
package solnerel.execution.gui;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.ComparationMutantResults;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.gui.IExecutionTestSuiteWindow;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Receives the progress callbacks of the IExecutionTestSuiteWindow contract and turns them into
 * Swing updates.
 */
public class ProcessMonitorTesting  extends JDialog implements IExecutionTestSuiteWindow{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JProgressBar jProgressBarGeneral = null;
	private JLabel jLabelVersion = null;
	private JLabel jLabelTestClass = null;
	private JButton jButtonCancel = null;
	
	protected String[] versions;
	protected ControlSolnerel control;
	private JPanel jPanelGifs = null;
	private JLabel jLabelGif1 = null;
	private JLabel jLabelGif2 = null;
	protected TestSystem ts;
	protected int stile;
	protected boolean consoleActive;
	protected boolean original;
	
	/**
	 * initialize() has to run first because it creates jProgressBarGeneral. The bar's maximum then
	 * starts as the number of versions, and setNumberOfWorks may replace it later.
	 */
	public ProcessMonitorTesting(Window owner, String[] versions, ControlSolnerel control,
			TestSystem ts,  
			int stile, boolean consoleActive, boolean original) {
		super(owner);
		initialize();
		this.jProgressBarGeneral.setMaximum(versions.length);
		this.jProgressBarGeneral.setValue(0);
		this.versions = versions;
		this.control = control;
		this.ts = ts;
		this.stile = stile;
		this.consoleActive =  consoleActive;
		this.original = original;
	}
	
	
	
	/**
	 * In original mode the thread gets neither versions nor stile. The catch only sees exceptions
	 * raised while building or starting the thread; anything thrown later inside the thread stays
	 * on that thread.
	 */
	public void execute(){
		try{
			
			if(original){ 
				ExeccuteThread et = new ExeccuteThread(this.control,original, this,  ts, consoleActive);
				et.start();
			}else{
				ExeccuteThread et = new ExeccuteThread(this.control,original, versions, this,  ts, stile, consoleActive);
				et.start();
			}
		}catch (Exception e) {
			e.printStackTrace();
			control.getErroShower().showError(e, "Error executing the tests");
		}
	}
	
	public void executingOriginal(){
		this.jLabelVersion.setText("Executing original version");
	}
	
	public void executingVersions(){
		this.jLabelVersion.setText("Executing mutant versions");
	}
	
	
	
	/**
	 * Disposing releases the dialog's native resources, so it is not meant to be shown again
	 * afterwards.
	 */
	public void testsFinish(){
		this.dispose();
	}
	
	private  void initialize() {
		this.setSize(541, 324);
		this.setTitle("Executing test cases - Killing mutants");
		this.setContentPane(getJContentPane());
		// JDialog hides itself on close by default. The listener only adds a cancellation request,
		// so the window can disappear while the run is still being stopped.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				cancelExecution();
			}
		});
	}

	/**
	 * Builds the grid lazily on first use. Every cell is in column 0, with rows 0 gifs, 1 status
	 * text, 2 overall bar, 3 percentage, 4 server list and 5 Cancel anchored east. Only row 4 has
	 * weights on both axes, so it takes up any extra space when the dialog is resized.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 4;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.weighty = 1.0;
			gridBagConstraints11.gridx = 0;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.gridy = 0;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.anchor = GridBagConstraints.EAST;
			gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints4.gridy = 5;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.anchor = GridBagConstraints.CENTER;
			gridBagConstraints3.gridy = 3;
			// Despite its name, this label holds the overall percentage written by
			// workFinished(int).
			jLabelTestClass = new JLabel();
			jLabelTestClass.setText("0%");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.gridy = 1;
			jLabelVersion = new JLabel();
			jLabelVersion.setText("Version");
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.weightx = 1.0d;
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridy = 2;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJProgressBarGeneral(), gridBagConstraints1);
			jContentPane.add(jLabelVersion, gridBagConstraints2);
			jContentPane.add(jLabelTestClass, gridBagConstraints3);
			jContentPane.add(getJButtonCancel(), gridBagConstraints4);
			jContentPane.add(getJPanelGifs(), gridBagConstraints31);
			jContentPane.add(getJScrollPaneServers(), gridBagConstraints11);
		}
		return jContentPane;
	}

	private JProgressBar getJProgressBarGeneral() {
		if (jProgressBarGeneral == null) {
			jProgressBarGeneral = new JProgressBar();
			jProgressBarGeneral.setBackground(Color.cyan);
			jProgressBarGeneral.setForeground(Color.green);
		}
		return jProgressBarGeneral;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelExecution();
				}
			});
		}
		return jButtonCancel;
	}
	
	
	/**
	 * Advances both the overall bar and the given server's bar by n. The label shows the bar value
	 * over the total accumulated in maxServers rather than the bar's own maximum. The id must have
	 * been registered through addServers first.
	 */
	public void workFinished(int n, int idServer) {
		workFinished(n);
		JProgressBar spb = barsServers.get(idServer);
		int jobS = spb.getValue() + n;
		spb.setValue(jobS);
		JLabel ls = labelsServers.get(idServer);
		ls.setText(spb.getValue() + "/" + maxServers.get(idServer));
		
	}
	
	public void workFinished(int n) {
		int job = jProgressBarGeneral.getValue() + n;
		jProgressBarGeneral.setValue(job);
		// Integer division truncates. For example, 3 jobs done out of a maximum of 8 gives 300/8 =
		// 37%.
		int porcentaje= (job*100)/this.jProgressBarGeneral.getMaximum();
		jLabelTestClass.setText(porcentaje + "%");
	}


	public void setMessage(String msj) {
		jLabelVersion.setText(msj);		
	}

	/**
	 * Resets the overall bar and every server bar already registered to a maximum of n and a value
	 * of 0. The server labels' totals in maxServers are left untouched.
	 */
	public void setNumberOfWorks(int n) {
		jProgressBarGeneral.setMaximum(n);
		jProgressBarGeneral.setValue(0);
		
		for (JProgressBar pbAux : barsServers.values()) {
			pbAux.setMaximum(n);
			pbAux.setValue(0);
		}
	}

	/**
	 * Totals add up rather than replace. Server 2 starting at 0 goes to 5 after a call with n=5,
	 * and to 8 after a further call with n=3, so its label reads "0/8" if no work is done yet.
	 */
	public void setNumberOfWorksServer(int n, int idS) {
		int maxV = maxServers.get(idS);
		int newMax = maxV + n;
		maxServers.put(idS, newMax);
		JLabel ls = labelsServers.get(idS);
		ls.setText(barsServers.get(idS).getValue() + "/" + newMax);
	}
	
	/**
	 * Forces the overall bar to full whatever count has been reported, while the percentage label
	 * keeps its last value.
	 */
	public void calculatingResults(){
		this.jLabelVersion.setText("Calculating results");
		this.jProgressBarGeneral.setValue(this.jProgressBarGeneral.getMaximum());
	}

	public ComparationMutantResults getTestResults() {
		return this.control.getTestingExecutionResults();
	}
	
	/**
	 * The button is disabled only when control reports that the cancellation took effect.
	 * Otherwise it stays enabled so the user can try again.
	 */
	public void cancelExecution(){
		boolean cancelado = this.control.cancelTestingExecution();
		if(cancelado)
			this.jButtonCancel.setEnabled(false);
	}
	
	public String[] getVersions() {
		return this.versions;
	}

	/**
	 * The two animated icons are loaded from the classpath. gridBagConstraints5 sets no grid
	 * position, so the second gif is placed relative to the first in the same row.
	 */
	private JPanel getJPanelGifs() {
		if (jPanelGifs == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.insets = new Insets(0, 0, 0, 100);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.anchor = GridBagConstraints.CENTER;
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.insets = new Insets(0, 0, 0, 50);
			jLabelGif2 = new JLabel();
			jLabelGif2.setText("");
			jLabelGif2.setBackground(new Color(238, 238, 238));
			jLabelGif2.setIcon(new ImageIcon(getClass().getResource("/solnerel/execution/gui/gifs/sarg0.gif")));
			jLabelGif1 = new JLabel();
			jLabelGif1.setText("");
			jLabelGif1.setIcon(new ImageIcon(getClass().getResource("/solnerel/execution/gui/gifs/djoom4.gif")));
			jPanelGifs = new JPanel();
			jPanelGifs.setLayout(new GridBagLayout());
			jPanelGifs.setBackground(Color.white);
			jPanelGifs.add(jLabelGif1, gridBagConstraints6);
			jPanelGifs.add(jLabelGif2, gridBagConstraints5);
		}
		return jPanelGifs;
	}



	/**
	 * The dialog is modal and owned by this window, so setVisible(true) blocks the calling thread
	 * until the user closes it.
	 */
	public void pedirInfoAleatoriedad(TestSystem ts) {
		JDInfoAleatoriedad jdia = new JDInfoAleatoriedad(this, ts);
		jdia.setModal(true);
		jdia.setVisible(true);
	}
	

	/**
	 * Three parallel maps keyed by server id, all filled together in getJPanelServer1: the
	 * accumulated job total, the progress bar and the "done/total" label.
	 */
	Hashtable<Integer,Integer> maxServers = new Hashtable<Integer, Integer>();
	Hashtable<Integer,JProgressBar> barsServers = new Hashtable<Integer, JProgressBar> ();
	Hashtable<Integer,JLabel> labelsServers = new Hashtable<Integer, JLabel> ();

	
	
	public void addServers(int idS) {
		
		// A repeated id is ignored, so each server gets a single row and its map entries are not
		// reset to zero.
		if(!barsServers.containsKey(idS)){
			JPanel jp = getJPanelServer1(idS);
			jPanelServers.add(jp, null);
			jPanelServers.repaint();
		}
			
	}
	

	private JPanel jPanelServers = null;
	private JPanel getJPanelServers() {
		if (jPanelServers == null) {
			jPanelServers = new JPanel();
			// BoxLayout needs its target container. The nested getter call returns the field that
			// has just been assigned, so it does not recurse again.
			jPanelServers.setLayout(new BoxLayout(getJPanelServers(), BoxLayout.Y_AXIS));
			jPanelServers.setBackground(Color.WHITE);
		}
		return jPanelServers;
	}

	
	
	/**
	 * Besides building the row, this method registers the label, the bar and a total of 0 in the
	 * maps. Calling it twice for one id would replace the existing entries, which is why it is
	 * reached only through addServers' guard.
	 */
	private JPanel getJPanelServer1(int idServer) {
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.anchor = GridBagConstraints.NORTH;
		gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
		JLabel jLabelServerJobs = new JLabel();
		jLabelServerJobs.setText("0/0");
		jLabelServerJobs.setBackground(Color.WHITE);
		labelsServers.put(idServer, jLabelServerJobs);
		JLabel jLabelServerId = new JLabel();
		jLabelServerId.setText("Server " + idServer);
		jLabelServerId.setBackground(Color.WHITE);
		JPanel jPanelServer1 = new JPanel();
		jPanelServer1.setLayout(new GridBagLayout());
		jPanelServer1.add(jLabelServerId, gridBagConstraints17);
		JProgressBar jProgressBarServer = new JProgressBar();
		jProgressBarServer.setBackground(Color.WHITE);
		barsServers.put(idServer, jProgressBarServer);
		jPanelServer1.add(jProgressBarServer, gridBagConstraints15);
		jPanelServer1.add(jLabelServerJobs, gridBagConstraints16);
		jPanelServer1.setBackground(Color.WHITE);
		this.maxServers.put(idServer, 0);
		return jPanelServer1;
	}
	
	private JScrollPane jScrollPaneServers = null;
	/**
	 * Wrapping the vertical server panel lets a long list of servers scroll inside the fixed row 4
	 * of the dialog.
	 */
	private JScrollPane getJScrollPaneServers() {
		if (jScrollPaneServers == null) {
			jScrollPaneServers = new JScrollPane();
			jScrollPaneServers.setBackground(Color.WHITE);
			jScrollPaneServers.setViewportView(getJPanelServers());
		}
		return jScrollPaneServers;
	}
	
}
