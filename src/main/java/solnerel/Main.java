/*
 * Adds the ASM, jode, JUnit and UISpec4J jars under lib, plus the working directory, to the system
 * class loader by reflection, then passes args to JFMain.main to start the GUI.
 */
package solnerel;

import solnerel.gui.JFMain;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class Main {
	public static void main (String[] args){
		File[] f=new File[10];
		f[0]=new File("lib/asm-3.1.jar");
		f[1]=new File("lib/asm-analysis-3.1.jar");
		f[2]=new File("lib/asm-commons-3.1.jar");
		f[3]=new File("lib/asm-tree-3.1.jar");
		f[4]=new File("lib/asm-util-3.1.jar");
		f[5]=new File("lib/asm-xml-3.1.jar");
		f[6]=new File("lib/jode-1.1.2-pre1.jar");
		f[7]=new File("lib/junit-4.6.jar");
		f[8]=new File("lib/uispec4j-jdk6-2.0.jar");
		f[9]=new File("");
	    // The cast holds only when the system loader is a URLClassLoader; otherwise the
	    // ClassCastException escapes before the try and JFMain never starts.
	    final URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
	    final Class<?> sysclass = URLClassLoader.class;
	    try {
	        final Method method = sysclass.getDeclaredMethod("addURL", new Class[] {URL.class });
	        method.setAccessible(true);
	        for (int i=0; i<10; i++){
	            try {
					method.invoke(sysloader, (Object) f[i].getAbsoluteFile().toURI().toURL());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
	        }
	    } catch (final Throwable t) {
	    	t.printStackTrace();
	    }

		JFMain.main(args);
	}

}
