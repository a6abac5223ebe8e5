/*
 * Generates absolute-value insertion mutants. For every selected, mutable method of the class in
 * bcn, it finds each load of an int, long, float or double local variable. For each load it
 * registers a mutation that inserts a call to Math.abs right after it. saveVersions walks the
 * methods, gets the load positions from getPosicionesDeVariables and builds the matching call with
 * getAbsInstruction. It then adds each mutation to the shared MutationsTable and writes one
 * version-details line per mutant to the session; saveVersions itself only reads the method's
 * instruction list.
 */
package solnerel.generation.mutantSchemata.mutationOperators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.domain.ClassesSystem;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.byteCodeModification.CodeMutant;
import solnerel.generation.mutantSchemata.byteCodeModification.KingOfMutation;
import solnerel.generation.mutantSchemata.byteCodeModification.Mutation;
import solnerel.generation.mutantSchemata.byteCodeModification.MutationsTable;
import solnerel.generation.mutantSchemata.byteCodeModification.ParOfCode;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class ABS extends CNMutationOperator implements Opcodes {
	

	public ABS(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs) {
		super(mt, bcn, window, c,cs);
	}

	public ABS(MutationsTable mt,IVersionerWindow window, ControlSolnerel c,ClassesSystem cs) {
		super(mt,window, c,cs);
	}

	@Override
	public String getPrefijo() {
		return "abs";
	}

	/**
	 * This method is in charge of analyzing all the selected methods in a class,
	 * registering its mutations and saving the details of every version.
	 * 
	 * @throws java.io.IOException
	 *             if saving the version details fails.
	 */
	@Override
	public void saveVersions() throws IOException {
		MethodNode mn;
		MethodInsnNode absInstruction;
		VarInsnNode originalInstruction;
		CodeMutant cm;
		int numeroDeMetodos, init, fin, idm, contador = 1, i, j, instruccionConVariable;
		String versionDetails;
		boolean esInterfaz = false;
		Vector<Integer> instruccionesConVariables;
		ParOfCode parcode;
		numeroDeMetodos = bcn.cn.methods.size();
		// Create every mutant for every method in the class
		for (i = 0; i < numeroDeMetodos; i++) {
			mn = (MethodNode) bcn.cn.methods.get(i);
			
			// Se saltan los metodos no mutables o no seleccionados
			if (!AuxiNodesMS.isNoMutable(mn) && isSelectedMethod(mn)) {

				// Obtenemos todas las instrucciones en el metodo
				// que cargan variables numericas
				instruccionesConVariables = getPosicionesDeVariables(mn);
				// Para cada una de esas instrucciones, se inserta
				// una llamada a Math.abs justo detras
				for (j = 0; j < instruccionesConVariables.size(); j++) {
					instruccionConVariable = (Integer) instruccionesConVariables.get(j);
					// The cast holds because getPosicionesDeVariables returns only positions of
					// VarInsnNode loads. Positions count every node in the InsnList, labels and
					// line numbers included.
					originalInstruction = (VarInsnNode) mn.instructions.get(instruccionConVariable);
					absInstruction = getAbsInstruction(originalInstruction);
					
					// init and fin span the load, so a load at position 7 is recorded as 7_8 with
					// kind Insert. The inserted Math.abs call consumes the loaded value and leaves
					// a value of the same type on the stack.
					init = instruccionConVariable;
					fin = instruccionConVariable+1;
					idm = mutationsTable.getNextId();
					cm = new CodeMutant(idm);
					parcode = new ParOfCode();
					parcode.addIns(absInstruction);
					cm.setCode(parcode);
					
					Mutation m = new Mutation(bcn.cn.name, mn.name + mn.desc, init, fin, KingOfMutation.Insert);
					m.addMutant(cm);
					mutationsTable.addMutation(m);
					// contador is bumped before use, so the first mutant is numbered 1, the second
					// 2, and so on. The local counter stays 0 because each load yields exactly one
					// mutant.
					contador++;
					versionDetails = getVersionDetails(contador - 1, 0, idm, getPrefijo(), bcn.cn, mn," ABS inserted on "+instruccionConVariable, init, fin,KingOfMutation.Insert);
					testSession.save(versionDetails, 2);
				}
				if (esInterfaz) {
					log("Finished ABS");
					return;
				}
			} // end if
		} // end for methods
		log("Finished ABS");
		
		

	}

	/**
	 * Picks the Math.abs overload whose descriptor matches the load: ILOAD gives (I)I, LLOAD gives
	 * (J)J and FLOAD gives (F)F. Any other opcode gives (D)D, and from saveVersions that can only
	 * be DLOAD.
	 */
	private MethodInsnNode getAbsInstruction(VarInsnNode originalInstruction) {
		String tipo = "";
		if (originalInstruction.getOpcode() == ILOAD) {
			tipo = "(I)I";
		} else {
			if (originalInstruction.getOpcode() == LLOAD) {
				tipo = "(J)J";
			} else {
				if (originalInstruction.getOpcode() == FLOAD) {
					tipo = "(F)F";
				} else {
					tipo = "(D)D";
				}
			}
		}
		
		 MethodInsnNode result = new MethodInsnNode(INVOKESTATIC, "java/lang/Math", "abs", tipo);
		
		return result;
	}
	
	

	protected Vector<Integer> getPosicionesDeVariables(MethodNode mn) {
		Vector<Integer> result = new Vector<Integer>();
		InsnList ii = mn.instructions;

		AbstractInsnNode i;

		for (int j = 0; j < ii.size(); j++) {
			i = ii.get(j);
			if (i instanceof VarInsnNode) {
				VarInsnNode vin = (VarInsnNode) i;
				if (isLoad(vin.getOpcode())) {
					result.add(j);
				}
			}
		} // end for instructions
		return result;
	}
	
	/**
	 * ILOAD through DLOAD are the int, long, float and double loads. ALOAD comes right after DLOAD
	 * and is excluded, so object references never receive a Math.abs call.
	 */
	private boolean isLoad(int code) {
		if (code >= ILOAD && code <= DLOAD) {
			return true;
		} else {
			return false;
		}
	}
}
