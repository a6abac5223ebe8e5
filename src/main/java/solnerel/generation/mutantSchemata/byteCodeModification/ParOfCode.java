package solnerel.generation.mutantSchemata.byteCodeModification;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;

/**
 * Trozo de código: la lista de instrucciones que un mutante o una instrumentación
 * inserta o pone en lugar de las originales.
 */
public class ParOfCode {
	
	private InsnList instructions;
	
	public ParOfCode(){
		this.instructions = new InsnList();
	}
	
	public void addIns(AbstractInsnNode ins){
		this.instructions.add(ins);
	}
	
	/**
	 * Moves every instruction of il to the end of this code; il is left empty.
	 */
	public void addInsList(InsnList il){
		this.instructions.add(il);
	}
	
	/**
	 * The same list on every call.
	 */
	public InsnList getInstructions(){
		return this.instructions;
	}
}
