package solnerel.generation.mutantSchemata.byteCodeModification;

import java.util.Vector;

/**
 * Mutantes que se aplican sobre las instrucciones first..last de un método de una clase.
 */
public class Mutation {
	
	private String className;
	private String methodName;
	private int first;
	private int last;
	private KingOfMutation kind;
	private Vector<CodeMutant> mutants;
	
	/**
	 * @param methodNameDesc nombre del método seguido de su descriptor
	 */
	public Mutation(String className, String methodNameDesc, int first, int last, KingOfMutation kind){
		this.className = className;
		this.methodName = methodNameDesc;
		this.first = first;
		this.last = last;
		this.kind = kind;
		this.mutants = new Vector<CodeMutant>();
	}
	
	public void addMutant(CodeMutant cm){
		this.mutants.add(cm);
	}
	
	/**
	 * The live vector: MutationsTable appends to it.
	 */
	public Vector<CodeMutant> getMutants(){
		return this.mutants;
	}
	
	public String getClassName(){
		return this.className;
	}
	
	public String getMethodName(){
		return this.methodName;
	}
	
	public int getFirst(){
		return this.first;
	}
	
	public int getLast(){
		return this.last;
	}
	
	public KingOfMutation getKind(){
		return this.kind;
	}
}
