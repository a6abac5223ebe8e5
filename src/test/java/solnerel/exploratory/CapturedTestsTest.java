package solnerel.exploratory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import solnerel.ProgramUnderTest;
import solnerel.configuration.Configuration;
import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.execution.gui.IConsola;
import solnerel.execution.gui.JDResultsShower;
import solnerel.exploratory.gui.JDConsolaCapture;
import solnerel.exploratory.gui.JPExploratory;
import solnerel.generation.combination.OneFaultPerVersion;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.gui.IErrorShower;
import solnerel.gui.IExecutionTestSuiteWindow;
import solnerel.gui.IExecutionWindow;
import solnerel.gui.JDExecutionResultsSelector;
import solnerel.persistencia.Auxi;

/**
 * The capture of a GUI test (Exploratory panel) and the runs of captured tests (Execution panel)
 * through JDConsolaCapture and ControlSolnerel as the panels call them, on calc.Calc: a window
 * that shows twice the number typed in it, and writes what it shows to the file given as its
 * argument when it ends. With no window manager (xvfb-run) the window stays at the screen's
 * origin. Versions (One fault/version, AOR): 1 is n+2, 2 is n-2; for the 2 typed, only version 2
 * shows another result. The runs have the console off, as the Execution panel has by default.
 */
public class CapturedTestsTest {

	static final String CALC = "package calc; import java.awt.event.*; import javax.swing.*;\n"
			+ "public class Calc extends JFrame implements ActionListener {\n"
			+ "final JTextField in = new JTextField(); final JButton go = new JButton(\"Double\"); final JLabel out = new JLabel(\"-\");\n"
			+ "public Calc() { super(\"Calc\"); setDefaultCloseOperation(EXIT_ON_CLOSE); setLayout(null);\n"
			+ "  in.setBounds(10, 10, 100, 25); go.setBounds(120, 10, 90, 25); out.setBounds(10, 45, 200, 25);\n"
			+ "  add(in); add(go); add(out); go.addActionListener(this); setSize(240, 110); }\n"
			+ "public void actionPerformed(ActionEvent e) { out.setText(\"\" + twice(Integer.parseInt(in.getText().trim()))); }\n"
			+ "public static int twice(int n) { return n * 2; }\n"
			+ "public static void main(final String[] args) { final Calc c = new Calc();\n"
			+ "  if (args.length > 0) Runtime.getRuntime().addShutdownHook(new Thread() { public void run() {\n"
			+ "    try { java.io.FileWriter w = new java.io.FileWriter(args[0]); w.write(c.out.getText()); w.close(); }\n"
			+ "    catch (java.io.IOException e) {} } });\n"
			+ "  c.setVisible(true); } }";

	static File root, classes, shown;
	static ControlSolnerel control;
	static final Vector<String> calls = new Vector<String>();
	static final Semaphore finished = new Semaphore(0);

	/** The panels, as the controller sees them: what they are told is kept in calls. */
	static final Object panels = Proxy.newProxyInstance(CapturedTestsTest.class.getClassLoader(),
			new Class[] { IVersionerWindow.class, IErrorShower.class, IExecutionWindow.class, IConsola.class,
					IExecutionTestSuiteWindow.class }, (p, m, a) -> {
				calls.add(m.getName() + (a == null ? "" : " " + Arrays.toString(a)));
				if (m.getName().equals("testsFinish"))
					finished.release();
				if (m.getName().equals("getClassPath"))
					return classes.getPath();
				if (m.getName().equals("getClassPathURLs"))
					return new java.net.URL[] { classes.toURI().toURL() };
				return m.getReturnType() == boolean.class ? (Object) true : null;
			});

