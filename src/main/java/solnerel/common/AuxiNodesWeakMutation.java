/*
 * Instruments an ASM method tree so that, at chosen points, it passes the values of the local
 * variables in scope to the static methods of solnerel/common/Log. addWeakMutationLog is the entry
 * point. It builds a control-flow graph of Node objects keyed by LabelNode and finds the node that
 * holds the given instruction. The kind of that node picks where the state writes go: before each
 * return or throw, at the end of each successor chain of a conditional jump, at each switch
 * target, or at the end of a straight-line chain. Each write site emits initVector, then one
 * addValue per value, then writeState, and a stopExecution call goes either at the same point or
 * just after the enclosing loop's closing node. Existing catch handlers are then logged and the
 * whole body is wrapped in a catch-all handler that logs and rethrows; every helper is static,
 * shares no fields and edits the MethodNode in place.
 */
package solnerel.common;

import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;

import java.util.Hashtable;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.VarInsnNode;

 public class AuxiNodesWeakMutation {

	/**
	 * Returns the same MethodNode it was given, edited in place. When AuxiNodesMS.isNoMutable(mn)
	 * is true, nothing is changed.
	 */
	public  static MethodNode addWeakMutationLog(MethodNode mn, AbstractInsnNode ins){
		if(!AuxiNodesMS.isNoMutable(mn)){
			
		Vector<AbstractInsnNode > insV = new Vector<AbstractInsnNode >();
		
		// The graph is built from a snapshot taken before any insertion, so it reflects the method
		// as it was passed in.
		for (int j=0;j<mn.instructions.size();j++){
		  insV.add(mn.instructions.get(j));}
		Hashtable<LabelNode, Node> graph = Node.makeGraph(insV);
		
		Node actual = null;
		if(ins != null)
		 actual = Node.getNode(graph, ins);
		
		
		// actual is null when ins is null or when Node.getNode finds no node for it; in that case
		// every return and throw is instrumented instead.
		if(actual == null)
			//El metodo no tiene ninuna instruccion para insertar las proposiciones
			addWMLMethodBasicBlock(mn, graph, actual);
		else if(actual.isConditionalBranch())
			addWMLConditionalStructureBasicBlock(mn, graph, actual);
		else if(actual.isSwitch())
			addWMLSwitchBasicBlock(mn,graph,actual);
		else
			addWMLLinealBasicBlock(mn,graph,actual);
		
		// Must run before insertTryThrowable. Otherwise the catch-all handler added there would
		// also be in mn.tryCatchBlocks and would get a second state write.
		addWMLInCatchs(mn,graph);
		
		// The range is taken after all earlier insertions, so it runs from index 1 to the current
		// last instruction and covers the added logging too.
		insertTryThrowable(mn,mn.instructions.get(1),mn.instructions.get(mn.instructions.size()-1));
		
		// Called last so that it sees the final instruction list, including the handler code.
		AuxiNodes.ajustMaxs(mn);
		
		
		return mn;
		}
		else{
			return mn;
			}
		
	}
	
	private static void insertActivateBeforeInstruction(MethodNode mn, AbstractInsnNode ins){}
	
	
	
	/**
	 * Llama a insertActivateBeforeInstruction antes de cada return del metodo.
	 * @param mn
	 */
	private static void insertActivateBeforeReturns(MethodNode mn){
		for(int i=0;i < mn.instructions.size(); i++){
			AbstractInsnNode ai = mn.instructions.get(i);
			int ic=ai.getOpcode();
				if(ic==Opcodes.RETURN	|| ic==Opcodes.IRETURN	|| ic==Opcodes.ARETURN || ic==Opcodes.LRETURN||
				ic==Opcodes.DRETURN	|| ic==Opcodes.FRETURN || ic==Opcodes.ATHROW){
					insertActivateBeforeInstruction(mn,ai); 
					i= mn.instructions.indexOf(ai);
				}
		}
		
	}
	
private static void insertDesactivateBeforeInstruction(MethodNode mn, AbstractInsnNode ins){}
	
	/**
	 * Devuelve las instrucciones que llaman a Log.initVector.
	 */
	private static InsnList getCrearMyVector(){
		InsnList lista = new InsnList();
		// Every write site starts with this call, before any addValue, and ends with writeState.
		AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,"solnerel/common/Log","initVector","()V");	
		lista.add(call);
		return lista;
		
	}
	
	/**
	 * Pushes pc with LDC and passes it to addValue(I). Callers use 0 before returns, 1 at
	 * conditional-successor ends, -i for the i-th switch label and 100 for a straight-line block
	 * end.
	 */
	private static InsnList getAlmacenarPC(int pc){
		InsnList lista = new InsnList();
		LdcInsnNode pcLoad = new LdcInsnNode(pc);
		lista.add(pcLoad);
		AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,"solnerel/common/Log",
				"addValue","(I)V");
		lista.add(call);
		
		return lista;
		
	}
	
	
	/**
	 * Walks forward from var.start, following next links, and reports whether l is met before
	 * var.end.
	 */
	private static boolean isVariableIntoScope(MethodNode mn,LocalVariableNode var,LabelNode l){
		boolean ret=false;
		
		LabelNode ini = var.start;
	    LabelNode fin = var.end;
	    AbstractInsnNode aux= ini;
	    boolean seguir = true;
	    while(seguir){
	    	// end is tested before l, so the end label itself is out of scope. If l == var.start
	    	// and start != end, the result is true.
	    	if(aux == fin){
	    		ret = false;
	    		seguir = false;
	    	}else if(aux == l){
	    		ret = true;
	    		seguir = false;
	    	}else if(aux==null){
	    		ret = false;
	    		seguir = false;
	    	}
	    	aux=aux.getNext();
	    }
		return ret;
		
	}
	
	
	/**
	 * Builds load-and-addValue pairs for each local whose scope contains the nearest label at or
	 * before ins.
	 */
	private static InsnList getGuardarVariables(MethodNode mn, AbstractInsnNode ins){
		
		InsnList lista = new InsnList();
		
		LabelNode li = null;
		AbstractInsnNode aux= ins;
		// If ins is itself a LabelNode it is used directly; otherwise the walk goes backwards to
		// the first label found.
		while(li==null){
			if(aux instanceof LabelNode)
				li = (LabelNode)aux;
			aux=aux.getPrevious();
		}
		
		
	

	
	    // Entries are emitted in the order of mn.localVariables. When that list is empty (no debug
	    // info), the returned list is empty and only the surrounding calls remain.
	    for(int i =0; i< mn.localVariables.size() ; i++) { 
	    	LocalVariableNode lv = (LocalVariableNode) mn.localVariables.get(i);
	    	
	    	if(isVariableIntoScope(mn,lv,li)){ 
	    		Type t = Type.getType(lv.desc);
	    		// boolean, byte, char, short and int are all loaded with ILOAD because the JVM
	    		// keeps them as int slots. Each one still calls its own addValue overload, (Z),
	    		// (B), (C), (S) or (I).
	    		if(t.getSort() == Type.BOOLEAN){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.ILOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(Z)V");
	    			lista.add(call);
	    			
	    		}else if(t.getSort() == Type.BYTE ){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.ILOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(B)V");
	    			lista.add(call);
	    			
	    		}else if(t.getSort() == Type.CHAR){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.ILOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(C)V");
	    			lista.add(call);
	    			
	    		}else if(t.getSort() == Type.FLOAT){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.FLOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(F)V");
	    			lista.add(call);
	    		}else if(t.getSort() == Type.INT){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.ILOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(I)V");
	    			lista.add(call);
	    			
	    		}else if(t.getSort() == Type.SHORT){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.ILOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(S)V");
	    			lista.add(call);
	    		}else if(t.getSort() == Type.ARRAY){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.ALOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(Ljava/lang/Object;)V");
	    			lista.add(call);
	    		}else if(t.getSort() == Type.OBJECT){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.ALOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(Ljava/lang/Object;)V");
	    			lista.add(call);
	    			
	    		}else if(t.getSort() == Type.LONG){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.LLOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(J)V");
	    			lista.add(call);
	    		}else if(t.getSort() == Type.DOUBLE){
	    			VarInsnNode	load = new VarInsnNode(Opcodes.DLOAD,lv.index);
	    			lista.add(load);
	    			AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,
	    					"solnerel/common/Log","addValue","(D)V");
	    			lista.add(call);
	    			
	    		}	    		
	    	}
	    	
	    }

		
		return lista;
		
	}
	
	
	
	
	/**
	 * Metodo que inserta la escritura del estado antes de la instruccion.
	 * @param mn
	 */
	private static void insertWriteStateInTry(MethodNode mn, AbstractInsnNode ins){
		InsnList insPreReturn =new InsnList();
		
		insPreReturn.add(getCrearMyVector());
        // Here the last instruction is the handler's athrow added by insertTryThrowable. The
        // backward walk therefore reaches the handler label, and scope is judged at that label.
        insPreReturn.add(getGuardarVariables(mn,mn.instructions.getLast()));
        
        // The caught Throwable is on top of the stack. DUP lets addValue consume the copy and
        // leaves the original for the athrow that follows.
        InsnNode dup = new InsnNode(Opcodes.DUP);
		insPreReturn.add(dup);
		AbstractInsnNode call = new MethodInsnNode(Opcodes.INVOKESTATIC,"solnerel/common/Log","addValue","(Ljava/lang/Object;)V");
		insPreReturn.add(call);
        
        
        MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC,"solnerel/common/Log","writeState","()V");
        insPreReturn.add(min);  
        mn.instructions.insertBefore(ins,insPreReturn);
        
	}
	
		
	/**
	 * Metodo que inserta la escritura del estado antes de la instruccion.
	 * @param mn
	 */
	private static void insertWriteStateBeforeInstruction(MethodNode mn, AbstractInsnNode ins,int programC){
		// Emits initVector, the in-scope variables, the programC value and writeState, in that
		// order, just before ins.
		InsnList insPreReturn =new InsnList();
		insPreReturn.add(getCrearMyVector());
        insPreReturn.add(getGuardarVariables(mn,ins));
        insPreReturn.add(getAlmacenarPC(programC));
        MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC,"solnerel/common/Log","writeState","()V");
        insPreReturn.add(min);  
        // When ins is a LabelNode the block sits before the label, so only fall-through reaches
        // it; jumps to that label skip it.
        mn.instructions.insertBefore(ins,insPreReturn);
        
	}
	/**
	 * Metodo que inserta la escritura del estado antes de cada return del metodo.
	 * @param mn
	 */
	private static void insertWriteStateBeforeReturns(MethodNode mn){
		for(int i=0;i < mn.instructions.size(); i++){
			AbstractInsnNode ai = mn.instructions.get(i);
			int ic=ai.getOpcode();
				if(ic==Opcodes.RETURN	|| ic==Opcodes.IRETURN	|| ic==Opcodes.ARETURN || ic==Opcodes.LRETURN||
				ic==Opcodes.DRETURN	|| ic==Opcodes.FRETURN || ic==Opcodes.ATHROW){
					insertWriteStateBeforeInstruction(mn,ai,0); 
					// The insertion shifted ai further down the list. Resetting i to its new index
					// lets the i++ move past it; without the reset, the same return would be met
					// again and instrumented forever.
					i= mn.instructions.indexOf(ai);
				}
		}
		
	}

	
	/**
	 * Metodo que aniade el stop antes de cada return del metodo.
	 * @param mn
	 */
	private static void insertStopExecutionBeforeReturns(MethodNode mn){
		// The snapshot keeps iteration unaffected by the insertions made in the loop below.
		Vector <AbstractInsnNode> ins=new Vector <AbstractInsnNode>(); 
		      
		for (int i=0;i<mn.instructions.size();i++){
		  ins.add(mn.instructions.get(i));}

		
		for(int i=0;i < ins.size(); i++){
			AbstractInsnNode ai = ins.get(i);
			int ic=ai.getOpcode();
				if(ic==Opcodes.RETURN	|| ic==Opcodes.IRETURN	|| ic==Opcodes.ARETURN || ic==Opcodes.LRETURN||
				ic==Opcodes.DRETURN	|| ic==Opcodes.FRETURN || ic==Opcodes.ATHROW){
					// Runs after insertWriteStateBeforeReturns, so each stop lands between the
					// state block and the return.
					insertStopExecutionBeforeInstruction(mn,ai); 
				}
		}
		
	}
	
	
	private static void insertStopExecutionBeforeInstruction(MethodNode mn, AbstractInsnNode ais){

		// Inserted as the instruction directly before ais.
		MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC,"solnerel/common/Log","stopExecution","()V");
		mn.instructions.insertBefore(ais,min);
		
	}
	
	/**
	 * Añade un manejador que captura cualquier throwable, escribe el estado
	 * y lo vuelve a lanzar.
	 * @param mn La definicion del metodo
	 */
	private static void insertTryThrowable(MethodNode mn, AbstractInsnNode ini, AbstractInsnNode fin){
		// start and end bound the protected range, and handler marks the entry of the new
		// Throwable handler.
		LabelNode start = new LabelNode();
	    LabelNode end = new LabelNode();
	    LabelNode handler = new LabelNode();
	  
	    TryCatchBlockNode tryNode = new TryCatchBlockNode(start, end, handler, "java/lang/Throwable");
	    
	    
	    // Inserting after ini's predecessor puts start right before ini.
	    mn.instructions.insert(ini.getPrevious(),start);
	    // end follows fin. The handler code is appended after it, so the handler's own athrow lies
	    // outside the protected range.
	    mn.instructions.insert(fin,end);
	    // Appended after the existing entries. The JVM tries exception-table entries in order, so
	    // earlier handlers covering the same instructions take precedence.
	    mn.tryCatchBlocks.add(tryNode);

	    
	    InsnList insFinally = new InsnList();
	    insFinally.add(handler);
	    
	    
	    // F_SAME1 describes the same locals as the previous frame with one Throwable on the stack,
	    // which is the state on handler entry.
	    FrameNode f =new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[]{"java/lang/Throwable"});
        insFinally.add(f);
        InsnNode athrow = new InsnNode(Opcodes.ATHROW);
        insFinally.add(athrow);
        
        mn.instructions.add(insFinally);
        
        // Because of the order of these two inserts, the handler ends up as: label, frame,
        // initVector, variables, DUP, addValue, writeState, stopExecution, athrow. The same
        // Throwable is then rethrown.
        insertWriteStateInTry(mn,athrow);
        insertStopExecutionBeforeInstruction(mn,athrow);

	    
	}

	private static AbstractInsnNode getFinBasicBlock (MethodNode mn, AbstractInsnNode ins){
		
		AbstractInsnNode fin = null;
		int posInstruction=0;
		for(int i=0;i< mn.instructions.size();i++){
			AbstractInsnNode auxIn = mn.instructions.get(i);
			if(auxIn.equals(ins))
				posInstruction = i;
		}
		boolean insertada=false;
		for(int i=posInstruction+1;i< mn.instructions.size() && !insertada;i++){
			AbstractInsnNode ai = mn.instructions.get(i);
			int ic=ai.getOpcode();
			if( 	ic==Opcodes.RETURN ||
					ic==Opcodes.IRETURN ||
					ic==Opcodes.ARETURN ||
					ic==Opcodes.LRETURN||
					ic==Opcodes.DRETURN	||
					ic==Opcodes.FRETURN ||
					ic==Opcodes.ATHROW ||					
					ic==Opcodes.IFEQ ||            
					ic==Opcodes.IFNE ||				
					ic==Opcodes.IFLT ||				
					ic==Opcodes.IFGE ||				
					ic==Opcodes.IFGT ||				
					ic==Opcodes.IFLE ||				
					ic==Opcodes.IF_ICMPEQ ||         
					ic==Opcodes.IF_ICMPNE ||        
					ic==Opcodes.IF_ICMPLT ||         
					ic==Opcodes.IF_ICMPGE ||         
					ic==Opcodes.IF_ICMPGT ||         
					ic==Opcodes.IF_ICMPLE ||         
					ic==Opcodes.IF_ACMPEQ ||         
					ic==Opcodes.IF_ACMPNE ||		  
					ic==Opcodes.GOTO ||
					ic==Opcodes.IFNONNULL ||
					ic==Opcodes.IFNULL ||
					ic==Opcodes.LOOKUPSWITCH ||
					ic==Opcodes.TABLESWITCH){	
					fin=ai.getPrevious();
					insertada=true;
			}
		}
		return fin;
		
	}
	
	
	/**
	 * True if any jump instruction in the node targets a label placed before that jump, that is, a
	 * backward jump.
	 */
	private static boolean esUnBucle(Node jumps){
		boolean antes = false;
		for(AbstractInsnNode jp : jumps.instrucciones){
			if(jp.getType() == AbstractInsnNode.JUMP_INSN){
				//Vemos a donde va el salto
				LabelNode salto = ((JumpInsnNode) jp).label;
				AbstractInsnNode aux = salto;
				boolean seguir = true;
				// Walks forward from the target label. Reaching jp means the target precedes it;
				// reaching null means the target lies after it.
				while(seguir){
					aux = aux.getNext();
					if(aux == jp){
						antes = true;
						seguir = false;
					}
					if(aux == null){
						seguir = false;
					}
				}
				
			}

			
		}
		return antes;
	}
	

	/**
	 * Example: label L at index 3 and GOTO L at index 10. The walk from L reaches the jump, so the
	 * result is true. With a target after the jump, the walk runs off the end and the result is
	 * false.
	 */
	private static boolean esUnBucle(JumpInsnNode jump){
		boolean esBucle = false;
		
		//Vemos a donde va el salto
		LabelNode jl = jump.label;
		AbstractInsnNode aux = jl;
		boolean seguir = true;
		while(seguir){
			aux = aux.getNext();
			if(aux == jump){
				esBucle =true;
				seguir = false;
			}else if (aux == null){
				esBucle = false;
				seguir = false;
			}
		}
		
		
		return esBucle;
	}
	
	private static LabelNode getSaltoBucle(Node jumps){
		LabelNode antes = null;
		for(AbstractInsnNode jp : jumps.instrucciones){
			if(jp.getType() == AbstractInsnNode.JUMP_INSN){
				//Vemos a donde va el salto
				LabelNode salto = ((JumpInsnNode) jp).label;
				AbstractInsnNode aux = salto;
				boolean seguir = true;
				while(seguir){
					aux = aux.getNext();
					if(aux == jp){
						antes = salto;
						seguir = false;
					}
					if(aux == null){
						seguir = false;
					}
				}
				
			}

			
		}
		return antes;
	}
	
	/**
	 * Follows single-successor links from n until it reaches a node with several exits or a node
	 * with none.
	 */
	private static AbstractInsnNode getFinBasicBlock(Node n){
		
		AbstractInsnNode finBloque=null;
		Node defaultNode = n; 
		Node nodeConsaltos =null;
		Node nodeFinal = null;
		        
        while( nodeConsaltos == null && nodeFinal == null){
        	
        	if(defaultNode.getSalidas().size()>1){
        		nodeConsaltos = defaultNode;
        	}else if (defaultNode.getSalidas().size()==0){
        		nodeFinal = defaultNode;
        	}else
        		defaultNode = (Node)defaultNode.salidas.get(0);
        
        }
        
        if(nodeConsaltos != null){
        	// For a branching node, the result is the instruction following that node's first
        	// instruction.
        	finBloque = nodeConsaltos.getInstructions().get(0).getNext();
        }else if(nodeFinal != null){
        	// The loop does not stop at the first match, so the last return or throw in the node
        	// wins.
        	for(int i=0;i<nodeFinal.getInstructions().size();i++){
        		AbstractInsnNode ais =nodeFinal.getInstructions().get(i);
        		int ic=ais.getOpcode();
        		 if(ic==Opcodes.RETURN	|| ic==Opcodes.IRETURN	|| ic==Opcodes.ARETURN || ic==Opcodes.LRETURN||
        					ic==Opcodes.DRETURN	|| ic==Opcodes.FRETURN || ic==Opcodes.ATHROW){
        						finBloque = ais;
        			}
        	}
        	return finBloque;
        }
        return finBloque;
		
	}
	
	private static boolean isIntoALoop(MethodNode mn,Node actual, Hashtable<LabelNode,Node> graph){
		// Containment is tested for the instruction just after actual's last instruction.
		AbstractInsnNode ins = actual.getInstructions().get(actual.getInstructions().size()-1).getNext();
		
		boolean dentro = false;
		// Scans backward jumps from the end of the list and stops at the first one whose range,
		// from its target label up to the jump, contains ins.
		for(int i=mn.instructions.size()-1;i>=0 && !dentro;i--){
			AbstractInsnNode ais = mn.instructions.get(i);
			if(ais instanceof JumpInsnNode && esUnBucle((JumpInsnNode)ais) ){
				
				 JumpInsnNode loop = (JumpInsnNode) ais;
				 LabelNode lLoop = loop.label;
				 boolean seguir = true;
				 AbstractInsnNode aux2=lLoop;
				 while(seguir){
					 aux2=aux2.getNext();
					 // ins is checked before the jump, so if ins is the jump itself, it counts as
					 // inside.
					 if(aux2 == ins){
						 dentro = true;
						 seguir = false;
					 }
					 if (aux2 == loop){
						 dentro = false;
						 seguir = false;
					 }
				 }	
			}			
		}
		return dentro;
	}
	
	private static Vector<LabelNode> getLabelsDestino(Node jump){
		Vector<LabelNode> labels = new Vector<LabelNode>();
		
		for(Node salto : jump.salidas){
			labels.add((LabelNode)salto.getInstructions().get(0));
		}
		
		
		return labels;
	}
	
	private static JumpInsnNode getLoopDondeEsta(MethodNode mn,Node actual, Hashtable<LabelNode,Node> graph){
		AbstractInsnNode ins = actual.getInstructions().get(actual.getInstructions().size()-1).getNext();
		JumpInsnNode loop = null;
	
		
		// Every match overwrites loop, so the match with the lowest index wins. With an inner
		// back-jump at 20 and an outer one at 30 that both enclose ins, the result is the one at
		// 20.
		for(int i=mn.instructions.size()-1;i>=0;i--){
			AbstractInsnNode ais = mn.instructions.get(i);
			if(ais instanceof JumpInsnNode && esUnBucle((JumpInsnNode)ais) ){
				
				 if(isIntoThisLoop(mn,(JumpInsnNode)ais, ins)){
					 loop = (JumpInsnNode)ais;
				 }
			}			
		}
		return loop;
	}
		
	
	/**
	 * Walks forward from loop.label and reports whether ais appears before the loop jump itself.
	 */
	private static boolean isIntoThisLoop(MethodNode mn, JumpInsnNode loop, AbstractInsnNode ais){
		boolean dentro=false;
		 LabelNode lLoop = loop.label;
		 boolean seguir = true;
		 AbstractInsnNode aux2=lLoop;
		 while(seguir){
			 aux2=aux2.getNext();
			 if(aux2 == ais){
				 dentro = true;
				 seguir = false;
			 }
			 if (aux2 == loop){
				 dentro = false;
				 seguir = false;
			 }
		 }	
		return dentro;
	}
	private static boolean goOutOfLoop(JumpInsnNode loop, JumpInsnNode gotoIns){
		
		LabelNode gotoLabel = gotoIns.label;
		boolean seguir = true;
		boolean vaFueraDelBucle=false;
		 AbstractInsnNode aux=loop;
		 while(seguir){
			 aux=aux.getNext();
			 if(aux == gotoLabel){
				vaFueraDelBucle = true;
				 seguir = false;
			 }else if (aux == null){
				 vaFueraDelBucle = false;
				 seguir = false;
			 }
		 }		
		
		return vaFueraDelBucle;
		
		
	}
	
	
	
