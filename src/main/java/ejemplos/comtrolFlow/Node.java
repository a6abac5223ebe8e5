package ejemplos.comtrolFlow;

import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.tree.analysis.Frame;

/**
 * Frame of the analysis that also keeps the frames that follow it in the control flow.
 */
public class Node extends Frame {

	public Set<Node> successors = new HashSet<Node>();

	public Node(int nLocals, int nStack) {
		super(nLocals, nStack);
	}

	public Node(Frame src) {
		super(src);
	}
}
