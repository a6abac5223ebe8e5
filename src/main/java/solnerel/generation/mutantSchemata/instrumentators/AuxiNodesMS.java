package solnerel.generation.mutantSchemata.instrumentators;

import solnerel.common.AuxiNodesStrongMutation;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.mutantSchemata.stoperInstrumentator.StopExecution;

import java.util.Iterator;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Class which contains auxiliary methods for mutant schemata instrumentation.
 */
public class AuxiNodesMS {

	/**
	 * Checks if a method is not mutable. A method is considered not mutable if it
	 * is abstract, has no local variable information or is a static
	 * initializer block.
	 * 
	 * @param mn
	 *            Method being checked
	 * @return true if the method is considered not mutable
	 */
	public static boolean isNoMutable(MethodNode mn) {
		// Methods without local variable information, static initializers and abstract methods are
		// never instrumented.
		boolean retorno = mn.localVariables == null || mn.name.equals("<clinit>");
		boolean abstracto = (mn.access & Opcodes.ACC_ABSTRACT) != 0;
		if (retorno || abstracto)
			return true;
		else
			return false;
	}
	
	/**
	 * Checks if a method is static.
	 * 
	 * @param mn
	 *            Method being checked
	 * @return true if the method is static
	 */
	public static boolean isStatic(MethodNode mn) {
		boolean result = (mn.access & Opcodes.ACC_STATIC) != 0;
		return result;
	}
	
	/**
	 * Checks if a method is a constructor.
	 * 
	 * @param mn
	 *            Method being checked
	 * @return true if the method is a constructor
	 */
	public static boolean isConstructor(MethodNode mn) {
		return mn.name.equals("<init>");
	}
	
