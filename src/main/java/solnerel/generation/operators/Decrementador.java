/*
 * Mutation operator that makes a version of a method in which one numeric parameter slot is
 * lowered by one right after the method's first instruction. guardarVersion overrides the Twiddle
 * hook: it reads the JVM type code, splices in a matching decrement, widens maxStack and writes
 * the mutated class through Salvar under the "dec" prefix. It returns true without touching the
 * method for a type code it does not handle, and false once a version has been saved.
 */
package solnerel.generation.operators;

import static org.objectweb.asm.Opcodes.*;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.persistencia.Salvar;

import java.io.IOException;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class Decrementador extends Twiddle {
    public Decrementador(BCClass bcn, IVersionerWindow window,
                         ControlSolnerel c) {
        super(bcn, window, c);
    }

    public Decrementador(IVersionerWindow window, ControlSolnerel c) {
        super(window, c);
    }

    /**
     * tipo is a JVM descriptor code; only I, B, D, J, F and S are handled, while Z, C, arrays and
     * object references all reach the final else. posParametro is used as the local-variable slot
     * that is both read and written.
     */
    @Override
    protected boolean guardarVersion(ClassNode cn, MethodNode mn,
                                     String tipo, int posParametro,
                                     String directorioDestino,
                                     int contador, int mnNumber)
            throws IOException {
        // When we get this method, we haven't an available local
        // variable to work with
        AbstractInsnNode primera = mn.instructions.get(0);
        // InsnList.insert(primera, x) places x after primera, so the mutation runs after the
        // method's first existing instruction rather than before it.
        if (tipo.equals("I")) {
            // An integer is just decremented
            AbstractInsnNode incremento = new IincInsnNode(posParametro, -1);
            mn.instructions.insert(primera, incremento);
        } else if (tipo.equals("B")) {
            // Byte requires a special treatment
            AbstractInsnNode iload = new VarInsnNode(ILOAD, posParametro);
            AbstractInsnNode iconst = new InsnNode(ICONST_1);
            AbstractInsnNode iadd = new InsnNode(ISUB);
            // I2B narrows the int result back into byte range: a byte of -128 gives -129 after
            // ISUB and then wraps to 127.
            AbstractInsnNode i2b = new InsnNode(I2B);
            AbstractInsnNode istore = new VarInsnNode(ISTORE, posParametro);
            // Each node is inserted after the one placed before it; inserting every node after
            // primera would reverse the sequence.
            mn.instructions.insert(primera, iload);
            mn.instructions.insert(iload, iconst);
            mn.instructions.insert(iconst, iadd);
            mn.instructions.insert(iadd, i2b);
            mn.instructions.insert(i2b, istore);
        } else if (tipo.equals("D")) {
            // Doubles are easy
            AbstractInsnNode dload = new VarInsnNode(DLOAD, posParametro);
            AbstractInsnNode dconst = new InsnNode(DCONST_1);
            AbstractInsnNode dadd = new InsnNode(DSUB);
            AbstractInsnNode dstore = new VarInsnNode(DSTORE, posParametro);
            mn.instructions.insert(primera, dload);
            mn.instructions.insert(dload, dconst);
            mn.instructions.insert(dconst, dadd);
            mn.instructions.insert(dadd, dstore);
        } else if (tipo.equals("J")) {
            // So are Longs
            AbstractInsnNode lload = new VarInsnNode(LLOAD, posParametro);
            AbstractInsnNode lconst = new InsnNode(LCONST_1);
            AbstractInsnNode ladd = new InsnNode(LSUB);
            AbstractInsnNode lstore = new VarInsnNode(LSTORE, posParametro);
            mn.instructions.insert(primera, lload);
            mn.instructions.insert(lload, lconst);
            mn.instructions.insert(lconst, ladd);
            mn.instructions.insert(ladd, lstore);
        } else if (tipo.equals("F")) {
            // Same for Floats
            AbstractInsnNode fload = new VarInsnNode(FLOAD, posParametro);
            AbstractInsnNode fconst = new InsnNode(FCONST_1);
            AbstractInsnNode fadd = new InsnNode(FSUB);
            AbstractInsnNode fstore = new VarInsnNode(FSTORE, posParametro);
            mn.instructions.insert(primera, fload);
            mn.instructions.insert(fload, fconst);
            mn.instructions.insert(fconst, fadd);
            mn.instructions.insert(fadd, fstore);
        } else if (tipo.equals("S")) {
            // But Shorts had to be different
            AbstractInsnNode iload = new VarInsnNode(ILOAD, posParametro);
            AbstractInsnNode iconst = new InsnNode(ICONST_1);
            AbstractInsnNode iadd = new InsnNode(ISUB);
            // I2S narrows like I2B: a short of -32768 gives -32769 after ISUB and wraps to 32767.
            AbstractInsnNode i2s = new InsnNode(I2S);
            AbstractInsnNode istore = new VarInsnNode(ISTORE, posParametro);
            mn.instructions.insert(primera, iload);
            mn.instructions.insert(iload, iconst);
            mn.instructions.insert(iconst, iadd);
            mn.instructions.insert(iadd, i2s);
            mn.instructions.insert(i2s, istore);
        } else { // Reference Type - do nothing
            // true tells the caller that nothing was mutated and nothing was saved.
            return true;
        }
        // Changing stack length is needed
        mn.maxStack += (tipo.equals("D") || tipo.equals("J")) ? 4 : 2;
        // And saving the version
        BCClass m = new BCClass(cn, bcn.getDirectorio(),
                                      bcn.getFichero());
        // The mutated class node is wrapped in a new BCClass that shares bcn's directory and file,
        // then stored under this operator's prefix with counter contador and method index
        // mnNumber; the two -1 arguments are fixed for this operator.
        Salvar.salvaVersion(getPrefijo(), directorioDestino,
                            bcn.cn.name, contador, m, mnNumber, -1, -1, control);
        // false marks that a version was written.
        return false;
    }

    @Override
    public String getPrefijo() {
        // Prefix that tags every version this operator saves.
        return "dec";
    }
}
