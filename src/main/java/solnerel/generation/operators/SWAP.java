/*
 * Generates mutants that exchange two parameters of the same type within a method. saveVersions
 * reads parameter types from each method descriptor with getTipos and pairs equal types with
 * posicionesDuplicados. For each pair, guardarVersion swaps the two local-variable slots in every
 * VarInsnNode of a re-read class and saves it through Salvar. If no version is saved, or
 * guardarVersion returns true, a ".d" version of the unmutated class is saved instead.
 */
package solnerel.generation.operators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.persistencia.Salvar;

import java.awt.Point;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/** SWAP generation operator
 * <br><br>
 * Parameters are exchanged if they are the same type.
 */
public class SWAP extends CNMutationOperator {

   /**
    * Creates the operator object for the class and its bytecode associted. I
    * uses these classed during the process of mutant generation.
    * @param c Object holding the class.
    * @param v Reference to the main window in GUI.
    * @param controller reference to the controller of SolneRel.
    */
   public SWAP(BCClass c, IVersionerWindow v, ControlSolnerel controller) {
      super(c, v, controller);
   }

   /**
    * Creates the operator object without an associated class.
    * @param v Reference to the main window in GUI.
    * @param controller reference to the controller of SolneRel.
    */
   public SWAP(IVersionerWindow v, ControlSolnerel controller) {
      super(v, controller);
   }

   public void saveVersions() throws IOException {
      int contador = 1;
      boolean esInterfaz = false;
      int numeroDeMetodos = bcn.cn.methods.size();
      for (int i = 0; i < numeroDeMetodos; i++) {
         // Types and pairs come from bcn.cn itself; the swap is applied only to the node re-read
         // for each pair.
         MethodNode mn = (MethodNode)bcn.cn.methods.get(i);
         if (!AuxiNodesMS.isNoMutable(mn) && !AuxiNodesMS.isStatic(mn)) {
            Vector<String> tipos = getTipos(mn);
            if (tipos.size() > 1) {
               Vector<Point> pares = new Vector<Point>();
               for (int j = 0; j < tipos.size(); j++) {
                  String tipo = tipos.get(j);
                  posicionesDuplicados(tipo, tipos, j, pares);
               }
               for (int j = 0; j < pares.size(); j++) {
                  ClassNode copia = bcn.leerCopia();
                  mn = (MethodNode)copia.methods.get(i);
                  esInterfaz =
                     guardarVersion(copia, mn, pares.get(j), directorioDestino,
                        contador, i);
                  contador++;
                  // A true result, given when the method has no local-variable table, ends both
                  // loops and triggers the fallback save below.
                  if (esInterfaz) {
                     break;
                  }
                  
                  String versionDetails =
                     getVersionDetails(contador - 1, getPrefijo(), bcn.cn, mn,
                        " interchanged parameters " + pares.get(j).x +
                           " by " + pares.get(j).y);

                  testSession.save(versionDetails, 2);
               }
               if (esInterfaz) {
                  break;
               }
            }
         }
         // Logged once per method of the class, whether or not it was mutated.
         log("Finished");
      }
      if ((contador == 1) || esInterfaz) {
         Salvar.salvaVersion(getPrefijo(), directorioDestino,
            bcn.cn.name + ".d", -1, bcn, -1, -1, -1, control);
      }
   }

