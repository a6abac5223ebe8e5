/*
 * Builds a small shop.till program once in getAndMountVersions and generates its INC and AOR
 * versions into till/generated. Every test then calls control to get a fresh controller on a copy
 * of those versions in a folder of its own, so a run never writes into the shared set. Panel
 * stands in for every window the controller talks to: it records console lines and errors, and it
 * opens a latch at testsFinish. The tests wait on that latch, or poll the console, and then read
 * the killed, covered, log and results files that the run leaves in the version folder.
 */
package solnerel.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import solnerel.ProgramUnderTest;
import solnerel.configuration.Configuration;
import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.ComparationMutantResults;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.execution.gui.IConsola;
import solnerel.execution.gui.JDResultsShower;
import solnerel.execution.gui.JPExecution;
import solnerel.generation.combination.OneFaultPerVersion;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.domain.Mutant;
import solnerel.generation.domain.Version;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.gui.IErrorShower;
import solnerel.gui.IExecutionTestSuiteWindow;
import solnerel.gui.IExecutionWindow;
import solnerel.gui.JFMainTest;
import solnerel.persistencia.Auxi;

/**
 * The jobs of the execution panel through ControlSolnerel and LocalTestingExecutor, as the panel
 * and its dialogs call them, with child JVMs started over RMI (port 4200): the original run, a
 * mutant run, manual runs of versions. The program under test, in package shop.till, has its tests
 * in a folder of their own and an interface in a second class path folder; its versions (INC and
 * AOR, one fault a version) are generated once and copied for each test.
 */
public class ExecutionTest {

	/** The panels as the controller sees them: console lines, progress calls, errors. */
	public static class Panel implements IVersionerWindow, IExecutionWindow, IConsola, IExecutionTestSuiteWindow, IErrorShower {
		/**
		 * Vectors are synchronized, so the controller's threads can add lines while the test
		 * thread reads them. console receives both showVersionMessage and writeString lines.
		 */
		public final Vector<String> console = new Vector<String>(), errors = new Vector<String>();
		/**
		 * The count is one, so each Panel can signal the end of a single run; every test that runs
		 * makes a new Panel.
		 */
		public final CountDownLatch finished = new CountDownLatch(1);
		/**
		 * This is the test system last handed to pedirInfoAleatoriedad, which stays null if the
		 * run never asks about randomness.
		 */
		TestSystem random;

		public void showVersionMessage(String msg) { console.add(msg); }
		public void showMutationMessage(String msg) {}
		public void showDeletionMessage(String msg) {}
		/**
		 * Answering true lets generation go on however many versions there are.
		 */
		public boolean askContinueAlotofVersions(int total) { return true; }
		/**
		 * Only classes and lib are listed here; the tests folder reaches the controller through
		 * Configuration.setTestFolder.
		 */
		public URL[] getClassPathURLs() {
			try {
				return new URL[] { classes.toURI().toURL(), lib.toURI().toURL() };
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		public String getClassPath() { return classes + File.pathSeparator + lib; }
		public void setWeakMutationSelection() {}
		public void setStrongMutationSelection() {}
		public void setFunctionalQualificationSelection() {}
		public void setFWMSelection() {}
		/**
		 * This shares the Panel monitor with waitFor, so notifyAll wakes a waiting waitFor as soon
		 * as a line arrives.
		 */
		public synchronized void writeString(String s) { console.add(s); notifyAll(); }
		public void executingOriginal() {}
		public void executingVersions() {}
		public void testsFinish() { finished.countDown(); }
		public void workFinished(int n, int idServer) {}
		public void workFinished(int n) {}
		public void setMessage(String msj) {}
		public void setNumberOfWorks(int n) {}
		public void setNumberOfWorksServer(int n, int idS) {}
		public void calculatingResults() {}
		public void addServers(int idS) {}
		/**
		 * executeOriginal asserts this list is still "[]" after getTestCases.
		 */
		public void showError(Exception e, String msg) { errors.add(msg + ": " + e); }

		/** JDInfoAleatoriedad: the user unticks the tests found random. */
		public void pedirInfoAleatoriedad(TestSystem ts) {
			// Cases with an aleatory level of 0 stay selected, so only the tests found random are
			// left out of the run.
			random = ts;
			for (TestSuite s : ts.getTestSuites())
				for (TestCase c : s.getTestCases())
					if (c.getAleatoryLevel() > 0)
						c.setSelected(false);
		}

		/** Waits until a console line starts so, and gives it. */
		synchronized String waitFor(String start) throws InterruptedException {
			// The loop waits at most 60 s. wait(500) releases the monitor so writeString can add
			// lines, and the loop rechecks every half second even without a notify. It returns the
			// first matching line in console order, so the callers clear console between runs to
			// avoid matching an older line.
			for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; wait(500))
				for (String s : console)
					if (s != null && s.startsWith(start))
						return s;
			throw new AssertionError("no " + start + " in " + console);
		}
	}

