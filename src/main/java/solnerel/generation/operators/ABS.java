/*
 * Produces mutants of a class by inserting a call to Math.abs right after one primitive
 * local-variable load, saving one class per load site. saveVersions walks each method not excluded
 * by AuxiNodesMS and asks getPosicionesDeVariables for the load positions. For each position it
 * takes a fresh copy from bcn, inserts the call built by getAbsInstruction, saves it through
 * guardarVersion and records a line in the mutation session. If no mutant was saved, a single
 * entry with -1 indices is written instead.
 */
package solnerel.generation.operators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.persistencia.Salvar;

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class ABS extends CNMutationOperator implements Opcodes {
	/**
	 * Constructor de la clase
	 */
	public ABS(BCClass bcn, IVersionerWindow window,ControlSolnerel c){
		super(bcn, window,c);
	}
	public ABS(IVersionerWindow window,ControlSolnerel c){
		super(window,c);
	}

	public String getPrefijo(){
		return "abs";
	}

	/** 
	 * Generates all mutants and saves them
	 */
	public void saveVersions() throws IOException{
		int contador=1;
		boolean esInterfaz = false;
		int numeroDeMetodos = bcn.cn.methods.size();
		// Indices gathered from one copy are reused on each fresh copy, so leerCopia must return
		// the same method order and instruction layout every time.
		for (int i = 0; i < numeroDeMetodos; i++) {
			ClassNode copia = bcn.leerCopia();
			MethodNode mn = (MethodNode)copia.methods.get(i);
			if(!AuxiNodesMS.isNoMutable(mn) && !AuxiNodesMS.isStatic(mn)){
				Vector<Integer> instruccionesConVariables = getPosicionesDeVariables(mn);
				for (int j = 0; j < instruccionesConVariables.size(); j++) {
					// A fresh copy per site keeps each saved class to exactly one inserted call.
					copia = bcn.leerCopia();
					mn = (MethodNode)copia.methods.get(i);
					
					int instruccionConVariable = instruccionesConVariables.get(j).intValue();
					VarInsnNode originalInstruction = (VarInsnNode)mn.instructions.get(instruccionConVariable);
					mn = (MethodNode)copia.methods.get(i);
					MethodInsnNode absInstruction = getAbsInstruction(originalInstruction);
					mn.instructions.insert(originalInstruction, absInstruction);
					// The inserted call sits right after the load, so its index is the load's
					// index plus one. For example, an ILOAD at 5 gives 6 as the mutated position
					// and 5 as the original.
					esInterfaz = guardarVersion(copia,directorioDestino, contador,i,instruccionConVariable+1,instruccionConVariable);
					contador++;
					if(esInterfaz)
						break;
					String versionDetails = getVersionDetails(contador-1,getPrefijo(), bcn.cn,mn," ABS inserted on "+ instruccionConVariable);
					testSession.save(versionDetails,2);	
				}
				if(esInterfaz)
					break;
			}		
		}	
		log("Finished");
		// contador still at 1 means no mutant was saved.
		if(contador==1 || esInterfaz)
			Salvar.salvaVersion(getPrefijo(),directorioDestino,bcn.cn.name+".d",-1,bcn,-1,-1,-1,control);
	}
	
	/**
	 * The descriptor matches the loaded type so the stack keeps its shape: ILOAD gives abs(I)I,
	 * LLOAD abs(J)J, FLOAD abs(F)F, and any other opcode falls through to abs(D)D.
	 */
	private MethodInsnNode getAbsInstruction(VarInsnNode originalInstruction) {
		String tipo="";
		if(originalInstruction.getOpcode()==Opcodes.ILOAD){
			tipo="(I)I";
		}
		else if(originalInstruction.getOpcode()==Opcodes.LLOAD){
			tipo="(J)J";
		}
		else if(originalInstruction.getOpcode()==Opcodes.FLOAD){
			tipo="(F)F";
		}
		else{
			tipo="(D)D";
		}
		MethodInsnNode result = new MethodInsnNode(Opcodes.INVOKESTATIC,"java/lang/Math","abs",tipo);
		return result;
	}

	/**
	 * Salva la version generada basandose en el control 
	 * 
	 * 
	 */
	protected boolean guardarVersion(ClassNode cn, String directorioDestino,
			int contador,int mnNumber, int insMNumber, int insONumber) throws IOException {

		BCClass m = new BCClass(cn,bcn.getDirectorio(),
								bcn.getFichero());
		Salvar.salvaVersion(getPrefijo(),directorioDestino,bcn.cn.name,
							contador, m,mnNumber,insMNumber,
							insONumber, control);
		return false;
	}
	
	protected Vector<Integer> getPosicionesDeVariables(MethodNode mn){
		Vector<Integer> result = new Vector<Integer>();
		InsnList ii = mn.instructions;	
		for (int j = 0; j<ii.size();j++) {
			AbstractInsnNode i = ii.get(j);
			if (i instanceof VarInsnNode) {
				VarInsnNode vin = (VarInsnNode)i;
				if (isLoad(vin.getOpcode())){
					result.add(j);
				}
			}
		}
		return result;
	}
	
	
	/**
	 * With ASM's constants the range runs from ILOAD to DLOAD, so ALOAD and the store opcodes are
	 * not selected.
	 */
	private boolean isLoad(int code){
		if(code>=Opcodes.ILOAD && code<=Opcodes.DLOAD){
			return true;
		}
		else{
			return false;
		}
	}

}
