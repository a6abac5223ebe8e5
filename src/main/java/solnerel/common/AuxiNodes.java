package solnerel.common;

import solnerel.configuration.Configuration;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;

import java.util.Iterator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;

public class AuxiNodes {

	/**
	 * Adds a Log.incrementCost call after every type 7 node except the last one. A method with
	 * three such nodes gets two calls, and one with none gets nothing. The method's list is
	 * replaced, and the same node is returned.
	 */
	private static MethodNode insertLogCostCounters(MethodNode mn) {
	    // La instrumentación consiste en añadir una instrucción que
		// incrementa en uno el coste del mutante tras cada nodo del tipo 7
		// del metodo mn (excepto tras el último).
		InsnList aisCopia = new InsnList(); // instrucciones nuevas
		InsnList ais = mn.instructions; //instrucciones antiguas

		// This first pass only counts the type 7 nodes, so the second pass can recognise the last
		// one.
		int nLabels = 0;
		for (int i=0; i<ais.size(); i++) {
			AbstractInsnNode ai = ais.get(i);
			int ic = ai.getType();
			if (ic == 7)
				nLabels++;
		}

		int nLabels2 = 0;

		for (int i=0; i<ais.size(); i++) {
			AbstractInsnNode ai = ais.get(i);
			int ic = ai.getType();
			aisCopia.add(ai);
			if (ic == 7) {			
				if (++nLabels2 < nLabels) {
					MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC,
							"solnerel/common/Log",
							"incrementCost", "()V");
					aisCopia.add(min);
				}
			}
		}
		mn.instructions = aisCopia;
		return mn;		
	}

	/**
	 * With no mutated instruction the call goes after the first instruction. Otherwise it goes
	 * after the mutated instruction's predecessor, that is, immediately before it.
	 */
	private static void insertLogActivator(MethodNode mn, AbstractInsnNode mutatedIns){
		// La instrucción se pone en la localización de la instrucción con punto de mutación.
		// Si no hay instrucción mutada, se pone tras la primera instrucción del método
		AbstractInsnNode primera;
		if (mutatedIns == null)
			primera = mn.instructions.get(0);
		else
			primera = mutatedIns.getPrevious();
		AbstractInsnNode logActivator = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "activate", "()V");
		mn.instructions.insert(primera, logActivator);
	}
	
	/**
	 * Adds to the current limits on every call, so calling it repeatedly on one method keeps
	 * raising them.
	 */
	public static MethodNode ajustMaxs(MethodNode mn){
		//Incremento las variables añadidas
		mn.maxLocals += 2;
		mn.maxStack += 4;
		return mn;		
	}
	
	public static String getSignature(MethodNode mn){
		return mn.name + mn.desc;
	}
	
	/**
	 * Instruments in place and always returns the same class node. Kind 0 activates the log in mn,
	 * then traces every method. Kinds 1 and 2 add cost counters first, then the weak mutation log
	 * and the activator. Kind 3 always activates and adds counters only if enabled. Kind 4 only
	 * adds counters.
	 */
	public static ClassNode addLog(ClassNode cn, MethodNode mn, AbstractInsnNode ins, ControlSolnerel control) {		
		Configuration c =control.getConfiguration(); 
		if(control.getConfiguration().getMutationKind() == 0){ // FWM
			insertLogActivator(mn, ins);
			Iterator it = cn.methods.iterator();
			MethodNode mnAux;
			//Recorrer todos los metodos y añadir en cada uno al principio de él y antes de la instruccion return - True - FWM;
			while(it.hasNext()){
				mnAux= (MethodNode) it.next();
				// Reassigning mnAux leaves the method list as it is; both calls below modify the
				// method node in place.
				if(c.getCostInstrumentation())
					mnAux = insertLogCostCounters (mnAux);
				mnAux = AuxiNodesFlexibleWeakMutation.getMethodWithLogInstrumentation(mnAux);
			}
			return cn;
		}
		else if(control.getConfiguration().getMutationKind() == 1 ||	control.getConfiguration().getMutationKind() == 2){
			//Se incluye por si antes no se tuvo en cuenta cuando se añadieron las instrucciones de Log al programa original
			if(c.getCostInstrumentation()){
				Iterator it = cn.methods.iterator();
				MethodNode mnAux;
				while(it.hasNext()){
					mnAux= (MethodNode) it.next();
					mnAux = insertLogCostCounters (mnAux);					
				}
			}
			mn = AuxiNodesWeakMutation.addWeakMutationLog(mn, ins);
			insertLogActivator(mn, ins);
			return cn;
		}				
		else if(control.getConfiguration().getMutationKind() == 3){
			//Se incluye por si antes no se tuvo en cuenta cuando se añadieron las instrucciones de Log al programa original
			insertLogActivator(mn, ins);
			if(c.getCostInstrumentation()){
				Iterator it = cn.methods.iterator();
				MethodNode mnAux;
				//Recorrer todos los metodos y añadir en cada uno los contadores de coste;
				while(it.hasNext()){
					mnAux= (MethodNode) it.next();
					mnAux = insertLogCostCounters (mnAux);					
				}
				return cn;
			}
		}
		else if(control.getConfiguration().getMutationKind() == 4){
			if(c.getCostInstrumentation()){
				Iterator it = cn.methods.iterator();
				MethodNode mnAux;
				//Recorrer todos los metodos y añadir en cada uno los contadores de coste;
				while(it.hasNext()){
					mnAux= (MethodNode) it.next();
					mnAux = insertLogCostCounters (mnAux);					
				}
				return cn;
			}
			
		}
		return cn;
	}

	/**
	 * For the original program, cost counters are added only if enabled, and the flexible trace
	 * only for mutation kind 0.
	 */
	public static ClassNode addLogOriginal(ClassNode cn, ControlSolnerel control) {	
		//Se incluye solo en caso Flexible o cuando hay instrumentación de coste
		Iterator it = cn.methods.iterator();
		MethodNode mn;
		Configuration c =control.getConfiguration(); 
		//Recorrer todos los metodos;
		while(it.hasNext()){
			mn= (MethodNode) it.next();
			if(c.getCostInstrumentation())
				mn = insertLogCostCounters (mn);
			if (control.getConfiguration().getMutationKind() == 0){
				mn = AuxiNodesFlexibleWeakMutation.getMethodWithLogInstrumentation(mn);				
			}
		}
		return cn;		
	}
		
	/**
	 * Removes every static call owned by Log, including incrementCost and activate, not only the
	 * trace calls.
	 */
	public static MethodNode removeInstrumentation(MethodNode mn) {
		//Esta función quita todas las llamadas a Log que se han insertado en un método
		boolean logEncontrado = false;
		for (int i=0; i<mn.instructions.size(); i++) {
			AbstractInsnNode ai = mn.instructions.get(i);
			int ic = ai.getOpcode();
			if (ic == Opcodes.INVOKESTATIC) {	
				MethodInsnNode min = (MethodInsnNode) ai;
				if (min.owner.equals("solnerel/common/Log")) {
					logEncontrado = true;
					// addValue consumes a value pushed just before it (a load, a GETSTATIC or a
					// DUP), so that instruction goes too. Each removal shifts the list left, so
					// the index moves back once per removed node.
					if (min.name.equals("addValue")) {
						//Si la instrucción que se está borrando es addValue, la instrucción anterior (la que carga el valor) tiene que borrarse también
						mn.instructions.remove(ai.getPrevious());
						i--;
					}
					mn.instructions.remove(ai);
					i--;
				}
			}
		}
		//Si el método es mutable y tenía instrucciones de Log, hay que borrar el finally
		if(!AuxiNodesMS.isNoMutable(mn) && logEncontrado){
			//Ahora el bloque finally
			TryCatchBlockNode trybloque = (TryCatchBlockNode) mn.tryCatchBlocks.get(mn.tryCatchBlocks.size() -1); //Obtener la ultima 
			//Quitar las instrucciones de ese try. Se borran las que siguen al manejador aunque no pertenezcan al finally,
			//hay que revisar esto
			mn.tryCatchBlocks.remove(mn.tryCatchBlocks.size() -1);
			// Relies on the logging handler being the last entry of tryCatchBlocks, as
			// getMethodWithLogInstrumentationBeforeReturn appends it there.
			for(AbstractInsnNode aux =  trybloque.handler.getNext(), sig; aux != null ;  aux = sig){
				//Borrar esas instrucciones				
				sig = aux.getNext();
				mn.instructions.remove(aux);
			}	
			return mn;
		}
		return mn;		
	}
	
	/**
	 * Every method of a test class gets the strong mutation trace, changed in place.
	 */
	public static ClassNode addLogTests(ClassNode cn, ControlSolnerel control) {		
		MethodNode mn;
		Iterator it = cn.methods.iterator();
		//Recorrer todos los metodos e instrumentar cada uno;
		while(it.hasNext()){
			mn= (MethodNode) it.next();
			mn = AuxiNodesStrongMutation.getMethodWithLogInstrumentation(mn);
		}
		return cn;		
	}
}
