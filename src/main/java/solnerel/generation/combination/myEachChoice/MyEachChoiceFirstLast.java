package solnerel.generation.combination.myEachChoice;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.MyAlgoritm;
import solnerel.generation.combination.myPairWise.Combination;
import solnerel.generation.combination.myPairWise.Element;
import solnerel.generation.gui.IVersionerWindow;

import java.util.Enumeration;
import java.util.Vector;

public class MyEachChoiceFirstLast extends MyAlgoritm {

	public MyEachChoiceFirstLast(Enumeration<?> enume, IVersionerWindow window, ControlSolnerel c) {
		super(enume, window,c);
	}
	

	/**
	 * Same loop as MyEachChoice, but picks alternate between lowest and highest index within the
	 * least used count.
	 */
	@Override
	public Vector<Combination> getCombinations(Vector<Element> set)
			throws Exception {
		/* Acumulamos las incidencias de cada Element por Element en la tabla hash */
		NumeroUsosFirstLastRandom np = new NumeroUsosFirstLastRandom();
		for (Element e : set) {
			np.add(e);
		}
		
		Vector<Combination> combs = new Vector<Combination>();
		/* Alternamos entre tomar el primer y el ultimo elemento de la lista de menor numero de usos */
		boolean first = true;
		while(np.hayElementosSinUsar()){
			Combination b = new Combination();
			boolean valid = true;
			while (b.getElements().size() < orden && valid) {
				/* Localizamos el elemento que tenga minimo numero de usos */
				Element aux =null;
				if (first){
					aux = np.getMinUsosElementFirst(b
							.getIncompatibilidades());
					first=false;
				}else{
					aux =  np.getMinUsosElementLast( b
							.getIncompatibilidades());
					first=true;
				}
				
				if (aux == null) {/* Si es nulo no podemos añadir mas elementos a combinaciones */
					valid = false;
				} else {
					np.incrementaNUsos(aux, 1);
					b.add(aux);
				}
			}
			combs.add(b);
			log("Find combination " + combs.size() );
		}
		return combs;
	}

	
}
