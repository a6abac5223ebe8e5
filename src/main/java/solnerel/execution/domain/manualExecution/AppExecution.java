/*
 * Runs one version of the application under test in its own JVM and reports whether that version
 * stayed alive. The main method reads a serialized Configuration and installs a
 * NoExitSecuryManager bound to this object. It then loads the named class from the version's
 * "original" folder and invokes that class's main method. When the application calls System.exit,
 * the security manager calls testsFinish and then proccessFinished on this object, which prints
 * one status line.
 */
package solnerel.execution.domain.manualExecution;

import solnerel.common.Log;
import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.generation.mutantSchemata.executor.MyURLClassLoader;
import solnerel.generation.mutantSchemata.remoteServer.ISesionTestingExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Represents the application to be executed in each of the configurations
 *
 */
public class AppExecution extends Thread implements ISesionTestingExecutor {

	/**
	 * These defaults are reported as an ALIVE line with cost 0 and time 0 if proccessFinished runs
	 * before any testsFinish call.
	 */
	private boolean vivo=true;
	private long time=0;
	private boolean activated=false;
	private double cost=0;
	/**
	 * Main module of each of the configurations
	 */
	public static void main(String[] args) {
		// Argument layout: version, path of the serialized Configuration, main class name, then
		// the application's own arguments; {"v1","c.conf","Main","a"} gives argsApp {"a"}.
		String version=args[0];
		String configString=args[1];
		String nameClass=args[2];
		
		String[] argsApp=new String[args.length-3];
		
		for(int i=3;i<args.length;i++){
			argsApp[i-3]=args[i];
		}	
		try{
			File cFile = new File(configString);
			FileInputStream fis = new FileInputStream(cFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			Configuration c2 = (Configuration) ois.readObject();
			ois.close();
			
			AppExecution app=new AppExecution();
			NoExitSecuryManager sm = new NoExitSecuryManager(app);
			// This must be installed before the target main runs, so that a System.exit call
			// inside it passes through checkExit.
			System.setSecurityManager(sm);
			app.start();	
			Log.initLog(version, c2, app, "manual", "execution",false,ClassLoader.getSystemClassLoader());
			
			Class c=null;
			
			File f2 =new File(c2.getVersionFolder()+"/original");
			URL[] urlM2 = new URL[1];
			urlM2[0] = f2.toURI().toURL();
			URLClassLoader ucl = new MyURLClassLoader(urlM2);
			c = ucl.loadClass(nameClass);
			
			Method m = c.getMethod("main", new Class[]{args.getClass()});
			
			Object[] argsO= new Object[1];
			argsO[0]=argsApp;
			// argsApp is wrapped in an Object[] so that it reaches main as its single String[]
			// parameter, not spread as varargs.
			m.invoke(null,argsO);
		}catch(Exception e){
			e.printStackTrace();
		}	
		
	}

	@Override
	public void cancelar() throws RemoteException, MalformedURLException, NotBoundException {}

	@Override
	public Configuration getConfiguration() throws RemoteException {
		return null;
	}

	@Override
	public Vector<String[]> getExecutions(int idp) throws RemoteException {
		return null;
	}

	@Override
	public void proccessFinished(int idP) throws RemoteException {
		if(vivo){
			System.out.println("ALIVE Version\t"+cost+"\t"+activated+"\t time:"+time);
		}else{
			System.out.println("KILLED Version\t"+cost+"\t"+activated+"\t time:"+time);
		}
	}

	@Override
	public void testsFinish(int idp, String version, String ts, String tc, boolean vivo, double cost, boolean activated, long time) throws RemoteException {
		// Only the outcome fields are kept; idp, version, ts and tc are ignored.
		this.vivo=vivo;
		this.cost=cost;
		this.activated=activated;
		this.time=time;
	}

	@Override
	public void writeError(Throwable th) throws RemoteException {
		th.printStackTrace();
	}

	@Override
	public ILocalTestingExecutor getLTE() throws RemoteException {
		return null;
	}

	@Override
	public boolean loadMoreWork() throws RemoteException {
		return false;
	}

	@Override
	public void setTimes(long workingTime, long petitionTime, long NExecutions) throws RemoteException {
		
	}

	
}