private static void addWMLMethodBasicBlock(MethodNode mn, Hashtable<LabelNode,Node> graph,Node actual){
		
	  //Es un metodo  sin ninua estructura de bloque (directamente  con los return 
	  //ponemos el trozo de codigo)
	  
		insertActivateBeforeReturns(mn);
		// Each return and throw gets a state write with PC 0, followed by stopExecution.
		insertWriteStateBeforeReturns(mn);
		insertStopExecutionBeforeReturns(mn);
		 
		
		
		
	}



private static void addWMLConditionalStructureBasicBlock(MethodNode mn, Hashtable<LabelNode,Node> graph,Node actual){
	
	//Se trata de un bloque condicional
	//Ponemos los datos debug justo antes del siguiente bloque de condicion
	
	boolean isIntoAloop = isIntoALoop(mn,actual,graph);
	// When actual lies inside a loop, loop becomes the graph node holding the innermost enclosing
	// backward jump.
	Node loop = null;
	
	if(isIntoAloop){
		AbstractInsnNode loopIn = getLoopDondeEsta(mn,actual,graph);
		loop = Node.getNode(graph,loopIn);
	}
	
	// True when the branch in actual jumps backwards.
	boolean isLoop = esUnBucle(actual);
	
	if(isLoop){
		
		//EL ultimo salto es al loop
		AbstractInsnNode finBloque=null;
        AbstractInsnNode nex = actual.getInstructions().get(actual.getInstructions().size()-1).getNext();
        Node.getNode(graph,nex);
        
        
        
        // Each successor chain gets its own state write with PC 1. stopExecution is added there
        // only outside a loop.
        for(Node n: actual.salidas){
        	finBloque = getFinBasicBlock(n);
        	insertActivateBeforeInstruction(mn,finBloque);
        	insertWriteStateBeforeInstruction(mn,finBloque,1);
        	insertDesactivateBeforeInstruction(mn,finBloque);
        	if(!isIntoAloop)
        		insertStopExecutionBeforeInstruction(mn,finBloque);
        	
        }
        
        // Inside a loop, a single stopExecution goes just after the node of the loop's closing
        // jump, instead of at every chain end.
        if(isIntoAloop){
    		 AbstractInsnNode insLoop = loop.getInstructions().get(loop.getInstructions().size()-1).getNext();
    		 insertStopExecutionBeforeInstruction(mn,insLoop);
    	}
		
		
	}else{
		
		//     SALTO
		//     F1   F2....

		for(Node n: actual.salidas){
			// The end of this successor's straight-line chain, found by getFinBasicBlock(Node).
			AbstractInsnNode finBloque = getFinBasicBlock(n);
			
			insertActivateBeforeInstruction(mn,finBloque);
			insertWriteStateBeforeInstruction(mn,finBloque,1);
			insertDesactivateBeforeInstruction(mn,finBloque);
			
			//Si no esta dentro de un bucle hay que meter un stop execution
			if(!isIntoAloop){
				insertStopExecutionBeforeInstruction(mn,finBloque);
				
				
				
			}
		}
		
		// Same placement of the single stop as in the loop case above.
		if(isIntoAloop){
   		 AbstractInsnNode insLoop = loop.getInstructions().get(loop.getInstructions().size()-1).getNext();
    	 insertStopExecutionBeforeInstruction(mn,insLoop);
    	}
		
		
		
		
	}
	
    
	
	
	
	
	
}

