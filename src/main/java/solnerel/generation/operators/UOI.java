package solnerel.generation.operators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.persistencia.Salvar;

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/** UOI operator. <br><br>
 *
 * A single version for each load instruction of a numerical variable.
 */
public class UOI extends CNMutationOperator implements Opcodes {

   /**
    * Creates the operator object for the class and its bytecode associted. I
    * uses these classed during the process of mutant generation.
    * @param c Object holding the class.
    * @param v Reference to the main window in GUI.
    * @param controller reference to the controller of SolneRel.
    */
   public UOI(BCClass c, IVersionerWindow v, ControlSolnerel controller) {
      super(c, v, controller);
   }

   /**
    * Creates the operator object without an associated class.
    * @param v Reference to the main window in GUI.
    * @param controller reference to the controller of SolneRel.
    */
   public UOI(IVersionerWindow v, ControlSolnerel controller) {
      super(v, controller);
   }

   /**
    * Returns the prefix of this class: <b>uoi</b>.
    */
   public String getPrefijo() {
      return "uoi";
   }

   /**
    * Generates all mutants for the class and store them.
    */
   public void saveVersions() throws IOException {
      int contador = 1;
      boolean esInterfaz = false;

      int numeroDeMetodos = bcn.cn.methods.size();
      
      for (int i = 0; i < numeroDeMetodos; i++) {
         ClassNode copia = bcn.leerCopia();
         MethodNode mn = (MethodNode)copia.methods.get(i);
         
         if (AuxiNodesMS.isNoMutable(mn) || AuxiNodesMS.isStatic(mn)) {
            continue;
         }
         Vector<Integer> instruccionesConVariables =
            getPosicionesDeVariables(mn);

         // Positions come from an earlier copy and stay valid because each fresh copy starts
         // unmutated, so every version carries exactly one inserted negation.
         for (int j = 0; j < instruccionesConVariables.size(); j++) {
            copia = bcn.leerCopia();
            mn = (MethodNode)copia.methods.get(i);
            int instruccionConVariable = instruccionesConVariables.get(j);
            VarInsnNode originalInstruction = (VarInsnNode)mn.instructions.get(
               instruccionConVariable);
            mn = (MethodNode)copia.methods.get(i);
            InsnNode uoiInstruction = getUOIInstruction(originalInstruction);
            // Inserted right after the load, so the value is negated before any use. A negation
            // pops and pushes one value of the same type, so stack depth is unchanged.
            mn.instructions.insert(originalInstruction, uoiInstruction);
            
            // The new instruction sits one index after the load, and the load keeps its original
            // index.
            esInterfaz = guardarVersion(copia, directorioDestino, contador, i,
               instruccionConVariable + 1, instruccionConVariable);
            contador++;
            if (esInterfaz) {
               break;
            }

            String versionDetails =
               getVersionDetails(contador - 1, getPrefijo(), bcn.cn, mn,
                  " UOI inserted on " + instruccionConVariable);

            testSession.save(versionDetails, 2);

         }

         if (esInterfaz) {
            break;
         }
      }
      log("Finished");
      
      if ((contador == 1) || esInterfaz) {
         Salvar.salvaVersion(getPrefijo(), directorioDestino,
            bcn.cn.name + ".d", -1, bcn, -1, -1, -1, control);
      }
   }

   /**
    * Generates the unary operator depending on the loaded type.
    */
   private InsnNode getUOIInstruction(VarInsnNode originalInstruction) {
      // isLoad admits only ILOAD through DLOAD, so the final branch handles DLOAD.
      int code;

      if (originalInstruction.getOpcode() == ILOAD) {
         code = INEG;
      }
      else if (originalInstruction.getOpcode() == LLOAD) {
         code = LNEG;
      }
      else if (originalInstruction.getOpcode() == FLOAD) {
         code = FNEG;
      }
      else {
         code = DNEG;
      }
      InsnNode result = new InsnNode(code);
      return result;
   }

   /**
    * Save the current mutant in the pool directory.
    */
   protected boolean guardarVersion(ClassNode cn, String directorioDestino,
                                    int contador, int mnNumber, int insMNumber,
                                    int insONumber) throws IOException {
      BCClass m = new BCClass(cn, bcn.getDirectorio(), bcn.getFichero());
      Salvar.salvaVersion(getPrefijo(), directorioDestino, bcn.cn.name,
         contador, m, mnNumber, insMNumber, insONumber, control);
      return false;
   }

   protected Vector<Integer> getPosicionesDeVariables(MethodNode mn) {
      Vector<Integer> result = new Vector<Integer>();
      InsnList ii = mn.instructions;
      for (int j = 0; j < ii.size(); j++) {
         AbstractInsnNode i = ii.get(j);
         if (i instanceof VarInsnNode) {
            VarInsnNode vin = (VarInsnNode)i;
            if (isLoad(vin.getOpcode())) {
               result.add(Integer.valueOf(j));
            }
         }
      }
      return result;
   }

   private boolean isLoad(int code) {
      // ILOAD, LLOAD, FLOAD and DLOAD are consecutive opcodes. ALOAD follows them and is excluded,
      // so references are never negated.
      if ((code >= ILOAD) && (code <= DLOAD)) {
         return true;
      }
      return false;
   }

}
