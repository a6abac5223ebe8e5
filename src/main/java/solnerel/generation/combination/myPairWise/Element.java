/*
 * One candidate value with its position index, a pair count and tag strings used to reject
 * conflicting values. compareTo orders instances by pair count.
 */
package solnerel.generation.combination.myPairWise;

import java.util.Vector;

public class Element implements Comparable<Element>{
	private int npares;
	private String value;
	private int index;
	private Vector<String> incompatibilidades= new Vector<String>();
		
	public int getNpares(){
		return npares;
	}
	public void setNpares(int newp){
		npares = newp;
	}
	
	public String getValue(){
		return value;
	}
	public void setValue(String val){
		value = val;
	}
	
	public int getIndex(){
		return index;
	}
	public void setIndex(int i){
		index = i;
	}
	
	public Vector<String> getIncompatibilidades() {
		return incompatibilidades;
	}
	public void addIncompatibilidad(String incompatibilidad) {
		this.incompatibilidades.add(incompatibilidad);
	}
	
	/**
	 * NumeroPares files each element under its current npares, so that count should change only
	 * through its decrementaNPares or incrementaNPares, which remove and re-add the element.
	 */
	public void increaseNpares(){
		npares++;
	}
		
	// Comparable<Element>
	public int compareTo(Element e){
		if(npares >e.npares)return 1;
		if(npares <=e.npares) return -1;
		return 0;
	}
	
	public String toString(){
		return value;
	}
}
