/*
 * Drives version generation from mutant files: a subclass's saveVersions picks which files go into
 * each numbered version, and the helpers here build the per-class table, create the version
 * folders and write the chosen bytes. Callers set the file list, the destination folder, the
 * reduction percentage and the pairing flags before starting the thread, because crearTablaHash
 * reads ficheros and reduction and folder helpers build paths on directorioDestino. run wraps
 * mountVersions, which keeps a session open while versions are written, then asks the controller
 * for the equivalent mutants file. The originales table is shared state, rebuilt by crearTablaHash
 * and read by every later step.
 */
package solnerel.generation.combination;

import solnerel.common.VersionGenerationSession;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.myPairWise.Element;
import solnerel.generation.domain.Mutant;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.operators.Original;
import solnerel.persistencia.Auxi;
import solnerel.persistencia.Filtro;
import solnerel.persistencia.Salvar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public abstract class CombinationAlgorithm implements Runnable {

	/**
	 * Groups mutant files by the class name taken from each file name; filled by crearTablaHash
	 * and trimmed by reducir.
	 */
	protected Hashtable<String, Original> originales;
	protected Enumeration<?> ubicacionesOriginales;
	protected Vector<String> ficheros;
	protected String directorioDestino;
	protected IVersionerWindow window;
	protected VersionGenerationSession session;
	/**
	 * Percentage of each class's mutant files kept by reducir.
	 */
	protected int reduction;
	protected ControlSolnerel control;
	/**
	 * Combination order, held at two or more by setOrden.
	 */
	protected int orden;
	protected boolean betweenOperators;
	protected boolean betweenClases;
	protected boolean betweenMethods;

	public CombinationAlgorithm(Enumeration<?> ubicacionesOriginales,
			IVersionerWindow window, ControlSolnerel c) {
		this.control = c;
		this.ubicacionesOriginales = ubicacionesOriginales;
		originales = new Hashtable<String, Original>();
		this.window = window;
	}

	public void mountVersions() throws Exception {
		// The session is opened before the versions are written and closed after, even if
		// saveVersions throws; the exception then reaches run.
		session = VersionGenerationSession.getInstance(directorioDestino);
		try {
			saveVersions();
		} finally {
			session.close();
		}
	}

	public abstract void saveVersions() throws Exception;

	public void run() {
		try {
			mountVersions();
			// Runs only when mountVersions finishes without an exception.
			control.makeEquivalentMutantsFile();
		} catch (Exception e) {
			log("Error: " + e.getMessage());
			e.printStackTrace();
		} // end try..catch
	}

	protected void log(String msg) {
		if (window != null)
			window.showVersionMessage(msg);
	}

	/**
	 * Returns true as soon as any original has a usage count of zero, so a loop calling it keeps
	 * going until every counted file has been used at least once.
	 */
	protected boolean hayElementosSinUsar() {
		Enumeration<Original> ee = originales.elements();
		Original e;
		Iterator<?> iterator;
		while (ee.hasMoreElements()) {
			e = (Original) ee.nextElement();
			iterator = e.getUsados().iterator();
			while (iterator.hasNext()) {
				int usos = (Integer) iterator.next();
				if (usos == 0)
					return true;
			} // end iterator
		} // end ee
		return false;
	}

	/**
	 * Builds the nested folders one level at a time under the version folder, so each parent
	 * exists before its child's mkdir; the last entry of folders is left out of the path and the
	 * bytes go to ClassName.class.
	 */
	protected void salvar(String directorioDestino, String directorioVersion,
			Original original, byte b[]) throws IOException {
		Vector<String> folders = original.getFolders();
		String directorio = directorioDestino + directorioVersion;
		for (int i = 0; i < folders.size() - 1; i++) {
			String folder = (String) folders.get(i);
			directorio = directorio + "/" + folder;
			new File(directorio).mkdir();
		}
		String fos = directorio + "/" + original.getClassName() + ".class";
		FileOutputStream fo = new FileOutputStream(fos);
		try {
			fo.write(b);
		} finally {
			fo.close();
		}
	}

	public void setFicheros(Vector<String> ficheros) {
		// Walks backwards so that removing an entry does not shift the indices still to be
		// checked.
		for (int i = ficheros.size() - 1; i >= 0; i--) {
			if (((String) ficheros.get(i)).endsWith(".txt"))
				ficheros.remove(i);
		} // end for
		this.ficheros = ficheros;
	}

	public void setDirectorioDestino(String directorioDestino) {
		this.directorioDestino = directorioDestino;
	}

	protected void copiarFicherosDeCarpetaOriginalACarpetasDeVersiones(
			int contador) throws IOException {
		// Replaces ficheros with the listing of the original folder, which is then copied into
		// each version folder.
		ficheros = Filtro.getFiles(directorioDestino + "original", "");
		// Stops before contador because crearCarpetasParaVersiones returns one past the last
		// folder it made.
		for (int i = 1; i < contador; i++) {
			copiarFicherosACarpetaDeVersion(ficheros, i);
		} // end for
	} // end copiarFicherosDeCarpetaOriginalACarpetasDeVersiones

	protected void copiarFicherosACarpetaDeVersion(Vector<String> listaFicheros,
			int numeroDeVersion) throws IOException {
		for (String fichero : listaFicheros) {
			String pathOriginal = directorioDestino + "original/" + fichero;
			String pathDestino = Auxi.getDirectorio(directorioDestino
					+ "version" + numeroDeVersion);
			Salvar.copyFile(pathOriginal, pathDestino + fichero);
			log("Copying original files for version " + numeroDeVersion);
		} // end for
	} // end copiarFicherosACarpetaDeVersion

	/**
	 * Creates one folder per processable file of every original and returns the next free number,
	 * so n files give version1 to versionN and a return of n+1.
	 */
	protected int crearCarpetasParaVersiones() {
		int contador = 1;
		Enumeration<Original> listaOriginales = originales.elements();
		while (listaOriginales.hasMoreElements()) {
			Original original = (Original) listaOriginales.nextElement();
			for (String fichero : original.getFicheros()) {
				if (esProcesable(fichero)) {
					contador = crearCarpetaParaVersion(contador);
				} // end if
			} // end for
		} // end while
		return contador;
	} // end method

	protected int crearCarpetaParaVersion(int contador) {
		log("Creating folder for version " + contador);
		String directorioDeVersion = Auxi.getDirectorio(directorioDestino
				+ "version" + contador);
		new File(directorioDeVersion).mkdir();
		// Copying the original folder layout is only needed when bytecode is not modified at
		// runtime, since only then are class files written into the folder.
		if (!control.getConfiguration().isByteCodeModificationInRuntime()) {
			// tengo que copiar la misma estructura de carpetas que en el
			// original
			Salvar.copiarEstructura(directorioDestino + "original/",
					directorioDeVersion);
		}
		contador++;
		return contador;
	}

	/**
	 * Two passes: the first creates one Original per class name, the second adds every processable
	 * file to it, so duplicate names share one entry.
	 */
	protected void crearTablaHash() {
		originales = new Hashtable<String, Original>();
		for (String fichero : ficheros) {
			if (esProcesable(fichero)) {
				// Drops the first four characters and the extension, so a file named XXXXFoo.class
				// maps to Foo.
				String nombreReal = fichero.substring(4, fichero
						.lastIndexOf("."));
				Original o = new Original(nombreReal);
				if (originales.get(nombreReal) == null) {
					originales.put(nombreReal, o);
				} // end if
			} // end if
		} // end for
		for (String fichero : ficheros) {
			if (esProcesable(fichero)) {
				String nombreReal = fichero.substring(4, fichero
						.lastIndexOf("."));
				Original o = (Original) originales.get(nombreReal);
				o.add(fichero);
			} // end if
		} // end for
			// En este punto se tiene la lista de originales.
			// Hay que reducir los valores de cada original a un porcentaje
			// determinado
		reducir();
	} // end method

	/**
	 * Keeps reduction percent of each class's files, at least one, removing the rest at random.
	 * With 10 files and a reduction of 25, numero is 2.5, the loop runs for i from 0 to 7 and
	 * removes 8 files, leaving 2.
	 */
	private void reducir() {
		double total;
		double numero;
		Original original;
		Random rnd = new Random();
		Enumeration<Original> listaOriginales = originales.elements();
		while (listaOriginales.hasMoreElements()) {
			original = (Original) listaOriginales.nextElement();
			total = original.getFicheros().size();
			numero = reduction / 100.0 * total;
			// si el resultado es menor que uno seleccionamos al menos uno
			if (numero < 1) {
				numero = 1.0;
			} // end if
			// Eliminamos de lo original los que sobran
			for (int i = 0; i < (total - numero); i++) {
				// The size is read again on each pass because every removal shrinks the list the
				// random index must fall within.
				int quedan = original.getFicheros().size();
				int cual = rnd.nextInt(quedan);
				original.remove(cual);
			} // end for
		} // end while
		listaOriginales = originales.elements();
		while (listaOriginales.hasMoreElements()) {
			original = (Original) listaOriginales.nextElement();
			if (original.getFicheros().size() == 0) {
				originales.remove(original);
			} // end if
		} // end while
	} // end method

	/**
	 * Refills ficheros in place with the files left after reduction, so the returned vector is the
	 * same object as the field.
	 */
	protected Vector<String> getFicherosUsables() {
		ficheros.clear();
		Enumeration<Original> listaOriginales = originales.elements();
		while (listaOriginales.hasMoreElements()) {
			Original original = (Original) listaOriginales.nextElement();
			ficheros.addAll(original.getFicheros());
		} // end while
		return ficheros;
	} // end method

	/**
	 * Skips files whose names end in .d, session or session.txt.
	 */
	protected boolean esProcesable(String fichero) {
		if (fichero.endsWith(".d") || fichero.endsWith("session")
				|| fichero.endsWith("session.txt"))
			return false;
		else
			return true;
	} // end method

	public void setReduction(int reduction) {
		this.reduction = reduction;
	}

	public void setOrden(int orden) {
		this.orden = orden;
		if (orden < 2)
			this.orden = 2;
	}

	public void setBetweenOperators(boolean b) {
		this.betweenOperators = b;
	}

	public void setBetweenMethods(boolean b) {
		this.betweenMethods = b;
	}

	public void setBetweenClases(boolean b) {
		this.betweenClases = b;
	}

	/**
	 * Two elements can pair only when they share no incompatibility tag; checking both directions
	 * gives the same answer either way round.
	 */
	protected boolean sePuedenParear(Element m1, Element m2) {
		Vector<String> incs1 = m1.getIncompatibilidades();
		Vector<String> incs2 = m2.getIncompatibilidades();
		for (String inc : m1.getIncompatibilidades()) {
			if (incs2.contains(inc))
				return false;
		} // end for
		for (String inc : m2.getIncompatibilidades()) {
			if (incs1.contains(inc))
				return false;
		} // end for
		return true;
	}

	/**
	 * Tags an element with the mutant id, so no combination holds one mutant twice, then with the
	 * narrowest applicable scope: the class when betweenClases is set, else class and method when
	 * betweenMethods is set, else class, method and kind only for kinds ending in Replace. When
	 * betweenOperators is set, the file's four-character operator prefix is added as well.
	 */
	protected void aÒadirIncompatibilidades(Element e, String fichero) {
		Mutant m = (Mutant) control.getGeneratedMutantsResults().getMutantes()
				.get(fichero);
		String clase = m.getClase();
		String method = m.getMetodo();
		String incompatibilidad = m.getPosInCodeKind();
		e.addIncompatibilidad(m.getId());
		if (this.betweenClases) {
			e.addIncompatibilidad(clase);
		} else if (this.betweenMethods) {
			e.addIncompatibilidad(clase + "_" + method);
		} else {
			if (incompatibilidad.endsWith("Replace")) {
				e.addIncompatibilidad(clase + "_" + method + "_"
						+ incompatibilidad);
			}
		}
		if (this.betweenOperators) {
			String op = fichero.substring(0, 4);
			e.addIncompatibilidad(op);
		}
	}
}
