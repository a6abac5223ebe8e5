/*
 * Produces mutants of a class by replacing one arithmetic instruction with each of the other four
 * operators of the same numeric type. saveVersions finds the arithmetic positions in each method
 * not excluded by AuxiNodesMS and takes one fresh copy from bcn per position. It swaps in the four
 * replacements in turn, serializing the class after each swap and saving that snapshot through
 * guardarVersion. getMutants picks the replacements, and getNombre renders the operators for the
 * session description. The outer loop stops once guardarVersion reports true.
 */
package solnerel.generation.operators;

import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.persistencia.Salvar;

import java.io.IOException;
import java.util.Vector;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;

public class AOR extends CNMutationOperator implements Opcodes {
	/**
	 * Constructor de la clase
	 */
	public AOR(BCClass bcn, IVersionerWindow window,ControlSolnerel c){
		super(bcn, window,c);
	}
	public AOR(IVersionerWindow window,ControlSolnerel c){
		super(window,c);
	}

	public String getPrefijo(){
		return "aor";
	}

	/** 
	 * Generates all mutants and saves them
	 */
	public void saveVersions() throws IOException{
		int contador=1;
		boolean esInterfaz = false;
		int numeroDeMetodos = bcn.cn.methods.size();
		for (int i = 0; i < numeroDeMetodos && !esInterfaz; i++) {
			ClassNode copia = bcn.leerCopia();
			MethodNode mn = (MethodNode)copia.methods.get(i);
			if(!AuxiNodesMS.isNoMutable(mn) && !AuxiNodesMS.isStatic(mn)){
				Vector<Integer> instruccionesOperadores = getPosicionesOperador(mn);
				// One copy per position is enough because each replacement overwrites the previous
				// one at the same index. Every snapshot therefore differs from the original in
				// that single instruction only.
				for (int j = 0; j < instruccionesOperadores.size();j++) {
					copia = bcn.leerCopia();
					mn = (MethodNode)copia.methods.get(i);
					
					int instruccionOperador = instruccionesOperadores.get(j).intValue();
					InsnNode originalInstruction = (InsnNode)mn.instructions.get(instruccionOperador);
					Vector<InsnNode> mutants = getMutants(originalInstruction);
					String msg1=getNombre(originalInstruction);
					String msg;
					for (InsnNode mutant:mutants){
						// Re-read on each pass because set removes the node it replaces, so the
						// earlier reference would point at a node no longer in the list.
						originalInstruction = (InsnNode)mn.instructions.get(instruccionOperador);
						// For an ISUB this yields "- ==> +", "- ==> *", "- ==> /" and "- ==> %" in
						// that order.
						msg=msg1+" ==> "+getNombre(mutant);
						mn.instructions.set(originalInstruction, mutant);
						// Writing the class to bytes and reading it into a new ClassNode gives a
						// snapshot detached from copia, which the next pass mutates again. With
						// flag 0, ASM recomputes neither frames nor max stack and locals, so the
						// values from bcn's copy are kept.
						ClassWriter cw = new ClassWriter(0);
						copia.accept(cw);
						
						 // creates a ClassReader on the new class bytecode
					    ClassReader cr = new ClassReader(cw.toByteArray());
					    
					    // reads the new bytecode into a fresh ClassNode
					    ClassNode copiaM = new ClassNode();
					    cr.accept(copiaM, 0);
						esInterfaz = guardarVersion(copiaM,directorioDestino, contador,i,instruccionOperador,instruccionOperador);
					
						contador++;
						if(esInterfaz)
							break;
						String versionDetails = getVersionDetails(contador-1,getPrefijo(), bcn.cn,mn," AOR on "+ instruccionOperador+": "+msg);
						testSession.save(versionDetails,2);					
					}
				}
			}		
		}	
		log("Finished");
		if(contador==1 || esInterfaz)
			Salvar.salvaVersion(getPrefijo(),directorioDestino,bcn.cn.name+".d",-1,bcn,-1,-1,-1,control);
	}
	

	/**
	 * Salva la version generada basandose en el control 
	 * 
	 * 
	 */
	protected boolean guardarVersion(ClassNode cn, String directorioDestino,
			int contador,int mnNumber, int insMNumber, int insONumber) throws IOException {

		BCClass m = new BCClass(cn,bcn.getDirectorio(),
								bcn.getFichero());
		Salvar.salvaVersion(getPrefijo(),directorioDestino,bcn.cn.name,
							contador, m,mnNumber,insMNumber,
							insONumber, control);
		return false;
	}
	
