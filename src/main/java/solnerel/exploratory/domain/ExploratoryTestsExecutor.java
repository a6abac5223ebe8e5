package solnerel.exploratory.domain;

import java.awt.AWTException;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Replays a captured test case (see EventQueueCatcher and EventsAdapter) on the application that
 * runs in the same JVM, with java.awt.Robot, and then ends the JVM with System.exit, whose
 * security manager reports the result of the test.
 */
public class ExploratoryTestsExecutor extends Thread {

	private static final int FIELDS = 14;

	private static final int ID = 0;
	private static final int WHEN = 1;
	private static final int X = 2;
	private static final int Y = 3;
	private static final int BUTTON = 4;
	private static final int MODIFIERS = 5;
	private static final int CLICKCOUNT = 6;
	private static final int WHEEL = 7;
	private static final int KEYCODE = 8;
	private static final int KEYCHAR = 9;
	private static final int RELX = 10;
	private static final int RELY = 11;
	private static final int WINDOWCLASS = 12;
	private static final int WINDOWTITLE = 13;

	/**
	 * Longest wait for the first window of the application
	 */
	private static final long FIRST_WINDOW_WAIT = 60000;

	/**
	 * Longest wait for the window of an event to be showing (and focused, for a key press)
	 */
	private static final long WINDOW_WAIT = 5000;

	/**
	 * Longest wait for the application to handle the events given so far
	 */
	private static final long IDLE_WAIT = 10000;

	/**
	 * Pause between the presses and releases of a double click: far below any double click
	 * interval, but not so short that the clicks run together
	 */
	private static final long CLICK_PAUSE = 30;

	/**
	 * Time given to the application after the last event, before the exit
	 */
	private static final long SETTLE_TIME = 1000;

	/**
	 * Modifier masks of the events and the keys that give them
	 */
	private static final int[][] MODIFIER_KEYS = {
			{ InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT },
			{ InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL },
			{ InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT },
			{ InputEvent.ALT_GRAPH_DOWN_MASK, KeyEvent.VK_ALT_GRAPH },
			{ InputEvent.META_DOWN_MASK, KeyEvent.VK_META } };

	private String capturedTestFolder;

	private String testCase;

	private Robot robot;

	/**
	 * Keys and mouse buttons pressed by the replay and not released yet
	 */
	private Vector<Integer> keysDown = new Vector<Integer>();
	private Vector<Integer> buttonsDown = new Vector<Integer>();

	/**
	 * Windows ("class\ttitle") that were waited for in vain; they are not waited for again
	 */
	private Vector<String> windowsNotFound = new Vector<String>();

	/**
	 * Creates the executor of a captured test case
	 * @param capturedTestFolder captured tests folder
	 * @param testCase name of the test case, a file of that folder
	 * @param mutationKind mutation kind of the run; the replay is the same for every kind, what
	 * the kind changes is done by Log
	 */
	public ExploratoryTestsExecutor(String capturedTestFolder, String testCase, int mutationKind) {
		this.capturedTestFolder = capturedTestFolder;
		this.testCase = testCase;
	}

