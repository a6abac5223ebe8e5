/*
 * URLClassLoader that serves one configurable class name through a fresh TercerCLassLoader built
 * from supplied bytes. Every other name goes through normal lookup and delegation. PoolClassLoader
 * keeps one of these per class name.
 */
package ejemplos;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;

public class ClassClassLoader extends URLClassLoader {
	byte[] classByte=null;
	String nameClass =null;
	/**
	 * Until this is called, nameClass is null, so no name matches and every request takes the
	 * normal path.
	 */
	public void setClassByte(byte[] b, String name){
		classByte = b;
		nameClass = name;
	}
	public ClassClassLoader(URL[] urls) {
		super(urls);
	}

	public ClassClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	public ClassClassLoader(URL[] urls, ClassLoader parent,
			URLStreamHandlerFactory factory) {
		super(urls, parent, factory);
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		System.out.println("Soy ClassClassLoader "+this.hashCode()+" y estoy cargado la clase "+name);
		Class c;
		if (!name.equals(nameClass)){
			c = findLoadedClass(name);
	
			if (c == null) {
				System.out.println("Soy ClassClassLoader "+this.hashCode()+" y la clase "+name+" la carga mi super");
				c= super.loadClass(name,resolve);
			}
			else{
				System.out.println("Soy ClassClassLoader "+this.hashCode()+" y la clase "+name+" ya estaba cargada");
			}
		}
		else{
			System.out.println("Soy ClassClassLoader "+this.hashCode()+" y la clase "+name+" la cargo yo con un tercerclassloader");
			// A new child is created on every request for nameClass, and each one defines its own
			// copy of the class from classByte, with this loader as parent for the class's
			// dependencies.
			TercerCLassLoader tcl = new TercerCLassLoader(this.getURLs(),this, name, classByte);
			c=tcl.loadClass(name, resolve);	
		}
		if (resolve) {
			resolveClass(c);
		}
		System.out.println("Soy ClassClassLoader "+this.hashCode()+" y he terminado con la clase "+name);
		return c;
		
	}
}
