package solnerel.execution.domain;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayDeque;
import java.util.ArrayList;

import jdk.internal.loader.URLClassPath;

/**
 * Adds URLs to, and removes them from, the system class loader's search path at run time through
 * reflection.
 */
public class ModificadorClassPath {

    private static final String METODO_ADD_URL = "addURL";
    private static final String METODO_REMOVE_URL = "removeURL";
    private static final Class[] PARAMETRO_METODO = { URL.class };
    /**
     * The cast throws ClassCastException when the system class loader is not a URLClassLoader, so
     * construction fails there.
     */
    private final URLClassLoader loader =
             (URLClassLoader) ClassLoader.getSystemClassLoader();
    private final Method metodoAdd;
  
    public ModificadorClassPath() throws NoSuchMethodException {
        // Obtenemos un Method para el metodo que necesitamos.
        // Por ser protected, necesitamos utilizar
        // getDeclaredMethod y setAccessible
        metodoAdd = URLClassLoader.class.getDeclaredMethod(
                METODO_ADD_URL, PARAMETRO_METODO);
        metodoAdd.setAccessible(true);
    }

    public URL[] getURLs(){
    	return loader.getURLs();
    }
    
    public void addURL(URL url) {
        if (url != null) {
            try {
                // Usamos invoke en el metodo add para anadir una url
                // al classpath.
                metodoAdd.invoke(loader, url);
            } catch (Exception ex) {
                // Failures are only printed; the caller is not told that the URL was not added.
                System.err.println("Excepcion al guardar URL: "
                        + ex.getLocalizedMessage());
            }
        }
    }
    
    /**
     * Borra una URL del classloader
     * @param url la URL a borrar
     * @throws SecurityException
     * @throws NoSuchFieldException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    @SuppressWarnings("unchecked")
	public void removeURL(URL url) throws SecurityException, 
    		NoSuchFieldException, IllegalArgumentException, 
        	IllegalAccessException{
	    // Finds the URLClassPath held by the loader and removes the URL from both its "unopenedUrls"
	    // queue and its "path" list. A URL that is not present leaves both unchanged.
	    Field[] fields = URLClassLoader.class.getDeclaredFields();
	    for (Field f:fields) {
	        f.setAccessible(true);
	        Object value = f.get(loader);
	        if (value instanceof URLClassPath) {
	            URLClassPath ucp = (URLClassPath) value;
	            Field f1 = URLClassPath.class.getDeclaredField("unopenedUrls");
	            Field f2 = URLClassPath.class.getDeclaredField("path");
	            f1.setAccessible(true);
	            f2.setAccessible(true);
	            Object urlsObj = f1.get(ucp);
	            Object pathObj = f2.get(ucp);
	            ArrayDeque<URL> urls = (ArrayDeque<URL>)urlsObj;
	            ArrayList<URL> path = (ArrayList<URL>)pathObj;
	            // remove(Object) drops only the first equal entry.
	            urls.remove(url);
	            path.remove(url);
	        }
	        
	    }
    }

    /**
     * Anade un conjunto de URLs al classpath
     * @param urls las URLs a anadir
     */
    public void addURLs(URL[] urls) {
    	// A null array is ignored; null entries are skipped by addURL.
    	if (urls != null){
            for (URL u:urls){
            	addURL(u);
            }
    	}
    }
 
    /**
     * Borra un conjunto de URLs al classpath
     * @param urls las URLs a borrar
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public void removeURLs(URL[] urls) throws SecurityException, 
        IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
    	// A null array is ignored; an exception on one URL stops the rest.
    	if (urls != null){
            for (URL u:urls){
            	removeURL(u);
            }
    	}
    }
    
    /**
     * Coge el nombre de un archivo y lo anade al classpath
     * @param archivo el archivo 
     */
    public void addArchivo(File archivo) throws MalformedURLException {
        if (archivo != null) {
            // removeArchivo builds the URL the same way, so a file added here is removed by an
            // equal URL.
            addURL(archivo.toURI().toURL());
        }
    }
 
    /**
     * Coge el nombre de un archivo y lo anade al classpath
     * @param nombreArchivo el nombre del archivo
     */    
    public void addArchivo(String nombreArchivo) throws MalformedURLException {
        addArchivo(new File(nombreArchivo));
    }
    
    /**
     * Coge el nombre de un archivo y lo borra del classpath
     * @param archivo el archivo 
     */
    public void removeArchivo(File archivo) throws MalformedURLException, 
    	SecurityException, IllegalArgumentException, NoSuchFieldException, 
    	IllegalAccessException {
        if (archivo != null) {
            removeURL(archivo.toURI().toURL());
        }
    }
 
    /**
     * Coge el nombre de un archivo y lo borra del classpath
     * @param nombreArchivo el nombre del archivo
     */    
    public void removeArchivo(String nombreArchivo) throws 
    	MalformedURLException, SecurityException, IllegalArgumentException, 
    	NoSuchFieldException, IllegalAccessException {
        removeArchivo(new File(nombreArchivo));
    }

}
