/*
 * Builds a control-flow graph of basic blocks from an ASM instruction sequence and answers path
 * questions on it. makeGraph collects leader labels (the first instruction plus every jump and
 * switch target), cuts the linked instruction list into one Node per leader, and then links each
 * block to its successors in both directions through salidas and entradas. The queries use those
 * links to find the two halves of a compound condition (getSegunadParte, getPrimeraParte) and the
 * node reached when a decision is false (getDecisonFalseNode), using reachability that avoids a
 * set of forbidden nodes.
 */
package solnerel.generation.mutantSchemata.mutationOperators.graphsForLCR;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;

public class Node {
	public Vector<Node> entradas = new Vector<Node>();
	public Vector<Node> salidas = new Vector<Node>();
	public Vector<AbstractInsnNode> instrucciones;
	public LabelNode id;
	
	public LabelNode getId(){
		return id;
	}

	/**
	 * Duplicates are ignored, so a block that reaches the same node twice, such as a conditional
	 * jump to the label that directly follows it, records that edge only once.
	 */
	public void addEntrada(Node n){
		if (!entradas.contains(n))
			entradas.add(n);
	}

	public void addSalida(Node n){
		if (!salidas.contains(n))
		salidas.add(n);
	}

	public Node(Vector<AbstractInsnNode> list, LabelNode id){
		instrucciones = list;
		this.id = id;
	}
	
	/**
	 * The count of distinct successors decides the result, so it depends on the deduplication in
	 * addSalida.
	 */
	public boolean isConditionalBranch(){
		if (salidas.size() == 2) 
			return true;
		return false;
	}
	
	public boolean isBrach(){
		if (salidas.size() != 2 && salidas.size()!=1)
			return false;
		return true;
	}
	
	/**
	 * The whole block is scanned, so a switch anywhere in it counts.
	 */
	public boolean isSwitch(){
		boolean ess = false;
		for (int i=0;i<instrucciones.size();i++){
			AbstractInsnNode ins = instrucciones.get(i);
			if (ins.getOpcode() == Opcodes.LOOKUPSWITCH || ins.getOpcode() == Opcodes.TABLESWITCH)
				ess = true;
		}
		return ess;
	}


	
	
	public Vector<Node> getEntradas(){
		return entradas;
	}

	public Vector<Node> getSalidas(){
		return salidas;
	}
	
	public Vector<AbstractInsnNode> getInstructions(){
		return instrucciones;
	}

	public boolean  contieneInstruccion(AbstractInsnNode ins){
		boolean retorno = false;
		for (int i=0;i<instrucciones.size();i++)
			if (instrucciones.get(i).equals( ins))
				retorno = true;
		return retorno;
	}

	/**
	 * Every frame in the block is checked, not just the first one; the scan stops at the first
	 * frame whose type is neither F_SAME nor F_SAME1.
	 */
	public boolean startWithSpecialFram(){
		boolean ret = false;
		for (int i=0; i<instrucciones.size() && ret ==false;i++){
			AbstractInsnNode ab =instrucciones.get(i);
			if (ab instanceof FrameNode){
				FrameNode fn = (FrameNode)ab;
				if (fn.type != Opcodes.F_SAME && fn.type != Opcodes.F_SAME1)
					ret=true;
			}
		}
		return ret;
	}
	
	/**
	 * Fewer than two instructions gives false, which keeps the two get calls below in range.
	 */
	public boolean finishWithICONSGOTO(){
		if (instrucciones.size()<2)
			return false;
		AbstractInsnNode ultima = instrucciones.get(instrucciones.size()-1);
		AbstractInsnNode penultima = instrucciones.get(instrucciones.size()-2);
		if (ultima.getOpcode() ==Opcodes.GOTO && (penultima.getOpcode()==Opcodes.ICONST_1 || penultima.getOpcode()==Opcodes.ICONST_0))
			return true;
		return false;
	}

