/*
 * Builds a four-class program in package shop.core, with Cart compiled into lib and the rest into
 * classes, then runs the controller's build and mount steps once into the "versions" folder. The
 * class fields classes, lib, window and control are filled in by the @BeforeClass method, and most
 * tests only read what it left behind: the session files, the version folders, the results object
 * and the window's messages. The tests on running code load versions/original through a fresh
 * MyURLClassLoader each time, so every test gets its own copies of the classes and their static
 * state.
 */
package solnerel.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import solnerel.ProgramUnderTest;
import solnerel.common.Log;
import solnerel.configuration.Configuration;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.CombinationAlgorithm;
import solnerel.generation.combination.myEachChoice.MyEachChoice;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.domain.Mutant;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.gui.JDResults;
import solnerel.generation.mutantSchemata.executor.MyURLClassLoader;
import solnerel.generation.mutantSchemata.stoperInstrumentator.StopExecution;
import solnerel.gui.IErrorShower;
import solnerel.persistencia.Auxi;

/**
 * The jobs of the versions generation panel through ControlSolnerel, as the panel calls it, on a
 * small program in package shop.core, spread over two folders; and the composed classes of
 * <versionFolder>/original run as the program's own loader loads them.
 */
public class VersionsGenerationTest {

	/** The panel as the controller sees it: the messages it shows and the errors. */
	static class Window implements IVersionerWindow, IErrorShower {
		/**
		 * One list takes the version, mutation and deletion messages alike, so a check for
		 * "Finished" passes whichever callback posted it. Vector's synchronized methods let the
		 * algorithm's thread add messages while the test thread polls contains.
		 */
		final Vector<String> messages = new Vector<String>();
		final Vector<String> errors = new Vector<String>();

		public void showVersionMessage(String msg) { messages.add(msg); }
		public void showMutationMessage(String msg) { messages.add(msg); }
		public void showDeletionMessage(String msg) { messages.add(msg); }
		/**
		 * Answering true means a large version count never stops generation to wait on a user.
		 */
		public boolean askContinueAlotofVersions(int total) { return true; }
		/**
		 * Each entry reads "msg: exception", and the first test expects the list to stay empty.
		 */
		public void showError(Exception e, String msg) { errors.add(msg + ": " + e); }

