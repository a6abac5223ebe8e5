/*
 * Drives a mutation-testing workflow over compiled classes. It reads class files from directories,
 * uses mutation operators and ASM instrumentation to write mutated, composed class files into the
 * configured version folder, and reads the session files back into a GeneratedMutantsResults. It
 * runs the selected tests on the original and on the versions through a LocalTestingExecutor and
 * keeps the equivalentMutants file up to date. It also builds colour-coded side-by-side listings
 * of original and mutated source. All methods share the configuration, the windows, gmr, cmr and
 * lte. A mutant run that needs fresh logs from the original first is parked in the *Aux fields and
 * started by testFinishOriginal once the original run ends.
 */
package solnerel.controller;

import com.saxman.textdiff.AppendCommand;
import com.saxman.textdiff.ChangeCommand;
import com.saxman.textdiff.DeleteCommand;
import com.saxman.textdiff.EditCommand;
import com.saxman.textdiff.InsertCommand;
import com.saxman.textdiff.MatchCommand;
import com.saxman.textdiff.Report;
import com.saxman.textdiff.TextDiff;

import solnerel.common.MutationSession;
import solnerel.configuration.Configuration;
import solnerel.execution.domain.ComparationMutantResults;
import solnerel.execution.domain.ModificadorClassPath;
import solnerel.execution.domain.communications.localSystem.LocalTestingExecutor;
import solnerel.execution.domain.manualExecution.VersionExecutor;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.execution.gui.IConsola;
import solnerel.generation.combination.CombinationAlgorithm;
import solnerel.generation.domain.BCClass;
import solnerel.generation.domain.ClassesSystem;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.domain.Mutant;
import solnerel.generation.domain.Version;
import solnerel.generation.gui.IVersionerWindow;
import solnerel.generation.mutantSchemata.ClassComposer;
import solnerel.generation.mutantSchemata.StaticInicializerCreator;
import solnerel.generation.mutantSchemata.byteCodeModification.CodeMutant;
import solnerel.generation.mutantSchemata.byteCodeModification.InstrumentationTable;
import solnerel.generation.mutantSchemata.byteCodeModification.MethodTable;
import solnerel.generation.mutantSchemata.byteCodeModification.Mutation;
import solnerel.generation.mutantSchemata.byteCodeModification.MutationsTable;
import solnerel.generation.mutantSchemata.byteCodeModification.StopExecutionsTable;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesFlexibleWeakMutation;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesMS;
import solnerel.generation.mutantSchemata.instrumentators.AuxiNodesWeakMutation;
import solnerel.generation.mutantSchemata.mutationOperators.ABS;
import solnerel.generation.mutantSchemata.mutationOperators.AOR;
import solnerel.generation.mutantSchemata.mutationOperators.CNMutationOperator;
import solnerel.generation.mutantSchemata.mutationOperators.Decrementador;
import solnerel.generation.mutantSchemata.mutationOperators.Incrementador;
import solnerel.generation.mutantSchemata.mutationOperators.LCR;
import solnerel.generation.mutantSchemata.mutationOperators.LanzadorDeExcepciones;
import solnerel.generation.mutantSchemata.mutationOperators.Nullifier;
import solnerel.generation.mutantSchemata.mutationOperators.ROR;
import solnerel.generation.mutantSchemata.mutationOperators.SWAP;
import solnerel.generation.mutantSchemata.mutationOperators.UOI;
import solnerel.generation.mutantSchemata.remoteServer.IRemoteTestingExecutor;
import solnerel.generation.mutantSchemata.stoperInstrumentator.ThreadStopper;
import solnerel.gui.IErrorShower;
import solnerel.gui.IExecutionTestSuiteWindow;
import solnerel.gui.IExecutionWindow;
import solnerel.persistencia.Auxi;
import solnerel.persistencia.Filtro;
import solnerel.persistencia.Salvar;
import solnerel.sourceComparison.domain.DecompilerOutputStream;
import solnerel.sourceComparison.domain.MyProgressListener;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

import jode.decompiler.Decompiler;

import junit.framework.Test;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.uispec4j.UISpecTestCase;

/**
 * Most methods read the version folder and other settings from configuration, so it must be loaded
 * or set before generation or execution. Methods that report errors or read the class path also
 * need the windows and erroShower, which the empty constructor leaves null.
 */
public class ControlSolnerel {
	/**
	 * Configuracion de la generacion
	 */
	private Configuration configuration;
	
	/**
	 * Ventana de versionado que se mostrara después
	 */
	private IVersionerWindow vw;
	
	/**
	 * Ventana de ejecucion
	 */
	private IExecutionWindow ew;
	
	/**
	 * Contiene los mutantes generados en una sesion de versionado
	 */
	private GeneratedMutantsResults gmr; 
	
	/**
	 * Comparacion de los mutantes con el juego de pruebas
	 */
	private ComparationMutantResults cmr;
	
	/**
	 * Establece la configuracion de la aplicacion
	 */
	public void setConfigurationValues(String vf, String tf, long waitT, int depth, int comparationMode, boolean localExecution, 
			String ipLocal, int portLocal, String ipServer, int portServer, boolean bcmir, String capturedTestsFolder, int mutationKind, boolean costImp, int nProcesos, boolean stopExe) {
		// The values are stored and saved first. Only if the save succeeds is the execution
		// window's selection synced with mutationKind, so an IOException leaves the window showing
		// the previous choice.
		try{
			configuration.setConfiguration(vf, tf, waitT, depth, comparationMode, localExecution, ipLocal, portLocal, 
					ipServer, portServer, bcmir, capturedTestsFolder, mutationKind, costImp, nProcesos, stopExe);
			// Kind 0 selects FWM, 3 strong mutation and 4 functional qualification. Every other
			// value, for example 1 or 2, falls through to the weak mutation selection.
			if(mutationKind==0){
				ew.setFWMSelection();
			}else if(mutationKind==3){
				ew.setStrongMutationSelection();
			}else if(mutationKind==4){
				ew.setFunctionalQualificationSelection();
			}else{
				ew.setWeakMutationSelection();
			}
		}catch (IOException e){
			e.printStackTrace();
			erroShower.showError(e, "Error saving the configuration");
		}
	}

	/**
	 * Load the configuration
	 */
	public void loadConfiguration() {
		// Uses the same kind-to-selection mapping as setConfigurationValues, but applies it to the
		// value that was just loaded. Any failure while loading, whatever its type, is printed and
		// shown with the same message, and the window selection is left unchanged.
		try{
			configuration.loadConfiguration();
			if(configuration.getMutationKind() == 0){
				ew.setFWMSelection();
			}else if(configuration.getMutationKind() == 3){
				ew.setStrongMutationSelection();
			}else if(configuration.getMutationKind() == 4){
				ew.setFunctionalQualificationSelection();
			}else{
				ew.setWeakMutationSelection();
			}
		}catch (FileNotFoundException e){
			e.printStackTrace();
			erroShower.showError(e, "Error reading the configuration");
		}catch (IOException e) {
			e.printStackTrace();
			erroShower.showError(e, "Error reading the configuration");
		}catch (Exception e) {
			e.printStackTrace();
			erroShower.showError(e, "Error reading the configuration");
		}
		
		
	}
	
	/**
	 * Returns the configuration
	 * @return the configuration
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Return the versioner window
	 * @return the versioner window
	 */
	public IVersionerWindow getVw() {
		return vw;
	}

	/**
	 * Sets the versioner window
	 * @param vw the versionr window
	 */
	public void setVw(IVersionerWindow vw) {
		this.vw = vw;
	}

	/**
	 * Return the execution window
	 * @return the execution window
	 */
	public IExecutionWindow getEw() {
		return ew;
	}

	/**
	 * Sets the execution window
	 * @param ew the execution window
	 */
	public void setEw(IExecutionWindow ew) {
		this.ew = ew;
	}

	/**
	 * System to excecute tests
	 */
	protected LocalTestingExecutor lte = null; 
	
	
	/**
	 * Show messages
	 */
	private IErrorShower erroShower;

	/**
	 * Versions pending to be executed once the original finishes
	 */
	private String[] versionsAux;

	/**
	 * Test system pending to be executed once the original finishes
	 */
	private TestSystem testSystemAux;

	/**
	 * Run style pending to be used once the original finishes
	 */
	private int runStileAux;

	/**
	 * Console state pending to be used once the original finishes
	 */
	private boolean consoleAux;

	/**
	 * Window that manages the test execution
	 */
	private IExecutionTestSuiteWindow etsw;

	/**
	 * Returns the error shower
	 * @return the error shower
	 */
	public IErrorShower getErroShower() {
		return erroShower;
	}

	/**
	 * Sets the error shower
	 * @param erroShower the error shower
	 */
	public void setErroShower(IErrorShower erroShower) {
		this.erroShower = erroShower;
	}

	/**
	 * Empty Constructor
	 */
	public ControlSolnerel(){
		// cmr is bound to this gmr and to the version folder reported by a brand new
		// Configuration, before any configuration is loaded. The execute methods later replace cmr
		// with one bound to the chosen test system.
		this.configuration = new Configuration();
		this.gmr = new GeneratedMutantsResults();
		this.cmr = new ComparationMutantResults(this.gmr, this.configuration.getVersionFolder());
	}
	
	/**
	 * Constructor
	 * @param vw the versioner window
	 * @param ew the execution window
	 * @param erroShower the error shower
	 */
	public ControlSolnerel(IVersionerWindow vw, IExecutionWindow ew, IErrorShower erroShower){
		// configuration, gmr and cmr are created by the empty constructor, then the windows are
		// stored.
		this();
		this.vw = vw;
		this.ew = ew;
		this.erroShower = erroShower;
	}
	
