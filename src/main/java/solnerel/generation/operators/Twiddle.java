/*
 * Base for operators that mutate one numeric parameter of a method at a time. saveVersions asks
 * getTipos for the byte, short, int, float, long and double parameters of each method that passes
 * the AuxiNodesMS checks, together with their slot numbers. It then calls the subclass's
 * guardarVersion once per parameter on a newly re-read class. Each call is numbered by contador
 * and described in testSession by its slot. If no version is saved, or guardarVersion returns
 * true, a ".d" version of the unmutated class is saved instead.
 */
package solnerel.generation.operators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.persistencia.Salvar;

import java.awt.Point;
import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/** An abstract version of the Twiddle operator.
 *
 */
public abstract class Twiddle extends CNMutationOperator {

   /**
    * Creates the operator object for the class and its bytecode associted. I
    * uses these classed during the process of mutant generation.
    * @param c Object holding the class.
    * @param v Reference to the main window in GUI.
    * @param controller reference to the controller of SolneRel.
    */
   public Twiddle(BCClass c, IVersionerWindow v, ControlSolnerel controller) {
      super(c, v, controller);
   }

   /**
    * Creates the operator object without an associated class.
    * @param v Reference to the main window in GUI.
    * @param controller reference to the controller of SolneRel.
    */
   public Twiddle(IVersionerWindow v, ControlSolnerel controller) {
      super(v, controller);
   }

