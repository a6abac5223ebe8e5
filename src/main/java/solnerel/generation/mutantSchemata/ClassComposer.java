/*
 * Rewrites an ASM ClassNode in place into a mutant schema. Each mutation, instrumentation and
 * stop-execution point is spliced into the original method bodies, guarded by runtime calls to
 * solnerel/common/Log, so the active mutant is chosen when the class runs. For each method,
 * compose first records the original instructions by index in insPos. It then applies insertion
 * mutations, replacement mutations, instrumentations, a whole-method catch handler and
 * stop-execution checks, and every table position refers to that original numbering. Afterwards it
 * appends the extra methods from the method table and makes the class public. Each private builder
 * returns a new InsnList, and the stop-execution sequence is reused inside the catch handler.
 */
package solnerel.generation.mutantSchemata;

import solnerel.generation.mutantSchemata.byteCodeModification.CodeInstrumentation;
import solnerel.generation.mutantSchemata.byteCodeModification.CodeMutant;
import solnerel.generation.mutantSchemata.byteCodeModification.Instrumentation;
import solnerel.generation.mutantSchemata.byteCodeModification.InstrumentationTable;
import solnerel.generation.mutantSchemata.byteCodeModification.MethodTable;
import solnerel.generation.mutantSchemata.byteCodeModification.Mutation;
import solnerel.generation.mutantSchemata.byteCodeModification.MutationsTable;
import solnerel.generation.mutantSchemata.byteCodeModification.StopExecutionsTable;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.generation.mutantSchemata.mutationOperators.LCRInsnNode;
import solnerel.generation.mutantSchemata.stoperInstrumentator.StopExecution;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * This class generates a mutant class composition that joins original code along with the mutated code. 
 */
public class ClassComposer {
	/**
	 * Maps each original instruction index of the method being composed to its node; it is rebuilt
	 * for every method. getInstruccionesMutReplacement also reads it to resolve LCR jump targets.
	 */
	private Hashtable<Integer, AbstractInsnNode> insPos;

