package solnerel.exploratory.domain;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Turns the events written by EventQueueCatcher into a stored test case.
 */
public class EventsAdapter {

	/**
	 * Number of fields of an event line (see EventQueueCatcher)
	 */
	private static final int FIELDS = 14;

	private static final int ID = 0;
	private static final int BUTTON = 4;
	private static final int CLICKCOUNT = 6;

	/**
	 * Stores the "events" file of the captured tests folder as the test case testName of that
	 * folder. The presses and releases of a double (or triple...) click are joined into one
	 * MOUSE_CLICKED line whose click count is that of the last press, at the place and time of the
	 * first press: replayed one by one with their timing, the clicks could fall out of the
	 * double click interval and become single clicks. The moves between them are dropped. Every
	 * other line is copied as it is.
	 * @param capturedTestFolder captured tests folder
	 * @param testName name of the test case
	 */
	public static void adaptDoubleClicks(String capturedTestFolder, String testName) {
		try {
			Vector<String> lines = new Vector<String>();
			BufferedReader br = new BufferedReader(new FileReader(new File(capturedTestFolder + "/events")));
			String line = br.readLine();
			while (line != null) {
				lines.add(line);
				line = br.readLine();
			}
			br.close();
			
			Vector<String> adapted = new Vector<String>();
			int i = 0;
			while (i < lines.size()) {
				String[] press = fields(lines.get(i));
				int release = -1;
				if (press != null && id(press) == MouseEvent.MOUSE_PRESSED) {
					release = findNext(lines, i, MouseEvent.MOUSE_RELEASED, press[BUTTON]);
				}
				if (release < 0) {
					adapted.add(lines.get(i));
					i++;
					continue;
				}
				// Follows the chain press, release, press with the next click count, release...
				int clickCount = Integer.parseInt(press[CLICKCOUNT]);
				int end = release;
				boolean joined = false;
				int nextPress = findNext(lines, end, MouseEvent.MOUSE_PRESSED, press[BUTTON]);
				while (nextPress >= 0) {
					String[] next = fields(lines.get(nextPress));
					int nextRelease = findNext(lines, nextPress, MouseEvent.MOUSE_RELEASED, press[BUTTON]);
					if (Integer.parseInt(next[CLICKCOUNT]) != clickCount + 1 || nextRelease < 0) {
						break;
					}
					clickCount++;
					end = nextRelease;
					joined = true;
					nextPress = findNext(lines, end, MouseEvent.MOUSE_PRESSED, press[BUTTON]);
				}
				if (joined) {
					press[ID] = MouseEvent.MOUSE_CLICKED + "";
					press[CLICKCOUNT] = clickCount + "";
					StringBuilder sb = new StringBuilder(press[0]);
					for (int j = 1; j < press.length; j++) {
						sb.append('\t').append(press[j]);
					}
					adapted.add(sb.toString());
					i = end + 1;
				} else {
					// A single click (or a drag) stays as its press; the rest follows as it is.
					adapted.add(lines.get(i));
					i++;
				}
			}
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(capturedTestFolder + "/" + testName)));
			for (String l : adapted) {
				bw.write(l + "\n");
			}
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the index of the first line after from that is an event id of the given button,
	 * when only mouse moves and drags stand between them, or -1.
	 */
	private static int findNext(Vector<String> lines, int from, int id, String button) {
		for (int i = from + 1; i < lines.size(); i++) {
			String[] f = fields(lines.get(i));
			if (f == null) {
				return -1;
			}
			int fid = id(f);
			if (fid == id && f[BUTTON].equals(button)) {
				return i;
			}
			if (fid != MouseEvent.MOUSE_MOVED && fid != MouseEvent.MOUSE_DRAGGED) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Splits an event line into its fields; null for the START line or a line that is not an
	 * event.
	 */
	private static String[] fields(String line) {
		String[] f = line.split("\t", FIELDS);
		if (f.length != FIELDS) {
			return null;
		}
		try {
			Integer.parseInt(f[ID]);
			Integer.parseInt(f[CLICKCOUNT]);
		} catch (NumberFormatException e) {
			return null;
		}
		return f;
	}

	private static int id(String[] f) {
		return Integer.parseInt(f[ID]);
	}
}
