package solnerel.generation.combination.pairwise;

/**
 * Holds two values, their indices and a use counter. a and b are kept in the order given; nothing
 * here sorts them.
 */
public class Pair {

	private String valorA;

	private String valorB;
	
	/**
	 * Value that represents the pair (normally this value will represent the index of the value instead of the String value)
	 */
	protected int a;

	/**
	 * Value that represents the pair (normally this value will represent the index of the value instead of the String value)
	 */
	protected int b;

	
	/**
	 * Number of times that the pair has been pairWised. 
	 */
	protected int weight;


	public Pair (String valorA, String valorB, int a, int b) {
		this.valorA = valorA;
		this.valorB = valorB;
		this.a = a;
		this.b = b;
		weight = 0;
	}
	

	@Override
	public String toString ()
	{
		return "[" + valorA + ", " + valorB + ", " + weight + "]"; 
	}


	/**
	 * Returns the weight of the pair.
	 * A weight of 0 means that have not been participated in any combination of pairWise
	 * @return The weight of the pair
	 */
	public int weight ()
	{
		return weight;
	}
	
	public int getA ()
	{
		return a;
	}
	
	public int getB ()
	{
		return b;
	}

	/**
	 * There is no upper bound, and nothing in this class lowers the weight again.
	 */
	public void increaseWeight ()
	{
		weight++;
	}


	public String getValorA() {
		return valorA;
	}


	public String getValorB() {
		return valorB;
	}

}
