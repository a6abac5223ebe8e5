package solnerel.generation.mutantSchemata.instrumentators;

import solnerel.generation.mutantSchemata.byteCodeModification.CodeInstrumentation;
import solnerel.generation.mutantSchemata.byteCodeModification.Instrumentation;
import solnerel.generation.mutantSchemata.byteCodeModification.InstrumentationTable;
import solnerel.generation.mutantSchemata.byteCodeModification.ParOfCode;

import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Class which contains the bytecode instrumentation methods for Flexible Weak Mutation.
 *
 */
public class AuxiNodesFlexibleWeakMutation {
	
	/**
	 * Checks if method is mutable, and in the affirmative case does the weak mutation instrumentation
	 * on it. Furthermore, makes the needed modifications to save method return values and global
	 * variables.
	 * 
	 * @param cn Class which contains the method being instrumented
	 * @param mn Method being instrumented
	 * @param it Current class instrumentation table
	 */
	public static void getMethodWithLogInstrumentation (ClassNode cn, MethodNode mn, InstrumentationTable it) {
		// Static methods have no `this` in slot 0. A constructor's `this` cannot be passed to a
		// method before the superclass constructor has run. So both are left out of the entry log,
		// which loads slot 0 below.
		if (!AuxiNodesMS.isNoMutable(mn) && !AuxiNodesMS.isStatic(mn) && !AuxiNodesMS.isConstructor(mn)) {
			CodeInstrumentation ci = new CodeInstrumentation(AbstractInsnNode.INSN);
			ParOfCode parcode = new ParOfCode();
			InsnList creV = getCrearMyVector();
			parcode.addInsList(creV);
			AbstractInsnNode loadThis = new VarInsnNode(Opcodes.ALOAD, 0);
			parcode.addIns(loadThis);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(Ljava/lang/Object;)V");
			parcode.addIns(addValueCall);
			AbstractInsnNode writeStateCall = new MethodInsnNode(Opcodes.INVOKESTATIC,
					"solnerel/common/Log", "writeState", "()V");
			parcode.addIns(writeStateCall);
			ci.setCode(parcode);
			// The method is keyed by name plus descriptor, so overloads stay apart.
			Instrumentation inst = new Instrumentation(cn.name, mn.name + mn.desc, 0, 1);
			inst.addCodeInstrumentation(ci);
			it.addInstrumentation(inst);
		}
		// This runs for static methods and constructors too; that method applies its own
		// isNoMutable check.
		getMethodWithLogInstrumentationBeforeReturn(cn, mn, it);
	}
	
