package solnerel.classLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * System class loader for Java 9 and later (-Djava.system.class.loader): a URLClassLoader over
 * java.class.path that defines the application's classes itself, as Java 6's system loader did,
 * so that the program can read its URLs and add URLs to it.
 */
public class SystemURLClassLoader extends URLClassLoader {

	public SystemURLClassLoader(ClassLoader parent) {
		super(getClassPathURLs(), parent.getParent());
	}

	private static URL[] getClassPathURLs() {
		Vector<URL> urls = new Vector<URL>();
		for (String s : System.getProperty("java.class.path").split(File.pathSeparator)) {
			try {
				urls.add(new File(s).getAbsoluteFile().toURI().toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return urls.toArray(new URL[urls.size()]);
	}
}
