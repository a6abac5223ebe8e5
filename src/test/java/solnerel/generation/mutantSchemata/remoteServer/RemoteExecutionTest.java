package solnerel.generation.mutantSchemata.remoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static solnerel.gui.JFMainTest.field;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import solnerel.ProgramUnderTest;
import solnerel.configuration.Configuration;
import solnerel.controller.ControlSolnerel;
import solnerel.execution.ExecutionTest.Panel;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.combination.OneFaultPerVersion;
import solnerel.generation.mutantSchemata.remoteServer.gui.ServidorDeServidoresGUI;
import solnerel.persistencia.Auxi;

/**
 * Execute original and Execute through test servers started with the README's command
 * (solnerel.MainRemote), alone or behind the distributor, against a local run of the same versions.
 */
public class RemoteExecutionTest {

	/** The panels of ExecutionTest, on this program; a new one for each run, as its end is counted once. */
	static class Panels extends Panel {
		public URL[] getClassPathURLs() {
			try {
				return new URL[] { lib.toURI().toURL(), classes.toURI().toURL() };
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		public String getClassPath() { return lib.getPath() + File.pathSeparator + classes.getPath(); }
	}

	static File classes, lib, tests, captured;
	static final Vector<Process> servers = new Vector<Process>();

	@BeforeClass
	public static void program() throws Exception {
		ProgramUnderTest p = new ProgramUnderTest("remote");
		p.add("util.Twice", "package util; public class Twice { public static int of(int x) { return x * 2; } }");
		lib = p.compile("lib");
		p.add("calc.Calc", "package calc; public class Calc {\n"
				+ "public int max(int a, int b) { if (a > b) return a; return b; } }");
		classes = p.compile("classes");
		p.add("calc.CalcTest", "package calc; public class CalcTest extends junit.framework.TestCase {\n"
				+ "public void testMax() { assertEquals(3, new Calc().max(util.Twice.of(1), 3)); }\n"
				+ "public void testBig() { assertEquals(5, new Calc().max(5, 1)); }\n"
				+ "public void testSame() { assertEquals(4, new Calc().max(4, 4)); } }");
		tests = p.compile("tests");
		// not there, as the default one: the program has no captured tests
		captured = new File("remote/captured").getAbsoluteFile();
	}

	@AfterClass
	public static void stopServers() {
		for (Process s : servers)
			s.destroyForcibly();
	}

	/**
	 * Starts a test server as the README says, in a child JVM, and waits for it to answer.
	 */
	static void startServer(int port) throws Exception {
		File folder = new File("remote/server" + port).getAbsoluteFile();
		ProgramUnderTest.delete(folder);
		ProcessBuilder pb = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "solnerel.MainRemote",
				"127.0.0.1", "" + port, folder.getPath(), "2");
		pb.redirectErrorStream(true).redirectOutput(new File("remote/server" + port + ".log"));
		servers.add(pb.start());
		for (int i = 0; i < 100; i++) {
			try {
				Naming.lookup("rmi://127.0.0.1:" + port + "/RemoteTestingExecutor");
				return;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		throw new AssertionError("the server does not answer on " + port);
	}

	/**
	 * Get versions of calc.Calc with ROR, One fault/version, in a version folder of its own.
	 */
	static ControlSolnerel versions(String folder) throws Exception {
		Panels w = new Panels();
		ProgramUnderTest.delete(new File(folder));
		ControlSolnerel c = new ControlSolnerel();
		c.setVw(w);
		c.setEw(w);
		c.setErroShower(w);
		Configuration conf = c.getConfiguration();
		conf.setVersionFolder(new File(folder).getAbsolutePath());
		conf.setTestFolder(tests.getPath());
		conf.setCapturedTestFolder(captured.getPath());
		conf.setNProcesos(2);
		Vector<String> folders = Auxi.getDirectorios(new Vector<File>(Arrays.asList(classes)).elements());
		c.buildVersions(folders, new Vector<String>(Arrays.asList("ROR")), c.loadClasses(folders));
		OneFaultPerVersion a = new OneFaultPerVersion(new Vector<File>(Arrays.asList(classes)).elements(), w, c);
		a.setReduction(100);
		c.montarVersiones(a);
		for (int i = 0; i < 300 && !w.console.contains("Finished"); i++)
			Thread.sleep(100);
		assertEquals(5, c.getGeneratedMutantsResults().getVersiones().size());
		return c;
	}

	static TestSystem select(ControlSolnerel c, String... cases) {
		TestSystem ts = c.getTestCases();
		for (TestSuite s : ts.getTestSuites())
			for (TestCase tc : s.getTestCases())
				tc.setSelected(Arrays.asList(cases).contains(tc.getName()));
		return ts;
	}

	static void await(Panel w) throws InterruptedException {
		assertTrue("the run ends", w.finished.await(120, TimeUnit.SECONDS));
	}

	/** Execute (versions oriented) with these tests: the killed versions. */
	static TreeSet<String> execute(ControlSolnerel c, String... tests) throws Exception {
		Vector<String> vs = new Vector<String>();
		for (String v : c.getGeneratedMutantsResults().getVersiones().keySet())
			vs.add("/" + v);
		Panels w = new Panels();
		c.executeMutantsJUnit(vs.toArray(new String[0]), w, select(c, tests), 0, false);
		await(w);
		return new TreeSet<String>(c.getTestingExecutionResults().getVersionesMuertas());
	}

	/** Execute original with the first tests, then Execute with all: the killed versions. */
	static TreeSet<String> run(ControlSolnerel c, String[] first, String... all) throws Exception {
		Panels w = new Panels();
		c.executeTestsOriginal(w, select(c, first), false);
		await(w);
		return execute(c, all);
	}

	static final String[] ALL = { "testMax", "testBig", "testSame" };
	static ControlSolnerel localControl;
	static TreeSet<String> local;

	/** The killed versions of a local run with all the tests, and of one with testBig only. */
	static TreeSet<String> local(boolean all) throws Exception {
		if (localControl == null) {
			localControl = versions("remote/local");
			localControl.getConfiguration().setPortServer(4405);
			local = run(localControl, ALL, ALL);
			assertEquals(4, local.size());
		}
		return all ? local : execute(localControl, "testBig");
	}

	@Test
	public void aTestServerGivesTheLocalResultsAndIsCleaned() throws Exception {
		startServer(4406);
		ControlSolnerel c = versions("remote/one");
		c.getConfiguration().setLocalExecution(false);
		c.getConfiguration().setPortServer(4406);
		assertEquals(local(true), run(c, new String[] { "testBig" }, ALL));
		assertTrue(new File("remote/server4406/original/calc/Calc.class").isFile());
		c.borrarMutantesYVersionesPrevias(new Panels());
		assertEquals(0, new File("remote/server4406").list().length);
	}

	/** A distributor that reached no server refuses each run for that, not as busy with the first. */
	@Test
	public void aDistributorWithoutServersRefusesEachRun() throws Exception {
		new ServidorDeServidores("127.0.0.1", 4410, new Vector<String[]>(), 0);
		ControlSolnerel c = versions("remote/none");
		c.getConfiguration().setLocalExecution(false);
		c.getConfiguration().setPortServer(4410);
		for (int i = 0; i < 2; i++)
			try {
				c.executeTestsOriginal(new Panels(), select(c, ALL), false);
				fail("run " + i);
			} catch (RemoteException e) {
				assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("There are not Remote servers"));
			}
	}

	/**
	 * MainSS from a folder holding the shipped SSConf: in its window the two servers added,
	 * "Distribute test cases" chosen, started on 4409. Execute original gives one server two tests
	 * (one process each), Execute splits the tests over both, and a last Execute with one test leaves
	 * a server without work.
	 */
	@Test
	public void theDistributorSplitsTheRunOverTwoServers() throws Exception {
		startServer(4407);
		startServer(4408);
		Files.copy(new File("../../SSConf").toPath(), new File("SSConf").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Thread main = new Thread() {
			public void run() {
				ServidorDeServidores.main(new String[0]);
			}
		};
		main.start();
		ServidorDeServidoresGUI d = null;
		for (int i = 0; i < 100 && d == null; i++) {
			Thread.sleep(100);
			for (Window win : Window.getWindows())
				if (win instanceof ServidorDeServidoresGUI && win.isVisible())
					d = (ServidorDeServidoresGUI) win;
		}
		assertEquals("127.0.0.1", d.getIPServer());
		final ServidorDeServidoresGUI gui = d;
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JTextField) field(gui, "jTextFieldIP")).setText("127.0.0.1");
				((JTextField) field(gui, "jTextFieldPort")).setText("4407");
				((JButton) field(gui, "jButtonAddAddress")).doClick();
				((JTextField) field(gui, "jTextFieldPort")).setText("4408");
				((JButton) field(gui, "jButtonAddAddress")).doClick();
				((JList<?>) field(gui, "jListAlgorithms")).setSelectedIndex(WorkSpliter.DISTRIBUIRTESTS);
				((JTextField) field(gui, "jTextFieldDSAPort")).setText("4409");
				((JButton) field(gui, "jButtonStart")).doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		main.join(30000);
		Properties conf = new Properties();
		FileInputStream in = new FileInputStream("SSConf");
		conf.load(in);
		in.close();
		assertEquals("4409 2 2 4408", conf.getProperty("PORTServer") + " " + conf.getProperty("Algorithm") + " "
				+ conf.getProperty("NUsedIPs") + " " + conf.getProperty("USEDPORT1"));

		ControlSolnerel c = versions("remote/split");
		c.getConfiguration().setLocalExecution(false);
		c.getConfiguration().setPortServer(4409);
		assertEquals(local(true), run(c, ALL, ALL));
		assertEquals(local(false), execute(c, "testBig"));
	}
}
