/*
 * Indexes Elements by pair count and tag, so the greedy builder can find a high-count element that
 * conflicts with nothing already chosen. add and removeElement keep the nested table, the sorted
 * set of counts and maxPares in step, and both count-changing methods go through them.
 * getMaxParesElement first tries elements related through the VectorPairList to the combination's
 * latest members. If none fits, it scans the counts from highest to lowest.
 */
package solnerel.generation.combination.myPairWise;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.Vector;

public class NumeroPares{
	/**
	 * Maps pair count to tag to element index to Element. An element with two tags appears under
	 * both tags in its count's table.
	 */
	Hashtable<Integer,Hashtable<String,Hashtable<Integer,Element>>> paresNumeros;
	private int maxPares;
	TreeSet<Integer> paresindexs;
	VectorPairList vpl;
	
	public NumeroPares(VectorPairList v){
		paresindexs = new TreeSet<Integer>();
		maxPares = 0;
		paresNumeros = new Hashtable<Integer,Hashtable<String,Hashtable<Integer,Element>>>();
		vpl = v;
	}
	
	public void add(Element e){
		int npares = e.getNpares();
		paresindexs.add(npares);
		Hashtable<String,Hashtable<Integer,Element>> np = paresNumeros.get(npares);
		if(np==null){
			np = new Hashtable<String,Hashtable<Integer,Element>>();
			paresNumeros.put(npares, np);
		}
		for(String inc:e.getIncompatibilidades()){
			Hashtable<Integer,Element> np2 = np.get(inc);
			if(np2==null){
				np2 = new Hashtable<Integer,Element>();
				np.put(inc, np2);
			}
			// An element with no tags still creates its count's table and enters paresindexs, but
			// it is stored nowhere.
			np2.put(e.getIndex(), e);
		}
		if(npares> maxPares) maxPares = npares;
	}
	
		
	public void removeElement(Element e)throws Exception{
		int nparesActual = e.getNpares();
		int index = e.getIndex();
		Hashtable<String,Hashtable<Integer,Element>> np = paresNumeros.get(nparesActual);
		
		if(np==null) throw new Exception("The current npares lists "+nparesActual+" does not exists");
		for(String incompatibilidad:e.getIncompatibilidades()){
			Hashtable<Integer,Element> npactual = np.get(incompatibilidad);
			if(npactual==null) throw new Exception("The current npares lists "+nparesActual+" with incompatibilidad "+incompatibilidad+" does not exists");
			Element eaux = npactual.get(e.getIndex()); 
			// The stored object must be this exact instance, not merely one with the same index.
			if(eaux!=e)
				throw new Exception("La instancia pasada como argumento nos e encuentra en esta listas de elementos");
			npactual.remove(index);
			if (npactual.values().size()==0)
				np.remove(incompatibilidad);
		}
		
				
		// When the last element with this count is removed, maxPares drops to the highest
		// remaining count, or 0 if none remain; with counts {2, 5}, emptying 5 makes it 2.
		if (np.values().size()==0){ // El array ya no tiene elementos con esta numero de parejas
			paresNumeros.remove(nparesActual); 
			paresindexs.remove(nparesActual);
			if(nparesActual==this.maxPares){
				try{
					maxPares = paresindexs.last();
				}catch(NoSuchElementException ex){
					maxPares = 0;
				}
			}
		}
	}
	
	public void decrementaNPares(Element e,int nParesADecrementar)throws Exception{
		// Elements at count 0 or below are left as they are and not re-filed.
		if(e.getNpares()>0){
			removeElement(e);// se quita de la tabla de su numero de pares actual
			e.setNpares(e.getNpares()-nParesADecrementar);
			add(e); // se vuelve a insertar con su nuevo numero de pares
		}
		
	}
	
	public void incrementaNPares(Element e,int nParesADecrementar)throws Exception{
		removeElement(e);// se quita de la tabla de su numero de pares actual
		e.setNpares(e.getNpares()+nParesADecrementar);
		add(e); // se vuelve a insertar con su nuevo numero de pares
	}
	
	public Element getMaxParesElement(Combination comb,int indexC,Vector<String> incompatibilidades){
		Element retorno = null;
		// Walks back from position indexC, so the most recently added members are tried first as
		// anchors.
		while(indexC>=0 && retorno==null){
			Hashtable<Integer,Element> paresR = vpl.getParesRelacionados(comb.getElements().get(indexC).getIndex());
			if(paresR != null && paresR.size()>0){
				TreeSet<Element> ts = new TreeSet<Element>();
				ts.addAll(paresR.values());
				Iterator<Element> values = ts.descendingIterator();
				while(retorno == null && values.hasNext()){
					Element ele = values.next();
					Vector<String> incs = ele.getIncompatibilidades();
					boolean vale = true;
					for(int i = 0;i<incs.size() && vale;++i){
						String inc = incs.get(i);
						// Any shared tag rejects the candidate. With a1 chosen, the combination
						// holds tags a and x, so b2 (b, x) is skipped and b1 (b) is taken. A
						// tagged element already in the combination fails in the same way.
						if(incompatibilidades.contains(inc))
							vale = false;
					}
					if(vale) retorno = ele;
				}
			} 
			if(retorno == null) indexC--;
		}
		// sin pareja compatible relacionada, se busca por numero de pares de mayor a menor
		Iterator<Integer> indexs = paresindexs.descendingIterator();
		while(retorno == null && indexs.hasNext()){
			int indexNPares = indexs.next();
			Hashtable<String,Hashtable<Integer,Element>> maxparesHT= paresNumeros.get(indexNPares);
			// A count is skipped when all of its tags are already in the combination. Otherwise
			// its remaining tags are tried in the table's iteration order.
			if(maxparesHT != null && !incompatibilidades.containsAll(maxparesHT.keySet())){
				Vector<String> keys = new Vector<String>();
				 keys.addAll(maxparesHT.keySet());
				 keys.removeAll(incompatibilidades);
				for(int i = 0; i<keys.size() && retorno == null;++i){
					String kc = keys.get(i);
					Iterator<Element> elementos = maxparesHT.get(kc).values().iterator();
					while(elementos.hasNext() && retorno == null){
						Element ele = elementos.next();
						Vector<String> incs = ele.getIncompatibilidades();
						boolean vale = true;
						for(int k = 0;k<incs.size() && vale;++k){
							String inc = incs.get(k);
							 if(incompatibilidades.contains(inc))
								vale = false;
						}
						if(vale) retorno = ele;
					}
				}
			}
		}
		// Null when no element at any count passes the tag check.
		return retorno;
	}
	
}
