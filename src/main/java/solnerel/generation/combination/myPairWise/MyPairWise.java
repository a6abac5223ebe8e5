/*
 * Builds combinations greedily. First, every couple of input Elements that passes sePuedenParear
 * goes into a VectorPairList, whose NumeroPares supplies each next element. getCombinations keeps
 * opening combinations while hayParesSincubrir reports uncovered pairs. It fills each one with up
 * to orden tag-compatible elements and passes every pick to elementSelected.
 */
package solnerel.generation.combination.myPairWise;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.MyAlgoritm;
import solnerel.generation.gui.IVersionerWindow;

import java.util.Enumeration;
import java.util.Vector;

public class MyPairWise extends MyAlgoritm {
	
	public MyPairWise(Enumeration<?> ubicacionesOriginales, IVersionerWindow window, ControlSolnerel c) {
		super(ubicacionesOriginales, window,c);
	}

	/**
	 * Each unordered pair is checked once because j starts at i + 1; eight elements mean 28
	 * checks.
	 */
	protected VectorPairList getTablePares(Vector<Element> set)throws Exception{
		VectorPairList retorno = new VectorPairList();
		for(int i = 0;i<set.size();++i){
			for(int j = i+1;j<set.size();++j){
				Element a = set.get(i);
				Element b = set.get(j);
				if(sePuedenParear(a, b)){
					retorno.add(a, b);
				}
			}
		}
		return retorno;
	}
	
	public Vector<Combination> getCombinations(Vector<Element> set)throws Exception{
		VectorPairList tablaPares = getTablePares(set);
		NumeroPares np = tablaPares.getnPares();
		
		Vector<Combination> combs = new Vector<Combination>();
		while(tablaPares.hayParesSincubrir()){
			Combination b = new Combination();
			tablaPares.resetComb(); // Reseteo de los valores para esta nueva combination
			// index trails the combination's last member. It is -1 on the first pick, so the
			// related-pair search is skipped, then 0 for the second pick.
			int index = -1;
			boolean valid = true;
			while(b.getElements().size()<orden && valid){
				Element aux = np.getMaxParesElement(b,index,b.getIncompatibilidades());
				if(aux==null){// no queda ningun elemento compatible, se cierra esta combinacion
					valid = false;
				} else{
					tablaPares.elementSelected(aux.getIndex());
					b.add(aux);
				}
				index++;
			}
			// A combination is kept even if it stops short of orden, including an empty one when
			// the first pick finds nothing.
			combs.add(b);
			log("Find combination "+combs.size());
		}
		return combs;
	}	
}