   public void saveVersions() throws IOException {
      int contador = 1;
      boolean esInterfaz = false;
      int numeroDeMetodos = bcn.cn.methods.size();
      for (int i = 0; i < numeroDeMetodos; i++) {
         // The parameter list is read from bcn.cn, while each mutation is applied to the node
         // re-read at the top of the inner loop.
         MethodNode mn = (MethodNode)bcn.cn.methods.get(i);
         if (AuxiNodesMS.isNoMutable(mn) || AuxiNodesMS.isStatic(mn)) {
            continue;
         }
         Vector<Integer> posicionesTipos = new Vector<Integer>();
         // tipos and posicionesTipos are filled in step, so entry j of each describes the same
         // parameter.
         Vector<String> tipos = getTipos(mn, posicionesTipos);
         for (int j = 0; j < posicionesTipos.size(); j++) {
            ClassNode copia = bcn.leerCopia();
            mn = (MethodNode)copia.methods.get(i);
            String tipo = tipos.get(j);
            int posicionTipo = posicionesTipos.get(j).intValue();
            // A true result ends both loops and leads to the fallback save, and that version is
            // not described.
            esInterfaz =
               guardarVersion(copia, mn, tipo, posicionTipo, directorioDestino,
                  contador, i);
            contador++;
            if (esInterfaz) {
               break;
            }
            
            String versionDetails =
               getVersionDetails(contador - 1, getPrefijo(), bcn.cn, mn,
                  " parameter " + posicionTipo);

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
    * Subclasses apply the mutation to the parameter of type tipo held in slot posicionTipo of mn
    * inside cn, then save it. Returning true stops the whole run.
    */
   protected abstract boolean guardarVersion(ClassNode cn, MethodNode mn,
                                             String tipo, int posicionTipo,
                                             String directorioDestino,
                                             int contador, int mnNumber) throws IOException;

   /**
    * Adds Point(pos, i) for each later index i holding the same type, so each equal pair is listed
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
    * Returns the numeric parameter types and appends their slot numbers to posicionesTipos. The
    * first pass splits the descriptor into one string per parameter. The second pass keeps B, S,
    * I, F, J and D and drops Z, C, classes, type variables and arrays.
    */
   protected Vector<String> getTipos(MethodNode mn,
                                     Vector<Integer> posicionesTipos) {
      Vector<String> tipos = new Vector<String>();
      String desc = mn.desc;
      if (desc.indexOf("()") == -1) { // tiene parámetros
         int posActual = 1;
         char cAct;
         do {
            // Reading ')' matches no branch and does not advance posActual, so the loop test ends
            // the scan there.
            cAct = desc.charAt(posActual);
            if ((cAct == 'Z') || (cAct == 'C') || (cAct == 'B') ||
                (cAct == 'S') || (cAct == 'I') || (cAct == 'F') ||
                (cAct == 'J') || (cAct == 'D')) { // tipos primitivos
               tipos.add(cAct + "");
               posActual++;
            }
            else if (cAct == 'T') {
               // A 'T' type runs to the first ';' after it.
               int posPyC = desc.indexOf(';', posActual);
               String tipo = desc.substring(posActual, posPyC + 1);
               posActual = posPyC + 1;
               tipos.add(tipo);
            }
            else if (cAct == 'L') {
               boolean parar = false;
               int posPyC = 0;
               // ntris counts open '<', so a ';' inside type arguments, as in
               // Ljava/util/List<Ljava/lang/String;>;, does not end the type; only a ';' at depth
               // zero does.
               int ntris = 0;
               int ps = posActual;
               while (!parar) {
                  char nextChar = desc.charAt(ps);
                  if ((nextChar == ';') && (ntris == 0)) {
                     parar = true;
                     posPyC = ps;
                  }
                  else if (nextChar == '<') {
                     ntris++;
                  }
                  else if (nextChar == '>') {
                     ntris--;
                  }
                  ps++;
               }
               String tipo = desc.substring(posActual, posPyC + 1);
               posActual = posPyC + 1;
               tipos.add(tipo);
            }
            else if (cAct == '[') {
               int posActualAux = posActual + 1;
               char cActAux = desc.charAt(posActualAux);
               while (cActAux == '[') {
                  posActualAux++;
                  cActAux = desc.charAt(posActualAux);
               }
               if ((cActAux == 'Z') || (cActAux == 'C') || (cActAux == 'B') ||
                   (cActAux == 'S') || (cActAux == 'I') || (cActAux == 'F') ||
                   (cActAux == 'J') || (cActAux == 'D')) { // tipos primitivos
                  String tipo = desc.substring(posActual, posActualAux + 1);
                  tipos.add(tipo);
                  posActual = posActualAux + 1;
               }
               else if (cActAux == 'T') {
                  int posPyC = desc.indexOf(';', posActual);
                  String tipo = desc.substring(posActual, posPyC + 1);
                  posActual = posPyC + 1;
                  tipos.add(tipo);
               }
               else if (cActAux == 'L') {
                  boolean parar = false;
                  int posPyC = 0;
                  int ntris = 0;
                  int ps = posActualAux;
                  while (!parar) {
                     char nextChar = desc.charAt(ps);
                     if ((nextChar == ';') && (ntris == 0)) {
                        parar = true;
                        posPyC = ps;
                     }
                     else if (nextChar == '<') {
                        ntris++;
                     }
                     else if (nextChar == '>') {
                        ntris--;
                     }
                     ps++;
                  }
                  String tipo = desc.substring(posActual, posPyC + 1);
                  posActual = posPyC + 1;
                  tipos.add(tipo);
               }

            }
         } while (cAct != ')');
      }
      Vector<String> result = new Vector<String>();
      if (desc.indexOf("()") != -1) { // no tiene párametros
         return result;
      }
      int posActual = 1;
      int parIndex = 1;
      for (String t : tipos) {
         char cActAux = t.charAt(0);
         if ((cActAux == 'B') || (cActAux == 'S') ||
             (cActAux == 'I') || (cActAux == 'F') ||
             (cActAux == 'J') || (cActAux == 'D')) {
            result.add(cActAux + "");
            posicionesTipos.add(Integer.valueOf(parIndex));
            parIndex++;
            if ((cActAux == 'J') || (cActAux == 'D')) {
               parIndex++;
            }
            posActual++;
         }
         else { // tipos no permitidos (booleanos, caracteres, clases o arrays)
            parIndex++;
            posActual++;
         }
      }
      return result;
   }

}
