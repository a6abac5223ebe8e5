/*
 * Checks that an original and a mutant ClassNode share the same internal class name, and throws an
 * Exception when they differ. It then searches the original's methods, stopping at the first whose
 * signature equals the given string, and returns a Vector of MethodNode created on entry.
 */
package solnerel.equivalent;

import java.util.Vector;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.analysis.BasicInterpreter;
import org.objectweb.asm.tree.analysis.BasicVerifier;
import org.objectweb.asm.tree.analysis.SimpleVerifier;
import org.objectweb.asm.tree.analysis.SourceInterpreter;

/**
 * Comparador de los frames de los mutante/original[method]
 * 
 */
public class FramesComparator {
	public Vector<MethodNode> compareFrames(ClassNode cnOriginal, ClassNode cnMutant, String methodSignatura)
			throws Exception {
		Vector<MethodNode> retorno = new Vector<MethodNode>();

		BasicInterpreter bi;
		BasicVerifier bv;
		SimpleVerifier sv;
		SourceInterpreter si;
		MethodNode mn1 = null;

		bi = new BasicInterpreter();
		bv = new BasicVerifier();
		sv = new SimpleVerifier();
		si = new SourceInterpreter();

		if (!cnOriginal.name.equals(cnMutant.name))
			throw new Exception("The clasess are not the same");
		
		boolean encontrado = false;

		//Verificamos que metodo es el que se pasa por el cnOriginal
		for (int i = 0; i < cnOriginal.methods.size() && !encontrado; i++) {
			MethodNode aux = (MethodNode) cnOriginal.methods.get(i);
			// MethodNode.signature holds the generic signature, which ASM leaves null for
			// non-generic methods; String.equals then returns false, so such methods are never
			// matched here.
			if (methodSignatura.equals(aux.signature)) {
				mn1 = aux;
				encontrado = true;
			}
		}
		
		return retorno;
	}
}
