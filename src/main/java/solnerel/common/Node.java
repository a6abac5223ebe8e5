/*
 * Builds and queries a control-flow graph over ASM instructions, cutting them into blocks at every
 * LabelNode. makeGraph first creates one Node per label, holding the label and the instructions up
 * to the next label. It then asks getOutputs for each block's successors and links the blocks both
 * ways through salidas and entradas. Callers classify blocks by successor count or by whether they
 * hold a switch, and getNode maps an instruction back to its block.
 */
package solnerel.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;

public class Node{
	
	/**
	 * addEntrada and addSalida skip a node that is already present, so several switch cases aimed
	 * at one label still give a single edge.
	 */
	public Vector<Node> entradas = new Vector<Node> ();
	public Vector<Node> salidas = new Vector<Node> ();
	public Vector<AbstractInsnNode> instrucciones;
	public LabelNode id;
	public LabelNode getId() {
		return id;
	}
	public void addEntrada(Node n){
		if (!entradas.contains(n))
			entradas.add(n);
	}
	public void addSalida(Node n){
		if (!salidas.contains(n))
			salidas.add(n);
	}
	
	public Node(Vector<AbstractInsnNode> list, LabelNode id) {
		this.instrucciones = list;
		this.id = id;
	}
	
	/**
	 * True for any block with exactly two distinct successors. That covers an IFEQ block (jump
	 * target plus fall-through), and also a switch whose cases reach only two blocks.
	 */
	public boolean isConditionalBranch() {
		if (this.salidas.size() == 2)
			return true;
		else
			return false;
	}

	/**
	 * Also true for a plain block that only falls through, since that gives one successor; a
	 * returning or throwing block has none.
	 */
	public boolean isBrach() {
		if (this.salidas.size() == 2 || this.salidas.size() == 1)
			return true;
		else
			return false;
	}

	public boolean isSwitch() {
		boolean ess = false;
		for (int i = 0; i < this.instrucciones.size(); i++) {
			
			AbstractInsnNode ins = this.instrucciones
					.get(i);
			if (ins.getOpcode() == Opcodes.LOOKUPSWITCH
					|| ins.getOpcode() == Opcodes.TABLESWITCH)
				ess = true;
		}
		return ess;
	}

	public Vector<Node> getEntradas() {
		return entradas;
	}

	public Vector<Node> getSalidas() {
		return salidas;
	}

	public Vector<AbstractInsnNode> getInstructions() {
		return instrucciones;
	}
	/**
	 * AbstractInsnNode keeps Object's equals, so only the same node instance matches.
	 */
	public boolean contieneInstruccion(AbstractInsnNode ins){
		boolean retorno = false;
		
		for (int i = 0; i < this.instrucciones.size(); i++) {
			if (this.instrucciones.get(i).equals(ins)){
				retorno = true;
			}
		}
		return retorno;
	}

	public static Hashtable<LabelNode,Node> makeGraph(Vector<AbstractInsnNode> instrucciones){
		Hashtable<LabelNode,Node> graph = new Hashtable<LabelNode,Node> ();
		Vector<LabelNode> labels = Node.getLabels(instrucciones);
		
		
		int cont = 0;
		for (LabelNode l : labels){
			Vector<AbstractInsnNode> insl = Node.getInstructionsOfTheLabel (l);
			
			Node n = new Node(insl, l);
			graph.put(l, n);
			cont++;		
		}
		cont = 0;
		// Successors are resolved only once every block exists, so graph.get can find the Node for
		// a forward jump target.
		for (LabelNode l : labels){
			Node n = graph.get(l);

			Vector<Node> salidas = Node.getOutputs(graph, n, instrucciones);
			for(Node ns: salidas){
				n.addSalida(ns);
				ns.addEntrada(n);
			}
			
		    graph.put(l, n);
		    cont++;

		}
		return graph;
	}
	
	private static Vector<LabelNode> getLabels(
			Vector<AbstractInsnNode> instructions) {
		Vector<LabelNode> retorno = new Vector<LabelNode> ();
		for (int i = 0; i < instructions.size(); i++) {
			AbstractInsnNode ais = instructions.get(i);
			if (ais instanceof LabelNode){
				retorno.add((LabelNode)ais);
			}	
		}
			
		return retorno;
	}

