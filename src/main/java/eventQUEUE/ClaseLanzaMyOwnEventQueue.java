package eventQUEUE;

import solnerel.exploratory.domain.EventQueueCatcher;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ClaseLanzaMyOwnEventQueue {

	/**
	 * 
	 * Ejemplo de funcionamiento del EventQueueCatcher, que obtiene todos los eventos que
	 * suceden en los componentes awt de una aplicacion.
	 */
	public static void main(String[] args) {
		Toolkit t =Toolkit.getDefaultToolkit();
		System.out.println(t.getClass().getName());
		EventQueue eq = t.getSystemEventQueue();
		try {
			File o=new File("./events.txt");
			o.createNewFile();
			BufferedWriter oos=new BufferedWriter(new FileWriter(o));
			// After push, AWT events posted to the system queue go through the catcher, which
			// writes them to events.txt.
			eq.push(new EventQueueCatcher(oos));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Opens even when events.txt could not be created, but then without the catcher.
		MyFrame eqf = new MyFrame();
		eqf.setVisible(true);
	}
}
