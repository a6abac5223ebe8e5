package solnerel.classLoader;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads from the given URLs, with the system class loader as parent.
 */
public class MyCinitClassLoader extends URLClassLoader {

	/**
	 * The static re-initialiser that StaticInicializerCreator adds to every composed class.
	 */
	public static final String CINIT = "initStaticfields_Bacterio_cinit";

	public MyCinitClassLoader(URL[] urls) {
		super(urls);
	}
	
	/**
	 * Runs the static re-initialiser of c, when c has one.
	 */
	public void executeCinit(Class c) {
		try {
			Method m = c.getDeclaredMethod(CINIT);
			m.setAccessible(true);
			m.invoke(null);
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
