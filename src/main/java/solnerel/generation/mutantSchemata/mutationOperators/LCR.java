/*
 * Generates logical-connector-replacement mutants for every method of the class in bcn that is
 * mutable and selected. For conditional jumps it builds a control-flow graph of labelled nodes
 * with Node.makeGraph. It then redirects each jump that is followed in its node by another
 * conditional jump, which turns the compound condition into its other connector. Sometimes it also
 * inserts a label, or replaces a constant load, that the redirected jump links to. For each AND,
 * OR and XOR bytecode it substitutes the other two operators of the same width. Every site is
 * recorded in mutationsTable and described through testSession.save.
 */
package solnerel.generation.mutantSchemata.mutationOperators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.domain.ClassesSystem;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.byteCodeModification.CodeMutant;
import solnerel.generation.mutantSchemata.byteCodeModification.KingOfMutation;
import solnerel.generation.mutantSchemata.byteCodeModification.Mutation;
import solnerel.generation.mutantSchemata.byteCodeModification.MutationsTable;
import solnerel.generation.mutantSchemata.byteCodeModification.ParOfCode;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.generation.mutantSchemata.mutationOperators.graphsForLCR.Node;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Mutations consisting in replacing logical connectors, both in compound
 * conditions and in the logical operators (AND, OR, XOR)
 */
public class LCR extends CNMutationOperator implements Opcodes {

	public LCR(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c,
			ClassesSystem cs) {
		super(mt, bcn, window, c, cs);
	}

	/**
	 * saveVersions reads bcn.cn, so bcn must be non-null before it runs when this constructor is
	 * used.
	 */
	public LCR(MutationsTable mt, IVersionerWindow window, ControlSolnerel c,
			ClassesSystem cs) {
		super(mt, window, c, cs);
	}
	
	@Override
	public String getPrefijo() {
		return "lcr";
	}
	
