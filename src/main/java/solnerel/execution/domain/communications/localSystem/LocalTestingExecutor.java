package solnerel.execution.domain.communications.localSystem;

import solnerel.configuration.Configuration;
import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.ComparationMutantResults;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.execution.gui.IConsola;
import solnerel.generation.mutantSchemata.remoteServer.IRemoteTestingExecutor;
import solnerel.generation.mutantSchemata.remoteServer.RemoteTestingExecutor;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;

/**
 * Exported in super(), so the remote executor can call back into this object.
 */
public class LocalTestingExecutor extends UnicastRemoteObject implements ILocalTestingExecutor {
	
	private static final long serialVersionUID = 1L;
	private ComparationMutantResults cmr;
	private Hashtable<String,Integer> executionsN;
	private int nExecutions;
	private int puerto;
	private String ip;
	private IRemoteTestingExecutor rte;
	private Configuration conf;
	private IConsola consola;
	private ControlSolnerel control;
	private boolean localExecution;
	/**
	 * Creates an object for the execution of the tests in mutation and original software versions.
	 * @param cmr total results summary.
	 * @param conf configuration with the runner data.
	 * @throws AlreadyBoundException
	 * @throws NotBoundException
	 * @throws IOException
	 */
	public LocalTestingExecutor(ComparationMutantResults cmr,Configuration conf,IConsola console, ControlSolnerel c) throws AlreadyBoundException, NotBoundException, IOException{
		super();

		this.cmr = cmr;
		this.conf = conf;

		this.control = c;

		this.consola = console;
		
		this.executionsN = new Hashtable<String,Integer>();
		
		this.localExecution = conf.isLocalExecution();
		
		TestSystem tsys = this.conf.getTs();
		// Only selected test cases inside selected suites are counted.
		this.nExecutions = 0;
		for (TestSuite ts: tsys.getTestSuites()){
			if (ts.isSelected()){
				for (TestCase tc: ts.getTestCases()){
					if (tc.isSelected()){
						nExecutions++;
					}
				}
			}
		}
		// Every version starts with the full count; addAliveMutant decrements it.
		for (String v: this.conf.getVersiones()){
			this.executionsN.put(v, this.nExecutions);
		}
		
		String ipServer = conf.getIpServer();
		
		if (conf.isLocalExecution()){
			rte = new RemoteTestingExecutor(conf.getPortServer());			
		} else {
			String url = "rmi://" + ipServer + ":" + conf.getPortServer() +"/RemoteTestingExecutor";
			rte = (IRemoteTestingExecutor) Naming.lookup(url);
		}
		
	}

