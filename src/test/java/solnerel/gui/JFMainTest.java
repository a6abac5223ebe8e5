/*
 * Opens the main window on the Swing event thread, as the application does, and reaches private
 * components through reflection to check its tabs and the configuration dialog. The
 * save-and-reload test goes through data.conf: it sets the version folder, presses OK, reads the
 * file, then closes everything and opens a new main window to see the saved value shown again.
 */
package solnerel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import solnerel.execution.gui.JPExecution;
import solnerel.exploratory.gui.JPExploratory;
import solnerel.generation.gui.JPVersionsGeneration;

/**
 * The main window, as solnerel.Main opens it, and the configuration dialog of its menu.
 */
public class JFMainTest {

	/**
	 * The task runs on the event thread while the caller waits. f.get returns its value or
	 * rethrows its failure wrapped in an ExecutionException.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	/**
	 * getDeclaredField searches only the object's own class, so the named field must be declared
	 * there and not in a superclass.
	 */
	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Every window is disposed after each test, so the next openConfiguration cannot pick up a
	 * dialog left from earlier.
	 */
	@After
	public void closeWindows() throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					w.dispose();
				return null;
			}
		});
	}

	private JFMain openMain() throws Exception {
		return onEdt(new Callable<JFMain>() {
			public JFMain call() {
				JFMain m = new JFMain();
				m.setVisible(true);
				return m;
			}
		});
	}

	private JDConfiguration openConfiguration(final JFMain m) throws Exception {
		return onEdt(new Callable<JDConfiguration>() {
			public JDConfiguration call() {
				((JMenuItem) m.getJMenuBar().getMenu(0).getMenuComponent(0)).doClick();
				for (Window w : Window.getWindows())
					if (w instanceof JDConfiguration && w.isVisible())
						return (JDConfiguration) w;
				return null;
			}
		});
	}

	@Test
	public void mainWindowShowsTheThreePanels() throws Exception {
		JFMain m = openMain();
		Container c = m.getContentPane();
		assertTrue(c instanceof JTabbedPane);
		JTabbedPane tabs = (JTabbedPane) c;
		assertEquals(3, tabs.getTabCount());
		assertTrue(tabs.getComponentAt(0) instanceof JPVersionsGeneration);
		assertTrue(tabs.getComponentAt(1) instanceof JPExecution);
		assertTrue(tabs.getComponentAt(2) instanceof JPExploratory);
		assertNotNull(openConfiguration(m));
	}

	@Test
	public void configurationIsSavedAndLoadedAtTheNextStart() throws Exception {
		final File folder = new File("configured-versions").getAbsoluteFile();
		final JDConfiguration d = openConfiguration(openMain());
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				((JTextField) field(d, "jTextFieldVF")).setText(folder.getPath());
				((JButton) field(d, "jButtonOK")).doClick();
				return null;
			}
		});
		BufferedReader r = new BufferedReader(new FileReader("data.conf"));
		// The saved folder gets a trailing "/" added.
		assertEquals(folder.getPath() + "/", r.readLine());
		r.close();
		// Closing everything here forces the second main window to load the configuration again
		// from data.conf.
		closeWindows();
		final JDConfiguration again = openConfiguration(openMain());
		String shown = onEdt(new Callable<String>() {
			public String call() throws Exception {
				return ((JTextField) field(again, "jTextFieldVF")).getText();
			}
		});
		assertEquals(folder.getPath() + "/", shown);
	}
}