	static File classes, lib, tests;
	/**
	 * Until this is set, control copies nothing; afterwards it is the source of every copy and of
	 * the version lookups.
	 */
	static ControlSolnerel generated;

	@BeforeClass
	public static void getAndMountVersions() throws Exception {
		ProgramUnderTest p = new ProgramUnderTest("till");
		p.add("shop.till.Named", "package shop.till; public interface Named { }");
		// Named is compiled alone into lib. Each compile puts its folder on the class path of
		// later compiles, so TillTest can implement Named while Named stays outside classes.
		lib = p.compile("lib");
		// For n = 4, count steps i through 0, 2, 4 and returns 4. A mutant that turns i + 2 into i
		// * 2 keeps i at 0 and never ends.
		p.add("shop.till.Till", "package shop.till; public class Till {\n"
				+ "public java.util.Vector<Integer> items = new java.util.Vector<Integer>();\n"
				+ "public void scan(int price) { items.add(price); }\n"
				+ "public int twice(int a) { int r = a * 2; return r; }\n"
				+ "public int count(int n) { int i = 0; while (i < n) { i = i + 2; } return i; }\n"
				+ "public static void main(String[] args) { Till t = new Till(); t.scan(Integer.parseInt(args[0]));\n"
				+ "  System.out.println(System.getProperty(\"till\") + \" \" + t.items); System.exit(0); } }");
		classes = p.compile("classes");
		p.add("shop.till.TillTest", "package shop.till; public class TillTest extends junit.framework.TestCase implements Named {\n"
				+ "public void testScan() { Till t = new Till(); t.scan(3); assertEquals(1, t.items.size()); }\n"
				+ "public void testTwice() { assertEquals(4, new Till().twice(2)); }\n"
				+ "public void testCount() { assertEquals(4, new Till().count(4)); } }");
		// Math.random gives this test a different argument on each run, so its logs differ between
		// runs.
		p.add("shop.till.RandomTest", "package shop.till; public class RandomTest extends junit.framework.TestCase {\n"
				+ "public void testRandom() { int r = new Till().twice((int) (Math.random() * 1000000)); assertTrue(r >= 0); } }");
		tests = p.compile("tests");
		Panel panel = new Panel();
		// generated is still null here, so this call only empties till/generated and copies
		// nothing into it.
		generated = control("till/generated", panel);
		Vector<String> folders = Auxi.getDirectorios(new Vector<File>(Arrays.asList(classes)).elements());
		generated.buildVersions(folders, new Vector<String>(Arrays.asList("INC", "AOR")), generated.loadClasses(folders));
		OneFaultPerVersion a = new OneFaultPerVersion(new Vector<File>(Arrays.asList(classes)).elements(), panel, generated);
		a.setReduction(100);
		generated.montarVersiones(a);
		// This polls for up to 600 × 100 ms = 60 s, until showVersionMessage has recorded the line
		// "Finished".
		for (int i = 0; i < 600 && !panel.console.contains("Finished"); i++)
			Thread.sleep(100);
		// One fault per version means each of the 11 versions holds a single mutant.
		assertEquals(11, generated.getGeneratedMutantsResults().getVersiones().size());
	}

