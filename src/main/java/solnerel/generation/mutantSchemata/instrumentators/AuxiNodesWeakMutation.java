/*
 * Builds bytecode snippets that record program state through static calls on solnerel/common/Log,
 * and registers them in an InstrumentationTable for one method, tagged with the given mutant ids.
 * addWeakMutationLog builds a control-flow graph with Node.makeGraph and finds the graph node
 * holding the given instruction. From that node it picks where snapshots go: before each return or
 * throw when there is no node, at each successor block of a conditional branch, at each switch
 * target, or at the end of a straight-line block. It then logs at the start of each catch handler
 * and registers a Throwable handler through addInstrumentationTry. Each snapshot keeps the same
 * call order: initVector, a run of addValue calls, then writeState, sometimes followed by
 * stopExecution.
 */
package solnerel.generation.mutantSchemata.instrumentators;

import solnerel.common.Node;
import solnerel.generation.mutantSchemata.byteCodeModification.CodeInstrumentation;
import solnerel.generation.mutantSchemata.byteCodeModification.Instrumentation;
import solnerel.generation.mutantSchemata.byteCodeModification.InstrumentationTable;
import solnerel.generation.mutantSchemata.byteCodeModification.ParOfCode;

import java.util.Hashtable;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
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

/**
 * Holds only static helpers and keeps no fields, so nothing carries over from one call to the
 * next.
 */
public class AuxiNodesWeakMutation {

