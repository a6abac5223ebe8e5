/*
 * Picks combinations of file versions pair by pair and writes one version folder for each chosen
 * combination. saveVersions builds one PairsTable for every two originals. While parDePesoCero
 * still finds a pair of weight zero, it walks combination positions upward from 0, decoding each
 * position with getCombination from the arrays of calculaDivisores and numberOfVersionsPerFile,
 * and takes the first combination that holds that pair. visitPairs then marks that combination's
 * pairs in all tables before the next search. Each chosen combination is written out as a folder
 * with copied files, its chosen versions saved through salvar, and a listing sent to session.
 */
package solnerel.generation.combination;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.pairwise.ByteTableEntry;
import solnerel.generation.combination.pairwise.Pair;
import solnerel.generation.combination.pairwise.PairsTable;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.operators.Original;
import solnerel.persistencia.Filtro;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PairWiseFirstCombination extends CombinationAlgorithm {
	public PairWiseFirstCombination(Enumeration<?> originales, IVersionerWindow vv, ControlSolnerel control) {
		super(originales, vv, control);
	}

	protected PairsTable[] crearTablasDePares() {
		Enumeration<String> keys = originales.keys();
		Vector<String> kk = new Vector<String>();
		while (keys.hasMoreElements()) {
			kk.add(keys.nextElement());
		}
		// There is one table per unordered pair of keys. With 3 originals that is 3*2/2 = 3
		// tables, filled as (0,1),(0,2),(1,2). With fewer than 2 keys the array is empty.
		int numeroDeTablas = kk.size() * (kk.size() - 1) / 2;
		PairsTable[] result = new PairsTable[numeroDeTablas];

		int cont = 0;
		for (int i = 0; i < kk.size(); i++) {
			for (int j = i + 1; j < kk.size(); j++) {

				// Para cada par de categorias
				String keyA = kk.get(i);
				String keyB = kk.get(j);

				// Obtengo los originales de cada una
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
		// The positions let saveVersions test a combination for the pair at exactly these two
		// slots.
		result.setIndexA(a);
		result.setIndexB(b);
		return result;
	}

	/**
	 * Each divisor is the product of the version counts of the originals after position i. For
	 * example, counts 3 and 2 give divisors 2 and 1. The product is computed in int, so the total
	 * number of combinations must fit in an int.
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
	 * Returns the version count per original, in the key order shared with calculaDivisores and
	 * getCombination.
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
	public void saveVersions() throws Exception {
		log("Finding combinations");
		super.crearTablaHash();

		PairsTable[] pptt = crearTablasDePares();
		PairsTable[] auxi = new PairsTable[1];
		// Both arrays are computed once and reused by every getCombination call in the search
		// loop.
		int[] divisores = calculaDivisores();
		int[] numberOfVersionsPerFile = numberOfVersionsPerFile();
		Pair p;

		Hashtable<Integer, ByteTableEntry> selectedCombinations = new Hashtable<Integer, ByteTableEntry>();

		// Each pass handles one zero-weight pair. The loop ends only when parDePesoCero returns
		// null.
		while ((p = parDePesoCero(pptt, auxi)) != null) {
			long ini = System.currentTimeMillis();

			ByteTableEntry selectedCombination = null;
			int selectedCombinationPosition = 0;
			// The search starts again at position 0 for every pair, so earlier positions are
			// decoded again on each pass.
			int current = 0;
			do {
				ByteTableEntry te = getCombination(numberOfVersionsPerFile, divisores, current);
				int indexA = auxi[0].getIndexA();
				int indexB = auxi[0].getIndexB();
				// The first position whose combination holds p at the table's two key positions is
				// taken, and no weights are compared.
				if (te.contains(p, indexA, indexB)) {
					selectedCombination = te;
					selectedCombinationPosition = current;
				}
				current++;
			} while (selectedCombination == null);
			selectedCombination.visitPairs(pptt);
			// The map is keyed by position, so finding the same combination for two pairs stores
			// it once.
			selectedCombinations.put(selectedCombinationPosition, selectedCombination);
			long fin = System.currentTimeMillis();
			// current was incremented after the match, so this logs the position plus one, which
			// is the number of positions tried. Seconds are truncated.
			log("" + (current) + " in " + ((fin - ini) / 1000) + " seconds");
		}
		int contador = 1;

		log("Generating versions");
		Enumeration<String> keys = originales.keys();
		Vector<String> kk = new Vector<String>();
		while (keys.hasMoreElements()) {
			kk.add(keys.nextElement());
		}
		// Versions are numbered in the Hashtable's enumeration order, not in the order of
		// selection.
		Enumeration<ByteTableEntry> bbttee = selectedCombinations.elements();
		while (bbttee.hasMoreElements()) {
			log("Generating version " + contador);
			crearCarpetaParaVersion(contador);

			String dirDestino = "";

			// dirDestino is set only in this branch, and the reads below use it only under the
			// same condition.
			if (!control.getConfiguration().isByteCodeModificationInRuntime()) {
				dirDestino = directorioDestino + "original";
				ficheros = Filtro.getFiles(dirDestino, "");
				copiarFicherosACarpetaDeVersion(ficheros, contador);
			}

			String msg = "version" + contador + " contains:\n";
			ByteTableEntry sc = bbttee.nextElement();
			for (int i = 0; i < kk.size(); i++) {
				String key = kk.get(i);
				// getVersion(i) indexes the i-th original's file list, so kk must keep the key
				// order used to build the tables.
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
	 * Returns the first zero-weight pair from the first table that has one, in array order, and
	 * stores that table in pt[0]. When it returns null, pt[0] is unchanged.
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
		// Decodes pos as mixed-radix digits. With counts 3, 2 and divisors 2, 1, pos 5 gives
		// (5/2)%3=2 and 5%2=1, that is, versions 2 and 1, since 2*2+1=5.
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