	/**
	 * Creates the mutant class by composing the original class with the stored mutations. 
	 * @param cn original class node.
	 * @param mt mutation table.
	 * @param it instrumentation table.
	 * @param met method table.
	 * @param set stop execution table.
	 * @param insertCosts insert the cost counter if true. 
	 */
	public void compose(
			ClassNode cn, 
			MutationsTable mt, 
			InstrumentationTable it, 
			MethodTable met,
			StopExecutionsTable set, 
			boolean insertCosts){
		
		for (int i = 0; i < cn.methods.size(); i++) {
			
			MethodNode mn = (MethodNode) cn.methods.get(i);
			// This snapshot is taken before any change. Later insertions shift the list's own
			// indexes, but the recorded node references stay the same, so stored positions still
			// find the original instructions.
			this.insPos = new Hashtable<Integer, AbstractInsnNode>();
			for (int j = 0; j < mn.instructions.size(); j++) {
				this.insPos.put(j, mn.instructions.get(j));
			}

			// Insert mutation inserts
			Hashtable<String, Mutation> inserciones = mt.getInsertMutations(cn.name, mn.name + mn.desc);
			Mutation m;
			int ini;
			InsnList list;
			AbstractInsnNode ori;
			if (inserciones != null) {
				for (Enumeration<Mutation> e = inserciones.elements(); e.hasMoreElements();) {
					m = e.nextElement();
					ini = m.getFirst();
					m.getLast();
					// Each insertion block goes right after the original instruction at
					// getFirst().
					list = getInstruccionesMutInsercion(m.getMutants());
					ori = this.insPos.get(ini);
					mn.instructions.insert(ori, list);
				}
			}

			// Insert mutations with replacements
			Hashtable reemplazos = mt.getReplacementMutations(cn.name, mn.name + mn.desc);
			if (reemplazos != null) {
				for (Enumeration e = reemplazos.elements(); e.hasMoreElements();) {
					m = (Mutation) e.nextElement();
					ini = m.getFirst();
					ori = this.insPos.get(ini);
					// ori is unlinked first because getInstruccionesMutReplacement appends that
					// same node after the mutant branches. preOri marks where the whole block is
					// put back.
					AbstractInsnNode preOri = ori.getPrevious();
					mn.instructions.remove(ori);
					list = getInstruccionesMutReplacement(m.getMutants(), ori);
					mn.instructions.insert(preOri, list);
				}
			}

			// Insert instrumentations
			Hashtable inst = it.getInstrumentations(cn.name, mn.name + mn.desc);
			if (inst != null) {
				for (Enumeration e = inst.elements(); e.hasMoreElements();) {
					Instrumentation instru = (Instrumentation) e.nextElement();
					int fin = instru.getLast();
					// The instrumentation goes before the original instruction at getLast(), that
					// is, right after its predecessor.
					AbstractInsnNode insFin = this.insPos.get(fin);
					list = getInstruccionesInstrumentacion(instru.getInstrumentations());
					// getLast() may be the end of the method, where no instruction stands.
					if (insFin == null)
						mn.instructions.add(list);
					else
						mn.instructions.insert(insFin.getPrevious(), list);
				}
			}

			// Insert instrumentations Try-Catch exception cases
			Hashtable instTry = it.getInstrumentationsTry(cn.name, mn.name + mn.desc);
			if (instTry != null) {
				// l1 at the very start and l3 at the very end bound a try block over the whole
				// method. l3 is also the handler, and a null type catches every Throwable.
				LabelNode l1 = new LabelNode();
				LabelNode l3 = new LabelNode();

				TryCatchBlockNode tryNode = new TryCatchBlockNode(l1, l3, l3, null);
				mn.tryCatchBlocks.add(tryNode);
				mn.instructions.insert(l1);
				mn.instructions.add(l3);

				// Only the first entry of the try table is used, and its handler code is appended
				// right after l3.
				Instrumentation itstru = (Instrumentation) instTry.values().iterator().next();
				list = getInstruccionesTry(itstru.getInstrumentations());

				mn.instructions.add(list);
			}

			// Insert instrumentations for exception capturing code
			Vector pos = set.getInstrumentations(cn.name, mn.name + mn.desc);
			if (pos != null) {
				for (Object element : pos) {
					int p = (Integer) element;
					// Each check goes right after the original instruction at the stored index and
					// rethrows a StopExecution found on top of the stack.
					list = getInstrucccionesStopExecution();
					ori = this.insPos.get(p);
					mn.instructions.insert(ori, list);
				}
			}
			
			// Insert counters for cost function
			if(insertCosts){
				AuxiNodesMS.insertLogCostCounters(mn);			
			}

			// Fixed headroom for the locals and operand stack of the injected code; it is added to
			// the existing values rather than computed.
			mn.maxLocals += 15;
			mn.maxStack += 15;
		}

		// Extra methods are added after the loop, so the loop does not rewrite them.
		Hashtable metodos = met.getMethods(cn.name);
		if (metodos != null) {
			for (Enumeration e = metodos.elements(); e.hasMoreElements();) {
				MethodNode mn = (MethodNode) e.nextElement();
				cn.methods.add(mn);
			}
		}
		
		// Makes the class public; its other flags (interface, abstract, enum...) stay.
		cn.access |= Opcodes.ACC_PUBLIC;
	}

	/**
	 * Generates the InsnList of an insertion mutation type.
	 * @param muts Represents a list of mutants.
	 * @return InsnList type.
	 */
	private InsnList getInstruccionesMutInsercion(Vector<CodeMutant> muts) {

		// For each mutant this emits: push its id, call Log.isThisMutant, IFEQ past the block,
		// call Log.activate, the mutant code, then the skip label. For example, ids 4 and 7 give
		// two guarded blocks in a row, each running only when isThisMutant returns true for its
		// id.
		InsnList inss = new InsnList();
		for (int i = 0; i < muts.size(); i++) {
			CodeMutant cm = (CodeMutant) muts.get(i);

			AbstractInsnNode ponerMut = new LdcInsnNode(cm.getId());
			inss.add(ponerMut);

			AbstractInsnNode losism = new MethodInsnNode(Opcodes.INVOKESTATIC, 
					"solnerel/common/Log", 
					"isThisMutant",
					"(I)Z");
			inss.add(losism);
			
			LabelNode salto = new LabelNode();
			JumpInsnNode jump = new JumpInsnNode(Opcodes.IFEQ, salto);
			inss.add(jump);

			AbstractInsnNode logActivator = new MethodInsnNode(
					Opcodes.INVOKESTATIC,
					"solnerel/common/Log", 
					"activate",
					"()V");
			inss.add(logActivator);

			// Adding an InsnList moves its nodes into inss and empties the mutant's own list.
			inss.add(cm.getCode().getInstructions());
			
			inss.add(salto);

		}
		return inss;

	}

