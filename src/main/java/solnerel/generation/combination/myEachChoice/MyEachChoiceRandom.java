/*
 * Builds combinations greedily, filling each with up to orden mutually compatible elements drawn
 * at random from those used least, until no element is left with a use count of zero.
 */
package solnerel.generation.combination.myEachChoice;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.MyAlgoritm;
import solnerel.generation.combination.myPairWise.Combination;
import solnerel.generation.combination.myPairWise.Element;
import solnerel.generation.gui.IVersionerWindow;

import java.util.Enumeration;
import java.util.Vector;

public class MyEachChoiceRandom extends MyAlgoritm {

	public MyEachChoiceRandom(Enumeration<?> enume, IVersionerWindow window, ControlSolnerel c) {
		super(enume, window,c);
	}
	

	@Override
	public Vector<Combination> getCombinations(Vector<Element> set)
			throws Exception {
		/* Acumulamos las incidencias de cada Element por Element en la tabla hash */
		NumeroUsosFirstLastRandom np = new NumeroUsosFirstLastRandom();
		for (Element e : set) {
			np.add(e);
		}
		
		Vector<Combination> combs = new Vector<Combination>();
		while(np.hayElementosSinUsar()){
			Combination b = new Combination();
			boolean valid = true;
			// When no compatible element remains, the inner loop stops and the shorter combination
			// is still kept.
			while (b.getElements().size() < orden && valid) {
				Element aux = np.getMinUsosElementRandom(b
						.getIncompatibilidades());
				if (aux == null) {/* Si es nulo no podemos añadir mas elementos a combinaciones */
					valid = false;
				} else {
					// Moving the element to its count-plus-one list is what eventually empties
					// count 0 and ends the outer loop.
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
