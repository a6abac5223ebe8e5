/*
 * Base for the bytecode mutation operators. It holds the class under mutation, the shared
 * MutationsTable, the session that receives output and the tree of selected classes, and supplies
 * the steps shared by all operators. generateMutants fixes the call order: write the operator
 * prefix, compute a structural hash for each method, write the class name, then call the
 * subclass's saveVersions. saveVersions filters methods with isSelectedMethod and formats each
 * mutant line with getVersionDetails. Those lines carry the method's hash, so calculateHashCodes
 * must run before any getVersionDetails call.
 */
package solnerel.generation.mutantSchemata.mutationOperators;

import solnerel.common.AuxiNodes;
import solnerel.common.MutationSession;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;
import solnerel.generation.domain.ClassesClass;
import solnerel.generation.domain.ClassesMethod;
import solnerel.generation.domain.ClassesPackage;
import solnerel.generation.domain.ClassesSystem;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.byteCodeModification.KingOfMutation;
import solnerel.generation.mutantSchemata.byteCodeModification.MutationsTable;

import java.io.IOException;
import java.util.Hashtable;

import org.objectweb.asm.Opcodes;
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

public abstract class CNMutationOperator {
	/**
	 * The four-argument constructor leaves bcn null, so setBCClass must be called before
	 * generateMutants or saveVersions, both of which dereference bcn.cn.
	 */
	public BCClass bcn;
	protected IVersionerWindow window;
	protected String directorioDestino;
	protected MutationSession testSession;
	protected ControlSolnerel control;
	protected MutationsTable mutationsTable;
	/**
	 * Maps name plus descriptor to the method's hash. Each calculateHashCodes call replaces the
	 * whole table, so it holds only the current class.
	 */
	private Hashtable<String, Integer> hashcodeMethods = new Hashtable<String, Integer>();
	protected ClassesSystem classesSelected;
	
	

	public CNMutationOperator(MutationsTable mt,
			IVersionerWindow window, ControlSolnerel c,ClassesSystem cs) {
		this.window = window;
		// Both constructors take the session from the MutationSession singleton rather than from a
		// parameter.
		this.testSession = MutationSession.getInstance();
		control = c;
		mutationsTable = mt;
		classesSelected = cs;
	}

	public CNMutationOperator(MutationsTable mt,BCClass bcn,
			IVersionerWindow window, ControlSolnerel c,ClassesSystem cs) {
		this.bcn = bcn;
		this.window = window;
		this.control = c;
		this.testSession = MutationSession.getInstance();
		this.mutationsTable = mt;
		this.classesSelected = cs;
	}

	public void setDirectorioDestino(String directorioDestino) {
		this.directorioDestino = directorioDestino;
	}

	public abstract String getPrefijo();

	/**
	 * This method generates the mutants of the class, unless the class is an
	 * interface.
	 * 
	 * @throws java.io.IOException
	 *             if saving the session data fails.
	 */
	public void generateMutants() throws IOException {
		// Interfaces are skipped entirely, so nothing is written to the session for them.
		if ((bcn.cn.access & Opcodes.ACC_INTERFACE) == 0) {
			testSession.save(getPrefijo());
			calculateHashCodes();
			String fileName = bcn.cn.name + ".";
			testSession.save(fileName, 1);
			saveVersions();
		}

	}

	/**
	 * This method is in charge of analyzing all the selected methods in a class,
	 * registering its mutations and saving the details of every version.
	 * 
	 * @throws java.io.IOException
	 *             if saving the version details fails.
	 */
	public abstract void saveVersions() throws IOException;

	/**
	 * Messages are dropped when no window is attached.
	 */
	public void log(String msg) {
		if (window != null) {
			window.showMutationMessage(msg);
		}
	}

	/**
	 * Unlike generateMutants, run calls saveVersions directly and reports an IOException through
	 * log instead of throwing it.
	 */
	public void run() {
		try {
			saveVersions();
		} catch (IOException e) {
			log("Error: " + e.getMessage());
		}
	}

	public void setBCClass(BCClass bc) {
		bcn = bc;
	}
	
