package solnerel.generation.combination.pairwise;

import java.util.Vector;

/**
 * Holds every weighted pair between the files of two originals: one pair for each file of the
 * first original combined with each file of the second. indexA and indexB are the slots of those
 * originals in a combination row.
 */
public class PairsTable {

	/**
	 * Key of the first original.
	 */
	private String keyA;

	/**
	 * Key of the second original.
	 */
	private String keyB;

	/**
	 * Slot of the first original in a combination row.
	 */
	private int indexA;

	/**
	 * Slot of the second original in a combination row.
	 */
	private int indexB;

	/**
	 * Number of files of the second original, that is, the length of each run of pairs that share
	 * the same a.
	 */
	private int numeroDeB;

	/**
	 * The pairs, ordered by a first and then by b: the pair (a, b) is at a * numeroDeB + b.
	 */
	private Vector<Pair> pares;


	/**
	 * Builds all the pairs between valoresA and valoresB, each with weight 0. The pair made from
	 * valoresA.get(i) and valoresB.get(j) gets a = i and b = j.
	 * @param valoresA Files of the first original
	 * @param valoresB Files of the second original
	 */
	public PairsTable (Vector<String> valoresA, Vector<String> valoresB)
	{
		numeroDeB = valoresB.size();
		pares = new Vector<Pair> (valoresA.size() * numeroDeB);
		for (int i=0; i<valoresA.size(); i++) {
			for (int j=0; j<numeroDeB; j++) {
				pares.add(new Pair (valoresA.get(i), valoresB.get(j), i, j));
			}
		}
	}


	/**
	 * Returns the pair whose index in the first original is a and whose index in the second is b.
	 * @param a Index of the file of the first original
	 * @param b Index of the file of the second original
	 * @return The pair (a, b)
	 */
	public Pair getPair (int a, int b)
	{
		return pares.get(a * numeroDeB + b);
	}

	/**
	 * Returns the first pair, in table order, whose weight is the given one.
	 * @param weight The weight looked for
	 * @return The first pair with that weight, or null if there is none
	 */
	public Pair getPairWithWeight (int weight)
	{
		for (int i=0; i<pares.size(); i++) {
			Pair p = pares.get(i);
			if (p.weight() == weight) {
				return p;
			}
		}
		return null;
	}


	public void setKeyA (String keyA)
	{
		this.keyA = keyA;
	}

	public void setKeyB (String keyB)
	{
		this.keyB = keyB;
	}

	public void setIndexA (int indexA)
	{
		this.indexA = indexA;
	}

	public void setIndexB (int indexB)
	{
		this.indexB = indexB;
	}

	public int getIndexA ()
	{
		return indexA;
	}

	public int getIndexB ()
	{
		return indexB;
	}

}