		/**
		 * Cart, in lib, uses Kind from classes, so the controller needs both folders on its class
		 * path.
		 */
		public URL[] getClassPathURLs() {
			try {
				return new URL[] { classes.toURI().toURL(), lib.toURI().toURL() };
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static File classes, lib;
	static Window window = new Window();
	static ControlSolnerel control;

	@BeforeClass
	public static void getAndMountVersions() throws Exception {
		ProgramUnderTest p = new ProgramUnderTest("shop");
		p.add("shop.core.Priced", "package shop.core; public interface Priced { int price(int qty); }");
		p.add("shop.core.Kind", "package shop.core; public enum Kind { BOOK, FOOD;\n"
				+ "public int tax() { return this == BOOK ? 4 : 10; } }");
		p.add("shop.core.Item", "package shop.core; public class Item implements Priced {\n"
				+ "private final String name; private final int unit; private final Kind kind;\n"
				+ "public Item(String name, int unit, Kind kind) { this.name = name; this.unit = unit; this.kind = kind; }\n"
				+ "public int price(int qty) { int p = unit * qty; if (qty > 10 && unit > 0) p = p - p / 10;\n"
				+ "  return p + p * kind.tax() / 100; }\n"
				+ "public String label(String pre, String post) throws java.io.IOException {\n"
				+ "  if (pre == null) throw new java.io.IOException(); return pre + name + post; }\n"
				+ "public int flags(int f) { return f | 1; } }");
		classes = p.compile("classes");
		// This is a plain resource file next to the classes, so the first test can check that
		// non-class files are also copied into versions/original.
		ProgramUnderTest.write(new File(classes, "shop/core/prices.txt"), "10\n");
		// Cart is added only after the first compile, so it is not in the classes folder.
		p.add("shop.core.Cart", "package shop.core; public class Cart { public static int made;\n"
				+ "public void each(Runnable r) { synchronized (this) { r.run(); } }\n"
				+ "public int safe(Runnable r) { try { r.run(); return 1; } catch (Throwable t) { return 0; } }\n"
				+ "public String closed(String s) { try { return s.trim(); } finally { s.length(); } }\n"
				+ "public static Kind kind(String s) { return Kind.valueOf(s); }\n"
				+ "public int level(int n) { switch (n) { case 1: return 5; case 2: return 7; default: return n > 3 && n < 9 ? 1 : 0; } } }");
		lib = p.compile("lib");
		// Versions must be built before they can be mounted, because mount combines the mutants
		// that buildVersions produced.
		control = getVersions("versions", window);
		mount(control, window);
	}

	/**
	 * Get versions: the two folders moved to "Apply mutation on", every class and method left
	 * selected in the dialog, the ten operators ticked.
	 */
	static ControlSolnerel getVersions(String versionFolder, Window w) {
		// The folder is cleared first so that files from an earlier run cannot satisfy the
		// assertions.
		ProgramUnderTest.delete(new File(versionFolder));
		ControlSolnerel c = new ControlSolnerel();
		c.setVw(w);
		c.setErroShower(w);
		c.getConfiguration().setVersionFolder(versionFolder);
		Vector<String> folders = Auxi.getDirectorios(new Vector<File>(Arrays.asList(classes, lib)).elements());
		c.buildVersions(folders, new Vector<String>(Arrays.asList("SWAP", "TEX", "INC", "DEC", "NUL",
				"AOR", "ROR", "ABS", "UOI", "LCR")), c.loadClasses(folders));
		return c;
	}

	/**
	 * Mount versions with "Each choice", order 2, "Do not join mutants of the same operator"; waits
	 * for the algorithm's thread.
	 */
	static void mount(ControlSolnerel c, Window w) throws InterruptedException {
		// Reduction 100, order 2 and setBetweenOperators(true) are what let the second test
		// require at most two different operators in each version.
		CombinationAlgorithm a = new MyEachChoice(new Vector<File>(Arrays.asList(classes, lib)).elements(), w, c);
		a.setReduction(100);
		a.setOrden(2);
		a.setBetweenOperators(true);
		c.montarVersiones(a);
		// Polls for up to 600 × 100 ms = 60 s for the "Finished" message.
		for (int i = 0; i < 600 && !w.messages.contains("Finished"); i++)
			Thread.sleep(100);
		// The thread is then joined by finding CombinationAlgorithm.run on its stack, so that work
		// done after posting "Finished" is complete before the tests read the folder.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (Arrays.toString(t.getValue()).contains(CombinationAlgorithm.class.getName() + ".run"))
				t.getKey().join(60000);
	}

	/** The lines of the newest file of the version folder whose name ends so. */
	static Vector<String> session(String end) throws IOException {
		// Only the "versions" folder is searched. If no file name matches, newest stays null and
		// the FileReader constructor throws.
		File newest = null;
		for (File f : new File("versions").listFiles())
			if (f.getName().endsWith(end) && (newest == null || f.lastModified() > newest.lastModified()))
				newest = f;
		Vector<String> lines = new Vector<String>();
		BufferedReader r = new BufferedReader(new FileReader(newest));
		for (String l = r.readLine(); l != null; l = r.readLine())
			lines.add(l);
		r.close();
		return lines;
	}

	@Test
	public void getVersionsComposesEachClassAndGivesMutantsOfEachOperator() throws Exception {
		for (String c : new String[] { "Priced", "Kind", "Item", "Cart" })
			assertTrue(c, new File("versions/original/shop/core/" + c + ".class").isFile());
		assertTrue(new File("versions/original/shop/core/prices.txt").isFile());
		TreeSet<String> operators = new TreeSet<String>();
		// Mutant lines start with two tabs, and the operator tag sits at characters 2 to 4. For
		// example, "\t\tror…" yields "ror".
		for (String l : session("mutation.session.txt"))
			if (l.startsWith("\t\t"))
				operators.add(l.substring(2, 5));
		assertEquals("[abs, aor, dec, inc, lcr, nuf, ror, swa, tex, uoi]", operators.toString());
		// LCR in Cart.level, whose switch cases are the target of no jump
		assertTrue(session("mutation.session.txt").toString().contains("lcr.shop.core.Cart."));
		assertTrue(window.messages.contains("Finished NUL"));
		assertEquals("[]", window.errors.toString());
	}

	@Test
	public void mountVersionsWritesTheVersionFoldersAndTheGenerationSession() throws Exception {
		assertTrue(window.messages.contains("Finished"));
		TreeSet<String> used = new TreeSet<String>(), operators = null;
		int versions = 0;
		for (String l : session("generation.session.txt")) {
			if (l.startsWith("version")) {
				// Versions must be numbered from 1 with no gaps: the third header has to read
				// exactly "version3 contains:", and its folder must exist.
				assertEquals("version" + ++versions + " contains:", l);
				assertTrue(new File("versions/version" + versions).isDirectory());
				operators = new TreeSet<String>();
			} else if (l.startsWith("\t")) {
				// add returns false on a repeated operator, so one version holding two mutants of
				// the same operator fails here. The size check limits each version to the order of
				// 2.
				assertTrue(l, operators.add(l.substring(1, 4)) && operators.size() <= 2);
				used.add(l.substring(1));
			}
		}
		TreeSet<String> all = new TreeSet<String>();
		// Splitting "\t\tname…" on tabs gives "", "", then the name, so index 2 is the mutant's
		// name. The two sets must be equal: every mutant is used by some version, and nothing else
		// is.
		for (String l : session("mutation.session.txt"))
			if (l.startsWith("\t\t"))
				all.add(l.split("\t")[2]);
		assertEquals(all, used);
		assertTrue(new File("versions/equivalentMutants").isFile());
	}

	@Test
	public void showResultsReadsTheMutantsAndTheVersionsBack() throws Exception {
		GeneratedMutantsResults g = control.getGeneratedMutantsResults();
		assertEquals(11, g.getColumnsTotales().length);
		// The first total cell holds the mutant count as a string.
		assertEquals(g.getMutantes().size() + "", g.getTotales()[0][0]);
		int folders = 0;
		for (String f : new File("versions").list())
			folders += f.startsWith("version") ? 1 : 0;
		assertEquals(folders, g.getVersiones().size());
		for (Mutant m : g.getMutantes().values()) {
			assertTrue(m.getClase(), m.getClase().startsWith("shop.core."));
			if (m.getOperador().equals("lcr"))
				assertTrue(m.getMoreInfo(), m.getMoreInfo().startsWith(" LCR on "));
		}
		// The results dialog is built with no parent and disposed at once, which only checks that
		// it can be constructed from these results.
		new JDResults(null, g).dispose();
	}

	@Test
	public void clearPreviousMutantsKeepsOnlyResultsAndEquivalentMutants() throws Exception {
		// Uses its own window and its own "cleared" folder so the shared "versions" folder used by
		// the other tests stays untouched.
		Window w = new Window();
		ControlSolnerel c = getVersions("cleared", w);
		mount(c, w);
		// An empty results file is planted here to show that the clearing step keeps it.
		ProgramUnderTest.write(new File("cleared/results_1"), "");
		c.borrarMutantesYVersionesPrevias(w);
		assertEquals("[equivalentMutants, results_1]", new TreeSet<String>(Arrays.asList(new File("cleared").list())).toString());
		assertEquals("Finished", w.messages.lastElement());
	}

	@Test
	public void firstRunWritesTheDefaultFoldersWithTheirSlash() throws Exception {
		// Removing data.conf makes loadConfiguration take its first-run path and write default
		// folders. The file is deleted again at the end of the test.
		new File("data.conf").delete();
		new Configuration().loadConfiguration();
		BufferedReader r = new BufferedReader(new FileReader("data.conf"));
		assertEquals("c:/dominio/", r.readLine());
		assertEquals("c:/dominio/original/", r.readLine());
		r.close();
		new File("data.conf").delete();
	}

	/**
	 * Item has to be built by reflection, because the loader's classes are not the test's own.
	 * Kind is taken from the same loader so that the constructor's parameter type matches.
	 */
	static Object newItem(ClassLoader l, int unit) throws Exception {
		Class<?> kind = l.loadClass("shop.core.Kind");
		return l.loadClass("shop.core.Item").getConstructor(String.class, int.class, kind)
				.newInstance("book", unit, kind.getField("BOOK").get(null));
	}

	/**
	 * A new loader on each call gives fresh classes and fresh static fields.
	 */
	static MyURLClassLoader original() throws IOException {
		return new MyURLClassLoader(new URL[] { new File("versions/original").toURI().toURL() });
	}

	@Test
	public void composedInterfaceIsImplementedAndEnumKeptWithOriginalBehaviour() throws Exception {
		MyURLClassLoader l = original();
		Object item = newItem(l, 10);
		Class<?> priced = l.loadClass("shop.core.Priced");
		assertTrue(priced.isInterface() && priced.isInstance(item));
		// Worked example with unit 10 and qty 20: p = 200, and since qty > 10 and unit > 0 it
		// becomes 200 − 20 = 180; the BOOK tax of 4 then adds 180 × 4 / 100 = 7, giving 187.
		assertEquals(187, priced.getMethod("price", int.class).invoke(item, 20));
		assertEquals(l.loadClass("shop.core.Kind").getField("FOOD").get(null),
				l.loadClass("shop.core.Cart").getMethod("kind", String.class).invoke(null, "FOOD"));
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	/** What comes out of cart.method(r) when r throws StopExecution, as Log.writeState does. */
	static Throwable stopInside(String method) throws Exception {
		Class<?> cart = original().loadClass("shop.core.Cart");
		final Object c = cart.getConstructor().newInstance();
		final java.lang.reflect.Method m = cart.getMethod(method, Runnable.class);
		// A one-slot array lets the anonymous thread hand its result back to the caller.
		final Throwable[] out = new Throwable[1];
		Thread t = new Thread() {
			public void run() {
				try {
					m.invoke(c, new Runnable() {
						public void run() {
							VersionsGenerationTest.<RuntimeException>sneakyThrow(new StopExecution());
						}
					});
				} catch (Throwable e) {
					// Method.invoke wraps what the method throws, and getCause unwraps it. If
					// nothing is thrown, the slot stays null and the caller's instanceof check
					// fails.
					out[0] = e.getCause();
				}
			}
		};
		// Making the thread a daemon means one stuck inside the method cannot keep the JVM alive.
		// The 5 s join, followed by the liveness check, turns a hang into a test failure.
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertFalse("still running", t.isAlive());
		return out[0];
	}

	@Test
	public void staticFieldsAreResetBetweenTests() throws Exception {
		MyURLClassLoader l = original();
		Class<?> cart = l.loadClass("shop.core.Cart");
		cart.getField("made").setInt(null, 5);
		// After made is set to 5, initStaticFields must bring it back to its initial value of 0.
		l.initStaticFields();
		assertEquals(0, cart.getField("made").getInt(null));
	}

	@Test
	public void stopExecutionLeavesASynchronizedBlock() throws Exception {
		// Cart.each runs the Runnable inside synchronized (this), so the StopExecution has to pass
		// out through that block.
		assertTrue(stopInside("each") instanceof StopExecution);
	}

	@Test
	public void catchThrowableDoesNotSwallowStopExecution() throws Exception {
		// Cart.safe catches Throwable and returns 0, so getting StopExecution back shows that
		// catch did not hold it.
		assertTrue(stopInside("safe") instanceof StopExecution);
	}

	@Test
	public void originalLogsTheStateAtMethodEntryAndReturn() throws Exception {
		MyURLClassLoader l = original();
		Object item = newItem(l, 10);
		Configuration conf = new Configuration();
		conf.setVersionFolder("versions");
		Log.initLog("/original", conf, null, "T", "price", false, l);
		// A single call to price(1) should leave exactly two lines made of digits followed by
		// ":price".
		item.getClass().getMethod("price", int.class).invoke(item, 1);
		Log.write();
		int states = 0;
		BufferedReader r = new BufferedReader(new FileReader("versions/original/ligthLog_T_price.txt"));
		for (String s = r.readLine(); s != null; s = r.readLine())
			if (s.matches("\\d+:price.*"))
				states++;
		r.close();
		assertEquals(2, states);
	}
}
