/*
 * Builds a public static no-argument method named initStaticfields_Bacterio_cinit. It first resets
 * every static non-final field of the class to its default value. It then runs the class's static
 * initializer code, which is moved out of <clinit> into the new method. The finished method is
 * handed to the MethodTable under the class name, but only when it holds at least one instruction.
 */
package solnerel.generation.mutantSchemata;

import solnerel.generation.mutantSchemata.byteCodeModification.MethodTable;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;

public class StaticInicializerCreator {

	public static void addStaticCode(ClassNode cn, MethodTable mt) {
		int maxLocals = 0;
		int maxStack = 0;
		boolean hasClinit = false;
		
		MethodNode mn = new MethodNode(Opcodes.ACC_PUBLIC + Opcodes.ACC_STATIC,
				"initStaticfields_Bacterio_cinit", "()V",
				null, new String[0]);

		for (int i=0; i<cn.fields.size(); i++){
			FieldNode fn = (FieldNode) cn.fields.get(i);
			boolean isStatic = (fn.access & Opcodes.ACC_STATIC)!=0;
			boolean isFinal  = (fn.access & Opcodes.ACC_FINAL)!=0;
			// Final statics are skipped, so only static non-final fields get a reset, in the order
			// they appear in cn.fields.
			if (isStatic && !isFinal){
				String description = fn.desc;

			    InsnNode initInsn;

				// Boolean, char, byte, short and int fields all take ICONST_0 because the JVM
				// holds them as int on the operand stack; for example a static int count becomes
				// ICONST_0 followed by PUTSTATIC count.
				if (description.equals("Z") || description.equals("C") || description.equals("B") || description.equals("S") || description.equals("I")){
					  initInsn = new InsnNode(Opcodes.ICONST_0);
					  mn.instructions.add(initInsn);
					  FieldInsnNode putInsn = new FieldInsnNode(Opcodes.PUTSTATIC, cn.name, fn.name, fn.desc);
					  mn.instructions.add(putInsn);
				} else if (description.equals("F")) {
					  initInsn = new InsnNode(Opcodes.FCONST_0);
					  mn.instructions.add(initInsn);
					  FieldInsnNode putInsn = new FieldInsnNode(Opcodes.PUTSTATIC, cn.name, fn.name, fn.desc);
					  mn.instructions.add(putInsn);
				} else if (description.equals("J")) {
					  initInsn = new InsnNode(Opcodes.LCONST_0);
					  mn.instructions.add(initInsn);
					  FieldInsnNode putInsn = new FieldInsnNode(Opcodes.PUTSTATIC, cn.name, fn.name, fn.desc);
					  mn.instructions.add(putInsn);	
				} else if (description.equals("D")) {
					  initInsn = new InsnNode(Opcodes.DCONST_0);
					  mn.instructions.add(initInsn);
					  FieldInsnNode putInsn = new FieldInsnNode(Opcodes.PUTSTATIC, cn.name, fn.name, fn.desc);
					  mn.instructions.add(putInsn);
				} else {
					  initInsn = new InsnNode(Opcodes.ACONST_NULL);
					  mn.instructions.add(initInsn);
					  FieldInsnNode putInsn = new FieldInsnNode(Opcodes.PUTSTATIC, cn.name, fn.name, fn.desc);
					  mn.instructions.add(putInsn);
				}
			}
 		}
		
		for (int i=0; i<cn.methods.size(); i++){
			MethodNode clinit = (MethodNode) cn.methods.get(i);
			if (clinit.name.equals("<clinit>")){
				hasClinit = true;
				if (clinit.maxLocals > maxLocals)
					maxLocals = clinit.maxLocals;
				if (clinit.maxStack > maxStack)
					maxStack = clinit.maxStack;
				for (int j =0; j<clinit.tryCatchBlocks.size(); j++){
					TryCatchBlockNode tryCatch = (TryCatchBlockNode) clinit.tryCatchBlocks.get(j);
					mn.tryCatchBlocks.add(tryCatch);
				}
				// Instructions are unlinked from <clinit> one at a time and appended here, so the
				// labels referenced by the copied try-catch blocks move with them and <clinit> is
				// left with no instructions.
				while (clinit.instructions.size()!=0){
					AbstractInsnNode insn = clinit.instructions.getFirst();
					clinit.instructions.remove(insn);
					mn.instructions.add(insn);
				}				
			}
		}
		// Stack and local limits take the largest <clinit> values plus 15; the reset sequence
		// alone needs at most two stack slots, for a long or double.
		mn.maxLocals = maxLocals+15;
		mn.maxStack = maxStack+15;
		// When a <clinit> was moved, its code supplies its own return, so RETURN is appended only
		// when there was no <clinit> and resets were generated.
		if (!hasClinit && mn.instructions.size()>0)
			mn.instructions.add(new InsnNode(Opcodes.RETURN));
		// A class with no static non-final fields and no <clinit> produces an empty method, which
		// is not registered.
		if (mn.instructions.size()>0)
			mt.addMethod(cn.name, mn);
	}
	
	
}
