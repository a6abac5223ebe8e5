/*
 * Picks a set of combinations of file versions, one per pass, and writes one version folder for
 * each chosen combination. saveVersions builds one PairsTable for every two originals. While
 * parDePesoCero still finds a pair of weight zero, it scans the whole CombinationsTable for the
 * entry that holds that pair with the lowest weightOfPairs, and marks that entry's pairs with
 * visitPairs. Each chosen entry then becomes a folder: the originals' files are copied, the
 * entry's version of each original is read and handed to salvar, and a listing goes to session.
 * Position i in every array and entry is the i-th key enumerated from originales, which each
 * method enumerates again.
 */
package solnerel.generation.combination;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.pairwise.ByteTableEntry;
import solnerel.generation.combination.pairwise.CombinationsTable;
import solnerel.generation.combination.pairwise.Pair;
import solnerel.generation.combination.pairwise.PairsTable;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.operators.Original;
import solnerel.persistencia.Filtro;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PairWiseAC extends CombinationAlgorithm {

	public PairWiseAC(Enumeration<?> originales, IVersionerWindow vv, ControlSolnerel control) {
		super(originales, vv, control);
	}

	protected PairsTable[] crearTablasDePares() {
		Enumeration<String> keys = originales.keys();
		Vector<String> kk = new Vector<String>();
		while (keys.hasMoreElements()) {
			kk.add(keys.nextElement());
		}
		// There is one table per unordered pair of keys. With 4 originals that is 4*3/2 = 6
		// tables, filled in the order (0,1),(0,2),(0,3),(1,2),(1,3),(2,3). With 0 or 1 key the
		// array is empty.
		int numeroDeTablas = kk.size() * (kk.size() - 1) / 2;
		PairsTable[] result = new PairsTable[numeroDeTablas];

		int cont = 0;
		for (int i = 0; i < kk.size(); i++) {
			for (int j = i + 1; j < kk.size(); j++) {

				// Para cada par de categorias
				String keyA = kk.get(i);
				String keyB = kk.get(j);

				// Obtengo los riginales de cada una
				Original a = ((Original) originales.get(keyA));
				Original b = ((Original) originales.get(keyB));

				// Obtengo, de cada Original, su lista de ficheros
				Vector<String> elementosA = a.getFicheros();
				Vector<String> elementosB = b.getFicheros();

				// Obtengo todos los pares posibles con todas las versiones de
				// estos ficheros
				result[cont++] = getPairsTable(keyA, keyB, elementosA, elementosB, i, j);
			}
		}
		return result;
	}

	private PairsTable getPairsTable(String keyA, String keyB, Vector<String> valoresA, Vector<String> valoresB, int a,
			int b) {
		PairsTable result = new PairsTable(valoresA, valoresB);
		result.setKeyA(keyA);
		result.setKeyB(keyB);
		// The key positions are stored so that saveVersions can ask an entry whether it holds the
		// pair at exactly these two positions.
		result.setIndexA(a);
		result.setIndexB(b);
		return result;
	}

	/**
	 * Each divisor is the product of the version counts of all originals after position i, so the
	 * last divisor is 1. For example, counts 2, 3, 4 give divisors 12, 4, 1. The product is
	 * computed in int, so the total number of combinations must fit in an int.
	 */
	protected int[] calculaDivisores() {
		Enumeration<String> keys = originales.keys();
		Vector<String> kk = new Vector<String>();
		while (keys.hasMoreElements()) {
			kk.add(keys.nextElement());
		}
		int numeroDeFicheros = kk.size();
		int[] divisores = new int[numeroDeFicheros];
		for (int i = 0; i < numeroDeFicheros; i++) {
			int divisor = 1;
			for (int j = i + 1; j < numeroDeFicheros; j++) {
				Original original = originales.get(kk.get(j));
				divisor *= original.getFicheros().size();
			}
			divisores[i] = divisor;
		}
		return divisores;
	}

	/**
	 * Returns the version count of each original, in the same key order as calculaDivisores, which
	 * is the order getCombination expects.
	 */
	protected int[] numberOfVersionsPerFile() {
		Enumeration<String> keys = originales.keys();
		Vector<String> kk = new Vector<String>();
		while (keys.hasMoreElements()) {
			kk.add(keys.nextElement());
		}
		int[] result = new int[kk.size()];
		for (int i = 0; i < kk.size(); i++) {
			String key = kk.get(i);
			result[i] = originales.get(key).getFicheros().size();
		}
		return result;
	}

	@Override
	public void saveVersions() throws IOException {
		log("Finding combinations");
		super.crearTablaHash();

		CombinationsTable ct = new CombinationsTable(originales);

		PairsTable[] pptt = crearTablasDePares();
		// One-slot out parameter: parDePesoCero writes into auxi[0] the table that the returned
		// pair came from.
		PairsTable[] auxi = new PairsTable[1];
		Pair p;

		Hashtable<Integer, ByteTableEntry> selectedCombinations = new Hashtable<Integer, ByteTableEntry>();

		int current = 1;
		// Each pass handles the first zero-weight pair found. The loop ends only when
		// parDePesoCero returns null.
		while ((p = parDePesoCero(pptt, auxi)) != null) {
			ByteTableEntry selectedCombination = null;
			int min = Integer.MAX_VALUE;
			long ini = System.currentTimeMillis();
			int selectedCombinationPosition = 0;
			for (int i = 0; i < ct.size(); i++) {
				ByteTableEntry te = ct.get(i);
				int indexA = auxi[0].getIndexA();
				int indexB = auxi[0].getIndexB();
				int wop = te.weightOfPairs(pptt);
				// Among the entries holding p at its table's two key positions, the one with the
				// smallest weightOfPairs is chosen. Because the test is a strict <, a tie keeps
				// the lower index.
				if (te.contains(p, indexA, indexB)) {
					if (wop < min) {
						selectedCombinationPosition = i;
						selectedCombination = te;
						min = wop;
					}
				}
			}
			selectedCombination.visitPairs(pptt);
			// The map is keyed by position in ct, so choosing the same entry twice stores it only
			// once.
			selectedCombinations.put(selectedCombinationPosition, selectedCombination);
			long fin = System.currentTimeMillis();
			// Elapsed time is whole seconds by integer division, so 1999 ms logs as 1.
			log("" + (current++) + " in " + ((fin - ini) / 1000) + " seconds");
		}

		log("Generating versions");

		int contador = 1;
		Enumeration<String> keys = originales.keys();
		Vector<String> kk = new Vector<String>();
		while (keys.hasMoreElements()) {
			kk.add(keys.nextElement());
		}

		// Versions are numbered in the Hashtable's enumeration order, not in the order the
		// combinations were chosen.
		Enumeration<ByteTableEntry> bbttee = selectedCombinations.elements();
		while (bbttee.hasMoreElements()) {
			log("Generating version " + contador);

			crearCarpetaParaVersion(contador);

			String dirDestino = "";
			dirDestino = directorioDestino + "original";
			ficheros = Filtro.getFiles(dirDestino, "");

			// With runtime bytecode modification, no files are copied or read and only the listing
			// is saved.
			if (!control.getConfiguration().isByteCodeModificationInRuntime())
				copiarFicherosACarpetaDeVersion(ficheros, contador);

			String msg = "version" + contador + " contains:\n";
			ByteTableEntry sc = bbttee.nextElement();
			for (int i = 0; i < kk.size(); i++) {
				String key = kk.get(i);
				// getVersion(i) indexes the i-th original's file list, so kk must list the keys in
				// the same order that was used when the tables were built.
				int version = sc.getVersion(i);
				String fichero = originales.get(key).getFicheros().get(version);
				msg += "\t" + fichero + "\n";
				if (!control.getConfiguration().isByteCodeModificationInRuntime()) {
					FileInputStream fi = new FileInputStream(directorioDestino + "/" + fichero);
					/* Seg n tama o */
					byte[] b = new byte[fi.available()];
					fi.read(b);
					fi.close();

					System.out.println("\t" + fichero);
					salvar(directorioDestino, "/version" + contador, originales.get(key), b);
				}
			}
			session.save(msg);
			contador++;
		}

		log("Finished");
	}

	/**
	 * Scans the tables in array order and returns the first zero-weight pair of the first table
	 * that has one, storing that table in pt[0]. When it returns null, pt[0] is left as it was.
	 */
	protected Pair parDePesoCero(PairsTable[] pptt, PairsTable[] pt) {
		for (int i = 0; i < pptt.length; i++) {
			Pair p = pptt[i].getPairWithWeight(0);
			if (p != null) {
				pt[0] = pptt[i];
				return p;
			}
		}
		return null;
	}

	/**
	 * Obtiene la combinaci n que corresponde a la posici n <em>pos</em>
	 * teniendo en cuenta que existen tantos ficheros como indica la longitud del
	 * array <em>numberOfVersionsPerFile</em> y <em>numberOfVersionsPerFile[i]</em>
	 * indica el n mero de versiones que tiene el fichero i.
	 * 
	 * El array <em>divisores</em> contiene los divisores calculados para la f
	 * rmula. Nota: la longitud de ambos arrays es, presumiblemente, la misma
	 * 
	 */
	protected ByteTableEntry getCombination(int[] numberOfVersionsPerFile, int[] divisores, int pos) {
		// Decodes pos as a mixed-radix number, most significant digit first. With counts 2, 3, 4
		// and divisors 12, 4, 1, pos 17 gives (17/12)%2=1, (17/4)%3=1 and 17%4=1, that is,
		// versions 1, 1, 1, since 1*12+1*4+1=17.
		int numeroDeFicheros = divisores.length;
		ByteTableEntry result = new ByteTableEntry(numeroDeFicheros);
		for (int i = 0; i < numeroDeFicheros; i++) {
			int divisor = divisores[i];
			int posVersion = (pos / divisor) % numberOfVersionsPerFile[i];
			result.setValue(i, posVersion);
		}
		return result;
	}
}