	/**
	 * Opcodes outside the four families render as "??" followed by the opcode number.
	 */
	private String getNombre(InsnNode instruction){
		int code = instruction.getOpcode();
		if(code==Opcodes.IADD || code==Opcodes.LADD || code==Opcodes.FADD || code==Opcodes.DADD){
			return "+";
		}
		else if(code==Opcodes.ISUB || code==Opcodes.LSUB || code==Opcodes.FSUB || code==Opcodes.DSUB){
			return "-";
		}
		else if(code==Opcodes.IMUL || code==Opcodes.LMUL || code==Opcodes.FMUL || code==Opcodes.DMUL){
			return "*";
		}
		else if(code==Opcodes.IDIV || code==Opcodes.LDIV || code==Opcodes.FDIV || code==Opcodes.DDIV){
			return "/";
		}
		else if(code==Opcodes.IREM || code==Opcodes.LREM || code==Opcodes.FREM || code==Opcodes.DREM){
			return "%";
		}
		else{
			return "??"+code;
		}
	}
	
	/**
	 * Obtiene los operadores aritméticos sustitutos del operador pasado como parámetro
	 * @param arithmeticInstruction
	 * @return
	 */
	private Vector<InsnNode> getMutants(InsnNode arithmeticInstruction) {
		int[] enteros = {Opcodes.IADD,Opcodes.ISUB,Opcodes.IMUL,Opcodes.IDIV,Opcodes.IREM};
		int[] reales = {Opcodes.FADD,Opcodes.FSUB,Opcodes.FMUL,Opcodes.FDIV,Opcodes.FREM};
		int[] dobles = {Opcodes.DADD,Opcodes.DSUB,Opcodes.DMUL,Opcodes.DDIV,Opcodes.DREM};
		int[] largos = {Opcodes.LADD,Opcodes.LSUB,Opcodes.LMUL,Opcodes.LDIV,Opcodes.LREM};
		Vector<InsnNode> result = getMutants(enteros,arithmeticInstruction);
		
		if(result.size()>0){
			return result;
		}
		else{
			result = getMutants(reales,arithmeticInstruction);
		}
		
		if(result.size()>0){
			return result;
		}
		else{
			result = getMutants(dobles,arithmeticInstruction);
		}
		
		if(result.size()>0){
			return result;
		}
		else{
			result = getMutants(largos,arithmeticInstruction);
		}
		
		if(result.size()>0){
			return result;
		}
		
		return null;
	}
	
	/**
	 * Returns the four other opcodes of the family in list order; for example, IDIV in the int
	 * family gives IADD, ISUB, IMUL, IREM. An opcode not in the list gives an empty vector.
	 */
	private Vector<InsnNode> getMutants(int[] lista, InsnNode arithmeticInstruction){
		Vector<InsnNode>  result = new Vector<InsnNode>();
		int[] selected = new int[4];
		boolean encontrado =false;
		if(arithmeticInstruction.getOpcode()==lista[0]){
			encontrado=true;
			selected[0]=lista[1];
			selected[1]=lista[2];
			selected[2]=lista[3];
			selected[3]=lista[4];
		}
		else if(arithmeticInstruction.getOpcode()==lista[1]){
			encontrado=true;
			selected[0]=lista[0];
			selected[1]=lista[2];
			selected[2]=lista[3];
			selected[3]=lista[4];
		}
		else if(arithmeticInstruction.getOpcode()==lista[2]){
			encontrado=true;
			selected[0]=lista[0];
			selected[1]=lista[1];
			selected[2]=lista[3];
			selected[3]=lista[4];
		}
		else if(arithmeticInstruction.getOpcode()==lista[3]){
			encontrado=true;
			selected[0]=lista[0];
			selected[1]=lista[1];
			selected[2]=lista[2];
			selected[3]=lista[4];
		}
		else if(arithmeticInstruction.getOpcode()==lista[4]){
			encontrado=true;
			selected[0]=lista[0];
			selected[1]=lista[1];
			selected[2]=lista[2];
			selected[3]=lista[3];
		}
		
		if(encontrado){			
			for(int i=0;i<selected.length;i++){
				// A new node is created for each replacement, since an ASM instruction node can
				// belong to only one instruction list.
				result.add(new InsnNode(selected[i]));
			}			
			return result;
		}
		
		return result;	
	}
	
	/**
	 * Obtiene las posiciones de las instrucciones aritméticas de mn
	 * @param mn
	 * @return posiciones de las instrucciones aritméticas
	 */
	protected Vector<Integer> getPosicionesOperador(MethodNode mn){
		Vector<Integer> result = new Vector<Integer>();
		InsnList ii = mn.instructions;	
		for (int j = 0; j<ii.size();j++) {
			AbstractInsnNode i = ii.get(j);
			if (i instanceof InsnNode) {
				InsnNode vin = (InsnNode)i;
				if (isArithmetic(vin.getOpcode())){
					result.add(j);
				}
			}
		}
		return result;
	}
	
	/**
	 * Compares raw opcode values. saveVersions relies on every opcode in this range belonging to
	 * one of getMutants' families, since getMutants returns null otherwise.
	 */
	private boolean isArithmetic(int code){
		if(code>=96 && code<=115){
			return true;
		}
		else{
			return false;
		}
	}

}