	/** A controller as JFMain makes it, on a copy of the generated versions in its own folder. */
	static ControlSolnerel control(String folder, Panel panel) throws IOException {
		File to = new File(folder).getAbsoluteFile();
		// Emptying the folder first keeps killed, covered and log files from earlier runs out of
		// this test. It is also needed because Files.copy below, which has no REPLACE_EXISTING,
		// throws when a target already exists.
		ProgramUnderTest.delete(to);
		if (generated != null)
			try (Stream<Path> s = Files.walk(new File("till/generated").toPath())) {
				// Files.walk gives a folder before its contents. The first path is the root, which
				// relativizes to the empty path, so the copy first creates to itself and then each
				// subfolder before the files inside it.
				for (Path f : (Iterable<Path>) s::iterator)
					Files.copy(f, to.toPath().resolve(new File("till/generated").toPath().relativize(f)));
			}
		ControlSolnerel c = new ControlSolnerel();
		c.setVw(panel);
		c.setEw(panel);
		c.setErroShower(panel);
		Configuration conf = c.getConfiguration();
		conf.setVersionFolder(to.getPath());
		conf.setTestFolder(tests.getPath());
		conf.setPortServer(4200);
		conf.setPortLocal(4201);
		// The strong mutation test relies on this wait time to stop the looping count mutant.
		conf.setWaitTime(1000);
		conf.setComparationMode(Configuration.FIELDSMODE);
		return c;
	}

	/** The version whose mutant is in that method and says so. */
	static String version(String method, String info) {
		// get(0) is the single mutant of each version. The method is matched by prefix and the
		// description by a fragment; for example, ("twice", "==> +") selects the mutant that turns
		// a * 2 into a + 2.
		for (Version v : generated.getGeneratedMutantsResults().getVersiones().values()) {
			Mutant m = v.getMutantes().get(0);
			if (m.getMetodo().startsWith(method) && m.getMoreInfo().contains(info))
				return v.getName();
		}
		throw new AssertionError(method + info);
	}

	static Vector<String> lines(File f) throws IOException {
		Vector<String> lines = new Vector<String>();
		// A missing file reads as no lines instead of failing, so callers can compare a missing
		// log as an empty one.
		if (f.exists()) {
			BufferedReader r = new BufferedReader(new FileReader(f));
			for (String l = r.readLine(); l != null; l = r.readLine())
				lines.add(l);
			r.close();
		}
		return lines;
	}

	/** Execute mutants (version oriented) on every version, as JPExecution.executeTests, in that kind. */
	static ControlSolnerel executeMutants(String folder, int kind, Panel panel) throws Exception {
		ControlSolnerel c = control(folder, panel);
		c.getConfiguration().setMutationKind(kind);
		Vector<String> vs = new Vector<String>();
		// Versions are passed as "/" plus their key, for example "/version1".
		for (Object v : c.getGeneratedMutantsResults().getVersiones().keySet())
			vs.add("/" + v);
		try {
			TestSystem ts = c.getTestCases();
			// the random test: unticked by the user in JDInfoAleatoriedad, or in the selection dialog
			if (kind == Configuration.BBWEAK1_MUTATION)
				ts.getTestSuites().removeIf(s -> s.getName().endsWith("RandomTest"));
			c.executeMutantsJUnit(vs.toArray(new String[0]), panel, ts, 0, true);
			// The run is asynchronous; testsFinish opens the latch, and the test waits at most 120
			// s for it.
			assertTrue("the run ends", panel.finished.await(120, TimeUnit.SECONDS));
		} finally {
			// The finally block cancels the execution even after a failed or timed-out wait,
			// because every test reuses ports 4200 and 4201.
			c.cancelTestingExecution();
		}
		return c;
	}

