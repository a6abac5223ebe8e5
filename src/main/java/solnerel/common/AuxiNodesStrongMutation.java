/*
 * Instruments test methods' bytecode so that the values of local variables are passed to the Log
 * class while the test runs. This applies only to a method where AuxiNodesMS.isNoMutable is false
 * and whose name starts with "test". A first pass follows every store into a local with a reload
 * of that slot and calls to Log.initVector, Log.addValue and Log.writeState. A second pass inserts
 * the same four instructions where each local variable table entry's scope ends. The MethodNode is
 * changed in place, and any other method is returned untouched.
 */
package solnerel.common;

import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class AuxiNodesStrongMutation {

	/**
	 * Edits mn.instructions in place and returns mn itself, so callers may ignore the result.
	 */
	public static MethodNode getMethodWithLogInstrumentation(MethodNode mn) {
		if (!AuxiNodesMS.isNoMutable(mn) && mn.name.startsWith("test")) {
			// The bound is re-read on each pass because insertions grow the list. The inserted
			// nodes land after ni and are visited later, but they are loads and method calls,
			// never stores, so no store is instrumented twice.
			for (int ni = 0; ni < mn.instructions.size(); ni++) {
				if (mn.instructions.get(ni) instanceof VarInsnNode) {
					VarInsnNode vin = (VarInsnNode) mn.instructions.get(ni);
					if (vin.getOpcode() == Opcodes.ISTORE
							|| vin.getOpcode() == Opcodes.FSTORE
							|| vin.getOpcode() == Opcodes.LSTORE
							|| vin.getOpcode() == Opcodes.DSTORE
							|| vin.getOpcode() == Opcodes.ASTORE) {
						
						// Picks the load opcode that matches the store and the addValue parameter
						// type. ASTORE falls to the last branch and logs through the Object
						// overload; for example, LSTORE gives LLOAD and the descriptor (J)V.
						int loadType;
						String args = "";
						
						if (vin.getOpcode() == Opcodes.ISTORE){
							loadType = Opcodes.ILOAD;
							args = "(I)";
						}else{
							if (vin.getOpcode() == Opcodes.FSTORE) {
								loadType = Opcodes.FLOAD;
								args = "(F)";
							}else{
								if (vin.getOpcode() == Opcodes.LSTORE) {
									loadType = Opcodes.LLOAD;
									args = "(J)";
								}else{
									if (vin.getOpcode() == Opcodes.DSTORE) {
										loadType = Opcodes.DLOAD;
										args = "(D)";
									}else{
										loadType = Opcodes.ALOAD;
										args = "(Ljava/lang/Object;)";
									} 
								} 
							} 
						} 
						
						AbstractInsnNode prev = vin;
						AbstractInsnNode aload = new VarInsnNode(loadType,
								vin.var);

						// Each insert goes right after the node added before it, so the final
						// order is store, load, initVector, addValue, writeState. The loaded value
						// stays on the operand stack across initVector and is consumed by
						// addValue.
						mn.instructions.insert(prev, aload);
						AbstractInsnNode initVectorInsn = new MethodInsnNode(
								Opcodes.INVOKESTATIC, "solnerel/common/Log",
								"initVector", "()V");
						mn.instructions.insert(aload, initVectorInsn);
						AbstractInsnNode addValueInsn = new MethodInsnNode(
								Opcodes.INVOKESTATIC, "solnerel/common/Log",
								"addValue", args + "V");
						mn.instructions.insert(initVectorInsn, addValueInsn);
						AbstractInsnNode writeStateInsn = new MethodInsnNode(
								Opcodes.INVOKESTATIC, "solnerel/common/Log",
								"writeState", "()V");
						mn.instructions.insert(addValueInsn, writeStateInsn);
					}
				}
			}

			for (int i = 0; i < mn.localVariables.size(); i++) {
				LocalVariableNode lv = (LocalVariableNode) mn.localVariables
						.get(i);

				String description = lv.desc;
				int opcode;
				int loadType;
				String args = "";
				if (description.equals("Z") || description.equals("I")
						|| description.equals("S")
						|| description.equals("B")
						|| description.equals("C")) {
					opcode = Opcodes.ISTORE;
					loadType = Opcodes.ILOAD;
					args = "(I)";
				} else {
					if (description.equals("F")) {
						opcode = Opcodes.FSTORE;
						loadType = Opcodes.FLOAD;
						args = "(F)";
					} else {
						if (description.equals("J")) {
							opcode = Opcodes.LSTORE;
							loadType = Opcodes.LLOAD;
							args = "(J)";
						} else {
							if (description.equals("D")) {
								opcode = Opcodes.DSTORE;
								loadType = Opcodes.DLOAD;
								args = "(D)";
							} else {
								opcode = Opcodes.ASTORE;
								loadType = Opcodes.ALOAD;
								args = "(Ljava/lang/Object;)";
							}
						}
					}
				}
				// The log sits just before the end label, or before a final return, throw or goto, so
				// it still executes.
				AbstractInsnNode prev = lv.end.getPrevious();
				
				// log before the return/throw/goto that ends the variable's scope
				int ic = prev.getOpcode();
				// Example: a scope ending in ILOAD 2, IRETURN, L7 gives prev = IRETURN, which
				// steps back to ILOAD 2. The log calls then run after the return value is loaded
				// and before IRETURN.
				if (ic == Opcodes.ARETURN || ic == Opcodes.DRETURN || ic == Opcodes.FRETURN
						|| ic == Opcodes.IRETURN || ic == Opcodes.LRETURN || ic == Opcodes.RETURN
						|| ic == Opcodes.ATHROW || ic == Opcodes.GOTO) {
					prev = prev.getPrevious();
				}
				
				// Reads slot lv.index, so the value logged is whatever that slot holds at this
				// point in the code.
				AbstractInsnNode aload = new VarInsnNode(loadType, lv.index);
				
				
				mn.instructions.insert(prev, aload);
				AbstractInsnNode initVectorInsn = new MethodInsnNode(
						Opcodes.INVOKESTATIC, "solnerel/common/Log",
						"initVector", "()V");
				mn.instructions.insert(aload, initVectorInsn);
				AbstractInsnNode addValueInsn = new MethodInsnNode(
						Opcodes.INVOKESTATIC, "solnerel/common/Log",
						"addValue", args + "V");
				mn.instructions.insert(initVectorInsn, addValueInsn);
				AbstractInsnNode writeStateInsn = new MethodInsnNode(
						Opcodes.INVOKESTATIC, "solnerel/common/Log",
						"writeState", "()V");
				mn.instructions.insert(addValueInsn, writeStateInsn);
			}

		}
		return mn;
	}

}
