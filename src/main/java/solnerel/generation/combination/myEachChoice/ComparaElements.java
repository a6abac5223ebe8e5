/*
 * Orders elements by ascending index, so a TreeSet built with it treats two elements with the same
 * index as one.
 */
package solnerel.generation.combination.myEachChoice;

import solnerel.generation.combination.myPairWise.Element;

import java.util.Comparator;

public class ComparaElements implements Comparator<Element>{

	@Override
	public int compare(Element o1, Element o2) {
		int indexA = o1.getIndex();
		int indexB = o2.getIndex();
		if(indexA>indexB){
			return 1;
		}
		if(indexA<indexB){
			return -1;
		}
		return 0;
	}
	

}
