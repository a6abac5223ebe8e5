package solnerel.generation.mutantSchemata.byteCodeModification;

import java.util.Vector;

/**
 * Código de instrumentación y los identificadores de los mutantes a los que sirve.
 * mutationKind: 0 mutación débil flexible, 1 mutación débil.
 */
public class CodeInstrumentation {
	
	private int mutationKind;
	private ParOfCode code;
	private Vector<Integer> idMs;
	
	public CodeInstrumentation(int mutationKind){
		this.mutationKind = mutationKind;
		this.idMs = new Vector<Integer>();
	}
	
	public int getMutationKind(){
		return this.mutationKind;
	}
	
	public void setCode(ParOfCode code){
		this.code = code;
	}
	
	public ParOfCode getCode(){
		return this.code;
	}
	
	/**
	 * The live vector of mutant ids.
	 */
	public Vector<Integer> getIdMs(){
		return this.idMs;
	}
}