private static void addWMLSwitchBasicBlock(MethodNode mn, Hashtable<LabelNode,Node> graph,Node actual){
	// Loop detection works the same way as for conditional blocks, using the instruction after
	// actual.
	boolean isIntoAloop = isIntoALoop(mn,actual,graph);
	Node loop = null;
	
	if(isIntoAloop){
		AbstractInsnNode loopIn = getLoopDondeEsta(mn,actual,graph);
		loop = Node.getNode(graph,loopIn);
	}
	
	Vector <LabelNode> labels=new Vector<LabelNode>();
			
	// The labels.size()==0 test stops at the first switch found. Case labels come first and the
	// default label last.
	for (int i=0; i< actual.getInstructions().size() && labels.size()==0;i++){
		AbstractInsnNode ais = actual.getInstructions().get(i);
		if( ais.getType() == AbstractInsnNode.TABLESWITCH_INSN){
			labels.addAll( ((TableSwitchInsnNode)ais).labels);
			labels.add(((TableSwitchInsnNode)ais).dflt);
		}else if(ais.getType() == AbstractInsnNode.LOOKUPSWITCH_INSN){
			labels.addAll(((LookupSwitchInsnNode)ais).labels);
			labels.add(((LookupSwitchInsnNode)ais).dflt);	
		}
	}
	
	
	// Each label's first following instruction is a target. With three case labels the PCs are 0,
	// -1 and -2, and the default gets -3. A label that appears twice gets two state blocks.
	for(int i=0; i < labels.size(); i++){
		AbstractInsnNode target = labels.get(i).getNext();
		
		insertActivateBeforeInstruction(mn,target);
		insertWriteStateBeforeInstruction(mn,target,-i);
		insertDesactivateBeforeInstruction(mn,target);
		
		
			if(!isIntoAloop)
				insertStopExecutionBeforeInstruction(mn,target);
		
	}
	

	if(isIntoAloop){
   		 AbstractInsnNode insLoop = loop.getInstructions().get(loop.getInstructions().size()-1).getNext();
    	 insertStopExecutionBeforeInstruction(mn,insLoop);
    	}
	

	
	
}


