/*
 * Builds, for one numeric parameter, the bytecode that lowers its local-variable slot by one and
 * records it as an Insert mutation in the shared mutationsTable. guardarVersion chooses the
 * instruction sequence from the JVM type descriptor in tipo. It wraps that sequence in a
 * CodeMutant under a fresh id, attaches it to a Mutation for the method, and returns the id.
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

import java.io.IOException;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Mutations consisting in decrementing a numeric parameter by one
 */
public class Decrementador extends Twiddle {

	public Decrementador(MutationsTable mt, BCClass bcn,
			IVersionerWindow window, ControlSolnerel c, ClassesSystem cs) {
		super(mt, bcn, window, c, cs);
	}
	
	/**
	 * guardarVersion reads bcn.cn.name, so bcn has to be non-null by the time it runs when this
	 * constructor is used.
	 */
	public Decrementador(MutationsTable mt,IVersionerWindow window, ControlSolnerel c, ClassesSystem cs) {
		super(mt, window, c, cs);
	}
	
	/**
	 * Every call takes a new id from mutationsTable, and the returned value is that id.
	 * directorioDestino, contador and mnNumber do not affect the result.
	 */
	@Override
	protected int guardarVersion(ClassNode cn, MethodNode mn, String tipo,
			int posParametro, String directorioDestino, int contador, int mnNumber)
			throws IOException {
		int idm = mutationsTable.getNextId();
		CodeMutant cm = new CodeMutant(idm);
		ParOfCode parcode = new ParOfCode();
		
		// An int slot is changed in place by a single iinc, which wraps on overflow:
		// Integer.MIN_VALUE minus one becomes Integer.MAX_VALUE.
		if (tipo.equals("I")) {
			AbstractInsnNode incremento;
			incremento = new IincInsnNode(posParametro, -1); //iinc ind -1
			parcode.addIns(incremento);
		}
		else if (tipo.equals("B")) {
			// Byte arithmetic runs on ints, so i2b narrows the result back into byte range before
			// it is stored: -128 - 1 gives -129, and i2b turns that into 127.
			AbstractInsnNode iload = new VarInsnNode(Opcodes.ILOAD, posParametro); // iload posParametro
			AbstractInsnNode iconst = new InsnNode(Opcodes.ICONST_1); // cargar 1
			AbstractInsnNode iadd = new InsnNode(Opcodes.ISUB); // restar
			AbstractInsnNode i2b = new InsnNode(Opcodes.I2B); // castear a byte
			AbstractInsnNode istore = new VarInsnNode(Opcodes.ISTORE, posParametro); // almacenar resultado
			parcode.addIns(iload);
			parcode.addIns(iconst);
			parcode.addIns(iadd);
			parcode.addIns(i2b);
			parcode.addIns(istore);
		}
		else if (tipo.equals("D")) {
			// double and long values take two slots, and posParametro names the first one, which
			// DLOAD/DSTORE and LLOAD/LSTORE expect.
			AbstractInsnNode dload = new VarInsnNode(Opcodes.DLOAD, posParametro); // dload posParametro
			AbstractInsnNode dconst = new InsnNode(Opcodes.DCONST_1); // cargar 1
			AbstractInsnNode dadd = new InsnNode(Opcodes.DSUB); // restar
			AbstractInsnNode dstore = new VarInsnNode(Opcodes.DSTORE, posParametro); // almacenar resultado
			parcode.addIns(dload);
			parcode.addIns(dconst);
			parcode.addIns(dadd);
			parcode.addIns(dstore);
		}
		else if (tipo.equals("J")) {
			AbstractInsnNode lload = new VarInsnNode(Opcodes.LLOAD, posParametro); // lload posParametro
			AbstractInsnNode lconst = new InsnNode(Opcodes.LCONST_1); // cargar 1
			AbstractInsnNode ladd = new InsnNode(Opcodes.LSUB); // restar
			AbstractInsnNode lstore = new VarInsnNode(Opcodes.LSTORE, posParametro); // almacenar resultado
			parcode.addIns(lload);
			parcode.addIns(lconst);
			parcode.addIns(ladd);
			parcode.addIns(lstore);
		}
		else if (tipo.equals("F")) {
			AbstractInsnNode fload = new VarInsnNode(Opcodes.FLOAD, posParametro); // fload posParametro
			AbstractInsnNode fconst = new InsnNode(Opcodes.FCONST_1); // cargar 1
			AbstractInsnNode fadd = new InsnNode(Opcodes.FSUB); // restar
			AbstractInsnNode fstore = new VarInsnNode(Opcodes.FSTORE, posParametro); // almacenar resultado
			parcode.addIns(fload);
			parcode.addIns(fconst);
			parcode.addIns(fadd);
			parcode.addIns(fstore);
		}
		else if (tipo.equals("S")) {
			// Same as the byte case with i2s: -32768 - 1 narrows to 32767.
			AbstractInsnNode iload = new VarInsnNode(Opcodes.ILOAD, posParametro); // iload posParametro
			AbstractInsnNode iconst = new InsnNode(Opcodes.ICONST_1); // cargar 1
			AbstractInsnNode iadd = new InsnNode(Opcodes.ISUB); // restar
			AbstractInsnNode i2s = new InsnNode(Opcodes.I2S); // castear a short
			AbstractInsnNode istore = new VarInsnNode(Opcodes.ISTORE, posParametro); // almacenar resultado
			parcode.addIns(iload);
			parcode.addIns(iconst);
			parcode.addIns(iadd);
			parcode.addIns(i2s);
			parcode.addIns(istore);
		}
		// Descriptors other than I, B, D, J, F and S (for example C or Z) reach this point with
		// parcode still empty.
		cm.setCode(parcode);
		// The class name is taken from bcn.cn, not from the cn argument, and the method is keyed
		// by name plus descriptor. Positions 0 and 1 give the insertion point as two adjacent
		// instruction indices, the same form LCR uses for its Insert mutations.
		Mutation m = new Mutation(bcn.cn.name, mn.name+mn.desc,0, 1,KingOfMutation.Insert);
		m.addMutant(cm);
		mutationsTable.addMutation(m);
		return idm;
	}
	
	@Override
	public String getPrefijo() {
		return "dec";
	}
}
