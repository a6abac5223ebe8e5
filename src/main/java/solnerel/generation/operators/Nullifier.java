/*
 * Mutation operator that makes one version per reference-typed parameter of each mutable
 * non-static method, storing null into that parameter's slot near the start of the method.
 * saveVersions walks the methods by index, asks getPosicionesTipos for the slots of reference
 * parameters and, for each slot, takes a fresh copy of the class and lets guardarVersion patch and
 * save it under the "nuf" prefix. A method without a local-variable table stops all generation;
 * then, as when no version was made, a single ".d" version of the untouched class is saved.
 */
package solnerel.generation.operators;

import static org.objectweb.asm.Opcodes.*;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.persistencia.Salvar;

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class Nullifier extends CNMutationOperator {
    public Nullifier(BCClass bcn, IVersionerWindow window, ControlSolnerel c) {
        super(bcn, window, c);
    }

    public Nullifier(IVersionerWindow window, ControlSolnerel c) {
        super(window, c);
    }

    @Override
    public void saveVersions() throws IOException {
        int contador = 1;
        boolean esInterfaz = false;
        int numeroDeMetodos = bcn.cn.methods.size();
        MethodNode mn;
        for (int i = 0; i < numeroDeMetodos; i++) {
            mn = (MethodNode) bcn.cn.methods.get(i);
            if (AuxiNodesMS.isNoMutable(mn) || AuxiNodesMS.isStatic(mn)) {
                continue;
            }
            Vector<Integer> posicionesTipos = getPosicionesTipos(mn);
            for (int j = 0; j < posicionesTipos.size(); j++) {
                // A fresh copy per slot keeps each version to a single mutation; method i of the
                // copy lines up with method i of bcn.cn.
                ClassNode copia = bcn.leerCopia();
                mn = (MethodNode) copia.methods.get(i);
                int posicionTipo = ((Integer) posicionesTipos.get(j)).intValue();
                // contador is incremented even when guardarVersion returns true, which is why the
                // final check also tests esInterfaz.
                esInterfaz = guardarVersion(copia, mn, posicionTipo, directorioDestino, contador, i);
                contador++;
                if (esInterfaz) {
                    break;    // Esta clase es una interfaz, por tanto no hago ninguna versión
                }
                String versionDetails = getVersionDetails(contador-1, getPrefijo(), bcn.cn, mn, " parameter " + posicionTipo + " nullified");
                testSession.save(versionDetails, 2);
            }
            if (esInterfaz) {
                break; // Esta clase es una interfaz, por tanto no hago ninguna versión
            }
        }
        log("Finished");
        // contador still at 1 means no parameter slot was processed in any method.
        if (contador == 1 || esInterfaz) {
            Salvar.salvaVersion(getPrefijo(), directorioDestino,
                                  bcn.cn.name + ".d", -1, bcn,
                                  -1, -1, -1, control);
        }
    }


    protected boolean guardarVersion(ClassNode cn, MethodNode mn,
                                     int posParametro, String directorioDestino,
                                     int contador, int mnNumber)
            throws IOException {
        // A method without a local-variable table gets no version, and the true result ends the
        // whole loop in saveVersions.
        if (mn.localVariables == null) {
            return true;
        }
        AbstractInsnNode primera, aconst, astore;
        primera = mn.instructions.get(0);
        aconst = new InsnNode(ACONST_NULL);
        astore = new VarInsnNode(ASTORE, posParametro);
        // ACONST_NULL goes after the first instruction and ASTORE after it, so the parameter holds
        // null from that point on.
        mn.instructions.insert(primera, aconst);
        mn.instructions.insert(aconst, astore);
        // Changing stack length is needed
        mn.maxStack += 2;
        // And saving the version
        BCClass m = new BCClass(cn, bcn.getDirectorio(),
                                      bcn.getFichero());
        Salvar.salvaVersion(getPrefijo(), directorioDestino,
                            bcn.cn.name, contador, m, mnNumber, -1, -1, control);
        return false;
    }


    protected Vector<Integer> getPosicionesTipos(MethodNode mn) {
        Vector<Integer> result = new Vector<Integer>();
        String desc = mn.desc;
        // A descriptor containing "()" has no parameters, so no slot is listed.
        if (desc.indexOf("()") != -1) {
            return result;
        }
        char cAct;
        int posActual = 1, parIndex = 1;
        do {
            cAct = desc.charAt(posActual);
            if (cAct == 'B' || cAct == 'S' || cAct == 'I' || cAct == 'Z' || cAct == 'C'
                    || cAct == 'F' || cAct == 'J' || cAct == 'D') {
                parIndex++;
                if (cAct == 'J' || cAct == 'D') {
                    parIndex++;
                }
                posActual++;
            } else if (cAct == 'L') {
                do {
                    cAct = desc.charAt(posActual);
                    posActual++;
                } while (cAct != ';');
                result.add(Integer.valueOf(parIndex));
                parIndex++;
            } else {
                posActual++;
            }
        } while (cAct != ')');
        return result;
    }

    @Override
    public String getPrefijo() {
        return "nuf";
    }
}
