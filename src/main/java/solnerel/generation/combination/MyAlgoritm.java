package solnerel.generation.combination;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.myPairWise.Combination;
import solnerel.generation.combination.myPairWise.Element;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.operators.Original;
import solnerel.persistencia.Filtro;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class MyAlgoritm extends CombinationAlgorithm {

	public MyAlgoritm(Enumeration<?> ubicacionesOriginales,
			IVersionerWindow window, ControlSolnerel c) {
		super(ubicacionesOriginales, window, c);
	}

	public void saveVersions() throws Exception {
		log("Finding combinations");
		super.crearTablaHash();
		// Crear la lista de elementos con su valor de pares igual a cero
		Vector<Element> set = new Vector<Element>();
		// Recorremos la tabla para ir extrayendo loa elementos
		int i = 0;
		for (String k : originales.keySet()) {
			Original o = (Original) originales.get(k);
			for (String f : o.getFicheros()) {
				Element e = new Element();
				e.setIndex(i);
				e.setNpares(0);
				e.setValue(f);
				// Meterle las incompatibilidades
				aÒadirIncompatibilidades(e, f);
				set.add(e);
				i++;
			} // end for
		} // end for
		Vector<Combination> combs = getCombinations(set);
		boolean seguir = true;
		// primera comprobaciÛn.... si el nÏSmero de combinaciones es muy alto
		// se requerirá la confirmaciÃÅn del usuario
		if (combs.size() > 10000) {
			seguir = window.askContinueAlotofVersions(combs.size());
		}
		if (seguir) {
			log("Generating versions");
			int contador = 1;
			// En este punto existen todas las combinaciones.
			// Ahora hay que guardarlas
			for (Combination c : combs) {
				// En c tenemos los elementos. En cada uno de ellos el valor
				// representa una clase mutante
				log("Generating version " + contador);
				crearCarpetaParaVersion(contador);
				if (!control.getConfiguration()
						.isByteCodeModificationInRuntime()) {
					ficheros = Filtro
							.getFiles(directorioDestino + "original", "");
					copiarFicherosACarpetaDeVersion(ficheros, contador);
				}
				String msg = "version" + contador + " contains:\n";
				for (Element e : c.getElements()) {
					String fichero = e.getValue();
					msg += "\t" + fichero + "\n";
					// El nombre del fichero empieza por cuatro caracteres
					// que representan el tipo de operador, seguidos del
					// nombre de la clase original y de la extensión
					if (!control.getConfiguration()
							.isByteCodeModificationInRuntime()) {

						FileInputStream fi = new FileInputStream(
								directorioDestino + "/" + fichero);
						byte b[] = new byte[fi.available()];
						fi.read(b);
						fi.close();

						System.out.println("\t" + fichero);
						// Strips the operator prefix and the last extension to get the key of the
						// Original whose folder layout salvar uses.
						String nombreReal = fichero.substring(4, fichero
								.lastIndexOf("."));
						salvar(directorioDestino, "/version" + contador,
								originales.get(nombreReal), b);
					}// end if (cuando NO se modifica el bytecode en tiempo de
					// ejecuciÛn)
				}
				// Records which mutants went into this version.
				session.save(msg);
				contador++;
			} // end for
			log("Finished");
		} else {
			log("Finished");
		}
	} // end saveVersions

	public abstract Vector<Combination> getCombinations(Vector<Element>s)
			throws Exception;

}
