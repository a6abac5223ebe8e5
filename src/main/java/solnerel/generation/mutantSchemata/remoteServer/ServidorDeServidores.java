/*
 * Relays testing jobs over Java RMI between one local executor and a pool of remote testing
 * executors, and passes their results back. main reads saved settings from ./SSConf, lets the user
 * edit them in a modal dialog, saves them and builds the server. The constructor registers the
 * server in a new RMI registry and connects to each configured remote. addLocalTestingExecution
 * accepts one job at a time: in style 3 it splits the selected test cases among the remotes, and
 * otherwise the remotes pull job sets from a shared WorkSpliter through getMoreWork. Result
 * callbacks are forwarded to the local executor; when the last remote reports finishing, the local
 * executor is released and notified, and in pull mode per-server times and a sampled execution
 * rate are written to a Times_ text file.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.gui.ServidorDeServidoresGUI;
import solnerel.generation.mutantSchemata.remoteServer.tomaDeTiempos.TiemposNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

/**
 * Implements the remote interface so a caller can drive it, and the local interface so the remote
 * servers it drives can report back; it passes itself as the local executor in every
 * addLocalTestingExecution call it makes.
 */
public class ServidorDeServidores extends UnicastRemoteObject implements
		IRemoteTestingExecutor, ILocalTestingExecutor {

	private static final long serialVersionUID = 1L;

	/**
	 * Remote executors that answered a lookup at construction, in configuration order; servers
	 * that failed all five tries are absent from this list.
	 */
	Vector<IRemoteTestingExecutor> remoteServers;
	private String ip;
	private int puerto;
	/**
	 * Distribution algorithm code handed to WorkSpliter and written into the times report and its
	 * file name.
	 */
	private int algorithm;

	/**
	 * Local executor of the current job; non-null marks the server busy, and it is cleared on
	 * cancel, on a failed start and when the last remote finishes.
	 */
	ILocalTestingExecutor ltes = null;
	/**
	 * Number of remote servers still expected to report finishing for the current job; the finish
	 * callbacks decrement it and act only when it reaches zero.
	 */
	private int rtesAux;
	/**
	 * Work source for pull mode, rebuilt for each job and read by getMoreWork.
	 */
	private WorkSpliter wsVersions;

	/**
	 * Id given by whoever started the current job; it is sent back to that caller in the finish
	 * callbacks instead of a remote server's id.
	 */
	private int id;
	private Configuration c;
	/**
	 * Execution style of the current job; 3 selects the static test split, and any other value
	 * selects pull mode.
	 */
	private int executionEstile;

	protected ServidorDeServidores(String ip, int puerto,
			Vector<String[]> remoteServers, int algorithm)
			throws RemoteException, MalformedURLException {
		// Configuracion del servidor.
		this.ip = ip;
		this.puerto = puerto;
		this.algorithm = algorithm;
		// A fresh registry is created on the given port, so construction fails with a
		// RemoteException if a new registry cannot be exported there.
		LocateRegistry.createRegistry(puerto);
		try {
			// Guardamos que tenemos un nuevo TestingExecutor en el registro
			// RMI.
			Naming.bind("rmi://" + ip + ":" + puerto + "/RemoteTestingExecutor",
					this);
		} catch (AlreadyBoundException ex) {
			// cuando ya estaba depositado en el registro RMI
			Naming.rebind("rmi://" + ip + ":" + puerto
					+ "/RemoteTestingExecutor", this);
		}
		// Vamos a almacenar cada una de las IP de cada Servidor.
		this.remoteServers = new Vector<IRemoteTestingExecutor>();
		// Ids follow the position in the configured list and advance even for servers that never
		// connect, so with three entries where the second fails, the connected servers hold ids 0
		// and 2.
		int idS = 0;// Identificador del servidor.
		// para cada servidor.
		for (String[] rs : remoteServers) {
			String ipS = rs[0];
			String portS = rs[1];
			String url = "rmi://" + ipS + ":" + portS
					+ "/RemoteTestingExecutor";
			IRemoteTestingExecutor rte = null;
			// We try to connect 5 times, if we do not connect, we will not
			// consider for the next execution.
			for (int i = 0; i < 5; i++) {
				try {
					// obtenemos el servidor remoto en RMI
					rte = (IRemoteTestingExecutor) Naming.lookup(url);
					// The id is set before the server is added, so a remote that fails setId is
					// retried rather than kept.
					rte.setId(idS);
					this.remoteServers.add(rte);
					System.out.println("Conected to the server " + ipS
							+ " in the port " + portS);
					break;
				} catch (Throwable e1) {
					// Any failure, whether in the lookup or in setId, uses up one of the five
					// tries, and the tries follow each other with no delay.
					e1.printStackTrace();
				}
			}
			idS++;
		}
	}

	
	public void addLocalTestingExecution(ILocalTestingExecutor l, int id, int executionEstile, Configuration c, boolean paralelo)
			throws RemoteException, MalformedURLException {
		System.out.println("AddLocalExecutor");
		// We need to know if there are any local server.
		if (ltes != null)
			throw new RemoteException("Server bussy");
		// Job state is set only after the busy check has passed; rteAdded is reset so that
		// addRemoteServer forwards each remote id once per job.
		this.id = id;
		this.c = c;
		this.executionEstile = executionEstile;
		rteAdded = new Vector<Integer>();
		// The local testing executor
		this.ltes = l;
		// rtesAux stays zero until a mode sets it, so a failure before that leaves no pending
		// count.
		rtesAux = 0;
		try {
		switch(executionEstile) {
		// Static split: the selected test cases are divided into consecutive blocks, one per
		// remote server. For example, 10 tests over 3 servers give floor(10/3)=3 each plus a
		// remainder of 10-9=1 for the first server, so the blocks are 4, 3 and 3.
		case 3 :
			// Numero de servidores.
			int nServersO = remoteServers.size();
			double nPsO = remoteServers.size();
			int[] npValuesO = new int[(int) nPsO];
			// El numero de tests a ejecutar
			double nTO = c.getTs().countTests();
			if (nPsO < 1)
				throw new RemoteException("There are not Remote servers");
			// number of tests for process.
			double tporPO = nTO / nPsO;
			// With fewer tests than servers, e.g. 2 tests and 5 servers, every entry is set to 1,
			// but only the first 2 servers are reached and rtesAux becomes 2.
			if (tporPO < 1) {
				// There are more servers that tests in the testSuite to
				// execute;
				nServersO = (int) nTO; // Now just the first nO servers will
										// be
										// used.
				// One test for each server
				for (int i = 0; i < npValuesO.length; i++)
					npValuesO[i] = 1;
			} else {
				double ftporPO = Math.floor(tporPO);
				for (int i = 0; i < npValuesO.length; i++)
					npValuesO[i] = (int) ftporPO;
				// restoO is always below nPsO, so the remainder loop only touches indexes inside
				// the table.
				double restoO = nTO - (nPsO * ftporPO);
				// The rest of the division for nO.
				for (int i = 0; i < restoO; i++)
					npValuesO[i] = npValuesO[i] + 1; // Don't have exit of the
														// limits
														// of the table.
			}
			// Only servers that receive a block are counted, so the finish callbacks wait for
			// exactly those.
			rtesAux = nServersO;
			int iO = 0; // Cada uno de los servidores.
			TestSystem tsy = c.getTs();
			// auxNV counts the test cases still to place in the block for server iO.
			int auxNV = npValuesO[iO];
			TestSystem tsyAux = new TestSystem(tsy.getTestsPath());
			for (int j = 0; j < tsy.getTestSuites().size(); j++) {
				TestSuite ts = tsy.getTestSuites().get(j);
				if (ts.isSelected()) {
					// The suite copy holds only selected cases and is added to tsyAux on its first
					// selected case, so a suite with none selected never appears.
					TestSuite tsAux = new TestSuite(ts.getName(), ts.getPath());
					for (TestCase tc : ts.getTestCases())
						if (tc.isSelected()) {
							TestCase tcAux = new TestCase(tc.getName());
							tsAux.addTestCase(tcAux);
							if (!tsyAux.getTestSuites().contains(tsAux))
								tsyAux.addTestSuite(tsAux);
							auxNV--;// For each TestCase.
							if (auxNV == 0) {
								// Represent that we have generate a new
								// TestSystem Object with the configuration for
								// this server.
								c.setTs(tsyAux);
								System.out.println("Para el sevidor " + iO
										+ " se van a ejecutar "
										+ tsyAux.countTests());
								// The configuration's test system is replaced by the current block
								// before each call, so each remote is started with c carrying its
								// own block; this object is passed as the local executor so
								// results come back here.
								remoteServers.get(iO).addLocalTestingExecution(this, id, executionEstile,
										c, true);
								iO++;
								// Let's continue with the next server...
								if (iO < npValuesO.length
										&& iO < remoteServers.size()) {
									// When a block ends in the middle of a suite, the next server
									// starts with a new copy of the same suite, so that suite's
									// remaining selected cases go to it.
									tsyAux = new TestSystem(tsy.getTestsPath());
									tsAux = new TestSuite(ts.getName(),
											ts.getPath());
									auxNV = npValuesO[iO];
								}
							}
						}
				}
			}
			break;
		default:
			// Pull mode: every connected remote is started with the whole configuration and then
			// asks getMoreWork for job sets from one WorkSpliter.
			if (remoteServers.size() < 1)
				throw new RemoteException("There are not Remote servers");
			// Filling the timesTable
			this.tiempos = new Hashtable<Integer, TiemposNode>();
			this.ejecucionesPorSegundo = new Hashtable<Double, Long>();
			// Samples the number of executions every 500 ms.
			Velocimetro v = new Velocimetro(this, 500);
			v.start();
			// We need to distribute all the work between the remote servers
			executions = 0;
			peticiones = 0;
			// timeIni is the start point for the per-server total times and for the sample keys in
			// guardaExecutions.
			timeIni = System.currentTimeMillis();
			int nServers = remoteServers.size();
			wsVersions = new WorkSpliter(nServers, c.getVersiones(), c.getTs(),
					algorithm, c.getGmr());
			rtesAux = nServers;
			// for every remoteServer
			for (int i = 0; i < nServers; i++) {
				remoteServers.get(i).addLocalTestingExecution(this, id, executionEstile,
						c, true);
			}
			break;
		}
		} catch (RemoteException e) {
			// A RemoteException from either mode, including one from a remote refusing the job,
			// frees the slot so a later job can start, then reaches the caller.
			ltes = null;
			throw e;
		}
		System.out.println("FinAddLocalExecutor");
	}

	/**
	 * Forwards the cancel to each connected remote in turn, then frees the slot; an exception from
	 * one remote ends the loop before ltes is cleared.
	 */
	public void cancelar(int id) throws RemoteException, MalformedURLException,
			NotBoundException {
		System.out.println("Cancelar");
		for (IRemoteTestingExecutor rte : remoteServers)
			rte.cancelar(id);
		ltes = null;
	}

	/**
	 * Removes only this server's binding; the registry and the remote connections stay as they
	 * are.
	 */
	public void desconectar() throws RemoteException, MalformedURLException,
			NotBoundException {
		// Eliminamos todas las apariciones de este servidor.
		Naming.unbind("rmi://" + ip + ":" + puerto + "/RemoteTestingExecutor");
	}

	/**
	 * Broadcasts a file command to the remotes in parallel: one FileManagerThread per remote with
	 * operation code 0, all started before any is joined, so the call returns only after every
	 * thread ends. An interrupt while joining is ignored and the wait moves on to the next thread.
	 * The methods below follow the same pattern, each with its own code.
	 */
	public void closeFile() throws RemoteException {
		// For each remote server we send the message
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(0, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	public void closeFileO() throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(1, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	public void deleteFile(String name) throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(2, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	public void deleteFileO(String name) throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(3, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	/**
	 * Returns true only when every remote reports that the file exists, and true when there are no
	 * connected remotes; each thread is joined before its answer is read.
	 */
	public boolean existsFile(String name) throws RemoteException {
		boolean retorno = true;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(4, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV) {
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
			boolean b = fmt.getExistFile();
			if (!b)
				retorno = b;
		}
		return retorno;
	}

	/**
	 * Same all-must-agree rule as existsFile, using operation code 5.
	 */
	public boolean existsFileO(String name) throws RemoteException {
		boolean retorno = true;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(5, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV) {
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
			boolean b = fmt.getExistFile();
			if (!b)
				retorno = b;
		}
		return retorno;
	}

	public void openFile(String name) throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(6, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	public void openFileO(String name) throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(7, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	/**
	 * The same byte array is handed to every thread, so all remotes receive identical data.
	 */
	public void recieveData(byte[] data) throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(8, data, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	public void recieveDataO(byte[] data) throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(9, data, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	public void reset() throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(10, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}

	}

	public void resetO() throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(11, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	/**
	 * Stores used and unused remotes in ./SSConf as a count key plus indexed USEDIP/USEDPORT or
	 * NUSEDIP/NUSEDPORT pairs; the port chosen in the dialog must parse as an int for the server
	 * to start.
	 */
	public static void main(String[] args) {
		System.out.println("main");
		// Conf
		Properties p = new Properties();
		try {
			try {
				// open the file
				FileInputStream in = new FileInputStream(new File("./SSConf"));
				// load the conf from the file.
				p.load(in);
				// closer the file.
				in.close();
			} catch (FileNotFoundException e) {
				// No saved configuration yet; the defaults are used.
			}

			// Missing keys fall back to an empty address and port, algorithm 0 and zero remotes,
			// and the dialog is filled with these values.
			String ip = p.getProperty("IPServer");
			if (ip == null)
				ip = "";

			String puerto = p.getProperty("PORTServer");
			if (puerto == null)
				puerto = "";

			String alg = p.getProperty("Algorithm");
			if (alg == null)
				alg = "0";

			Vector<String[]> usedIPs = new Vector<String[]>();
			Vector<String[]> nusedIPs = new Vector<String[]>();

			String suips = p.getProperty("NUsedIPs");
			if (suips == null)
				suips = "0";
			// The count keys must hold integers, or parseInt throws NumberFormatException, which
			// the IOException handler below does not catch.
			int nusedIPS = Integer.parseInt(suips);

			String snuips = p.getProperty("NNUsedIPs");
			if (snuips == null)
				snuips = "0";
			int nnusedIPS = Integer.parseInt(snuips);

			for (int i = 0; i < nusedIPS; i++) {
				String[] datanode = new String[2];
				datanode[0] = p.getProperty("USEDIP" + i);
				datanode[1] = p.getProperty("USEDPORT" + i);
				usedIPs.add(datanode);
			}

			for (int i = 0; i < nnusedIPS; i++) {
				String[] datanode = new String[2];
				datanode[0] = p.getProperty("NUSEDIP" + i);
				datanode[1] = p.getProperty("NUSEDPORT" + i);
				nusedIPs.add(datanode);
			}

			// GUI
			ServidorDeServidoresGUI gui = new ServidorDeServidoresGUI(usedIPs,
					nusedIPs, ip, puerto, alg);
			// Because the dialog is modal, setVisible blocks until it closes, so the values read
			// below are the user's final choices.
			gui.setModal(true);
			gui.setVisible(true);

			// A new Properties object is written, so old keys that are no longer set are dropped,
			// e.g. USEDIP3 after the used list shrinks from four entries to three.
			p = new Properties();

			ip = gui.getIPServer();
			p.setProperty("IPServer", ip);

			puerto = gui.getPortServer();
			p.setProperty("PORTServer", puerto);

			int intalg = gui.getAlgorithm();
			p.setProperty("Algorithm", intalg + "");

			usedIPs = gui.getRemoteAddresses();
			nusedIPs = gui.getRemoteAddressesNoUsed();

			nusedIPS = usedIPs.size();
			p.setProperty("NUsedIPs", nusedIPS + "");
			nnusedIPS = nusedIPs.size();
			p.setProperty("NNUsedIPs", nnusedIPS + "");

			for (int i = 0; i < nusedIPS; i++) {
				String[] datanode = usedIPs.get(i);
				p.setProperty("USEDIP" + i, datanode[0]);
				p.setProperty("USEDPORT" + i, datanode[1]);
			}

			for (int i = 0; i < nnusedIPS; i++) {
				String[] datanode = nusedIPs.get(i);
				p.setProperty("NUSEDIP" + i, datanode[0]);
				p.setProperty("NUSEDPORT" + i, datanode[1]);
			}

			// saving the properties.
			FileOutputStream out = new FileOutputStream(new File("./SSConf"));
			// Settings are saved before the server is built, so they persist even if the registry
			// or a remote connection then fails.
			p.store(out, "SSConfig");
			// closing the file
			out.close();

			// For the process.
			new ServidorDeServidores(ip, Integer.parseInt(puerto), usedIPs,
					intalg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void resetLogFiles() throws RemoteException {
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(12, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
	}

	public void clean() throws RemoteException {
		System.out.println("Clean");
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		// For each remote server we send the message
		for (IRemoteTestingExecutor rte : remoteServers) {
			FileManagerThread fmt = new FileManagerThread(13, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt : fmtV)
			try {
				fmt.join();
			} catch (InterruptedException e) {
			}
		System.out.println("FinClean");
	}

	/*
	 * ------------ Methods that propagate the information between the
	 * LocalTestingExecutor and the RemoteTestingExecutor of the servers
	 */
	public synchronized void addAliveMutant(String version, String testClass,
			String testCase, double cost, boolean activated, long time, int idS)
			throws RemoteException {
		// executions is the running count of mutant results for the job that guardaExecutions
		// samples; synchronized so that concurrent remotes do not lose increments.
		executions++;
		ltes.addAliveMutant(version, testClass, testCase, cost, activated, time, idS);
	}

	public synchronized void addDieMutant(String version, String testClass,
			String testCase, double cost, boolean activated, long time, int idS)
			throws RemoteException {
		executions++;
		ltes.addDieMutant(version, testClass, testCase, cost, activated, time, idS);
	}

	public synchronized void closeLogFile(String name) throws RemoteException {
		ltes.closeLogFile(name);
	}

	/**
	 * Delegates to the current job's local executor, so it needs a job in progress.
	 */
	public synchronized Configuration getConfiguration() throws RemoteException {
		return ltes.getConfiguration();
	}

	public synchronized void newLogFile(String name) throws RemoteException {
		ltes.newLogFile(name);
	}

	public synchronized void recieveData(String name, byte[] data)
			throws RemoteException {
		ltes.recieveData(name, data);
	}

	/**
	 * Unlike its neighbours, this method is not synchronized, so an error is forwarded without
	 * waiting for other callbacks to finish.
	 */
	public void showError(Throwable e, String error) throws RemoteException {
		ltes.showError(e, error);
	}

	public synchronized void addFinisedOriginalTest(String testClass,
			String testCase, double cost, long time, int idS) throws RemoteException {
		ltes.addFinisedOriginalTest(testClass, testCase, cost, time, idS);
	}

	public synchronized void writeString(String s) throws RemoteException {
		ltes.writeString(s);
	}

	public synchronized void testsFinishOriginal(int id,
			IRemoteTestingExecutor rte) throws RemoteException,
			MalformedURLException, NotBoundException {
		// In the static split each remote reports once; only the last report, which brings the
		// count to zero, releases the slot and notifies the caller with this server's job id.
		rtesAux--;
		if(rtesAux == 0){
			// ltes is copied and cleared before the call, so the slot is already free while the
			// caller handles the notice.
			ILocalTestingExecutor aux = ltes;
			ltes = null;
			aux.testsFinishOriginal(this.id, this);
		}
	}

	public synchronized void testsFinish(int id, IRemoteTestingExecutor rte)
			throws RemoteException, MalformedURLException, NotBoundException {
		// The time from job start to this report is stored as that remote's total time, keyed by
		// the remote's id; e.g. a report 12500 ms after timeIni records 12.5 s.
		long timeF =System.currentTimeMillis();
		setTotalTimes(id, timeF - timeIni);
		rtesAux--;
		System.out.println("Terminado: " + rte.toString());
		if (rtesAux == 0) {
			// After the last remote, waiting times are derived from the overall time and the
			// report file is written before the caller is notified.
			calculateWaitingTimes(timeF - timeIni);
			ILocalTestingExecutor aux = ltes;
			ltes = null;
			aux.testsFinish(this.id, this);
		}
	}

	/**
	 * Remote ids already announced to the local executor in this job; reset by
	 * addLocalTestingExecution.
	 */
	Vector<Integer> rteAdded = new Vector<Integer>();

	/**
	 * Forwards each remote id at most once per job, dropping repeat announcements.
	 */
	public void addRemoteServer(int id) throws RemoteException {
		if (!rteAdded.contains(id)) {
			rteAdded.add(id);
			ltes.addRemoteServer(id);
		}
	}

	/**
	 * Does nothing, because the id used toward the caller is taken for each job in
	 * addLocalTestingExecution.
	 */
	@Override
	public void setId(int id) throws RemoteException {
	}

	@Override
	public void setNumberOfWorkServer(int n, int idS) throws RemoteException {
		ltes.setNumberOfWorkServer(n, idS);
	}

	/**
	 * Synchronized so that concurrent remotes do not call the splitter at the same time;
	 * peticiones counts only answers that carry work, and a null result is passed through
	 * unchanged.
	 */
	@Override
	public synchronized WorkLoad getMoreWork() throws RemoteException {
		WorkLoad retorno = wsVersions.getNextJobSet();
		if (retorno != null)
			peticiones++;
		return retorno;
	}

	Random r = new Random(System.currentTimeMillis());

	// Testing time data
	long timeIni = 0;
	/**
	 * Per-remote time totals of the current job, keyed by remote id, with a node created on the
	 * first report.
	 */
	Hashtable<Integer, TiemposNode> tiempos;

	/**
	 * Adds a remote's reported working time, request time and execution count to its node;
	 * repeated reports from the same id accumulate.
	 */
	@Override
	public void setTimes(int id, long workingTime, long petitionTime,
			long NExecutions) throws RemoteException {
		System.out.println("Tiempo añadido por " + id + ": working("
				+ workingTime + ") petition(" + petitionTime + ") executions("
				+ NExecutions + ")");
		TiemposNode tn = tiempos.get(id);
		if (tn == null) {
			tn = new TiemposNode(id);
			tiempos.put(id, tn);
		}
		tn.addNExecutions(NExecutions);
		tn.addPetitionTime(petitionTime);
		tn.addWorkingTime(workingTime);
	}

	/**
	 * The total is measured here from timeIni, not reported by the remote, so it is kept apart
	 * from setTimes.
	 */
	private void setTotalTimes(int id, long totalTime) {
		System.out.println("Timepo total del servidor " + id + ": "
				+ (totalTime / 1000.0) + " segundos");
		TiemposNode tn = tiempos.get(id);
		if (tn == null) {
			tn = new TiemposNode(id);
			tiempos.put(id, tn);
		}
		tn.addTotalTime(totalTime);
	}

	/**
	 * Writes Times_<algorithm>_<node count>_<date>.txt in the working directory, with colons in
	 * the date replaced by hyphens and decimal points in numeric lines replaced by commas.
	 */
	private void calculateWaitingTimes(long totalProcessTime) {
		// Waiting times are computed first because the table below reads them.
		for (TiemposNode tn : tiempos.values())
			tn.calculateWaitingTime(totalProcessTime);
		// Saving info into file.
		try {
			// Creating the file.
			Date d = new Date();
			File f = new File("./Times_" + algorithm + "_"
					+ remoteServers.size() + "_" + d.toString().replace(":", "-") + ".txt");
			FileWriter fw = new FileWriter(f);
			try {
			// Adding information to the file.
			fw.write("Distribution Algorithm: \t" + algorithm + "\n");
			fw.write("Number of nodes: \t" + remoteServers.size() + "\n");
			String s = "Total time: \t" + (totalProcessTime / 1000.0) + "\n";
			fw.write(s.replace(".", ","));
			fw.write("Peticiones de más trabajos:\t" + peticiones + "\n");
			fw.write("Times:\n");
			// Adding times of each node.
			Vector<Integer> idServers = new Vector<Integer>();
			Vector<Double> working = new Vector<Double>();
			Vector<Double> asking = new Vector<Double>();
			Vector<Double> waiting = new Vector<Double>();
			Vector<Double> total = new Vector<Double>();
			// This local vector shadows the executions counter field for the rest of the block.
			Vector<Long> executions = new Vector<Long>();
			for (TiemposNode tn : tiempos.values()) {
				idServers.add(tn.getId());
				working.add(tn.getWorkingTime() / 1000.0);
				asking.add(tn.getPetitionTime() / 1000.0);
				waiting.add(tn.getWaitingTime() / 1000.0);
				total.add(tn.getTotalTime() / 1000.0);
				executions.add(tn.getnExecutions());
			}
			fw.write("IdServer\tWorking Time\tAsking Time\tTotal Server Time\tWaiting Time\tExecutions\n");
			for (int i = 0; i < idServers.size(); i++) {
				s = idServers.get(i) + "\t" + working.get(i) + "\t"
						+ asking.get(i) + "\t" + total.get(i) + "\t"
						+ waiting.get(i) + "\t" + executions.get(i) + "\n";
				fw.write(s.replace(".", ","));
			}
			fw.write("\n");
			fw.write("Velocity\n");
			fw.write("time\texecution/s\n");
			Vector<Double> keys = new Vector<Double>();
			keys.addAll(ejecucionesPorSegundo.keySet());
			Collections.sort(keys);
			// Samples hold cumulative counts, so each row gives the increase since the previous
			// sample times two, a rate per second for 500 ms samples; e.g. counts 40 at 1.0 and 70
			// at 1.5 give (70-40)*2 = 60.
			long executionsl = 0;
			for(Double k : keys){
				s = k+"\t"+((ejecucionesPorSegundo.get(k).doubleValue()-executionsl)*2.0)+"\n";
				fw.write(s.replace(".", ","));
				executionsl = ejecucionesPorSegundo.get(k);
			}
			} finally {
				// closing the file.
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cumulative execution counts keyed by seconds since timeIni, filled by guardaExecutions.
	 */
	Hashtable<Double, Long> ejecucionesPorSegundo;
	long executions = 0;
	/**
	 * Number of getMoreWork calls that returned work in the current job.
	 */
	long peticiones = 0;
	
	/**
	 * Records the cumulative count at the elapsed time, e.g. 1500 ms after the start stores key
	 * 1.5; returns false once the job's local executor has been released.
	 */
	public boolean guardaExecutions(){
		long time = System.currentTimeMillis();
		ejecucionesPorSegundo.put(((time-timeIni)/1000.0), executions);
		if(ltes != null)
			return true;
		else
			return false;
	}
}