	/**
	 * Follows getNext through the linked instruction list rather than the vector. The label itself
	 * is kept first, and the walk stops before the next LabelNode or at the end; for example, L1,
	 * ILOAD, IFEQ L3, L2 yields [L1, ILOAD, IFEQ L3].
	 */
	private static Vector<AbstractInsnNode> getInstructionsOfTheLabel(LabelNode l) {
		Vector<AbstractInsnNode> insLabel = new Vector<AbstractInsnNode> ();
		AbstractInsnNode ultima = (AbstractInsnNode) l;
		AbstractInsnNode actual = (AbstractInsnNode) l;
		do{
			insLabel.add(actual);
			actual = ultima.getNext();
			ultima = actual;
		}while(!(actual instanceof LabelNode) && actual!=null);
		return insLabel;
	}

	private static Vector<Node> getOutputs(Hashtable<LabelNode, Node> graph,Node n,Vector<AbstractInsnNode> instrucctions) {
		Vector<Node> salidas = new Vector<Node> ();
		Vector<AbstractInsnNode> isns = n.getInstructions();
		boolean retorno = false;
		for (int i = 0; i < isns.size(); i++) {
			AbstractInsnNode ais = isns.get(i);
			int ic = ais.getOpcode();
			// A conditional jump adds its target and leaves retorno false, so the fall-through
			// block is added below; GOTO adds its target only.
			if (ais.getType() == AbstractInsnNode.JUMP_INSN) {
				JumpInsnNode jin = (JumpInsnNode) ais;
				if (ic == Opcodes.GOTO) retorno = true;
				salidas.add(graph.get(jin.label));	
			} else {
				if (ais.getType() == AbstractInsnNode.LOOKUPSWITCH_INSN) {
					LookupSwitchInsnNode s = (LookupSwitchInsnNode) ais;
					retorno = true;
					for (int j = 0; j < s.labels.size(); j++) {
						LabelNode lsalida = (LabelNode) s.labels.get(j);
						
						salidas.add(graph.get(lsalida));
					}
					LabelNode lsalida = s.dflt;
						salidas.add(graph.get(lsalida));
				} else {
					if (ais.getType() == AbstractInsnNode.TABLESWITCH_INSN){
						TableSwitchInsnNode s = (TableSwitchInsnNode) ais;
						retorno = true;
						for (int j = 0; j < s.labels.size(); j++) {
							LabelNode lsalida = (LabelNode) s.labels.get(j);
							salidas.add(graph.get(lsalida));
						}
						LabelNode lsalida = s.dflt;
							salidas.add(graph.get(lsalida));
					} else { 
						if (ic == Opcodes.IRETURN || ic == Opcodes.LRETURN
								|| ic == Opcodes.FRETURN || ic == Opcodes.DRETURN
								|| ic == Opcodes.ARETURN || ic == Opcodes.RETURN
								|| ic == Opcodes.ATHROW) {
							retorno = true;
						} 
					} 
						
				}			
			}		
		}
		
		// without return/throw/goto/switch the block falls through to the next label
		if (!retorno){
			// The cast holds because the block was cut just before a LabelNode or at the list end,
			// where getNext gives null and no edge is added.
			LabelNode ln = (LabelNode) n.getInstructions().get(n.getInstructions().size()-1).getNext();
		if (ln!=null){	
			salidas.add(graph.get(ln));
		}
		}
		
		return salidas;
	}

	/**
	 * Scans every block in turn and returns null when none holds ins; if several do, the last one
	 * enumerated wins.
	 */
	public static Node getNode(Hashtable<LabelNode,Node> graph, AbstractInsnNode ins){
		Node retorno = null;
		Enumeration<Node> nodos = graph.elements();
		while (nodos.hasMoreElements()){
			Node aux = (Node) nodos.nextElement();
			if (aux.contieneInstruccion(ins))
				retorno = aux;
		}
			
		return retorno;
	}

	
}
