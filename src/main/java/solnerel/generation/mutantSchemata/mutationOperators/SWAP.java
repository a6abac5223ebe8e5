/*
 * Generates one mutant for each pair of parameters of a selected method whose descriptors match,
 * where the mutant exchanges the two parameter values. saveVersions walks the methods of the class
 * held in bcn. For each method it uses getTipos to read the parameter descriptors and their
 * positions, and posicionesDuplicados to pair up equal descriptors. For each pair, guardarVersion
 * builds a load, load, store, store sequence, records it as an Insert mutation in mutationsTable
 * and returns its id, which saveVersions then reports through testSession.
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
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;

import java.awt.Point;
import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Swaps two parameters that have the same type.
 */
public class SWAP extends CNMutationOperator {

	public SWAP(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs) {
		super(mt, bcn, window, c,cs);
	}
	
	public SWAP(MutationsTable mt, IVersionerWindow window, ControlSolnerel c,ClassesSystem cs) {
		super(mt, window, c, cs);
	}

	/**
	 * Interface between the parallel and sequential versions and the version of
	 * each mutation operator.
	 */
	@Override
	public void saveVersions() throws IOException {
		// Counts versions across every method of the class; after the increment, contador - 1 is
		// the number of the version just generated.
		int contador = 1;
		
		int numeroDeMetodos = bcn.cn.methods.size();
		for (int i = 0; i < numeroDeMetodos; i++) {
			MethodNode mn = (MethodNode) bcn.cn.methods.get(i);
			if (!AuxiNodesMS.isNoMutable(mn) && isSelectedMethod(mn)) {
				// Filled by getTipos in step with the returned descriptors, so entry k of posTipos
				// is the position of descriptor k.
				Vector<Integer> posTipos = new Vector<Integer>();
				Vector<String> tipos = getTipos(mn, posTipos);
				// A swap needs at least two parameters; methods with zero or one parameter produce
				// no versions.
				if (tipos.size() > 1) {
					Vector<Point> pares = new Vector<Point>();					
					// Collects every pair of equal descriptors, for example (III) on an instance
					// method gives the pairs (1,2), (1,3) and (2,3).
					for (int j = 0; j < tipos.size(); j++) {
						String tipo = tipos.get(j);				
						posicionesDuplicados(tipo, tipos, j, pares, posTipos);
					}
					
					// Numbers the versions within the current method only, starting again at 1 for
					// each method.
					int contLocal = 0;
					for (int j = 0; j < pares.size(); j++) {
						// Each pair becomes its own mutation with its own id.
						int idm = guardarVersion(bcn.cn, mn, pares.get(j));
						contador++;
						contLocal++;
						String versionDetails = getVersionDetails(contador - 1,
								contLocal, idm, getPrefijo(), bcn.cn, mn,
								" interchanged parameters " + pares.get(j).x
										+ " by " + pares.get(j).y, 0, 1,
								KingOfMutation.Insert);
						testSession.save(versionDetails, 2);
					}
				
				} 
			}
		}
		log("Finished SWAP");
	}

	/**
	 * Registers one swap mutation for the given pair and returns the id taken from mutationsTable;
	 * nothing is written to disk here.
	 */
	protected int guardarVersion(ClassNode cn, MethodNode mn, Point par)
			throws IOException {
		// se realiza el intercambio entre los dos parametros
		int posX = par.x;
		int posY = par.y;

		// The pair positions are used as indexes into the localVariables list, so the list must
		// hold an entry at both positions or get throws.
		LocalVariableNode par1 = (LocalVariableNode) mn.localVariables.get(posX);
		LocalVariableNode par2 = (LocalVariableNode) mn.localVariables.get(posY);

		int opcodeLoad = 0;
		int opcodeStore = 0;
		// The opcodes are chosen from the first parameter alone; the pair was formed only from
		// descriptor strings that matched in getTipos.
		String tipo = par1.desc;
		if (tipo.startsWith("D")) {
			opcodeLoad = Opcodes.DLOAD;
			opcodeStore = Opcodes.DSTORE;
		} else if (tipo.startsWith("J")) {
			opcodeLoad = Opcodes.LLOAD;
			opcodeStore = Opcodes.LSTORE;
		} else if (tipo.startsWith("F")) {
			opcodeLoad = Opcodes.FLOAD;
			opcodeStore = Opcodes.FSTORE;
		} else if (tipo.startsWith("I") || tipo.startsWith("Z")
				|| tipo.startsWith("C") || tipo.startsWith("B")
				|| tipo.startsWith("S")) {
			opcodeLoad = Opcodes.ILOAD;
			opcodeStore = Opcodes.ISTORE;
		} else {
			// Object types, type variables and arrays of any kind are references.
			opcodeLoad = Opcodes.ALOAD;
			opcodeStore = Opcodes.ASTORE;
		}

		int idm = mutationsTable.getNextId();
		CodeMutant cm = new CodeMutant(idm);
		ParOfCode parcode = new ParOfCode();
		// After both loads the stack holds p1 then p2; the first store pops p2 into slot p1 and
		// the second pops p1 into slot p2, so the values are exchanged.
		parcode.addIns(new VarInsnNode(opcodeLoad, par1.index));
		parcode.addIns(new VarInsnNode(opcodeLoad, par2.index));
		parcode.addIns(new VarInsnNode(opcodeStore, par1.index));
		parcode.addIns(new VarInsnNode(opcodeStore, par2.index));
		cm.setCode(parcode);

		// The mutation is placed at positions 0 to 1 of the method, so the swap is tied to the
		// start of the method.
		Mutation m = new Mutation(bcn.cn.name, mn.name + mn.desc, 0, 1,
				KingOfMutation.Insert);
		m.addMutant(cm);
		
		mutationsTable.addMutation(m);

		return idm;

	}