	/**
	 * This expects at least two instructions, as finishWithICONSGOTO checks; with fewer it throws.
	 */
	public AbstractInsnNode getICONSInsn(){
		return instrucciones.get(instrucciones.size()-2);			
	}
	
	/**
	 * Runs a depth-first search over successors and returns true as soon as destino is a direct
	 * successor of a visited node; destino is tested before the forbidden check, so it counts even
	 * if it is forbidden. Each branch copies the forbidden set and adds the current origen, so
	 * sibling paths never share visited nodes. Example: with A→B→C, the call (A, C, {}) finds B,
	 * which is not C, recurses into (B, C, {A}) and returns true.
	 */
	public static boolean sePuedeAlcanzarSinPasar(Node origen, Node destino, Vector<Node> proibidos){
			boolean retorno = false;
			for (int i=0;i<origen.salidas.size() && retorno == false;i++){
				Node s = origen.salidas.get(i);
				if (s==destino)
					retorno=true;
				else if (!proibidos.contains(s)){
					Vector<Node> proibidos2 = new Vector<Node>();
					proibidos2.addAll(proibidos);
					proibidos2.add(origen);
					retorno = sePuedeAlcanzarSinPasar(s,destino,proibidos2);						
				}
			}
			return retorno;
		
	}
	
	/**
	 * Example: this node has outputs [Y, Z] and Y can reach Z without going back through this
	 * node, so Y is returned; salidas[0] is tried first, and the result is null if neither output
	 * reaches the other.
	 */
	public Node getSegunadParte(){
		Node retorno=null;
		if (salidas.size()!=2)
			return null;
		Vector<Node> proi = new Vector<Node>();
		proi.add(this);
		if (sePuedeAlcanzarSinPasar(salidas.get(0), salidas.get(1), proi))
			retorno=salidas.get(0);
		else if (sePuedeAlcanzarSinPasar(salidas.get(1), salidas.get(0), proi))
			retorno=salidas.get(1);
		return retorno;
	}
	
	
	/**
	 * Needs exactly one predecessor with two outputs; that predecessor is returned if it shares
	 * one of this node's outputs, with salidas[1] checked before salidas[0]. This node must then
	 * have at least two outputs, or get(1) throws.
	 */
	public Node getPrimeraParte(){
		Node retorno=null;
		if (entradas.size()!=1)
			return null;
		if (this.entradas.get(0).salidas.size()==2){
			Node s1 = this.entradas.get(0);
			if (s1.getSalidas().get(0)==salidas.get(1) || s1.getSalidas().get(1)==salidas.get(1)){
				retorno=s1;
			}else if (s1.getSalidas().get(0)==salidas.get(0) || s1.getSalidas().get(1)==salidas.get(0)){
				retorno=s1;
			}
		
		}	
		return retorno;
	}
	
	/**
	 * Searches level by level: the first frontier node, in order, that is not forbidden and can be
	 * reached from decisionTue wins. Otherwise the next frontier is all outputs of the current
	 * one, the current frontier is added to the forbidden set, and the search recurses only while
	 * that frontier still has a node that is not forbidden. It returns null once nothing new
	 * remains.
	 */
	public static Node getDFNAnchura(Vector<Node> segundasPartes, Node decisionTue, Vector<Node> prob){
		Node retorno=null;
		for (int i=0;i<segundasPartes.size() && retorno==null;i++){
			Node sp = segundasPartes.get(i);
			if (!prob.contains(sp) && sePuedeAlcanzarSinPasar(decisionTue, sp, prob))
				retorno = sp;
		}
		if (retorno==null){
			Vector<Node> proibidos = new Vector<Node>();
			proibidos.addAll(prob);
			proibidos.addAll(segundasPartes);
			Vector<Node> segundasPartes2 = new Vector<Node>();
			for (int i=0;i<segundasPartes.size();i++)
				segundasPartes2.addAll(segundasPartes.get(i).getSalidas());
			if (segundasPartes2.size()>0 && !proibidos.containsAll(segundasPartes2))
				retorno=getDFNAnchura( segundasPartes2, decisionTue, proibidos);
		}
		return retorno;
	}
	
