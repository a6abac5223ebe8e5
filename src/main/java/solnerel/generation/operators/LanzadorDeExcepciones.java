/*
 * Mutation operator that, for each declared exception of each non-static method, produces a
 * version whose body only builds that exception with its no-argument constructor and throws it.
 * cargar flattens methods and their throws clauses into two parallel vectors with one entry per
 * method-exception pair; saveVersions then rereads the class for each pair, swaps the method for a
 * throwing replacement at the same list index, saves it through Salvar under the "tex" prefix and
 * records its details. If no pair yields a version, a single ".d" version of the untouched class
 * is saved.
 */
package solnerel.generation.operators;

import static org.objectweb.asm.Opcodes.*;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.persistencia.Salvar;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

public class LanzadorDeExcepciones extends CNMutationOperator {
    public LanzadorDeExcepciones(BCClass bcn, IVersionerWindow window,
                                 ControlSolnerel c) {
        super(bcn, window, c);
    }

    public LanzadorDeExcepciones(IVersionerWindow window, ControlSolnerel c) {
        super(window, c);
    }

    /**
     * The i-th entries of metodos and excepciones belong together, because cargar fills both
     * vectors in step.
     */
    @Override
    public void saveVersions() throws IOException {
        // Loading everything
        Vector<Object> excepciones = new Vector<Object>();
        Vector<MethodNode> metodos = new Vector<MethodNode>();
        cargar(metodos, excepciones);
        int contador = 1;
        boolean versionado = false;
        for (int i = 0; i < metodos.size(); i++) {
            System.out.println(bcn.cn.name + "; Versi\u00dbn " + contador);
            // Each pair starts from a freshly read class, so an earlier replacement never carries
            // over; metodo is then matched to its node in the reread class.
            MethodNode metodo = (MethodNode) metodos.get(i);
            // Loading cn fresh
            bcn.leer();
            // Looking for metodo inside
            MethodNode mn = bcn.findMethod(metodo);
            // If this method is noMuttable, I shouldn't do anything
            if (AuxiNodesMS.isNoMutable(mn) || AuxiNodesMS.isStatic(mn)) {
                continue;
            }
            // ASM keeps mn.exceptions as internal names, so each one can serve directly as the NEW
            // and INVOKESPECIAL owner.
            String nombreExcepcion = excepciones.get(i).toString();
            List exceptions = mn.exceptions;
            // The throws clause is copied into an array so the replacement declares the same
            // exceptions.
            String[] ee = new String[exceptions.size()];
            for (int k = 0; k < exceptions.size(); k++) {
                ee[k] = mn.exceptions.get(k).toString();
            }
            // The original limits are reused for the new body, which itself needs two stack words
            // for the reference and its DUP copy.
            int maxLocals = mn.maxLocals;
            int maxStack = mn.maxStack;
            System.out.println("\tM\u00c8todo: " + mn.name);
            System.out.println("\tExcepci\u00dbn que lanza: " + nombreExcepcion);
            // Saving version
            MethodNode copia = new MethodNode(mn.access, mn.name, mn.desc,
                                              mn.signature, ee);
            // The new body is label, NEW, DUP, no-argument constructor call, ATHROW; DUP is needed
            // because INVOKESPECIAL consumes one reference and ATHROW needs the other, and the
            // exception class must offer an accessible no-argument constructor.
            copia.instructions.clear();
            copia.instructions.add(new LabelNode());
            copia.instructions.add(new TypeInsnNode(NEW, nombreExcepcion));
            copia.instructions.add(new InsnNode(DUP));
            copia.instructions.add(new MethodInsnNode(INVOKESPECIAL,
                    nombreExcepcion, "<init>", "()V"));
            copia.instructions.add(new InsnNode(ATHROW));
            copia.visitMaxs(maxStack, maxLocals);
            // Putting the copy back at the same index keeps the method number passed to
            // guardarVersion equal to its position in the class.
            int index = bcn.cn.methods.indexOf(mn);
            bcn.cn.methods.remove(mn);
            bcn.cn.methods.add(index, copia);
            // contador is used and then incremented, so the details below use contador-1 to name
            // the version just saved.
            versionado = guardarVersion(bcn.cn, directorioDestino, contador++, index);
            String versionDetails = getVersionDetails(contador-1, getPrefijo(), bcn.cn, mn, " throws " + nombreExcepcion);
            testSession.save(versionDetails, 2);
        }
        // guardarVersion always returns true, so versionado stays false only when there were no
        // pairs or every pair was skipped.
        if (!versionado) {
            Salvar.salvaVersion(getPrefijo(), directorioDestino,
                                  bcn.cn.name + ".d", -1, bcn, -1, -1, -1, control);
        }
        log("Finished");
    }

    /**
     * A method with n declared exceptions is added n times; for example one throwing A and B gives
     * the entries (m, A) and (m, B). Static methods and methods with a null or empty throws list
     * add nothing.
     */
    protected void cargar(Vector<MethodNode> metodos, Vector<Object> excepciones) {
        Iterator itm = bcn.cn.methods.iterator();
        while (itm.hasNext()) {
            MethodNode mn = (MethodNode) itm.next();
            if ((mn.access & ACC_STATIC) == 0) {
                if (mn.exceptions != null && mn.exceptions.size() > 0) {
                    for (int i = 0; i < mn.exceptions.size(); i++) {
                        metodos.add(mn);
                        excepciones.add(mn.exceptions.get(i));
                    }
                }
            }
        }
    }

    /** A class is saved as a new version.
     * @param cn ClassNode to save.
     * @param directorioDestino Folder where the version will be saved.
     * @return Always true.
     */
    protected boolean guardarVersion(ClassNode cn, String directorioDestino,
                                     int contador, int mnNumber)
            throws IOException {
        // The class node is wrapped in a new BCClass sharing bcn's directory and file before being
        // saved with the counter and method index.
        BCClass m = new BCClass(cn, bcn.getDirectorio(),
                                      bcn.getFichero());
        Salvar.salvaVersion(getPrefijo(), directorioDestino,
                            bcn.cn.name, contador, m, mnNumber, -1, -1, control);
        return true;
    }

    /**
     * Sums the throws-clause sizes of every method, static ones included, whereas cargar skips
     * static methods.
     */
    protected int getNumberOfVersions() {
        int result = 0;
        for (Iterator it = bcn.cn.methods.iterator();it.hasNext(); ) {
            MethodNode mn = (MethodNode) it.next();
            result += mn.exceptions.size();
        }
        return result;
    }

    @Override
    public String getPrefijo() {
        // Prefix that tags every version this operator saves.
        return "tex";
    }
}