	/**
	 * Auxiliar method for weak mutation instrumentation. Adds an instruction which
	 * initializes the Log value vector.
	 * 
	 * @return InsnList corresponding to the vector creation
	 */
	private static InsnList getCrearMyVector() {
		InsnList lista = new InsnList();
		// Every log block in this class starts with this call, ahead of all addValue calls.
		AbstractInsnNode initVectorCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
				"initVector", "()V");
		lista.add(initVectorCall);
		return lista;
	}

	/**
	 * Auxiliar method for weak mutation instrumentation. Adds instructions which save the current
	 * method return value.
	 * 
	 * @param ret_ins Opcode of the return instruction
	 * @return InsnList corresponding to the return saving
	 */
	private static InsnList getGuardarRetorno(int ret_ins) {
		InsnList lista = new InsnList();
		// DUP leaves one copy for the return or throw that follows, and addValue consumes the
		// other. ATHROW is handled like ARETURN because the exception is also a reference. RETURN
		// and any other opcode give an empty list.
		if (ret_ins == Opcodes.ARETURN || ret_ins == Opcodes.ATHROW) {
			InsnNode dupIns = new InsnNode(Opcodes.DUP);
			lista.add(dupIns);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(Ljava/lang/Object;)V");
			lista.add(addValueCall);
		}else if (ret_ins == Opcodes.IRETURN) {
			InsnNode dupIns = new InsnNode(Opcodes.DUP);
			lista.add(dupIns);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(I)V");
			lista.add(addValueCall);
		}else if (ret_ins == Opcodes.FRETURN) {
			InsnNode dupIns = new InsnNode(Opcodes.DUP);
			lista.add(dupIns);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(F)V");
			lista.add(addValueCall);
		}else if (ret_ins == Opcodes.DRETURN) {
			// double and long fill two stack slots, so DUP2 is needed; a plain DUP would copy only
			// half of the value.
			InsnNode dupIns = new InsnNode(Opcodes.DUP2);
			lista.add(dupIns);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(D)V");
			lista.add(addValueCall);
		}else if (ret_ins == Opcodes.LRETURN) {
			InsnNode dupIns = new InsnNode(Opcodes.DUP2);
			lista.add(dupIns);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(J)V");
			lista.add(addValueCall);
		}
		return lista;
	}
	
	/**
	 * Auxiliar method for weak mutation instrumentation. Adds instructions which save the current
	 * method arguments.
	 * 
	 * @param mn Method being instrumented
	 * @return InsnList corresponding to the arguments saving 
	 */
	private static InsnList getGuardarArgumentos(MethodNode mn) {
		InsnList lista = new InsnList();
		Vector<String> tipos = new Vector<String>();
		String desc = mn.desc;
		// A descriptor containing "()" has no parameters and leaves the type list empty. Scanning
		// starts at index 1, just past '(', and stops at ')', which no branch consumes.
		if (desc.indexOf("()") == -1) {
			int posActual = 1;
			char cAct;
			do {
				cAct = desc.charAt(posActual);
				if (cAct == 'Z' || cAct == 'C' || cAct == 'B' || cAct == 'S' || 
						cAct == 'I' || cAct == 'F' || cAct == 'J' || cAct == 'D') {
					tipos.add(cAct+"");
					posActual++;
					continue;
				}
				else if (cAct == 'T') {
					int posPyC = desc.indexOf(';', posActual);
					String tipo = desc.substring(posActual, posPyC+1);
					posActual=posPyC+1;
					tipos.add(tipo);
				}
				else if (cAct == 'L') {
					boolean parar=false;
					int posPyC=0;
					int ntris=0;
					// Nesting depth keeps a ';' inside type arguments from ending the type. In
					// "Ljava/util/List<Ljava/lang/String;>;" the first ';' is at depth 1 and is
					// skipped; the second ends the type.
					for (int ps=posActual; !parar; ps++) {
						char nextChar = desc.charAt(ps);
						if (nextChar == ';' && ntris==0) {
							parar=true;
							posPyC=ps;
						}
						else if (nextChar == '<') ntris++;
						else if (nextChar == '>') ntris--;
					}
					String tipo = desc.substring(posActual, posPyC+1);
					posActual=posPyC+1;
					tipos.add(tipo);
					continue;
				}
				else if (cAct == '[') {
					// All leading '[' are skipped to find the element type, but the recorded type
					// keeps the brackets, e.g. "[[I".
					int posActualAux=posActual+1;
					char cActAux = desc.charAt(posActualAux);
					while (cActAux=='[') {
						posActualAux++;
						cActAux=desc.charAt(posActualAux);
					}
					if (cActAux == 'Z' || cActAux == 'C' || cActAux == 'B' || cActAux == 'S' || 
							cActAux == 'I' || cActAux == 'F' || cActAux == 'J' || cActAux == 'D') {
						String tipo =  desc.substring(posActual, posActualAux+1);
						tipos.add(tipo);
						posActual=posActualAux+1;
					}
					else if (cActAux == 'T') {
						int posPyC = desc.indexOf(';', posActual);
						String tipo = desc.substring(posActual, posPyC+1);
						posActual=posPyC+1;
						tipos.add(tipo);
					}
					else if (cActAux == 'L') {
						boolean parar=false;
						int posPyC=0;
						int ntris=0;
						for (int ps=posActualAux; !parar; ps++) {
							char nextChar = desc.charAt(ps);
							if (nextChar == ';' && ntris==0) {
								parar=true;
								posPyC=ps;
							}
							else if (nextChar == '<') ntris++;
							else if (nextChar == '>') ntris--;
						}
						String tipo = desc.substring(posActual, posPyC+1);
						posActual=posPyC+1;
						tipos.add(tipo);
					}
				}
			} while (cAct!=')');
		}
		// Only reference arguments are logged, but every argument advances the slot counter so
		// later ones are found. Example: for an instance method (JLjava/lang/String;)V, the J
		// fills slots 1 and 2, so the String is loaded from slot 3.
		int t =0;
		int registerPos = 0;
		while (t < tipos.size()) {
			String tipo = tipos.get(t);
			if (tipo.startsWith("L") || tipo.startsWith("[") || tipo.startsWith("T")) {
				int varPos = registerPos;
				if (!AuxiNodesMS.isStatic(mn))
					varPos++;
				// The slot is read where the block is inserted, so a parameter reassigned in the
				// body is logged with its latest value.
				VarInsnNode varI = new VarInsnNode(Opcodes.ALOAD, varPos);
				lista.add(varI);
				
				AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
						"addValue", "(Ljava/lang/Object;)V");
				lista.add(addValueCall);
			}
			if (tipo.startsWith("D") || tipo.startsWith("J"))
				registerPos++;
			t++;
			registerPos++;
		}
		return lista;
	}
	/**
	 * Auxiliar method for weak mutation instrumentation. Adds instructions which save the current
	 * method return value, arguments and global variable values. Furthermore, adds an instruction
	 * which saves the current method current state.
	 * 
	 * @param mn Method being instrumented
	 * @param returnOPcode Return instruction opcode
	 * @param posVector Position of variable associated to the Log vector (not used)
	 * @param putGetStaticIns Set of global variables instructions
	 * @return InsnList corresponding to the method return instrumentation
	 */
	private static InsnList getLogBeforeReturnInstruction(MethodNode mn, int returnOPcode, int posVector, 
			Vector<FieldInsnNode> putGetStaticIns) {
		InsnList insPreReturn = new InsnList();
		// Each state records values in this order: return value, reference arguments, written
		// static fields, then `this`, with writeState last. The finally variant keeps the same
		// order.
		insPreReturn.add(getCrearMyVector());
		// After a plain RETURN there is no value on the stack to copy.
		if (!(returnOPcode == Opcodes.RETURN))
			insPreReturn.add(getGuardarRetorno(returnOPcode));
		insPreReturn.add(getGuardarArgumentos(mn));
		for (FieldInsnNode fi : putGetStaticIns) {
			// Only fields the method writes are logged. Their value is read at return time, not at
			// the write.
			if (fi.getOpcode() == Opcodes.PUTSTATIC)
				insPreReturn.add(getLogSetStaticInstruction(fi));
			else if (fi.getOpcode() == Opcodes.GETSTATIC){
				
			}
		}
		if (!AuxiNodesMS.isStatic(mn)) {
			VarInsnNode varInsn = new VarInsnNode(Opcodes.ALOAD, 0);
			insPreReturn.add(varInsn);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(Ljava/lang/Object;)V");
			insPreReturn.add(addValueCall);
		}
		MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
				"writeState", "()V");
		insPreReturn.add(min);
		return insPreReturn;
	}
	
	/**
	 * Auxiliar method for weak mutation instructions. Adds instructions which save the current
	 * variable values and current method state. To be included in a finally block.
	 * 
	 * @param mn Method being instrumented
	 * @param returnOPcode Return instruction opcode
	 * @param posVector Position of variable associated to the Log vector (not used)
	 * @param putGetStaticIns Set of global variables instructions
	 * @return InsnList corresponding to the method return instrumentation
	 */
	private static InsnList getLogBeforeReturnInstructionFynally(MethodNode mn, int returnOPcode, int posVector,
			Vector<FieldInsnNode> putGetStaticIns) {
		InsnList insPreReturn = new InsnList();
		insPreReturn.add(getCrearMyVector());
		if (!(returnOPcode == Opcodes.RETURN))
			insPreReturn.add(getGuardarRetorno(returnOPcode));
		insPreReturn.add(getGuardarArgumentos(mn));
		for (FieldInsnNode fi : putGetStaticIns) {
			if (fi.getOpcode() == Opcodes.PUTSTATIC)
				insPreReturn.add(getLogSetStaticInstruction(fi));
			else if (fi.getOpcode() == Opcodes.GETSTATIC){
				
			}
		}
		// Unlike the return variant, constructors are excluded here. The handler may be reached by
		// an exception raised before the superclass constructor finished, when `this` cannot be
		// passed to a method.
		if (!AuxiNodesMS.isStatic(mn) && !AuxiNodesMS.isConstructor(mn)) {
			VarInsnNode varInsn = new VarInsnNode(Opcodes.ALOAD, 0);
			insPreReturn.add(varInsn);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(Ljava/lang/Object;)V");
			insPreReturn.add(addValueCall);
		}
		MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
				"writeState", "()V");
		insPreReturn.add(min);
		return insPreReturn;
	}
	
	private static InsnList getBloqueFinally(MethodNode mn, Vector<FieldInsnNode> putGetStaticIns) {
		InsnList lista = new InsnList();
		// At handler entry the locals are the same as in the previous frame, with one Throwable on
		// the stack. Passing ATHROW makes the log DUP that Throwable, leaving a copy on the stack.
		FrameNode fn = new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[]{"java/lang/Throwable"});
		lista.add(fn);
		lista.add(getLogBeforeReturnInstructionFynally(mn, Opcodes.ATHROW, mn.maxLocals+1, putGetStaticIns));
		return lista;
	}
	
	private static InsnList getLogSetStaticInstruction(FieldInsnNode fins) {
		InsnList lista = new InsnList();
		// The field is reread here, so the logged value is the one it holds when the block runs.
		FieldInsnNode fin = new FieldInsnNode(Opcodes.GETSTATIC, fins.owner, 
				fins.name, fins.desc);
		lista.add(fin);
		// Every sort a field can have is matched, so the value loaded above is always consumed. A
		// sort without a branch would leave it on the stack.
		Type t = Type.getType(fins.desc);
		if (t.getSort() == Type.BOOLEAN) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(Z)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.BYTE) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(B)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.CHAR) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(C)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.FLOAT) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(F)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.INT) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(I)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.SHORT) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(S)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.OBJECT) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(Ljava/lang/Object;)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.ARRAY) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(Ljava/lang/Object;)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.LONG) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(J)V");
			lista.add(addValueCall);
		}
		else if (t.getSort() == Type.DOUBLE) {
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(D)V");
			lista.add(addValueCall);
		}
		return lista;
	}
	
	private static InsnList getLogGetStaticInstruction(FieldInsnNode fins) {
		InsnList lista = new InsnList();
		Type t = Type.getType(fins.desc);
		// Primitive fields give an empty list.
		if (t.getSort() == Type.ARRAY || t.getSort() == Type.OBJECT) {
			FieldInsnNode fin = new FieldInsnNode(Opcodes.GETSTATIC, fins.owner, 
					fins.name, fins.desc);
			lista.add(fin);
			AbstractInsnNode addValueCall = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log",
					"addValue", "(Ljava/lang/Object;)V");
			lista.add(addValueCall);
		}
		return lista;
	}
	
	/**
	 * Auxiliar method for weak mutation instrumentation. Adds instructions which save the current
	 * method state before every return instruction and in a final exception handler.
	 * 
	 * @param cn Class which contains the method being instrumented
	 * @param mn Method being instrumented
	 * @param it Current class instrumentation table
	 */
	public static void getMethodWithLogInstrumentationBeforeReturn (ClassNode cn, MethodNode mn, InstrumentationTable it) {
		
		if (!AuxiNodesMS.isNoMutable(mn)) {
			Vector<FieldInsnNode> putGetStaticIns = new Vector<FieldInsnNode>();
			Vector<String> varLeidas = new Vector<String>();
			// One node is kept per field, the first write found or else the first access, keyed by
			// descriptor plus name; the owner is not part of the key.
			for (int i = 0; i < mn.instructions.size(); i++) {
				AbstractInsnNode ai = mn.instructions.get(i);
				int ic = ai.getOpcode();
				if (ic == Opcodes.PUTSTATIC || ic == Opcodes.GETSTATIC) {
					String var = ((FieldInsnNode)ai).desc + ((FieldInsnNode)ai).name;
					if (!varLeidas.contains(var)) {
						putGetStaticIns.add((FieldInsnNode)ai);
						varLeidas.add(var);
					}
					else if (ic == Opcodes.PUTSTATIC
							&& putGetStaticIns.get(varLeidas.indexOf(var)).getOpcode() == Opcodes.GETSTATIC) {
						putGetStaticIns.set(varLeidas.indexOf(var), (FieldInsnNode)ai);
					}
				}
			}
			// ATHROW is not matched here; thrown exceptions reach only the handler registered
			// below.
			for (int i = 0; i < mn.instructions.size(); i++) {
				AbstractInsnNode ai = mn.instructions.get(i);
				int ic = ai.getOpcode();
				if (ic == Opcodes.ARETURN || ic == Opcodes.DRETURN || ic == Opcodes.FRETURN ||
						ic == Opcodes.IRETURN || ic == Opcodes.LRETURN || ic == Opcodes.RETURN) {
					CodeInstrumentation ci = new CodeInstrumentation(AbstractInsnNode.INSN);
					ParOfCode parcode = new ParOfCode();
					InsnList insPreReturn = getLogBeforeReturnInstruction(mn, ic, mn.maxLocals+1, putGetStaticIns);
					parcode.addInsList(insPreReturn);
					ci.setCode(parcode);
					// Nothing is inserted into mn.instructions here, so index i stays valid across
					// iterations. The range i-1..i places the block just before the return.
					Instrumentation inst = new Instrumentation(cn.name, mn.name + mn.desc, i-1, i);
					inst.addCodeInstrumentation(ci);
					it.addInstrumentation(inst);
				}
			}
			InsnList insFinally = new InsnList();
			insFinally.add(getBloqueFinally(mn, putGetStaticIns));
			CodeInstrumentation ci = new CodeInstrumentation(AbstractInsnNode.INSN);
			ParOfCode parcode = new ParOfCode();
			parcode.addInsList(insFinally);
			ci.setCode(parcode);
			// The catch-all handler is tied to no instruction position and is registered as a try
			// instrumentation.
			Instrumentation inst = new Instrumentation(cn.name, mn.name + mn.desc, -1, -1);
			inst.addCodeInstrumentation(ci);
			it.addInstrumentationTry(inst);
		}
	}
}
