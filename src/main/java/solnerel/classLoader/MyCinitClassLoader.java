package solnerel.classLoader;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads from the given URLs, with the system class loader as parent.
 */
public class MyCinitClassLoader extends URLClassLoader {

	public MyCinitClassLoader(URL[] urls) {
		super(urls);
	}
	
	public void executeCinit(Class c) {
	}

}
