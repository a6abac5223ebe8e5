/*
 * Holds generated MethodNodes per class, keyed by method name, for later retrieval with
 * getMethods.
 */
package solnerel.generation.mutantSchemata.byteCodeModification;

import java.util.Hashtable;

import org.objectweb.asm.tree.MethodNode;

public class MethodTable {
	
	Hashtable<String, Hashtable<String, MethodNode>> methods;
	
	public MethodTable(){
		this.methods = new Hashtable<String, Hashtable<String,MethodNode>>();
	}
	
	public void addMethod(String cl, MethodNode mn){
		String method = mn.name;
		Hashtable<String, MethodNode> methodTable = this.methods.get(cl);
		if (methodTable==null){
			methodTable = new Hashtable<String, MethodNode>();
			this.methods.put(cl, methodTable);
		}
		// The first method added under a name wins; later ones with the same name, whatever their
		// descriptor, are ignored.
		MethodNode existing = methodTable.get(method);
		if (existing==null){
			methodTable.put(method, mn);
		}
	}
	
	/**
	 * Returns null for a class that has no added methods.
	 */
	public Hashtable<String, MethodNode> getMethods(String cl){
		return this.methods.get(cl);		
	}
}
