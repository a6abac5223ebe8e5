/*
 * Generates relational-operator-replacement mutants of a class with ASM. saveVersions finds the
 * conditional jumps of each method that passes the AuxiNodesMS checks and gets from getMutants the
 * other opcodes of the same family. It saves one class per replacement through guardarVersion and
 * Salvar, and describes each one in testSession. Replacements keep the original jump's LabelNode,
 * so only the comparison changes. If no version is saved, the unmutated class is saved under its
 * name with a ".d" suffix.
 */
package solnerel.generation.operators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.persistencia.Salvar;

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodNode;

/** ROR operator for classes at bytecode level.
 * <br><br>
 * A different file will be generated for each position of instructions
 * generated for the new operator. For a bytecode line, it is possible to
 * generate more than a single mutant if there are more than a single candidate
 * operator to use. For example, ==0 can be replaced by !=0, <0, >=0, >0 or <=0.
 */
public class ROR extends CNMutationOperator implements Opcodes {

   public ROR(BCClass bcn, IVersionerWindow window, ControlSolnerel c) {
      super(bcn, window, c);
   }

   public ROR(IVersionerWindow window, ControlSolnerel c) {
      super(window, c);
   }

   /**
    * Returns the prefix of this class: <b>ror</b>.
    */
   public String getPrefijo() {
      return "ror";
   }

   public void saveVersions() throws IOException {
      // Versions are numbered from 1 and contador is bumped after each save, so contador - 1 names
      // the version just written and a final value of 1 means none was written.
      int contador = 1;
      boolean esInterfaz = false;
      int numeroDeMetodos = bcn.cn.methods.size();
            
      for (int i = 0; i < numeroDeMetodos; i++) {
         // Methods are addressed by index i on nodes re-read through leerCopia, so positions found
         // on one read are reused on later reads.
         ClassNode copia = bcn.leerCopia();
         MethodNode mn = (MethodNode)copia.methods.get(i);
         
         if (AuxiNodesMS.isNoMutable(mn) || AuxiNodesMS.isStatic(mn)) {
            continue;
         }
         
         // Positions index the whole InsnList, which also holds labels, line numbers and frames.
         Vector<Integer> instruccionesRelacionales = getPosicionesDeInstrucciones(mn);

         for (int j = 0; j < instruccionesRelacionales.size(); j++) {
            copia = bcn.leerCopia();
            mn = (MethodNode)copia.methods.get(i);
            int instruccionRelacional = instruccionesRelacionales.get(j).intValue();
            AbstractInsnNode originalInstruction = mn.instructions.get(
               instruccionRelacional);
            Vector<JumpInsnNode> mutants =
               getMutants((JumpInsnNode)originalInstruction);
            String msg1 = getNombre((JumpInsnNode)originalInstruction);

            // All mutants of one position share copia. Each one replaces whatever node sits at
            // instruccionRelacional, which is the previous mutant after the first pass, so each
            // saved class differs from the original at that jump only. An IFLT gives five classes:
            // IFEQ, IFNE, IFGE, IFGT and IFLE.
            for (JumpInsnNode mutant : mutants) {
               originalInstruction = (JumpInsnNode)mn.instructions.get(
                  instruccionRelacional);
               String msg = msg1 + " ==> " + getNombre(mutant);
               mn.instructions.set(originalInstruction, mutant);
               // Writing copia out and reading it back makes copiaM a snapshot that later set
               // calls do not touch. Flag 0 skips frame and max computation, which fits because
               // every opcode in a family pops the same operands: one int, two ints, two
               // references or one reference.
               ClassWriter cw = new ClassWriter(0);
               copia.accept(cw);
               ClassReader cr = new ClassReader(cw.toByteArray());
               ClassNode copiaM = new ClassNode();
               cr.accept(copiaM, 0);
               // Both instruction numbers get the same index, since set replaces the node in place
               // and shifts nothing.
               esInterfaz =
                  guardarVersion(copiaM, directorioDestino, contador, i,
                     instruccionRelacional, instruccionRelacional);
               contador++;
               if (esInterfaz) {
                  break;
               }
               
               String versionDetails =
                  getVersionDetails(contador - 1, getPrefijo(), bcn.cn, mn,
                     " ROR on " + instruccionRelacional + ": " + msg);

               testSession.save(versionDetails, 2);
            }
         }
         
         if (esInterfaz) {
            break;
         }
      }
      log("Finished");
      // Saves the unmutated bcn with every index -1 when nothing was written or guardarVersion
      // returned true.
      if ((contador == 1) || esInterfaz) {
         Salvar.salvaVersion(getPrefijo(), directorioDestino,
            bcn.cn.name + ".d", -1, bcn, -1, -1, -1, control);
      }
   }

