package solnerel.generation.mutantSchemata.mutationOperators;

import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;

/**
 * Salto de un mutante LCR. Guarda la posición en el código original de la etiqueta de destino,
 * para que ClassComposer lo apunte a esa etiqueta del método compuesto; asignacion marca los
 * mutantes que no se convierten en salto.
 */
public class LCRInsnNode extends JumpInsnNode {
	
	public boolean asignacion;
	public int lavelPositionInCode;
	
	public LCRInsnNode(int opcode, LabelNode label, int lavelPositionInCode){
		super(opcode, label);
		this.lavelPositionInCode = lavelPositionInCode;
	}
}
