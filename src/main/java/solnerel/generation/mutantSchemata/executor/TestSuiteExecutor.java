/*
 * Worker process that takes batches of (version, suite, case) triples from a remote RMI session,
 * runs each JUnit case on a separate thread under a timeout, and reports each result back. main
 * looks up the session and its configuration, then starts the executor thread. That thread's run
 * calls executeTest and then exits the JVM. The constructor installs a security manager and builds
 * a class loader over the original folder. prepareTestSuite loads the selected suites through that
 * loader once, and every execution reuses those instances. A timeout makes the process report time
 * -1 and exit with status 666.
 */
package solnerel.generation.mutantSchemata.executor;

import solnerel.common.Log;
import solnerel.common.MutantKilled;
import solnerel.configuration.Configuration;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.mutantSchemata.remoteServer.ISesionTestingExecutor;
import solnerel.persistencia.Auxi;
import solnerel.persistencia.Filtro;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.objectweb.asm.tree.ClassNode;

public class TestSuiteExecutor extends Thread implements ITestSuiteExecutor {

	/**
	 * Versions already reported with an error; unless run style is 1, later executions of them are
	 * skipped.
	 */
	private Vector<String> diedVersions;
	private Vector<String[]> executions; // [version,ts,tc]
	private ISesionTestingExecutor ste;
	private Configuration configuration;
	private Hashtable<String, TestSuite> suites;
	/**
	 * Keyed by suite name, an underscore and the case name, matching the lookup in executeTest.
	 */
	private Hashtable<String, TestCase> cases;
	private boolean finishExecution = false;
	/**
	 * When true, an interrupted join in executePreparedTests is not treated as a timeout.
	 */
	private boolean securyManagerExistCalled = false;
	private MySecurityManager sm;
	MyURLClassLoader urlcl;

	private int idProcess;

