/*
 * Records the program state at instrumented checkpoints and compares a mutant run against the
 * original. During the original run, each checkpoint's state and the test's assertion results are
 * written line by line to a log for that test. During a mutant run, the same lines are produced
 * and checked against the original's log, and a difference is stored in hayError and
 * errorDescription. All state is static, so initLog must run before each test to open the files
 * and reset the counters, and write or stopExecution must end it. Instrumented code fills values
 * through initVector and addValue and then calls writeState; when the mutation kind is 3, socket
 * and output bytes are also captured and compared after the run.
 */
package solnerel.common;

import solnerel.configuration.Configuration;
import solnerel.generation.domain.Mutant;
import solnerel.generation.domain.Version;
import solnerel.generation.mutantSchemata.remoteServer.ISesionTestingExecutor;
import solnerel.generation.mutantSchemata.stoperInstrumentator.StopExecution;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.BytesCollector;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

import junit.framework.TestFailure;
import junit.framework.TestResult;

public class Log {
	
	public static final int MUTANTDIED = 666;
	
	public static final int MUTANTALIVE = 777;
	/*
	 * Número de versión a la que se hace referencia.
	 */
	public static String version = "."; 
	
	/*
	 * path donde se almacena el fichero
	 */
	public static String path = ""; 
	
	/*
	 * Clase que se está testeando
	 */
	public static String testClass = "";
	
	/*
	 * Test case que se está ejecutando.
	 */
	public static String testCase = "";
	
	/*
	 * Lector para el log.
	 */
	public static BufferedReader r;
	
	/*
	 * escritor para el log.
	 */
	public static BufferedWriter w;
	
	/*
	 * Descripción del error
	 */
	public static String errorDescription = "";

	/*
	 * Indica si en el último estado estudiado se ha encontrado un error.
	 */
	public static boolean hayError = false;
	
	/*
	 * Variable que evita entrar en bucle.
	 */
	private static boolean evitarBucle = false;
	
	/*
	 * Sessión entre el monintor de ejecución y el usuario.
	 */
	public static ISesionTestingExecutor ste = null;
	
	/*
	 * Configuración de la ejecución
	 */
	public static Configuration configuration = null;
	
	/*
	 * El estado solo se calcula si está activado.
	 */
	public static boolean activated = false;
	
	/*
	 * Coste de ejecución.
	 */
	private static double cost = 0;
	
	
	/**
	 * Counts one unit of execution cost. Once cost has reached Double.MAX_VALUE, adding one no
	 * longer changes it, so it restarts from zero and becomes 1.
	 */
	public static void incrementCost(){
		if (cost==Double.MAX_VALUE){
			cost=0;
		}
		cost++;
	}
	
	/**
	 * Obtiene el coste y lo resetea.
	 * @return
	 */
	public static double getCost(){
		// Returns the count since the last read and zeroes it, so two calls in a row give the
		// count and then 0; initLog also zeroes it.
		double c = cost;
		cost = 0;
		return c;
	}
	
	
	public static void activate(){
		activated = true;
	}

	
	/*
	 * Objetos ya analizados, para no recorrerlos dos veces.
	 */
	private static MyLista<Object> objectsAnalaized = new MyLista<Object>();
	
	
	/*
	 * contador de lineas para los sockets.
	 */
	private static long sline = 0;
	
	/*
	 * contador de lineas para los in-out
	 */
	private static long ioline = 0;
	
	/*
	 * Línea que se está comparando
	 */
	private static long compareLine = 0;
	
	/*
	 * Lectores para las descripciones de los sockets
	 */
	private static BufferedWriter sw = null;
	private static BufferedReader sr = null;
	
	
	/*
	 * Lectores y Escritores para las descripciones de la E/S.
	 */
	private static BufferedWriter iow = null;
	private static BufferedReader ior = null;
	
	
	/*
	 * Si se ha iniciado el escribir con los logs el vector con los valores.
	 */
	private static boolean iniciado = false;
	/*
	 * vector de valores para hacer las comparaciones
	 */
	private static Vector<Object> values = new Vector<Object>();

	/*
	 * Buffer en el que se guarda la comparación
	 */
	private static StringBuilder sb = new StringBuilder();
	
	
	/*
	 * Hashcode
	 */
	private static double hascode = 1;
	
	/**
	 * El tipo de mutación a realizar 
	 */
	public static int mutkind;
	
	/**
	 * Numeric ids of the mutants in the running version. initLog fills it from the trailing number
	 * of each mutant id and write empties it.
	 */
	private static Vector<Integer> idMutants = new Vector<Integer>();
	
	/**
	 * True when initLog runs the original with mutants; this sends the logs to the original's
	 * folder and makes isThisMutant answer false.
	 */
	private static boolean executingOriginalWM;
	
	private static ClassLoader cl;
	
	/**
	 * Indica si el mutante idm pertenece a la versión en ejecución
	 * @param idm
	 * @return
	 */
	public static boolean isThisMutant(int idm){
		// While the original runs with mutants this always answers false, so no mutant branch is
		// taken.
		if (!executingOriginalWM){
			return idMutants.contains(idm);
		}else return false;
	}
	
	/**
	 * Membership test that, unlike isThisMutant, does not depend on whether the original is
	 * running with mutants.
	 */
	public static boolean isThisMutantIns(int idm){
		return idMutants.contains(idm);
	}
	
