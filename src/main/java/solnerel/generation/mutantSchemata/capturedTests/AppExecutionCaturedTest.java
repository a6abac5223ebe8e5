/*
 * Runs as a separate program that launches one application's main method for a captured test,
 * using settings fetched over RMI. It reads its command line, looks up a remote
 * ISesionTestingExecutor and takes its Configuration. It then installs a NoExitSecuryManager built
 * from that remote object, initializes Log and starts an ExploratoryTestsExecutor. Last, it
 * invokes the main of the target class, loaded from the version's original folder. Any failure
 * after the lookup ends the process with exit status 666.
 */
package solnerel.generation.mutantSchemata.capturedTests;

import solnerel.common.Log;
import solnerel.configuration.Configuration;
import solnerel.execution.domain.manualExecution.NoExitSecuryManager;
import solnerel.exploratory.domain.ExploratoryTestsExecutor;
import solnerel.generation.mutantSchemata.executor.MyURLClassLoader;
import solnerel.generation.mutantSchemata.remoteServer.ISesionTestingExecutor;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Naming;

public class AppExecutionCaturedTest {

	public static void main(String[] args) {
		
	    	// Arguments by position: 0 version, 1 test class, 2 test case, 3 session id, 4 server
	    	// host, 5 server port, 6 a boolean flag, 7 path of the class to run, and everything
	    	// from 8 on is forwarded to that class's main.
	    	String version = args[0];
	    	
	    	String testClass = args[1];
	    	String testCase  = args[2];
	    	
	    	String id          = args[3];
    		String ipServer = args[4];
    		String puertoServer = args[5];
    		
    		boolean originalWM    = Boolean.parseBoolean(args[6]);
    		
    		String nameClass  = args[7];
    		// Turns a file path into a binary class name; for example \com\app\Main.class becomes
    		// com.app.Main after the slash replacement, the leading-dot strip and the suffix
    		// removal.
    		nameClass = nameClass.replace("\\", "/");
    		nameClass = nameClass.replace("/", ".");
    		
    		if ( nameClass.startsWith( "." ) ) {
    			nameClass = nameClass.substring( 1 );
    		}
    		
    		if ( nameClass.endsWith( ".class" ) ) {
    			nameClass = nameClass.substring( 0, nameClass.length() - 6 );
    		}
    		
    		String [] argsApp = new String[args.length - 8];
    		for (int i=8; i<args.length; i++)
    			argsApp[i-8] = args[i];
    		
    		// The registry name ends with the session id, so for id 3 the lookup is
    		// TestingExecutorCapturedTests3 on the given host and port.
    		String url = "rmi://" + ipServer + ":" + puertoServer + "/TestingExecutorCapturedTests" + id;
    		
    		ISesionTestingExecutor iste = null;
    		Configuration c = null;
    		// Makes up to five lookup attempts with no pause between them; if all fail, c stays
    		// null, the first use below throws, and the catch turns that into exit 666.
    		for (int i=0; i<5; i++){
    			try{
    				iste = (ISesionTestingExecutor) Naming.lookup(url);
    				c = iste.getConfiguration();
    				break;
    			}catch (Throwable e) {
    				e.printStackTrace();
    			}		
    		}
    				
    		try {
    			c.setManualExecution(true);
    			
    			ExploratoryTestsExecutor app = new ExploratoryTestsExecutor(c.getCapturedTestFolder(), testCase, c.getMutationKind());
    			
    			NoExitSecuryManager sm = new NoExitSecuryManager(iste);
       		 
        		System.setSecurityManager(sm);
        		
        		Log.initLog(version, c, iste, testClass, testCase, originalWM, ClassLoader.getSystemClassLoader());    		
        		
        		Class clazz;   
        		
        		File originalFolder = new File(c.getVersionFolder()+"/original");
    			URL[] urls = new URL[1];  
    			urls[0]=originalFolder.toURI().toURL();  
    			URLClassLoader ucl = new MyURLClassLoader(urls);  

    			clazz = ucl.loadClass(nameClass);
    			// args.getClass() is String[], so this finds the standard main(String[])
    			// signature.
    			Method mainMethod = clazz.getMethod("main", args.getClass());	

        		// The forwarded arguments are wrapped in a one-element array so that invoke passes
        		// them as the single String[] parameter instead of spreading them.
        		Object[] invokeArgs = new Object[1];
        		invokeArgs[0] = argsApp;
        			
        		app.start();
        		mainMethod.invoke(null, invokeArgs);
        		
    		} catch (Throwable e) {
    			e.printStackTrace();
    			System.exit(666);
    		}
    			
    		
	}

}