	@Test
	public void executeOriginalRunsEachTestTwiceAndWritesItsLogs() throws Exception {
		Panel panel = new Panel();
		ControlSolnerel c = control("till/original", panel);
		TestSystem ts = c.getTestCases();
		assertEquals("[]", panel.errors.toString());
		// The two suites are TillTest and RandomTest.
		assertEquals(2, ts.getTestSuites().size());
		try {
			c.executeTestsOriginal(panel, ts, true);
			assertTrue("the run ends", panel.finished.await(120, TimeUnit.SECONDS));
		} finally {
			c.cancelTestingExecution();
		}
		String o = c.getConfiguration().getVersionFolder() + "original/";
		for (String t : new String[] { "TillTest_testScan", "TillTest_testTwice", "TillTest_testCount", "RandomTest_testRandom" }) {
			Vector<String> log = lines(new File(o + "ligthLog_shop.till." + t + ".txt"));
			assertTrue(t + log, log.size() > 1);
			// The log equals that of the first execution only for deterministic tests. For
			// testRandom it differs, and the assertion expects that.
			assertEquals(t, !t.startsWith("Random"), log.equals(lines(new File(o + "ligthLog_shop.till." + t + "_Execution1.txt"))));
			assertEquals("[0]", lines(new File(o + "ligthLog_shop.till." + t + "_lastExecution.txt")).toString());
			// Only testRandom should get a non-empty badMethods file.
			assertEquals(t, t.startsWith("Random"), lines(new File(o + "badMethods_shop.till." + t)).size() > 0);
		}
		assertTrue(new File(o + "shop/till/TillTest.class").isFile());
		assertTrue(lines(new File(o + "ligthLog_shop.till.TillTest_testScan.txt")).toString().contains(":scan"));
		assertFalse(panel.console.toString(), panel.console.contains(null) || panel.console.contains("null"));
	}

	/** The text shown beside a caption of JDResultsShower. */
	static String shown(JDResultsShower d, String caption) {
		java.awt.Component[] cs = d.getContentPane().getComponents();
		// The scan stops one short of the end, so cs[i + 1] stays in range. It relies on each
		// caption label being followed by its value label, and it returns null when no label
		// starts with the caption.
		for (int i = 0; i < cs.length - 1; i++)
			if (cs[i] instanceof JLabel && ((JLabel) cs[i]).getText().startsWith(caption))
				return ((JLabel) cs[i + 1]).getText();
		return null;
	}

	@Test
	public void executeMutantsKillsLeavesAliveStopsTheLoopAndShowsTheResults() throws Exception {
		Panel panel = new Panel();
		ControlSolnerel c = executeMutants("till/strong", Configuration.STRONG_MUTATION, panel);
		// The first test case of the system handed to pedirInfoAleatoriedad is expected to be
		// testRandom.
		assertEquals("the random test, asked about and unticked", "testRandom",
				panel.random.getTestSuites().get(0).getTestCases().get(0).getName());
		String f = c.getConfiguration().getVersionFolder();
		// scan(price + 1) changes only the elements of a Vector
		assertTrue(lines(new File(f + version("scan", "parameter") + "/killed")).toString().contains("\tshop.till.TillTest_testScan\t"));
		// With a = 2, a + 2 equals a * 2, so testTwice passes: the version is covered but has no
		// killed file.
		String plus = version("twice", "==> +");
		assertFalse(new File(f + plus + "/killed").exists());
		assertTrue(lines(new File(f + plus + "/covered")).toString().contains("shop.till.TillTest_testTwice"));
		// With a = 2, 2 % 2 is 0 rather than 4, so testTwice kills this version.
		assertTrue(lines(new File(f + version("twice", "==> %") + "/killed")).toString().contains("TillTest_testTwice"));
		// i = i * 2 in count loops for ever: stopped after the wait time, with a log that did not grow
		String loop = version("count", "==> *");
		// A time-out kill puts -1 in the fourth tab-separated field of the killed line.
		assertEquals("-1", lines(new File(f + loop + "/killed")).get(0).split("\t")[3]);
		assertTrue(new File(f + loop + "/ligthLog_shop.till.TillTest_testCount.txt").length() < 1000);
		File results = c.getTestingExecutionResults().getResultFile();
		assertEquals(new File(f), results.getParentFile());
		assertEquals("10/11", lines(results).get(2).split("\t")[0]);
		assertFalse(lines(results).toString(), lines(results).toString().contains("RandomTest"));
		JDResultsShower shower = new JDResultsShower(null, c, results);
		assertEquals("4", shown(shower, "Versions killed by time out"));
		// The single version covered but not killed is the + version on twice.
		assertEquals("1", shown(shower, "Versions covered but not killed"));
		assertEquals("0", shown(shower, "Versions not covered and no killed"));
		shower.dispose();
		assertFalse(panel.console.contains(null) || panel.console.contains("null"));
		// Reset Test Cases on every test, the captured ones too (their folder is not there)
		TestSystem all = c.getTestCases();
		all.getTestSuites().addAll(c.getCapturedTests().getTestSuites());
		// The captured suites have no folder on disk; the reset must still delete the files of
		// every other test, as the following checks show.
		c.resetTestCases(all);
		assertFalse(new File(f + version("scan", "parameter") + "/killed").exists());
		assertFalse(new File(f + plus + "/covered").exists());
		assertFalse(new File(f + "original/ligthLog_shop.till.TillTest_testScan.txt").exists());
	}