	/**
	 * Adds instructions in order to store the amount of branches that a test case
	 * suite traverses.
	 * 
	 * @param mn
	 *            Method to be instrumented
	 */
	public static void insertLogCostCounters(MethodNode mn) {
		// We will create the new list of bytecode instructions
		InsnList aisCopia = new InsnList();
		InsnList ais = mn.instructions;	
		int n_labels = 0;
		for (int i = 0; i < ais.size(); i++) {
			AbstractInsnNode ai = ais.get(i);
			// getType classifies nodes, so labels, frames and line numbers are never counted.
			int ic = ai.getType();
			// Count the jump instructions of the method
			if (ic == AbstractInsnNode.JUMP_INSN) {
				n_labels++;
			}
		}
		int n_labels2=0;
		for (int i = 0; i < ais.size(); i++) {
			AbstractInsnNode ai = ais.get(i);
			int ic = ai.getType();
			// After every jump instruction except the last one we increment
			// the counter of costs
			aisCopia.add(ai);
			// A call follows every jump except the last: 3 jumps give 2 calls, and 0 or 1 jumps
			// give none. After a conditional jump the call runs only on the fall-through path.
			if (ic == AbstractInsnNode.JUMP_INSN ) {
				n_labels2++;
				if (n_labels2 < n_labels){
				MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC,
						"solnerel/common/Log", "incrementCost", "()V");
				aisCopia.add(min);
				}
			}
		}
		// We set the new list to the current method
		mn.instructions = aisCopia;
	}

	/**
	 * Returns the signature of a method: its name followed by its descriptor
	 * 
	 * @param mn Method
	 * @return method_name followed by the method descriptor
	 */
	public static String getSignature(MethodNode mn) {
		return mn.name + mn.desc;
	}
	
	/**
	 * Deletes the bytecode instructions stored between the current limits of a instrumentation area.
	 * 
	 * @param mn Method
	 * @param idsMut Mutant identifiers
	 * @return the given method without the instrumentation
	 */
	public static MethodNode removeInstrumentation(MethodNode mn, Vector<Integer> idsMut) {
		if (!AuxiNodesMS.isNoMutable(mn)) {
			AbstractInsnNode aux;
			if (mn.tryCatchBlocks.size() > 0) {
				// The last try-catch block is taken as the catch-all handler. Every node after its
				// handler label is removed; the label itself stays.
				TryCatchBlockNode trybloque = (TryCatchBlockNode) mn.tryCatchBlocks.get(mn.tryCatchBlocks.size()-1);
				mn.tryCatchBlocks.remove(mn.tryCatchBlocks.size()-1);
				aux =trybloque.handler.getNext();
				while (aux != null) {
					// remove() unlinks the node, so the next one is taken first
					AbstractInsnNode next = aux.getNext();
					mn.instructions.remove(aux);
					aux = next;
				}
			}
			Vector<AbstractInsnNode> originalInstructions = new Vector<AbstractInsnNode>();
			for (int i = 0; i < mn.instructions.size(); i++) {
				AbstractInsnNode ins = mn.instructions.get(i);
				if (ins instanceof TypeInsnNode && ((TypeInsnNode)ins).getOpcode()==Opcodes.INSTANCEOF &&
						((TypeInsnNode)ins).desc.equals(StopExecution.class.getName().replace(".", "/"))){ // pricipio de una area de instrumentacion
					// The four removals after auxSt drop the node before INSTANCEOF, the
					// INSTANCEOF and the two nodes after it. Setting i to auxSt makes i++ resume
					// at the node that now follows it.
					AbstractInsnNode auxSt=ins.getPrevious().getPrevious();
					for(int j=0; j<4; j++)
						mn.instructions.remove(auxSt.getNext());
					i=mn.instructions.indexOf(auxSt);
				}
				else if (ins instanceof MethodInsnNode && ((MethodInsnNode)ins).getOpcode()==Opcodes.INVOKESTATIC && 
						((MethodInsnNode)ins).owner.equals("solnerel/common/Log") && ((MethodInsnNode)ins).name.equals("isThisMutant") &&
						((MethodInsnNode)ins).desc.equals("(I)Z")){
					JumpInsnNode j = (JumpInsnNode)ins.getNext();
					// A GOTO just before the jump target marks the two-branch form: LDC id,
					// isThisMutant, jump, first branch, GOTO, label, second branch.
					if (j.label.getPrevious().getOpcode()==Opcodes.GOTO) {
						LdcInsnNode idmtins = (LdcInsnNode)ins.getPrevious();
						int idm = Integer.parseInt(idmtins.cst.toString());
						// For a selected id, the four nodes from the LDC on and the GOTO are
						// removed, and the first branch stays. The node just before the GOTO's
						// target is collected for removal after the scan.
						if (idsMut.contains(idm)) {
							JumpInsnNode gotoIns = (JumpInsnNode) j.label.getPrevious();
							if (!originalInstructions.contains(gotoIns.label.getPrevious())) 
								originalInstructions.add(gotoIns.label.getPrevious());
							AbstractInsnNode finLabel = j.label;
							AbstractInsnNode primera = idmtins.getPrevious();
							for (int k=0; k<4; k++)
								mn.instructions.remove(primera.getNext());
							mn.instructions.remove(finLabel.getPrevious());
							i=mn.instructions.indexOf(primera);
							continue;
						}
						else {
							// For any other id, everything from the LDC up to the jump target is
							// removed; the label stays.
							AbstractInsnNode finLabel = j.label;
							AbstractInsnNode primera = idmtins.getPrevious();
							aux=primera.getNext();
							while (aux != finLabel) {
								mn.instructions.remove(aux);
								aux=primera.getNext();
							}
							i=mn.instructions.indexOf(primera);
						}
					}
					else {
						LdcInsnNode idmtins = (LdcInsnNode)ins.getPrevious();
						int idm = Integer.parseInt(idmtins.cst.toString());
						if (idsMut.contains(idm)) {
							AbstractInsnNode primera = idmtins.getPrevious();
							for (int k=0; k<4; k++)
								mn.instructions.remove(primera.getNext());
							i=mn.instructions.indexOf(primera);
							continue;
						}
						else {
							AbstractInsnNode finLabel = j.label;
							AbstractInsnNode primera = idmtins.getPrevious();
							aux=primera.getNext();
							while (aux != finLabel) {
								mn.instructions.remove(aux);
								aux=primera.getNext();
							}
							i=mn.instructions.indexOf(primera);
						}
					}
				}
				else if (ins instanceof FieldInsnNode && ((FieldInsnNode)ins).owner.equals("solnerel/common/Log")&& 
						((FieldInsnNode)ins).name.equals("mutkind") && ((FieldInsnNode)ins).desc.equals("I")) {
					// A read of Log.mutkind must be directly followed by a LOOKUPSWITCH, or the
					// cast fails. Everything from the read up to the default label is removed.
					LookupSwitchInsnNode swi = (LookupSwitchInsnNode)ins.getNext();
					AbstractInsnNode fin = swi.dflt;
					AbstractInsnNode primera = ins.getPrevious();
					AbstractInsnNode auxR = primera.getNext();
					while (auxR != fin) {
						mn.instructions.remove(auxR);
						auxR = primera.getNext();
					}
					i=mn.instructions.indexOf(primera);
				}
			}
			
			// These removals wait until the scan ends, and each node is removed once because
			// duplicates are skipped when collected.
			for (AbstractInsnNode abs : originalInstructions) {
				mn.instructions.remove(abs);
			}
			return mn;
		}
		return mn;
	}

	/**
	 * Adds log instrumentation to every method of a class.
	 * 
	 * @param cn Class
	 * @param control Controller (not used)
	 * @return the original class but instrumented with method test
	 */
	public static ClassNode addLogTests(ClassNode cn, ControlSolnerel control) {
		Iterator<MethodNode> it = cn.methods.iterator();
		MethodNode mn;
		while (it.hasNext()) {
			mn = it.next();
			mn = AuxiNodesStrongMutation.getMethodWithLogInstrumentation(mn);
		}
		return cn;
	}
}
