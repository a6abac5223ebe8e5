/*
 * Generates arithmetic-operator replacement mutants. In every selected, mutable method it finds
 * each add, subtract, multiply, divide or remainder instruction. For each one it registers four
 * Replace mutations, swapping it for each of the other four operators of the same numeric type.
 * saveVersions locates the operators with getPosicionesOperador and gets the replacements from
 * getMutants. It names both sides with getNombre for the description, adds each mutation to the
 * shared MutationsTable and saves one version-details line per mutant.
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
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;

public class AOR extends CNMutationOperator implements Opcodes {
	

	public AOR(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs) {
		super(mt, bcn, window, c,cs);
	}

	public AOR(MutationsTable mt,IVersionerWindow window, ControlSolnerel c,ClassesSystem cs) {
		super(mt,window, c,cs);
	}

	@Override
	public String getPrefijo() {
		return "aor";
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
		InsnNode originalInstruction;
		String msg1;
		CodeMutant cm;
		int numeroDeMetodos, init, fin, idm, contador = 1, i, j;
		int instruccionOperador;
		String versionDetails;
		boolean esInterfaz = false;
		Vector<Integer> instruccionesConVariables;
		ParOfCode parcode;
		numeroDeMetodos = bcn.cn.methods.size();
		// Create every mutant for every method in the class
		for (i = 0; i < numeroDeMetodos; i++) {
			// copia refers to the same ClassNode as bcn.cn; it is not a separate copy.
			ClassNode copia = bcn.cn;
			mn = (MethodNode) copia.methods.get(i);

			// Se saltan los metodos no mutables o no seleccionados
			if (!AuxiNodesMS.isNoMutable(mn) && isSelectedMethod(mn)) {

				// Obtenemos todas las instrucciones en el metodo
				// que son operadores aritmeticos
				instruccionesConVariables = getPosicionesOperador(mn);
				for (j = 0; j < instruccionesConVariables.size(); j++) {
					instruccionOperador = (Integer) instruccionesConVariables.get(j);
					// The cast holds because getPosicionesOperador returns only positions of
					// InsnNode instructions whose opcode passes isArithmetic.
					originalInstruction = (InsnNode) mn.instructions.get(instruccionOperador);
					
					// For example, IMUL at position 12 yields IADD, ISUB, IDIV and IREM, described
					// as "* ==> +", "* ==> -", "* ==> /" and "* ==> %". contLocal runs from 0 to 3
					// to tell them apart.
					Vector<InsnNode> mutants = getMutants(originalInstruction);
					msg1 = this.getNombre(originalInstruction);
					int contLocal = 0;
					for (InsnNode mutant : mutants) {
						
						// init and fin are both the operator's position because a single
						// instruction is replaced in place.
						init = instruccionOperador;
						fin = instruccionOperador;
						idm = mutationsTable.getNextId();
						cm = new CodeMutant(idm);
						parcode = new ParOfCode();
						parcode.addIns(mutant);
						cm.setCode(parcode);
						Mutation m = new Mutation(bcn.cn.name, mn.name + mn.desc, instruccionOperador,instruccionOperador, KingOfMutation.Replace);
						m.addMutant(cm);
						mutationsTable.addMutation(m);
						String msg = msg1 + " ==> " + this.getNombre(mutant);
						// contador never changes in this method, so the operator counter in every
						// id is 0. Ids differ only by contLocal and the global id from the
						// MutationsTable.
						versionDetails = getVersionDetails(contador - 1,contLocal, idm, getPrefijo(), bcn.cn, mn," AOR on "+ instruccionOperador+": "+msg, init, fin,KingOfMutation.Replace);
						testSession.save(versionDetails, 2);
						contLocal = contLocal + 1;
					}
				}

			} // end if
		} // end for methods
		log("Finished AOR");

	}
	/**
	 * Maps each arithmetic opcode to its symbol whatever its numeric type; any other opcode gives
	 * "??" followed by its number.
	 */
	private String getNombre(InsnNode instruction){
		int code = instruction.getOpcode();
		if (code == IADD || code == DADD || code == FADD || code == LADD){
			return "+";
		}
		if (code == ISUB || code == DSUB || code == FSUB || code == LSUB){
			return "-";
		}
		if (code == IMUL || code == DMUL || code == FMUL || code == LMUL){
			return "*";
		}
		if (code == IDIV || code == DDIV || code == FDIV || code == LDIV){
			return "/";
		}
		if (code == IREM || code == DREM || code == FREM || code == LREM){
			return "%";
		}
		return "??"+code;
	}
	
	/**
	 * Tries the int, float, double and long families in turn and returns the alternatives from the
	 * first family that contains the opcode. Null comes back only for opcodes outside all four
	 * lists, and the IADD to DREM range checked by isArithmetic admits none of those.
	 */
	private Vector<InsnNode> getMutants(InsnNode arithmeticInstruction){
		int[] enteros = {IADD, ISUB, IMUL, IDIV, IREM};
		int[] reales = {FADD, FSUB, FMUL, FDIV, FREM};
		int[] dobles = {DADD, DSUB, DMUL, DDIV, DREM};
		int[] largos = {LADD, LSUB, LMUL, LDIV, LREM};
		Vector<InsnNode> result = getMutants(enteros,arithmeticInstruction);
		if (result.size() > 0){
			return result;
		}
		result = getMutants(reales,arithmeticInstruction);
		if (result.size() > 0){
			return result;
		}		
		result =  getMutants(dobles,arithmeticInstruction);
		if (result.size() > 0){
			return result;
		}
		result = getMutants(largos,arithmeticInstruction);
		if (result.size() > 0){
			return result;
		}
		
		return null;
	}
	
	/**
	 * Returns, in list order, the four entries of lista other than the one equal to the opcode;
	 * for example, FDIV with the float list gives FADD, FSUB, FMUL and FREM. With no match the
	 * vector is empty, which the caller reads as a signal to try the next family.
	 */
	private Vector<InsnNode> getMutants(int[] lista, InsnNode arithmeticInstruction) {
		Vector<InsnNode> result = new Vector<InsnNode>();
		int[] selected = new int[4];
		boolean encontrado=false;
		if (arithmeticInstruction.getOpcode() == lista[0]) {
			encontrado = true;
			selected[0] = lista[1];
			selected[1] = lista[2];
			selected[2] = lista[3];
			selected[3] = lista[4];
		} else {
			if (arithmeticInstruction.getOpcode() == lista[1]) {
				encontrado = true;
				selected[0] = lista[0];
				selected[1] = lista[2];
				selected[2] = lista[3];		
				selected[3] = lista[4];
			} else {
				if (arithmeticInstruction.getOpcode() == lista[2]) {
					encontrado = true;
					selected[0] = lista[0];
					selected[1] = lista[1];
					selected[2] = lista[3];		
					selected[3] = lista[4];
				} else {
					if (arithmeticInstruction.getOpcode() == lista[3]) {
						encontrado = true;
						selected[0] = lista[0];
						selected[1] = lista[1];
						selected[2] = lista[2];	
						selected[3] = lista[4];
					} else {
						if (arithmeticInstruction.getOpcode() == lista[4]) {
							encontrado = true;
							selected[0] = lista[0];
							selected[1] = lista[1];
							selected[2] = lista[2];	
							selected[3] = lista[3];
						}
					}
				}				
			}
		}
		if (encontrado){
			for (int i=0;i<selected.length;i++){
				result.add(new InsnNode(selected[i]));
			}
		}
		
		return result;
	}


	protected Vector<Integer> getPosicionesOperador(MethodNode mn) {
		Vector<Integer> result = new Vector<Integer>();
		
		InsnList ii = mn.instructions;

		AbstractInsnNode i;

		for (int j = 0; j < ii.size(); j++) {
			i = ii.get(j);
			if (i instanceof InsnNode) {
				InsnNode vin = (InsnNode) i;
				if (isArithmetic(vin.getOpcode())) {
					result.add(j);
				}
			}
		} // end for instructions
		return result;
	}
	
	/**
	 * IADD through DREM covers exactly the twenty add, sub, mul, div and rem opcodes for int,
	 * long, float and double. Negation, shifts and bitwise operations fall outside the range.
	 */
	private boolean isArithmetic(int code) {
		if (code >= IADD && code <= DREM) {
			return true;
		} else {
			return false;
		}
	}
}