	/**
	 * Inicia el Log
	 * @param version
	 */
	public static void initLog(String version, Configuration c, ISesionTestingExecutor ste, String testClass, String testCase, boolean originalWM, ClassLoader cl){
		mutkind = c.getMutationKind();
		iniciado = true;
		executingOriginalWM=originalWM;
		Log.version=version;
		Log.configuration=c;
		Log.cl=cl;
		// A fresh vector for each run, so ids from the previous version never carry over.
		idMutants = new Vector<Integer>();
		// Ids are loaded for every mutant version and for the original run with mutants; the plain
		// original gets none, so isThisMutant is false for every id. version carries a leading
		// '/', which substring(1) strips for the lookup.
		if (!version.equals("/original")||(originalWM)){
			Version v=(Version)c.getGmr().getVersiones().get(version.substring(1));
			for(Mutant m : v.getMutantes()){
				String id = m.getId();
				String[] aux = id.split("_");
				// The numeric id is the text after the last '_', so an id ending in "_12" gives
				// 12. A non-numeric tail throws NumberFormatException, which reaches the caller
				// before any file is opened.
				int idn = Integer.parseInt(aux[aux.length-1]);
				idMutants.add(idn);
			}
		}
		
		try{
			path=c.getVersionFolder();
			Log.testClass=testClass;
			Log.testCase=testCase;
			File o;
			if(originalWM){
				// Runs of the original with mutants write into the original's folder under the
				// same file name, so FileOutputStream replaces the original's own log.
				o=new File(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+".txt");
			}else{
				o=new File(path+"/"+version+"/"+"ligthLog_"+testClass+"_"+testCase+".txt");
			}
			o.createNewFile();
			FileOutputStream fosw = new FileOutputStream(o);
			OutputStreamWriter fw = new OutputStreamWriter(fosw);
			Log.w=new BufferedWriter(fw);
			// A mutant run reads the original's log for the same test class and case, so the
			// original must have run first. A missing file raises FileNotFoundException, which is
			// caught below.
			if (!version.equals("/original")&&!originalWM) {
				Log.r=new BufferedReader(new FileReader(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+".txt"));
			}else{
				// Runs that write a reference log also write the mutation kind into a
				// _lastExecution file, which is closed at once.
				File ole;
				if (originalWM){
					ole=new File(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+"_lastExecution.txt");
				}else{
					ole=new File(path+"/"+version+"/"+"ligthLog_"+testClass+"_"+testCase+"_lastExecution.txt");
				}
				ole.createNewFile();
				
				FileOutputStream fosle = new FileOutputStream(ole);	
				
				if (configuration.getMutationKind()==3)
					BytesCollector.setFileWriter(fosle);
				OutputStreamWriter fle = new OutputStreamWriter(fosle);
				
				BufferedWriter ble = new BufferedWriter(fle);

				ble.write(configuration.getMutationKind()+"");
				ble.close();
			}
			
			//Marco la línea como 0
			sline=0;
			ioline=0;
			compareLine=0;
			//Preparo los lectores y escritores de E/S y sockets.
			
			
			if (configuration.getMutationKind()==3){
			
				// Only mutation kind 3 captures socket and output data, into two more files for
				// each test, _sockedCaptured and _ioCaptured.
				File sf;
				if (originalWM){
					sf=new File(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+"_sockedCaptured.txt");
				}else{
					sf=new File(path+"/"+version+"/"+"ligthLog_"+testClass+"_"+testCase+"_sockedCaptured.txt");
				}
				
				sf.createNewFile();
				
				FileOutputStream fossw = new FileOutputStream(sf);	
				OutputStreamWriter sfw = new OutputStreamWriter(fossw);
				File iof;
				if (originalWM){
					iof=new File(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+"_ioCaptured.txt");
				}else{
					iof=new File(path+"/"+version+"/"+"ligthLog_"+testClass+"_"+testCase+"_ioCaptured.txt");
				}
				
				iof.createNewFile();
				
				FileOutputStream fosiow = new FileOutputStream(iof);	
				OutputStreamWriter iofw = new OutputStreamWriter(fosiow);
				
				
				sw = new BufferedWriter(sfw);
				iow = new BufferedWriter(iofw);
				
				//Preparo los lectores para leer los datos capturados con el original
				
				if (!version.equals("/original")&&!originalWM) {					
					// Mutant runs open the original's captures here; write later reopens the same
					// files by path for the comparison.
					sr = new BufferedReader(new FileReader(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+"_sockedCaptured.txt"));
					ior = new BufferedReader(new FileReader(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+"_ioCaptured.txt"));			
				}
				
				BytesCollector.setFileWriter(fosw);	
				BytesCollector.setFileWriter(fossw);	
				BytesCollector.setFileWriter(fosiow);	
			}
			
			
		}catch(IOException e){
			// An I/O failure is only printed; the session and flags below are still reset.
			e.printStackTrace();
			
		}
		Log.ste=ste;
		
		// Results for the run start clean. activated stays false until activate is called, so
		// until then a mutant run neither writes nor compares in writeState, although it still
		// reads the original's lines.
		errorDescription = "";
		hayError=false;
		activated = false;
		cost=0;
		
		evitarBucle=false;
	}
		
	
	
	
	
