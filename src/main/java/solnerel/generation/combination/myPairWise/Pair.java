/*
 * Pairs two Elements, copying their indexes into a and b at construction, with a weight that
 * starts at 0 and rises by one per increaseWeight call. setValorA and setValorB change only the
 * element references, not a or b.
 */
package solnerel.generation.combination.myPairWise;

public class Pair {
	protected int a;
	protected int b;
	protected int weight;
			
	private Element valorA;
	private Element valorB;
	
	public Pair(Element aele, Element bele){
		valorA= aele;
		valorB = bele;
		a=aele.getIndex();
		b=bele.getIndex();
		weight=0;
	}
	
	public String toString(){
		return "["+valorA+", "+valorB+", "+weight+"]";
	}
	
	public int weight(){
		return weight;
	}
	public int getA(){
		return a;
	}
	public int getB(){
		return b;
	}
	
	public void increaseWeight(){
		weight++;
	}

	public Element getValorA() {
		return valorA;
	}
	public void setValorA(Element valorA) {
		this.valorA = valorA;
	}
	public Element getValorB() {
		return valorB;
	}
	public void setValorB(Element valorB) {
		this.valorB = valorB;
	}
}
