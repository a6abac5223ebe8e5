/*
 * Records, per class and method, the distinct integer locations passed to addInstrumentation, kept
 * in the order they were first added.
 */
package solnerel.generation.mutantSchemata.byteCodeModification;

import java.util.Hashtable;
import java.util.Vector;

public class StopExecutionsTable {
	
	Hashtable<String, Hashtable<String, Vector<Integer>>> instrumentations;
	
	public StopExecutionsTable(){
		instrumentations = new Hashtable<String, Hashtable<String,Vector<Integer>>>();
	}
	
	public void addInstrumentation(String cl, String method, int location){
		Hashtable<String, Vector<Integer>> methodTable = this.instrumentations.get(cl);
		if (methodTable==null){
			methodTable = new Hashtable<String, Vector<Integer>>();
			this.instrumentations.put(cl, methodTable);
		}
		Vector<Integer> locations = methodTable.get(method);
		if (locations==null){
			locations = new Vector<Integer>();
			methodTable.put(method, locations);
		}
		// Duplicates are dropped with a linear contains check, so adding 7, 4, 7 stores [7, 4].
		if (!locations.contains(location))
			locations.add(location);
	}
	
	/**
	 * Returns null when the class or the method has no locations recorded.
	 */
	public Vector<Integer> getInstrumentations(String cl, String method){
		Hashtable<String, Vector<Integer>> ms = this.instrumentations.get(cl);
		if (ms==null)
			return null;
		return ms.get(method);
	}
	
}