	/**
	 * Un Point contendra la posicion de los parametros que en cada
	 * elemento del Vector.
	 */
	protected static void posicionesDuplicados(String tipo, Vector<String> tipos, int pos, Vector<Point> pares,Vector<Integer> posTipos) {
		// Only entries after pos are compared, so each unordered pair is added once, with the
		// smaller position in x.
		for (int i = pos + 1; i < tipos.size(); i++) {
			if (((String) tipos.get(i)).equals(tipo)) {
				pares.add(new Point(posTipos.get(pos), posTipos.get(i)));
			}
		}
	}

	// TODO: Se repite excesivamente integrarlo en un metodo especificandole lo
	// que hay que hacer en cada repeticion
	/**
	 * Proporciona un vector de String.
	 * 
	 * @param mn
	 *            MethodNode donde estan los parametros.
	 * @return Un vector con los descriptores de los parametros.
	 */
	protected Vector<String> getTipos(MethodNode mn, Vector<Integer> posicionesTipos) {
		// First pass: splits the parameter part of the descriptor into one descriptor string per
		// parameter, e.g. (I[JLjava/util/List<Ljava/lang/String;>;)V gives I, [J and
		// Ljava/util/List<Ljava/lang/String;>;.
		Vector<String> tipos = new Vector<String>();
		String desc = mn.desc;
		// A descriptor containing "()" has no parameters, so both the result and posicionesTipos
		// stay empty.
		if (desc.indexOf("()") == -1) {
			char cAct;
			// Index 0 is the opening parenthesis; the loop stops after reading the closing one.
			int posActual = 1;
			do {
				cAct = desc.charAt(posActual);
				if (cAct == 'Z' || cAct == 'C' || cAct == 'B' || cAct == 'S'
						|| cAct == 'I' || cAct == 'F' || cAct == 'J' || cAct == 'D') {
					tipos.add(cAct + "");
					posActual++;
				} else if (cAct == 'T') {
					// Type variable: the descriptor runs up to the next semicolon.
					int posPyC = desc.indexOf(';', posActual);
					String tipo = desc.substring(posActual, posPyC + 1);
					posActual = posPyC + 1;
					tipos.add(tipo);
				} else if (cAct == 'L') {
					boolean parar = false;
					int posPyC = 0;
					int ntris = 0;
					int ps = posActual;
					// Depth counting skips semicolons inside <...>, so a generic argument such as
					// Ljava/lang/String; does not end the outer type.
					while (!parar) {
						char nextChar = desc.charAt(ps);
						if (nextChar == ';' && ntris == 0) {
							parar = true;
							posPyC = ps;
						} else if (nextChar == '<')
							ntris++;
						else if (nextChar == '>')
							ntris--;
						ps++;
					}
					String tipo = desc.substring(posActual, posPyC + 1);
					posActual = posPyC + 1;
					tipos.add(tipo);
				} else if (cAct == '[') {
					int posActualAux = posActual+1;
					char cActAux = desc.charAt(posActualAux);
					while (cActAux == '['){
						posActualAux++;
						cActAux = desc.charAt(posActualAux);
					} //while
					
					if (cActAux == 'Z' || cActAux == 'C' || cActAux == 'B' || cActAux == 'S'
							|| cActAux == 'I' || cActAux == 'F' || cActAux == 'J' || cActAux == 'D') {
						String tipo = desc.substring(posActual, posActualAux + 1);
						tipos.add(tipo);
						posActual = posActualAux+1;
					} else if (cActAux == 'T') {
						int posPyC = desc.indexOf(';', posActual);
						String tipo = desc.substring(posActual, posPyC + 1);
						posActual = posPyC + 1;
						tipos.add(tipo);
					} else if (cActAux == 'L') {
						boolean parar = false;
						int posPyC = 0;
						int ntris = 0;
						int ps = posActualAux;
						while (!parar) {
							char nextChar = desc.charAt(ps);
							if (nextChar == ';' && ntris == 0) {
								parar = true;
								posPyC = ps;
							} else if (nextChar == '<')
								ntris++;
							else if (nextChar == '>')
								ntris--;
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
		if (desc.indexOf("()") == -1) {
			int parIndex = 0;
			// Slot 0 of an instance method holds this, so positions start at 1; a static method
			// starts at 0.
			if (!AuxiNodesMS.isStatic(mn))
				parIndex++;
			
			// Positions advance by one for each parameter whatever its type, e.g. an instance
			// (JJ)V gives positions 1 and 2.
			for (String t:tipos){
				char cActAux = t.charAt(0);
				if (cActAux == 'B' || cActAux == 'S'
					|| cActAux == 'I' || cActAux == 'F' || cActAux == 'J' 
					|| cActAux == 'D') {
						result.add(cActAux+"");
						posicionesTipos.add(parIndex++);
					} else{
						result.add(t);
						posicionesTipos.add(parIndex++);
					}
			}
		}

		return result;
	}

	/**
	 * @see solnerel.generation.mutantSchemata.mutationOperators.CNMutationOperator#getPrefijo()
	 */
	@Override
	public String getPrefijo() {
		return "swa";
	}
	
}