	@Test
	public void loadAgainListsEachMainClassOnce() throws Exception {
		JPExecution p = new JPExecution(null, control("till/load", new Panel()));
		((JButton) JFMainTest.field(p, "jbloadVersions")).doClick();
		((JButton) JFMainTest.field(p, "jbloadVersions")).doClick();
		// The field shares its name with the static classes folder and shadows it inside this
		// method.
		JComboBox classes = (JComboBox) JFMainTest.field(p, "jcbMainClass");
		Vector<Object> shown = new Vector<Object>();
		for (int i = 0; i < classes.getItemCount(); i++)
			shown.add(classes.getItemAt(i));
		assertTrue(shown.toString(), shown.contains("shop/till/Till.class"));
		// indexOf equals lastIndexOf only when the entry appears exactly once, even after two
		// loads.
		assertEquals(shown.toString(), shown.indexOf("shop/till/Till.class"), shown.lastIndexOf("shop/till/Till.class"));
	}

	@Test
	public void loadWithEveryVersionEquivalentShowsTheTotalsHeading() throws Exception {
		ControlSolnerel c = control("till/equivalent", new Panel());
		for (Object v : c.getGeneratedMutantsResults().getVersiones().keySet())
			ProgramUnderTest.write(new File(c.getConfiguration().getVersionFolder() + v + "/equivalent"), "");
		JPExecution p = new JPExecution(null, c);
		((JButton) JFMainTest.field(p, "jbloadVersions")).doClick();
		JTable totals = (JTable) JFMainTest.field(p, "jTableTotalVersions");
		assertEquals("versions", totals.getColumnName(0));
	}

	@Test
	public void costsAboveThreeOnALaterPageShowTheCostTable() throws Exception {
		File results = new File("till/costs.txt").getAbsoluteFile();
		String rows = "", costs = "";
		// All eleven versions are killed. Only version11 has a cost of 4, the one value above
		// three, and it is the last row.
		for (int i = 1; i <= 11; i++) {
			rows += "version" + i + "\tX\t\n";
			costs += "version" + i + "\t" + (i == 11 ? 4 : 1) + "\t\n";
		}
		// The sections appear in order: totals, percentages, then the killing, costs and times
		// matrices, each row tab-separated.
		ProgramUnderTest.write(results, "Total mutants\nversions\t\n11\t\nPercentages\nkilled\t\n100\t\nKilling Matrix\nT_t\t\n"
				+ rows + "Costs Matrix\nT_t\t\n" + costs + "Times Matrix\nT_t\t\n" + rows);
		JDResultsShower shower = new JDResultsShower(null, null, results);
		assertTrue(((JTable) JFMainTest.field(shower, "jTableCostExecution")).isVisible());
		shower.dispose();
	}

