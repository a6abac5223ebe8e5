package solnerel.generation.mutantSchemata.stoperInstrumentator;

import solnerel.generation.mutantSchemata.byteCodeModification.StopExecutionsTable;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;

/**
 * Instrumentador que busca en el método MethodNode mn los manejadores de los bloques try-catch que capturan
 * cualquier Throwable y registra su posición en la StopExecutionsTable.
 * 
 * */

public class ThreadStopper {

	/**
	 * Records each catch-all handler of mn as (class internal name, name+descriptor, handler
	 * instruction index).
	 */
	public static void getMethodWithLogInstrumentation(ClassNode cn, MethodNode mn, StopExecutionsTable it){
		// Internal name, as a handler's type is given, e.g. "java/lang/Throwable".
		String tipoThrow =  Throwable.class.getName().replace(".", "/");
		for( int i=0; i<mn.tryCatchBlocks.size(); i++){
			TryCatchBlockNode aux =(TryCatchBlockNode)mn.tryCatchBlocks.get(i);
			String tipo  = aux.type;
			// A null type marks a catch-all handler, as used for finally blocks.
			if(tipo==null || tipo.equals("") || tipo.equals(tipoThrow)){
				int pre= mn.instructions.indexOf(aux.handler);
				// A handler inside its own range (javac's for synchronized) would catch the
				// rethrow again; it releases the monitor and rethrows by itself, so it is left out.
				boolean propio = false;
				for (Object o : mn.tryCatchBlocks) {
					TryCatchBlockNode t = (TryCatchBlockNode) o;
					propio |= t.handler == aux.handler && mn.instructions.indexOf(t.start) <= pre
							&& pre < mn.instructions.indexOf(t.end);
				}
				if (!propio)
					it.addInstrumentation(cn.name, mn.name+mn.desc, pre);
			}
		}
	}
}