	/** Get versions (AOR) and Mount versions (One fault/version) on calc.Calc. */
	@BeforeClass
	public static void getAndMountVersions() throws Exception {
		ProgramUnderTest p = new ProgramUnderTest("exploratory");
		classes = p.add("calc.Calc", CALC).compile("classes");
		root = classes.getParentFile();
		shown = new File(root, "shown.txt");
		control = new ControlSolnerel();
		control.setVw((IVersionerWindow) panels);
		control.setEw((IExecutionWindow) panels);
		control.setErroShower((IErrorShower) panels);
		Configuration c = control.getConfiguration();
		c.setVersionFolder(root + "/versions");
		c.setPortLocal(4500);
		c.setPortServer(4501);
		Vector<String> folders = Auxi.getDirectorios(new Vector<File>(Arrays.asList(classes)).elements());
		control.buildVersions(folders, new Vector<String>(Arrays.asList("AOR")), control.loadClasses(folders));
		OneFaultPerVersion a = new OneFaultPerVersion(new Vector<File>(Arrays.asList(classes)).elements(),
				(IVersionerWindow) panels, control);
		a.setReduction(100);
		calls.clear();
		control.montarVersiones(a);
		for (int i = 0; i < 600 && !calls.contains("showVersionMessage [Finished]"); i++)
			Thread.sleep(100);
		assertTrue(calls.toString(), new File(root, "versions/version2").isDirectory());
	}

