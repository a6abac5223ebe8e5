/*
 * Drives operators that produce one mutant per numeric parameter of each selected method, leaving
 * the mutation itself to subclasses. saveVersions asks getTipos for the byte, short, int, float,
 * long and double parameters and their local variable slots. It then calls the abstract
 * guardarVersion once per parameter and reports the returned mutant id through testSession.
 * getTipos parses the descriptor the same way SWAP does, but it computes real slot numbers and
 * leaves out reference, array, boolean and char parameters, while still counting their slots.
 */
package solnerel.generation.mutantSchemata.mutationOperators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.domain.ClassesSystem;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.byteCodeModification.KingOfMutation;
import solnerel.generation.mutantSchemata.byteCodeModification.MutationsTable;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Base for the operators that mutate each numeric parameter of the selected methods.
 */
public abstract class Twiddle extends CNMutationOperator {

	public Twiddle(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs) {
		super(mt, bcn, window, c,cs);
	}

	public Twiddle(MutationsTable mt, IVersionerWindow window, ControlSolnerel c,ClassesSystem cs) {
		super(mt, window, c, cs);
	}

	/**
	 * Interface between the parallel and sequential versions and the version of
	 * each mutation operator.
	 */
	@Override
	public void saveVersions() throws IOException {
		// Running version number across all methods; contador - 1 after the increment is the
		// version just produced.
		int contador = 1;
		boolean esInterfaz = false;
		
		int numeroDeMetodos = bcn.cn.methods.size();
		for (int i = 0; i < numeroDeMetodos; i++) {
			MethodNode mn = (MethodNode) bcn.cn.methods.get(i);
			if (!AuxiNodesMS.isNoMutable(mn) && isSelectedMethod(mn)) {
				Vector<Integer> posicionesTipos = new Vector<Integer>();
				// Only numeric parameters come back, so methods without them add no versions.
				Vector<String> tipos = getTipos(mn, posicionesTipos);
				for (int j = 0; j < posicionesTipos.size(); j++) {
					String tipo = (String) tipos.get(j);
					int posicionTipo = posicionesTipos.get(j);
					// contador is passed before it is incremented, so the subclass sees the same
					// number that the version details report.
					int idm = guardarVersion(bcn.cn, mn, tipo, posicionTipo, directorioDestino,
							contador,i);
					contador++;
					if (esInterfaz)
						break;

					// The local count is fixed at 0; versions are told apart by the global number
					// and the parameter slot in the text.
					String versionDetails = getVersionDetails(contador - 1, 0,
							idm, getPrefijo(), bcn.cn, mn, " parameter "
									+ posicionTipo, 0, 1, KingOfMutation.Insert);
					testSession.save(versionDetails, 2);

				}
			}
		}
		log("Finished " + getPrefijo());
	}

	/**
	 * Subclasses build the mutation for the parameter with descriptor tipo in local slot
	 * posicionTipo and return the id it was registered under.
	 */
	protected abstract int guardarVersion(ClassNode cn, MethodNode mn, String tipo,
			int posicionTipo, String directorioDestino, int contador,int mnNumber) throws IOException;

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
		// Same descriptor split as SWAP.getTipos: one string per parameter, with arrays keeping
		// their brackets and generic arguments skipped by depth counting.
		Vector<String> tipos = new Vector<String>();
		String desc = mn.desc;
		if (desc.indexOf("()") == -1) {
			char cAct;
			int posActual = 1;
			do {
				cAct = desc.charAt(posActual);
				if (cAct == 'Z' || cAct == 'C' || cAct == 'B' || cAct == 'S'
						|| cAct == 'I' || cAct == 'F' || cAct == 'J' || cAct == 'D') {
					tipos.add(cAct + "");
					posActual++;
				} else if (cAct == 'T') {
					int posPyC = desc.indexOf(';', posActual);
					String tipo = desc.substring(posActual, posPyC + 1);
					posActual = posPyC + 1;

					tipos.add(tipo);

				} else if (cAct == 'L') {
					boolean parar = false;
					int posPyC = 0;
					int ntris = 0;
					int ps = posActual;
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
			// Slot numbering: an instance (JLjava/lang/String;I)V starts at 1, the long takes
			// slots 1 and 2, the String takes slot 3 and the int slot 4, giving the result [J, I]
			// with positions [1, 4].
			int parIndex = 0;
			if (!AuxiNodesMS.isStatic(mn))
				parIndex++;
			
			// Any descriptor not starting with a numeric letter, including Z, C, arrays and
			// references, still consumes one slot but is left out of both vectors.
			for (String t:tipos){
				char cActAux = t.charAt(0);
				if (cActAux == 'B' || cActAux == 'S'
					|| cActAux == 'I' || cActAux == 'F' || cActAux == 'J' 
					|| cActAux == 'D') {
						result.add(cActAux+"");
						posicionesTipos.add(parIndex++);
						
						// long and double take two local variable slots
						if (cActAux == 'J' || cActAux == 'D')
							parIndex++;
					} else
						parIndex++;
			}
		}

		return result;
	}

}
