/*
 * URLClassLoader that loads its first requested class normally, then routes each further unseen
 * class name to a dedicated ClassClassLoader with no parent. These loaders are kept in
 * classLoaders, so one class's loader can be shared with another pool and primed with replacement
 * bytes via reloadClass.
 */
package ejemplos;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.util.Hashtable;

public class PoolClassLoader extends URLClassLoader{
	Hashtable<String,ClassClassLoader> classLoaders = null;
	/**
	 * True until the first class is loaded through normal delegation; setPrimera restores it.
	 */
	boolean primera = true;
	public ClassClassLoader getcl(String name){
		return classLoaders.get(name);
	}
	public void setccl(String name, ClassClassLoader c){
		classLoaders.put(name, c);
	}
	public void setPrimera(){
		primera=true;
	}
	public PoolClassLoader(URL[] urls) {
		super(urls);
		classLoaders = new Hashtable<String,ClassClassLoader> ();
	}

	public PoolClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
		classLoaders = new Hashtable<String,ClassClassLoader> ();
	}

	public PoolClassLoader(URL[] urls, ClassLoader parent,
			URLStreamHandlerFactory factory) {
		super(urls, parent, factory);
		classLoaders = new Hashtable<String,ClassClassLoader> ();
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		System.out.println("Soy PoolClassLoader "+this.hashCode()+" y estoy cargado la clase "+name);
		Class c = findLoadedClass(name);
		System.out.println(primera);
		if (c == null) {
			if (primera){
				c= super.loadClass(name,resolve);
				// Cleared only after super.loadClass returns, so the findClass it calls still
				// takes the first branch; if that call throws, the flag stays true.
				primera=false;
			}else{
				c=findClass( name);
			}
		}
		else{
			System.out.println("Soy PoolClassLoader "+this.hashCode()+" y la clase "+name+" ya estaba cargada");
		}
		if (resolve) {
			resolveClass(c);
		}
		System.out.println("Soy PoolClassLoader "+this.hashCode()+" termine la clase "+name);
		return c;
	}
	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		Class c = null;
		if (primera){
			c = super.findClass(name);
		}
		else{
			// Each class gets its own loader so it can be replaced later
			ClassClassLoader ucl = classLoaders.get(name);
			if (ucl == null){
				// A null parent means the bootstrap loader is tried first, so platform classes
				// still resolve.
				ucl = new ClassClassLoader(this.getURLs(), null);
				classLoaders.put(name, ucl);
			}
			c = ucl.loadClass(name);
		}
		return c;
	}
	/**
	 * Affects only later requests through that ClassClassLoader; classes this pool already loaded
	 * are still returned unchanged by findLoadedClass.
	 */
	public void reloadClass(String name, byte[] b) throws Throwable{
		ClassClassLoader ccl = classLoaders.get(name);
		if (ccl ==null){
			ccl = new ClassClassLoader(getURLs(),null);
			classLoaders.put(name,ccl);
		}
		ccl.setClassByte(b, name);
	}

}
