package solnerel.generation.combination.myEachChoice;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.combination.MyAlgoritm;
import solnerel.generation.combination.myPairWise.Combination;
import solnerel.generation.combination.myPairWise.Element;
import solnerel.generation.gui.IVersionerWindow;

import java.util.Enumeration;
import java.util.Vector;

public class MyEachChoice extends MyAlgoritm {

	public MyEachChoice(Enumeration<?> enume, IVersionerWindow window, ControlSolnerel c) {
		super(enume, window,c);
	}
	

	/**
	 * Each combination takes up to orden elements, each the least used one sharing no key with
	 * b.getIncompatibilidades().
	 */
	@Override
	public Vector<Combination> getCombinations(Vector<Element> set)
			throws Exception {
		/* Acumulamos las incidencias de cada Element por Element en la tabla hash */
		NumeroUsos np = new NumeroUsos();
		for (Element e : set) {
			np.add(e);
		}
		
		Vector<Combination> combs = new Vector<Combination>();
		// Runs until no element keeps zero uses. An empty set throws NoSuchElementException here,
		// and a set whose elements all start above zero yields no combinations.
		while(np.hayElementosSinUsar()){
			Combination b = new Combination();
			boolean valid = true;
			while (b.getElements().size() < orden && valid) {
				/* Localizamos el elemento que tenga minimo numero de usos */
				Element aux = np.getMinUsosElement( b
						.getIncompatibilidades());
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