   /**
    * Generation of mutants: swap of variables parameters.
    */
   protected boolean guardarVersion(ClassNode cn, MethodNode mn, Point par,
                                    String directorioDestino, int contador,
                                    int mnNumber) throws IOException {
      // With no local-variable table the parameters' slots cannot be looked up, so nothing is
      // saved and true is returned.
      if (mn.localVariables == null) {
         return true;
      }
      int posX = par.x;
      int posY = par.y;
      // Parameter positions are shifted by one for an instance method, treating entry 0 of
      // localVariables as this; the lookup expects the table to list parameters first and in
      // order.
      if ((mn.access & Opcodes.ACC_STATIC) == 0) {
         posX++;
         posY++;
      }
      LocalVariableNode par1 = (LocalVariableNode)mn.localVariables.get(posX);
      LocalVariableNode par2 = (LocalVariableNode)mn.localVariables.get(posY);

      InsnList ii = mn.instructions;
      // Both slots are exchanged in one pass, and the else-if keeps a rewritten operand from being
      // swapped back. Only VarInsnNode operands change. Example: an instance method (I, String, I)
      // with slots 1, 2 and 3 and pair (0, 2) has each ILOAD 1 become ILOAD 3, and each ILOAD 3
      // become ILOAD 1.
      for (int j = 0; j < ii.size(); j++) {
         AbstractInsnNode i = ii.get(j);
         if (i instanceof VarInsnNode) {
            VarInsnNode vin = (VarInsnNode)i;
            if (vin.var == par1.index) {
               vin.var = par2.index;
            }
            else if (vin.var == par2.index) {
               vin.var = par1.index;
            }
         }
      }

      BCClass m = new BCClass(cn, bcn.getDirectorio(), bcn.getFichero());
      Salvar.salvaVersion(getPrefijo(), directorioDestino, bcn.cn.name,
         contador, m, mnNumber, -1, -1, control);
      return false;
   }

   /**
    * Counts pairs over every method in bcn.cn, without the isNoMutable and isStatic checks that
    * saveVersions applies.
    */
   protected int getNumberOfVersions() {
      int result = 0;
      Iterator it = bcn.cn.methods.iterator();
      while (it.hasNext()) {
         MethodNode mn = (MethodNode)it.next();
         Vector<String> tipos = getTipos(mn);
         if (tipos.size() > 1) {
            Vector<Point> pares = new Vector<Point>();
            for (int i = 0; i < tipos.size(); i++) {
               String tipo = tipos.get(i);
               posicionesDuplicados(tipo, tipos, i, pares);
            }
            result = result + pares.size();
         }

      }
      return result;
   }

   /**
    * Adds Point(pos, i) for each later index i with the same type, so each equal pair is listed
    * once with x < y.
    */
   protected static void posicionesDuplicados(String tipo, Vector<String> tipos,
                                              int pos, Vector<Point> pares) {
      for (int i = pos + 1; i < tipos.size(); i++) {
         if (tipos.get(i).equals(tipo)) {
            pares.add(new Point(pos, i));
         }
      }
   }

   /**
    * Splits the parameter part of a descriptor into one string per parameter. A descriptor
    * containing "()" gives an empty vector. A primitive letter takes one character, while 'L', 'T'
    * and arrays of them run to the next ';'. Reading ')' matches no branch, so the loop ends.
    * Example: (I[JLjava/lang/Object;)V gives I, [J and Ljava/lang/Object;.
    */
   protected static Vector<String> getTipos(MethodNode mn) {
      Vector<String> result = new Vector<String>();
      String desc = mn.desc;
      if (desc.indexOf("()") != -1) { // no tiene párametros
         return result;
      }
      int posActual = 1;
      char cAct;
      do {
         cAct = desc.charAt(posActual);
         if ((cAct == 'Z') || (cAct == 'C') || (cAct == 'B') ||
             (cAct == 'S') || (cAct == 'I') || (cAct == 'F') ||
             (cAct == 'J') || (cAct == 'D')) { // tipos primitivos
            result.add(cAct + "");
            posActual++;
         }
         else if ((cAct == 'L') || (cAct == '[') || (cAct == 'T')) {
            // una clase, un array o un tipo genérico
            int posPyC = desc.indexOf(';', posActual);
            int posElemento = posActual;
            while (desc.charAt(posElemento) == '[') {
               posElemento++;
            }
            // An array of a primitive type ends at its element type's letter, as in "[I".
            if ((desc.charAt(posElemento) != 'L') && (desc.charAt(posElemento) != 'T')) {
               posPyC = posElemento;
            }
            String tipo = desc.substring(posActual, posPyC + 1);
            posActual = posPyC + 1;

            result.add(tipo);
         }
      } while (cAct != ')');

      return result;
   }

   public String getPrefijo() {
      return "swa";
   }

}
