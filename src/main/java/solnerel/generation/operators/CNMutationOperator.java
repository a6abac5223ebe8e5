/*
 * Base for mutation operators that read the original class held in bcn and write mutants into
 * directorioDestino. generateMutants records the operator prefix and class name in the shared
 * MutationSession, fingerprints each original method, then hands over to the subclass's
 * saveVersions. run calls saveVersions directly and skips those first steps. Subclasses call
 * getVersionDetails to build each session line, which looks up the fingerprint of the mutated
 * method by name and descriptor.
 */
package solnerel.generation.operators;

import solnerel.common.AuxiNodes;
import solnerel.common.MutationSession;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.gui.IVersionerWindow;

import java.io.IOException;
import java.util.Hashtable;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public abstract class CNMutationOperator implements Runnable {
	public BCClass bcn;
    protected IVersionerWindow window;
    
    protected String directorioDestino;
    
    protected MutationSession testSession;
    protected ControlSolnerel control;
    /**
     * Keyed by method name plus descriptor, e.g. "add(II)I", so overloads get separate entries;
     * rebuilt by calculateHashCodes.
     */
    private java.util.Hashtable<String,Integer>hashcodeMethods = new Hashtable<String, Integer>();
    
    
    /**
     * Leaves bcn unset, so setBCClass must supply it before generateMutants or saveVersions
     * dereference bcn.cn.
     */
    public CNMutationOperator(IVersionerWindow window,ControlSolnerel c){
    	this.window = window;
    	this.testSession = MutationSession.getInstance();
    	this.control = c;
    }
    public CNMutationOperator(BCClass bcn, IVersionerWindow window,ControlSolnerel c){
        this.bcn = bcn;
        this.window = window;
    	this.control = c;
        
    	testSession = MutationSession.getInstance();
    }
    
    public void setDirectorioDestino(String directorioDestino){
    	this.directorioDestino = directorioDestino;
    }
    
    public abstract String getPrefijo();
    
    /**
     * The order matters: getVersionDetails inside saveVersions reads the hashes, so
     * calculateHashCodes must run first.
     */
    public void generateMutants() throws IOException{
    	testSession.save(getPrefijo());
    	calculateHashCodes();
    	String fileName=bcn.cn.name+".";
    	testSession.save(fileName,1);
    	saveVersions();
    }
    
    public abstract void saveVersions() throws IOException;  
    
    /**
     * Without a window the message is dropped.
     */
    public void log(String msg){
        if (window != null) {
            window.showMutationMessage(msg);
        }
    }
    
    
    /**
     * IOExceptions are reported through log and are lost when no window is set. hashcodeMethods is
     * not filled on this path.
     */
    public void run() {
        try {
            saveVersions();
        } catch (IOException e) {
            log("Error: "+e.getMessage());
        }
    }
    
    public void setBCClass(BCClass bc){
    	bcn=bc;
    }
    

    public String getVersionDetails(int contador, String prefijo,ClassNode cn, MethodNode mn, String description){	
    	// For example, prefix "aor", class "pkg/Calc" and counter 3 give "aor.pkg.Calc.3". The
    	// returned line joins id, signature, description and hash with tabs.
    	String idMutant = prefijo+"."+cn.name.replace("/",".")+"."+contador;
        // Unboxing throws NullPointerException if no entry exists for mn.name plus mn.desc. Hashes
        // come from the unmutated bcn.cn, so the value identifies the original method.
        int hashcode = this.hashcodeMethods.get(mn.name + mn.desc);
        String retorno=idMutant+"\t"+AuxiNodes.getSignature(mn)+"\t"+description+"\t"+hashcode+"\n";
        return retorno;
    }
    
    
    /**
     * Each step computes hash + hash*37 + value, that is hash*38 + value, wrapping on int
     * overflow. Starting from 17 with access 1, the first step gives 17 + 629 + 1 = 647. Null
     * desc, signature and list fields are skipped rather than hashed.
     */
    private void calculateHashCodes(){
    	// A new table is built on each call, so no entries survive from a previous class.
    	hashcodeMethods = new Hashtable<String, Integer>();
    	for (Object o:bcn.cn.methods){

    			MethodNode mn = (MethodNode)o;
    			int hash = 17;
        		hash += hash*37+mn.access;
	        	if (mn.desc != null)
	        		hash += hash*37+mn.desc.hashCode();
	        	if (mn.signature!=null)
	        		hash += hash*37+mn.signature.hashCode();
	        	hash += hash*37+mn.name.hashCode();
			hash += hash*37+mn.maxLocals;
			hash += hash*37+mn.maxStack;
			if (mn.exceptions!=null)
				for (Object s: mn.exceptions)
					hash += hash*37+((String)s).hashCode();
			if (mn.instructions!= null)
				for (AbstractInsnNode s: mn.instructions.toArray())
					hash += hash*37+getHashCodeAI(s);
			if (mn.tryCatchBlocks!=null)
				for (Object s:mn.tryCatchBlocks)
					hash += hash*37+getHashCodeTry((TryCatchBlockNode)s);
			if (mn.localVariables!=null)
				for (Object s: mn.localVariables)
					hash+= hash*37+getHashCodelv((LocalVariableNode)s);			
			hashcodeMethods.put(mn.name + mn.desc, hash);
    	}
    	
    }
    
    /**
     * Unlike the other steps, the first two add hash + 37 rather than hash * 37. Labels have
     * opcode -1 and fall to the default case, so every label hashes alike, and jump targets add
     * only their presence, not their position.
     */
    private int getHashCodeAI(AbstractInsnNode ab){
    	int hash  = 17;
    	hash += hash+37+ab.getOpcode();
    	hash += hash+37+ab.getType();
    	int tipe = ab.getType();
    	// Each case casts to the node class it assumes.
    	switch (tipe) {
		case AbstractInsnNode.FIELD_INSN:
			if (((FieldInsnNode) ab).desc!=null)
				hash += hash*37+ ((FieldInsnNode) ab).desc.hashCode();
			if (((FieldInsnNode) ab).name!= null)
				hash += hash*37+ ((FieldInsnNode) ab).name.hashCode();
			if (((FieldInsnNode) ab).owner!=null)
				hash += hash*37+((FieldInsnNode) ab).owner.hashCode();
			break;
		case AbstractInsnNode.IINC_INSN:
			hash += hash*37+((IincInsnNode)ab).incr;
			hash += hash*37+((IincInsnNode)ab).var;
			break;
		case AbstractInsnNode.INT_INSN:
			hash += hash*37+((IntInsnNode)ab).operand;
			break;
		case AbstractInsnNode.JUMP_INSN:
			hash += hash*37+getHashCodeAI(((JumpInsnNode)ab).label);
			break;
		case AbstractInsnNode.LDC_INSN:
			// Type constants hash through their descriptor string; other constants, such as
			// Integer or String, through their own hashCode.
			if (!(((LdcInsnNode)ab).cst instanceof Type))
				hash += hash*37+((LdcInsnNode)ab).cst.hashCode();
			if (((LdcInsnNode)ab).cst instanceof Type)
				hash += hash*37+((Type)((LdcInsnNode)ab).cst).getDescriptor().hashCode();
			break;
		case AbstractInsnNode.LOOKUPSWITCH_INSN:
			hash += hash*37+getHashCodeAI(((LookupSwitchInsnNode)ab).dflt);
			// Keys are Integer values, so each contributes its int value as its hash.
			for (Object o:((LookupSwitchInsnNode)ab).keys)
				hash += hash*37+o.hashCode();
			for(Object o:((LookupSwitchInsnNode)ab).labels)
				hash += hash*37+getHashCodeAI((LabelNode)o);
			break;
		case AbstractInsnNode.METHOD_INSN:
			if (((MethodInsnNode)ab).desc != null)
				hash += hash*37+((MethodInsnNode)ab).desc.hashCode();
			if (((MethodInsnNode)ab).name!=null)
				hash += hash*37+((MethodInsnNode)ab).name.hashCode();
			if (((MethodInsnNode)ab).owner!=null)
				hash += hash*37+((MethodInsnNode)ab).owner.hashCode();
			break;
		case AbstractInsnNode.MULTIANEWARRAY_INSN:
			if (((MultiANewArrayInsnNode)ab).desc != null)
				hash += hash*37+((MultiANewArrayInsnNode)ab).desc.hashCode();		
			hash += hash*37+((MultiANewArrayInsnNode)ab).dims;
			break;
		case AbstractInsnNode.TABLESWITCH_INSN:
			hash += hash*37+getHashCodeAI(((TableSwitchInsnNode)ab).dflt);
			hash += hash*37+((TableSwitchInsnNode)ab).max;
			hash += hash*37+((TableSwitchInsnNode)ab).min;
			for (Object o: ((TableSwitchInsnNode)ab).labels)
				hash += hash*37+getHashCodeAI((LabelNode)o);
			break;
		case AbstractInsnNode.TYPE_INSN:
			if (((TypeInsnNode)ab).desc!=null)
				hash += hash*37+((TypeInsnNode)ab).desc.hashCode();
			break;
		case AbstractInsnNode.VAR_INSN:
			hash += hash*37+((VarInsnNode)ab).var;
			break;
		default:
		}
    	return hash;
    }
    
    /**
     * A null type, as used for catch-any handlers, is skipped. Start, end and handler are labels,
     * so each adds a fixed amount.
     */
    private int getHashCodeTry(TryCatchBlockNode tr){
    	int hash = 17;

		if (tr.type != null)
			hash += hash*37+tr.type.hashCode();
		hash += hash*37+getHashCodeAI(tr.start);
		hash += hash*37+getHashCodeAI(tr.end);
		hash += hash*37+getHashCodeAI(tr.handler);
    	return hash;
    }
    
    /**
     * The range labels also add fixed amounts, while index, name and descriptor carry the
     * variable's identity.
     */
    private int getHashCodelv(LocalVariableNode lv){
    	int hash=17;
		if (lv.desc!=null)
			hash += hash*37+lv.desc.hashCode();
		hash += hash*37+getHashCodeAI(lv.end);
		hash += hash*37+getHashCodeAI(lv.start);
		hash += hash*37+lv.index;
		if (lv.name!=null)
			hash += hash*37+lv.name.hashCode();
		if (lv.signature!=null)
			hash += hash*37+lv.signature.hashCode();
		return hash;
    }


    
    

    
}
