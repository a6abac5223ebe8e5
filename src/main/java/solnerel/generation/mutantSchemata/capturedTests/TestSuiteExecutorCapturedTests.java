/*
 * Runs as a separate worker process that takes batches of mutant test executions from a remote
 * session over RMI, runs each captured test in a child JVM and reports the result back. main looks
 * up the session, fetches the configuration and local executor, and builds this object, which
 * binds itself in the registry under a name it passes to each child. Calls to testsFinish on it
 * fill the result fields. executeTest then loops: fetch work, optionally run the test without
 * mutation first, run the mutant and forward the result fields, until loadMoreWork says stop; the
 * process then exits.
 */
package solnerel.generation.mutantSchemata.capturedTests;

import solnerel.common.Log;
import solnerel.common.MutantKilled;
import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.execution.gui.IConsola;
import solnerel.generation.mutantSchemata.executor.Interruptor;
import solnerel.generation.mutantSchemata.remoteServer.ISesionTestingExecutor;
import solnerel.generation.mutantSchemata.remoteServer.OutputsEmptier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestSuiteExecutorCapturedTests extends java.rmi.server.UnicastRemoteObject
		implements IConsola, ISesionTestingExecutor {

	/**
	 * Versions already killed; executeTest skips them unless run style is 1. testsFinish adds a
	 * version when a run reports not alive, and executeTest adds it when Log.hayError is set after
	 * reporting.
	 */
	private Vector<String> diedVersions;
	private Vector<String[]> executions;
	private ISesionTestingExecutor ste;
	private ILocalTestingExecutor lte;
	private Configuration configuration;
	private Hashtable<String, TestSuite> suites;
	private Hashtable<String, TestCase> cases;
	private boolean finishExecution = false;
	private boolean securyManagerExistCalled = false;
	private String ip, port, id;

	/**
	 * Set by executePreparedTests before each child run; while it is true, testsFinish ignores the
	 * reported results, so a run without mutation never overwrites results or kills a version.
	 */
	private boolean executingOriginalWM;
	/**
	 * Results of the current mutant run: executeTest resets them before the run, and testsFinish
	 * sets them. On timeout, executePreparedTests forces vivo to false.
	 */
	private boolean vivo;
	private boolean activated;
	private double costs;
	private long tiempo;
	private int idProcess;

	public TestSuiteExecutorCapturedTests(Configuration c, ISesionTestingExecutor w, String id, String ip, String port, ILocalTestingExecutor lte, int idP)
			throws RemoteException {
		ste = w;
		this.configuration = c;
		executions = new Vector<String[]>();
		diedVersions = new Vector<String>();
		suites = new Hashtable<String, TestSuite>();
		cases = new Hashtable<String, TestCase>();
		this.ip = ip;
		this.id = id;
		this.port = port;
		this.lte = lte;
		this.idProcess = idP;
		int i = 0;
		while (i < 5) {
			try {
				try {
					// Five attempts. AlreadyBoundException switches to rebind, so an entry with
					// the same name is replaced. Other failures are printed and retried; after the
					// fifth, the constructor returns unbound without error.
					Naming.bind(new StringBuilder("rmi://").append(ip).append(":").append(port).append("/TestingExecutorCapturedTests").append(id).append("_").append(idP).toString(), this);
				} catch (AlreadyBoundException ex) {
					Naming.rebind(new StringBuilder("rmi://").append(ip).append(":").append(port).append("/TestingExecutorCapturedTests").append(id).append("_").append(idP).toString(), this);
				}
				break;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			i++;
		}
	}

	private void executePreparedTests(String version, String ts, String tc, boolean originalWM)
			throws MutantKilled, RemoteException, MalformedURLException, NotBoundException {
		String testConfName = tc + ".conf";
		executingOriginalWM = originalWM;
		try 
		{
			// The .conf file holds three lines: main class, JVM options and program arguments. An
			// IOException is printed and no child runs, leaving the result fields as executeTest
			// reset them.
			BufferedReader br = new BufferedReader(new FileReader(new File(configuration.getCapturedTestFolder()+"/"+testConfName)));
			String mainClassName = br.readLine();
			String javaOptions = br.readLine();
			String args = br.readLine();
			br.close();
			Process p = executeVersion(version, ts, tc, originalWM, mainClassName, javaOptions, args);
			// The Interruptor gets the wait time and this thread. It is started only for a mutant
			// run, so the original and the run without mutation have no time limit. An interrupted
			// waitFor destroys the child and counts it as not alive.
			Interruptor i = new Interruptor(configuration.getWaitTime(), Thread.currentThread());
			if (!version.equals("/original") && !originalWM)
					i.start();
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				p.destroy();
				vivo = false;
			}
			// Interrupts the timer thread once the child has ended, so it does not interrupt a
			// later wait.
			if (!version.equals("/original") && !originalWM)
					i.interrupt();
		} 
		catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public void executeTest() {
		long workingTime = 0;
		long petitionTime = 0;
		long nExecutions = 0;
		long tempPetitionTime = System.currentTimeMillis();
		try {
			while (true) {
				tempPetitionTime = System.currentTimeMillis();
				executions = ste.getExecutions(this.idProcess);
				petitionTime += (System.currentTimeMillis() - tempPetitionTime);
				for (String[] obs : executions) {
					String version = obs[0];
					String tsuS = obs[1];
					String tcS = obs[2];
					TestSuite tsu = suites.get(tsuS);
					TestCase tc = cases.get(tsuS + "_" + tcS);
					// Run style 1 runs every entry; otherwise a version already killed is skipped.
					if (configuration.getRunStyle() == 1 || !diedVersions.contains(version)) {
						// Unless run style is 3, mutation kinds 1 and 2 first run the test with
						// originalWM true; testsFinish drops its reports.
						if (configuration.getRunStyle() != 3
								&& (configuration.getMutationKind() == 1
										|| configuration.getMutationKind() == 2))
							executePreparedTests(version, tsuS, tcS, true);
						long tempWorkingTime = System.currentTimeMillis(); 
						// Reset so that a run whose child never reports is sent as not alive, zero
						// cost, not activated and zero time.
						vivo = false;
						costs = 0;
						activated = false;
						tiempo = 0;
						executePreparedTests(version, tsuS, tcS, false);
						workingTime += (System.currentTimeMillis() - tempWorkingTime);
						nExecutions++;
						int retries = 0;
						// Up to five tries to report; after five failures the result is lost and
						// the loop goes on.
						while(retries<5){
							try {
								ste.testsFinish(this.idProcess, version, tsuS, tcS, vivo, costs, activated, tiempo);
								if (Log.hayError)
									diedVersions.add(version);
								break;
							} catch (Throwable e) {
								retries++;
							}
						}
					}
				}
				if (ste.loadMoreWork() == false)
					break;
			}
			ste.setTimes(workingTime, petitionTime, nExecutions);
		} catch (Throwable e) {
			// Any failure in the loop, including a failed fetch, ends the worker: the error is
			// forwarded with up to five tries, and setTimes is not sent.
			int retries = 0;
			while(retries<5){
				try {
					ste.writeError(e);
					break;
				} catch (Throwable e1) {
					retries++;
				}
			}
		}
		// Both paths end the JVM here with status 666, so executeTest never returns.
		System.exit(666);
	}

	/**
	 * Arguments are session id, server host, server port and process index. Each remote step gets
	 * five silent tries; if the lookup fails all five, iste stays null, the later calls fail, and
	 * the process ends without running tests.
	 */
	public static void main(String[] args) {
		String id = args[0];
		String ipServer = args[1];
		String puertoServer = args[2];
		int idProcess = Integer.parseInt(args[3]);
		String url = new StringBuilder("rmi://").append(ipServer).append(":").append(puertoServer).append("/SesionTestingExecutor").append(id).toString();
		ISesionTestingExecutor iste = null;
		Configuration c = null;
		int i = 0;
		while (i < 5) {
			try {
				iste = (ISesionTestingExecutor) Naming.lookup(url);
				c = iste.getConfiguration();
				break;
			} catch (Throwable e) {
			}
			i++;
		}

		ILocalTestingExecutor lte = null;
		i = 0;
		while (i < 5) {
			try {
				lte = iste.getLTE();
				break;
			} catch (Throwable e) {
			}
			i++;
		}
		i = 0;
		// executeTest exits the JVM, so this loop repeats only when the constructor throws.
		while (i < 5) {
			try {
				TestSuiteExecutorCapturedTests tse = new TestSuiteExecutorCapturedTests(c, iste, id, ipServer,
						puertoServer, lte, idProcess);
				tse.executeTest();
				break;
			} catch (Throwable e) {
			}
			i++;
		}
	}

	@Override
	public void writeString(String s) {
		System.out.println(s);
	}

	@Override
	public void cancelar() throws RemoteException, MalformedURLException, NotBoundException {
	}

	@Override
	public Configuration getConfiguration() throws RemoteException {
		return configuration;
	}

	@Override
	public Vector<String[]> getExecutions(int i) throws RemoteException {
		return null;
	}

	@Override
	public void proccessFinished(int idP) throws RemoteException {
	}

	@Override
	public void testsFinish(int idp, String version, String ts, String tc, boolean vivo, double cost,
			boolean activated, long time) throws RemoteException {
		// Called remotely for each child run; results of a run without mutation are ignored. A
		// not-alive report marks the version killed at once.
		if (!executingOriginalWM) {
			this.vivo = vivo;
			this.tiempo = time;
			this.costs = cost;
			this.activated = activated;
			if (!vivo)
				diedVersions.add(version);
		}
	}

	@Override
	public void writeError(Throwable th) throws RemoteException {
		ste.writeError(th);
	}

	/**
	 * Builds and starts the child JVM that runs one captured test, and returns its process, or
	 * null if starting fails.
	 */
	protected Process executeVersion(String verison, String ts, String tc, boolean oWM, String mainClass, String javaArgs, String appARgs) {

		Vector<String> comandos = new Vector<String>();
		URLClassLoader ucl = (URLClassLoader) ClassLoader.getSystemClassLoader();
		URL[] urls = ucl.getURLs();
		String javaProgram = "java";
		comandos.add(javaProgram);
		Properties ps = System.getProperties();
		String separator = (String) ps.get("path.separator");
		if (separator == null)
			separator = ";";

		// Mutation kind 3 prepends the classpath to the boot class path. With separator ':' and
		// loader URLs /a.jar and /b.jar, the option becomes
		// -Dsun.boot.class.path=.:/a.jar:/b.jar:: followed by each old boot entry and ':'. Entries
		// whose path contains uispec4j are left out.
		if (configuration.getMutationKind() == 3) {
			// Java 9 and later have no sun.boot.class.path: it is then read as empty.
			String[] bootPaths = new String[0];
			for (Object k : ps.keySet()) {
				if (k.toString().equals("sun.boot.class.path")) {
					String pv = (String) ps.get(k);
					pv = pv.replaceAll("\\\\", "/");
					bootPaths = pv.split(separator);
				}
			}
			String classpath = new StringBuilder(".").append(separator).toString();
			for (URL url : urls) {
				String auxi = url.getPath();
				if (!(auxi.contains("uispec4j")))
					classpath += auxi + separator;
			}
			classpath = classpath.replace("%20", " ");
			String comando = new StringBuilder("-Dsun.boot.class.path=").append(classpath).append(separator).toString();
			for (int i = 0; i < bootPaths.length; i++) {
				String bpath = bootPaths[i];
				comando += bpath + separator;
			}
			System.out.println(comando);
			comandos.add(comando);
		}
		// Only tokens starting with '-' are kept, so options '-Xmx256m foo' give just -Xmx256m.
		for (String javaOp : javaArgs.split(" ")) {
			if (javaOp.startsWith("-"))
				comandos.add(javaOp);
		}
		// Positional arguments of the child: version, suite, case, bind name, host, port, the
		// without-mutation flag and the captured main class, then its non-empty program arguments.
		comandos.add("solnerel.generation.mutantSchemata.capturedTests.AppExecutionCaturedTest");
		comandos.add(verison);
		comandos.add(ts);
		comandos.add(tc);
		// The name this executor is bound under: the session id and the process id.
		comandos.add(this.id + "_" + this.idProcess);
		comandos.add(ip);
		comandos.add(port);
		comandos.add(oWM + "");
		comandos.add(mainClass);
		for (String javaOp : appARgs.split(" ")) {
			if (javaOp != null && !javaOp.equals(""))
				comandos.add(javaOp);
		}
		ProcessBuilder pb = new ProcessBuilder(comandos);
		File f = new File("./");
		pb.directory(f);
		Map<String, String> env = pb.environment();
		// CLASSPATH is the configured class path plus every loader URL, with %20 turned back into
		// spaces.
		String classpath = configuration.getClassPath() + separator;
		for (URL url : urls) {
			String auxi = url.getPath();
			classpath += auxi + separator;
		}
		classpath = classpath.replace("%20", " ");
		env.put("CLASSPATH", classpath);

		Process p = null;
		try {
			// The full command line is logged through the local executor as a message with no
			// exception.
			lte.showError(null, comandos.toString());
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		try {
			// Standard error is merged into standard output, so one OutputsEmptier reads both.
			pb.redirectErrorStream(true);
			p = pb.start();
			boolean ca = configuration.getConsoleAvtivated();
			if (ca) {
				OutputsEmptier oe = new OutputsEmptier(p, lte);
				oe.start();
			} else {
				// With the console off the child's output is read and dropped: closed at once, it
				// ends the child (SIGPIPE) if the java launcher has not yet written its first note.
				OutputsEmptier oe = new OutputsEmptier(p, null);
				oe.start();
			}
		} catch (Exception e) {
			try {
				lte.showError(e, "Error starting the test suite ejecutor");
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
		return p;
	}


	@Override
	public ILocalTestingExecutor getLTE() throws RemoteException {
		return null;
	}

	/**
	 * Returns false, so a loop asking this object for work would stop after one batch.
	 */
	@Override
	public boolean loadMoreWork() throws RemoteException {
		return false;
	}

	@Override
	public void setTimes(long workingTime, long petitionTime, long NExecutions) throws RemoteException {
	}
}
