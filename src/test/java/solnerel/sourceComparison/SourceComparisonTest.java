package solnerel.sourceComparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.text.DefaultStyledDocument;

import org.junit.BeforeClass;
import org.junit.Test;

import solnerel.ProgramUnderTest;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.CombinationAlgorithm;
import solnerel.generation.combination.myEachChoice.MyEachChoice;
import solnerel.generation.domain.Mutant;
import solnerel.generation.domain.Version;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.gui.IErrorShower;
import solnerel.persistencia.Auxi;

/**
 * What a double-click on a version of the execution panel does, through ControlSolnerel as
 * JDSourceComparator and JPExecution call it, on versions of a class in a package and of one in
 * the default package, each method holding one mutated line; the one in a package has an
 * anonymous inner class, which the mutant's side decompiles from the original's folder.
 */
public class SourceComparisonTest {

	static File classes;
	static ControlSolnerel control;
	/** Each method of the program under test and its one line, as decompiled. */
	static String[] lines = { "sum", "return a + b;", "times", "return a * b;", "diff", "return a - b;",
			"less", "return a < b;", "twice", "return a * 2;", "half", "return a / 2;" };

	static class Window implements IVersionerWindow, IErrorShower {
		public void showVersionMessage(String msg) { }
		public void showMutationMessage(String msg) { }
		public void showDeletionMessage(String msg) { }
		public boolean askContinueAlotofVersions(int total) { return true; }
		public void showError(Exception e, String msg) { throw new AssertionError(msg + ": " + e); }

		public URL[] getClassPathURLs() {
			try {
				return new URL[] { classes.toURI().toURL() };
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Get versions with AOR and ROR, then Mount versions with "Each choice" of order 2 (versions of
	 * two mutants, of one class or of two); waits for the algorithm's thread.
	 */
	@BeforeClass
	public static void getAndMountVersions() throws Exception {
		ProgramUnderTest p = new ProgramUnderTest("calc");
		p.add("calc.Calc", "package calc; public class Calc {\n"
				+ "public int sum(int a, int b) { return a + b; }\n"
				+ "public int times(int a, int b) { return a * b; }\n"
				+ "public int diff(int a, int b) { return a - b; }\n"
				+ "public boolean less(int a, int b) { return a < b; }\n"
				+ "public Runnable task() { return new Runnable() { public void run() { } }; } }");
		p.add("Util", "public class Util {\npublic static int twice(int a) { return a * 2; }\n"
				+ "public static int half(int a) { return a / 2; } }");
		classes = p.compile("classes");
		ProgramUnderTest.delete(new File("compared"));
		Window w = new Window();
		control = new ControlSolnerel();
		control.setVw(w);
		control.setErroShower(w);
		control.getConfiguration().setVersionFolder("compared");
		Vector<String> folders = Auxi.getDirectorios(new Vector<File>(Arrays.asList(classes)).elements());
		control.buildVersions(folders, new Vector<String>(Arrays.asList("AOR", "ROR")), control.loadClasses(folders));
		CombinationAlgorithm a = new MyEachChoice(new Vector<File>(Arrays.asList(classes)).elements(), w, control);
		a.setReduction(100);
		a.setOrden(2);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		control.montarVersiones(a);
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t))
				t.join(60000);
	}

	/** The text of the original's document and of the mutant's. */
	static String[] compared(Version v) throws Exception {
		Vector<DefaultStyledDocument> d = control.getComparedCodes("/" + v.getName());
		return new String[] { d.get(0).getText(0, d.get(0).getLength()), d.get(1).getText(0, d.get(1).getLength()) };
	}

	@Test
	public void documentsDifferExactlyAtTheMutatedLines() throws Exception {
		for (Version v : control.getGeneratedMutantsResults().getVersiones().values()) {
			TreeSet<String> mutated = new TreeSet<String>(), differ = new TreeSet<String>();
			for (Mutant m : v.getMutantes())
				mutated.add(lines[Arrays.asList(lines).indexOf(m.getMetodo().substring(0, m.getMetodo().indexOf('('))) + 1]);
			String[] d = compared(v);
			String[] o = d[0].split("\n"), m = d[1].split("\n");
			assertEquals(v.getName(), o.length, m.length);
			for (int i = 0; i < o.length; i++)
				if (!o[i].equals(m[i]))
					assertTrue(v.getName() + o[i], differ.add(o[i].trim()));
			assertEquals(v.getName(), mutated, differ);
		}
	}

	@Test
	public void aClassWithTwoMutantsOfTheVersionIsShownOnce() throws Exception {
		for (Version v : control.getGeneratedMutantsResults().getVersiones().values())
			if (v.getMutantes().size() > 1 && v.getMutantes().get(0).getClase().equals(v.getMutantes().get(1).getClase())) {
				String[] d = compared(v);
				assertEquals(d[0].indexOf(" class "), d[0].lastIndexOf(" class "));
				assertEquals(d[1].indexOf(" class "), d[1].lastIndexOf(" class "));
				return;
			}
		assertTrue("no version with two mutants of a class", false);
	}

	@Test
	public void version1IsMarkedAndUnmarkedBesideVersion12() throws Exception {
		control.addEquivalentMutant("/version12");
		control.addEquivalentMutant("/version1");
		List<String> file = Files.readAllLines(new File("compared/equivalentMutants").toPath());
		assertTrue(file.contains("/version1") && file.contains("/version12"));
		control.removeEquivalentMutant("/version1");
		file = Files.readAllLines(new File("compared/equivalentMutants").toPath());
		assertFalse(file.contains("/version1"));
		assertEquals(control.getMutantInfo("version12").size() + 1, file.size());
		assertFalse(new File("compared/version1/equivalent").exists());
		assertTrue(new File("compared/version12/equivalent").exists());
	}
}
