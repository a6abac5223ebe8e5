/*
 * Scans each selected method for loads of int, long, float or double local variables and records,
 * for each one, a mutant holding the matching negation instruction. getPosicionesDeVariables finds
 * the instruction indexes, and getUOIInstruction picks INEG, LNEG, FNEG or DNEG from the load
 * opcode. saveVersions wraps that single instruction in a CodeMutant and a Mutation covering the
 * index range from the load to the next position, adds it to mutationsTable and reports it via
 * testSession. guardarVersion is a separate path that writes a class version through Salvar.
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
import solnerel.persistencia.Salvar;

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Unary operator insertion mutation generator. Generates mutants applying the UOI operator, which
 * inserts a negation after every load of a primitive local variable.
 */
public class UOI extends CNMutationOperator implements Opcodes {

	public UOI(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs) {
		super(mt, bcn, window, c,cs);
	}

	public UOI(MutationsTable mt,  IVersionerWindow window, ControlSolnerel c,ClassesSystem cs) {
		super(mt, window, c, cs);
	}

	/**
	 * @see solnerel.generation.mutantSchemata.mutationOperators.CNMutationOperator#getPrefijo()
	 */
	@Override
	public String getPrefijo() {
		return "uoi";
	}

	/**
	 * Interface between the parallel and sequential versions and the version of each mutation
	 * operator.
	 */
	@Override
	public void saveVersions() throws IOException {

		int contador = 1;

		int numeroDeMetodos = bcn.cn.methods.size();
		for (int i = 0; i < numeroDeMetodos; i++) {
			MethodNode mn = (MethodNode) bcn.cn.methods.get(i);

			if (!AuxiNodesMS.isNoMutable(mn) && isSelectedMethod(mn)) {

				// Indexes are taken once, before the loop; the loop only reads mn.instructions, so
				// they stay valid for every mutation of this method.
				Vector<Integer> instruccionesConVariables = getPosicionesDeVariables(mn);

				for (int j = 0; j < instruccionesConVariables.size(); j++) {
					int instruccionConVariable = (Integer) instruccionesConVariables.get(j);

					// The cast holds because getPosicionesDeVariables returns only indexes of
					// VarInsnNode entries.
					VarInsnNode originalInstruction = (VarInsnNode) mn.instructions
							.get(instruccionConVariable);

					InsnNode uoiInstruction = getUOIInstruction(originalInstruction);

					// Each load gets its own mutation id, so a method with three numeric loads
					// yields three mutants.
					int idm = mutationsTable.getNextId();
					CodeMutant cm = new CodeMutant(idm);
					ParOfCode parcode = new ParOfCode();
					parcode.addIns(uoiInstruction);
					
					cm.setCode(parcode);

					// The mutation spans from the load index to the following index, e.g. a load
					// at index 5 gives 5 to 6.
					Mutation m = new Mutation(bcn.cn.name, mn.name + mn.desc,
							instruccionConVariable, instruccionConVariable + 1, KingOfMutation.Insert);
					m.addMutant(cm);
					mutationsTable.addMutation(m);
					
					contador++;
					
					String versionDetails = getVersionDetails(contador - 1,
							0, idm, getPrefijo(), bcn.cn, mn, " UOI inserted on "
									+ instruccionConVariable, instruccionConVariable, instruccionConVariable + 1,
							KingOfMutation.Insert);
					testSession.save(versionDetails, 2);
					
				}
			}
		}
		log("Finished UOI");
	}

	// Negation matching the type of the load (INEG, LNEG, FNEG, DNEG)
	private InsnNode getUOIInstruction(VarInsnNode originalInstruction) {
		int code;
		// Anything else reaching here is DLOAD, since isLoad admits only ILOAD to DLOAD.
		if (originalInstruction.getOpcode() == Opcodes.ILOAD)
			code = Opcodes.INEG;
		else if (originalInstruction.getOpcode() == Opcodes.LLOAD)
			code = Opcodes.LNEG;
		else if (originalInstruction.getOpcode() == Opcodes.FLOAD)
			code = Opcodes.FNEG;
		else
			code = Opcodes.DNEG;

		// A fresh node is created per call, so no instruction instance is shared between mutants.
		InsnNode result = new InsnNode(code);
		return result;
	}

	/**
	 * Wraps cn in a new BCClass that keeps the directory and file of bcn and saves it as a version
	 * through Salvar; it returns false in every case.
	 */
	protected boolean guardarVersion(ClassNode cn, String directorioDestino, int contador, int mnNumber, int insMNumber, int insONumber)
			throws IOException {
		
		BCClass m = new BCClass(cn, bcn.getDirectorio(), bcn.getFichero());
		Salvar.salvaVersion(getPrefijo(), directorioDestino, bcn.cn.name,
				contador, m, mnNumber, insMNumber, insONumber,  control);
		return false;
	}
	
	/**
	 * Returns the positions in the instruction list, not local variable slots, of every ILOAD,
	 * LLOAD, FLOAD and DLOAD, in ascending order.
	 */
	protected Vector<Integer> getPosicionesDeVariables(MethodNode mn) {
		Vector<Integer> result = new Vector<Integer>();

		InsnList ii = mn.instructions;
		// Labels, line numbers and frames are counted too, so positions match InsnList.get
		// indexes.
		for (int j = 0; j < ii.size(); j++) {
			AbstractInsnNode i = ii.get(j);
			if (i instanceof VarInsnNode) {
				VarInsnNode vin = (VarInsnNode) i;
				if (isLoad(vin.getOpcode()))
					result.add(j);
			}
		}
		return result;
	}

	// ILOAD, LLOAD, FLOAD or DLOAD
	private boolean isLoad(int code) {
		// ALOAD is excluded because a negation instruction needs a numeric operand on the stack.
		if (code>=Opcodes.ILOAD && code<=Opcodes.DLOAD)
			return true;
		// Stores, ALOAD and RET are also VarInsnNode instances, and they are rejected here.
		return false;
	}

}