	/**
	 * Walks the methods in declaration order. Jump mutations are handled before logical-operator
	 * mutations within each method, and each produced version is written with testSession.save.
	 */
	@Override
	public void saveVersions() throws IOException {
		// contador is incremented before each save, and contador-1 is what gets passed, so
		// versions are numbered 1, 2, 3 and so on across the whole class.
		int contador = 1;
		//Version metodos mutables
		int numeroDeMetodos = bcn.cn.methods.size();
		String msg = "";
		for (int i = 0; i < numeroDeMetodos ; i++) {
			MethodNode mn = (MethodNode) bcn.cn.methods.get(i);
			
		    if (!AuxiNodesMS.isNoMutable(mn)) {
		    	if (isSelectedMethod(mn)) {
		    		// Indices into mn.instructions of every conditional jump that isAnIF accepts.
		    		Vector<Integer> instruccionesRelacionales = getPosicionesDeInstrucciones(mn);
		    		if (instruccionesRelacionales.size() > 0) {
		    			Vector<AbstractInsnNode> insV = new Vector<AbstractInsnNode>();
		    			for (int j = 0; j < mn.instructions.size(); j++) {
		    				insV.add(mn.instructions.get(j));
		    			}
		    			// The graph is built once per method from a copy of the instruction list
		    			// and is shared by all jump sites in that method.
		    			Hashtable<LabelNode, Node> graph = Node.makeGraph(insV);
		    			for (int j = 0; j < instruccionesRelacionales.size(); j++) {
		    				int instruccionRelacional = instruccionesRelacionales.get(j);
		    				JumpInsnNode originalInstruction = (JumpInsnNode) mn.instructions.get(instruccionRelacional);
		    				Node actual = Node.getNode(graph, originalInstruction);
		    				//Contar los saltos condicionales desde la instruccion original
		    				int nJI = 0;
		    				boolean enpezarAContar = false;
		    				for (AbstractInsnNode ins: actual.instrucciones) {
		    					if (ins==originalInstruction)
		    						enpezarAContar = true;
		    					if (ins instanceof JumpInsnNode)
		    						if (enpezarAContar && ins.getOpcode() != GOTO) {
		    							nJI++;
		    						}
		    				}
		    				if (nJI > 1) {
		    					try {
		    						String msg1 = getNombre(originalInstruction);
										int contLocal = 0;
										
										// One id is shared by the replaced jump and its companion
										// label or constant mutation, so both belong to the same
										// mutant.
										int idm = mutationsTable.getNextId();
										// With a single exit, the jump is redirected to that exit.
										// If salidas is empty, get(0) throws, and the catch below
										// only prints the exception.
										if (actual.salidas.size() < 2) {
											CodeMutant cm = new CodeMutant(idm);
											ParOfCode parcode = new ParOfCode();
											Node salidaN = (Node) actual.salidas.get(0);
											LabelNode salidaL = salidaN.id;
											LCRInsnNode mut = new LCRInsnNode(originalInstruction.getOpcode(),salidaL,mn.instructions.indexOf(salidaL));
											parcode.addIns(mut);
											cm.setCode(parcode);
											Mutation m = new Mutation(bcn.cn.name, mn.name+mn.desc,instruccionRelacional, instruccionRelacional,KingOfMutation.Replace);
											m.addMutant(cm);
											mutationsTable.addMutation(m);
											
											//Instrucción que relaja el AND
											mut.asignacion = true;
											// A fresh label is inserted between the instruction
											// before icons and icons itself, and mut.label points
											// at it, which ties the redirected jump to that spot.
											AbstractInsnNode icons = actual.getInsnBEforeLastJump();
											CodeMutant cm2 = new CodeMutant(idm);
											ParOfCode parcode2 = new ParOfCode();
											LabelNode lnode = new LabelNode();
											mut.label = lnode;
											parcode2.addIns(lnode);
											cm2.setCode(parcode2);
											Mutation m2 = new Mutation(bcn.cn.name, mn.name+mn.desc,mn.instructions.indexOf(icons.getPrevious()), mn.instructions.indexOf(icons),KingOfMutation.Insert);
											m2.addMutant(cm2);
											mutationsTable.addMutation(m2);
											
											msg = msg1 + " ==> " + getNombre(mut);
										}
										else {
											CodeMutant cm = new CodeMutant(idm);
											ParOfCode parcode = new ParOfCode();
											LabelNode s1 = ((Node) actual.salidas.get(0)).id;
											LabelNode s2 = ((Node) actual.salidas.get(1)).id;
											Node salidaN;
											// The new target is whichever of the two exits the
											// original jump does not already branch to.
											if (originalInstruction.label == s1) {
												salidaN = (Node) actual.salidas.get(1);
											}
											else {
												salidaN = (Node) actual.salidas.get(0);
											}
											LabelNode salidaL = salidaN.id;
											LCRInsnNode mut = new LCRInsnNode(originalInstruction.getOpcode(),salidaL,mn.instructions.indexOf(salidaL));
											parcode.addIns(mut);
											cm.setCode(parcode);
											Mutation m = new Mutation(bcn.cn.name, mn.name+mn.desc,instruccionRelacional, instruccionRelacional,KingOfMutation.Replace);
											m.addMutant(cm);
											mutationsTable.addMutation(m);

											//Gestionar el caso de instruccion de asignacion a false
											if (actual.finishWithICONSGOTO()) {
												// When the node ends by loading a constant and
												// jumping, that load is replaced by a new label
												// followed by a load with the same opcode, and
												// mut.label points at the label.
												mut.asignacion = true;
												AbstractInsnNode icons = actual.getICONSInsn();
												CodeMutant cm2 = new CodeMutant(idm);
												ParOfCode parcode2 = new ParOfCode();
												LabelNode lnode = new LabelNode();
												mut.label = lnode;
												parcode2.addIns(lnode);
												InsnNode iconsM = new InsnNode(icons.getOpcode());
												parcode2.addIns(iconsM);
												cm2.setCode(parcode2);
												Mutation m2 = new Mutation(bcn.cn.name, mn.name+mn.desc,mn.instructions.indexOf(icons), mn.instructions.indexOf(icons),KingOfMutation.Replace);
												m2.addMutant(cm2);
												mutationsTable.addMutation(m2);												
											}
											msg = msg1 + " ==> " + getNombre(mut);
										}
										// contLocal is reset for every jump site, so it is always
										// 1 at this point.
										contLocal++;
										contador++;
										String versionDetails = getVersionDetails(contador-1, contLocal,idm, getPrefijo(), bcn.cn, mn, " LCR on "+ instruccionRelacional +": " + msg,instruccionRelacional, instruccionRelacional,KingOfMutation.Replace);
										testSession.save(versionDetails, 2);
								} catch (Exception e) {
									e.printStackTrace();
								}
		    				}									
						}
		    		}
		    		// This runs for every selected method, even when no conditional jumps were
		    		// found.
		    		Vector<Integer> instruccionesLogicas = getPosicionesDeInstruccionesXOR(mn);
	    			for (int j = 0; j < instruccionesLogicas.size(); j++) {
	    				int instruccionLogica = instruccionesLogicas.get(j);
	    				InsnNode originalInstruction = (InsnNode) mn.instructions.get(instruccionLogica);
	    				// Yields the other two operators of the same width, so IAND gives IOR and
	    				// IXOR. Each one becomes a separate mutant with its own id and version.
	    				Vector<InsnNode> mutants = getMutants(originalInstruction);
	    				String msg1 = getNombre(originalInstruction);
	    				int contLocal = 0;
	    				for (InsnNode mutant: mutants) {
	    					int idm = mutationsTable.getNextId();
	    					CodeMutant cm = new CodeMutant(idm);
	    					ParOfCode parcode = new ParOfCode();
	    					parcode.addIns(mutant);
	    					cm.setCode(parcode);
	    	    			Mutation m = new Mutation(bcn.cn.name, mn.name+mn.desc,instruccionLogica, instruccionLogica,KingOfMutation.Replace);
	    	    			m.addMutant(cm);
	    	    			mutationsTable.addMutation(m);
	    	    			
	    					msg = msg1 + " ==> " + getNombre(mutant);
	    					contLocal++;
	    					contador++;
							String versionDetails = getVersionDetails(contador-1, contLocal,idm, getPrefijo(), bcn.cn, mn, " LCR on "+ instruccionLogica +": " + msg,instruccionLogica, instruccionLogica,KingOfMutation.Replace);
							testSession.save(versionDetails, 2);
	    				}
	    			}	    			
		    	}		    			
		    }
		}
		log("Finished LCR");
	}