	/**
	 * Se escribe el estado. 
	 * @throws MutantKilled 
	 * @throws StopExecution 
	 */
	public static void writeState() throws MutantKilled, StopExecution {
		try {
			
			// evitarBucle blocks re-entry: describing the state calls toString and reads fields,
			// which may reach code that calls writeState again, and such nested calls do nothing.
			// iniciado makes calls before initLog or after write do nothing.
			if (!evitarBucle&&iniciado){
				// compareLine numbers each checkpoint and prefixes its log line, so a version's
				// n-th checkpoint is compared with the original's n-th line.
				compareLine++;
				evitarBucle=true;
				if (!version.equals("/original")&&!executingOriginalWM) {
					
					//Leer archivo original
					String preStateOriginal = null;
					// The original's line is read on every call, even when not activated, so the
					// reader stays in step with compareLine. readLine drops the line break, so
					// "\n" is added back to match the written form; at end of file the text
					// becomes "null\n", which no description matches.
					preStateOriginal =r.readLine()+"\n";
					
					if(activated){
						StackTraceElement[] fullCallsStack = Thread.currentThread().getStackTrace();
						// Frame 0 is getStackTrace and frame 1 is writeState, so frame 2 names the
						// method that called writeState. That name goes into the log line and is
						// checked against the bad methods.
						String methodName = fullCallsStack[2].getMethodName();
						
						getStateDescription(values,methodName);
						String preState = sb.toString();
						
						w.write(preState);
						boolean hayError = false;
						String description = "";
						
	
							// On a difference, both lines are kept, the version's first, as
							// "<version line>Vs\n<original line>".
							if (!preState.equals(preStateOriginal)){
								hayError = true;
								description = preState+"Vs\n"+preStateOriginal;
							}
						
						
						//comparar
						if (hayError) {
							// hayError only ever turns true here, while errorDescription is
							// replaced at every activated checkpoint.
							Log.hayError=hayError;
						}
						Log.errorDescription = description;
		
						if (hayError) {
							w.write("Error:\n"+description);
							// stopExecution closes the logs and throws StopExecution or exits.
							// Because of this, evitarBucle stays true until the next initLog, and
							// later checkpoints of this run are skipped.
							Log.stopExecution();						
						}
					
					}
				} else {
					// The original and the original run with mutants always write, whether
					// activated or not, to build the reference log.
					StackTraceElement[] fullCallsStack = Thread.currentThread().getStackTrace();
					String methodName = fullCallsStack[2].getMethodName();
					
					getStateDescription(values,methodName);
					
					w.write(sb.toString());
				}
				
				// Mutation kind 1 ends the run after the first checkpoint, but stopExecution does
				// so only when activated.
				if (configuration.getMutationKind()==1){
					stopExecution();
				}
				
				evitarBucle=false;
			}
				
			} catch (IOException e1) {
				// I/O errors are appended to mensajes.txt and do not stop the run.
				writeString("Error de entrada salida al escribir el estado: "+e1.getMessage());
			    e1.printStackTrace();
			}
		
		
	}
	
	/**
	 * Escribe el resultado de la ejecución del test.
	 * @param o
	 */
	public static void writeAssertions(TestResult o) throws MutantKilled{
		// Works like writeState, but for the test's result: it uses the same guard, line counter
		// and read of the original. It has no iniciado check, and a mismatch is only recorded and
		// never ends the run.
		try {
			if (!evitarBucle){
				evitarBucle=true;
				compareLine++;
				if (!version.equals("/original")&&!executingOriginalWM) {
					//Leer archivo original
					String preStateOriginal = null;
					preStateOriginal =r.readLine()+"\n";
					
					if(activated){
						String preState = assertions2String(o);
						preState=preState+"\n";
						
						w.write(preState);
						boolean hayError = false;
						String description = "";
						
		
								if (!preState.equals(preStateOriginal)){
									hayError = true;
									description = preState+"Vs\n"+preStateOriginal;
								}
							
							
						//comparar
						if (hayError) {
							Log.hayError=hayError;
						}
						Log.errorDescription = description;
						
						if (hayError) {
							w.write("Error:\n"+description);
						}
					}
				} else {
					
					String preState = assertions2String(o);
					preState=preState+"\n";
					
					w.write(preState);
				}
				
				evitarBucle=false;
			}
			
		} catch (IOException e1) {
		    e1.printStackTrace();
		}
	
	}
	
