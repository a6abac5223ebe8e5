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

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * <p>Title: Solnerel</p>*
 */
public class Nullifier extends CNMutationOperator{

	/**
	 * General constructor
	 * @param mt Mutation table
	 * @param bcn Byte code class
	 * @param window Printing window
	 * @param c Controller
	 * @param cs Byte Code system
	 */
	public Nullifier(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs){
		super(mt, bcn, window, c, cs);
	}

	
	/**
	 * Constructor for all the classes
	 * @param mt Mutation table
	 * @param window Printing window
	 * @param c Controller
	 * @param cs Byte code system
	 */
	public Nullifier(MutationsTable mt, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs){
		super(mt, window, c, cs);
	}
	
	
	@Override
	public void saveVersions() throws IOException{
		int contador = 1;
		int numeroDeMetodos = bcn.cn.methods.size();
		for (int i=0; i<numeroDeMetodos; i++){
			MethodNode mn = (MethodNode) bcn.cn.methods.get(i);
			if (!AuxiNodesMS.isNoMutable (mn) && isSelectedMethod(mn)){
				Vector<Integer> posicionesTipos = getPosicionesTipos (mn);
				for (int j = 0; j<posicionesTipos.size(); j++){
					int posicionTipo = posicionesTipos.get (j);
					int idm = guardarVersion (bcn.cn, mn, posicionTipo, directorioDestino, contador, i);
					contador ++;
					String versionDetails = getVersionDetails(contador-1, 0, idm, this.getPrefijo(),
							bcn.cn, mn, " parameter "+posicionTipo+" nullified", 0, 1, KingOfMutation.Insert);
					
					testSession.save(versionDetails, 2);
				}
			}
		}
		log("Finished NUL");
	}
	
	/**
	 * Register a mutation that sets a parameter to null
	 * @param cn Method container class (byte code)
	 * @param mn Mutated method (byte Code)
	 * @param posParametro Local variable index of the nullified parameter
	 * @param directorioDestino DestinationDirectory where to save the version
	 * @param contador Number of the versions
	 * @param mnNumber Method's identifier inside the class
	 * @return The mutant identifier
	 * @throws IOException 
	 */
	protected Integer guardarVersion (ClassNode cn, MethodNode mn, int posParametro, String directorioDestino, int contador, int mnNumber) throws IOException{	
		int idm = mutationsTable.getNextId();
		CodeMutant cm = new CodeMutant(idm);
		ParOfCode parcode = new ParOfCode();
		// Pushing null and storing it over the slot replaces the value the caller passed.
		parcode.addIns(new InsnNode(Opcodes.ACONST_NULL));
		parcode.addIns(new VarInsnNode(Opcodes.ASTORE, posParametro));
		cm.setCode(parcode);
		Mutation m = new Mutation(bcn.cn.name, mn.name+""+mn.desc, 0,1,KingOfMutation.Insert);
		m.addMutant(cm);
		mutationsTable.addMutation(m);
		return idm;
	}
	
	
	/**
	 * Return the local variable positions of the object parameters of a method
	 * @param mn MethodNode to calculate the positions
	 * @return A vector with the local variable indexes of the object parameters
	 */
	protected Vector<Integer> getPosicionesTipos (MethodNode mn){
		Vector<String> tipos = new Vector<String>();
		String desc = mn.desc;
		// A descriptor containing "()" has no parameters, so the result is empty.
		if (desc.indexOf("()") == -1){
			int posActual = 1;
			char cAct, cActAux;
			// One type is consumed per pass. The pass that reads ')' matches no branch and ends
			// the loop.
			do{		
				cAct = desc.charAt(posActual);		
				/*Como los elementos que no son objetos van a ser iguales a *
				 *todos los tratamos a la vez y si son objetos sus tratamos *
				 *especial (uno a uno)												*/
				//Primitives
				if (cAct == 'Z' || cAct == 'C' || cAct == 'B' || cAct == 'S' || 
						cAct == 'I' || cAct == 'F' || cAct == 'J' || cAct == 'D'){
					tipos.add(cAct+"");
					posActual++;
		 		//Type arguments
				}else if (cAct == 'T'){
					int posPyC = desc.indexOf(';', posActual);
					String tipo  = desc.substring(posActual,posPyC+1);
					posActual = posPyC+1;//;
					tipos.add(tipo);
				//Objects
				}else if (cAct == 'L'){
					boolean parar = false;
					int posPyC=0;
					int ntris=0;
					int ps = posActual;
					// '<' and '>' are counted so that a ';' inside type arguments does not end the
					// type. "Ljava/util/List<Ljava/lang/String;>;" stays one entry.
					while (!parar){
						char nextChar = desc.charAt(ps);
						if (nextChar == ';' && ntris==0){
							parar = true;
							posPyC = ps;
						}else if (nextChar == '<') ntris++;
						else if (nextChar == '>') ntris--;
						ps ++;
				 	}
					String tipo  = desc.substring(posActual,posPyC+1);
					posActual = posPyC+1;//;
					tipos.add(tipo);
				//Objects arrays
				}else if(cAct == '['){
					// Skips every leading '[' to find the element type. The entry keeps all
					// brackets, for example "[[I".
					int posActualAux = posActual + 1;
					cActAux = desc.charAt(posActualAux);
					//It soust to be an array of arrays
					while (cActAux == '['){
						posActualAux++;
						cActAux = desc.charAt(posActualAux);
					}
					//Primitives
					if (cActAux == 'Z' || cActAux == 'C' || cActAux == 'B' || cActAux == 'S' || 
							cActAux == 'I' || cActAux == 'F' || cActAux == 'J' || cActAux == 'D'){
						String tipo = desc.substring(posActual,posActualAux+1);
						tipos.add(tipo);
						posActual = posActualAux+1;
					}else if (cActAux == 'T'){
						int posPyC = desc.indexOf(';', posActual);
						String tipo  = desc.substring(posActual,posPyC+1);
						posActual = posPyC+1;
						tipos.add(tipo);
					//Objects
					}else if (cActAux == 'L'){
						boolean parar = false;
						int posPyC=0;
						int ntris=0;
						int ps = posActualAux;
						while (!parar){
							char nextChar = desc.charAt(ps);
							if (nextChar == ';' && ntris==0){
								parar = true;
								posPyC = ps;
							}else if (nextChar == '<') ntris++;
							else if (nextChar == '>') ntris--;
							ps ++;
					 	}
						String tipo  = desc.substring(posActual,posPyC+1);
						posActual = posPyC+1;
						tipos.add(tipo);
					}
				}		
			}while (cAct != ')');
		}
		Vector<Integer> result = new Vector<Integer>();
		if (desc.indexOf("()") != -1)
			return result;
		else{
			// Local variable slots: "this" takes slot 0 in instance methods, long and double take two slots
			int parIndex=0;
			// Slot 0 holds "this" in instance methods. Long and double take two slots each. Every
			// other type, including arrays, takes one.
			if (!AuxiNodesMS.isStatic(mn)) parIndex++;
			for (String t:tipos){
				char cActAux = t.charAt(0);
				if (cActAux == 'B' || cActAux == 'S' || cActAux == 'I'
					|| cActAux =='F' || cActAux == 'J' || cActAux == 'D'){
					parIndex++;
					if (cActAux == 'J' || cActAux == 'D') parIndex++;
				}else if (cActAux == 'L'){
					result.add(new Integer(parIndex));
					parIndex++;
				}else parIndex++;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see solnerel.generation.mutantSchemata.mutationOperators.CNMutationOperator#getPrefijo()
	 */
	@Override
	public String getPrefijo() {
		return "nuf";
	}
}