	/**
	 * Readable label for a conditional-jump opcode, used in version messages. Opcodes not listed
	 * map to "???".
	 */
	private String getNombre(JumpInsnNode instruction) {
		int code = instruction.getOpcode();
    	switch (code) {
    		case IFNE: return "!=0";
    		case IFEQ: return "==0";
    		case IFLT: return "<0";
    		case IFGE: return ">=0";
    		case IFGT: return ">0";
    		case IFLE: return "<=0";
    		case IF_ICMPEQ: return "== (numbers)";
    		case IF_ICMPNE: return "!= (numbers)";
    		case IF_ICMPLT: return "< (numbers)";
    		case IF_ICMPGE: return ">= (numbers)";
    		case IF_ICMPGT: return "> (numbers)";
    		case IF_ICMPLE: return "<= (numbers)";
    		case IF_ACMPEQ: return "== (objects)";
    		case IF_ACMPNE: return "!= (objects)";
    		case IFNULL: return "==null (objects)";
    		case IFNONNULL: return "!=null (objects)";
    		default: return "???";
    	}
	}

	private String getNombre(InsnNode instruction) {
		int code = instruction.getOpcode();
    	switch (code) {
    		case IAND: return "&";
    		case LAND: return "&";
    		case IOR: return "|";
    		case LOR: return "|";
    		case IXOR: return "^";
    		case LXOR: return "^";
    		default: return "???";
    	}
	}

	protected Vector<Integer> getPosicionesDeInstrucciones(MethodNode mn) {
		Vector<Integer> result = new Vector<Integer>();
		InsnList ii = mn.instructions;
		for (int j = 0; j < ii.size(); j++) {
			AbstractInsnNode i = ii.get(j);
			if (i instanceof JumpInsnNode) {
				JumpInsnNode vin = (JumpInsnNode) i;
				if (isAnIF(vin.getOpcode())) {
					result.add(j);
				}
			}
		}
		return result;
	}
	
	/**
	 * In the JVM opcode table IFEQ through IF_ACMPNE form one contiguous run, and IFNULL and
	 * IFNONNULL lie outside it, so both tests are needed. GOTO and JSR are excluded.
	 */
	private boolean isAnIF(int code) {
		if ((code >= IFEQ && code <= IF_ACMPNE) || code == IFNULL || code == IFNONNULL)
			return true;
		else
			return false;
	}
	
	// Posiciones de los operadores logicos (AND, OR, XOR)
	protected Vector<Integer> getPosicionesDeInstruccionesXOR(MethodNode mn) {
		Vector<Integer> result = new Vector<Integer>();
		InsnList ii = mn.instructions;
		for (int j = 0; j < ii.size(); j++) {
			AbstractInsnNode i = ii.get(j);
			if (i instanceof InsnNode) {
				InsnNode vin = (InsnNode) i;
				if (vin.getOpcode() == IAND || vin.getOpcode() == LAND || vin.getOpcode() == IOR || vin.getOpcode() == LOR || vin.getOpcode() == IXOR || vin.getOpcode() == LXOR) {
					result.add(j);
				}
			}
		}
		return result;
	}
	
	/**
	 * Tries the int operators first and then the long ones. Positions from
	 * getPosicionesDeInstruccionesXOR always match one of the two lists, so saveVersions never
	 * receives null from here.
	 */
	private Vector<InsnNode> getMutants(InsnNode logicalInstruction) {
		int[] enteros = {IAND,IOR,IXOR};
		int[] largos = {LAND,LOR,LXOR};
		//Buscamos el operador en cada vector
		Vector<InsnNode> result = getMutants(enteros, logicalInstruction);
		if (result.size() > 0)
			return result;
		result = getMutants(largos, logicalInstruction);
		if (result.size() > 0)
			return result;
		return null;
	}

	/**
	 * Returns every entry of lista except the instruction's opcode, in list order: for IOR with
	 * {IAND, IOR, IXOR} the result is IAND then IXOR. If no entry matches, the vector comes back
	 * empty.
	 */
	private Vector<InsnNode> getMutants(int[] lista,
			InsnNode logicalInstruction) {
		Vector<InsnNode> result = new Vector<InsnNode>();
		int[] selected = new int[lista.length - 1];
		boolean encontrado = false;
		for (int i = 0; i < lista.length; i++) {
			if (logicalInstruction.getOpcode() == lista[i]) {
				encontrado = true;
				//Construir el vector selected con el resto
				int contador = 0;
				for (int j= 0; j < lista.length; j++)
					if (logicalInstruction.getOpcode() != lista[j])
						selected[contador ++] = lista[j];
			}
		}
		if (encontrado) {
			for (int i = 0; i < selected.length; i++) {
				result.add(new InsnNode(selected[i]));
			}
			return result;
		}
		else
			return result;
	}
}
