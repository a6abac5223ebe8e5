package solnerel.exploratory.domain;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Event queue that, once pushed on the system one (EventQueue.push), writes every mouse and key
 * event that the replay of a captured test (ExploratoryTestsExecutor) needs, then dispatches it.
 * <p>
 * The file is plain text, one line per event, with tab-separated fields:
 * <pre>
 * START	time
 * id	when	x	y	button	modifiersEx	clickCount	wheelRotation	keyCode	keyChar	relX	relY	windowClass	windowTitle
 * </pre>
 * START holds the time (System.currentTimeMillis) at which the queue was created, just before the
 * application starts, and is the origin of the times of the events. id is the AWT one
 * (MOUSE_PRESSED, MOUSE_RELEASED, MOUSE_MOVED, MOUSE_DRAGGED, MOUSE_WHEEL, KEY_PRESSED or
 * KEY_RELEASED); when is the time of the event; x, y its position on the screen; relX, relY its
 * position relative to the inside of the window of the event (within its borders and title bar,
 * which change with the window manager), and windowClass, windowTitle the class and title of that
 * window (the title is the last field, with tabs and line breaks turned into spaces).
 * Fields that mean nothing for the kind of event are 0 (keyChar is KeyEvent.CHAR_UNDEFINED), and
 * the window ones are empty when the event has no window. MOUSE_CLICKED is not written (AWT makes
 * it from MOUSE_PRESSED and MOUSE_RELEASED); only EventsAdapter writes it, for a joined double
 * click.
 */
public class EventQueueCatcher extends EventQueue {

	/**
	 * Writer of the captured events
	 */
	private BufferedWriter w;

	/**
	 * Creates the queue and writes the START line
	 * @param w writer where the events are stored
	 */
	public EventQueueCatcher(BufferedWriter w) {
		super();
		this.w = w;
		write("START\t" + System.currentTimeMillis());
	}

	/**
	 * Writes the event, if it is one that is replayed, before dispatching it: dispatching it may
	 * open a modal dialog or end the application.
	 */
	@Override
	protected void dispatchEvent(AWTEvent event) {
		String line = describe(event);
		if (line != null) {
			write(line);
		}
		super.dispatchEvent(event);
	}

	/**
	 * Returns the line of the event, or null if it is not replayed
	 */
	private String describe(AWTEvent event) {
		int id = event.getID();
		if (event instanceof MouseEvent) {
			if (id != MouseEvent.MOUSE_PRESSED && id != MouseEvent.MOUSE_RELEASED
					&& id != MouseEvent.MOUSE_MOVED && id != MouseEvent.MOUSE_DRAGGED
					&& id != MouseEvent.MOUSE_WHEEL) {
				return null;
			}
			MouseEvent me = (MouseEvent) event;
			int wheel = 0;
			if (me instanceof MouseWheelEvent) {
				wheel = ((MouseWheelEvent) me).getWheelRotation();
			}
			return line(id, me.getWhen(), me.getXOnScreen(), me.getYOnScreen(), me.getButton(),
					me.getModifiersEx(), me.getClickCount(), wheel, 0, KeyEvent.CHAR_UNDEFINED,
					me.getComponent(), me.getX(), me.getY());
		}
		if (event instanceof KeyEvent) {
			if (id != KeyEvent.KEY_PRESSED && id != KeyEvent.KEY_RELEASED) {
				return null;
			}
			KeyEvent ke = (KeyEvent) event;
			return line(id, ke.getWhen(), 0, 0, 0, ke.getModifiersEx(), 0, 0, ke.getKeyCode(),
					ke.getKeyChar(), ke.getComponent(), 0, 0);
		}
		return null;
	}

	/**
	 * Builds the line; (cx, cy) is the position relative to the component c, taken to its window
	 * by adding the position of each container up to it, less the window's insets.
	 */
	private String line(int id, long when, int x, int y, int button, int modifiers,
			int clickCount, int wheel, int keyCode, int keyChar, Component c, int cx, int cy) {
		int relX = cx;
		int relY = cy;
		while (c != null && !(c instanceof Window)) {
			relX += c.getX();
			relY += c.getY();
			c = c.getParent();
		}
		String windowClass = "";
		String windowTitle = "";
		if (c != null) {
			Insets insets = ((Window) c).getInsets();
			relX -= insets.left;
			relY -= insets.top;
			windowClass = c.getClass().getName();
			String title = null;
			if (c instanceof Frame) {
				title = ((Frame) c).getTitle();
			} else if (c instanceof Dialog) {
				title = ((Dialog) c).getTitle();
			}
			if (title != null) {
				windowTitle = title.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
			}
		} else {
			relX = 0;
			relY = 0;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(id).append('\t').append(when).append('\t');
		sb.append(x).append('\t').append(y).append('\t');
		sb.append(button).append('\t').append(modifiers).append('\t');
		sb.append(clickCount).append('\t').append(wheel).append('\t');
		sb.append(keyCode).append('\t').append(keyChar).append('\t');
		sb.append(relX).append('\t').append(relY).append('\t');
		sb.append(windowClass).append('\t').append(windowTitle);
		return sb.toString();
	}

	/**
	 * Writes a line and flushes it: the capture process is destroyed when the console closes, with
	 * no chance to close the file.
	 */
	private void write(String line) {
		try {
			w.write(line + "\n");
			w.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
