package solnerel.generation.combination.myEachChoice;

import solnerel.generation.combination.myPairWise.Element;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Keeps one index-ordered TreeSet per use count, each element stored once, so callers can take the
 * lowest, highest or a random index among the least used.
 */
public class NumeroUsosFirstLastRandom {
	
	Hashtable<Integer, 										/* Numero de usos , de los elementos pertenecientes */
			TreeSet<Element> > listasUsos;	
	/* TreeSet con los numeros de usos, que son las claves de listasUsos. Se mantiene ordenado
	 * y se recorre de menor a mayor numero de usos */
	TreeSet <Integer> usosindexs = new TreeSet <Integer> ();
	/* Generador unico para las elecciones aleatorias */
	private final Random aleatorio = new Random();
			
	
	public NumeroUsosFirstLastRandom(){
		this.listasUsos = new Hashtable<Integer, 
					TreeSet<Element> > ();		
	}
	
	
	/**
	 * 
	 * Añadira un nuevo elemento
	 * @param e
	 */
	public void add(Element e){
		int nusos = e.getNpares();
		this.usosindexs.add(nusos);
		TreeSet<Element> lista = this.listasUsos.get(nusos);
		if (lista ==null){
			// ComparaElements compares only index, so an element whose index is already in this
			// list is not added, and remove takes out whichever element has that index.
			lista = new TreeSet<Element>(new ComparaElements());
			this.listasUsos.put(nusos, lista);
		}
		lista.add(e);
	}
	
	
	/**
	 * 
	 * Elimina de las distintas lista un element 
	 * @param e
	 * @throws Exception
	 */
	public void removeElement(Element e) throws Exception{
		int nusosActual = e.getNpares();
		TreeSet<Element> lista = this.listasUsos.get(nusosActual);
		// Only a missing count list throws; an element absent from an existing list is passed over
		// without error.
		if (lista ==null){
			throw new Exception("The current npares lists " + nusosActual + " does not exists");
		}
		lista.remove(e);
		// Dropping the emptied list and its count keeps first() and the ascending scans on counts
		// that still hold elements.
		if (lista.size()==0){
			this.listasUsos.remove(nusosActual);
			this.usosindexs.remove(nusosActual);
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
		// Remove must come before setNpares, since the element is looked up under its current
		// count.
		this.removeElement(e);
		e.setNpares(e.getNpares()+nUsosAIncrementar);
		this.add(e);
	}
	
	
	/**
	 * Dadas un conjunto de incompatibilidades localizamos el primer elemento que este usado el menor numero de veces y
	 * no tenga ninguna de las incompatibilidades. Recorrera las listas ordenadas por numeros de usos empezando por
	 * el menor numero de usos, en caso de que haya mas de uno recorrera la lista del mismo numero de usos
	 * empezando por el principio
	 * @param incompatibilidades
	 * @return
	 */
	public Element getMinUsosElementFirst(Vector<String> incompatibilidades){
		Element retorno = null;
		/* Recorremos los diferentes numeros de usos (los numeros de uso del TreeSet estan ordenados) */
		Iterator<Integer> indexs = this.usosindexs.iterator();
		while (retorno==null && indexs.hasNext()){
			/* En funcion del numero de usos, obtenemos de la tabla hash la lista de la
			 * que debe tomarse elementos */
			int indexNUsos = indexs.next();
			TreeSet<Element> lista = this.listasUsos.get(indexNUsos);
			// Within the least used count that has a fit, the lowest index wins; a count with no
			// fit falls through to the next higher one.
			Iterator<Element> elementos = lista.iterator();
			while (retorno==null && elementos.hasNext() ){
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
		return retorno;
	}
	
	/**
	 * Dadas un conjunto de incompatibilidades localizamos el ultimo elemento que este usado el menor numero de veces y
	 * no tenga ninguna de las incompatibilidades. Recorrera las listas ordenadas por numeros de usos empezando por
	 * el menor numero de usos, en caso de que haya mas de uno recorrera la lista del mismo numero de usos
	 * empezando por el final
	 * @param incompatibilidades
	 * @return
	 */
	public Element getMinUsosElementLast(Vector<String> incompatibilidades){
		Element retorno = null;
		/* Recorremos los diferentes numeros de usos (los numeros de uso del TreeSet estan ordenados) */
		Iterator<Integer> indexs = this.usosindexs.iterator();
		while (retorno==null && indexs.hasNext()){
			/* En funcion del numero de usos, obtenemos de la tabla hash la lista de la
			 * que debe tomarse elementos */
			int indexNUsos = indexs.next();
			TreeSet<Element> lista = this.listasUsos.get(indexNUsos);
			// Same scan as getMinUsosElementFirst, but the highest index within the count wins.
			Iterator<Element> elementos = lista.descendingIterator();
			while (retorno==null && elementos.hasNext() ){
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
		return retorno;
	}
	
	
	/**
	 * Dadas un conjunto de incompatibilidades localizamos un elemento que este usado el menor numero de veces y
	 * no tenga ninguna de las incompatibilidades. Recorrera las listas ordenadas por numeros de usos empezando por
	 * el menor numero de usos, en caso de que haya mas de uno recorrera la lista del mismo numero de usos
	 * de forma aleatoria 
	 * @param incompatibilidades
	 * @return
	 */
	public Element getMinUsosElementRandom(Vector<String> incompatibilidades){
		Element retorno = null;
		/* Recorremos los diferentes numeros de usos (los numeros de uso del TreeSet estan ordenados) */
		Iterator<Integer> indexs = this.usosindexs.iterator();
		while (retorno==null && indexs.hasNext()){
			/* En funcion del numero de usos, obtenemos de la tabla hash la lista de la
			 * que debe tomarse elementos */
			int indexNUsos = indexs.next();
			TreeSet<Element> lista = this.listasUsos.get(indexNUsos);
			Vector<Element> listaAux = new Vector<Element>();
			// Works on a copy so rejected candidates can be dropped without touching the stored
			// list; each element is tried at most once per count.
			listaAux.addAll(lista);
			while (retorno==null && listaAux.size()>0 ){
				// One shared generator serves every draw, so draws close in time still differ.
				int nextele = aleatorio.nextInt(listaAux.size());
				Element auxEle = listaAux.get(nextele);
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
				}else{
					listaAux.remove(nextele);
				}
			}
		}
		// Null when no compatible element exists at any count.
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