	/**
	 * Generates the InsnList of a replacement mutation type.
	 * @param muts Represents a list of mutants.
	 * @param ori replacement instruction.
	 * @return InsnList type.
	 */
	private InsnList getInstruccionesMutReplacement(Vector<CodeMutant> muts, AbstractInsnNode ori) {
		// Layout of the block: one guarded branch per mutant that runs its code and then jumps to
		// fin. If no guard matches, control falls through to the original instruction ori and then
		// reaches fin.
		InsnList inss = new InsnList();
		LabelNode fin = new LabelNode();
		for (int i = 0; i < muts.size(); i++) {
			CodeMutant cm = (CodeMutant) muts.get(i);

			// An LCR node holds only a position. When it is not an assignment, it is swapped for a
			// real JumpInsnNode aimed at the original node at lavelPositionInCode, and that node
			// must be a LabelNode.
			if (cm.getCode().getInstructions().size() == 1
					&& cm.getCode().getInstructions().getFirst() instanceof LCRInsnNode) {

				LCRInsnNode jumpMut = (LCRInsnNode) cm.getCode().getInstructions().getFirst();
				if (!jumpMut.asignacion) {
					LabelNode lbori = (LabelNode) this.insPos.get(jumpMut.lavelPositionInCode);
					JumpInsnNode aux = new JumpInsnNode(jumpMut.getOpcode(), lbori);
					cm.getCode().getInstructions().remove(jumpMut);
					cm.getCode().getInstructions().add(aux);

				}
			} else if (cm.getCode().getInstructions().size() == 1
					&& cm.getCode().getInstructions().getFirst() instanceof JumpInsnNode) {

				// A lone mutated jump takes the original jump's label, so in this case ori must
				// itself be a JumpInsnNode.
				LabelNode lbori = ((JumpInsnNode) ori).label;

				JumpInsnNode jumpMut = (JumpInsnNode) cm.getCode().getInstructions().getFirst();
				repareRORInstrucitons(lbori, jumpMut);
			}

			AbstractInsnNode ponerMut = new LdcInsnNode(cm.getId());
			inss.add(ponerMut);

			AbstractInsnNode losism = new MethodInsnNode(Opcodes.INVOKESTATIC,
					"solnerel/common/Log",
					"isThisMutant", 
					"(I)Z");
			inss.add(losism);

			LabelNode salto = new LabelNode();
			JumpInsnNode jump = new JumpInsnNode(Opcodes.IFEQ, salto);
			inss.add(jump);

			AbstractInsnNode logActivator = new MethodInsnNode(Opcodes.INVOKESTATIC,
					"solnerel/common/Log", 
					"activate",
					"()V");
			inss.add(logActivator);
			inss.add(cm.getCode().getInstructions());
			AbstractInsnNode go_to = new JumpInsnNode(Opcodes.GOTO, fin);
			inss.add(go_to);

			inss.add(salto);

		}

		inss.add(ori);
		inss.add(fin);

		return inss;
	}

	/**
	 * Redirects a mutated jump instruction to the label of the original jump.
	 * @param lb label of the original jump.
	 * @param mutInstructons mutated jump instruction.
	 */
	private void repareRORInstrucitons(LabelNode lb, JumpInsnNode mutInstructons) {
		mutInstructons.label = lb;
	}

