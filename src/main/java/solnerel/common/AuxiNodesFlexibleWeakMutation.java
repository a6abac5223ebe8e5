package solnerel.common;

import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;

import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Adds the flexible weak mutation trace. The method's state is pushed to Log and written with
 * writeState on entry, before each return, and on an uncaught exception.
 */
public class AuxiNodesFlexibleWeakMutation {

	
	/**
	 * For an instance method that is not a constructor, the start becomes: first instruction,
	 * initVector, ALOAD 0, addValue, writeState. Static methods have no this in register 0, and in
	 * constructors it is not yet initialised, so they get no entry trace.
	 */
	public static MethodNode getMethodWithLogInstrumentation(MethodNode mn) {		
		//Se mete al principio las instrucciones de limpiar traza ; traza de dos instrucciones: la variable del objeto y el comentario
		//Se invoca la funcion ajustMaxs por si tiene que actualizar las variables pico
		 		
		if(!AuxiNodesMS.isNoMutable(mn)){ 
			if(!(AuxiNodesMS.isStatic(mn) || AuxiNodesMS.isConstructor(mn))){ 			
				AbstractInsnNode primera = mn.instructions.get(0); 			
				//Instrucción para el objeto al que pertenece el método
				AbstractInsnNode aload = new VarInsnNode(Opcodes.ALOAD,0);
				mn.instructions.insert(primera,aload);			
				//Instrucción que añade a la traza
				AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
				mn.instructions.insert(aload, invokeStatic1);
				//Segunda instrucción que añade a la traza
				AbstractInsnNode invokeStatic2 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "writeState", "()V");
				mn.instructions.insert(invokeStatic1, invokeStatic2);
				//Instrucción que crea el vector de elementos en método Log 
				InsnList creV= AuxiNodesFlexibleWeakMutation.getCrearMyVector(); 
				// This is inserted after the first instruction last, so it lands ahead of the
				// ALOAD added earlier and the vector exists before the first addValue.
				mn.instructions.insert(primera, creV);		
			}						
		}
		// Runs even for non-mutable methods, since it checks that itself, and ajustMaxs is applied
		// in every case.
		mn = getMethodWithLogInstrumentationBeforeReturn(mn);
		mn = AuxiNodes.ajustMaxs(mn);
		return mn;	
	}
	
	
	private static InsnList getCrearMyVector(){
		InsnList lista = new InsnList();	
		AbstractInsnNode invokeStatic2 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log","initVector","()V");
		lista.add(invokeStatic2);
		return lista;
	}
	
	
	/**
	 * Each value is duplicated before addValue consumes it, which leaves the original on the stack
	 * for the return or throw that follows. Long and double take two stack words and so need DUP2.
	 * Any other opcode gives an empty list.
	 */
	private static InsnList getGuardarRetorno(int retIns) {
		//Añade la instrumentación de Log para el valor que devuelve la función
		InsnList lista = new InsnList();
		if (retIns == Opcodes.ARETURN){
			InsnNode DupIns = new InsnNode(Opcodes.DUP);
			lista.add(DupIns);
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			lista.add(invokeStatic1);
		}
		else if (retIns == Opcodes.IRETURN) {
			InsnNode DupIns = new InsnNode(Opcodes.DUP);
			lista.add(DupIns);
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(I)V");
			lista.add(invokeStatic1);
		}
		else if (retIns == Opcodes.FRETURN) {
			InsnNode DupIns = new InsnNode(Opcodes.DUP);
			lista.add(DupIns);
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(F)V");
			lista.add(invokeStatic1);
		}
		else if (retIns == Opcodes.DRETURN) {
			InsnNode DupIns = new InsnNode(Opcodes.DUP2);
			lista.add(DupIns);
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(D)V");
			lista.add(invokeStatic1);
		}
		else if (retIns == Opcodes.LRETURN) {
			InsnNode DupIns = new InsnNode(Opcodes.DUP2);
			lista.add(DupIns);
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(J)V");
			lista.add(invokeStatic1);
		}
		else if (retIns == Opcodes.ATHROW) {
			InsnNode DupIns = new InsnNode(Opcodes.DUP);
			lista.add(DupIns);
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			lista.add(invokeStatic1);
		}
		return lista;
	}
	
	
	/**
	 * Logs only reference arguments: objects, arrays and type variables. Primitives are parsed
	 * only to keep the register count right.
	 */
	private static InsnList getGuardarArgumentos(MethodNode mn) {
		InsnList lista = new InsnList(); //Lista de instrucciones que devuelve
		Vector<String> tipos = new Vector<String>(); //Vector con la descripción de la clase de cada tipo
		//Obtenemos la rep (min) interna de los arg
		String desc = mn.desc; //Descripcion de los parametros (argumentos) de una función del programa original
		//[, [[, [Ljava/lang/Object;, [[Ljava/lang/Object;....
		char cAct;
		// A descriptor without parameters contains "()", so parsing is skipped. The do-while stops
		// once it reads the ')'.
		if (desc.indexOf("()") == -1){ //El método tiene parámetros
			int posActual = 1; //posición tras '('
			do{
				cAct = desc.charAt(posActual);
				if (cAct == 'Z' || cAct == 'C' || cAct == 'B' || cAct == 'S' || cAct == 'I' || cAct == 'F' || cAct == 'J' || cAct == 'D'){ //Tipo básico
					tipos.add(cAct + "");
					posActual++;
				}
				else if (cAct == 'T'){ //Tipo genérico: finaliza con ; //Añade el tipo completo en tipos
					int posPyC = desc.indexOf(';',posActual); //Posicion de el final del tipo
					String tipo = desc.substring(posActual, posPyC+1);
					posActual = posPyC + 1;
					tipos.add(tipo);
				}
				else if(cAct == 'L'){ //Objeto, posiblemente polimórfico: se analizan los caracteres <> para encontrar el ; final
					// Semicolons inside <...> belong to type arguments, so only a ';' at depth 0
					// ends the type. In Ljava/util/List<Ljava/lang/String;>; the first ';' is
					// skipped.
					boolean parar = false;
					int posPyC = 0;
					int ntris = 0;
					int ps = posActual;
					while(!parar){
						char nextChar = desc.charAt(ps);
						if(nextChar == ';' && ntris == 0){
							parar = true;
							posPyC = ps;
						}
						else if(nextChar == '<')
							ntris++;
						else if(nextChar == '>')
							ntris--;
						ps++;
					}
					String tipo = desc.substring(posActual, posPyC+1);
					posActual = posPyC + 1;
					tipos.add(tipo);
				}
				else if(cAct=='['){ //Array
					// Leading '[' are skipped to reach the element type. The whole descriptor,
					// brackets included, is then stored as one entry, for example [[I.
					int posActualAux = posActual+1;
					char cActAux= desc.charAt(posActualAux);
					//Si tiene más [ va bajando hasta llegar al tipo
					while(cActAux== '['){
						posActualAux ++;
						cActAux= desc.charAt(posActualAux);
					}
					if (cActAux == 'Z' || cActAux == 'C' || cActAux == 'B' || cActAux == 'S' || cActAux == 'I' || cActAux == 'F' || cActAux == 'J' || cActAux == 'D'){ //Tipo básico
						String tipo = desc.substring(posActual, posActualAux+1);
						tipos.add(tipo);
						posActual = posActualAux+1;
					}
					else if(cActAux == 'T'){ //Tipo genérico: finaliza con ; //Añade el tipo completo en tipos
						int posPyC = desc.indexOf(';',posActual); //Posicion de el final del tipo
						String tipo = desc.substring(posActual, posPyC+1);
						posActual = posPyC + 1;
						tipos.add(tipo);
					}
					else if(cActAux == 'L'){ //Polimorfismo
						boolean parar = false;
						int posPyC = 0;
						int ntris = 0;
						int ps = posActualAux;
						while(!parar){
							char nextChar = desc.charAt(ps);
							if(nextChar == ';' && ntris == 0){
								parar = true;
								posPyC = ps;
							}
							else if(nextChar == '<')
								ntris++;
							else if(nextChar == '>')
								ntris--;
							ps++;
						}
						String tipo = desc.substring(posActual, posPyC+1);
						posActual = posPyC + 1;
						tipos.add(tipo);
					}
					//Puede darse otro caso nunca reflejado: <X:Ljava/lang/Object;P::Ljava/sql/Timestamp;>(Ljava/util/Hashtable<TX;TP;>;)V; ó (Ljava/util/Hashtable<+Ljava/nio/channels/spi/AsynchronousChannelProvider;Ljava/lang/Object;>;)V; 
				}
			} 
			while (cAct != ')');
		}
		int t = 0;
		int registerPos=0; 
		while(t < tipos.size()){
			String tipo = tipos.get(t);
			if (tipo.startsWith("L") || tipo.startsWith("[") || tipo.startsWith("T")){
				//OBJECT	
				//Hay que guardar el objeto
				//ALoad de la posicion del registro. Olle que a pos do rexistro do this e 0 e os demais dependen dos tipos
				//dos argumentos antes do indice i. Porque char, boolean, byte, short,int e float ocupan 1 reg mentras que double
				//é long ocupan 2.				
				//Cada un pode estar nunha pos del array tipos, e como el vector resultante ten que estar ordeado e incluir valores de 
				// objeto, se en tipos tivera un Z non o metería no array resultante						
				int varPos = registerPos;
				if (! AuxiNodesMS.isStatic(mn)) //El registro 0 es this
					varPos ++;
				VarInsnNode varI = new VarInsnNode(Opcodes.ALOAD, varPos);
				lista.add(varI);						
				//invoque static de addValue con ese registro
				AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
				lista.add(invokeStatic1);							
			}
			if (tipo.startsWith("D") || tipo.startsWith("J")){
				//Los que ocupan dos registros (long [J]  y double [D]) se suman 
				registerPos++;
			}
			t++; //Para el siguiente tipo
			registerPos++;
		}
		return lista;
	}

	/**
	 * Builds, in order: initVector, the duplicated return value, reference arguments, static
	 * fields written by the method, this, then writeState. The original return value stays on the
	 * stack beneath all of it.
	 */
	private static InsnList getLogBeforeReturnInstruction(MethodNode mn, int returnOPcode, int posVector, Vector<FieldInsnNode> putGetStaticIns) {
		InsnList insPreReturn = new InsnList();
		insPreReturn.add(getCrearMyVector());
		if (returnOPcode != Opcodes.RETURN){			
			insPreReturn.add(getGuardarRetorno(returnOPcode));
		}				
		insPreReturn.add(getGuardarArgumentos(mn));
		for(FieldInsnNode fi:putGetStaticIns){
			if(fi.getOpcode() == Opcodes.PUTSTATIC)
				insPreReturn.add(AuxiNodesFlexibleWeakMutation.getLogSetStaticInstruction(fi));
			else if(fi.getOpcode() == Opcodes.GETSTATIC)
				insPreReturn.add(AuxiNodesFlexibleWeakMutation.getLogGetStaticInstruction(fi));
		}
		// No this is traced here, for the same reason as on entry.
		if(!(AuxiNodesMS.isStatic(mn) || AuxiNodesMS.isConstructor(mn))){
			//Object this instruction
			VarInsnNode vin2 = new VarInsnNode(Opcodes.ALOAD,0);
			insPreReturn.add(vin2);	//0 PQ EN EL REGISTRO 0 ESTA EL PUNTERO THIS
			//Instruction that add value
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			insPreReturn.add(invokeStatic1);
		}
		//Segunda instrucción que añade a la traza
		MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "writeState", "()V");
		insPreReturn.add(min);
		return insPreReturn;
	}
	
	/**
	 * Handler that logs the state with the thrown Throwable in place of a return value and then
	 * rethrows it, so the trace is also written on an exceptional exit.
	 */
	private static InsnList getBloqueFinally(MethodNode mn, LabelNode iniFynally, Vector<FieldInsnNode> putGetStaticIns){
		InsnList lista = new InsnList();
		//Inicializar la etiqueta
		lista.add(iniFynally);
		//Frame del manejador de excepciones: la pila contiene solo el Throwable
		FrameNode fn = new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {"java/lang/Throwable"});
		lista.add(fn);
		//Instrucciones Log
		lista.add(AuxiNodesFlexibleWeakMutation.getLogBeforeReturnInstruction(mn, Opcodes.ATHROW, mn.maxLocals + 1, putGetStaticIns));
		//Relanzar la excepción
		InsnNode in = new InsnNode(Opcodes.ATHROW);
		lista.add(in);
		return lista;		
	}
	
	/**
	 * Reads the field's current value back after the method has written it. The addValue overload
	 * follows the field's sort.
	 */
	private static InsnList getLogSetStaticInstruction(FieldInsnNode fins){
		InsnList lista =  new InsnList();
		FieldInsnNode fin = new FieldInsnNode(Opcodes.GETSTATIC, fins.owner, fins.name, fins.desc);
		lista.add(fin);		
		Type t = Type.getType(fins.desc);
		if (t.getSort() == 1) { //Boolean
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Z)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 3) { //Byte
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(B)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 2) { //Char
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(C)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 6) { //float
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(F)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 5) { //int
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(I)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 4) { //short
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(S)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 10) { //Object
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 9) { //Array
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 7) { //Long
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(J)V");
			lista.add(invokeStatic1);
		}
		else if (t.getSort() == 8) { //Double
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(D)V");
			lista.add(invokeStatic1);
		}
		return lista;
	}
	
	/**
	 * Only array and object fields are logged; a primitive field gives an empty list.
	 */
	private static InsnList getLogGetStaticInstruction(FieldInsnNode fins){
		InsnList lista =  new InsnList();
		Type t = Type.getType(fins.desc);		
		if (t.getSort() == 9 || t.getSort() == 10) { //Array i Object
			FieldInsnNode fin = new FieldInsnNode(Opcodes.GETSTATIC, fins.owner, fins.name, fins.desc);
			lista.add(fin);		
			AbstractInsnNode invokeStatic1 = new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			lista.add(invokeStatic1);
		}
		return lista;
	}	
	
	
	public static MethodNode getMethodWithLogInstrumentationBeforeReturn(MethodNode mn) {
		// La instrumentación consiste en añadir las instrucciones que
		// traspasan el estado a la traza antes de cada operación return
		if(!AuxiNodesMS.isNoMutable(mn)){
			//Cojemos los datos de las instrucciones PUTSTATIC
			Vector<FieldInsnNode> putGetStaticIns = new Vector<FieldInsnNode>();
			// Only PUTSTATIC is collected, so the trace covers the static fields this method
			// writes.
			for (int i=0; i<mn.instructions.size(); i++) {
				AbstractInsnNode ai = mn.instructions.get(i);
				int ic = ai.getOpcode();
				if (ic == Opcodes.PUTSTATIC){
					FieldInsnNode fi = (FieldInsnNode) ai;
					putGetStaticIns.add(fi);
				}
			}						
			//Instrumentamos las instrucciones que guardan en el vector los valores de los argumentos y recorremos las instrucciones del método
			for (int i=0; i<mn.instructions.size(); i++) {
				AbstractInsnNode ai = mn.instructions.get(i);
				int ic = ai.getOpcode();
				if (ic == Opcodes.DRETURN || ic == Opcodes.FRETURN || ic == Opcodes.ARETURN 
						|| ic == Opcodes.IRETURN || ic == Opcodes.LRETURN || ic == Opcodes.RETURN){
					//La instrucción return hay que instrumentarla
					//Cojemos las instruccionea de Log
					InsnList insPreReturn = getLogBeforeReturnInstruction(mn, ic, mn.maxLocals+1, putGetStaticIns);
					// The index is then reset to the return itself, so the inserted instructions
					// are not scanned again.
					mn.instructions.insertBefore(ai, insPreReturn);
					//Recuperar la posición de la instr. return
					i = mn.instructions.indexOf(ai);
				}
			}
			//Añadir el TryCatchBlockNode (al final de la lista de try catch blocks)
			LabelNode l1 = new LabelNode();
			LabelNode l3 = new LabelNode();
			// A null catch type catches any Throwable. Appended after the existing entries, so the
			// JVM, which searches the table in order, finds the method's own handlers first.
			TryCatchBlockNode tryNode = new TryCatchBlockNode(l1, l3, l3, null); //Se mete al final del try catch block. El try catch es un array y no hay problema con las posiciones del for
			mn.tryCatchBlocks.add(tryNode);
			//Añadir la etiqueta de inicio, tras la primera instrucción
			mn.instructions.insert(mn.instructions.getFirst(), l1);			
			//Las instrucciones de Log restantes
			InsnList insFinally = new InsnList();
			//Instrucciones del FINALLY
			insFinally.add(AuxiNodesFlexibleWeakMutation.getBloqueFinally(mn, l3, putGetStaticIns));	
			// The handler is placed at the very end, so the range l1..l3 spans the whole body,
			// including the code added before the returns.
			mn.instructions.add(insFinally);
			
			return mn;
		}
		return mn;				
	}
}
