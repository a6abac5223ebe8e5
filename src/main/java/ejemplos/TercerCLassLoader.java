/*
 * Class loader that defines one named class directly from a byte array and hands every other name
 * to its parent, never searching its own URLs.
 */
package ejemplos;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

public class TercerCLassLoader extends URLClassLoader {
	String clase = null;
	byte[] b;
	/**
	 * Without a parent argument, the parent is the system class loader.
	 */
	public TercerCLassLoader(URL[] urls, String c, byte[] b) {
		super(urls);
		this.clase=c;
		this.b = b;
	}

	public TercerCLassLoader(URL[] urls, ClassLoader parent, String c, byte[] b) {
		super(urls, parent);
		this.clase=c;
		this.b = b;
	}

	public TercerCLassLoader(URL[] urls, ClassLoader parent,
			URLStreamHandlerFactory factory, String c, byte[] b) {
		super(urls, parent, factory);
		this.clase=c;
		this.b = b;
	}
	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		System.out.println("Soy TercerClassLoader "+this.hashCode()+" y estoy cargado la clase "+name);
		Class c;
		if (!name.equals(clase)){
			System.out.println("Soy TercerClassLoader "+this.hashCode()+" y la clase "+name+" la carga mi super");
			c= super.getParent().loadClass(name);
		}
		else{
			System.out.println("Soy TercerClassLoader "+this.hashCode()+" y la clase "+name+" la cargo yo con bytes");
			// Each request for this name calls defineClass again, and the JVM rejects a second
			// definition in the same loader with a LinkageError, so ClassClassLoader uses a fresh
			// instance each time.
			c=defineClass(name, b, 0, b.length);	
		}
		if (resolve) {
			resolveClass(c);
		}
		System.out.println("Soy TercerClassLoader "+this.hashCode()+" y he terminado con la clase "+name);
		return c;
		
	}
}