	public void cleanRemote(){
		try {
			this.rte.clean();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	* Executes all the tests over the mutated versions.
	 * @throws MalformedURLException 
	 * @throws RemoteException 
	 */
	public void executeMutants() throws RemoteException, MalformedURLException{
		
		// Files are sent only for remote runs with mutation kind 1 or 2.
		if ((!conf.isLocalExecution()) && (conf.getMutationKind() == 1 || conf.getMutationKind() == 2)){
			FileSender fs = new FileSender(rte,control);
			fs.resetFilesServer();
			fs.sendFilesToServer();
		}
		
		
		control.calculateAleatoryTestCases(conf.getTs());
		control.setExecutingVerisons();
		
		// For example, 10 selected cases and 4 versions give 40 units.
		control.setNumberOfWorks(nExecutions * executionsN.size());
		
		int rc = 0;
		// Run styles 0–2 pass through unchanged; any other value becomes 0.
		switch (this.conf.getRunStyle()) {
		case 0:
			rc = 0;
			break;
		case 1:
			rc = 1;
			break;
		case 2:
			rc = 2;
			break;
		}
		
		// Up to five attempts, stopping at the first success. If all five fail, a RemoteException
		// is thrown with the last error as its cause.
		Throwable lastError = null;
		for (int i = 0; i < 5; i ++){
			try{
				// hashCode() is the id under which cancelar later cancels, so both calls must use
				// it.
				this.rte.addLocalTestingExecution(this, this.hashCode(), rc, conf, false);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
				lastError = e;
			}
		}
		throw new RemoteException("The mutant execution could not be started", lastError);
	}
	
	/**
	 * Executes all the tests on the original software version.
	 * @throws MalformedURLException 
	 * @throws RemoteException 
	 */
	public void executeOriginal() throws RemoteException, MalformedURLException{
		if (!conf.isLocalExecution()){
			FileSender fs = new FileSender(rte,control);
			fs.resetFilesServer();
			fs.sendFilesToServer();
		}
		
		System.out.println(this.nExecutions);
		
		control.setExecutingOriginal();
		
		// Each addFinisedOriginalTest adds one unit against this total.
		control.setNumberOfWorks(this.nExecutions *2);
		Throwable lastError = null;
		for (int i = 0; i < 5; i ++){
			try{
				// run mode 3: execution of the original version
				this.rte.addLocalTestingExecution(this, this.hashCode(), 3, conf, false);
				return;
			} catch (Throwable e) {
				e.printStackTrace();
				lastError = e;
			}
		}
		throw new RemoteException("The original execution could not be started", lastError);
	}

	/**
	 * Adds the alive mutants to the mutation summary.
	 * @param version number of the version.
	 * @param testClass class name of the test case.
	 * @param testCase name of the test case.
	 * @throws RemoteException 
	 */
	@Override
	public void addAliveMutant(String version, String testClass,String testCase, double cost, boolean activated,long time, int idS) throws RemoteException {
		cmr.addAliveMutant(version, testClass,testCase, cost,time,activated);
		synchronized (control) {
			if (this.localExecution){
				control.workFinished(1);
			} else {
				control.workFinished(1,idS);
			}
			//Substracts one execution of the mutant in version version
			this.executionsN.put(version, this.executionsN.get(version)-1);
		}
	}
	
	/**
	 * Adds the dead mutants to the mutation summary
	 * @param version number of the version
	 * @param testClass class name of the test case.
	 * @param testCase name of the test case.
	 * @param idS 
	 * @throws RemoteException 
	 */
	@Override
	public void addDieMutant(String version,String testClass, String testCase, double cost, boolean activated,long time, int idS) throws RemoteException {
		cmr.addDieMutant(version, testClass, testCase, cost, time,activated);
		synchronized (control) {
			// Under run style 1 each dead result counts one unit. Otherwise it counts every
			// execution still pending for that version, e.g. 7 remaining gives 7 units.
			if (conf.getRunStyle() == 1 ){
				if (this.localExecution){
					control.workFinished(1);
				} else {
					control.workFinished(1,idS);
				}
			} else {
				if (this.localExecution){
					control.workFinished(this.executionsN.get(version));
				} else {
					control.workFinished(this.executionsN.get(version),idS);
				}
			}
		}
	}

	@Override
	public void addFinisedOriginalTest(String testClass, String testCase,
			double cost, long time, int idS) throws RemoteException {
		if (this.localExecution){
			control.workFinished(1);
		} else {
			control.workFinished(1, idS);
		}
	}
	
	/**
	 * Actions when the execution of the tests has finished.
	 * @throws RemoteException
	 * @throws MalformedURLException
	 * @throws NotBoundException 
	 */
	@Override
	public void testsFinish(int id, IRemoteTestingExecutor rte) throws RemoteException, MalformedURLException, NotBoundException{
		Date d = new Date();
		// Spaces and colons are replaced because colons are not allowed in Windows file names.
		String fileName = conf.getVersionFolder() + "/results_" + d.toString().replace(" ", "_").replace(":", "_") +".txt";
		control.calculatingResults();
		cmr.writeFileResults(fileName, false);
		
		control.testFinish();
	}

	@Override
	public void testsFinishOriginal(int id, IRemoteTestingExecutor rte) throws RemoteException, MalformedURLException, NotBoundException{
		if (!conf.isLocalExecution()){
			// This uses the field rte, not the rte argument.
			FileSender fs = new FileSender(this.rte,control);
			fs.distributeLogFiles();
		}
		
		control.testFinishOriginal();
	}
	
	/**
	 * Obtains the loaded mutation results.
	 * @return the mutation results.
	 */
	public ComparationMutantResults getResults() {
		return this.cmr;
	}
	
	/**
	 * Cancels the test suite execution.
	 */
	public void cancelar() {
		// Up to five attempts, swallowing every error; the caller is never told if cancelling
		// failed.
		for (int i = 0; i < 5; i ++){
			try{
				this.rte.cancelar(this.hashCode());
				break;
			} catch (Throwable e) {
				// retry silently
			}
		}
	}
	
	//Control----------------------------------------------------
	
	/**
	 * Shows the error message into the console
	 * @param th Exception thrown.
	 * @param error Message.
	 */
	@Override
	public void showError(Throwable th, String error){
		if (th != null){
			System.out.println("Error: " + error + th.getMessage());
			th.printStackTrace();
		} else {
			System.out.println("Error: " + error);
		}
	}
	
	/**
	 * Method for obtaining the configuration data of the runner.
	 * @return the configuration data.
	 */
	@Override
	public Configuration getConfiguration(){
		return this.conf;
	}

	@Override
	public synchronized void writeString(String s) throws RemoteException {
		this.consola.writeString(s);
		notifyAll();
	}
	
	/**
	 * Open log streams by name. recieveData and closeLogFile ignore names that are not present.
	 */
	Hashtable<String,FileOutputStream> logFiles = new Hashtable<String,FileOutputStream>();
	
	@Override
	public void closeLogFile(String name) throws RemoteException {
		FileOutputStream fos = this.logFiles.get(name);
		if (fos != null){
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			logFiles.remove(name);
		}
	}

	@Override
	public void newLogFile(String name) throws RemoteException {
		String originalF = this.conf.getVersionFolder() + "/original/";
		File f = new File(originalF + name);
		// Names resolving outside the original folder, such as "../x", are ignored, so later data
		// for them is dropped.
		if (!isInsideFolder(new File(originalF), f)){
			return;
		}
		if (f.exists()){
			f.delete();
		}
		
		try {
			FileOutputStream fos = new FileOutputStream(f);
			logFiles.put(name, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideFolder(File base, File f){
		try {
			String basePath = base.getCanonicalPath();
			String filePath = f.getCanonicalPath();
			// The separator is appended so that a sibling such as "original2" does not match
			// "original", and the folder itself does not count as inside. Paths that cannot be
			// resolved count as outside.
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void recieveData(String name, byte[] data) throws RemoteException {
		FileOutputStream fos = logFiles.get(name);
		if (fos != null){
			try {
				fos.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	

	@Override
	public void addRemoteServer(int idS)  throws RemoteException {
		control.addServers(idS);
	}

	@Override
	public void setNumberOfWorkServer(int nWork, int id) throws RemoteException {
		// Per-server totals are only tracked in remote mode.
		if (!conf.isLocalExecution()){
			control.setNumberOfWorksServer(nWork,id);
		}
	}

	@Override
	public WorkLoad getMoreWork()throws RemoteException {
		return null;
	}

	@Override
	public void setTimes(int id, long workingTime, long petitionTime, long nExecutions)
			throws RemoteException {
		return;
	}

	
}
