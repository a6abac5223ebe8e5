package solnerel.execution.domain.manualExecution;

import solnerel.configuration.Configuration;
import solnerel.execution.gui.IConsola;
import solnerel.gui.IExecutionWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Starts the execution of one of the configurations in a separate process
 *
 */
public class VersionExecutor extends Thread {

	private String version;
	
	private String path;
	
	private String mainClassName;
	
	private IExecutionWindow executionWindow;
	
	private IConsola consola;
	
	private String opciones;
	
	private String appArgs;
	
	private Configuration c;
	/**
	 * Process that was started by the VersionExecutor instance
	 */
	protected Process p;
	/**
	 * Name of the class that will be executed (this may change between VersionExecutors)
	 */
	protected String app ="solnerel.execution.domain.manualExecution.AppExecution";

	/**
	 * Creates a new VersionExecutor instance
	 * @param version Version to be executed
	 * @param mainClassName Name of the main class from which the execution is started
	 * @param executionWindow Manual Execution window
	 * @param consola Execution window that will display the output of this execution
	 * @param opciones Java JVMList (+-XX...)
	 * @param appArgs Arguments for the main execution method
	 * @param c Configuration of the system being executed
	 */
	public VersionExecutor(String version,String mainClassName,IExecutionWindow executionWindow,IConsola consola, String opciones,String appArgs,Configuration c){
		
		this.opciones=opciones;
		this.consola=consola;
		this.executionWindow=executionWindow;
		this.path=c.getVersionFolder();
		this.version=version;
		this.appArgs=appArgs;
		this.c=c;
		
		// Turns a file path into a class name: "\genmutcn\Foo.class" becomes "solnerel.Foo".
		this.mainClassName=mainClassName;
		this.mainClassName=this.mainClassName.replace("\\", "/");
		this.mainClassName=this.mainClassName.replace("/", ".");
		if(this.mainClassName.startsWith(".")){
			this.mainClassName=this.mainClassName.substring(1);
		}
		
		if(this.mainClassName.endsWith(".class")){
			this.mainClassName=this.mainClassName.substring(0,this.mainClassName.length()-6);
		}	
	}
	
	public void run(){
		
		try{
			// No separator is added, so path must end with one. AppExecution reads this file back
			// as its second argument.
			String nameConfFile=path+"configuration.conf";
			File cFile = new File(nameConfFile);
			FileOutputStream fos = new FileOutputStream(cFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(c);
			oos.close();
			
			Properties ps = System.getProperties();
			String separator = (String)ps.get("path.separator");
			if (separator == null) separator=";";
			
			String url1=getPathURL();
			// Class path order: version folder, execution window class path, tests folder (the JUnit
			// console runs suites not yet copied to "original"), then every URL of the system class
			// loader. "%20" is decoded below so encoded spaces become real ones.
			String classPath=getPathURL()+separator+executionWindow.getClassPath()+separator+c.getTestFolder()+separator;
			
			// The cast requires the system class loader to be a URLClassLoader; otherwise the
			// exception lands in the catch below.
			URLClassLoader ucl=(URLClassLoader) ClassLoader.getSystemClassLoader();
			URL[] urls= ucl.getURLs();
			
			for(URL url: urls){
				String auxi=url.getPath();
				classPath=classPath+auxi+separator;
			}
			classPath=classPath.replace("%20", " ");
			String[] ops = opciones.split(" ");
			String[] appArgs = this.appArgs.split(" ");
			
			Vector<String> comV = new Vector<String>();
			comV.add("java");
			

			// mutation kind 3: prepend the application classes to the boot class path
			if(c.getMutationKind()==3){
				
				
				// Java 9 and later have no sun.boot.class.path: it is then read as empty.
				String[] bootPaths=new String[0];
			
				for(Object k : ps.keySet()){
					if(k.toString().equals("sun.boot.class.path")){
						String pv=(String) ps.get(k);
							pv=pv.replaceAll("\\\\", "/");
						bootPaths=pv.split(separator);
					}
				}
				
				String classpath="."+separator;
				for(URL url: urls){
					String auxi=url.getPath();
					classpath=classpath+auxi+separator;
				}
				classpath=classpath.replace("%20", " ");
				
				// Current directory and loader URLs come before the original boot entries, so they
				// take precedence on the boot class path.
				String comando="-Dsun.boot.class.path="+classpath+separator;
				for(int i=0;i<bootPaths.length;i++){
					String bpath=bootPaths[i];
					comando+=bpath+separator;
				}
	
				System.out.println(comando);
				comV.add(comando);
				
			}
			
			// Splitting on single spaces yields empty tokens for repeated spaces; these are
			// skipped.
			for(int j=0;j<ops.length;j++){
				String aux=ops[j];
				if(!aux.equals("")){
					comV.add(aux);
				}
			}
			
			// This order must match what AppExecution.main reads from args.
			comV.add(app);
			comV.add(version);
			comV.add(nameConfFile);
			comV.add(mainClassName);
			for(int j=0;j<appArgs.length;j++){
				String aux=appArgs[j];
				if(!aux.equals("")){
					comV.add(aux);
				}
			}
			
			System.out.println(comV);
			System.out.println(classPath);
			String[] comandos = new String[comV.size()];
			for(int i=0;i<comV.size();i++){
				comandos[i]=comV.get(i);
			}
			ProcessBuilder pb = new ProcessBuilder(comandos);
		               
			File f=new File(url1);
			
			pb.directory(f);
			
			Map<String,String> env = pb.environment();
			
			// The class path reaches the child through the CLASSPATH variable, not a command-line
			// option.
			env.put("CLASSPATH",classPath);
			
			// Merging stderr lets the single reader in OutputsEmptierConsola drain both streams.
			pb.redirectErrorStream(true);
			p=pb.start();
			
			OutputsEmptierConsola oec = new OutputsEmptierConsola(p,consola);
			oec.start();
		
			boolean continuar = true;
			// waitFor is retried after interrupts, so this thread ends only once the child exits.
			while(continuar){
				try {
					p.waitFor();
					continuar=false;
				} catch (InterruptedException e) {}
			}
			
		}catch(Exception e){
			consola.writeString(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins folder and version with exactly one slash between them and a trailing one: "/work/"
	 * and "v1" give "/work/v1/".
	 */
	private String getPathURL(){
		
		String p=path;
		String v=version;
		if(p.endsWith("/")){
			p=p.substring(0, p.length()-1);
		}
		
		if(!v.startsWith("/")){
			v="/"+v;
		}
		if(!v.endsWith("/")){
			v=v+"/";
		}
		String result=p+v;
		
		return result;
	}
	
	/**
	 * Stops the execution
	 */
	public void finish(){
		// Valid only after run has started the process.
		p.destroy();
	}
	
	/**
	 * Changes the executed application to the capture of test cases
	 */
	public void setCaptureVersion(){
		// Must be called before start, since run reads app when it builds the command.
		this.app="solnerel.exploratory.domain.AppCapture";
	}
	
	/**
	 * Changes the executed application to the execution of captured tests
	 */
	public void setExecuteCaptureTest(){
		this.app="solnerel.exploratory.domain.AppExecutionCaturedTest";
	}
	
}