	@Test
	public void runVersionShowsItsOutputAndAliveOrKilled() throws Exception {
		Panel panel = new Panel();
		ControlSolnerel c = control("till/manual", panel);
		// "Execute first with JUnit" before any original run: the suites are in the tests folder
		c.executeVersion("/original", "junit.textui.TestRunner", panel, "", "shop.till.TillTest").join(60000);
		assertEquals("OK (3 tests)", panel.waitFor("OK"));
		panel.waitFor("ALIVE");
		panel.console.clear();
		// The main class is given by its class file path. The -D option and the argument 3 make
		// Till print "open [3]".
		c.executeVersion("/original", "shop/till/Till.class", panel, "-Dtill=open", "3").join(60000);
		assertEquals("open [3]", panel.waitFor("open"));
		panel.waitFor("ALIVE");
		panel.console.clear();
		c.executeVersion("/" + version("scan", "parameter"), "shop/till/Till.class", panel, "-Dtill=open", "3").join(60000);
		// For this killed version, the loop below expects no console line that is null or starts
		// with open.
		panel.waitFor("KILLED");
		for (String l : panel.console)
			assertFalse(l, l == null || l.startsWith("open"));
		// the last lines of a JVM that ends at once
		c.executeVersion("/original", "shop/till/Till.class", panel, "-XX:+Bogus", "3").join(60000);
		assertEquals("Unrecognized VM option 'Bogus'", panel.waitFor("Unrecognized"));
	}

	@Test
	public void runVersionInStrongMutation() throws Exception {
		Panel panel = new Panel();
		ControlSolnerel c = control("till/manualStrong", panel);
		c.getConfiguration().setMutationKind(Configuration.STRONG_MUTATION);
		c.executeVersion("/original", "shop/till/Till.class", panel, "-Dtill=strong", "5").join(60000);
		assertEquals("strong [5]", panel.waitFor("strong"));
		panel.waitFor("ALIVE");
	}

	@Test
	public void weakMutationComparesTheStateAfterTheMutantOnly() throws Exception {
		ControlSolnerel c = executeMutants("till/weak", Configuration.BBWEAK1_MUTATION, new Panel());
		String f = c.getConfiguration().getVersionFolder(), plus = version("twice", "==> +");
		for (Object v : c.getGeneratedMutantsResults().getVersiones().keySet())
			assertEquals(v.toString(), !v.equals(plus), new File(f + v + "/killed").exists());
		// r = a + 2 is r = a * 2 for a = 2
		assertTrue(lines(new File(f + plus + "/covered")).toString().contains("TillTest_testTwice"));
	}

	@Test
	public void resultsWaitForTheBatchStillBeingSaved() throws Exception {
		File f = new File("till/saver").getAbsoluteFile();
		ProgramUnderTest.delete(f);
		new File(f, "version1").mkdirs();
		TestSystem ts = new TestSystem(f.getPath());
		// One suite T with one case t and one version folder are all that writeFileResults needs
		// here.
		ts.addTestSuite(new TestSuite("T", f.getPath()));
		ts.getTestSuites().get(0).addTestCase(new TestCase("t"));
		final ComparationMutantResults cmr = new ComparationMutantResults(ts, new GeneratedMutantsResults(), f.getPath());
		final File results = new File(f, "results.txt");
		Thread t = new Thread() {
			public void run() {
				cmr.writeFileResults(results.getPath(), false);
			}
		};
		// The test holds the monitor of the private bwMatrix writer through reflection.
		Field bw = ComparationMutantResults.class.getDeclaredField("bwMatrix");
		bw.setAccessible(true);
		// the saver of the first 1001 results waits for the monitor while the results are written
		synchronized (bw.get(cmr)) {
			// i runs from 0 to 1000 inclusive, which makes 1001 results.
			for (int i = 0; i <= 1000; i++)
				cmr.addDieMutant("/version1", "T", "t", 0, 5, true);
			t.start();
			// The writer thread starts and gets up to 1 s while the monitor is still held. After
			// release, the join waits up to 10 s more.
			t.join(1000);
		}
		t.join(10000);
		assertEquals("version1\tX\t", lines(results).get(8));
	}
}
