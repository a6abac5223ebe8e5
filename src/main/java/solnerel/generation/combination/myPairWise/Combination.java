/*
 * Holds an ordered group of chosen Elements along with all their tag strings, which NumeroPares
 * checks to keep conflicting elements out.
 */
package solnerel.generation.combination.myPairWise;

import java.util.Vector;

public class Combination {
	private Vector<Element> elements;
	private Vector<String> incontibilidades;
	
	public Combination(){
		incontibilidades = new Vector<String>();
		elements = new Vector<Element>();
	}
	public void add(Element e){
		elements.add(e);
		// Tags are appended with duplicates kept. The getters return these live vectors, not
		// copies.
		incontibilidades.addAll(e.getIncompatibilidades());
	}
	
	public Vector<String> getIncompatibilidades(){
		return incontibilidades;
	}
	
	
	
	public Vector<Element> getElements(){
		return elements;
	}
	
	public String toString(){
		return elements.toString();
	}
	
	
}
