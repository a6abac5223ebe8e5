/*
 * Three JUnit tests build vectors of Element objects, give each a consecutive index, a zero count
 * via setNpares and one or two labels via addIncompatibilidad, then pass them to
 * MyPairWise.getCombinations and print what it returns. Elements whose values share a letter
 * prefix also share a label, which groups them; for example, a1 and a2 both carry "a". Nothing is
 * asserted: each test only prints the combinations or their count, and an exception from
 * getCombinations is printed instead of propagated.
 */
package solnerel.generation.combination.myPairWise;

import java.util.Vector;

import junit.framework.TestCase;

public class TestPairWise extends TestCase {

	/**
	 * Eight elements in four groups of two, a to d. Besides the group labels, a1 and b2 share "x"
	 * and a2 and d2 share "x2", so this case mixes cross-group labels with setOrden(3).
	 */
	public void test1 ()
	{
		Vector<Element> set = new Vector<Element>();

		Element e = new Element ();
		e.setIndex(0);
		e.setNpares(0);
		e.setValue("a1");
		e.addIncompatibilidad("a");
		e.addIncompatibilidad("x");
		set.add(e);
		
		Element e2 = new Element ();
		e2.setIndex(1);
		e2.setNpares(0);
		e2.setValue("a2");
		e2.addIncompatibilidad("a");
		e2.addIncompatibilidad("x2");
		set.add(e2);

		Element e3 = new Element ();
		e3.setIndex(2);
		e3.setNpares(0);
		e3.setValue("b1");
		e3.addIncompatibilidad("b");
		set.add(e3);
		
		Element e4 = new Element ();
		e4.setIndex(3);
		e4.setNpares(0);
		e4.setValue("b2");
		e4.addIncompatibilidad("b");
		e4.addIncompatibilidad("x");
		set.add(e4);

		Element e5 = new Element ();
		e5.setIndex(4);
		e5.setNpares(0);
		e5.setValue("c1");
		e5.addIncompatibilidad("c");
		set.add(e5);
		
		Element e6 = new Element ();
		e6.setIndex(5);
		e6.setNpares(0);
		e6.setValue("c2");
		e6.addIncompatibilidad("c");
		set.add(e6);
		
		Element e7 = new Element ();
		e7.setIndex(6);
		e7.setNpares(0);
		e7.setValue("d1");
		e7.addIncompatibilidad("d");
		set.add(e7);
		
		Element e8 = new Element ();
		e8.setIndex(7);
		e8.setNpares(0);
		e8.setValue("d2");
		e8.addIncompatibilidad("d");
		e8.addIncompatibilidad("x2");
		set.add(e8);
		
		
		// The constructor gets null for all three arguments, and only setOrden is configured
		// before generating.
		MyPairWise mpw = new MyPairWise (null, null, null);
		mpw.setOrden(3);
		try {
			Vector<Combination> result = mpw.getCombinations(set);
			System.out.println(result);
			System.out.println ("Numero de combinaciones: " + result.size());
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	
	/**
	 * Larger input with 200, 150, 170, 190 and 250 elements in five labelled groups, 960 in total,
	 * so only the count is printed rather than the whole result.
	 */
	public void test2 ()
	{
		Vector<Element> set = new Vector<Element>();
		for (int i=0; i<200; i++)
		{
			Element e = new Element ();
			// Using set.size() as the index keeps each element's index equal to its position in
			// the vector, running from 0 to 959 across all loops.
			e.setIndex(set.size());
			e.setNpares(0);
			e.setValue("a" + i);
			e.addIncompatibilidad("a");
			set.add(e);
		}
		for (int i=0; i<150; i++)
		{
			Element e = new Element ();
			e.setIndex(set.size());
			e.setNpares(0);
			e.setValue("b" + i);
			e.addIncompatibilidad("b");
			set.add(e);
		}
		for (int i=0; i<170; i++)
		{
			Element e = new Element ();
			e.setIndex(set.size());
			e.setNpares(0);
			e.setValue("c" + i);
			e.addIncompatibilidad("c");
			set.add(e);
		}
		for (int i=0; i<190; i++)
		{
			Element e = new Element ();
			e.setIndex(set.size());
			e.setNpares(0);
			e.setValue("d" + i);
			e.addIncompatibilidad("d");
			set.add(e);
		}
		for (int i=0; i<250; i++)
		{
			Element e = new Element ();
			e.setIndex(set.size());
			e.setNpares(0);
			e.setValue("e" + i);
			e.addIncompatibilidad("e");
			set.add(e);
		}
		MyPairWise mpw = new MyPairWise (null, null, null);
		mpw.setOrden(3);
		try {
			Vector<Combination> result = mpw.getCombinations(set);
			System.out.println ("Numero de combinaciones: " + result.size());
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	/**
	 * Same eight elements as test1 but with only the group labels, no shared x or x2, and
	 * setOrden(5) instead of 3.
	 */
	public void test3 ()
	{
		Vector<Element> set = new Vector<Element>();

		Element e = new Element ();
		e.setIndex(0);
		e.setNpares(0);
		e.setValue("a1");
		e.addIncompatibilidad("a");
		set.add(e);
		
		Element e2 = new Element ();
		e2.setIndex(1);
		e2.setNpares(0);
		e2.setValue("a2");
		e2.addIncompatibilidad("a");
		set.add(e2);

		Element e3 = new Element ();
		e3.setIndex(2);
		e3.setNpares(0);
		e3.setValue("b1");
		e3.addIncompatibilidad("b");
		set.add(e3);
		
		Element e4 = new Element ();
		e4.setIndex(3);
		e4.setNpares(0);
		e4.setValue("b2");
		e4.addIncompatibilidad("b");
		set.add(e4);

		Element e5 = new Element ();
		e5.setIndex(4);
		e5.setNpares(0);
		e5.setValue("c1");
		e5.addIncompatibilidad("c");
		set.add(e5);
		
		Element e6 = new Element ();
		e6.setIndex(5);
		e6.setNpares(0);
		e6.setValue("c2");
		e6.addIncompatibilidad("c");
		set.add(e6);
		
		Element e7 = new Element ();
		e7.setIndex(6);
		e7.setNpares(0);
		e7.setValue("d1");
		e7.addIncompatibilidad("d");
		set.add(e7);
		
		Element e8 = new Element ();
		e8.setIndex(7);
		e8.setNpares(0);
		e8.setValue("d2");
		e8.addIncompatibilidad("d");
		set.add(e8);
		
		
		MyPairWise mpw = new MyPairWise (null, null, null);
		mpw.setOrden(5);
		try {
			Vector<Combination> result = mpw.getCombinations(set);
			System.out.println(result);
			System.out.println ("Numero de combinaciones: " + result.size());
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	

}
