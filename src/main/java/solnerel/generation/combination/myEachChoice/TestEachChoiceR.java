/*
 * Runs MyEachChoiceRandom over three Element sets and prints the combinations and how many there
 * are, with no assertions. Each value gets a running index, a zero pair count, a display string
 * and tag strings. Values tagged with the same letter belong to one group. Each test creates the
 * generator with three nulls, sets an order, calls getCombinations once and prints any exception
 * instead of failing.
 */
package solnerel.generation.combination.myEachChoice;

import solnerel.generation.combination.myPairWise.Combination;
import solnerel.generation.combination.myPairWise.Element;

import java.util.Vector;

import junit.framework.TestCase;

public class TestEachChoiceR extends TestCase {
	public void test1(){ 
		// Four groups of two values. On top of their group tags, a1 and b2 also share x, and a2
		// and d2 share x2.
		Vector<Element> set = new Vector<Element>();
		Element e= new Element();
		e.setIndex(0);e.setNpares(0);e.setValue("a1");e.addIncompatibilidad("a");e.addIncompatibilidad("x");
		set.add(e);
		Element e2= new Element();
		e2.setIndex(1);e2.setNpares(0);e2.setValue("a2");e2.addIncompatibilidad("a");e2.addIncompatibilidad("x2");
		set.add(e2);
		Element e3= new Element();
		e3.setIndex(2);e3.setNpares(0);e3.setValue("b1");e3.addIncompatibilidad("b");
		set.add(e3);
		Element e4= new Element();
		e4.setIndex(3);e4.setNpares(0);e4.setValue("b2");e4.addIncompatibilidad("b");e4.addIncompatibilidad("x");
		set.add(e4);
		Element e5= new Element();
		e5.setIndex(4);e5.setNpares(0);e5.setValue("c1");e5.addIncompatibilidad("c");
		set.add(e5);
		Element e6= new Element();
		e6.setIndex(5);e6.setNpares(0);e6.setValue("c2");e6.addIncompatibilidad("c");
		set.add(e6);
		Element e7= new Element();
		e7.setIndex(6);e7.setNpares(0);e7.setValue("d1");e7.addIncompatibilidad("d");
		set.add(e7);
		Element e8= new Element();
		e8.setIndex(7);e8.setNpares(0);e8.setValue("d2");e8.addIncompatibilidad("d");e8.addIncompatibilidad("x2");
		set.add(e8);
		
		
		// The constructor receives null for all three arguments; only the order is configured
		// before generation.
		MyEachChoiceRandom mpw = new MyEachChoiceRandom(null,null,null);
		mpw.setOrden(3);
		try{
			Vector<Combination> result = mpw.getCombinations(set);
			System.out.println(result);
			System.out.println("Numero de combinaciones: "+result.size());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		 
	}
	
	public void test2(){ 
		// Group sizes of 200, 150, 170, 190 and 250 give 960 values in five groups.
		Vector<Element> set = new Vector<Element>();
		for(int i = 0;i<200;++i){
			Element e= new Element();
			// Reading set.size() before each add numbers the values 0 to 959 with no gaps; d0, for
			// example, gets 520 (200 + 150 + 170).
			e.setIndex(set.size());e.setNpares(0);e.setValue("a"+i);e.addIncompatibilidad("a");
			set.add(e);
		}
		for(int i = 0;i<150;++i){
			Element e= new Element();
			e.setIndex(set.size());e.setNpares(0);e.setValue("b"+i);e.addIncompatibilidad("b"); 
			set.add(e);
		}
		for(int i = 0;i<170;++i){
			Element e= new Element();
			e.setIndex(set.size());e.setNpares(0);e.setValue("c"+i);e.addIncompatibilidad("c");
			set.add(e);
		}
		for(int i = 0;i<190;++i){
			Element e= new Element();
			e.setIndex(set.size());e.setNpares(0);e.setValue("d"+i);e.addIncompatibilidad("d");
			set.add(e);
		}
		for(int i = 0;i<250;++i){
			Element e= new Element();
			e.setIndex(set.size());e.setNpares(0);e.setValue("e"+i);e.addIncompatibilidad("e");
			set.add(e);
		}
				
		MyEachChoiceRandom mpw = new MyEachChoiceRandom(null,null,null);
		mpw.setOrden(3);
		try{
			// Only the count is printed for this large set.
			Vector<Combination> result = mpw.getCombinations(set);
			System.out.println("Numero de combinaciones: "+result.size());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
	}
	
	public void test3(){ 
		// A plain four-group set in which each value carries only its group tag.
		Vector<Element> set = new Vector<Element>();
		Element e= new Element();
		e.setIndex(0);e.setNpares(0);e.setValue("a1");e.addIncompatibilidad("a");
		set.add(e);
		Element e2= new Element();
		e2.setIndex(1);e2.setNpares(0);e2.setValue("a2");e2.addIncompatibilidad("a");
		set.add(e2);
		Element e3= new Element();
		e3.setIndex(2);e3.setNpares(0);e3.setValue("b1");e3.addIncompatibilidad("b");
		set.add(e3);
		Element e4= new Element();
		e4.setIndex(3);e4.setNpares(0);e4.setValue("b2");e4.addIncompatibilidad("b");
		set.add(e4);
		Element e5= new Element();
		e5.setIndex(4);e5.setNpares(0);e5.setValue("c1");e5.addIncompatibilidad("c");
		set.add(e5);
		Element e6= new Element();
		e6.setIndex(5);e6.setNpares(0);e6.setValue("c2");e6.addIncompatibilidad("c");
		set.add(e6);
		Element e7= new Element();
		e7.setIndex(6);e7.setNpares(0);e7.setValue("d1");e7.addIncompatibilidad("d");
		set.add(e7);
		Element e8= new Element();
		e8.setIndex(7);e8.setNpares(0);e8.setValue("d2");e8.addIncompatibilidad("d");
		set.add(e8);
		
		
		// Order 5, one above the four groups present.
		MyEachChoiceRandom mpw = new MyEachChoiceRandom(null,null,null);mpw.setOrden(5);
		try{
			Vector<Combination> result = mpw.getCombinations(set);
			System.out.println(result);
			System.out.println("Numero de combinaciones: "+result.size());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
}
