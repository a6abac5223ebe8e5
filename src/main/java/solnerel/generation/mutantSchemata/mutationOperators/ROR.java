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
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * <p>Title: Solnerel</p>*
 */
public class ROR extends CNMutationOperator implements Opcodes{

	/**
	 * General constructor
	 * @param mt Mutation table
	 * @param bcn Byte code class
	 * @param window Printing window
	 * @param c Controller
	 * @param cs Byte Code system
	 */
	public ROR(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs){
		super(mt, bcn, window, c,cs);
	}

	
	/**
	 * Constructor for all the classes
	 * @param mt Mutation table
	 * @param window Printing window
	 * @param c Controller
	 * @param cs Byte code system
	 */
	public ROR(MutationsTable mt, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs){
		super(mt, window, c, cs);
	}

	/* (non-Javadoc)
	 * @see solnerel.generation.mutantSchemata.mutationOperators.CNMutationOperator#getPrefijo()
	 */
	@Override
	public String getPrefijo() {
		return "ror";
	}

	@Override
	public void saveVersions() throws IOException{
		
		int contador = 1;
		int numeroDeMetodos = bcn.cn.methods.size();
		for (int i=0; i<numeroDeMetodos; i++){
			MethodNode mn = (MethodNode) bcn.cn.methods.get(i);
			if (!AuxiNodesMS.isNoMutable(mn) && isSelectedMethod(mn)){
				Vector<Integer> instruccionesRelacionales = getPosicionesDeInstrucciones(mn);
				for (int j=0; j<instruccionesRelacionales.size(); j++){
					int instruccionRelacional = instruccionesRelacionales.get(j);
					// The position is an index into the full instruction list, labels and line
					// nodes included. It is used as both start and end of the Replace.
					AbstractInsnNode originalInstruction = mn.instructions.get(instruccionRelacional);
					Vector<JumpInsnNode> mutants = getMutants ((JumpInsnNode) originalInstruction);
					String msg1 = getNombre ((JumpInsnNode) originalInstruction);
					int contLocal = 0;
					for (JumpInsnNode mutant:mutants){
						int idm = mutationsTable.getNextId();
						CodeMutant cm = new CodeMutant(idm);

						ParOfCode parcode = new ParOfCode();
						parcode.addIns(mutant);
						cm.setCode(parcode);
						
						Mutation m = new Mutation(bcn.cn.name, mn.name+""+mn.desc, instruccionRelacional,instruccionRelacional,KingOfMutation.Replace);
						m.addMutant(cm);
						mutationsTable.addMutation(m);
						
						String msg = msg1+" ==> "+getNombre (mutant);
						// Incremented before use, so the per-jump number starts at 1.
						contLocal ++;					
						contador ++;
											
						String versionDetails = getVersionDetails(contador-1, contLocal, idm, this.getPrefijo(),
								bcn.cn, mn, " ROR on "+instruccionRelacional+": "+msg, instruccionRelacional, instruccionRelacional,
								KingOfMutation.Replace);
						testSession.save(versionDetails, 2);
					}
				}
			}
		}
		log("Finished ROR");
	}

	/***************************************************************************
	 *                   FUNCIONES PROPIAS PARA MUTACIÓN								  *
	 ***************************************************************************/
	
	/**
	 * Return the name of a relational operator
	 * @param instruction Instruction to calculate the name
	 * @return The name of the operator
	 */
	private String getNombre (JumpInsnNode instruction){
		int code = instruction.getOpcode();
		switch (code){
			case IFLT:
				return "<0";
			case IFGE:
				return ">=0";
			case IFGT:
				return ">0";
			case IFLE:
				return "<=0";
			case IF_ICMPEQ:
				return "== (numbers)";
			case IF_ICMPNE:
				return "!= (numbers)";
			case IF_ICMPLT:
				return "< (numbers)";
			case IF_ICMPGE:
				return ">= (numbers)";
			case IF_ICMPGT:
				return "> (numbers)";
			case IF_ICMPLE:
				return "<= (numbers)";
			case IF_ACMPEQ:
				return "== (objects)";
			case IF_ACMPNE:
				return "!= (objects)";
			case IFEQ:
				return "==0";
			case IFNE:
				return "!=0";
			case IFNULL:
				return "==null (objects)";				
			case IFNONNULL:
				return "!=null (objects)";	
		}
		return "???";
	}
	
