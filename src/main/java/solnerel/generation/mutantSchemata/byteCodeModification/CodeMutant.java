package solnerel.generation.mutantSchemata.byteCodeModification;

/**
 * Código de un mutante, con el identificador que Log.isThisMutant compara en tiempo de ejecución.
 */
public class CodeMutant {
	
	private int id;
	private ParOfCode code;
	
	public CodeMutant(int id){
		this.id = id;
	}
	
	public int getId(){
		return this.id;
	}
	
	public void setCode(ParOfCode code){
		this.code = code;
	}
	
	public ParOfCode getCode(){
		return this.code;
	}
}
