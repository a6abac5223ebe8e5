/*
 * Builds versions so that each mutant file appears at least once: every round creates a version
 * folder, copies the original files into it and takes the least-used file of each class. Rounds
 * repeat while hayElementosSinUsar finds a usage count of zero, and each round's contents are
 * recorded in the session.
 */
package solnerel.generation.combination;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.operators.Original;
import solnerel.persistencia.Filtro;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;

public class EachChoice extends CombinationAlgorithm {

	public EachChoice(Enumeration<?> enumeration, IVersionerWindow window,
			ControlSolnerel c) {
		super(enumeration, window, c);
	}

	public void saveVersions() throws IOException {
		super.crearTablaHash();
		int contador = 1;
		while (hayElementosSinUsar()) {
			log("Generating version " + contador);
			// The returned number is ignored; contador advances at the end of the round instead.
			crearCarpetaParaVersion(contador);
			ficheros = Filtro.getFiles(directorioDestino + "original", "");
			if (!control.getConfiguration().isByteCodeModificationInRuntime()) {
				copiarFicherosACarpetaDeVersion(ficheros, contador);
			}
			String msg = "version" + contador + " contains:\n";
			Enumeration<String> keys = originales.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Original original = (Original) originales.get(key);
				if (original.getFicheros().size() > 0) {
					// One file per class per version, so a version holds at most as many mutants
					// as there are classes left after reduction.
					String fichero = original.getFicheroMenosUsado();
					msg += "\t" + fichero + "\n";
					if (!control.getConfiguration()
							.isByteCodeModificationInRuntime()) {
						FileInputStream fi = new FileInputStream(
								directorioDestino + "/" + fichero);
						// The buffer is sized from available, so the whole file is expected to be
						// readable in one read.
						byte b[] = new byte[fi.available()];
						fi.read(b);
						fi.close();
						System.out.println("\t" + fichero);
						salvar(directorioDestino, "/version" + contador,
								original, b);
					}// end if (cuando NO se modifica el bytecode en tiempo de
					// ejecuciÛn)
				}
			} // end while
			session.save(msg);
			contador++;
		} // end while
		log("Finished");
	} // end saveVersions
} // end clase
