/*
 * Records element pairs keyed by their two indices and counts how often each is covered. Pairs are
 * bucketed by weight so an uncovered one (weight 0) is found quickly. elementSelected raises
 * weights as a combination's elements are chosen, and resetComb must start each new combination.
 * When a pair leaves weight 0, the NumeroPares counts and paresRelacionados entries of both
 * elements are reduced.
 */
package solnerel.generation.combination.myPairWise;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class VectorPairList {

	private Hashtable<String, Pair> pairs = new Hashtable<String, Pair>();
	private Hashtable<Integer, Hashtable<String, Pair>> pairPorPeso = new Hashtable<Integer, Hashtable<String, Pair>>();
	private NumeroPares npares;

	/**
	 * Per element index, the elements it still shares an uncovered pair with.
	 */
	private Hashtable<Integer, Hashtable<Integer, Element>> paresRelacionados = new Hashtable<Integer, Hashtable<Integer, Element>> ();
	
	public VectorPairList ()
	{
		npares = new NumeroPares(this);
	}
	
	public NumeroPares getnPares ()
	{
		return npares;
	}
	
	
	public void add(Element aele, Element bele) throws Exception {
		Pair par = new Pair (aele, bele);

		npares.add(aele);
		npares.add(bele);
		npares.incrementaNPares(aele, 1);
		npares.incrementaNPares(bele, 1);

		Hashtable<Integer, Element> aparesR  = paresRelacionados.get(aele.getIndex());
		if (aparesR==null) {
			aparesR = new Hashtable<Integer, Element> ();
			paresRelacionados.put(aele.getIndex(), aparesR);
		}
		aparesR.put(bele.getIndex(), bele);

		Hashtable<Integer, Element> bparesR  = paresRelacionados.get(bele.getIndex());
		if (bparesR==null) {
			bparesR = new Hashtable<Integer, Element> ();
			paresRelacionados.put(bele.getIndex(), bparesR);
		}
		bparesR.put(aele.getIndex(), aele);
		
		// The key puts the larger index first, so indices 3 and 7 give "7_3" in either order and a
		// pair has one entry.
		int a = par.getA();
		int b = par.getB();
		String k;
		if (a>b) {
			k = a + "_" + b;
		} else {
			k= b + "_" + a;
		}
		
		pairs.put(k, par);
		Hashtable<String, Pair> pesos = pairPorPeso.get(par.weight());
		if (pesos == null) {
			pesos = new Hashtable<String, Pair> ();
			pairPorPeso.put(par.weight(), pesos);
		}
		pesos.put(k, par);
	}

	public Pair get(int weight) {
		Pair retorno = null;
		Hashtable<String, Pair> vector = pairPorPeso.get(weight);
		if (vector!=null) {
			// Any pair of that weight, in Hashtable iteration order; buckets are removed once
			// empty, so an existing bucket always has an element.
			retorno = vector.values().iterator().next();
		}
		return retorno;
	}

	public Hashtable<Integer, Element> getParesRelacionados (int indexA) {
		return paresRelacionados.get(indexA);
	}
	
	public boolean hayParesSincubrir() {
		if ((pairPorPeso.get(0) != null) && (pairPorPeso.get(0).size() > 0)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Throws NullPointerException when no weight-0 bucket exists, so call it only after
	 * hayParesSincubrir returns true.
	 */
	public int getNparesSinCubrir() {
		return pairPorPeso.get(0).size();
	}

	private void increaseWeight(Pair p, String k) throws Exception {
		int peso = p.weight();
		Hashtable<String, Pair> vector = pairPorPeso.get(peso);
		vector.remove(k);
		if (vector.size() == 0) {
			pairPorPeso.remove(Integer.valueOf(peso));
		}
		if (p.weight == 0) {
			npares.decrementaNPares(p.getValorA(), 1);
			npares.decrementaNPares(p.getValorB(), 1);
			paresRelacionados.get(p.getA()).remove(p.getB());
			paresRelacionados.get(p.getB()).remove(p.getA());
		}
		p.weight++;
		Hashtable<String, Pair> vector2 = pairPorPeso.get(p.weight());
		if (vector2 == null) {
			vector2 = new Hashtable<String, Pair> ();
			pairPorPeso.put(p.weight(), vector2);
		}
		vector2.put(k, p);
			
	}

	public Pair getPair(int a, int b) {
		String k;
		if (a>b) {
			k = a + "_" + b;
		} else {
			k= b + "_" + a;
		}
		return pairs.get(k);
	}
	
	
	Vector<Integer> indicesComb = new Vector<Integer> ();
	
	public void resetComb() {
		indicesComb = new Vector<Integer> ();
	}
	
	/**
	 * Bumps the pair between a and each index already chosen for this combination, then records a;
	 * choosing 1, 4, 6 bumps 4_1, 6_1 and 6_4 once each. Indices with no registered pair are
	 * skipped.
	 */
	public void elementSelected(int a) throws Exception {
		Iterator<Integer> it = indicesComb.iterator();
		while (it.hasNext()) {
			int b = it.next();
			String k2;
			if (a>b) {
				k2 = a + "_" + b;
			} else {
				k2= b + "_" + a;
			}
			Pair p = pairs.get(k2);
			if (p != null) {
				this.increaseWeight(p, k2);					
			}
		}
		indicesComb.add(a);
	}
	
}