	/**
	 * The decision-true node is whichever output is not segundaParte, so segundaParte is expected
	 * to be one of the two outputs. The search starts from segundaParte's outputs, with the true
	 * branch, segundaParte and this node forbidden.
	 */
	public Node getDecisonFalseNode(Node segundaParte){
		Node retorno=null;
		Node decisionTrue;
		if (salidas.get(0)==segundaParte)
			decisionTrue=salidas.get(1);
		else
			decisionTrue=salidas.get(0);
		Vector<Node> segundasPartes = new Vector<Node>();
		segundasPartes.addAll(segundaParte.getSalidas());
		Vector<Node> prob = new Vector<Node>();
		prob.add(decisionTrue);
		prob.add(segundaParte);
		prob.add(this);
		retorno = getDFNAnchura(segundasPartes, decisionTrue, prob);
		return retorno;
	}

	/**
	 * Scans backwards for the last jump that is not a GOTO and returns the instruction linked
	 * after it, which may lie past this block. The result is null if no such jump exists.
	 */
	public AbstractInsnNode getInsnBEforeLastJump(){
		AbstractInsnNode retorno= null;
		boolean continuar=true;
		for (int i=instrucciones.size()-1;i>=0 && continuar ;i--){
			AbstractInsnNode ab = instrucciones.get(i);
			if (ab instanceof JumpInsnNode && ab.getOpcode()!=Opcodes.GOTO){
				retorno=ab.getNext();
				continuar=false;
			}
		}
		return retorno;
	}

	/**
	 * The first instruction must be a LabelNode because of the cast. Every node is created before
	 * any edges are added, so getOutputs can look up any target label.
	 */
	public static Hashtable<LabelNode,Node> makeGraph(Vector<AbstractInsnNode> instrucciones){
		Vector<LabelNode> labelsOk = new Vector<LabelNode>();
		labelsOk.add((LabelNode)instrucciones.get(0));
		for (AbstractInsnNode ab: instrucciones){
			if (ab instanceof JumpInsnNode){
				addLeader(labelsOk, ((JumpInsnNode)ab).label);
			}else if (ab instanceof LookupSwitchInsnNode){
				LookupSwitchInsnNode s = (LookupSwitchInsnNode)ab;
				for (int j=0; j<s.labels.size();j++)
					addLeader(labelsOk, s.labels.get(j));
				addLeader(labelsOk, s.dflt);
			}else if (ab instanceof TableSwitchInsnNode){
				TableSwitchInsnNode s = (TableSwitchInsnNode)ab;
				for (int j=0; j<s.labels.size();j++)
					addLeader(labelsOk, s.labels.get(j));
				addLeader(labelsOk, s.dflt);
			}
		}
		Hashtable<LabelNode, Node> graph = new Hashtable<LabelNode, Node>();
		Vector<LabelNode> labels = getLabels(instrucciones,labelsOk);
		int cont = 0;		
		for (LabelNode l : labels){
			l.hashCode();
			Vector<AbstractInsnNode> insl = getInstructionsOfTheLabel(l,labelsOk);
			Node n = new Node(insl,l);
			graph.put(l, n);
			cont++;
		}
		cont =0;
		for (LabelNode l: labels){
			l.hashCode();
			Node n = graph.get(l);
			Vector<Node> salidas= getOutputs(graph, n, instrucciones);
			for (Node ns: salidas){
				n.addSalida(ns);
				ns.addEntrada(n);
			}
			graph.put(l, n);
			cont++;
		}
			
		return graph;
	}

	
	
	
	private static void addLeader(Vector<LabelNode> labelsOk, Object lb){
		if (!labelsOk.contains(lb))
			labelsOk.add((LabelNode)lb);
	}

