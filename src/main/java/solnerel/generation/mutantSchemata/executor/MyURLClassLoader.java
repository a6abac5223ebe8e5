package solnerel.generation.mutantSchemata.executor;

import solnerel.classLoader.MyCinitClassLoader;

import java.net.URL;
import java.util.Vector;

/**
 * Defines the classes of the application and of its tests from its own URLs, so that their
 * static state can be set back before each run; java.*, javax.*, junit.*, org.uispec4j.* and
 * solnerel.* are left to the parent, so that the tests are junit.framework.TestCase and share
 * solnerel.common.Log.
 */
public class MyURLClassLoader extends MyCinitClassLoader {

	private static final String[] PARENT_PACKAGES = { "java.", "javax.", "junit.",
			"org.uispec4j.", "solnerel." };

	private Vector<Class<?>> definedClasses = new Vector<Class<?>>();

	public MyURLClassLoader(URL[] urls) {
		super(urls);
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		for (String p : PARENT_PACKAGES) {
			if (name.startsWith(p))
				return super.loadClass(name, resolve);
		}
		Class<?> c = findLoadedClass(name);
		if (c == null) {
			try {
				c = findClass(name);
				definedClasses.add(c);
			} catch (ClassNotFoundException e) {
				return super.loadClass(name, resolve);
			}
		}
		if (resolve)
			resolveClass(c);
		return c;
	}

	/**
	 * Runs the static re-initialiser of every class defined so far, in the order they were
	 * defined.
	 */
	public void initStaticFields() {
		for (Class<?> c : new Vector<Class<?>>(definedClasses))
			executeCinit(c);
	}
}
