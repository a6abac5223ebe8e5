package solnerel.generation.combination.pairwise;

/**
 * One combination: a row that holds, for each original, the index of the version (file) chosen
 * for it.
 */
public class ByteTableEntry {

	/**
	 * values[i] is the index of the version chosen for the original in slot i.
	 */
	private int[] values;


	/**
	 * Builds a row with the given number of slots, all of them at version 0.
	 * @param numeroDeFicheros Number of originals
	 */
	public ByteTableEntry (int numeroDeFicheros)
	{
		values = new int[numeroDeFicheros];
	}


	/**
	 * Sets the version chosen for the original in slot i.
	 */
	public void setValue (int i, int value)
	{
		values[i] = value;
	}

	/**
	 * Returns the version chosen for the original in slot i.
	 */
	public int getVersion (int i)
	{
		return values[i];
	}

	/**
	 * Tells whether this row holds the pair p, with p.getA() in slot indexA and p.getB() in slot
	 * indexB.
	 * @param p The pair
	 * @param indexA Slot of the first original of the pair
	 * @param indexB Slot of the second original of the pair
	 * @return true if both slots hold the versions of the pair
	 */
	public boolean contains (Pair p, int indexA, int indexB)
	{
		return values[indexA] == p.getA() && values[indexB] == p.getB();
	}

	/**
	 * Adds up the weights of the pairs that this row holds, one pair from each table.
	 * @param pptt The pair tables
	 * @return The sum of the weights
	 */
	public int weightOfPairs (PairsTable[] pptt)
	{
		int result = 0;
		for (int i=0; i<pptt.length; i++) {
			result += pairIn(pptt[i]).weight();
		}
		return result;
	}

	/**
	 * Increases by one the weight of each pair that this row holds, one pair from each table.
	 * @param pptt The pair tables
	 */
	public void visitPairs (PairsTable[] pptt)
	{
		for (int i=0; i<pptt.length; i++) {
			pairIn(pptt[i]).increaseWeight();
		}
	}

	/**
	 * Returns the pair of the table made of the versions in this row's slots for that table.
	 */
	private Pair pairIn (PairsTable pt)
	{
		return pt.getPair(values[pt.getIndexA()], values[pt.getIndexB()]);
	}

	/**
	 * The versions of the row in slot order, as in [0, 2, 1].
	 */
	@Override
	public String toString ()
	{
		String r = "[";
		for (int i=0; i<values.length; i++) {
			if (i > 0) {
				r += ", ";
			}
			r += values[i];
		}
		return r + "]";
	}

}
