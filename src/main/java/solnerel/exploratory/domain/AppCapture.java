package solnerel.exploratory.domain;

import solnerel.configuration.Configuration;
import solnerel.generation.mutantSchemata.executor.MyURLClassLoader;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Application started by VersionExecutor (setCaptureVersion) to capture a test case: it runs the
 * original application while an EventQueueCatcher writes the user's input to the "events" file of
 * the captured tests folder, which EventsAdapter turns into the test case when the console closes.
 */
public class AppCapture {

	/**
	 * Main module of the capture
	 */
	public static void main(String[] args) {
		// Arguments arrive in the order VersionExecutor builds them: version, serialized
		// configuration file, main class name, then the target application's own arguments. The
		// application is always taken from the original folder, so the version is not needed.
		String configString=args[1];
		String nameClass=args[2];
		
		String[] argsApp=new String[args.length-3];
		
		for(int i=3;i<args.length;i++){
			argsApp[i-3]=args[i];
		}	
		try{
			File cFile = new File(configString);
			FileInputStream fis = new FileInputStream(cFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Configuration c2 = (Configuration) ois.readObject();
			ois.close();
			
			// Each capture starts a new events file.
			File eventsFile = new File(c2.getCapturedTestFolder()+"/events");
			BufferedWriter bw = new BufferedWriter(new FileWriter(eventsFile));
			// Pushed before the application's main runs, so every event of its windows goes
			// through the catcher.
			EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
			eq.push(new EventQueueCatcher(bw));
			
			Class c=null;
			
			File f2 =new File(c2.getVersionFolder()+"/original");
			URL[] urlM2 = new URL[1];
			urlM2[0] = f2.toURI().toURL();
			URLClassLoader ucl = new MyURLClassLoader(urlM2);
			c = ucl.loadClass(nameClass);
			
			Method m = c.getMethod("main", new Class[]{args.getClass()});
			
			Object[] argsO= new Object[1];
			argsO[0]=argsApp;
			m.invoke(null,argsO);
		}catch(Exception e){
			e.printStackTrace();
		}	
		
	}

}