private static void addWMLLinealBasicBlock(MethodNode mn, Hashtable<LabelNode,Node> graph,Node actual){
	
	boolean isIntoAloop = isIntoALoop(mn,actual,graph);
	Node loop = null;
	
	if(isIntoAloop){
		AbstractInsnNode loopIn = getLoopDondeEsta(mn,actual,graph);
		loop = Node.getNode(graph,loopIn);
	}
	
	AbstractInsnNode finBloque=null;
	Node defaultNode = actual; 
	Node nodeConsaltos =null;
	Node nodeFinal = null;
        
        while( nodeConsaltos == null && nodeFinal == null){
        	
        	if(defaultNode.getSalidas().size()>1){
        		nodeConsaltos = defaultNode;
        	}else if (defaultNode.getSalidas().size()==0){
        		nodeFinal = defaultNode;
        	}else
        		defaultNode = (Node)defaultNode.salidas.get(0);
        
        }
        
        
    if(nodeConsaltos != null){
    	// Unlike getFinBasicBlock(Node), this uses the branching node's first instruction itself,
    	// so the block goes before that node.
    	finBloque = nodeConsaltos.getInstructions().get(0);
    }else if(nodeFinal != null){
    	for(int i=0;i<nodeFinal.getInstructions().size();i++){
    		AbstractInsnNode ais =nodeFinal.getInstructions().get(i);
    		int ic=ais.getOpcode();
    		 if(ic==Opcodes.RETURN	|| ic==Opcodes.IRETURN	|| ic==Opcodes.ARETURN || ic==Opcodes.LRETURN||
    					ic==Opcodes.DRETURN	|| ic==Opcodes.FRETURN || ic==Opcodes.ATHROW){
    						finBloque = ais;
    			}
    	}
    }

    insertActivateBeforeInstruction(mn,finBloque);
    // PC 100 marks a straight-line block end.
    insertWriteStateBeforeInstruction(mn,finBloque,100);
    insertDesactivateBeforeInstruction(mn,finBloque);

    
    // Inside a loop, stop after the loop's closing node; otherwise stop just before finBloque.
    if(isIntoAloop){
    	AbstractInsnNode insLoop = loop.getInstructions().get(loop.getInstructions().size()-1).getNext();
    	insertStopExecutionBeforeInstruction(mn,insLoop);
	}else{
		insertStopExecutionBeforeInstruction(mn,finBloque);
	}

        
        

}


