/*
 * Installs ScurityManagerInterceptor as the JVM security manager, then writes two text lines to
 * ./prueba.txt and overwrites that file with a serialized string, so creating and opening the file
 * for writing go through the interceptor's checkWrite.
 */
package ejemplos.capturarSalidas;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Main {

	/**
	 * 
	 * Ejemplo de funcionamiento del security manager ScurityManagerInterceptor.
	 * 
	 */
	public static void main(String[] args) {
		SecurityManager sdf = new ScurityManagerInterceptor();
		// Must come before the file operations, or they would run without reaching the
		// interceptor.
		System.setSecurityManager(sdf);
		System.out.print("holaa");
		File f = new File("./prueba.txt");
		try {
			f.createNewFile();
			FileWriter fo = new FileWriter(f);
			fo.write("hola\n");
			fo.write("adios");
			fo.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// FileOutputStream truncates the file, so the text written above is replaced by the
			// serialized string.
			ObjectOutputStream oo = new ObjectOutputStream(new FileOutputStream (f));
			String s = "jejeje";
			oo.writeObject(s);
			oo.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