	/**
	 * Keeps only leader labels, in instruction order; other labels stay inside their blocks.
	 */
	private static Vector<LabelNode> getLabels(Vector<AbstractInsnNode> instructions, Vector<LabelNode> labelsOk) {
		Vector<LabelNode> retorno = new Vector<LabelNode>();
		for (int i=0;i<instructions.size();i++){
			AbstractInsnNode ais = instructions.get(i);
			if (ais instanceof LabelNode && labelsOk.contains(ais))
				retorno.add((LabelNode)ais);
		}
		return retorno;
	}

	
	
	/**
	 * The do-while keeps the leader label itself as the first instruction and follows getNext
	 * until the next leader or the end of the list.
	 */
	private static Vector<AbstractInsnNode> getInstructionsOfTheLabel(LabelNode l, Vector<LabelNode> labelsOk) {
		Vector<AbstractInsnNode> insLabel = new Vector<AbstractInsnNode>();
		AbstractInsnNode actual = l;
		do{
			insLabel.add(actual);
			actual = actual.getNext();			
		}while(!(actual instanceof LabelNode && labelsOk.contains(actual)) && actual !=null);
		return insLabel;
	}
	
	
	
	
	/**
	 * Adds each jump target and every switch case and default, then adds the block that follows by
	 * fall-through unless a return or athrow was seen.
	 */
	private static Vector<Node> getOutputs(Hashtable<LabelNode, Node> graph, Node n, Vector<AbstractInsnNode> instrucctions) {
		Vector<Node> salidas = new Vector<Node>();
		Vector<AbstractInsnNode> isns= n.getInstructions();
		boolean retorno=false;
		for (int i=0;i<isns.size();i++){
			AbstractInsnNode ais = isns.get(i);
			int ic = ais.getOpcode();
			if (ais.getType() == AbstractInsnNode.JUMP_INSN){
				JumpInsnNode jin = (JumpInsnNode)ais;
				jin.label.hashCode();
				salidas.add(graph.get(jin.label));
			}else if (ais.getType() == AbstractInsnNode.LOOKUPSWITCH_INSN){
				LookupSwitchInsnNode s = (LookupSwitchInsnNode) ais;
				for (int j=0; j<s.labels.size();j++){
					LabelNode lsalida = (LabelNode) s.labels.get(j);
					lsalida.hashCode();
					salidas.add(graph.get(lsalida));
				}
					LabelNode lsalida = s.dflt;
					lsalida.hashCode();
					salidas.add(graph.get(lsalida));
			}else if (ais.getType() == AbstractInsnNode.TABLESWITCH_INSN){
				TableSwitchInsnNode s = (TableSwitchInsnNode)ais;
				for (int j=0; j<s.labels.size();j++){
					LabelNode lsalida = (LabelNode) s.labels.get(j);
					lsalida.hashCode();
					salidas.add(graph.get(lsalida));
				}
				LabelNode lsalida = s.dflt;
				lsalida.hashCode();
				salidas.add(graph.get(lsalida));
			}else if (ic == Opcodes.ARETURN || ic == Opcodes.DRETURN || ic == Opcodes.FRETURN
					|| ic == Opcodes.IRETURN || ic == Opcodes.LRETURN || ic == Opcodes.RETURN
					|| ic == Opcodes.ATHROW){
				retorno = true;
			}
		}
		if (retorno==false){
			LabelNode ln = (LabelNode)n.getInstructions().get(n.getInstructions().size()-1).getNext();
			if (ln!=null)
			salidas.add(graph.get(ln));
		}
		return salidas;
	}

	/**
	 * Scans every node; if more than one contains the instruction, the one enumerated last wins,
	 * and Hashtable gives no fixed order. The result is null when no node contains it.
	 */
	public static Node getNode(Hashtable<LabelNode, Node> graph, AbstractInsnNode ins){
		Node retorno= null;
		Enumeration<Node> nodos = graph.elements();
		while (nodos.hasMoreElements()){
			Node aux = nodos.nextElement();
			if (aux.contieneInstruccion(ins))
				retorno = aux;
		}
		return retorno;
	}
	
}