	private static String assertions2String(TestResult o){

		String retorno = "Assertions:";
		
		
		@SuppressWarnings("unchecked")
		Enumeration<TestFailure> errores = o.errors();
		while (errores.hasMoreElements()){
			TestFailure tf = errores.nextElement();
			retorno+=compareLine+":MesajeE"+tf.exceptionMessage()+tf.thrownException().toString();
			
		}
		@SuppressWarnings("unchecked")
		Enumeration<TestFailure> fallos = o.failures();
		
		
		while (fallos.hasMoreElements()){
			TestFailure tf = fallos.nextElement();
			retorno+=compareLine+":MesajeF"+tf.exceptionMessage()+tf.toString();			
		}
		// Line breaks become '_' so the result stays one log line and can be compared line by
		// line.
		retorno = retorno.replace('\r', '_');
		retorno = retorno.replace("\n", "_");
		
		return retorno;
		
	}
	
	
	/*
	 * Indica si se ha usado el hascode
	 */
	private static boolean hascodeUsed = false;
	


	
	/**
	 * Obtiene el estado y lo guarda en la variable sb.
	 */
	public static void getStateDescription(Object o, String methodName) {
		// Each call starts a new description and reseeds the hash with 13, so one checkpoint never
		// carries into the next.
		sb = new StringBuilder();
		hascode=13;

		// Methods listed as bad for this test get only the prefix and "null", unless the mutation
		// kind is 1 or 2, which describe them anyway.
		if (!configuration.getBadMethods(testClass, testCase).contains(methodName)||configuration.getMutationKind()==1||configuration.getMutationKind()==2){
			// The identity list is reset for each checkpoint, so an object shared by two values is
			// described once per checkpoint, not once per run.
			objectsAnalaized = new MyLista<Object>();
			// The values vector is unpacked, so each element is described in turn with its 1-based
			// position; any other object is described alone.
			if (o instanceof Vector<?>){
				@SuppressWarnings("unchecked")
				Vector<Object> v = (Vector<Object>)o;
				int i=1;
				for(Object vo : v){
					getStateDescriptionObject(vo,i);
					i++;
				}
			}else {
				getStateDescriptionObject(o,1);
			}
		}
		// In hash modes the folded number is appended once, at the end, and a description that
		// added nothing becomes "null". In mode 1, compareLine 3, caller foo and values [5, true]
		// give "3:foo5T\n"; in mode 3, values [2] fold to 2+13*17 and give "3:foo223.0\n".
		if (hascodeUsed){
			sb.append(hascode+"");
		}else if (sb.length()==0){
			sb.append("null");
		}
		// hascodeUsed is static and the describers set it, so it is cleared here for the next
		// checkpoint.
		hascodeUsed=false;
		
		//add comparation line
		sb.insert(0,methodName);
		sb.insert(0, ':');
		sb.insert(0, compareLine);
		sb.append('\n');
	}
		
	
	private static void getStateDescriptionObject(Object o, double pos){
		try {
			// 1 get 2 Tostring 3 HeshCode 4 Both
			
			
			int cm = configuration.getComparationMode();
			if (cm==1){
				getObjectDescription(o,configuration.getDepth());
			}else if (cm==3) { //Modo hashcode
				hascodeUsed = true;
                getObjectHashcodeDescription(o, configuration.getDepth(),pos);
			}else { //Modos que usan el toString si está declarado.
				// Modes 2 and 4 use toString only when the value's own class declares it.
				// getDeclaredMethod ignores inherited methods, so a class that relies on an
				// inherited toString falls back to the field walk in mode 2 or to the hash in mode
				// 4. A null value also reaches the fallback, through the NullPointerException from
				// getClass, and mode 2 then records it as 'n'.
				try {
					o.getClass().getDeclaredMethod("toString");
					sb.append(o.toString());
				} catch (Exception e) {
					if (cm==2){
						getObjectDescription(o,configuration.getDepth());
					}else if (cm==4){
						hascodeUsed = true;
                        getObjectHashcodeDescription(o, configuration.getDepth(),pos);
					}
				}
			}
		}catch(Throwable t){
			// Any Throwable while describing one value is printed, and the next value is still
			// described.
			t.printStackTrace();
		}
	}
	
