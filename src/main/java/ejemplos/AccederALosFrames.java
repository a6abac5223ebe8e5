/*
 * Parses a compiled class file from ./bin into an ASM ClassNode. For each method it prints the
 * descriptor and the local-variable table. It then copies the method's instructions into a Vector
 * and passes it to Node.makeGraph. Finally it prints each resulting node's id, followed by the ids
 * of its getSalidas.
 */
package ejemplos;

import solnerel.common.Node;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodNode;

public class AccederALosFrames {
	public static int acceso;

	public static void main(String[] args) throws IOException {
		{
			int[] is2 = { 3, 5, 6, 7, 8 };
			Object o = is2;
			Class c1 = o.getClass();
			c1.getName();
		}
		String fi = "./bin/"
				+ "ejemplos/peque\u00D2oMain.class";
		String fon = "./bin/"
			+ "ejemplos/peque\u00D2oMain2.class";
		ClassNode cn = new ClassNode();

		FileInputStream is = new FileInputStream(fi);
		ClassReader cr2 = new ClassReader(is);
		// Flag 4 is ClassReader.SKIP_FRAMES, so debug information is kept, which the
		// localVariables table below needs.
		cr2.accept(cn, 4);
		is.close();

		for( int i=0; i<cn.methods.size();i++){
			MethodNode mn = (MethodNode) cn.methods.get(i);
			System.out.println("metodo: "+mn.desc);
			// Columns per variable are name, type descriptor, slot index, start label and end
			// label.
			for(int g=0; g<mn.localVariables.size();g++){
				System.out.print(
						((LocalVariableNode)mn.localVariables.get(g)).name+
						"\t");
				System.out.print(
						((LocalVariableNode)mn.localVariables.get(g)).desc+
						"\t");
				System.out.print(
						((LocalVariableNode)mn.localVariables.get(g)).index+
						"\t");
				System.out.print(
						((LocalVariableNode)mn.localVariables.get(g)).start.getLabel().toString()+
						"\t");
				System.out.println(
						((LocalVariableNode)mn.localVariables.get(g)).end.getLabel().toString()
						);
			}
			Vector<AbstractInsnNode> insV = new Vector<AbstractInsnNode>();
			for(int j=0; j<mn.instructions.size(); j++){
				insV.add(mn.instructions.get(j));
			}
			Hashtable<LabelNode,Node> g = Node.makeGraph(insV);
			Enumeration<Node> nodos = g.elements();
			// Nodes come out in Hashtable enumeration order, not instruction order.
			while(nodos.hasMoreElements()){
				Node n = nodos.nextElement();
				System.out.println(n.getId());
				for (Iterator it =n.getSalidas().iterator(); it.hasNext();){
					Node d = (Node)it.next();
					System.out.println("\t"+d.getId());
				}
			}
		}
	}
}