	public String getVersionDetails(int contadorOP, int contadorLocal, int contadorGlobal,
			String prefijo, ClassNode cn, MethodNode mn, String description,
			int positionIni, int positionFin, KingOfMutation kind) {
		// For example, prefix "aor", class "pkg/Foo" and counters 0, 2 and 17 give the id
		// "aor.pkg.Foo.0_2_17". The returned line holds the id, method signature, description,
		// hash and ini_fin_kind, separated by tabs and ending with a newline.
		String idMutant = prefijo + "." + cn.name.replace("/", ".") + "."
				+ contadorOP + "_"+contadorLocal+"_" + contadorGlobal;
		// A method missing from the table gives null, and unboxing it into int throws
		// NullPointerException.
		int hashcode = hashcodeMethods.get(mn.name + mn.desc);
		// Formato de cada linea de descripcion de una version
		String retorno = idMutant + "\t" + AuxiNodes.getSignature(mn) + "\t"
				+ description + "\t" + hashcode + "\t" + positionIni + "_"
				+ positionFin + "_" + kind + "\n";
		return retorno;
	}

	/**
	 * This method calculates a hash code for every method of the class, built
	 * from its access flags, descriptor, signature, name, limits, exceptions,
	 * instructions, try-catch blocks and local variables.
	 */
	private void calculateHashCodes() {
		hashcodeMethods = new Hashtable<String, Integer>();
		int hash;
		MethodNode mn;
		for (Object o : bcn.cn.methods) {
			mn = (MethodNode) o;
			// Each step computes hash = hash*38 + value, with int overflow wrapping; starting from
			// 17 with access 1 this gives 17*38+1 = 647.
			hash = 17;
			hash += hash * 37 + mn.access;
			if (mn.desc != null) {
				hash += hash * 37 + mn.desc.hashCode();
			}
			if (mn.signature != null) {
				hash += hash * 37 + mn.signature.hashCode();
			}
			hash += hash * 37 + mn.name.hashCode();
			hash += hash * 37 + mn.maxLocals;
			hash += hash * 37 + mn.maxStack;
			if (mn.exceptions != null) {
				for (Object s : mn.exceptions) {
					hash += hash * 37 + ((String) s).hashCode();
				}
			}
			if (mn.instructions != null) {
				// Instructions contribute through getHashCodeAI, so changing one opcode, operand,
				// field reference or method reference changes the method's hash.
				for (AbstractInsnNode s : mn.instructions.toArray()) {
					hash += hash * 37 + getHashCodeAI(s);
				}
			}
			if (mn.tryCatchBlocks != null) {
				for (Object s : mn.tryCatchBlocks) {
					hash += hash * 37 + getHashCodeTry((TryCatchBlockNode) s);
				}
			}
			if (mn.localVariables != null) {
				for (Object s : mn.localVariables) {
					hash += hash * 37 + getHashCodelv((LocalVariableNode) s);
				}
			}
			// Keyed by name plus descriptor, so each overload keeps its own entry.
			hashcodeMethods.put(mn.name + mn.desc, hash);
		}
	}