	/**
	 * Obtiene todos los campos de un objeto para completar la descripción
	 * @param o
	 * @param depth
	 */
	private static void getFieldDescription(Object o, int depth) {
		// depth counts levels of fields: a value's fields are described at depth-1, and only when
		// depth is above 0. With depth 1, an object with an int field 4 and an object field adds
		// "4", and the inner object is only marked as seen.
		if (depth >0) {
			try{
				Field[] campos=o.getClass().getDeclaredFields();
				Vector<Field> camposV = new Vector<Field>();
				for(Field field : campos){
					camposV.add(field);
				}
				// Fields of the class come first, then those of each superclass up to Object,
				// static ones included, in the order getDeclaredFields returns them.
				@SuppressWarnings("rawtypes")
				Class cl = o.getClass().getSuperclass();
				while(cl!=null){
					campos=cl.getDeclaredFields();
					for(Field field : campos){
						camposV.add(field);
					}
					cl = cl.getSuperclass();
				}
				for(Field field : camposV){
					// setAccessible lets private fields be read; an exception on any field drops
					// the rest of this object's fields.
					if (!field.isAccessible()){
						field.setAccessible(true);
					}
					getObjectDescription(field.get(o),depth-1);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Obtiene la descrpción del objeto i lo añade a la descripción
	 * @param o
	 * @param depth
	 */
	private static void getObjectDescription(Object o, int depth){
		// Appends compact text with no separators between values: boxed numbers through toString,
		// characters and strings with line breaks as '_', booleans as 'T' or 'F', and null as 'n'.
		if (o!=null){
			
			if (o instanceof Byte||o instanceof Double||o instanceof Float||o instanceof Integer||o instanceof Long||o instanceof Short){ //Represent a number.
				sb.append(o.toString());
			}else if (o instanceof Character){
				if (((Character)o)=='\n'||((Character)o)=='\r'){
					sb.append('_');
				}else sb.append((Character)o);
				
			}else if (o instanceof Boolean){
				if ((Boolean)o){
					sb.append('T');
				}else sb.append('F');
				
			}else if (o instanceof String){
				sb.append(((String)o).replace('\n','_').replace('\r','_'));
				
				
			}else if (!objectsAnalaized.containsIdentiti(o)){
				//Analizar solo si no se encuenta en la lista de analizados
				
				objectsAnalaized.add(o);
				
			
				// Other objects are tracked by identity, so cycles end and an object or array
				// reached twice adds text only the first time.
				if (o.getClass().isArray()){
					//char boolean byte double float int long short String
					//TODO: añadir el tamño del array para poder diferenciar.
					
					if (o instanceof boolean[]){
						// Only true entries add 'T', so {true,false,true} gives "TT". The numeric
						// arrays below likewise skip zeros, so {0,3,0} gives "3", and String
						// arrays skip nulls.
						for (boolean b:(boolean[])o){
							if (b){
								sb.append('T');
							}
						}
					}else if (o instanceof char[]){
						// The chars are gathered in a local builder, which shadows Log.sb, so line
						// breaks are replaced in the joined text before it is added to the shared
						// description.
						StringBuilder sb = new StringBuilder();
						for (char b:(char[])o){
							sb.append(b);
						}
						Log.sb.append(sb.toString().replace('\n', '_').replace('\r', '_'));
					}else if (o instanceof int[]){
						for (int b:(int[])o){
							if (b!=0){
								sb.append(b);
							}
						}
					}else if (o instanceof byte[]){
						for (byte b:(byte[])o){
							if (b!=0){
								sb.append(b);
							}
						}
					}else if (o instanceof double[]){
						for (double b:(double[])o){
							if (b!=0){
								sb.append(b);
							}
						}
					}else if (o instanceof float[]){
						for (float b:(float[])o){
							if (b!=0){
								sb.append(b);
							}
						}
					}else if (o instanceof long[]){
						for (long b:(long[])o){
							if (b!=0){
								sb.append(b);
							}
						}
					}else if (o instanceof short[]){
						for (short b:(short[])o){
							if (b!=0){
								sb.append(b);
							}
						}
					}else if (o instanceof String[]){
						for (String b:(String[])o){
							if (b!=null){
								sb.append(b.replace('\n', '_').replace('\r', '_'));
							}
						}
					}else{
						// Elements of other arrays are described at the same depth, since an array
						// does not use up a level. Null elements add nothing here, unlike the 'n'
						// written for a null field.
						for (Object b:(Object[])o){
							if (b!=null){
								getObjectDescription(b,depth);
							}
						}	
					}
				} else{
					// Class objects add nothing; any other object is expanded through its fields.
					if (!(o instanceof Class)){
						if (o==null){
						}else {
							getFieldDescription(o,depth);
						}
						
					}
				}
				
			}
			
		} else {
			sb.append('n');
		}		
	}
	
	
	
	/**
	 * Obtiene la descrpción del objeto i lo añade a la descripción
	 * @param o
	 * @param depth
	 */
	private static void getObjectHashcodeDescription(Object o, int depth,double pos){
		// Folds each scalar into the static hascode as value + hascode*pos. pos is set to 17 here,
		// so the position callers pass does not change the result.
		double hascodeLocal;
		pos = 17;
		// A null value adds nothing to the hash, unlike the 'n' of the text modes.
		if (o!=null){
			
			// Each branch reduces the value to a number: bytes and shorts as themselves,
			// characters by their code, Double and Long with the same bit folding as their
			// hashCode, floats through floatToIntBits and strings through hashCode. From 13,
			// Integer 2 gives 223, and a following true gives 1+223*17=3792.
			if (o instanceof Byte){ //Represent a number.
				hascodeLocal = ((Byte)o).shortValue()+hascode*pos;
				if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
					// When the fold reaches infinity, the value so far is appended to sb and the
					// fold restarts from 13*17 plus the new value, so a large state can emit
					// several numbers.
					sb.append(hascode+"");
					hascode = 13*pos+((Byte)o).shortValue();
				}else {
					hascode=hascodeLocal;
				}
			}else if (o instanceof Integer){ //Represent a number.
				hascodeLocal = ((Integer)o)+hascode*pos;
				if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
					sb.append(hascode+"");
					hascode = 13*pos+((Integer)o);
				}else {
					hascode=hascodeLocal;
				}
			}else if (o instanceof Character){
				hascodeLocal= ((Character)o)+hascode*pos;
				if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
					sb.append(hascode+"");
					hascode = 13*pos+((Character)o);
				}else {
					hascode=hascodeLocal;
				}
				
			}else if (o instanceof Short){ //Represent a number.
				hascodeLocal = ((Short)o).shortValue()+hascode*pos;
				if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
					sb.append(hascode+"");
					hascode = 13*pos+((Short)o).shortValue();
				}else {
					hascode=hascodeLocal;
				}
			}else if (o instanceof Double){ //Represent a number.
				long bits = Double.doubleToLongBits((Double)o); 
				hascodeLocal = ((int) (bits ^ (bits >>> 32)))+hascode*pos;
				if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
					sb.append(hascode+"");
					hascode = 13*pos+ ((int) (bits ^ (bits >>> 32)));
				}else {
					hascode=hascodeLocal;
				}
			}else if (o instanceof Float){ //Represent a number.
				hascodeLocal = Float.floatToIntBits((Float)o)+hascode*pos;
				if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
					sb.append(hascode+"");
					hascode = 13*pos + Float.floatToIntBits((Float)o);
				}else {
					hascode=hascodeLocal;
				}
			}else if (o instanceof Long){ //Represent a number.
				long bits = (Long)o;
				hascodeLocal = ((int) (bits ^ (bits >>> 32)))+hascode*pos;
				if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY || hascodeLocal == Double.NaN ){
					sb.append(hascode+"");
					hascode = 13*pos +((int) (bits ^ (bits >>> 32)));
				}else {
					hascode=hascodeLocal;
				}
			}else if (o instanceof Boolean){
				// false leaves hascode unchanged, so false and null fold alike.
				if ((Boolean)o){
					hascodeLocal=1+hascode*pos;
					if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY || hascodeLocal == Double.NaN ){
						sb.append(hascode+"");
						hascode = 13*pos+1;
					}else {
						hascode=hascodeLocal;
					}
				}
				
			}else if (o instanceof String){
				hascodeLocal = ((String)o).hashCode()+hascode*pos;
				if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
					sb.append(hascode+"");
					hascode = 13*pos +((String)o).hashCode();
				}else {
					hascode=hascodeLocal;
				}
				
			}else if (!objectsAnalaized.containsIdentiti(o)){
				//Analizar solo si no se encuenta en la lista de analizados
				
				objectsAnalaized.add(o);
				
			
				// Arrays are first summed, with the same restart on overflow for each element, and
				// the sum is then folded in once. {1,2,3} from hascode 13 gives 6+13*17=227;
				// because it is a sum, the order of the elements does not change the result.
				if (o.getClass().isArray()){
					//char boolean byte double float int long short String
					//TODO: añadir el tamño del array para poder diferenciar.
					
					if (o instanceof boolean[]){
						// For booleans, the sum is the number of true entries.
						double hc = 0;
						for (boolean b:(boolean[])o){
							if (b){
								hascodeLocal=hc+1;
								if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
									sb.append(hc+"");
									hc = 1;
								}else {
									hc=hascodeLocal;
								}
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else if (o instanceof char[]){
						double hc = 0;
						for (char b:(char[])o){
							hascodeLocal=(hc+b);
							if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
								sb.append(hc+"");
								hc = b;
							}else {
								hc=hascodeLocal;
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else if (o instanceof int[]){
						double hc = 0;
						for (int b:(int[])o){
							hascodeLocal=(hc+b);
							if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
								sb.append(hc+"");
								hc = b;
							}else {
								hc=hascodeLocal;
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else if (o instanceof byte[]){
						double hc = 0;
						for (byte b:(byte[])o){
							hascodeLocal=(hc+b);
							if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
								sb.append(hc+"");
								hc = b;
							}else {
								hc=hascodeLocal;
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else if (o instanceof double[]){
						double hc = 0;
						for (double b:(double[])o){
							hascodeLocal=(hc+b);
							if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
								sb.append(hc+"");
								hc = b;
							}else {
								hc=hascodeLocal;
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else if (o instanceof float[]){
						double hc = 0;
						for (float b:(float[])o){
							hascodeLocal=(hc+b);
							if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
								sb.append(hc+"");
								hc = b;
							}else {
								hc=hascodeLocal;
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else if (o instanceof long[]){
						double hc = 0;
						for (long b:(long[])o){
							hascodeLocal=(hc+b);
							if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
								sb.append(hc+"");
								hc = b;
							}else {
								hc=hascodeLocal;
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else if (o instanceof short[]){
						double hc = 0;
						for (short b:(short[])o){
							hascodeLocal=(hc+b);
							if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
								sb.append(hc+"");
								hc = b;
							}else {
								hc=hascodeLocal;
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else if (o instanceof String[]){
						double hc = 0;
						for (String b:(String[])o){
							// Null strings are skipped and add nothing to the sum.
							if (b!=null){
								hascodeLocal=hc+b.hashCode();
								if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
									sb.append(hc+"");
									hc = b.hashCode();
								}else {
									hc=hascodeLocal;
								}
							}
						}
						hascodeLocal=hc+hascode*pos;
						if (hascodeLocal == Double.POSITIVE_INFINITY || hascodeLocal == Double.NEGATIVE_INFINITY|| hascodeLocal == Double.NaN ){
							sb.append(hascode+"");
							hascode = hc+13*pos;
						}else {
							hascode=hascodeLocal;
						}
					}else{
						// Elements of other arrays are folded one by one at the same depth, with
						// nulls skipped.
						int index =0;
						for (Object b:(Object[])o){
							if (b!=null){
								getObjectHashcodeDescription(b,depth,index);
								index++;
							}
						}	
					}
				} else{
					// Class objects add nothing; other objects fold in their fields.
					if (!(o instanceof Class)){
						if (o==null){
						}else {
							getFieldHashcodeDescription(o,depth);
						}
						
					}
				}
				
			}
		}
	}
	
	/**
	 * Obtiene todos los campos de un objeto para completar la descripción
	 * @param o
	 * @param depth
	 */
	private static void getFieldHashcodeDescription(Object o, int depth) {
		// Same field walk as getFieldDescription, subclass first and then each superclass, feeding
		// each field's value into the hash at depth-1.
		if (depth >0) {
			Field[] campos;
			try{
				campos=o.getClass().getDeclaredFields();
				Vector<Field> camposV = new Vector<Field>();
				for(Field field : campos){
					camposV.add(field);
				}
				@SuppressWarnings("rawtypes")
				Class cl = o.getClass().getSuperclass();
				while(cl!=null){
					campos=cl.getDeclaredFields();
					for(Field field : campos){
						camposV.add(field);
					}
					cl = cl.getSuperclass();
				}
				double i=1;
				for(Field field : camposV){
					if (!field.isAccessible()){
						field.setAccessible(true);
					}
					getObjectHashcodeDescription(field.get(o),depth-1,i);
					i++;
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Ends a test run. Buffers are closed first, so the capture files are complete on disk before
	 * compareSocketOutput and compareOutput read them back. Clearing iniciado makes later
	 * writeState and storeLine calls do nothing, and emptying idMutants keeps isThisMutant false
	 * until the next initLog.
	 */
	public static void write(){
		closeBuffers();
		iniciado = false;
		idMutants = new Vector<Integer>();
		if (configuration.getMutationKind()==3&&!version.equals("/original")) {
			compareSocketOutput();
			compareOutput();
		}
	}
	

	/**
	 * Closing flushes the writers. w is always closed, so it must have been opened; the others are
	 * closed only if they exist, and the first failing close skips the rest.
	 */
	private static void closeBuffers(){
		try {
			w.close();
			if (r !=null) r.close();
			if (sr !=null) sr.close();
			if (sw !=null) sw.close();
			if (ior !=null) ior.close();
			if (iow !=null) iow.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one "mensaje : " line to mensajes.txt in the working directory, opening and closing
	 * the file on each call; an exception from registering the stream with BytesCollector is
	 * ignored.
	 */
	public static void writeString(String s){
		try{
			FileOutputStream ms = new FileOutputStream("./mensajes.txt",true);	
			try {
				BytesCollector.setFileWriter(ms);
			}catch (Exception e){}
			OutputStreamWriter fw = new OutputStreamWriter(ms);
			fw.write("mensaje : "+s+"\n");
			fw.close();
		} catch (IOException ex ){ex.printStackTrace();}
	}
	
	
	/**
	 * Detiene la ejecución si el log está activado.
	 */
	public static void stopExecution() throws StopExecution{
		// Does nothing unless activated. Otherwise it closes the logs and compares through write,
		// then exits the JVM with status 0 in manual execution or throws StopExecution so the
		// caller can unwind the test.
		if (activated) {
			write();
			if (configuration.getManualExecution()){
				System.exit(0);
			}
			throw new StopExecution();
		}
	}
	


	/**
	 * Records one capture as "<n>s:" followed by the decimal values of bytes ini to fin-1, with no
	 * separator. Bytes {72,105} as the first capture give "1s:72105", and negative bytes keep
	 * their sign. Nothing is recorded before initLog or after write.
	 */
	public static void storeLineSockect(byte[] line, int ini, int fin) {
		if (iniciado){
			sline++;
			String toStore = sline+"s:";
			
			for (int i = ini; i<fin; i++){
				toStore+=line[i];
			}
			
			
			toStore= toStore.replaceAll("\n", "_");
			toStore= toStore.replaceAll("\r", "_");
			toStore+="\n";
			try {
				// sw exists only under mutation kind 3; any exception from writing is caught and
				// printed.
				sw.write(toStore);
			} catch (Exception e) {
			
				e.printStackTrace();
			}
		}
	}


	private static void compareSocketOutput() {
		try{
			BufferedReader originalSocket = new BufferedReader(new FileReader(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+"_sockedCaptured.txt"));
			BufferedReader versionSocket = new BufferedReader(new FileReader(path+"/"+version+"/"+"ligthLog_"+testClass+"_"+testCase+"_sockedCaptured.txt"));
			
			String originalLine = originalSocket.readLine();
			String versionLine = versionSocket.readLine();
			// If both files have lines, the original is advanced to the first line whose number
			// prefix matches the version's first line. If none matches, originalLine ends as null
			// and nothing is compared.
			if (originalLine!=null&&versionLine!=null){
				String oln = originalLine.split(":")[0];
				String vln = versionLine.split(":")[0];
				while (originalLine!=null&&!oln.equals(vln)){
					originalLine = originalSocket.readLine();
					if (originalLine!=null){
						oln = originalLine.split(":")[0];
					}
				}
			}
			
			// Lines are compared in pairs until the original ends or a difference is found, and a
			// difference already set by writeState skips the comparison entirely. When the version
			// has fewer lines, the missing line reads as null and counts as a difference.
			while(originalLine!=null&&!Log.hayError){
				boolean hayError = false;
				
				String description = "";
				// isLineInclude checks the text before the first ':', a line key such as "3s",
				// against the bad-method list; pairs it excludes are skipped.
				if(isLineInclude(originalLine)){
				
				if (!originalLine.equals(versionLine)){
							hayError=true;
							description=versionLine+"Vs\n"+originalLine;
					}	
				
				//comparar
					if (hayError) {
						Log.hayError=hayError;
					}
					Log.errorDescription = description;
				
				
				}
				originalLine = originalSocket.readLine();
				versionLine = versionSocket.readLine();
				
			}
			
			// Lines left in the version after the original is exhausted mean the version produced
			// more output.
			if (versionLine!=null&&!Log.hayError){
				String description = "Outputs in the version are higher";
					Log.hayError=true;
					Log.errorDescription = description;
			}
			originalSocket.close();
			versionSocket.close();
			
		} catch(FileNotFoundException e ){e.printStackTrace();}
		catch(IOException e1 ){e1.printStackTrace();}
		
	}




	/**
	 * Same format as storeLineSockect with an "O" key, written to the output capture. All four
	 * overloads share ioline, so keys run 1O, 2O and so on across them.
	 */
	public static void storeLineOutput(byte[] line, int ini, int fin) {
		if (iniciado){
			ioline++;
			String toStore = ioline+"O:";
			
			for (int i = ini; i<fin; i++){
				toStore+=line[i];
			}
			
			toStore= toStore.replaceAll("\n", "_");
			toStore= toStore.replaceAll("\r", "_");
			toStore+="\n";
			try {
				iow.write(toStore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void storeLineOutput(int line) {
		if (iniciado){
			ioline++;
			// An int or long is written as its decimal text; 65 as the third capture gives
			// "3O:65".
			String toStore = ioline+"O:"+line;
			toStore= toStore.replaceAll("\n", "_");
			toStore= toStore.replaceAll("\r", "_");
			toStore+="\n";
			try {
				iow.write(toStore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void storeLineOutput(long line) {
		if (iniciado){
			ioline++;
			String toStore = ioline+"O:"+line;
			toStore= toStore.replaceAll("\n", "_");
			toStore= toStore.replaceAll("\r", "_");
			toStore+="\n";
			try {
				iow.write(toStore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void storeLineOutput(String line) {
		if (iniciado){
			ioline++;
			// Line breaks in the string become '_', which keeps one capture per line.
			String toStore = ioline+"O:"+line;
			toStore= toStore.replaceAll("\n", "_");
			toStore= toStore.replaceAll("\r", "_");
			toStore+="\n";
			try {
				iow.write(toStore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Same algorithm as compareSocketOutput, applied to the _ioCaptured files.
	 */
	public static void compareOutput() {
		try{
			BufferedReader originalOutput = new BufferedReader(new FileReader(path+"/original/"+"ligthLog_"+testClass+"_"+testCase+"_ioCaptured.txt"));
			BufferedReader versionOutput = new BufferedReader(new FileReader(path+"/"+version+"/"+"ligthLog_"+testClass+"_"+testCase+"_ioCaptured.txt"));
			
			String originalLine = originalOutput.readLine();
			String versionLine = versionOutput.readLine();
			if (originalLine!=null&&versionLine!=null){
				String oln = originalLine.split(":")[0];
				String vln = versionLine.split(":")[0];
				while (originalLine!=null&&!oln.equals(vln)){
					originalLine = originalOutput.readLine();
					if (originalLine!=null){
						oln = originalLine.split(":")[0];
					}
				}
			}
			
			while(originalLine!=null&&!Log.hayError){
				boolean hayError = false;
				
				String description = "";
				if(isLineInclude(originalLine)){
				
					if (!originalLine.equals(versionLine)){
							hayError=true;
							description=versionLine+"Vs\n"+originalLine;
					}	
				
				//comparar
					if (hayError) {
						Log.hayError=hayError;
					}
					Log.errorDescription = description;
				
				
				}
				originalLine = originalOutput.readLine();
				versionLine = versionOutput.readLine();
				
				
			}
			
			if (versionLine!=null&&!Log.hayError){
				String description = "Outputs in the version are higher";
					Log.hayError=true;
					Log.errorDescription = description;
			}
			originalOutput.close();
			versionOutput.close();
			
		} catch(FileNotFoundException e ){e.printStackTrace();}
		catch(IOException e1 ){e1.printStackTrace();}
		
	}

	private static boolean isLineInclude(String line){
		// A line with no ':' is checked whole.
		return !configuration.getBadMethods(testClass, testCase).contains(line.split(":")[0]);
	}


	
	/**
	 * Starts a new set of values for the next checkpoint. writeState does not clear the vector, so
	 * without this call values accumulate across checkpoints.
	 */
	public static void initVector(){
		values = new Vector<Object>();
	}

	/**
	 * The primitive overloads below box their argument, so the describers see Integer, Boolean,
	 * Character and so on and apply their compact forms.
	 */
	public static void addValue(Object o){
		values.add(o);
		
	}
	
	public static void addValue(int o){
		values.add(o);
	}
	
	public static void addValue(float o){
		values.add(o);
	}
	
	public static void addValue(double o){
		values.add(o);
	}
	
	public static void addValue(long o){
		values.add(o);
	}
	
	public static void addValue(boolean o){
		values.add(o);
	}
	
	public static void addValue(byte o){
		values.add(o);
	}
	
	public static void addValue(char o){
		values.add(o);
	}
	
	public static void addValue(short o){
		values.add(o);
	}
}
