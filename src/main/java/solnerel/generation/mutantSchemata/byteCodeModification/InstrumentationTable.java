/*
 * Collects Instrumentation records in two separate three-level indexes, one filled by
 * addInstrumentation and one by addInstrumentationTry. Each index is keyed by class name, then
 * method name, then the first and last positions joined by an underscore. A second record for a
 * key already in use is not stored; instead its code instrumentations are merged into the stored
 * one. The getters return the per-method map for one class and method, or null when either level
 * is missing.
 */
package solnerel.generation.mutantSchemata.byteCodeModification;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class InstrumentationTable {
	
	Hashtable<String, Hashtable<String, Hashtable<String, Instrumentation>>> instrumentations;
	/**
	 * Kept apart from instrumentations so the two add methods and their getters never see each
	 * other's records.
	 */
	Hashtable<String, Hashtable<String, Hashtable<String, Instrumentation>>> instrumentationsTry;
	
	public InstrumentationTable(){
		instrumentations = new Hashtable<String, Hashtable<String,Hashtable<String,Instrumentation>>>();
		instrumentationsTry = new Hashtable<String, Hashtable<String,Hashtable<String,Instrumentation>>>();
	}
	
	public void addInstrumentation(Instrumentation i){
		String cl = i.getClassName();
		String method = i.getMethodName();
		// For example first 10 and last 12 give the key "10_12"; records with equal positions in
		// the same method collide and are merged.
		String insKey = i.getFirst()+"_"+i.getLast();
		Hashtable<String, Hashtable<String, Instrumentation>> methodTable = this.instrumentations.get(cl);
		if (methodTable==null){
			methodTable = new Hashtable<String, Hashtable<String,Instrumentation>>();
			this.instrumentations.put(cl, methodTable);
		}
		Hashtable<String, Instrumentation> keyTable = methodTable.get(method);
		if (keyTable==null){
			keyTable = new Hashtable<String, Instrumentation>();
			methodTable.put(method, keyTable);
		}
		Instrumentation existing = keyTable.get(insKey);
		if (existing==null){
			keyTable.put(insKey, i);
		} else {
			this.mergeInstrumentations(existing, i);
		}
	}
	
	public void addInstrumentationTry(Instrumentation i){
		String cl = i.getClassName();
		String method = i.getMethodName();
		String insKey = i.getFirst()+"_"+i.getLast();
		Hashtable<String, Hashtable<String, Instrumentation>> methodTable = this.instrumentationsTry.get(cl);
		if (methodTable==null){
			methodTable = new Hashtable<String, Hashtable<String,Instrumentation>>();
			this.instrumentationsTry.put(cl, methodTable);
		}
		Hashtable<String, Instrumentation> keyTable = methodTable.get(method);
		if (keyTable==null){
			keyTable = new Hashtable<String, Instrumentation>();
			methodTable.put(method, keyTable);
		}
		Instrumentation existing = keyTable.get(insKey);
		if (existing==null){
			keyTable.put(insKey, i);
		} else {
			this.mergeInstrumentations(existing, i);
		}
	}
	
	/**
	 * Folds each code instrumentation of nueva into almacenada: kind 0 entries are always
	 * appended, while any other entry has its ids added, without duplicates, to every stored entry
	 * of kind 1 or 2, and is appended itself only if no such stored entry exists.
	 */
	public void mergeInstrumentations(Instrumentation almacenada, Instrumentation nueva) {
		Vector<CodeInstrumentation> instrumentationCode = nueva.getInstrumentations();
		for( CodeInstrumentation ci : instrumentationCode ){
			if (ci.getMutationKind()==0){
				almacenada.getInstrumentations().add(ci);
				continue;
			}
			boolean addi = false;
			Iterator i = almacenada.getInstrumentations().iterator();
			while (i.hasNext()){
				CodeInstrumentation cis = (CodeInstrumentation) i.next();
				// Only the stored entry's kind is tested, not the new entry's own non-zero kind;
				// for example stored kind 1 with ids [3] and new kind 2 with ids [3, 5] leave the
				// stored ids as [3, 5] and drop the new entry.
				if (cis.getMutationKind()==1 || cis.getMutationKind()==2){
					addi = true;
					for (int mid: ci.getIdMs()){
						if (!cis.getIdMs().contains(mid))
							cis.getIdMs().add(mid);						
					}
				}
			}
			if (!addi){
				almacenada.getInstrumentations().add(ci);
			}
		}
	}
	
	/**
	 * Returns null when the class has no records, and also when the class is known but the method
	 * is not.
	 */
	public Hashtable<String, Instrumentation> getInstrumentations(String cl, String method){
		Hashtable<String, Hashtable<String, Instrumentation>> ms = this.instrumentations.get(cl);
		if (ms==null)
			return null;
		return ms.get(method);
	}
	
	public Hashtable<String, Instrumentation> getInstrumentationsTry(String cl, String method){
		Hashtable<String, Hashtable<String, Instrumentation>> ms = this.instrumentationsTry.get(cl);
		if (ms==null)
			return null;
		return ms.get(method);
	}
}