	/**
	 * Change the operand of a relational to produce a mutant
	 * @param jumpInstruction Jump instruction to mutate his operation
	 * @return A vector with the possible versions
	 */
	private Vector<JumpInsnNode> getMutants(JumpInsnNode jumpInstruction){
		// Operators are swapped only inside their own group, which keeps the operand stack types
		// the same. A zero comparison or an int comparison gives 5 mutants. An object comparison
		// or a null test gives 1.
		int [] cero = new int [] {IFEQ, IFNE, IFLT, IFGE, IFGT, IFLE};
		int [] numeros = new int [] {IF_ICMPEQ, IF_ICMPNE, IF_ICMPLT, IF_ICMPGE, IF_ICMPGT, IF_ICMPLE};
		int [] objetos = new int [] {IF_ACMPEQ, IF_ACMPNE};
		int [] nulos = new int [] {IFNULL, IFNONNULL};
		Vector<JumpInsnNode> result = new Vector<JumpInsnNode>();
		result = getMutants(cero, jumpInstruction);
		// The groups share no opcode, so at most one group matches. An unknown opcode gives an
		// empty vector.
		if (result.size()>0) return result;
		result = getMutants(numeros, jumpInstruction);
		if (result.size()>0) return result;
		result = getMutants(objetos, jumpInstruction);
		if (result.size()>0) return result;
		result = getMutants(nulos, jumpInstruction);
		if (result.size()>0) return result;
		return new Vector<JumpInsnNode>();
	}
	
	/**
	 * Get the mutants from a list
	 * @param lista List used to mutate 
	 * @param jumpInstruction Jump instruction to mutate his operation
	 * @return A vector with the possible versions
	 */
	private Vector <JumpInsnNode> getMutants(int [] lista, JumpInsnNode jumpInstruction){
		Vector<JumpInsnNode> result = new Vector<JumpInsnNode>();
		// Has length-1 places because the original opcode is left out. It is filled only when the
		// opcode is found in the list.
		int[] selected = new int[lista.length-1];
		boolean encontrado = false;
		for (int i=0; i<lista.length; i++){
			if (jumpInstruction.getOpcode() == lista[i]){
				encontrado = true;
				int contador = 0;
				for (int j=0; j<lista.length; j++){
					if (jumpInstruction.getOpcode() != lista[j])
						selected[contador++] = lista[j];
				}
			}
		}
		LabelNode label = jumpInstruction.label;
		if (encontrado){
			for (int i=0; i<selected.length; i++){
				// Each mutant keeps the original jump target. The LabelNode is shared, not copied.
				result.add(new JumpInsnNode(selected[i], label));
			}
			return result;
		}else
			return result;
	}
	
	/**
	 * Return the positions where the relational instructions apears in a method
	 * @param mn MethodNode to calculate the positions
	 * @return A vector with the positions of the relational instructions inside a method's instructions
	 */
	protected Vector<Integer> getPosicionesDeInstrucciones(MethodNode mn){
		Vector<Integer> result = new Vector<Integer>();
		InsnList ii = mn.instructions;
		for (int j=0; j<ii.size(); j++){
			AbstractInsnNode i = ii.get(j);
			if (i instanceof JumpInsnNode){
				JumpInsnNode vin = (JumpInsnNode)i;
				if (isAnIF(vin.getOpcode())){
					result.add(j);
				}
			}
		}
		return result;
	}
	
	/**
	 * Return true only if the operand code is ro operator number
	 * @param code Operand code
	 * @return true only if the operand code is ro operator number
	 */
	private boolean isAnIF(int code){
		// IFEQ through IF_ACMPNE are the consecutive conditional-jump opcodes. GOTO and JSR come
		// right after and are excluded. IFNULL and IFNONNULL lie outside that range, so they are
		// checked one by one.
		if (code>=Opcodes.IFEQ && code<=Opcodes.IF_ACMPNE || code == Opcodes.IFNULL || code == Opcodes.IFNONNULL)
			return true;
		return false;
	}


}
