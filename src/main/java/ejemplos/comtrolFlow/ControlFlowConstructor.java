/*
 * ASM Analyzer that builds a control-flow graph: frames are created as Node objects, and each
 * reported edge is printed and stored as a successor link between nodes.
 */
package ejemplos.comtrolFlow;

import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.Frame;
import org.objectweb.asm.tree.analysis.Interpreter;

public class ControlFlowConstructor extends Analyzer{

	public ControlFlowConstructor(Interpreter interpreter) {
		super(interpreter);
	}

	protected Frame newFrame(int nLocals, int nStack) {
		return new Node(nLocals, nStack);
	}
	protected Frame newFrame(Frame src) {
		return new Node(src);
	}

	protected void newControlFlowEdge(final Frame src, final Frame dst) {
			System.out.println(src+" ----> "+dst);
			// Swaps src and dst for the equal frames in getFrames, keeping the arguments when none
			// match, so the link lands on stored nodes.
			Frame o=src;
			Frame d=dst;
			for (Frame f: this.getFrames()){
				if (f == null) continue;
				if (f.equals(src)) o=f;
				if (f.equals(dst)) d=f;
			}
			Node s=(Node)o;
			s.successors.add((Node)d);
	}
	
}