	public TestSuiteExecutor(Configuration c, ISesionTestingExecutor w,
			int idP) {
		this.ste = w;
		this.configuration = c;
		this.executions = new Vector<String[]>();
		this.diedVersions = new Vector<String>();
		this.suites = new Hashtable<String, TestSuite>();
		this.cases = new Hashtable<String, TestCase>();
		this.idProcess = idP;
		this.sm = new MySecurityManager(this, this);
		System.setSecurityManager(this.sm);

		URL[] urls = ((URLClassLoader) ClassLoader.getSystemClassLoader())
				.getURLs();
		// Only myUrls[0], the original folder, reaches the test loader; if the URL conversion
		// fails it stays null.
		URL[] myUrls = new URL[urls.length + 1];
		System.arraycopy(urls, 0, myUrls, 1, urls.length);

		File f = new File(configuration.getVersionFolder() + "/original");
		URL url;
		try {
			url = f.toURI().toURL();
			myUrls[0] = url;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		URL[] aurTest = new URL[1];
		aurTest[0] = myUrls[0];
		this.urlcl = new MyURLClassLoader(aurTest);
	}

	/**
	 * Loads each selected suite class through urlcl, builds its TestSuite with
	 * ControlSolnerel.getTest, and indexes the suite and its direct TestCase children; a class
	 * that fails is printed and skipped.
	 */
	private void prepareTestSuite() {
		Vector<solnerel.execution.domain.testsSystems.TestSuite> tss = configuration
				.getTs().getTestSuites();
		for (solnerel.execution.domain.testsSystems.TestSuite ts : tss) {
			if (ts.isSelected()) {
				String cn = ts.getName();
				try {
					@SuppressWarnings("unchecked")
					Class<? extends TestCase> clase = (Class<? extends TestCase>) urlcl
							.loadClass(cn);
					TestSuite tsaux;
					tsaux = ControlSolnerel.getTest(clase, cn);
					suites.put(tsaux.getName(), tsaux);
					Enumeration<Test> tcases = tsaux.tests();
					while (tcases.hasMoreElements()) {
						Test t = tcases.nextElement();
						if (t instanceof TestCase) {
							TestCase tc = (TestCase) t;
							cases.put(tsaux.getName() + "_" + tc.getName(), tc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void executePreparedTests(String version, TestSuite ts,
			TestCase tc, boolean originalWM) throws MutantKilled, RemoteException, MalformedURLException, NotBoundException {
		urlcl.initStaticFields();
		Log.initLog(version, configuration, ste, ts.getName(), tc.getName(),
				originalWM, urlcl);
		// Keeps only the text before the first space, e.g. "testAdd (x)" becomes "testAdd", so
		// runTest can find the method by name.
		tc.setName(tc.getName().split(" ")[0]);
		TestResult tr = new TestResult();
		SimpleTestCaseExecutor stce = new SimpleTestCaseExecutor(ts, tc, tr);
		Interruptor i = new Interruptor(configuration.getWaitTime(),
				Thread.currentThread());
		// Cleared before the test thread starts so a value left from an earlier execution cannot
		// hide a timeout.
		securyManagerExistCalled = false;
		stce.start();
		// The timer interrupts this waiting thread, not the test thread; runs of /original and
		// originalWM runs are untimed.
		if (!version.equals("/original") && !(originalWM)) {
			i.start();
		}
		try {
			stce.join();
		} catch (InterruptedException e) {
			// On timeout the error is logged and the method returns without joining stce;
			// finishExecution then makes executeTest exit.
			if (!securyManagerExistCalled) {
				// La prueba ha superado el tiempo de espera: el mutante se da por muerto
				Log.hayError = true;
				Log.write();
				finishExecution = true;
				return;
			}
		}
		// Stops the timer and waits for it, then clears any interrupt it already sent so that
		// interrupt cannot break the next join.
		if (!version.equals("/original") && !(originalWM)) {
			i.interrupt();
			boolean timerEnded = false;
			while (!timerEnded) {
				try {
					i.join();
					timerEnded = true;
				} catch (InterruptedException e) {
				}
			}
			Thread.interrupted();
		}
		// Assertion results are logged only for mutation kinds 3 and 4.
		if (configuration.getMutationKind() == 3
				|| configuration.getMutationKind() == 4)
			Log.writeAssertions(tr);
		Log.write();
	}

	public void executeTest() {
		long workingTime = 0l;
		long petitionTime = 0l;
		long nExecutions = 0l;
		long tempPetitionTime = System.currentTimeMillis();
		try {
			prepareTestSuite();
			do {
				executions = ste.getExecutions(this.idProcess);
				// Adds the time spent waiting for this batch, measured from the end of the
				// previous batch.
				petitionTime = petitionTime
						+ (System.currentTimeMillis() - tempPetitionTime);
				for (String[] obs : executions) {
					String version = obs[0];
					String tsuS = obs[1];
					String tcS = obs[2];
					TestSuite tsu = suites.get(tsuS);
					TestCase tc = cases.get(tsuS + "_" + tcS);
					if (configuration.getRunStyle() != 1
							&& diedVersions.contains(version)) {
						continue;
					}
					// For mutation kinds 1 and 2, outside run style 3, an untimed run with
					// originalWM true comes before the measured one.
					if (configuration.getRunStyle() != 3
							&& (configuration.getMutationKind() == 1 || configuration
									.getMutationKind() == 2))
						executePreparedTests(version, tsu, tc, true);
					long timePre = System.currentTimeMillis();
					executePreparedTests(version, tsu, tc, false);
					long time = System.currentTimeMillis() - timePre;
					workingTime = workingTime + time;
					nExecutions++;
					// Reported time is -1 after a timeout, 0 if the clock went backwards, and
					// otherwise the elapsed milliseconds.
					if (time < 0)
						time = 0;
					if (finishExecution)
						time = -1;
					// Up to five attempts to report; a version is marked dead only after a report
					// that succeeds and carries an error.
					for (int r = 0; r < 5; r++) {
						try {
							ste.testsFinish(this.idProcess, version,
									tsuS, tcS, !Log.hayError, Log.getCost(),
									Log.activated, time);
							if (Log.hayError) {
								diedVersions.add(version);
							}
						} catch (Throwable e) {
							continue;
						}
						break;
					}

					// Either a timeout or a configured stop sends the totals and ends the process,
					// with exit code 666 or 0.
					if (finishExecution){
						ste.setTimes(workingTime, petitionTime, nExecutions);
						sm.setCanExit(true);
						System.exit(666);
					}else if (configuration.isStopExecutions()){
						ste.setTimes(workingTime, petitionTime, nExecutions);
						sm.setCanExit(true);
						System.exit(0);
					}
				}
				tempPetitionTime = System.currentTimeMillis();
			} while (ste.loadMoreWork());
			ste.setTimes(workingTime, petitionTime, nExecutions);
		} catch (Throwable e) {
			// ENVIAR EN CASO DE ERROR
			for (int r = 0; r < 5; r++) {
				try {
					ste.writeError(e);
					break;
				} catch (Throwable e1) {
				}
			}
		}
	}

	/**
	 * Returns the dotted names of classes under ruta that ControlSolnerel.isATest accepts, or null
	 * if any directory or class fails to read.
	 */
	public Vector<String> getTestCases(String ruta) {
		Vector<BCClass> ccnn = new Vector<BCClass>();
		try {
			Vector<String> v = new Vector<String>();
			v.add(ruta);
			Vector<String> directorios = Auxi.getDirectorios(v
					.elements());
			for (String directorio : directorios) {
				Vector<String> ficheros = Filtro.getFiles(
						directorio, ".class");
				for (String fichero : ficheros) {
					BCClass cn = new BCClass(null, directorio,
							fichero);
					cn.leer();
					ccnn.add(cn);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Vector<String> tests = new Vector<String>();
		for (BCClass bc : ccnn) {
			ClassNode cn = bc.cn;
			if (ControlSolnerel.isATest(cn))
				tests.add(cn.name.replace("/", "."));
		}
		return tests;
	}

	@Override
	public void run() {
		executeTest();
		sm.setCanExit(true);
		System.exit(666);
	}

	public static void main(String[] args) {
		String id = args[0];
		String ipServer = args[1];
		String puertoServer = args[2];
		int idP = Integer.parseInt(args[3]);
		String url = "rmi://" + ipServer + ":" + puertoServer
				+ "/SesionTestingExecutor" + id;
		ISesionTestingExecutor iste = null;
		Configuration c = null;
		Throwable lastError = null;
		// The lookup and the configuration fetch are retried up to five times; if no configuration
		// arrives, the last error is attached to the thrown exception.
		for (int i = 0; i < 5; i++) {
			try {
				iste = (ISesionTestingExecutor) Naming.lookup(url);
				c = iste.getConfiguration();
			} catch (Throwable e) {
				lastError = e;
				continue;
			}
			break;
		}
		if (c == null) {
			throw new RuntimeException("Could not get the configuration from "
					+ url, lastError);
		}
		TestSuiteExecutor tse = new TestSuiteExecutor(c, iste, idP);
		tse.start();
	}

	@Override
	public void setSecurityManagerExitCalled(boolean called) {
		this.securyManagerExistCalled = called;
	}
}
