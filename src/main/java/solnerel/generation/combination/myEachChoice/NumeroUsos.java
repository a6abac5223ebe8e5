package solnerel.generation.combination.myEachChoice;

import solnerel.generation.combination.myPairWise.Element;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Files elements by use count (npares), then by incompatibility key, then by index. An element
 * with k keys is stored k times, and one with no keys is reachable by no lookup.
 */
public class NumeroUsos {
	
	Hashtable<Integer, 										/* Numero de usos , de los elementos pertenecientes */
		Hashtable<String, 									/* Clave incompatibilidad */
			Hashtable<Integer, 								/* Indice de Element */
				Element>>> usosNumeros;	
	/* TreeSet con los numeros de usos, que son las claves de usosNumeros. Se mantiene ordenado
	 * y se recorre de menor a mayor numero de usos */
	TreeSet <Integer> usosindexs = new TreeSet <Integer> ();
			
	
	public NumeroUsos(){
		this.usosNumeros = new Hashtable<Integer, 
				Hashtable<String,
					Hashtable<Integer,Element>>>();
	}
	
	
	/**
	 * 
	 * Añadira un nuevo elemento
	 * @param e
	 */
	public void add(Element e){
		// removeElement finds the element under this same count, so npares may change only between
		// removeElement and add.
		int nusos = e.getNpares();
		this.usosindexs.add(nusos);
		Hashtable<String, Hashtable<Integer, Element>> np = this.usosNumeros.get(nusos);
		if (np ==null){
			np = new Hashtable<String, Hashtable<Integer, Element>>();
			this.usosNumeros.put(nusos, np);
		}
		Iterator<String> inc = e.getIncompatibilidades().iterator();
		while(inc.hasNext()){
			String aux = inc.next();
			Hashtable<Integer, Element> np2 = np.get(aux);
			if (np2 ==null){
				np2 = new Hashtable<Integer, Element>();
				np.put(aux,np2);
			}
			np2.put(e.getIndex(), e);
		}
	}
	
	
	/**
	 * 
	 * Elimina de las distintas lista un element 
	 * @param e
	 * @throws Exception
	 */
	public void removeElement(Element e) throws Exception{
		int nusosActual = e.getNpares();
		int index = e.getIndex();
		Hashtable<String, Hashtable<Integer, Element>> np = this.usosNumeros.get(nusosActual);
		if (np ==null){
			throw new Exception("The current npares lists " + nusosActual + " does not exists");
		}
		Iterator<String> incompatibilidades = e.getIncompatibilidades().iterator();
		while(incompatibilidades.hasNext()){
			String incompatibilidad = incompatibilidades.next();
			Hashtable<Integer, Element> npactual = np.get(incompatibilidad );
			if (npactual==null){
				throw new Exception("The current npares lists " + nusosActual + " with incompatibilidad " + incompatibilidad + " does not exists");
			}
			Element eaux = npactual.get(e.getIndex());
			// Only the instance that was added passes; another Element with the same index throws.
			if (eaux!=e){
				throw new Exception("La instancia pasada como argumento nos e encuentra en esta listas de elementos");
			}
			npactual.remove(index);
			// Empty maps and their count are dropped, so once the last element leaves a count,
			// first() moves past it.
			if (npactual.values().size()==0){
				np.remove(incompatibilidad);
				if (np.values().size()==0){
					this.usosNumeros.remove(nusosActual);
					this.usosindexs.remove(nusosActual);
				}
			}
		}
	}
	
	
	
	/**
	 * Decrementamos en n el numero de usos de un elemento
	 * @param e
	 * @param nUsosADecrementar
	 * @throws Exception
	 */
	public void decrementaNUsos(Element e, int nUsosADecrementar) throws Exception{
		if (e.getNpares()>0){
			this.removeElement(e);
			e.setNpares(e.getNpares()-nUsosADecrementar);
			this.add(e);
		}
	}
	
	/**
	 * Incrementamos en n el numero de usos de un elemento
	 * @param e
	 * @param nUsosAIncrementar
	 * @throws Exception
	 */
	public void incrementaNUsos(Element e, int nUsosAIncrementar) throws Exception{
		// Remove must come before setNpares, since removal looks the element up under its current
		// count.
		this.removeElement(e);
		e.setNpares(e.getNpares()+nUsosAIncrementar);
		this.add(e);
	}
	
	/**
	 * Dadas un conjunto de incompatibilidades localizamos el primer elemento que este usado el menor numero de veces y
	 * no tenga ninguna de las incompatibilidades 
	 * @param incompatibilidades
	 * @return
	 */
	public Element getMinUsosElement(Vector<String> incompatibilidades){
		Element retorno = null;
		/* Recorremos los diferentes numeros de usos (los numeros de uso del TreeSet estan ordenados) */
		Iterator<Integer> indexs = this.usosindexs.iterator();
		while (retorno==null && indexs.hasNext()){
			/* En funcion del numero de usos, obtenemos de la tabla hash la referencia al nodo o listas de las
			 * que debe tomarse elementos */
			int indexNUsos = indexs.next();
			Hashtable<String, Hashtable<Integer, Element>> maxusosHT = this.usosNumeros.get(indexNUsos);
			/* Si existe el nodo o lista . Verificamos que no este vacio la ht(no tiene llaves ) y al menos tenga
			 * una llave que no se encuentre en incompatibilidades */
			if (maxusosHT!=null && !incompatibilidades.containsAll(maxusosHT.keySet()) ){
				Vector<String> keys = new Vector<String>();
				keys.addAll(maxusosHT.keySet());
				keys.removeAll(incompatibilidades);
				/* Recorremos las llaves de la ht del nodo o lista localizando las llaves que no esten en incom..*/
				for (int i=0;i<keys.size() && retorno==null;i++){
					String kc = keys.get(i);
					Hashtable<Integer, Element> ht = maxusosHT.get(kc);
					/* Recorremos todos los element que tiene la lista recuperada para esa key */
					Iterator<Element> elementos = ht.values().iterator();
					while (elementos.hasNext() && retorno==null){
						Element auxEle = elementos.next();
						/* De mi elemento obtenemos todas las incompatibilidades recorriendolas todas para ver 
						 * si alguna esta en incompatibilidades */
						Vector<String> incs = auxEle.getIncompatibilidades();
						boolean vale = true;
						for (int k=0;k<incs.size() && vale;k++){
							String inc = incs.get(k);
							/* Si una incompatibilidad de auxEle esta en incompatibilidades no nos vale */
							if (incompatibilidades.contains(inc)){
								vale = false;
							}
						}
						/* Si no tenemos incompatibilidades lo asignamos a retorno */
						if (vale){
							retorno = auxEle;
						}
					}
				}
			}
		}
		// Null when nothing fits at any count; ties within a count follow Hashtable order, not
		// index.
		return retorno;
	}
	

	public boolean hayElementosSinUsar(){
		// True while the smallest count held is zero; when empty, first() throws
		// NoSuchElementException.
		if (this.usosindexs.first().intValue()==0){
			return true;
		}
		return false;
	}
	
}