	/**
	 * Load the application classes
	 * @param directorios directories in which classes are loaded
	 * @return the system loaded
	 */
	public ClassesSystem loadClasses(Vector<String> directorios){
		// Builds a package/class/method tree of every .class file under the given directories.
		// Paths returned by Filtro are relative to their directory and use "/" as the separator.
		ClassesSystem cs = new ClassesSystem();
		try {
			
			for(String directorio:directorios){
				Vector<String> ficheros = Filtro.getFiles(directorio, "");
				for(String fichero:ficheros){
					if(fichero.endsWith(".class")){
						// For "a/b/C.class" j is 3 and k is 5, so paquete is "a.b" and clase is
						// "C". A file with no slash gets package "default".
						int j = fichero.lastIndexOf("/");
						int k = fichero.lastIndexOf(".class");
						
						try{
							String paquete = "";
							String clase = "";
							
							if(j!=-1){
								paquete=fichero.substring(0, j).replace("/", ".");
								clase=fichero.substring(j+1, k);
							}else{
								paquete="default";
								clase=fichero.substring(0, k);
							}
							
							Vector<String> metodos = new Vector<String>();
							
							// BCClass gets the directory extended with the package path, trailing
							// slash included, plus the bare file name. For "a/b/C.class" that is
							// directorio+"a/b/" and "C.class". For a file with no slash, j+1 is 0,
							// so the prefix is empty and the whole name is passed.
							BCClass bc = new BCClass(directorio+fichero.substring(0,j+1),fichero.substring(j+1));
							// Methods are recorded as name plus descriptor, for example
							// "sum(II)I", so overloaded methods stay distinct entries.
							for(int i=0;i<bc.cn.methods.size();i++){
								MethodNode mn = (MethodNode) bc.cn.methods.get(i);
								metodos.add(mn.name+mn.desc);	
							}
							
							cs.addClass(paquete,clase,metodos);
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				}
			}
		} catch (Exception e) {
			// A failure while listing a directory stops the scan and returns the classes gathered
			// so far.
			e.printStackTrace();
			erroShower.showError(e, "Error building versions");
			return cs;
		}		
		
		
		return cs;
	}
	
	/**
	 * Build the versions for every operator
	 * @param directorios the classes directories
	 */
	public void buildVersions(Vector<String> directorios, Vector<String> ops, ClassesSystem selectedClasses) {
				
		// The three tables are shared by every step below. mt collects the mutations of all
		// operators, it collects log instrumentation and set collects the thread-stop
		// instrumentation. All of them are merged into each class by ClassComposer at the end.
		MutationsTable mt = new MutationsTable();
		InstrumentationTable it = new InstrumentationTable();
		StopExecutionsTable set = new StopExecutionsTable();
		
		
		Vector<BCClass> ccnn = new Vector<BCClass>();
		
		String directorioDestino = this.getConfiguration().getVersionFolder();
		
		// The mutation session is tied to the destination folder and stays open while operators
		// generate mutants. It is fetched again after the file copy and closed once every operator
		// has run.
		MutationSession ts = MutationSession.getInstance(directorioDestino);
		
		Vector<CNMutationOperator> operators = new Vector<CNMutationOperator>();
		// Operators are added in this fixed order, whatever order ops has. Codes that match none
		// of these strings are ignored. Every operator writes its mutations into the same mt
		// table.
		if(ops.contains("SWAP")){
			operators.add(new SWAP(mt, vw, this, selectedClasses));
		}
		if(ops.contains("TEX")){
			operators.add(new LanzadorDeExcepciones(mt, vw, this, selectedClasses));
		}
		if(ops.contains("INC")){
			operators.add(new Incrementador(mt, vw, this, selectedClasses));
		}
		if(ops.contains("DEC")){
			operators.add(new Decrementador(mt, vw, this, selectedClasses));
		}
		if(ops.contains("NUL")){
			operators.add(new Nullifier(mt, vw, this, selectedClasses));
		}
		if(ops.contains("AOR")){
			operators.add(new AOR(mt, vw, this, selectedClasses));
		}
		if(ops.contains("ROR")){
			operators.add(new ROR(mt, vw, this, selectedClasses));
		}
		if(ops.contains("ABS")){
			operators.add(new ABS(mt, vw, this, selectedClasses));
		}
		if(ops.contains("UOI")){
			operators.add(new UOI(mt, vw, this, selectedClasses));
		}
		if(ops.contains("LCR")){
			operators.add(new LCR(mt, vw, this, selectedClasses));
		}
		
		
		//Copy the not .class files
		// Any failure while copying the non-class files ends the build before any mutant is
		// generated.
		try{
			for(String directorio:directorios){
				Vector<String> otrosFicheros = new Vector<String>();
				Vector<String> ficheros = Filtro.getFiles(directorio, "");
				
				for(String fichero:ficheros){
					if(!fichero.endsWith(".class")){
						otrosFicheros.add(fichero);
					}
				}
				Salvar.guardarFicheros(directorio, otrosFicheros, directorioDestino);
			}
		} catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		ts = MutationSession.getInstance(directorioDestino);
		
		// Each operator pass reads fresh class nodes from disk. That way each operator sees the
		// classes as they are on disk rather than as an earlier operator's pass left them in
		// memory.
		for(CNMutationOperator operator : operators){
			ccnn = new Vector<BCClass>();
			
			try{
				for(String directorio:directorios){
					Vector<String> ficheros = Filtro.getFiles(directorio, "");
					for(String fichero:ficheros){
						if(fichero.endsWith(".class")){	
							int j = fichero.lastIndexOf("/");
							int k = fichero.lastIndexOf(".class");
							
							String paquete = "";
							String clase = "";
							
							if(j!=-1){
								paquete=fichero.substring(0, j).replace("/", ".");
								clase=fichero.substring(j+1, k);
							}else{
								paquete="default";
								clase=fichero.substring(0, k);
							}
							
							// Uses the same package and class naming as loadClasses, so
							// selectedClasses is expected to hold every class found here. If this
							// lookup throws, the catch below skips this operator's generation for
							// all classes.
							boolean isSelected = selectedClasses.getPackage(paquete).getClass(clase).isSelected();
							
							BCClass cn = new BCClass(directorio,fichero);
							// Test classes, as judged by isATest, and classes not selected by the
							// user are never mutated.
							if(!isATest(cn.cn) && isSelected){
								ccnn.add(cn);
							}

						}
					}
				}
				// Runs only after the whole class list for this operator has been collected. A
				// failure in it or in the scan above is printed and the next operator still runs.
				generateMutants(directorioDestino, ccnn, operator, mt);
			}catch (Exception e) {
				e.printStackTrace();

			}
			
		}
		
		ts.close();
		
		// todas holds every class file in the directories, selected or not and tests included,
		// because every class gets instrumented and rewritten. Duplicates are dropped according to
		// BCClass equality.
		Vector<BCClass> todas = new Vector<BCClass>();
		
		try{
			for(String directorio:directorios){
				Vector<String> ficheros = Filtro.getFiles(directorio, "");
				for(String fichero:ficheros){
					if(fichero.endsWith(".class")){
						BCClass bcc = new BCClass(directorio,fichero);
						if(!todas.contains(bcc)){
							todas.add(bcc);
						}
						
					}
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();

		}
		
		
		// Every method of every class gets the flexible weak mutation log instrumentation, which
		// is recorded in it.
		for(BCClass bc : todas){
			ClassNode cn = bc.cn;
			for(int i=0; i<cn.methods.size(); i++){
				MethodNode mn = (MethodNode)cn.methods.get(i);
				AuxiNodesFlexibleWeakMutation.getMethodWithLogInstrumentation(cn, mn, it);
			}
		}
		
		// ccnn still holds the list built in the last operator pass, that is, the selected
		// non-test classes. With no operator chosen it is the empty vector made at the start, and
		// no weak mutation logs are added.
		for(BCClass bc : ccnn){
			ClassNode cn = bc.cn;
			for(int i=0;i<cn.methods.size();i++){
				MethodNode mn = (MethodNode) cn.methods.get(i);
				
				Vector<AbstractInsnNode> insOri = new Vector<AbstractInsnNode>();
				Vector<Vector<Integer>> idsMutants = new Vector<Vector<Integer>>();
				// Insertion mutations are keyed by the class internal name and by method name plus
				// descriptor, matching the keys the operators used when filling mt. A null result
				// means the method has none.
				Hashtable<String, Mutation> aux = mt.getInsertMutations(cn.name, mn.name+mn.desc);
				if(aux!=null){
					Enumeration<Mutation> mutaEnum = aux.elements();
					while(mutaEnum.hasMoreElements()){
						Mutation m = mutaEnum.nextElement();
						// getFirst is an index into the method's instruction list. All target
						// nodes are looked up by index before any log is added. Holding node
						// references rather than indexes keeps the targets right even if the
						// additions insert instructions.
						int ini = m.getFirst();
						AbstractInsnNode abis = mn.instructions.get(ini);
						insOri.add(abis);
						Vector<Integer> ids = new Vector<Integer>();
						// The ids of every mutant at this position are passed along with the node,
						// so one log call covers all mutants sharing that instruction.
						for(CodeMutant cm: m.getMutants()){
							ids.add(cm.getId());
						}
						idsMutants.add(ids);
					}
					
					
					for(int ab=0;ab<insOri.size();ab++){
						AbstractInsnNode abi = insOri.get(ab);
						Vector<Integer> isdms = idsMutants.get(ab);
						AuxiNodesWeakMutation.addWeakMutationLog(cn, mn, abi, it, isdms);
					}
				}
				
				insOri = new Vector<AbstractInsnNode>();
				idsMutants = new Vector<Vector<Integer>>();
				// Replacement mutations get the same two-phase treatment: nodes are gathered
				// first, then logs are added.
				aux = mt.getReplacementMutations(cn.name, mn.name+mn.desc);
				if(aux!=null){
					Enumeration<Mutation> mutaEnum = aux.elements();
					while(mutaEnum.hasMoreElements()){
						Mutation m = mutaEnum.nextElement();
						int ini = m.getFirst();
						AbstractInsnNode abis = mn.instructions.get(ini);
						insOri.add(abis);
						Vector<Integer> ids = new Vector<Integer>();
						for(CodeMutant cm: m.getMutants()){
							ids.add(cm.getId());
						}
						idsMutants.add(ids);
					}
					
					
					for(int ab=0;ab<insOri.size();ab++){
						AbstractInsnNode abi = insOri.get(ab);
						Vector<Integer> isdms = idsMutants.get(ab);
						AuxiNodesWeakMutation.addWeakMutationLog(cn, mn, abi, it, isdms);
					}
				}
				
			}
		}
		
		
		
		
		// Thread-stop instrumentation is recorded in set for every method of every class, again
		// including tests and unselected classes.
		for(BCClass bc : todas){
			ClassNode cn = bc.cn;
			for(int i=0; i<cn.methods.size(); i++){
				MethodNode mn = (MethodNode)cn.methods.get(i);
				ThreadStopper.getMethodWithLogInstrumentation(cn, mn, set);
			}
		}
		
		MethodTable met = new MethodTable();
		
		for(BCClass bc : todas){
			try {
				// leerCopia reads a separate copy of the class, so the static initializer work
				// does not touch bc.cn. The copy is dropped afterwards, and met is the table
				// passed on to compose.
				ClassNode cn = bc.leerCopia();
				StaticInicializerCreator.addStaticCode(cn, met);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		ClassComposer cc = new ClassComposer();
		for(BCClass bc:todas){
			ClassNode cn = bc.cn;
			
			// Merges the mutations, log instrumentation, static code table and stop table into cn.
			// Whether cost instrumentation is added comes from the configuration.
			cc.compose(cn, mt, it, met, set, this.configuration.getCostInstrumentation());
			try{
				ModificadorClassPath mcp = new ModificadorClassPath();
				
				URL[] paths = vw.getClassPathURLs();
				// The versioner window's class path URLs are added through ModificadorClassPath
				// only around serialization, and removed right after writing the bytes.
				mcp.addURLs(paths);
				
				// With flag 0 ASM computes neither frames nor max stack/locals, so the composed
				// nodes must already carry correct values.
				ClassWriter cw= new ClassWriter(0 );			
				cn.accept(cw);
				byte[]clase=cw.toByteArray();
				
				mcp.removeURLs(paths);
				
				// The composed bytes are written into the destination folder. A failure for one
				// class is printed and the remaining classes are still written.
				Salvar.guardarClaseCompuesta(bc, directorioDestino,clase);		
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	
		
		
		
		

		
		
		
	}

	/**
	 * The same operator object is reused for each class. setBCClass and setDirectorioDestino must
	 * run before generateMutants because the operator keeps them as state. An IOException on one
	 * class is shown and the next class is still processed.
	 */
	protected void generateMutants(String directorioDestino,
			Vector<BCClass> ccnn, CNMutationOperator operator, MutationsTable mt) {
		for(BCClass bc:ccnn){

			operator.setBCClass(bc);
			operator.setDirectorioDestino(directorioDestino);

			try {
				operator.generateMutants();
			} catch (IOException e) {
				e.printStackTrace();
				erroShower.showError(e, "Error generating mutants");

			}

		}
	}

	protected void generateInstrumentedTestCases(TestSystem ts){
		// Copies the test folder into the version folder. Class files go through
		// guardarOriginalInstrumentado and other files are copied as they are. The selected suites
		// are then written again through guardarTestsInstrumentados, with test logging added for
		// mutation kind 3.
		String directorioDestino = this.configuration.getVersionFolder();
		Vector<BCClass> ccnn = new Vector<BCClass>();
		Vector<String> otrosFicheros = new Vector<String>();
		try{
			String directorio = this.configuration.getTestFolder();
			Vector<String> ficheros = Filtro.getFiles(directorio, "");
			for(String fichero:ficheros){
				if(fichero.endsWith(".class")){
					BCClass cn = new BCClass(directorio,fichero);
					ccnn.add(cn);
				}else{
					otrosFicheros.add(fichero);
				}
			}
			// A copy failure is shown to the user but does not stop the suite instrumentation
			// below.
			Salvar.guardarOriginalInstrumentado(ccnn, directorioDestino, this);
			Salvar.guardarFicheros(directorio, otrosFicheros, directorioDestino);
		} catch (Exception e){
			e.printStackTrace();
			erroShower.showError(e, "Error copying tests ");
		}

		Vector<BCClass> classes = new Vector<BCClass>();

		Vector<TestSuite> testSuites = ts.getTestSuites();

		for(TestSuite tsuite : testSuites){
			if(tsuite.isSelected()){
				try{
					// Suite names use dots, so "pkg.MyTest" at path p is read from p +
					// "pkg/MyTest.class". An IOException skips only that suite.
					BCClass bbcSuite = new BCClass(tsuite.getPath(),tsuite.getName().replace(".", "/")+".class");
					if(configuration.getMutationKind()==3){
						bbcSuite.cn = AuxiNodesMS.addLogTests(bbcSuite.cn, this);
					}

					classes.add(bbcSuite);
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		try {
			Salvar.guardarTestsInstrumentados(classes, this.configuration.getVersionFolder(), this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generate the mutations
	 * @param algoritmo  algorithm to combine the mutations
	 */
	public void montarVersiones(CombinationAlgorithm algoritmo) {
		try{
			// The mutant ids are re-read from the latest session files, not taken from gmr as it
			// stood.
			GeneratedMutantsResults gmrAux = this.getGeneratedMutantsResults();
			Enumeration<Mutant> mutantes = gmrAux.getMutantes().elements();
			Vector<String> ficheros = new Vector<String>();
			while(mutantes.hasMoreElements()){
				Mutant m = mutantes.nextElement();
				ficheros.add(m.getId());
			}

			// Ids are sorted as strings, so "m10" comes before "m2". The combination algorithm
			// receives them in that order.
			Collections.sort(ficheros);
			String directorioDestino = this.configuration.getVersionFolder();

			// The algorithm runs on its own thread and this method returns at once. With a null
			// algorithm nothing happens. Exceptions thrown inside the thread are not caught here.
			if(algoritmo!=null){
				algoritmo.setFicheros(ficheros);
				algoritmo.setDirectorioDestino(directorioDestino);
				Thread t = new Thread(algoritmo);

				t.start();
			}

		} catch(Exception e){
			e.printStackTrace();
			erroShower.showError(e, "Error mounting versions");
		}
	}
	
	/**
	 * Returns the session file
	 * @return the session file
	 */
	private File[] getSessionFiles(){
		// Index 0 gets the most recently modified file ending in "generation.session.txt" and
		// index 1 the most recent ending in "mutation.session.txt". When timestamps are equal, the
		// file listed first is kept. An entry stays null when no file matches.
		File[] retorno = new File[2];
		String dd = this.configuration.getVersionFolder();
		File d = new File(dd);
		File[] ficheros = d.listFiles();
		for(File f:ficheros){
			if(f.getName().endsWith("generation.session.txt")){
				if(retorno[0]==null){
					retorno[0]=f;
				} else if (retorno[0].lastModified()<f.lastModified()){
					retorno[0]=f;
				}
			}
			if(f.getName().endsWith("mutation.session.txt")){
				if(retorno[1]==null){
					retorno[1]=f;
				} else if (retorno[1].lastModified()<f.lastModified()){
					retorno[1]=f;
				}
			}
		}
		return retorno;
	}

	/**
	 * Return the versions
	 * @return the versions
	 */
	public GeneratedMutantsResults getGeneratedMutantsResults() {
		// gmr is replaced on every call, so getMutantInfo and addEquivalentMutant see the result
		// of the latest call to this method.
		this.gmr = new GeneratedMutantsResults();
		File[] sesiones = this.getSessionFiles();
		File versions = sesiones[0];
		File mutants = sesiones [1];
		FileReader file = null;
		try{
			file = new FileReader(mutants);
			BufferedReader sr = new BufferedReader(file);
			String result = sr.readLine();
			while (result!=null){
				// Only lines that start with two tabs are mutant rows. Splitting "\t\tid\t..." on
				// tabs gives two empty fields first, so the id is res[2] and the other data are
				// res[3] to res[6].
				if(result.startsWith("\t\t")){
					String[] res = result.split("\t");
					String id = res[2];
					// The id is cut at its first and last dots. For a made-up id "x.y.z", ini is 1
					// and fin is 3, so "y" is passed as the second argument and "x" as the fourth.
					int ini = id.indexOf(".");
					int fin = id.lastIndexOf(".");
					gmr.addMutant(id, id.subSequence(ini+1, fin)+"", res[3], id.subSequence(0, ini)+"", res[4], res[5], res[6]);
				}
				result = sr.readLine();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{
				// close runs in finally. If the session file was missing, file is null and the
				// resulting exception is caught and printed here.
				file.close();
			} catch(Exception ee){
				ee.printStackTrace();
			}
		}
		try{
			// In the version file, a line starting with "version" sets the current name to its
			// first space-separated token. The following lines, each with its first character
			// dropped, are that version's mutant ids.
			file = new FileReader(versions);
			BufferedReader sr = new BufferedReader(file);
			String result = sr.readLine();
			String versionName = null;
			while (result!=null){
				// A fresh list is made on every pass, so each block collects only its own ids.
				Vector<String> mutantsVersion = new Vector<String>();
				if(result.startsWith("version")){
					String[] res = result.split(" ");
					versionName = res[0];
					result=sr.readLine();
				} else {
					// A block ends at end of file, at a blank line or at the next "version" line.
					// For "version3 a", "\tm1", "\tm2", "" the version "version3" gets
					// ["m1","m2"].
					while(result!=null && !result.startsWith("version") && !result.equals("")){
						String idM = result.substring(1);
						mutantsVersion.add(idM);
						result=sr.readLine();
					}
					String[] m = new String[mutantsVersion.size()];
					for(int i=0;i<mutantsVersion.size();i++){
						m[i]=mutantsVersion.get(i);
					}
					gmr.addVersion(versionName, m);
					// This read discards the line that ended the block. Blocks are therefore
					// expected to be separated by a blank line.
					result = sr.readLine();
				}

			}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			// Failures while reading the version file are silent, and whatever was parsed before
			// the failure stays in gmr.
			try{
				file.close();
			} catch(Exception ee){
			}
		}


		return gmr;
	}
	
	/**
	 * Create the equivalent mutants file or obtains it from another set of mutants.
	 */
	public void makeEquivalentMutantsFile(){
		Date date = new Date();
		// The stamp is built from the Date fields joined by underscores and names the backup of
		// the previous equivalentMutants file.
		String nameFileOld = "equivalentMutants"+date.getYear()+"_"+date.getMonth()+"_"+date.getDay()+"_"+date.getHours()+"_"+date.getMinutes()+"_"+date.getSeconds();
		String nameFile = "equivalentMutants";
		File fold = new File(this.configuration.getVersionFolder()+"/"+nameFileOld);
		File f = new File(this.configuration.getVersionFolder()+"/"+nameFile);
		try{
			// An existing file is renamed to the timestamped name and an empty one is created.
			// Equivalent versions are then carried over from the backup into the new file.
			if(f.exists()){
				f.renameTo(fold);
			}
			f.createNewFile();
			
		}catch(IOException e){
			e.printStackTrace();
		}
		
		Hashtable<String, Vector<String>> equivalentes = new Hashtable<String, Vector<String>>();
		
		Vector<String> mutations = new Vector<String>();
		
		try{
			if(fold.exists()){
				BufferedReader br = new BufferedReader(new FileReader(fold));
				String line = br.readLine();
				String k="";
				while(line != null){
					// A line without a leading tab is a version header and starts a new group.
					// Each tab-prefixed line is a mutant info line of the last header, stored
					// without its tab. mutations also gathers every distinct info line across all
					// groups.
					if(!line.startsWith("\t")){
						k=line;
						equivalentes.put(k, new Vector<String>());
					}else{
						equivalentes.get(k).add(line.substring(1));
						
						if(!mutations.contains(line.substring(1))){
							mutations.add(line.substring(1));
						}
					}
					
					line = br.readLine();
				}
				
				br.close();
			}
			
		}catch(IOException e){
			e.printStackTrace();
		}
		
		GeneratedMutantsResults gmur = this.getGeneratedMutantsResults();
		Collection<Version> vs = gmur.getVersiones().values();
		for(Version v: vs){
			// Info lines hold operator, class, method, extra info and hash code, so versions are
			// matched by content rather than by name. This lets a new generation inherit
			// equivalences when version names change. getMutantInfo uses the gmr just refreshed on
			// the line above.
			Vector<String> msInfo = this.getMutantInfo(v.getName());
			if(msInfo.size()>0 && mutations.containsAll(msInfo)){
				Collection<Vector<String>> es = equivalentes.values();
				for(Vector<String> lineas: es){
					// A version is marked again when an old group has exactly as many lines as the
					// version has mutants and contains every one of its info lines. For a version
					// with infos {a,b}, a group {a,b} matches but {a,b,c} does not.
					if(lineas.size() == v.getMutantes().size()){
						boolean add = true;
						for(String m: msInfo){
							if(lineas.contains(m)){
								
							}else{
								add=false;
							}
						}
						if(add){
							// Headers in the file carry a leading "/". Calling this again for a
							// version already written adds nothing, because addEquivalentMutant
							// skips existing headers.
							this.addEquivalentMutant("/"+v.getName());
						}
					}
					
				}
				
				
			}
		}	
		
		
	}
	
	
	
	/**
	 * version must start with "/", as in the file's headers. The info lines come from
	 * getMutantInfo on the name without the slash, so gmr must already hold that version.
	 */
	public void addEquivalentMutant(String version){
		File emf = new File(this.configuration.getVersionFolder()+"/equivalentMutants");
		try {
			// The file holds a header line per version followed by tab-prefixed mutant info lines.
			// A header is the whole line, and new entries are always appended at the end.
			RandomAccessFile raf = new RandomAccessFile(emf, "rw");
			try {
			
			String line =  raf.readLine();
			
			boolean seguir = true;
			
			// Headers are compared as whole lines, so "/v1" does not match "/v12".
			while(seguir && line != null){
				if(line.equals(version)){
		            seguir = false;
				}
				line =  raf.readLine();
			}
            
            // New entries always go to the end of the file. writeBytes keeps only the low byte of
            // each char.
            raf.seek(raf.length());
            
            if(seguir){
            	Vector<String> info = this.getMutantInfo(version.substring(1));
                raf.writeBytes(version+"\n");
                
                for(String i: info){
                	raf.writeBytes("\t"+i+"\n");
                }
            }
			
            } finally {
            	raf.close();
            }
            
            // An "equivalent" marker file is created in the version's own folder, whether or not
            // the header was already in the list.
            String file = this.configuration.getVersionFolder()+"/"+version+"/equivalent";
			File f = new File(file);
			if (!f.exists())
				f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites the list into equivalentMutantsAux without the given header and its tab-prefixed
	 * lines, then swaps the files. The version's marker file is deleted too.
	 */
	public void removeEquivalentMutant(String version){
		File emf = new File(this.configuration.getVersionFolder()+"/equivalentMutants");
		File emfAux = new File(this.configuration.getVersionFolder()+"/equivalentMutantsAux");
		try {
			BufferedReader br = new BufferedReader(new FileReader(emf));
			BufferedWriter bw = new BufferedWriter(new FileWriter(emfAux));
			
			String line =  br.readLine();
			
			while(line != null){
				if(line.equals(version)){
					// The tab lines after the matching header are skipped. The first non-tab line
					// after them is the next header, so it is written here, because the outer read
					// that follows moves past it.
					String lineTab = br.readLine();
					while(lineTab!=null && lineTab.startsWith("\t")){						
						lineTab = br.readLine();						
					}
		            if(lineTab != null){
		            	bw.write(lineTab+"\n");
		            }
				}else{
					bw.write(line+"\n");
				}
				line = br.readLine();
			}
			
			br.close();
			bw.close();
			
			// The original is deleted before the rename, since renaming onto an existing file may
			// fail on some platforms.
			emf.delete();
			
			emfAux.renameTo(emf);
			
			String file = this.configuration.getVersionFolder()+"/"+version+"/equivalent";
			File f = new File(file);
			if (f.exists())
				f.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Takes a version name without the leading slash and reads this.gmr as it stands, without
	 * refreshing it. Each line has the same tab-separated form as the info lines in the
	 * equivalentMutants file.
	 */
	public Vector<String> getMutantInfo(String version){
		Vector<String> retorno  = new Vector<String>();
		GeneratedMutantsResults gmrAux = this.gmr;
		
		Version ver = gmrAux.getVersiones().get(version);
		
		
		for(Mutant m : ver.getMutantes()){
			String info = m.getOperador()+"\t"+m.getClase()+"\t"+m.getMetodo()+"\t"+m.getMoreInfo()+"\t"+m.getHashCode();
			retorno.add(info);
		}
		
		return retorno;
	}
	
	
	/**
	 * Delete all .class files already generated
	 * @param w The window to show the progress
	 */
	public void borrarMutantesYVersionesPrevias(IVersionerWindow w) {
		// Deletes everything in the version folder except names starting with "results" or
		// "equivalentMutants". That keeps both the equivalence list and its timestamped backups.
		String folder = this.configuration.getVersionFolder();
		File f = new File(folder);
		for(String s: f.list()){
			if(!(s.startsWith("results") || s.startsWith("equivalentMutants"))){
				File f2 = new File(folder+"/"+s);
				
				// Directories are emptied first because File.delete only removes empty
				// directories.
				if(f2.isDirectory()){
					vaciarDirectorio(f2);
				}
				
				f2.delete();
			}
		}
		
		if(!this.configuration.isLocalExecution()){
			String ipServer = this.configuration.getIpServer();
			String url = "rmi://"+ipServer+":"+this.configuration.getPortServer() + "/RemoteTestingExecutor";
			try {
				IRemoteTestingExecutor  rte = (IRemoteTestingExecutor)Naming.lookup(url);
				rte.clean();
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NotBoundException e) {
				e.printStackTrace();
			}
		}
		w.showDeletionMessage("Finished");
		
	}

	/**
	 * Remove files from a directory
	 * @param dir the directory
	 */
	private void vaciarDirectorio(File dir) {		
		
		// Empties dir depth-first: subdirectories are emptied and then removed. dir itself is left
		// for the caller to delete.
		for(String s: dir.list()){
			File f2 = new File(dir.getAbsolutePath()+"/"+s);
			if(f2.isDirectory()){
				vaciarDirectorio(f2);
				f2.delete();
			}else{
				f2.delete();
			}
		}
	}
	
	/**
	 * Reset the selected test cases: removes their results from every version
	 * and deletes their log files
	 * @param ts the test system 
	 */
	public void resetTestCases(TestSystem ts){
		// Tests are keyed as suite name, underscore, case name, for example "pkg.MyTest_testAdd".
		// This matches the second tab field of the result files and the log file names.
		Vector<String> tests = new Vector<String>();
		
		for(TestSuite tsuite : ts.getTestSuites()){
			if(tsuite.isSelected()){
				for(TestCase tc: tsuite.getTestCases()){
					if(tc.isSelected()){
						tests.add(tsuite.getName()+"_"+tc.getName());
					}
				}
			}
		}

		try {
			String path = this.configuration.getVersionFolder();
			
			GeneratedMutantsResults gmrAux = this.getGeneratedMutantsResults();
			
			
			// The killed, covered and executed files of every version are filtered the same way:
			// lines whose second tab field is a reset test are dropped. The file is rewritten with
			// the remaining lines, or deleted when none remain.
			for(String version: gmrAux.getVersiones().keySet()){
				//READ, CLEAN AND WRITE killed
				String kf = path+"/"+version+"/killed";
				File fk = new File(kf);
				
				if(fk.exists()){
					Vector<String> lineas = new Vector<String>();
					BufferedReader br = new BufferedReader(new FileReader(fk));
					String line = br.readLine();
					
					while(line != null){
						String[] ls = line.split("\t");
						if(!tests.contains(ls[1])){
							lineas.add(line);
						}
						line=br.readLine();
					}
					
					br.close();
					
					if(lineas.size()>0){
						BufferedWriter bw = new BufferedWriter(new FileWriter(fk));
						for(String s: lineas){
							bw.write(s+"\n");
						}
						bw.close();
					}else{
						fk.delete();
					}
				}
				
				//READ, CLEAN AND WRITE covered
				String cf = path+"/"+version+"/covered";
				File fc = new File(cf);
				
				if(fc.exists()){
					Vector<String> lineas = new Vector<String>();
					BufferedReader br = new BufferedReader(new FileReader(fc));
					String line = br.readLine();
					
					while(line != null){
						String[] ls = line.split("\t");
						if(!tests.contains(ls[1])){
							lineas.add(line);
						}
						line=br.readLine();
					}
					
					br.close();
					
					if(lineas.size()>0){
						BufferedWriter bw = new BufferedWriter(new FileWriter(fc));
						for(String s: lineas){
							bw.write(s+"\n");
						}
						bw.close();
					}else{
						fc.delete();
					}
				}
				
				//READ, CLEAN AND WRITE executed
				String ef = path+"/"+version+"/executed";
				File fe = new File(ef);
				
				if(fe.exists()){
					Vector<String> lineas = new Vector<String>();
					BufferedReader br = new BufferedReader(new FileReader(fe));
					String line = br.readLine();
					
					while(line != null){
						String[] ls = line.split("\t");
						if(!tests.contains(ls[1])){
							lineas.add(line);
						}
						line=br.readLine();
					}
					
					br.close();
					
					if(lineas.size()>0){
						BufferedWriter bw = new BufferedWriter(new FileWriter(fe));
						for(String s: lineas){
							bw.write(s+"\n");
						}
						bw.close();
					}else{
						fe.delete();
					}
				}
			}
			
			//Delete Log Files and Error files
			for(String test: tests){
				// The per-test light log, its last-execution copy and the bad-methods record in
				// the original folder are removed. faltaLog will then report these tests as
				// missing a log, so the next mutant run executes them on the original first.
				File flog = new File(path+"/original/ligthLog_"+test+".txt");
				if(flog.exists()){
					flog.delete();
				}
				
				File fbm = new File(path+"/original/badMethods_"+test);
				if(fbm.exists()){
					fbm.delete();
				}
				
				File flogle = new File(path+"/original/ligthLog_"+test+"_lastExecution.txt");
				if(flogle.exists()){
					flogle.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Add a server to the list of servers
	 * @param id of the new server
	 */
	public void addServers(int id){
		// This and the progress methods below only forward to the test execution window. Each does
		// nothing while no execution window has been set.
		if(etsw!=null){
			etsw.addServers(id);
		}
	}
	
	/**
	 * Sets a work as finished in the original application
	 * @param n number of tests
	 */
	public void workFinished(int n){
		if(etsw!=null){
			etsw.workFinished(n);
		}
	}
	
	/**
	 * Sets a work as finished in the mutants
	 * @param n number of tests
	 * @param idServer of the server 
	 */
	public void workFinished(int n, int idServer){
		if(etsw!=null){
			etsw.workFinished(n, idServer);
		}
	}
	
	/**
	 * executing original
	 */
	public void setExecutingOriginal(){
		if(etsw!=null){
			etsw.executingOriginal();
		}
	}

	/**
	 * executing versions
	 */
	public void setExecutingVerisons(){
		if(etsw!=null){
			etsw.executingVersions();
		}
	}
	
	/**
	 * To send a file
	 * @param fileName name of the filed
	 */
	public void setFileMessage(String fileName) {
		if(etsw!=null){
			etsw.setMessage("Sending file "+fileName);
		}
		
	}
	
	/**
	 * Show a message
	 * @param msn the message
	 */
	public void setMessage(String msn){
		if(etsw!=null){
			etsw.setMessage(msn);
		}
	}

	/**
	 * Set the number of works
	 * @param n number of works
	 */
	public void setNumberOfWorks(int n) {
		if(etsw!=null){
			etsw.setNumberOfWorks(n);
		}
		
	}
	
	/**
	 * set the number of works for a server
	 * @param n number os works
	 * @param idS id of the server
	 */
	public void setNumberOfWorksServer(int n, int idS){
		if(etsw!=null){
			etsw.setNumberOfWorksServer(n,idS);
		}
	}
	
	/**
	 * Calculating results
	 */
	public void calculatingResults(){
		if(etsw!=null){
			etsw.calculatingResults();
		}
	}
	
	/**
	 * Test of the original application finished
	 */
	public void testFinishOriginal() {
		// Called when a run on the original ends. If a mutant run was parked by
		// executeMutantsJUnit or executeMutantsCaptured, it starts now with the saved versions,
		// full test system, run style and console flag. The JUnit or captured path is chosen by
		// executingCapturedTest.
		if(executingMutants){
			try{
				if(!executingCapturedTest){
					executeTestsMutants(this.versionsAux, this.etsw, this.testSystemAux, this.runStileAux, this.consoleAux);
				}else{
					this.executeCapturedTestsMutant(this.versionsAux, this.etsw, this.testSystemAux, this.runStileAux, this.consoleAux);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// The flag is cleared after the launch attempt, even when it failed, so a later
			// original run does not start the parked mutants again.
			executingMutants = false;
		}else{
			this.etsw.testsFinish();
		}
		
	}


	/**
	 * tests finished, so all the chanel and windows are closed
	 */
	public void testFinish() {
		// Cleared before the window is told, so that a run started from it is not cleared.
		executingMutants = false;
		this.etsw.testsFinish();
	}

	/**
	 * cancel the tests execution
	 * @return true if the execution is cancelled
	 */
	public boolean cancelTestingExecution() {
		// Clearing executingMutants also stops a parked mutant run from starting when the original
		// finishes. The result is true only when an executor exists to cancel.
		boolean cancelado = false;
		this.executingMutants = false;
		if(lte !=null){
			lte.cancelar();
			cancelado = true;
		}
		return cancelado;
	}
	
	/**
	 * Return the comparison of the results
	 * @return the comparison of the results
	 */
	public ComparationMutantResults getTestingExecutionResults(){
		return cmr;
	}
	
	/**
	 * Drops those method with log already, this no set againg
	 * @param ts the tests with logs
	 * @return test whith no log
	 */
	private TestSystem getTestsWithoutLog(TestSystem ts){
		// For kinds 1 and 2 an empty system is returned, so the mutant run never runs the original
		// first. Otherwise the result keeps only the selected cases whose original log is missing
		// or was made with another mutation kind. Suites left with no such case are omitted.
		if(this.configuration.getMutationKind()==1 || this.configuration.getMutationKind()==2){
			return new TestSystem(ts.getTestsPath());
		}else{
			TestSystem retorno = new TestSystem(ts.getTestsPath());
			
			for(TestSuite tsu:ts.getTestSuites()){
				TestSuite aux = new TestSuite(tsu.getName(),tsu.getPath());
				boolean addts = false;
				if(tsu.isSelected()){
					for(TestCase tc:tsu.getTestCases()){
						TestCase auxtc = new TestCase(tc.getName());
						if(tc.isSelected()){
							boolean falta = faltaLog(tsu.getName(), tc.getName());
							
							if(falta){
								addts=true;
								aux.addTestCase(auxtc);
							}
						}
					}
				}
				
				if(addts){
					retorno.addTestSuite(aux);
				}
			}
			
			
			
			return retorno;
		}
		
		
	}
	
	private boolean faltaLog(String nameTS, String nameTC){
		  // The first line of the last-execution log holds the mutation kind it was recorded with.
		  String path = this.configuration.getVersionFolder()+"/original/"+"ligthLog_"+nameTS+"_"+nameTC+"_lastExecution.txt";
		  System.out.println(path);
		  
		  File ole = new File(path);
		  
		  // A missing file means the log is missing. An empty file gives a null first line,
		  // parseInt then throws, and the result also stays true.
		  if(!ole.exists()){
			  return true;
		  }
		  
		  boolean retorno = true;
		  try {
			BufferedReader br = new BufferedReader(new FileReader(ole));
			String mk = br.readLine();
			br.close();
			int mutk =Integer.parseInt(mk); 
			// Only an exact match counts as present. With "3" in the file and kind 3 configured
			// the result is false. With kind 0 configured it is true.
			if(mutk==this.configuration.getMutationKind()){
				retorno = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		  
		  return retorno;
	  }
	
	/**
	 * Load the records of the bad methods of each metchod
	 * @param c the configuration
	 * @param ts the test system
	 */
	private void setBadMethods(Configuration c, TestSystem ts){
		// Each line of a selected case's badMethods file becomes one entry in the configuration
		// for that suite and case. Cases without a file add nothing.
		for(TestSuite tsu:ts.getTestSuites()){
			if(tsu.isSelected()){
				for(TestCase tc:tsu.getTestCases()){
					if(tc.isSelected()){
						File f =  new File(c.getVersionFolder()+"/original/"+"badMethods_"+tsu.getName()+"_"+tc.getName());
						if(f.exists()){
							try {
								BufferedReader br = new BufferedReader(new FileReader(f));
								String line = br.readLine();
								Vector<String> badMs = new Vector<String>();
								while(line != null){
									badMs.add(line);
									line = br.readLine();
								}
								br.close();
								c.setBadMethods(tsu.getName(), tc.getName(), badMs);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						}
					}
				}
			}
		}
		
	}

	/**
	 * Execute the original application some tests
	 * @param ewst the window that manage the test execution
	 * @param ts the test system selected
	 * @throws AlreadyBoundException server already dead
	 * @throws NotBoundException server already dead
	 * @throws IOException error on IO
	 */
	public void executeTestsOriginal(IExecutionTestSuiteWindow ewst, TestSystem ts, boolean consoleActive)throws AlreadyBoundException, NotBoundException, IOException {
		etsw = ewst;
		if(etsw!=null){
			etsw.executingOriginal();
		}
		// The original run always targets the single version "/original".
		String[] v = {"/original"};
		this.configuration.setVersiones(v);
		this.configuration.setClassPath(this.ew.getClassPath());
		this.configuration.setTs(ts);
		this.configuration.setGmr(this.getGeneratedMutantsResults());
		this.configuration.setCapturedTest(false);
		this.configuration.setManualExecution(false);
		// Bad methods are cleared so the original run starts without records from earlier runs.
		// The configuration is filled before generateInstrumentedTestCases, which reads the
		// mutation kind and folders from it.
		this.configuration.clearBadMethods();
		this.configuration.setConsoleAvtivated(consoleActive);
		this.generateInstrumentedTestCases(ts);

		// cmr is replaced by one bound to the test system of this run. ew is cast to IConsola, so
		// the execution window must implement it.
		cmr = new ComparationMutantResults(ts, getGeneratedMutantsResults(),this.configuration.getVersionFolder());
		lte = new LocalTestingExecutor(this.cmr, this.configuration, (IConsola)ew, this);

		lte.executeOriginal();
	}
	
	/**
	 * Execute the original captured tests
	 * @param ewst the window that manage the test execution
	 * @param ts the test system selected
	 * @throws AlreadyBoundException server already dead
	 * @throws NotBoundException server already dead
	 * @throws IOException error on IO
	 */
	public void executeCapturedTestsOriginal(IExecutionTestSuiteWindow ewst, TestSystem ts, boolean consoleActive)throws AlreadyBoundException, NotBoundException, IOException {
		// Same as executeTestsOriginal but with captured tests. The captured flag is set and no
		// instrumented JUnit test copies are generated.
		etsw = ewst;
		if(etsw!=null){
			etsw.executingOriginal();
		}
		String[] v = {"/original"};
		this.configuration.setVersiones(v);
		this.configuration.setClassPath(this.ew.getClassPath());
		this.configuration.setTs(ts);
		this.configuration.setGmr(this.getGeneratedMutantsResults());
		this.configuration.setCapturedTest(true);
		this.configuration.setManualExecution(false);
		this.configuration.clearBadMethods();
		this.configuration.setConsoleAvtivated(consoleActive);

		cmr = new ComparationMutantResults(ts, getGeneratedMutantsResults(),this.configuration.getVersionFolder());
		lte = new LocalTestingExecutor(this.cmr, this.configuration, (IConsola)ew, this);

		lte.executeOriginal();
	}

	/**
	 * Indicates if the mutants executions must be done
	 */
	private boolean executingMutants = false;
	
	/**
	 * Indicates that mutants execution must be with captured tests
	 */
	private boolean executingCapturedTest = false;


	/**
	 * Execute the selected JUnit test in the original application
	 * @param ewst the window that manage the test execution
	 * @param ts the test system selected
	 * @param runStile the way the tests must be executed
	 * @throws AlreadyBoundException server already dead
	 * @throws NotBoundException server already dead
	 * @throws IOException error on IO
	 */
	public void executeMutantsJUnit(String[] versions, IExecutionTestSuiteWindow ewst,TestSystem ts,int runStile, boolean consoleActive) throws AlreadyBoundException, NotBoundException, IOException{		
		// If any selected test lacks a current log, only those tests run on the original first.
		// The full request is parked for testFinishOriginal. With 5 selected tests of which 2 lack
		// logs, the original runs 2 and the mutants later run all 5.
		this.etsw = ewst;

		TestSystem tsAux = this.getTestsWithoutLog(ts);

		if(tsAux.getTestSuites().size()>0){
			this.versionsAux = versions;
			this.testSystemAux = ts;
			this.runStileAux = runStile;
			this.consoleAux = consoleActive;
			this.executingMutants = true;
			this.executingCapturedTest=false;

			this.executeTestsOriginal(ewst, tsAux, consoleActive);
		}else{
			executeTestsMutants(versions, ewst, ts, runStile, consoleActive);
		}


	}

	/**
	 * Execute the selected captured tests in the original appliacation
	 * @param versions the versions to be analyzed
	 * @param ewst the window that manage the test execution
	 * @param ts the test system selected
	 * @param runStile the way the tests must be executed
	 * @throws AlreadyBoundException server already dead
	 * @throws NotBoundException server already dead
	 * @throws IOException error on IO
	 */
	public void executeMutantsCaptured(String[] versions, IExecutionTestSuiteWindow ewst,TestSystem ts,int runStile, boolean consoleActive) throws AlreadyBoundException, NotBoundException, IOException{
		// Captured counterpart of executeMutantsJUnit. The parked run is marked as captured so
		// testFinishOriginal resumes with executeCapturedTestsMutant.
		this.etsw = ewst;

		TestSystem tsAux = this.getTestsWithoutLog(ts);

		if(tsAux.getTestSuites().size()>0){
			this.versionsAux = versions;
			this.testSystemAux = ts;
			this.runStileAux = runStile;
			this.consoleAux = consoleActive;
			this.executingMutants = true;
			this.executingCapturedTest=true;

			this.executeCapturedTestsOriginal(ewst, tsAux, consoleActive);
		}else{
			executeCapturedTestsMutant(versions, ewst, ts, runStile, consoleActive);
		}

	}

	/**
	 * Execute the selected tests in the mutants
	 * @param versions the versions to be executed
	 * @param ewst the window that manage the test execution
	 * @param ts the test system selected
	 * @param runStile the way the tests must be executed
	 * @throws AlreadyBoundException server already dead
	 * @throws NotBoundException server already dead
	 * @throws IOException error on IO
	 */
	private void executeTestsMutants(String[] versions, IExecutionTestSuiteWindow ewst,TestSystem ts,int runStile, boolean consoleActive) throws AlreadyBoundException, NotBoundException, IOException{
		//VERSIONES
		if(etsw!=null){
			// Runs the selected tests on the given versions. The bad-method records of each test,
			// produced by earlier original runs, are loaded into the configuration before the
			// executor is built.
			etsw.executingVersions();
		}

		this.configuration.setVersiones(versions);
		this.configuration.setClassPath(this.ew.getClassPath());
		this.configuration.setTs(ts);
		this.configuration.setRunStyle(runStile);
		this.configuration.setGmr(this.getGeneratedMutantsResults());
		this.configuration.setCapturedTest(false);
		this.configuration.setManualExecution(false);
		this.configuration.setConsoleAvtivated(consoleActive);
		this.setBadMethods(configuration, ts);
		// Kinds 1 and 2 run no original first, where the tests are copied to "original".
		if(this.configuration.getMutationKind()==1 || this.configuration.getMutationKind()==2){
			// The tests are copied and instrumented here because these kinds have no original run
			// that would have done it.
			this.generateInstrumentedTestCases(ts);
		}

		cmr = new ComparationMutantResults(ts, getGeneratedMutantsResults(),this.configuration.getVersionFolder());
		lte = new LocalTestingExecutor(this.cmr, this.configuration, (IConsola)ew, this);

		lte.executeMutants();

	}

	/**
	 * Captured counterpart of executeTestsMutants. The captured flag is set, and no instrumented
	 * test copies are generated for any kind.
	 */
	private void executeCapturedTestsMutant(String[] versions, IExecutionTestSuiteWindow ewst,TestSystem ts,int runStile, boolean consoleActive) throws AlreadyBoundException, NotBoundException, IOException{
		//VERSIONES
		if(etsw!=null){
			etsw.executingVersions();
		}

		this.configuration.setVersiones(versions);
		this.configuration.setClassPath(this.ew.getClassPath());
		this.configuration.setTs(ts);
		this.configuration.setRunStyle(runStile);
		this.configuration.setGmr(this.getGeneratedMutantsResults());
		this.configuration.setCapturedTest(true);
		this.configuration.setManualExecution(false);
		this.configuration.setConsoleAvtivated(consoleActive);
		this.setBadMethods(configuration, ts);

		cmr = new ComparationMutantResults(ts, getGeneratedMutantsResults(),this.configuration.getVersionFolder());
		lte = new LocalTestingExecutor(this.cmr, this.configuration, (IConsola)ew, this);

		lte.executeMutants();
	}
	

	
	/**
	 * Load several logs and not log and indicate the alatority of the test cases 
	 * @param tsy the test system to load the information
	 */
	public void calculateAleatoryTestCases(TestSystem tsy){
		// For each selected case with a non-empty badMethods file, the aleatory level is the
		// number of bad-method lines divided by the number of light-log lines. For 3 bad lines and
		// 60 log lines it is 0.05.
		boolean pedirInfo = false;
		String path = this.configuration.getVersionFolder()+"/original/";
		for(TestSuite ts:tsy.getTestSuites()){
			if(ts.isSelected()){
				for(TestCase tc:ts.getTestCases()){
					if(tc.isSelected()){
						String logPath = path+"ligthLog_"+ts.getName()+"_"+tc.getName()+".txt";
						String bmlPath = path+"badMethods_"+ts.getName()+"_"+tc.getName();
						
						File bmlF = new File(bmlPath);
						
						if(bmlF.exists()){
							long size = bmlF.length();
							
							if(size>0){
								File lf = new File(logPath);
								int linesbml = 0;
								try {
									BufferedReader brbml= new BufferedReader(new FileReader(bmlPath));
									while(brbml.readLine()!=null){
										linesbml++;
									}
									brbml.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								
								int lineslog = 0;
								try {
									BufferedReader brbml= new BufferedReader(new FileReader(lf));
									while(brbml.readLine()!=null){
										lineslog++;
									}
									brbml.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								
								// If the log is missing or empty, lineslog stays 0 and the double
								// division yields Infinity.
								double porCiento = (double)linesbml/(double)lineslog;
								tc.setAleatoryLevel(porCiento);
								pedirInfo = true;
							}
						}
					}
				}
			}
		}
		// The window is asked for details only when at least one case received a level.
		if(pedirInfo){
			this.etsw.pedirInfoAleatoriedad(tsy);
		}
	}
	
	/**
	 * Execute some version
	 * @param version the version to be executed
	 * @param mainClass the class that implements the 'main' method
	 * @param c the window in which the execution is shown
	 * @return the object wich manages the execution
	 */
	public VersionExecutor executeVersion(String version, String mainClass, IConsola c, String javaOpciones, String argumentosAplicacion  ){
		// Manual runs start with no bad methods and a freshly read gmr. The executor is started
		// and returned so the caller can follow or stop it.
		this.configuration.clearBadMethods();
		this.configuration.setGmr(this.getGeneratedMutantsResults());
		this.configuration.setManualExecution(true);
		this.configuration.setCapturedTest(false);
		
		VersionExecutor executor = new VersionExecutor(version, mainClass, this.ew,c, javaOpciones, argumentosAplicacion, this.configuration);
		executor.start();
		return executor;
		
	}
	
	/**
	 * execute te version to store the interactions with the system
	 * @param version the version to be executed
	 * @param mainClass the class that implements the 'main' method
	 * @param c the window in which the execution is shown
	 * @param javaOpciones options for the JVM
	 * @param argumentosAplicacion the application parameters
	 * @return the object wich manages the execution
	 */
	public VersionExecutor captureVersionExecution(String version, String mainClass, IConsola c, String javaOpciones, String argumentosAplicacion  ){
		this.configuration.clearBadMethods();
		this.configuration.setGmr(this.getGeneratedMutantsResults());
		this.configuration.setManualExecution(true);
		this.configuration.setCapturedTest(false);
		
		VersionExecutor executor = new VersionExecutor(version, mainClass, this.ew,c, javaOpciones, argumentosAplicacion, this.configuration);
		
		// Capture mode must be set before start so that the run records the interactions.
		executor.setCaptureVersion();
		
		executor.start();
		return executor;
		
	}

	
	/**
	 * Return the test cases found in the test folder of the configuration
	 * @return the test cases included in the system
	 */
	public TestSystem getTestCases(){
		// Finds the test classes in the test folder and loads each one. It builds a TestSystem
		// with one suite per class and one case per test method. Returns null if the folder cannot
		// be read.
		TestSystem retorno = new TestSystem(this.configuration.getTestFolder());
		
		Vector<BCClass> ccnn = new Vector<BCClass>();
		try{
			Vector<String> aux = new Vector<String>();
			aux.add(this.configuration.getTestFolder());
			Vector<String> directorios = Auxi.getDirectorios(aux.elements());
			
			for(String directorio : directorios ){
				Vector<String> ficheros = Filtro.getFiles(directorio, ".class");			
				
				for(String fichero : ficheros){
					// Each class file is parsed with leer so that its node can be checked by
					// isATest.
					BCClass cn = new BCClass(null, directorio, fichero);
					cn.leer();
					ccnn.add(cn);
					
				}
			}		
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		
		
		Vector<ClassNode> tests = new Vector<ClassNode>();
		
		for(BCClass bc: ccnn){
			ClassNode cn = bc.cn;
			
			if(isATest(cn)){
				tests.add(cn);
			}
		}
		
		Vector<Class<? extends junit.framework.TestCase>> clases = new Vector<Class<? extends junit.framework.TestCase>>();
		
		for(int i=0;i<tests.size();i++){
			ClassNode cn = tests.get(i);
			// Cargar la clase
			
			try{				
				String classpath = this.ew.getClassPath();
				// The class path is split on the platform separator. For "lib/a.jar:bin" the loader
				// searches the test folder, then lib/a.jar, then bin.
				String[] paths = classpath.split(File.pathSeparator);
				Vector<URL> ursClassPath = new Vector<URL>();
				
				for(String p:paths){
					try{
						URL r = (new File(p)).toURI().toURL();
						ursClassPath.add(r);
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				
				

				
				// The test folder comes first in the loader's search order, before the window
				// class path entries. A class path entry that cannot become a URL is skipped.
				URL[] urls = new URL[ursClassPath.size()+1];
				urls[0]=(new File(this.configuration.getTestFolder())).toURI().toURL();
				int k=1;
				for(URL ur: ursClassPath){
					urls[k]=ur;
					k++;
				}
				// A new loader is made for every test class. A class that fails to load, including
				// with NoClassDefFoundError, is reported and left out.
				URLClassLoader loader = new URLClassLoader(urls);
				
				Class<? extends junit.framework.TestCase> clase = (Class<? extends junit.framework.TestCase>)loader.loadClass(cn.name.replace("/", "."));
				clases.add(clase);
			} catch(Exception e){
				e.printStackTrace();
				erroShower.showError(e, "Error gathering the test cases");
			} catch(NoClassDefFoundError e){
				e.printStackTrace();
				erroShower.showError(new Exception(e.getMessage()), "Error gathering the test cases");
			}
			
		}
		
		for(Class clase:clases){
			TestSuite ownTS = new TestSuite(clase.getName(), this.configuration.getTestFolder());
			retorno.addTestSuite(ownTS);

			// For UISpec4J tests only methods declared in the class itself are used, not inherited
			// ones, and only those named "test...". A repeated name, as with overloads, gets a
			// counter suffix such as "testLogin 0".
			if(UISpecTestCase.class.isAssignableFrom(clase)){
				Method[] metodos = clase.getDeclaredMethods();
				int i=0;
				Vector<String> names = new Vector<String>();
				for(Method m: metodos){
					String name=m.getName();
					if(name.startsWith("test")){
						if(names.contains(name)){
							name+=" "+i;
							i++;
						}
						names.add(name);

					}
				}
				
				for(String s:names){
					TestCase ownTC =new TestCase(s);
					ownTS.addTestCase(ownTC);
					i++;
				}


			}else{
				// Plain JUnit classes go through getTest. Only entries that are TestCase instances
				// become cases here, and nested suites are not added.
				junit.framework.TestSuite ts = getTest(clase, clase.getName());
				
				Enumeration<Test> testCases = ts.tests();
				while(testCases.hasMoreElements()){
					Test tc = testCases.nextElement();
					if(tc instanceof junit.framework.TestCase){
						TestCase ownTC =new TestCase(((junit.framework.TestCase)tc).getName());
						ownTS.addTestCase(ownTC);
					}

				}
			}
		}
		
		return retorno;
	}
	
	/**
	 * get a suite of tests from the clas
	 * @param testClass the class
	 * @param name of the suite
	 * @return a test suite wit thetess of the class
	 */
	public static junit.framework.TestSuite getTest(Class<? extends junit.framework.TestCase> testClass, String name){
		// A public static suite() method is used if it returns a suite, renamed to the given name.
		// Any failure or a null result falls back to a TestSuite built from the class.
		junit.framework.TestSuite retorno = null;
		Method suiteMethod= null;
		try{
			suiteMethod = testClass.getMethod("suite");
			if(Modifier.isStatic(suiteMethod.getModifiers())){
				junit.framework.TestSuite test = null;
				try {
					// The empty array is taken as the varargs array, so suite() is called with no
					// arguments.
					test = (junit.framework.TestSuite)suiteMethod.invoke(null, new Class[0]);
					if(test!=null){
						test.setName(name);
						retorno =test;
					}

				} catch (InvocationTargetException e) {
				} catch (IllegalAccessException e) {
				}		


			}
		}catch (Exception e) {
		}
		if(retorno==null){
			retorno = new junit.framework.TestSuite((Class) testClass, name);
		}
		setNamesTestCases(retorno);
		return retorno;
	}
	
	 /**
	  * Set the names of the test cases in the suite
	 * @param ts the test cases names settles
	 */
	private static void setNamesTestCases(junit.framework.TestSuite ts){
		// Tests are sorted with TestComparator, then repeated names are made unique with a counter
		// shared within this suite. testA, testA, testA become testA, "testA 0" and "testA 1".
		// Nested suites are handled recursively with their own counter.
		int i=0;
		Enumeration<Test> tests = ts.tests();
		Vector<Test> testOrder = new Vector<Test>();
		while(tests.hasMoreElements()){
			testOrder.add(tests.nextElement());
		}
		Collections.sort(testOrder, new TestComparator());
		Vector<String> names = new Vector<String>();
		for(Test t:testOrder){
			if(t instanceof junit.framework.TestCase){
				String name = ((junit.framework.TestCase)t).getName();
				if(names.contains(name)){
					((junit.framework.TestCase)t).setName(name+" "+i);

					i++;
					names.add(((junit.framework.TestCase)t).getName());
				}else{
					names.add(name);
				}
			}else if(t instanceof junit.framework.TestSuite){
				setNamesTestCases((junit.framework.TestSuite)t);
			}
		}
	}
	
	/**
	 * Indicates if a class is a single test case, this is to avoid instrumentandi the supperclases
	 * @param cn the class
	 * @return true if the class is a single test case
	 */
	public static boolean isATest(ClassNode cn){
		// Only direct relations are checked. A class implementing junit.framework.Test itself, or
		// whose direct superclass is UISpecTestCase or junit TestCase, counts as a test. A class
		// extending another test class does not.
		boolean retorno = false;
		List interfaces = cn.interfaces;
		if( interfaces.contains("junit/framework/Test") ){
			retorno = true;
		}
		else if(cn.superName.equals("org/uispec4j/UISpecTestCase") || cn.superName.equals("junit/framework/TestCase") ){
			retorno = true;
		}
		return retorno;

	}
	
	/**
	 * get the captured test casses
	 * @return the test system composed by the tests perviously captured
	 */
	public TestSystem getCapturedTests(){
		String testPath = this.configuration.getCapturedTestFolder();
		TestSystem retorno = new TestSystem(testPath);
		// Every captured test goes into one suite named "Captured_Test_Cases".
		TestSuite cts = new TestSuite("Captured_Test_Cases", testPath);
		retorno.addTestSuite(cts);
		File folder = new File(testPath);
		
		// A captured tests folder that is not there holds no captured test.
		for(File f: folder.isDirectory()?folder.listFiles():new File[0]){
			if(f.getName().endsWith(".conf")){
				// The ".conf" extension, five characters, is cut off, so "login.conf" becomes the
				// case "login".
				cts.addTestCase(new TestCase(f.getName().substring(0, f.getName().length()-5)));
			}
		}
		
		return retorno;
	}

	/**
	 * Save the data of the tables in a file in order to avoid the execution 
	 * if some error happens in other area 
	 * @param name of the file
	 * @param jts tables to save
	 */
	public void saveDataTable(String name, Vector<JTable> jts) {
		Date d = new Date();
		// Spaces and colons from Date.toString are replaced so the name is usable as a file name.
		String fileName = name+"_"+(d.toString().replace(" ", "_").replace(":", "_"))+".txt"; 
		File f = new File(this.configuration.getVersionFolder()+"/"+fileName);
		
		try {
			f.createNewFile();
			
			
			FileWriter fw = new FileWriter(f);
			
			for(JTable jt : jts){
			
			
				int filas = jt.getRowCount();
				int columnas = jt.getColumnCount();
				
				// Per table: its name, a tab-separated header row, then each data row after a
				// newline, with null cells written as empty. A blank line separates tables.
				fw.write(jt.getName()+"\n");
				for(int j=0; j<columnas; j++){
					String columName = jt.getColumnName(j);
					fw.write(columName+"\t");
				}
				for(int i=0; i<filas; i++){
					fw.write("\n");
					for(int j=0; j<columnas; j++){
						Object o = jt.getValueAt(i, j);
						
						String value = "";
						
						if(o !=null){
							value=o.toString();
						}
						
						fw.write(value+"\t");
						
					}
				}
				fw.write("\n\n");
			}
			
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			erroShower.showError(e, "Error saving data from a table");
		}
	}



	public Vector<DefaultStyledDocument> getComparedCodes(String version) {
		// No separator is added before "compareVerison", so the version folder value is expected
		// to end with one. The folder is built only once. Later calls reuse the cleaned originals
		// already written there.
		String carpetaComparar = this.configuration.getVersionFolder()+"compareVerison/";
		File fcv = new File(carpetaComparar);
		if(!fcv.exists()){
			String directorioDestino = this.configuration.getVersionFolder();
			try{
				Vector<String> ficheros = Filtro.getFiles(this.configuration.getVersionFolder()+"original", "");
				for(String fichero:ficheros){
					if(fichero.endsWith(".class")){
						InputStream is = new FileInputStream(this.configuration.getVersionFolder()+"original/"+fichero);
						ClassReader cr = new ClassReader(is);
						is.close();
						ClassNode cn = new ClassNode();
						cr.accept(cn, 0);
						for(int i=0;i<cn.methods.size();i++){
							MethodNode mn = (MethodNode) cn.methods.get(i);
							// An empty id list is passed, and the cleaned original classes are
							// written under compareVerison/original.
							mn = AuxiNodesMS.removeInstrumentation(mn, new Vector<Integer>());
							cn.methods.set(i, mn);
						}
						File fcc= new File(carpetaComparar);
						if(!fcc.exists()){
							fcc.mkdir();
						}
						String directorio = carpetaComparar+ "original/"+fichero;
						Salvar.crearDirectoriosParaFichero(directorio);
						// COMPUTE_MAXS recomputes stack and local sizes, since removing
						// instrumentation changes the method bodies.
						ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
						cn.accept(cw);
						FileOutputStream fo = new FileOutputStream(directorio);
						fo.write(cw.toByteArray());
						fo.close();


					}
				}
			} catch(Exception e){
				e.printStackTrace();
				erroShower.showError(e, "Error building versions");
			}
		}
		
		Vector<DefaultStyledDocument> retorno = new Vector<DefaultStyledDocument>();
		
		
		HTMLDocument odoc = new HTMLDocument();
		HTMLDocument mdoc = new HTMLDocument();
		
		GeneratedMutantsResults gmrAux = this.getGeneratedMutantsResults();
		
		Collection<Version> vsc = gmrAux.getVersiones().values();
		Vector<Version> vs = new Vector<Version>();
		for(Version v:vsc){
			vs.add(v);
		}
		
		Version v = null;
		
		// version carries a leading slash and names are stored without it. When no version
		// matches, both returned documents stay empty.
		for(int i=0;i<vs.size()&&v==null;i++){
			Version aux= vs.get(i);
			if(aux.getName().equals(version.substring(1))){
				v=aux;
			}
		}
		
		if(v!=null){
			Vector<Mutant> ms= v.getMutantes();

			Vector<String> clases = new Vector<String>();

			Vector<Integer> mutIds = new Vector<Integer>();
			// Collects the distinct classes touched by the version's mutants and all their global
			// ids, which are passed to removeInstrumentation for each method.
			for(Mutant mu:ms){
				if(!clases.contains(mu.getClase()))
					clases.add(mu.getClase());
				mutIds.add(mu.getGlobalId());
			}

			for(String clase: clases){


				DecompilerOutputStream sosm = new DecompilerOutputStream();
				DecompilerOutputStream soso = new DecompilerOutputStream();

				PrintWriter pwm = new PrintWriter(sosm);
				PrintWriter pwo = new PrintWriter(soso);

				// For "a.b.C" the folders are a, b and C, so both paths get "a/b/" and end in
				// "C.class".
				String[] folders = clase.split("\\.");

				String pathInicial = this.configuration.getVersionFolder()+"/original/";
				String pathFinal = this.configuration.getVersionFolder()+"compareVerison"+"/"+v.getName()+"/";

				for(int i=0;i<folders.length-1;i++){
					pathFinal+=folders[i]+"/";
					pathInicial+=folders[i]+"/";
				}

				File folderF = new File(pathFinal);
				if(!folderF.exists()){
					folderF.mkdirs();
				}
				pathFinal+=folders[folders.length-1]+".class";
				pathInicial+=folders[folders.length-1]+".class";

				try {
					// The class under original in the version folder is copied to the version's
					// compare folder and rewritten there. A failing method is kept unchanged.
					Salvar.copyFile(pathInicial, pathFinal);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				try{
					InputStream is = new FileInputStream(pathFinal);
					ClassReader cr = new ClassReader(is);

					is.close();
					ClassNode cn = new ClassNode();

					cr.accept(cn, 0);



					Iterator<MethodNode> itMethos = cn.methods.iterator();

					for(int i=0;i<cn.methods.size();i++){

						MethodNode mn = (MethodNode) cn.methods.get(i);
						try{
							mn = AuxiNodesMS.removeInstrumentation(mn, mutIds);
						}catch (Exception e) {

						}

						cn.methods.set(i, mn);
					}

					ClassWriter cw = new ClassWriter(0);

					cn.accept(cw);
					FileOutputStream fo = new FileOutputStream(pathFinal);
					fo.write(cw.toByteArray());
					fo.close();


				} catch(Exception e1){
					e1.printStackTrace();
				}

				MyProgressListener mp = new MyProgressListener();

				try{



					// jode renders the cleaned original class as Java source into soso, searching
					// only compareVerison/original.
					jode.decompiler.Decompiler decompiler = new jode.decompiler.Decompiler();

					decompiler.setOption("verbose", "1");
					decompiler.setOption("pretty", "1");
					decompiler.setOption("verify", "0");
					decompiler.setClassPath(this.configuration.getVersionFolder()+"compareVerison/original/");
					decompiler.decompile(clase, pwo, mp);



					// Spins until the progress listener reports completion.
					while(!(mp.getCompleto())){

					}
				}catch (Exception e){
					e.printStackTrace();
				}


				// Falls back to ";" only when the path.separator property is absent.
				Properties ps = System.getProperties();
				String separator = (String) ps.get("path.separator");
				if(separator==null){
					separator=";";
				}

				try{
					jode.decompiler.Decompiler decompiler = new jode.decompiler.Decompiler();

					decompiler.setOption("verbose", "1");
					decompiler.setOption("pretty", "1");
					decompiler.setOption("verify", "0");
					// The version's compare folder comes first, so its class is found before the
					// original of the same name. The original folder supplies every other class.
					decompiler.setClassPath(this.configuration.getVersionFolder()+"compareVerison/"+v.getName()+"/"+
							separator+this.configuration.getVersionFolder()+"compareVerison"+
							"/original/");
					decompiler.decompile(clase, pwm, mp);

				

					while(!(mp.getCompleto())){

					}

				}catch(Throwable e){
					e.printStackTrace();
				}



				String msource = sosm.getString();
				String osource = soso.getString();


				try{
					// Text before the first "package" is dropped from both listings. When
					// "package" is absent, indexOf gives -1, substring throws, and the text is
					// kept whole.
					msource = msource.substring(msource.indexOf("package", 0));
				}catch (Exception e) {
				}

				try{
					osource = osource.substring(osource.indexOf("package", 0));
				}catch (Exception e1) {
				}



				TextDiff t = new TextDiff();
				// Differences are computed between the original listing and the version listing.
				// Each command fills both documents so their lines stay side by side.
				Report r = t.compare(osource,msource);



				try {
					int count = r.size();

					for (int i = 0; i < count; i++) {
						EditCommand c = r.getCommand(i);



						// Added lines appear in yellow on the version side, with a
						// "****Inserted****" placeholder on the original side for each line.
						if (c instanceof AppendCommand) {


							SimpleAttributeSet att = new SimpleAttributeSet();
							StyleConstants.setBackground(att, Color.YELLOW);
							StyleConstants.setBold(att, true);

							for(String s: c.newLines.lines){
								odoc.insertString(odoc.getLength(), "****Inserted****\n", att);
								mdoc.insertString(mdoc.getLength(), s+"\n", att);
							}

						} else if (c instanceof ChangeCommand) {
							// Changed lines are shown in yellow on blue: new lines on the version
							// side and old lines on the original side.
							SimpleAttributeSet att = new SimpleAttributeSet();
							StyleConstants.setBackground(att, Color.BLUE);
							StyleConstants.setBold(att, true);
							StyleConstants.setForeground(att, Color.YELLOW);

							for(String s: c.newLines.lines){

								mdoc.insertString(mdoc.getLength(), s+"\n", att);
							}
							for(String s: c.oldLines.lines){
								odoc.insertString(odoc.getLength(), s+"\n", att);
							}


						} else if (c instanceof DeleteCommand) {
							// Removed lines appear in red on the original side, with a
							// "****Deleted****" placeholder on the version side.
							SimpleAttributeSet att = new SimpleAttributeSet();
							StyleConstants.setBackground(att, Color.RED);
							StyleConstants.setBold(att, true);

							for(String s: c.oldLines.lines){
								odoc.insertString(odoc.getLength(), s+"\n", att);
								mdoc.insertString(mdoc.getLength(), "****Deleted****\n", att);
							}

						}else if (c instanceof InsertCommand) {


							SimpleAttributeSet att = new SimpleAttributeSet();
							StyleConstants.setBackground(att, Color.YELLOW);
							StyleConstants.setBold(att, true);

							for(String s: c.newLines.lines){
								odoc.insertString(odoc.getLength(), "****Inserted****\n", att);
								mdoc.insertString(mdoc.getLength(), s+"\n", att);
							}
						}else if ( c instanceof MatchCommand){

							// Matching lines are copied to both documents without styling.
							for(String s: c.oldLines.lines){
								odoc.insertString(odoc.getLength(), s+"\n", null);
								mdoc.insertString(mdoc.getLength(), s+"\n", null);
							}
						}


					}
				} catch (BadLocationException e) {
					e.printStackTrace();
				}

			}
		}
		
		
		
		
		// Index 0 is the original listing and index 1 the version listing.
		retorno.add(odoc);
		retorno.add(mdoc);
		
		return retorno;
	}

}