	/**
	 * Each case is paired with the node class it casts to. Node types without a case add only
	 * their opcode and type.
	 */
	private int getHashCodeAI(AbstractInsnNode ab) {
		int hash = 17;
		// These two steps double the hash and add 37 plus the value. For a LabelNode (opcode -1,
		// type LABEL 8) this gives 17, then 70, then 185.
		hash += hash + 37 + ab.getOpcode();
		hash += hash + 37 + ab.getType();
		switch (ab.getType()) {
		case AbstractInsnNode.FIELD_INSN:
			if (((FieldInsnNode) ab).desc != null) {
				hash += hash * 37 + ((FieldInsnNode) ab).desc.hashCode();
			}
			if (((FieldInsnNode) ab).name != null) {
				hash += hash * 37 + ((FieldInsnNode) ab).name.hashCode();
			}
			if (((FieldInsnNode) ab).owner != null) {
				hash += hash * 37 + ((FieldInsnNode) ab).owner.hashCode();
			}
			break;
		case AbstractInsnNode.IINC_INSN:
			hash += hash * 37 + ((IincInsnNode) ab).incr;
			hash += hash * 37 + ((IincInsnNode) ab).var;
			break;
		case AbstractInsnNode.INT_INSN:
			hash += hash * 37 + ((IntInsnNode) ab).operand;
			break;
		case AbstractInsnNode.JUMP_INSN:
			// LabelNode has no case in this switch, so every label hashes to the same value and
			// the jump target does not affect the result; only the jump's opcode does. The same
			// holds for switch labels.
			hash += hash * 37 + getHashCodeAI(((JumpInsnNode) ab).label);
			break;
		case AbstractInsnNode.LDC_INSN:
			// Type constants are hashed by their descriptor string; every other constant uses its
			// own hashCode.
			if (!(((LdcInsnNode) ab).cst instanceof Type)) {
				hash += hash * 37 + ((LdcInsnNode) ab).cst.hashCode();
			}
			if (((LdcInsnNode) ab).cst instanceof Type) {
				hash += hash * 37
						+ ((Type) ((LdcInsnNode) ab).cst).getDescriptor()
								.hashCode();
			}
			break;
		case AbstractInsnNode.METHOD_INSN:
			if (((MethodInsnNode) ab).desc != null) {
				hash += hash * 37 + ((MethodInsnNode) ab).desc.hashCode();
			}
			if (((MethodInsnNode) ab).name != null) {
				hash += hash * 37 + ((MethodInsnNode) ab).name.hashCode();
			}
			if (((MethodInsnNode) ab).owner != null) {
				hash += hash * 37 + ((MethodInsnNode) ab).owner.hashCode();
			}
			break;
		case AbstractInsnNode.LOOKUPSWITCH_INSN:
			hash += hash * 37 + getHashCodeAI(((LookupSwitchInsnNode) ab).dflt);
			for (Object o : ((LookupSwitchInsnNode) ab).keys) {
				hash += hash * 37 + o.hashCode();
			}
			for (Object o : ((LookupSwitchInsnNode) ab).labels) {
				hash += hash * 37 + getHashCodeAI((LabelNode) o);
			}
			break;
		case AbstractInsnNode.MULTIANEWARRAY_INSN:
			if (((MultiANewArrayInsnNode) ab).desc != null) {
				hash += hash * 37 + ((MultiANewArrayInsnNode) ab).desc.hashCode();
			}
			hash += hash * 37 + ((MultiANewArrayInsnNode) ab).dims;
			break;
		case AbstractInsnNode.TABLESWITCH_INSN:
			hash += hash * 37 + getHashCodeAI(((TableSwitchInsnNode) ab).dflt);
			hash += hash * 37 + ((TableSwitchInsnNode) ab).max;
			hash += hash * 37 + ((TableSwitchInsnNode) ab).min;
			for (Object o : ((TableSwitchInsnNode) ab).labels) {
				hash += hash * 37 + getHashCodeAI((LabelNode) o);
			}
			break;
		case AbstractInsnNode.TYPE_INSN:
			if (((TypeInsnNode) ab).desc != null) {
				hash += hash * 37 + ((TypeInsnNode) ab).desc.hashCode();
			}
			break;
		case AbstractInsnNode.VAR_INSN:
			hash += hash * 37 + ((VarInsnNode) ab).var;
			break;
		}
		return hash;
	}

	private int getHashCodeTry(TryCatchBlockNode tr) {
		int hash = 17;
		if (tr.type != null) {
			hash += hash * 37 + tr.type.hashCode();
		}
		// start, end and handler are labels, so each adds a fixed amount. Beyond their count, only
		// the caught type tells blocks apart.
		hash += hash * 37 + getHashCodeAI(tr.start);
		hash += hash * 37 + getHashCodeAI(tr.end);
		hash += hash * 37 + getHashCodeAI(tr.handler);
		return hash;
	}

	private int getHashCodelv(LocalVariableNode lv) {
		int hash = 17;
		if (lv.desc != null) {
			hash += hash * 37 + lv.desc.hashCode();
		}
		// The start and end labels add fixed amounts, so only the index, name, descriptor and
		// signature make local variables differ.
		hash += hash * 37 + getHashCodeAI(lv.end);
		hash += hash * 37 + getHashCodeAI(lv.start);
		hash += hash * 37 + lv.index;
		if (lv.name != null) {
			hash += hash * 37 + lv.name.hashCode();
		}
		if (lv.signature != null) {
			hash += hash * 37 + lv.signature.hashCode();
		}
		return hash;
	}

	protected boolean isSelectedMethod(MethodNode mn) {
		// For example, "a/b/Foo" becomes package "a.b" and class "Foo". For "Foo", with no
		// package, posdot is -1, so the package is "default" and the substring is the whole name.
		// The method is looked up by name plus descriptor, the same key hashcodeMethods uses.
		String classCompleto = bcn.cn.name.replace("/", ".");
		int posdot = classCompleto.lastIndexOf(".");
		String packageName="";
		if (posdot==-1){
			packageName = "default";
		}
		else{
			packageName = classCompleto.substring(0,posdot);	
		}
		String className = classCompleto.substring(posdot+1,classCompleto.length());
		ClassesPackage cp = classesSelected.getPackage(packageName);
		ClassesClass cc = cp.getClass(className);
		ClassesMethod cm = cc.getMethod(mn.name+mn.desc);
		return cm.isSelected();
	}
}