	/**
	 * Adds all entries for one method to it, and copies idsMut into the id list of each
	 * CodeInstrumentation it creates. ins may be null. Methods for which AuxiNodesMS.isNoMutable
	 * is true get no entries at all.
	 */
	public static void addWeakMutationLog(ClassNode cn, MethodNode mn, AbstractInsnNode ins, InstrumentationTable it, Vector<Integer> idsMut){
		if(!AuxiNodesMS.isNoMutable(mn)){
			//1. Realizar el grafo de nodos
			
			Vector<AbstractInsnNode> insV = new Vector<AbstractInsnNode>();
			// Copies the instruction list into a Vector because Node.makeGraph takes a Vector.
			for(int j=0; j<mn.instructions.size(); j++){
				insV.add(mn.instructions.get(j));
			}
			Hashtable<LabelNode,Node> graph = Node.makeGraph(insV);
			Node actual = null;
			// A null ins leaves actual null, which selects the whole-method mode below.
			if(ins !=null)actual = Node.getNode(graph, ins);
			
			//2. Insertamos antes de las instrucciones de salida de cada bloque
			
			if(actual ==  null)addWMLMethodBasicBlock(cn, mn, graph, actual, it,idsMut);
			else{
				
				// The conditional check runs before the switch check, and any other node is
				// handled as straight-line code.
				if(actual.isConditionalBranch())addWMLConditionalStructureBasicBlock(cn, mn, graph, actual, it, idsMut);
				else if(actual.isSwitch())addWMLSwitchBasicBlock(cn, mn, graph, actual, it, idsMut);
				else addWMLLinealBasicBlock(cn, mn, graph, actual, it, idsMut);
			}
			
			//3. Insertar en los catch
			addWMLInCatchs(cn, mn, graph, it, idsMut);
			 
			
			
			//Log en trycatch!!
	        insertTryThrowable(cn, mn, it,idsMut);
	        
		}
		
	}
	
	
	/**
	 * Returns a list holding a single Log.initVector call. Every snapshot built here starts with
	 * it, ahead of any addValue call.
	 */
	private static InsnList getCrearMyVector(){
		InsnList lista= new InsnList(); 
		AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "initVector", "()V");
		lista.add(call);
		return lista;
	}
	
	
	/**
	 * Pushes pc as an LDC constant and passes it to Log.addValue(int). Callers use it as a
	 * placement tag: 0 in whole-method mode, 1 for conditional successors, 100 for straight-line
	 * blocks, and -i for the i-th switch label.
	 */
	private static InsnList getAlmacenarPC(int pc){
		InsnList lista= new InsnList();
		LdcInsnNode pcConst= new LdcInsnNode(pc);
		lista.add(pcConst);
		AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(I)V");
		lista.add(call);
		return lista;
		
	}
	
	/**
	 * Walks forward from var.start. It returns true if l is reached before var.end, and false if
	 * var.end or the end of the list comes first. The end label is checked before l, so a label
	 * equal to var.end counts as out of scope, while l equal to var.start counts as in scope.
	 */
	private static boolean isVariableIntoScope(MethodNode mn, LocalVariableNode var, LabelNode l){
		
		boolean ret= false;
		LabelNode ini=var.start;
		LabelNode fin=var.end;
		
		boolean seguir= true;
		AbstractInsnNode aux= ini;
		while(seguir){
			
			if(aux==fin){
				ret=false;
				seguir=false;
			}
			else if(aux==l) {
				ret=true;
				seguir=false;
			}
			else if(aux==null){
				ret=false;
				seguir=false;
			}
			// The null check at the top of the loop ends the walk once getNext runs past the last
			// instruction.
			aux=aux.getNext();
		}
		return ret;
	}
	
	
	/**
	 * Emits a load followed by Log.addValue for each local variable whose scope covers the nearest
	 * label at or before ins. Values are logged in mn.localVariables order and are read from the
	 * local variable table, so only locals present in that table are recorded.
	 */
	private static InsnList getGuardarVariables(MethodNode mn, AbstractInsnNode ins){
		InsnList lista= new InsnList();
		
		
		LabelNode li= null;
		AbstractInsnNode aux= ins;
		
		// The scan starts at ins itself, so if ins is a label it is used directly; it relies on
		// some label existing at or before ins.
		while(li== null){
			if(aux instanceof LabelNode)li=(LabelNode)aux;
			aux=aux.getPrevious();
		}
		
		
		
		for(int i=0; i<mn.localVariables.size();i++){
			
			LocalVariableNode lv= (LocalVariableNode)mn.localVariables.get(i);
			
			if(isVariableIntoScope( mn, lv, li)){
				
				// boolean, byte, char, short and int locals use ILOAD with the matching addValue
				// overload. float, long and double use FLOAD, LLOAD and DLOAD, and objects and
				// arrays use ALOAD with the Object overload. A sort not listed here emits nothing.
				Type t= Type.getType(lv.desc);
				if(t.getSort()==Type.BOOLEAN){
					VarInsnNode load= new VarInsnNode(Opcodes.ILOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Z)V");
					lista.add(call);
				}
				else if(t.getSort()==Type.BYTE){
					VarInsnNode load= new VarInsnNode(Opcodes.ILOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(B)V");
					lista.add(call);
				}
				else if(t.getSort()==Type.CHAR){
					VarInsnNode load= new VarInsnNode(Opcodes.ILOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(C)V");
					lista.add(call);
				}
				else if(t.getSort()==Type.FLOAT){
					VarInsnNode load= new VarInsnNode(Opcodes.FLOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(F)V");
					lista.add(call);
				}
				else if(t.getSort()==Type.INT){
					VarInsnNode load= new VarInsnNode(Opcodes.ILOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(I)V");
					lista.add(call);
				}
				else if(t.getSort()==Type.SHORT){
					VarInsnNode load= new VarInsnNode(Opcodes.ILOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(S)V");
					lista.add(call);
				}
				
				
				
				else if (t.getSort()==Type.OBJECT){
					VarInsnNode load= new VarInsnNode(Opcodes.ALOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
					lista.add(call);
				}
				else if (t.getSort()==Type.ARRAY){
					VarInsnNode load= new VarInsnNode(Opcodes.ALOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
					lista.add(call);
				}
				else if(t.getSort()==Type.LONG){
					VarInsnNode load= new VarInsnNode(Opcodes.LLOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(J)V");
					lista.add(call);
				}
				else if(t.getSort()==Type.DOUBLE){
					VarInsnNode load= new VarInsnNode(Opcodes.DLOAD, lv.index);
					lista.add(load);
					AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(D)V");
					lista.add(call);
				}
				
			}
		}
		
		return lista;
		
	}
	
	
	/**
	 * Builds the snapshot for the Throwable handler. Scope is judged at the last label before the
	 * method's final instruction, and no pc tag is logged.
	 */
	private static InsnList getWriteStateInTry(MethodNode mn){
		InsnList insPreReturn= new InsnList();
		
		insPreReturn.add(getCrearMyVector());
		
		
		AbstractInsnNode auxI= mn.instructions.getLast();
		insPreReturn.add(getGuardarVariables(mn, auxI));
		
		/**Add exception**/
		InsnNode DupIns= new InsnNode(Opcodes.DUP);
        // The handler is entered with the caught Throwable on the stack, as the frame built in
        // insertTryThrowable declares. DUP lets addValue take a copy while the original stays on
        // the stack.
        insPreReturn.add(DupIns);
        AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
        insPreReturn.add(call);
		
		MethodInsnNode min= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "writeState", "()V");
		insPreReturn.add(min);
		
       
		return insPreReturn;
		
		
	}
	
	/**
	 * Builds the snapshot placed before ins. In order it calls initVector, logs static fields,
	 * logs in-scope locals, adds the programC tag, then calls writeState.
	 */
	private static InsnList getWriteStateBeforeInstruction(MethodNode mn, AbstractInsnNode ins, int programC){
		InsnList insPreReturn= new InsnList();
		
		insPreReturn.add(getCrearMyVector());
		
		//Add Static variables
		Vector<FieldInsnNode> putGetStaticIns = new Vector<FieldInsnNode>();
		Vector<String> varLeidas= new Vector<String>();
		
		// Only instructions earlier in list order are scanned, whatever the execution path.
		int finS=mn.instructions.indexOf(ins);
		for(int i=0;i<finS;i++){
	           AbstractInsnNode ai= mn.instructions.get(i);
	           int ic= ai.getOpcode();
	           if(ic==Opcodes.PUTSTATIC){
	        	   // Deduplication keys on desc plus name and ignores the owner. For example, two
	        	   // static int fields named count in different classes are logged once, using the
	        	   // first PUTSTATIC found.
	        	   String var= ((FieldInsnNode)ai).desc + ((FieldInsnNode)ai).name;
	        	   if(!varLeidas.contains(var)){
	        		   putGetStaticIns.add((FieldInsnNode)ai);
	        		   varLeidas.add(var);
	        	   }
	           }
	          
		}
		
		// Each collected PUTSTATIC is turned into a fresh GETSTATIC of the same field, so the
		// logged value is the one the field holds when execution reaches ins.
		for (FieldInsnNode fi: putGetStaticIns){
			if(fi.getOpcode()==Opcodes.PUTSTATIC)insPreReturn.add(getLogSetStaticInstruction(fi));
			else if(fi.getOpcode()==Opcodes.GETSTATIC)insPreReturn.add(getLogGetStaticInstruction(fi));
		}
		
		
		// getGuardarVariables walks back from ins to a label, so ins must be preceded by a label
		// somewhere in the list.
		insPreReturn.add(getGuardarVariables(mn, ins));
		insPreReturn.add(getAlmacenarPC(programC));
		
		
		MethodInsnNode min= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "writeState", "()V");
		insPreReturn.add(min);
		
		
		return insPreReturn;
		
		
	}
	
	/**
	 * Returns a new Log.stopExecution call node on each call, because an ASM instruction node can
	 * belong to only one InsnList at a time.
	 */
	private static AbstractInsnNode getStopExecution(MethodNode mn){
		AbstractInsnNode ln;
		MethodInsnNode method= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "stopExecution", "()V");
		ln=method;
		return ln;
		
	}
	
	
	
	/**
	 * Registers one handler-style entry per method: a frame, the exception snapshot, then
	 * stopExecution. It is passed to addInstrumentationTry with -1, -1 rather than instruction
	 * indexes.
	 */
	private static void insertTryThrowable(ClassNode cn, MethodNode mn, InstrumentationTable it, Vector<Integer> idsm){

		CodeInstrumentation ci= new CodeInstrumentation(1);
		ParOfCode parcode= new ParOfCode();
		// F_SAME1 declares the same locals as the previous frame and one stack item of type
		// Throwable, which matches the state at handler entry for class files checked with stack
		// map frames.
		FrameNode fn= new FrameNode(Opcodes.F_SAME1,0,null,1, new Object[]{"java/lang/Throwable"});
		parcode.addIns(fn);
		InsnList inss = getWriteStateInTry(mn);
		parcode.addInsList(inss);
        
        AbstractInsnNode sp= getStopExecution(mn);
        parcode.addIns(sp);
		
		ci.setCode(parcode);
		ci.getIdMs().addAll(idsm);
		
		Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, -1, -1);
		inst.addCodeInstrumentation(ci);
		it.addInstrumentationTry(inst);
	}
	
	/**
	 * Finds the position of ins, then scans forward for the first return, athrow, conditional or
	 * unconditional jump, or switch. It returns the instruction just before that one, or null if
	 * none follows. If ins is not found, posInstruction stays 0 and the scan starts at index 1.
	 */
	private static AbstractInsnNode getFinBasicBlock(MethodNode mn, AbstractInsnNode ins){
		AbstractInsnNode fin= null;
		int posInstruction=0;
		     for(int i=0;i<mn.instructions.size();i++){
		           AbstractInsnNode auxIn= mn.instructions.get(i);
		           if(auxIn.equals(ins)){
		        	   posInstruction=i;
		           }
		     }
		           boolean insertada=false;
		           for(int i=posInstruction + 1; i< mn.instructions.size() && !insertada; i++){
		                AbstractInsnNode ai= mn.instructions.get(i);
		                int ic= ai.getOpcode();
		                if (ic== Opcodes.RETURN || ic== Opcodes.ARETURN || ic== Opcodes.IRETURN || 
		                			ic== Opcodes.FRETURN || ic== Opcodes.DRETURN || ic== Opcodes.LRETURN 
		                			|| ic==Opcodes.ATHROW 
		                			|| ic==Opcodes.IFEQ || ic==Opcodes.IFNE || ic==Opcodes.IFLT || ic==Opcodes.IFGE || ic==Opcodes.IFGT 
		                			|| ic==Opcodes.IFLE || ic==Opcodes.IF_ACMPEQ || ic==Opcodes.IF_ACMPNE || ic==Opcodes.IF_ICMPEQ 
		                			|| ic==Opcodes.IF_ICMPNE || ic==Opcodes.IF_ICMPLT || ic==Opcodes.IF_ICMPGE || ic==Opcodes.IF_ICMPGT
		                			|| ic==Opcodes.IF_ICMPLE || ic==Opcodes.IFNULL || ic==Opcodes.IFNONNULL || ic==Opcodes.GOTO
		                			|| ic==Opcodes.LOOKUPSWITCH|| ic==Opcodes.TABLESWITCH){
		                
		                	
		                	fin=ai.getPrevious();
		                	insertada=true;
		                	
		                }
		                
		           }

	           return fin;

	}
	
	/**
	 * Reports whether any jump in the node targets a label that comes earlier in list order,
	 * meaning a backward jump. Example: label L at index 3 and GOTO L at index 10; walking forward
	 * from L reaches the GOTO, so the result is true.
	 */
	private static boolean esUnBucle(Node jumps){
		boolean antes= false;
		for(AbstractInsnNode jp: jumps.instrucciones){
			// 6: jump instruction
			if(jp.getType() == AbstractInsnNode.JUMP_INSN){
			LabelNode salto=((JumpInsnNode)jp).label;
			boolean seguir= true;
			AbstractInsnNode aux= salto;
			while(seguir){
				aux= aux.getNext();
				if(aux==jp){
					antes= true;
					seguir=false;
				}
				// Running off the end of the list means the target lies after the jump, so this
				// jump is not a back edge.
				if(aux==null)seguir=false;	
			}
			}
		}
		return antes;	
	}
	
	/**
	 * Applies the same backward-jump test to a single jump instruction.
	 */
	private static boolean esUnBucle(JumpInsnNode jump){
		boolean esBucle= false;
		
			LabelNode jl=jump.label;
			boolean seguir= true;
			AbstractInsnNode aux= jl;
			while(seguir){
				aux= aux.getNext();
				if(aux==jump){
					esBucle= true;
					seguir=false;
				}else if(aux==null){
					esBucle = false;
					seguir=false;
				}	
			}
			
		return esBucle;	
	}
	
	/**
	 * Returns the target label of the last backward jump found among the node's instructions, or
	 * null if there is none.
	 */
	private static LabelNode getSaltoBucle(Node jumps){
		LabelNode antes= null;
		for(AbstractInsnNode jp: jumps.instrucciones){
			// 6: jump instruction
			if(jp.getType() == AbstractInsnNode.JUMP_INSN){
			LabelNode salto=((JumpInsnNode)jp).label;
			boolean seguir= true;
			AbstractInsnNode aux= salto;
			while(seguir){
				aux= aux.getNext();
				if(aux==jp){
					antes= salto;
					seguir=false;
				}
				if(aux==null)seguir=false;	
			}
			}
		}
		return antes;	
	}
	
	/**
	 * Follows single-successor nodes from n until it reaches a node with several exits or with
	 * none.
	 */
	private static AbstractInsnNode getFinBasicBlock(Node n){
		AbstractInsnNode finBloque= null;
		Node defaultNode= n;
		Node nodeConsaltos=null;
		Node nodeFinal= null;
		
		while(nodeConsaltos==null && nodeFinal==null){
			if(defaultNode.getSalidas().size()>1){
				nodeConsaltos=defaultNode;
			}else if(defaultNode.getSalidas().size()==0){
				nodeFinal=defaultNode;
			}else{
				Node child= defaultNode.salidas.get(0);
				defaultNode=child;
			}
			
		}
		if(nodeConsaltos!=null){
			// For a branching node, the result is the instruction after the node's first entry,
			// which getLabelsDestino treats as the node's label.
			finBloque= nodeConsaltos.getInstructions().get(0);
			finBloque = finBloque.getNext();
		}else if(nodeFinal!=null){
			// For a terminal node, the last return or athrow in it is kept; the result stays null
			// if the node has neither.
			for(int i=0;i<nodeFinal.getInstructions().size();i++){
				AbstractInsnNode ais = nodeFinal.getInstructions().get(i);
				int ic= ais.getOpcode();
				if(ic==Opcodes.RETURN || ic==Opcodes.ARETURN || ic==Opcodes.IRETURN || ic==Opcodes.FRETURN || ic==Opcodes.DRETURN || ic==Opcodes.LRETURN || ic==Opcodes.ATHROW )
					finBloque= ais;
			}
			return finBloque;
		}
				
		return finBloque;
	}
	
	
	
	/**********PARA LOS BUCLES**********/
	private static boolean isIntoALoop(MethodNode mn, Node actual, Hashtable<LabelNode,Node> graph){
		// Tests the instruction just after actual's last instruction. It is inside a loop if some
		// backward jump's target label precedes it and the jump itself follows it.
		AbstractInsnNode ins = actual.getInstructions().get(actual.getInstructions().size()-1);
		ins=ins.getNext();
		boolean dentro= false;
		
		// Scans from the end of the method and stops at the first enclosing loop found.
		for(int i=mn.instructions.size()-1;i>=0 && !dentro;i--){
			AbstractInsnNode ais=mn.instructions.get(i);
			if(ais instanceof JumpInsnNode && esUnBucle((JumpInsnNode)ais)){
				JumpInsnNode loop= (JumpInsnNode)ais;
				LabelNode lLoop = loop.label;
				boolean seguir= true;
				AbstractInsnNode aux2=lLoop;
				while(seguir){
					aux2=aux2.getNext();
					if(aux2==ins){
						dentro=true;
						seguir=false;
					}
					if(aux2==loop){
						dentro=false;
						seguir=false;
						}
				}
			}
		}
		return dentro;
		
	}
	
	
	
	/**
	 * Collects the first instruction of each successor node, cast to LabelNode, in successor
	 * order.
	 */
	private static Vector<LabelNode> getLabelsDestino(Node jump){
		Vector<LabelNode> labels = new Vector<LabelNode>();
		for(Node salto:jump.salidas){
			labels.add((LabelNode)salto.getInstructions().get(0));
		}
		return labels;
	}
	
	/**
	 * Applies the same position test as isIntoALoop, but keeps overwriting while scanning
	 * downward, so the enclosing back jump with the lowest index wins. With properly nested loops
	 * whose back jumps sit at 20 (inner) and 30 (outer), it returns the jump at 20. The result is
	 * null if no loop encloses the position.
	 */
	private static JumpInsnNode getLoopDondeEsta(MethodNode mn, Node actual, Hashtable<LabelNode,Node> graph){
		
		AbstractInsnNode ins = actual.getInstructions().get(actual.getInstructions().size()-1);
		ins=ins.getNext();
		JumpInsnNode loop=null;
		
		for(int i=mn.instructions.size()-1;i>=0;i--){
			AbstractInsnNode ais=mn.instructions.get(i);
			if(ais instanceof JumpInsnNode && esUnBucle((JumpInsnNode)ais) && isIntoThisLoop(mn,(JumpInsnNode)ais,ins)){
				loop=(JumpInsnNode)ais;
			}
			
		}
			
		return loop;
	
	}
	
	/**
	 * Walks forward from the loop's target label. It returns true if ais appears before the back
	 * jump. When ais is the jump itself, the second check overrides the first and the result is
	 * false.
	 */
	private static boolean isIntoThisLoop(MethodNode mn, JumpInsnNode loop, AbstractInsnNode ais){
		boolean dentro = false;
		LabelNode lLoop = loop.label;
		boolean seguir= true;
		AbstractInsnNode aux2=lLoop;
		while(seguir){
			aux2=aux2.getNext();
			if(aux2==ais){
				dentro=true;
				seguir=false;
			}
			if(aux2==loop){
				dentro=false;
				seguir=false;
				}
		}
		return dentro;
	}
	
	/**
	 * Reports whether the goto's target lies after the loop's back jump in list order; reaching
	 * the end of the list without meeting it gives false.
	 */
	private static boolean goOutOfLoop(JumpInsnNode loop, JumpInsnNode gotoIns){
		
		LabelNode gotoLabel = gotoIns.label;
		boolean seguir= true;
		boolean vaFueraDelBucle=false;
		AbstractInsnNode aux= loop;
		while(seguir){
			aux= aux.getNext();
			if(aux==gotoLabel){
				vaFueraDelBucle= true;
				seguir=false;
			}
			else if(aux==null){
				vaFueraDelBucle= false;
				seguir=false;
			}	
		}
		
		return vaFueraDelBucle;	
	}
	
	/**********DISTINTOS MODOS DE INSERTAR*/
	
	private static void addWMLMethodBasicBlock(ClassNode cn, MethodNode mn, Hashtable<LabelNode,Node> graph, Node actual, InstrumentationTable it,Vector<Integer> idsm){
		
		// Whole-method mode: before each return and athrow it registers a snapshot tagged 0,
		// followed by stopExecution. Indexes come from the list as it is now, because nothing is
		// inserted while looping.
		for(int i=0; i<mn.instructions.size();i++){
			AbstractInsnNode ai = mn.instructions.get(i);
	        int ic = ai.getOpcode();
	        
	        /*RETURN*/
	        if (ic== Opcodes.RETURN || ic== Opcodes.ARETURN || ic== Opcodes.IRETURN || ic== Opcodes.FRETURN || ic== Opcodes.DRETURN || ic== Opcodes.LRETURN || ic==Opcodes.ATHROW ){
	        		        		        	
	        			CodeInstrumentation ci= new CodeInstrumentation(1);
	        			ParOfCode parcode= new ParOfCode();
	        			InsnList inss = getWriteStateBeforeInstruction(mn, ai, 0);
	        			AbstractInsnNode sp= getStopExecution(mn);
	        			parcode.addInsList(inss);
	                    parcode.addIns(sp);
	                    ci.setCode(parcode);
	                    ci.getIdMs().addAll(idsm);
	                    
	                    // Passes the index of the instruction before the exit and the index of the
	                    // exit itself.
	                    Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, i-1 ,i);
	                    inst.addCodeInstrumentation(ci);
	                    it.addInstrumentation(inst);
	        		
	                
	        }
			
		
		
		}
		
	}
	
	private static void addWMLConditionalStructureBasicBlock(ClassNode cn, MethodNode mn, Hashtable<LabelNode,Node> graph, Node actual, InstrumentationTable it,Vector<Integer> idsm){
		
		// When the branch lies inside a loop, loop is the graph node of the innermost enclosing
		// back jump; later code uses it to place a stop after the loop.
		boolean isIntoAloop = isIntoALoop(mn, actual, graph);
		Node loop=null;
		if(isIntoAloop){
			AbstractInsnNode loopIn = getLoopDondeEsta(mn, actual, graph);
			loop = Node.getNode(graph, loopIn);	
		}
		
		
		boolean isLoop = esUnBucle(actual);
		
		// Both this path and the code after it register a snapshot tagged 1 at the end of each
		// successor block.
		if(isLoop){
			
			AbstractInsnNode finBloque= null;
			for(Node n: actual.salidas){
				finBloque = getFinBasicBlock(n);
				CodeInstrumentation ci= new CodeInstrumentation(1);
				ParOfCode parcode= new ParOfCode();
				InsnList inss = getWriteStateBeforeInstruction(mn, finBloque, 1);
				parcode.addInsList(inss);
				// Inside a loop, no stop follows each snapshot, so later iterations can log too.
				// The stop is placed after the loop instead, in the block below.
				if(!isIntoAloop){
					AbstractInsnNode sp= getStopExecution(mn);
					parcode.addIns(sp);
				}
				ci.setCode(parcode);
				ci.getIdMs().addAll(idsm);
				
				int index= mn.instructions.indexOf(finBloque);
				Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, index-1 ,index);
				inst.addCodeInstrumentation(ci);
				it.addInstrumentation(inst);
				
			}
			if(isIntoAloop){
				CodeInstrumentation ci= new CodeInstrumentation(1);
				ParOfCode parcode= new ParOfCode();
				
				// The instruction after the last one of the back-jump node is the first
				// instruction past the loop, where the stop goes.
				AbstractInsnNode insLoop = loop.getInstructions().get(loop.getInstructions().size()-1);
				insLoop = insLoop.getNext();
				
				 AbstractInsnNode sp= getStopExecution(mn);
				 parcode.addIns(sp);
				 ci.setCode(parcode);
				 ci.getIdMs().addAll(idsm);
				 
				 int index= mn.instructions.indexOf(insLoop);
				 Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, index-1 ,index);
				 inst.addCodeInstrumentation(ci);
				 it.addInstrumentation(inst);
			}
			return;
			
		}
		
		
		
		// For a branch with two successors, this yields two entries, one per path.
		for(Node n: actual.salidas){
			
			AbstractInsnNode finBloque = getFinBasicBlock(n);
			
			
			CodeInstrumentation ci= new CodeInstrumentation(1);
			ParOfCode parcode= new ParOfCode();
			InsnList inss = getWriteStateBeforeInstruction(mn, finBloque, 1);
			parcode.addInsList(inss);
			if(!isIntoAloop){
				AbstractInsnNode sp= getStopExecution(mn);
				parcode.addIns(sp);
			}
			ci.setCode(parcode);
			ci.getIdMs().addAll(idsm);
			
			int index= mn.instructions.indexOf(finBloque);
			Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, index-1 ,index);
			inst.addCodeInstrumentation(ci);
			it.addInstrumentation(inst);
			
			
		}
		if(isIntoAloop){
			CodeInstrumentation ci= new CodeInstrumentation(1);
			ParOfCode parcode= new ParOfCode();
			
			AbstractInsnNode insLoop = loop.getInstructions().get(loop.getInstructions().size()-1);
			insLoop = insLoop.getNext();
			
			 AbstractInsnNode sp= getStopExecution(mn);
			 parcode.addIns(sp);
			 ci.setCode(parcode);
			 ci.getIdMs().addAll(idsm);
			 
			 int index= mn.instructions.indexOf(insLoop);
			 Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, index-1 ,index);
			 inst.addCodeInstrumentation(ci);
			 it.addInstrumentation(inst);
		}
			
		
	}

	/**
	 * Switch mode: logs before the first instruction of each distinct target of the first
	 * tableswitch or lookupswitch in the node, including the default.
	 */
	private static void addWMLSwitchBasicBlock(ClassNode cn, MethodNode mn, Hashtable<LabelNode,Node> graph, Node actual, InstrumentationTable it,Vector<Integer> idsm){
		boolean isIntoAloop = isIntoALoop(mn, actual, graph);
		Node loop=null;
		if(isIntoAloop){
			AbstractInsnNode loopIn = getLoopDondeEsta(mn, actual, graph);
			loop = Node.getNode(graph, loopIn);	
		}
		
		Vector<LabelNode> labels = new Vector<LabelNode>();
		// The labels.size()==0 condition stops the scan after the first switch is found.
		for(int i=0; i<actual.getInstructions().size() && labels.size()==0; i++){
			AbstractInsnNode ais = actual.getInstructions().get(i);
			if(ais.getType() == AbstractInsnNode.TABLESWITCH_INSN){
				labels.addAll(((TableSwitchInsnNode)ais).labels);
				labels.add(((TableSwitchInsnNode)ais).dflt);
				
			}
			else if (ais.getType() == AbstractInsnNode.LOOKUPSWITCH_INSN){
				labels.addAll(((LookupSwitchInsnNode)ais).labels);
				labels.add(((LookupSwitchInsnNode)ais).dflt);
			}
		}
		for(int i=0;i<labels.size();i++){
			// Skips a label already seen earlier, so cases that share a target get a single entry.
			if(labels.indexOf(labels.get(i))<i)continue;
			AbstractInsnNode l = (labels.get(i)).getNext();
			CodeInstrumentation ci= new CodeInstrumentation(1);
			ParOfCode parcode= new ParOfCode();
			// The tag is -i. Example: three case labels plus a default give tags 0, -1, -2 and -3,
			// with the default last.
			InsnList inss = getWriteStateBeforeInstruction(mn, l, -i);
			parcode.addInsList(inss);
			
			if(!isIntoAloop){
				AbstractInsnNode sp= getStopExecution(mn);
				parcode.addIns(sp);
			}
			ci.setCode(parcode);
			ci.getIdMs().addAll(idsm);
			
			int index= mn.instructions.indexOf(l);
			Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, index-1 ,index);
			inst.addCodeInstrumentation(ci);
			it.addInstrumentation(inst);
			
			
		}
		if(isIntoAloop){
			CodeInstrumentation ci= new CodeInstrumentation(1);
			ParOfCode parcode= new ParOfCode();
			
			AbstractInsnNode insLoop = loop.getInstructions().get(loop.getInstructions().size()-1);
			insLoop = insLoop.getNext();
			
			 AbstractInsnNode sp= getStopExecution(mn);
			 parcode.addIns(sp);
			 ci.setCode(parcode);
			 ci.getIdMs().addAll(idsm);
			 
			 int index= mn.instructions.indexOf(insLoop);
			 Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, index-1 ,index);
			 inst.addCodeInstrumentation(ci);
			 it.addInstrumentation(inst);
		}
		
	}

	/**
	 * Straight-line mode: walks single-successor nodes like getFinBasicBlock(Node), but for a
	 * branching node it logs before that node's first instruction rather than the one after. For a
	 * terminal node it logs before the last return or athrow.
	 */
	private static void addWMLLinealBasicBlock(ClassNode cn, MethodNode mn, Hashtable<LabelNode,Node> graph, Node actual, InstrumentationTable it,Vector<Integer> idsm){
		
		boolean isIntoAloop = isIntoALoop(mn, actual, graph);
		Node loop=null;
		if(isIntoAloop){
			AbstractInsnNode loopIn = getLoopDondeEsta(mn, actual, graph);
			loop = Node.getNode(graph, loopIn);	
		}
		
		
		AbstractInsnNode finBloque= null;
		Node defaultNode= actual;
		Node nodeConsaltos=null;
		Node nodeFinal= null;
		
		while(nodeConsaltos==null && nodeFinal==null){
			if(defaultNode.getSalidas().size()>1){
				nodeConsaltos=defaultNode;
			}else if(defaultNode.getSalidas().size()==0){
				nodeFinal=defaultNode;
			}else{
				Node child= defaultNode.salidas.get(0);
				defaultNode=child;
			}
			
		}
		
		if(nodeConsaltos!=null){
			finBloque = nodeConsaltos.getInstructions().get(0);
			
			
		}
		
		else if (nodeFinal!=null){
			for(int i=0;i<nodeFinal.getInstructions().size();i++){
				AbstractInsnNode ais = nodeFinal.getInstructions().get(i);
				int ic= ais.getOpcode();
				if(ic==Opcodes.RETURN || ic==Opcodes.ARETURN || ic==Opcodes.IRETURN || ic==Opcodes.FRETURN || ic==Opcodes.DRETURN || ic==Opcodes.LRETURN || ic==Opcodes.ATHROW )
					finBloque= ais;
			}
		}
		
		CodeInstrumentation ci= new CodeInstrumentation(1);
		ParOfCode parcode= new ParOfCode();
		// The tag 100 marks snapshots from straight-line blocks.
		InsnList inss = getWriteStateBeforeInstruction(mn, finBloque, 100);
		parcode.addInsList(inss);
		if(!isIntoAloop){
			AbstractInsnNode sp= getStopExecution(mn);
			parcode.addIns(sp);
		}
		ci.setCode(parcode);
		ci.getIdMs().addAll(idsm);
		
		int index= mn.instructions.indexOf(finBloque);
		Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, index-1 ,index);
		inst.addCodeInstrumentation(ci);
		it.addInstrumentation(inst);
		
		// Inside a loop, the stop is moved to the first instruction past the loop, as in the other
		// modes.
		if(isIntoAloop){
			CodeInstrumentation ci2= new CodeInstrumentation(1);
			ParOfCode parcode2= new ParOfCode();
			
			AbstractInsnNode insLoop = loop.getInstructions().get(loop.getInstructions().size()-1);
			insLoop = insLoop.getNext();
			
			 AbstractInsnNode sp= getStopExecution(mn);
			 parcode2.addIns(sp);
			 ci2.setCode(parcode2);
			 ci2.getIdMs().addAll(idsm);
			 
			 int index2= mn.instructions.indexOf(insLoop);
			 Instrumentation inst2= new Instrumentation(cn.name, mn.name+mn.desc, index2-1 ,index2);
			 inst2.addCodeInstrumentation(ci2);
			 it.addInstrumentation(inst2);
		}
		
		
		
		

	}
	
	/**
	 * Adds one snapshot per try-catch entry, with no tag and no stop, so the handler goes on
	 * running. Two entries sharing a handler yield two snapshots at the same place.
	 */
	private static void addWMLInCatchs(ClassNode cn, MethodNode mn, Hashtable<LabelNode,Node> graph, InstrumentationTable it,Vector<Integer> idsm){
		
		
		for (Object o: mn.tryCatchBlocks){
			TryCatchBlockNode tc = (TryCatchBlockNode)o;
			
			 InsnList insPreReturn = new InsnList();
			 LabelNode l = tc.handler;
			 LabelNode nextL=null;
			 AbstractInsnNode aux = l.getNext();
			 // Looks for the first label after the handler label, and needs one to exist. Scope
			 // and position are both taken from it.
			 while(nextL==null){
				 if(aux instanceof LabelNode){
					 nextL= (LabelNode)aux;
				 }
				 aux=aux.getNext();
			 }
			 
			 
			 
			 
			 insPreReturn.add(getCrearMyVector());
			 insPreReturn.add(getGuardarVariables(mn, nextL));
			 MethodInsnNode min= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "writeState", "()V");
			 insPreReturn.add(min);
			 
			 
			 CodeInstrumentation ci= new CodeInstrumentation(1);
			 ParOfCode parcode= new ParOfCode();
			 
			 parcode.addInsList(insPreReturn);
			 ci.setCode(parcode);
			 ci.getIdMs().addAll(idsm);
			 
			 int index= mn.instructions.indexOf(nextL);
			 // Unlike the other modes, it passes index and index+1, which places the code after
			 // nextL rather than before an instruction.
			 Instrumentation inst= new Instrumentation(cn.name, mn.name+mn.desc, index ,index+1);
			 inst.addCodeInstrumentation(ci);
			 it.addInstrumentation(inst);

			 
		}
	}
	
	
	/**
	 * Reads the field's current value with GETSTATIC and passes it to the addValue overload for
	 * its type, using the same type mapping as for locals.
	 */
	private static InsnList getLogSetStaticInstruction(FieldInsnNode fins){
		InsnList lista = new InsnList();
		
		FieldInsnNode fin = new FieldInsnNode(Opcodes.GETSTATIC,fins.owner,fins.name,fins.desc);
		lista.add(fin);
		
		Type t= Type.getType(fins.desc);
		if(t.getSort()==Type.BOOLEAN){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Z)V");
			lista.add(call);
		}
		else if(t.getSort()==Type.BYTE){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(B)V");
			lista.add(call);
		}
		else if(t.getSort()==Type.CHAR){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(C)V");
			lista.add(call);
		}
		else if(t.getSort()==Type.FLOAT){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(F)V");
			lista.add(call);
		}
		else if(t.getSort()==Type.INT){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(I)V");
			lista.add(call);
		}
		else if(t.getSort()==Type.SHORT){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(S)V");
			lista.add(call);
		}
		
		else if (t.getSort()==Type.OBJECT){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			lista.add(call);
		}
		else if (t.getSort()==Type.ARRAY){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			lista.add(call);
		}
		else if(t.getSort()==Type.LONG){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(J)V");
			lista.add(call);
		}
		else if(t.getSort()==Type.DOUBLE){
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(D)V");
			lista.add(call);
		}
		
			
		return lista;
		
	}
	/**
	 * Emits code only for object or array fields; a primitive field yields an empty list.
	 */
	private static InsnList getLogGetStaticInstruction(FieldInsnNode fins){
		InsnList lista = new InsnList();
		
		
		Type t= Type.getType(fins.desc);
		
		if(t.getSort()==Type.OBJECT || t.getSort()==Type.ARRAY ){
			FieldInsnNode fin = new FieldInsnNode(Opcodes.GETSTATIC,fins.owner,fins.name,fins.desc);
			lista.add(fin);
			AbstractInsnNode call= new MethodInsnNode(Opcodes.INVOKESTATIC, "solnerel/common/Log", "addValue", "(Ljava/lang/Object;)V");
			lista.add(call);
		}
		
		
			
		return lista;
		
	}
}