private static void addWMLInCatchs (MethodNode mn, Hashtable<LabelNode,Node> graph){
	// Only handlers already in mn.tryCatchBlocks are seen here, because addWeakMutationLog calls
	// this before adding the catch-all.
	for(Object o:mn.tryCatchBlocks){
		TryCatchBlockNode tc = (TryCatchBlockNode )o;
		
		InsnList insPreReturn =new InsnList();
		
        LabelNode handler = tc.handler;
        
        
        
        LabelNode nextL=null;
        
        // The search starts after the handler label and takes the next LabelNode; variable scope
        // is judged at that label.
        AbstractInsnNode aux = handler.getNext();
        while(nextL==null){
        	if(aux instanceof LabelNode)
        		nextL= (LabelNode)aux;
        	aux= aux.getNext();
        }
        
        
        // No PC value is pushed here, so only the variables are passed between initVector and
        // writeState.
        insPreReturn.add(getCrearMyVector());
        insPreReturn.add(getGuardarVariables(mn,nextL));
        
        
        MethodInsnNode min = new MethodInsnNode(Opcodes.INVOKESTATIC,"solnerel/common/Log","writeState","()V");
        insPreReturn.add(min);  
      
        // The block goes right after nextL, so it runs each time control reaches that label.
        mn.instructions.insert(nextL,insPreReturn);
        
		
		
	}
	
	
}


}
