package solnerel.generation.mutantSchemata.byteCodeModification;

import java.util.Vector;

/**
 * Instrumentaciones que se insertan entre las instrucciones first y last de un método de una clase.
 */
public class Instrumentation {
	
	private String className;
	private String methodName;
	private int first;
	private int last;
	private Vector<CodeInstrumentation> instrumentations;
	
	/**
	 * @param methodNameDesc nombre del método seguido de su descriptor
	 */
	public Instrumentation(String className, String methodNameDesc, int first, int last){
		this.className = className;
		this.methodName = methodNameDesc;
		this.first = first;
		this.last = last;
		this.instrumentations = new Vector<CodeInstrumentation>();
	}
	
	public void addCodeInstrumentation(CodeInstrumentation ci){
		this.instrumentations.add(ci);
	}
	
	/**
	 * The live vector: InstrumentationTable merges into it.
	 */
	public Vector<CodeInstrumentation> getInstrumentations(){
		return this.instrumentations;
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
}