	/**
	 * Waits for the first window of the application, replays the events in order, each one after
	 * the previous one as long as they were apart in the capture (the first one as long after the
	 * start as after the START of the capture), lets the application settle and ends the JVM.
	 */
	public void run() {
		// Started just before the application's main, as the catcher was created in the capture.
		long start = System.currentTimeMillis();
		try {
			Vector<String[]> events = new Vector<String[]>();
			long captureStart = readTest(events);
			robot = new Robot();
			robot.setAutoDelay(0);
			robot.setAutoWaitForIdle(false);
			waitFirstWindow();
			waitForIdle();
			
			long previousWhen = captureStart;
			long previousTime = start;
			for (String[] e : events) {
				long when = Long.parseLong(e[WHEN]);
				if (previousWhen < 0) {
					previousWhen = when;
				}
				long gap = Math.max(0, when - previousWhen);
				Window w = getWindow(e);
				sleepUntil(previousTime + gap);
				replay(e, w);
				previousTime = System.currentTimeMillis();
				previousWhen = Math.max(previousWhen, when);
				waitForIdle();
			}
			
			releaseAll();
			waitForIdle();
			sleepUntil(System.currentTimeMillis() + SETTLE_TIME);
			waitForIdle();
		} catch (AWTException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	/**
	 * Reads the events of the test case into events; if it cannot be read, the test replays
	 * nothing
	 * @return the time of the START line, or -1 if there is none
	 */
	private long readTest(Vector<String[]> events) {
		long captureStart = -1;
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(capturedTestFolder + "/" + testCase)));
			String line = br.readLine();
			while (line != null) {
				String[] f = line.split("\t", FIELDS);
				if (f.length == 2 && f[0].equals("START")) {
					captureStart = Long.parseLong(f[1]);
				} else if (f.length == FIELDS) {
					events.add(f);
				}
				line = br.readLine();
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return captureStart;
	}

	/**
	 * Replays one event with the robot
	 * @param w window of the event, or null
	 */
	private void replay(String[] e, Window w) {
		int id = Integer.parseInt(e[ID]);
		int modifiers = Integer.parseInt(e[MODIFIERS]);
		if (id == KeyEvent.KEY_PRESSED || id == KeyEvent.KEY_RELEASED) {
			int keyCode = Integer.parseInt(e[KEYCODE]);
			if (keyCode == KeyEvent.VK_UNDEFINED) {
				char keyChar = (char) Integer.parseInt(e[KEYCHAR]);
				if (keyChar != KeyEvent.CHAR_UNDEFINED) {
					keyCode = KeyEvent.getExtendedKeyCodeForChar(keyChar);
				}
			}
			if (keyCode == KeyEvent.VK_UNDEFINED) {
				return;
			}
			if (id == KeyEvent.KEY_PRESSED) {
				Vector<Integer> added = pressModifiers(modifiers, keyCode);
				keyPress(keyCode);
				releaseKeys(added);
			} else {
				keyRelease(keyCode);
			}
			return;
		}
		
		Point p = getPoint(e, w);
		robot.mouseMove(p.x, p.y);
		int mask = 0;
		int button = Integer.parseInt(e[BUTTON]);
		if (button > 0) {
			mask = InputEvent.getMaskForButton(button);
		}
		if (id == MouseEvent.MOUSE_PRESSED && mask != 0) {
			Vector<Integer> added = pressModifiers(modifiers, KeyEvent.VK_UNDEFINED);
			robot.mousePress(mask);
			buttonsDown.add(mask);
			releaseKeys(added);
		} else if (id == MouseEvent.MOUSE_RELEASED && mask != 0) {
			robot.mouseRelease(mask);
			buttonsDown.remove(Integer.valueOf(mask));
		} else if (id == MouseEvent.MOUSE_CLICKED && mask != 0) {
			// A double click joined by EventsAdapter: its clicks go with short pauses, whatever
			// their timing was in the capture.
			Vector<Integer> added = pressModifiers(modifiers, KeyEvent.VK_UNDEFINED);
			int clickCount = Integer.parseInt(e[CLICKCOUNT]);
			for (int i = 0; i < clickCount; i++) {
				if (i > 0) {
					sleepUntil(System.currentTimeMillis() + CLICK_PAUSE);
				}
				robot.mousePress(mask);
				sleepUntil(System.currentTimeMillis() + CLICK_PAUSE);
				robot.mouseRelease(mask);
			}
			releaseKeys(added);
		} else if (id == MouseEvent.MOUSE_WHEEL) {
			robot.mouseWheel(Integer.parseInt(e[WHEEL]));
		}
		// MOUSE_MOVED and MOUSE_DRAGGED are just the move.
	}

	/**
	 * Presses the modifier keys of the event that the replay does not hold down (but the key of
	 * the event itself)
	 * @return the keys pressed, to be released after the event
	 */
	private Vector<Integer> pressModifiers(int modifiers, int keyCode) {
		Vector<Integer> added = new Vector<Integer>();
		for (int[] mk : MODIFIER_KEYS) {
			if ((modifiers & mk[0]) != 0 && mk[1] != keyCode && !keysDown.contains(mk[1])) {
				if (keyPress(mk[1])) {
					added.add(mk[1]);
				}
			}
		}
		return added;
	}

	private void releaseKeys(Vector<Integer> keys) {
		for (int i = keys.size() - 1; i >= 0; i--) {
			keyRelease(keys.get(i));
		}
	}

	/**
	 * @return false if the robot cannot press that key
	 */
	private boolean keyPress(int keyCode) {
		try {
			robot.keyPress(keyCode);
			if (!keysDown.contains(keyCode)) {
				keysDown.add(keyCode);
			}
			return true;
		} catch (IllegalArgumentException ex) {
			System.err.println("Key not replayed: " + keyCode);
			return false;
		}
	}

	private void keyRelease(int keyCode) {
		try {
			robot.keyRelease(keyCode);
		} catch (IllegalArgumentException ex) {
			System.err.println("Key not replayed: " + keyCode);
		}
		keysDown.remove(Integer.valueOf(keyCode));
	}

	/**
	 * Releases what the replay left pressed
	 */
	private void releaseAll() {
		for (Integer k : new Vector<Integer>(keysDown)) {
			keyRelease(k);
		}
		for (Integer b : new Vector<Integer>(buttonsDown)) {
			robot.mouseRelease(b);
		}
		buttonsDown.clear();
	}

	/**
	 * Screen position of a mouse event: its position relative to the inside of its window, if
	 * that window is showing, else its position on the screen in the capture
	 */
	private Point getPoint(String[] e, Window w) {
		if (w != null) {
			try {
				Point l = w.getLocationOnScreen();
				Insets insets = w.getInsets();
				return new Point(l.x + insets.left + Integer.parseInt(e[RELX]),
						l.y + insets.top + Integer.parseInt(e[RELY]));
			} catch (IllegalComponentStateException ex) {
				// Hidden since it was found.
			}
		}
		return new Point(Integer.parseInt(e[X]), Integer.parseInt(e[Y]));
	}

	/**
	 * Waits for the window of the event to be showing, and for a key press also focused, at most
	 * WINDOW_WAIT (nothing for a window already waited for in vain, nor for a key release, which
	 * must follow its press before the key repeats)
	 * @return the window, or null if it has none or it is not showing
	 */
	private Window getWindow(String[] e) {
		String windowClass = e[WINDOWCLASS];
		int id = Integer.parseInt(e[ID]);
		if (windowClass.equals("") || id == KeyEvent.KEY_RELEASED) {
			return null;
		}
		String title = e[WINDOWTITLE];
		boolean key = id == KeyEvent.KEY_PRESSED;
		String name = windowClass + "\t" + title;
		long limit = System.currentTimeMillis();
		if (!windowsNotFound.contains(name)) {
			limit += WINDOW_WAIT;
		}
		Window w = findWindow(windowClass, title);
		while ((w == null || (key && !w.isFocused())) && System.currentTimeMillis() < limit) {
			sleepUntil(System.currentTimeMillis() + 50);
			w = findWindow(windowClass, title);
		}
		if (w == null || (key && !w.isFocused())) {
			if (!windowsNotFound.contains(name)) {
				windowsNotFound.add(name);
			}
		} else {
			windowsNotFound.remove(name);
		}
		return w;
	}

	/**
	 * Last showing window (the newest) of that class and title
	 */
	private Window findWindow(String windowClass, String title) {
		Window found = null;
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w.getClass().getName().equals(windowClass)) {
				String t = null;
				if (w instanceof Frame) {
					t = ((Frame) w).getTitle();
				} else if (w instanceof Dialog) {
					t = ((Dialog) w).getTitle();
				}
				if (t == null) {
					t = "";
				}
				t = t.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
				if (t.equals(title)) {
					found = w;
				}
			}
		}
		return found;
	}

	/**
	 * Waits, at most FIRST_WINDOW_WAIT, for a window of the application to be showing
	 */
	private void waitFirstWindow() {
		long limit = System.currentTimeMillis() + FIRST_WINDOW_WAIT;
		while (System.currentTimeMillis() < limit) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					return;
				}
			}
			sleepUntil(System.currentTimeMillis() + 50);
		}
	}

	/**
	 * Waits, at most IDLE_WAIT, until the event dispatch thread has handled the events queued so
	 * far. Robot.waitForIdle is not used: under X it may take seconds even when the application
	 * is idle.
	 */
	private void waitForIdle() {
		final boolean[] done = { false };
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		long limit = System.currentTimeMillis() + IDLE_WAIT;
		synchronized (done) {
			long now = System.currentTimeMillis();
			while (!done[0] && now < limit) {
				try {
					done.wait(limit - now);
				} catch (InterruptedException e) {}
				now = System.currentTimeMillis();
			}
		}
	}

	private void sleepUntil(long time) {
		long now = System.currentTimeMillis();
		while (now < time) {
			try {
				Thread.sleep(time - now);
			} catch (InterruptedException e) {}
			now = System.currentTimeMillis();
		}
	}
}
