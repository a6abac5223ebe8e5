package solnerel.persistencia;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Utilidades de rutas y cadenas.
 */
public class Auxi {
	
	/**
	 * Backslashes become "/" and a trailing "/" is added when missing, as in
	 * Configuration.setVersionFolder: "c:\dominio" gives "c:/dominio/".
	 */
	public static String getDirectorio(String directorio) {
		directorio = directorio.replace("\\", "/");
		if (!directorio.endsWith("/"))
			directorio += "/";
		return directorio;
	}
	
	/**
	 * One getDirectorio for each element, in order.
	 */
	public static Vector<String> getDirectorios(Enumeration<?> directorios) {
		Vector<String> retorno = new Vector<String>();
		while (directorios.hasMoreElements())
			retorno.add(getDirectorio(directorios.nextElement().toString()));
		return retorno;
	}
	
	/**
	 * Replaces every occurrence of find in s with repl, literally.
	 */
	public static String substituteAll(String s, String find, String repl) {
		return s.replace(find, repl);
	}
}
