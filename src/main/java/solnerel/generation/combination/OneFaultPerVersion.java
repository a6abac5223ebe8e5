/*
 * Writes exactly one mutant per version. It builds the reduced table, creates one folder per
 * processable file, fills each folder with the original files when bytecode is not modified at
 * runtime, and then overwrites one class in folder i+1 with the i-th usable file. Every placement
 * is recorded in the session.
 */
package solnerel.generation.combination;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.persistencia.Auxi;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class OneFaultPerVersion extends CombinationAlgorithm {

	public OneFaultPerVersion(Enumeration<?> ubicacionesOriginales,
			IVersionerWindow window, ControlSolnerel c) {
		super(ubicacionesOriginales, window, c);
	}

	public void saveVersions() throws IOException {
		crearTablaHash();
		int contador = crearCarpetasParaVersiones();
		if (!control.getConfiguration().isByteCodeModificationInRuntime()) {
			copiarFicherosDeCarpetaOriginalACarpetasDeVersiones(contador);
		}
		ficheros = getFicherosUsables();
		for (int i = 0; i < ficheros.size(); i++) {
			String fichero = (String) ficheros.get(i);
			// Version numbers start at one, matching the folders made by
			// crearCarpetasParaVersiones.
			sustituir(directorioDestino, "version" + (i + 1), fichero);
		} // end for
		log("Finished");
	} // end saveVersions

	private void sustituir(String directorioDestino, String directorioDeVersion,
			String fichero) throws IOException {
		String msg = directorioDeVersion + " contains \n\t" + fichero + "\n";
		if (!control.getConfiguration().isByteCodeModificationInRuntime()) {
			FileInputStream fi = new FileInputStream(directorioDestino
					+ fichero);
			byte bb[] = new byte[fi.available()];
			fi.read(bb);
			fi.close();
			String folder = getFolders(fichero);
			directorioDeVersion = directorioDestino + directorioDeVersion + "/"
					+ folder;
			FileOutputStream fo = new FileOutputStream(directorioDeVersion
					+ getNombre(fichero));
			fo.write(bb);
			fo.close();
		}
		session.save(msg);
	}

	/**
	 * Drops the last extension and keeps what follows the last remaining dot: XXXXa.b.Foo.class
	 * becomes XXXXa.b.Foo, then Foo, then Foo.class.
	 */
	private String getNombre(String fichero) {
		fichero = fichero.substring(0, fichero.lastIndexOf("."));
		if (fichero.lastIndexOf(".") != -1) {
			fichero = fichero.substring(fichero.lastIndexOf(".") + 1);
		}
		return fichero + ".class";
	}

	/**
	 * Strips the four-character prefix and two extensions, then turns the dots left into folder
	 * separators: XXXXa.b.Foo.class gives a.b.Foo.class, then a.b.Foo, then a.b, then a/b/.
	 */
	private String getFolders(String fichero) {
		String result = "";
		fichero = fichero.substring(4);
		fichero = fichero.substring(0, fichero.lastIndexOf("."));
		fichero = fichero.substring(0, fichero.lastIndexOf("."));
		if (fichero.lastIndexOf(".") != 0) {
			StringTokenizer st = new StringTokenizer(fichero, ".");
			while (st.hasMoreTokens()) {
				result += st.nextToken() + "/";
			}
		}
		result = Auxi.getDirectorio(result);
		return result;
	}

} // end class OneFaultPerVersion
