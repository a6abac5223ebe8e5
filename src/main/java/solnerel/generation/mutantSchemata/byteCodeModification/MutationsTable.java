/*
 * Indexes Mutation records by class, then method, then a first_last position key, in two separate
 * tables chosen by the mutation's kind, Insert or Replace. It also hands out sequential mutant
 * ids. Records that share a key in the same table are combined by appending the mutant list of the
 * later record to the earlier one.
 */
package solnerel.generation.mutantSchemata.byteCodeModification;

import java.util.Hashtable;
import java.util.Vector;

public class MutationsTable {
	private Hashtable<String, Hashtable<String, Hashtable<String, Mutation>>> mutationsReplace;
	private Hashtable<String, Hashtable<String, Hashtable<String, Mutation>>> mutationsInsert;
	private int mutantID = 0;
	
	public MutationsTable(){
		this.mutationsInsert  = new Hashtable<String, Hashtable<String,Hashtable<String,Mutation>>>();
		this.mutationsReplace = new Hashtable<String, Hashtable<String,Hashtable<String,Mutation>>>();
	}
	
	public void addMutation(Mutation m){
		String cl = m.getClassName();
		String method = m.getMethodName();
		String insKey = m.getFirst()+"_"+m.getLast();
		KingOfMutation kind = m.getKind();
		Hashtable<String, Hashtable<String,Hashtable<String, Mutation>>> table = null;
		// The kind must be Insert or Replace; any other value, including null, leaves table null,
		// and the lookup below then throws NullPointerException.
		if ( kind == KingOfMutation.Insert )
			table = this.mutationsInsert;
		else if(kind== KingOfMutation.Replace)
			table = this.mutationsReplace;
		Hashtable<String, Hashtable<String, Mutation>> methodTable = table.get(cl);
		if (methodTable==null){
			methodTable = new Hashtable<String, Hashtable<String,Mutation>>();
			table.put(cl, methodTable);
		}
		Hashtable<String, Mutation> keyTable = methodTable.get(method);
		if (keyTable==null){
			keyTable = new Hashtable<String, Mutation>();
			methodTable.put(method, keyTable);
		}
		Mutation existing = keyTable.get(insKey);
		if (existing==null){
			keyTable.put(insKey, m);
		} else {
			// Mutants are appended without a duplicate check, so a mutant present in both records
			// ends up listed twice.
			Vector<CodeMutant>  mutantionsCode = m.getMutants();
			existing.getMutants().addAll(mutantionsCode);
		}
	}
	
	public Hashtable<String, Mutation> getInsertMutations(String cl, String method){
		Hashtable<String, Hashtable<String, Mutation>> ms = this.mutationsInsert.get(cl);
		if (ms==null)
			return null;
		return ms.get(method);
	}
	
	/**
	 * Like getInsertMutations, returns null when either the class or the method is unknown.
	 */
	public Hashtable<String, Mutation> getReplacementMutations(String cl, String method){
		Hashtable<String, Hashtable<String, Mutation>> ms = this.mutationsReplace.get(cl);
		if (ms==null)
			return null;
		return ms.get(method);
	}

	/**
	 * Pre-increments, so the first id returned is 1, then 2, and so on.
	 */
	public int getNextId() {
		this.mutantID++;
		return this.mutantID;
	}
}