	/**
	 * Generates the InsnList of an instrumentation mutation type.
	 * @param its Represents a list of instrumentation codes.
	 * @return InsnList type.
	 */
	private InsnList getInstruccionesInstrumentacion(Vector<CodeInstrumentation> its) {
		// Builds a lookupswitch on Log.mutkind. Each entry with a non-zero kind adds cases 1 and 2
		// pointing at its block, each kind-zero entry adds case 0, and the default is finlavel.
		InsnList inss = new InsnList();

		FieldInsnNode getMut = new FieldInsnNode(Opcodes.GETSTATIC,
				"solnerel/common/Log",
				"mutkind", 
				"I");
		inss.add(getMut);

		LabelNode finlavel = new LabelNode();
		Vector<LabelNode> lavels = new Vector<LabelNode>();
		Vector<Integer> idsM = new Vector<Integer>();

		for (int i = 0; i < its.size(); i++) {
			CodeInstrumentation ci = (CodeInstrumentation) its.get(i);

			// A non-zero-kind block runs its code only if Log.isThisMutantIns is true for one of
			// ci.getIdMs(). Each id is tested in turn, and the first hit jumps to hacerLog; if
			// none hits, control jumps to finlavel.
			if (ci.getMutationKind() != 0) {
				
				LabelNode ln = new LabelNode();
				LabelNode ln2 = new LabelNode();
				
				lavels.add(ln);
				idsM.add(1);
				lavels.add(ln2);
				idsM.add(2);

				inss.add(ln);
				inss.add(ln2);

				LabelNode hacerLog = new LabelNode();
				for (Integer integer : ci.getIdMs()) {
					int mid = (Integer) integer;
					AbstractInsnNode ponerMut = new LdcInsnNode(mid);
					inss.add(ponerMut);

					AbstractInsnNode losism = new MethodInsnNode(
							Opcodes.INVOKESTATIC,
							"solnerel/common/Log", 
							"isThisMutantIns",
							"(I)Z");
					inss.add(losism);

					JumpInsnNode jump = new JumpInsnNode(Opcodes.IFNE, hacerLog);
					inss.add(jump);
					
				}
				
				JumpInsnNode noes = new JumpInsnNode(Opcodes.GOTO, finlavel);
				inss.add(noes);
				
				inss.add(hacerLog);
				
				inss.add(ci.getCode().getInstructions());
				// The last entry needs no GOTO because finlavel follows it directly.
				if (i + 1 < its.size()) {
					JumpInsnNode go_to = new JumpInsnNode(Opcodes.GOTO, finlavel);
					inss.add(go_to);
				}

			} else {

				LabelNode ln = new LabelNode();
				lavels.add(ln);
				idsM.add(0);
				inss.add(ln);
				inss.add(ci.getCode().getInstructions());
				if (i + 1 < its.size()) {
					JumpInsnNode go_to = new JumpInsnNode(Opcodes.GOTO, finlavel);
					inss.add(go_to);
				}

			}
		}

		inss.add(finlavel);

		// keys[k] and lavelsCases[k] pair by index. For example, a kind-0 entry followed by a
		// kind-3 entry gives keys {0, 1, 2} with labels {ln, ln, ln2} from the matching entries.
		LabelNode[] lavelsCases = new LabelNode[lavels.size()];
		for (int i = 0; i < lavels.size(); i++) {
			lavelsCases[i] = (LabelNode) lavels.get(i);
		}
		int[] keys = new int[idsM.size()];
		for (int i = 0; i < idsM.size(); i++) {
			keys[i] = ((Integer) idsM.get(i)).intValue();
		}
		LookupSwitchInsnNode switchIns = new LookupSwitchInsnNode(finlavel, keys, lavelsCases);
		// The switch is placed right after the GETSTATIC, so it consumes the mutkind value just
		// pushed.
		inss.insert(getMut, switchIns);

		return inss;
	}

