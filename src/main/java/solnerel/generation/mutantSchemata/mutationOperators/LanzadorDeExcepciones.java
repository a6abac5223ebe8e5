/*
 * Builds mutants that make a method throw one of the exceptions it declares. For each selected,
 * mutable method, each declared exception yields one mutation that inserts the bytecode for "throw
 * new E()" into that method. Each mutation is registered in the shared mutations table under a
 * fresh id, and a version description is saved to the test session.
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

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * <p>Title: Solnerel</p>*
 */
public class LanzadorDeExcepciones extends CNMutationOperator{

	/**
	 * General constructor
	 * @param mt Mutation table
	 * @param bcn Byte code class
	 * @param window Printing window
	 * @param c Controller
	 * @param cs Byte Code system
	 */
	public LanzadorDeExcepciones(MutationsTable mt, BCClass bcn, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs){
		super(mt, bcn, window, c,cs);
	}

	
	/**
	 * Constructor for all the classes
	 * @param mt Mutation table
	 * @param window Printing window
	 * @param c Controller
	 * @param cs Byte code system
	 */
	public LanzadorDeExcepciones(MutationsTable mt, IVersionerWindow window, ControlSolnerel c, ClassesSystem cs){
		super(mt, window, c, cs);
	}
	
	
	@Override
	public void saveVersions() throws IOException{
		Vector<Object> excepciones = new Vector<Object>();
		Vector<MethodNode> metodos = new Vector<MethodNode>();
		// The two vectors are filled here but not read afterwards in this method.
		cargar (metodos, excepciones);
		// Counts mutants across every method of the class. conLocal restarts at zero for each
		// method, so a first method declaring two exceptions gives conLocal 0 and 1, and the next
		// method's first mutant is reported with contador-1 = 2.
		int contador = 1;
		for (int i=0; i<bcn.cn.methods.size(); i++){
			MethodNode mn = (MethodNode) bcn.cn.methods.get(i);
			if (!AuxiNodesMS.isNoMutable (mn) && isSelectedMethod(mn)){
				int conLocal = 0;
						for (int j=0; j<mn.exceptions.size(); j++){
						// The entries of the exceptions list are internal class names, so they can
						// be passed directly to NEW and to the constructor owner.
						String nombreExcepcion = mn.exceptions.get(j).toString();
						System.out.println("\tM\u00c8todo: "+mn.name);
						System.out.println("\tExcepci\u00dbn que lanza: "+nombreExcepcion);
						int idm = mutationsTable.getNextId();
							CodeMutant cm = new CodeMutant(idm);
							ParOfCode parcode = new ParOfCode();
							// Inserted code: throw new <exception>()
							parcode.addIns(new LabelNode());
							parcode.addIns(new TypeInsnNode(Opcodes.NEW, nombreExcepcion));
							// INVOKESPECIAL consumes the object reference, so the duplicate is
							// what remains on the stack for ATHROW.
							parcode.addIns(new InsnNode(Opcodes.DUP));
							// The descriptor ()V targets the no-argument constructor, so the
							// exception class needs one for the mutant to run.
							parcode.addIns(new MethodInsnNode(Opcodes.INVOKESPECIAL, nombreExcepcion, "<init>", "()V"));
							parcode.addIns(new InsnNode(Opcodes.ATHROW));
							cm.setCode(parcode);
							Mutation m = new Mutation(bcn.cn.name, mn.name+""+mn.desc, 0,1,KingOfMutation.Insert);
							m.addMutant(cm);
							mutationsTable.addMutation(m);
							String versionDetails = getVersionDetails(contador-1, conLocal, idm, this.getPrefijo(),
									bcn.cn, mn, " throws "+nombreExcepcion, 0, 1, KingOfMutation.Insert);							
							testSession.save(versionDetails, 2);
							
							contador++;
							conLocal++;
						}
			}
		}
		log("Finished Throw Exceptions");
	}
	
	/**
	 * Load the exceptions consider by the process
	 * @param metodos Non-static methods where mutation are applied
	 * @param excepciones Exceptions
	 */
	protected void cargar(Vector<MethodNode> metodos, Vector<Object> excepciones ){
		Iterator itm = bcn.cn.methods.iterator();
		while (itm.hasNext()){
			MethodNode mn = (MethodNode)itm.next();
			// Only non-static methods with at least one declared exception are recorded. A method
			// is added once per exception, so both vectors stay aligned index by index.
			if ((mn.access & Opcodes.ACC_STATIC)==0 && mn.exceptions!=null && mn.exceptions.size()>0){
				for (int i=0; i<mn.exceptions.size(); i++){
					metodos.add(mn);
					excepciones.add(mn.exceptions.get(i));
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see solnerel.generation.mutantSchemata.mutationOperators.CNMutationOperator#getPrefijo()
	 */
	@Override
	public String getPrefijo() {
		// This prefix is passed to getVersionDetails to tag the versions of this operator.
		return "tex";
	}
}