   /**
    * Saves the version with the new code.
    */
   protected boolean guardarVersion(ClassNode cn, String directorioDestino,
                                    int contador, int mnNumber, int insMNumber,
                                    int insONumber) throws IOException {
      BCClass m = new BCClass(cn, bcn.getDirectorio(), bcn.getFichero());
      Salvar.salvaVersion(getPrefijo(), directorioDestino, bcn.cn.name,
         contador, m, mnNumber, insMNumber, insONumber, control);
      return false;
   }

   /**
    * Names the sixteen conditional-jump opcodes for the version details; any other opcode gives
    * "???".
    */
   private String getNombre(JumpInsnNode instruction) {
      int code = instruction.getOpcode();
      switch (code) {
         case IFEQ:
            return "==0";
         case IFNE:
            return "!=0";
         case IFLT:
            return "<0";
         case IFGE:
            return ">=0";
         case IFGT:
            return ">0";
         case IFLE:
            return "<=0";
         case IF_ICMPEQ:
            return "== (numbers)";
         case IF_ICMPNE:
            return "!= (numbers)";
         case IF_ICMPLT:
            return "< (numbers)";
         case IF_ICMPGE:
            return ">= (numbers)";
         case IF_ICMPGT:
            return "> (numbers)";
         case IF_ICMPLE:
            return "<= (numbers)";
         case IF_ACMPEQ:
            return "== (objects)";
         case IF_ACMPNE:
            return "!= (objects)";
         case IFNULL:
            return "==null (objects)";
         case IFNONNULL:
            return "!=null (objects)";
         default:
            return "???";
      }
   }

   /**
    * Tries four families in order (compare with zero, two ints, two references, null test) and
    * returns the first non-empty list. Each opcode isAnIF accepts is in one family, so positions
    * from getPosicionesDeInstrucciones always get a list.
    */
   private Vector<JumpInsnNode> getMutants(JumpInsnNode jumpInstruction) {
      int cero[] = { IFEQ, IFNE, IFLT, IFGE, IFGT, IFLE };
      int numeros[] = { IF_ICMPEQ, IF_ICMPNE, IF_ICMPLT, IF_ICMPGE,
         IF_ICMPGT, IF_ICMPLE };
      int objetos[] = { IF_ACMPEQ, IF_ACMPNE };
      int nulos[] = { IFNULL, IFNONNULL };

      Vector<JumpInsnNode> result = getMutants(cero, jumpInstruction);
      
      if (result.size() > 0) {
         return result;
      }
      result = getMutants(numeros, jumpInstruction);
      
      if (result.size() > 0) {
         return result;
      }
      result = getMutants(objetos, jumpInstruction);
      
      if (result.size() > 0) {
         return result;
      }
      result = getMutants(nulos, jumpInstruction);
      
      if (result.size() > 0) {
         return result;
      }
      return null;
   }

   /**
    * Returns one jump for each other opcode of lista when the jump's opcode is in it, and an empty
    * vector otherwise. selected has one slot fewer than lista; for objetos, IF_ACMPEQ gives only
    * IF_ACMPNE.
    */
   private Vector<JumpInsnNode> getMutants(int[] lista,
                                           JumpInsnNode jumpInstruction) {
      Vector<JumpInsnNode> result = new Vector<JumpInsnNode>();
      int[] selected = new int[lista.length - 1];
      boolean encontrado = false;
      
      for (int i = 0; i < lista.length; i++) {
         if (jumpInstruction.getOpcode() == lista[i]) {
            encontrado = true;
            int contador = 0;
            for (int j = 0; j < lista.length; j++) {
               if (jumpInstruction.getOpcode() != lista[j]) {
                  selected[contador++] = lista[j];
               }
            }
         }
      }
      LabelNode label = jumpInstruction.label;
      
      if (encontrado) {
         for (int i = 0; i < selected.length; i++) {
            result.add(new JumpInsnNode(selected[i], label));
         }
         return result;
      }
      return result;
   }

   /**
    * Collects the index of each JumpInsnNode accepted by isAnIF, so GOTO and JSR are left out.
    */
   protected Vector<Integer> getPosicionesDeInstrucciones(MethodNode mn) {
      Vector<Integer> result = new Vector<Integer>();
      InsnList ii = mn.instructions;
      for (int j = 0; j < ii.size(); j++) {
         AbstractInsnNode i = ii.get(j);
         if (i instanceof JumpInsnNode) {
            JumpInsnNode vin = (JumpInsnNode)i;
            if (isAnIF(vin.getOpcode())) {
               result.add(Integer.valueOf(j));
            }
         }
      }
      return result;
   }

   private boolean isAnIF(int code) {
      // IFEQ through IF_ACMPNE are contiguous JVM opcodes for the zero, int and reference
      // comparisons; IFNULL and IFNONNULL lie elsewhere.
      if (((code >= IFEQ) && (code <= IF_ACMPNE)) || (code == IFNULL) ||
          (code == IFNONNULL)) {
         return true;
      }
      return false;
   }
}