	static void waitFor(File f) throws InterruptedException {
		for (int i = 0; i < 300 && !f.exists(); i++)
			Thread.sleep(100);
		assertTrue(f + " written", f.exists());
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (!(k instanceof AbstractButton) || ((AbstractButton) k).getText().equals("OK")))
				return type.cast(k);
			T in = k instanceof Container ? find((Container) k, type) : null;
			if (in != null)
				return in;
		}
		return null;
	}

	/** The showing window of that type, waited for at most 20 s. */
	static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Answers a showing dialog: the text typed in its option pane, or its list's first item and OK. */
	static void ok(final Window w, final String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JOptionPane pane = find(w, JOptionPane.class);
			if (text != null) {
				pane.setInputValue(text);
				pane.setValue(JOptionPane.OK_OPTION);
			} else {
				find(w, JList.class).setSelectedIndex(0);
				find(w, AbstractButton.class).doClick();
			}
		});
	}

	static String captured;

	/**
	 * Start Capturing, Run version with the file of what calc shows as its argument, a click in the
	 * field, "2" typed, a click on the button, and the console closed with the name "double2":
	 * once for all the tests.
	 */
	static synchronized String capture() throws Exception {
		if (captured != null)
			return captured;
		File folder = new File(root, "captured");
		control.getConfiguration().setCapturedTestFolder(folder.getPath());
		final JDConsolaCapture console = new JDConsolaCapture(null, "/original", "calc/Calc.class", control);
		Field args = console.getClass().getSuperclass().getDeclaredField("jTextFieldArguments");
		args.setAccessible(true);
		((JTextField) args.get(console)).setText(shown.getPath());
		Robot r = new Robot();
		r.setAutoDelay(40);
		int screen = r.getPixelColor(200, 90).getRGB();
		console.runVersion();
		for (int i = 0; i < 300 && r.getPixelColor(200, 90).getRGB() == screen; i++)
			Thread.sleep(100);
		r.delay(500);
		r.mouseMove(50, 22);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.delay(300);
		r.keyPress(KeyEvent.VK_2);
		r.keyRelease(KeyEvent.VK_2);
		r.mouseMove(160, 22);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		File events = new File(folder, "events");
		for (int i = 0; i < 100 && !read(events).matches("(?s).*\n502\t[^\n]*\t160\t22\tcalc.*"); i++)
			Thread.sleep(100);
		SwingUtilities.invokeLater(() -> console.close());
		ok(showing(JDialog.class), "double2");
		waitFor(new File(folder, "double2.conf"));
		waitFor(shown);
		captured = read(shown);
		shown.delete();
		return captured;
	}

	@Test
	public void captureStoresTheClicksAndTheTypedKeyAsTheNamedTest() throws Exception {
		assertEquals("4", capture());
		List<String> test = Files.readAllLines(new File(root, "captured/double2").toPath());
		assertTrue(test.get(0).startsWith("START\t"));
		String all = String.join("\n", test);
		for (String e : new String[] { "501\t\\d+\t50\t22\t1\t\\d+\t1\t0\t0\t65535\t50\t22\tcalc.Calc\tCalc",
				"401\t\\d+\t0\t0\t0\t0\t0\t0\t50\t50\t0\t0\tcalc.Calc\tCalc",
				"502\t\\d+\t160\t22\t1\t0\t1\t0\t0\t65535\t160\t22\tcalc.Calc\tCalc" })
			assertTrue(e, all.matches("(?s).*" + e + ".*"));
		assertEquals("calc/Calc.class\n\n" + shown.getPath() + "\n", read(new File(root, "captured/double2.conf")));
	}

	/** Runs and waits for the end, at most 3 minutes. */
	static void run(TestSystem ts, String[] versions) throws Exception {
		if (versions == null)
			control.executeCapturedTestsOriginal((IExecutionTestSuiteWindow) panels, ts, false);
		else
			control.executeMutantsCaptured(versions, (IExecutionTestSuiteWindow) panels, ts, 0, false);
		assertTrue("finished", finished.tryAcquire(180, TimeUnit.SECONDS));
	}

	@Test
	public void executeOriginalReplaysTheCapturedTestToTheSameWindowState() throws Exception {
		capture();
		control.getConfiguration().setCapturedTestFolder(new File(root, "captured").getPath());
		shown.delete();
		run(control.getCapturedTests(), null);
		assertEquals(captured, read(shown));
		assertTrue(read(new File(root, "versions/original/ligthLog_Captured_Test_Cases_double2.txt")).contains(":twice4\n"));
	}

	@Test
	public void executeKillsTheVersionThatShowsAnotherResultAndLeavesTheOtherAlive() throws Exception {
		capture();
		control.getConfiguration().setCapturedTestFolder(new File(root, "captured").getPath());
		run(control.getCapturedTests(), new String[] { "/version1", "/version2" });
		assertEquals("[version2]", control.getTestingExecutionResults().getVersionesMuertas().toString());
		assertEquals("1/2", control.getTestingExecutionResults().getTotales()[1][0]);
	}

	/**
	 * Two processes, each replaying a test with no input: no mutant is reached, so both versions
	 * stay alive, each reported to the executor that started its replay; in strong mutation, whose
	 * replays are started with a boot class path built from sun.boot.class.path.
	 */
	@Test
	public void twoProcessesInStrongMutationReportEachVersionToItsOwnExecutor() throws Exception {
		File folder = new File(root, "idle");
		ProgramUnderTest.write(new File(folder, "idle"), "");
		ProgramUnderTest.write(new File(folder, "idle.conf"), "calc/Calc.class\n\n\n");
		Configuration c = control.getConfiguration();
		c.setCapturedTestFolder(folder.getPath());
		c.setMutationKind(3);
		c.setNProcesos(2);
		try {
			run(control.getCapturedTests(), new String[] { "/version1", "/version2" });
		} finally {
			c.setNProcesos(1);
			c.setMutationKind(0);
		}
		assertEquals("[]", control.getTestingExecutionResults().getVersionesMuertas().toString());
		assertEquals("0/2", control.getTestingExecutionResults().getTotales()[1][0]);
	}

	/** View results of the Exploratory panel shows the results file chosen in the selector. */
	@Test
	public void viewResultsShowsTheChosenFile() throws Exception {
		File results = new File(root, "results/results_chosen.txt");
		String table = "Version\tT_t\t\nversion1\t";
		ProgramUnderTest.write(results, "Total mutants\nversions\tmutants\t\n1/1\t1/1\t\nPercentages\nversions\tmutants\t\n"
				+ "100.0%\t100.0%\t\nKilling Matrix\n" + table + "X\t\nCosts Matrix\n" + table + "0.0\t\nTimes Matrix\n" + table + "9\t\n");
		ControlSolnerel c = new ControlSolnerel();
		c.getConfiguration().setVersionFolder(results.getParent());
		final JPExploratory panel = new JPExploratory(null, c);
		SwingUtilities.invokeLater(() -> panel.viewResults());
		ok(showing(JDExecutionResultsSelector.class), null);
		JDResultsShower rs = showing(JDResultsShower.class);
		Field file = JDResultsShower.class.getDeclaredField("file");
		file.setAccessible(true);
		Object shownFile = file.get(rs);
		rs.dispose();
		assertEquals(results, shownFile);
	}
}