	/**
	 * Generates the InsnList of an instrumentation when there is an exception.
	 * @param its Represents a list of instrumentation codes.
	 * @return InsnList type.
	 */
	private InsnList getInstruccionesTry(Vector<CodeInstrumentation> its) {
		// Handler body that runs with the caught Throwable on the stack: it first rethrows a
		// StopExecution, then dispatches instrumentation on mutkind in the same way as
		// getInstruccionesInstrumentacion, and finally throws with ATHROW.
		InsnList inss = new InsnList();

		inss.add(getInstrucccionesStopExecution());
		
		FieldInsnNode getMut = new FieldInsnNode(
				Opcodes.GETSTATIC,
				"solnerel/common/Log",
				"mutkind",
				"I");
		inss.add(getMut);
		
		LabelNode finlavel = new LabelNode();
		Vector<LabelNode> lavels = new Vector<LabelNode>();
		Vector<Integer> idsM = new Vector<Integer>();
		
		for (int i = 0; i < its.size(); i++) {
			
			CodeInstrumentation ci = (CodeInstrumentation) its.get(i);
			
			if (ci.getMutationKind() != 0) {
				
				LabelNode ln = new LabelNode();
				LabelNode ln2 = new LabelNode();
				lavels.add(ln);
				idsM.add(1);
				lavels.add(ln2);
				idsM.add(2);
				
				inss.add(ln);
				inss.add(ln2);
				
				LabelNode hacerLog = new LabelNode();
				for (Integer integer : ci.getIdMs()) {
					int mid = (Integer) integer;
					AbstractInsnNode ponerMut = new LdcInsnNode(mid);
					inss.add(ponerMut);
					
					AbstractInsnNode losism = new MethodInsnNode(Opcodes.INVOKESTATIC,
							"solnerel/common/Log", 
							"isThisMutantIns",
							"(I)Z");
					inss.add(losism);

					JumpInsnNode jump = new JumpInsnNode(Opcodes.IFNE, hacerLog);
					inss.add(jump);
				}
				
				JumpInsnNode noes = new JumpInsnNode(Opcodes.GOTO, finlavel);
				inss.add(noes);
				
				inss.add(hacerLog);
				
				inss.add(ci.getCode().getInstructions());
				if (i + 1 < its.size()) {
					JumpInsnNode go_to = new JumpInsnNode(Opcodes.GOTO, finlavel);
					inss.add(go_to);
				}
				
			} else {
				
				LabelNode ln = new LabelNode();
				lavels.add(ln);
				idsM.add(0);
				inss.add(ln);
				inss.add(ci.getCode().getInstructions());
				if (i + 1 < its.size()) {
					JumpInsnNode go_to = new JumpInsnNode(Opcodes.GOTO, finlavel);
					inss.add(go_to);
				}
			}
		}
		inss.add(finlavel);
		
		LabelNode[] lavelsCases = new LabelNode[lavels.size()];
		for (int i = 0; i < lavels.size(); i++) {
			lavelsCases[i] = (LabelNode) lavels.get(i);
		}
		int[] keys = new int[idsM.size()];
		for (int i = 0; i < idsM.size(); i++) {
			keys[i] = ((Integer) idsM.get(i)).intValue();
		}
		LookupSwitchInsnNode switchIns = new LookupSwitchInsnNode(finlavel, keys, lavelsCases);
		inss.insert(getMut, switchIns);
		
		// The caught value kept by the StopExecution check lies below the switch operand, and this
		// ATHROW throws it.
		InsnNode in = new InsnNode(Opcodes.ATHROW);
		inss.add(in);

		return inss;
	}
	
	
	/**
	 * Generates the instructions that rethrow the value on top of the stack
	 * when it is a StopExecution.
	 * @return InsnList type.
	 */
	public InsnList getInstrucccionesStopExecution() {
		InsnList parcode = new InsnList();
		// DUP keeps the original value: INSTANCEOF consumes the copy. A StopExecution is thrown;
		// otherwise IFEQ jumps to lb and the value stays on the stack unchanged.
		AbstractInsnNode pop = new InsnNode(Opcodes.DUP);
		parcode.add(pop);
		// INSTANCEOF needs the internal name, with slashes in place of dots.
		AbstractInsnNode instanceofIns = new TypeInsnNode(Opcodes.INSTANCEOF, StopExecution.class.getName().replace(".", "/"));
		parcode.add(instanceofIns);
		LabelNode lb = new LabelNode();
		AbstractInsnNode jump = new JumpInsnNode(Opcodes.IFEQ, lb);
		parcode.add(jump);
		AbstractInsnNode athorw = new InsnNode(Opcodes.ATHROW);
		parcode.add(athorw);
		parcode.add(lb);
		return parcode;
	}

}
