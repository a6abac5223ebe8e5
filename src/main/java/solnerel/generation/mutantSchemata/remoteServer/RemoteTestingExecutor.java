/*
 * Runs an RMI server object that accepts test-execution sessions from a client and receives files
 * into a working folder. In remote mode (the four-argument constructor, used by main) it binds
 * itself in a registry on the given port. Before starting a session, addLocalTestingExecution
 * points the session's Configuration at subfolders of that folder. Sessions stay in a table keyed
 * by id until sesionFinish removes them. Files arrive over two channels, one under classpath/ and
 * one under original/, each used as open, then receive data, then close, with one open stream per
 * channel.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.persistencia.Salvar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

public class RemoteTestingExecutor extends UnicastRemoteObject implements IRemoteTestingExecutor 
{
	private static final long serialVersionUID = 1L;
	private String ip;
	private int puerto;
	private boolean local;
	private int nProcesos;
	Hashtable<Integer, ISesionTestingExecutor> stes;
	/**
	 * Set through setId and passed to every new session and to addRemoteServer; stays 0 if setId
	 * is never called.
	 */
	private int idS=0;
	private String folder;
	
	
	public void setId(int id) throws RemoteException
	{
		idS=id;
	}
	
	protected RemoteTestingExecutor(String ip, int puerto, String folder, int nProcesos) throws RemoteException, MalformedURLException {
		super();
		local=false;
		
		this.puerto=puerto;
		this.folder=folder;
		this.ip=ip;
		this.nProcesos=nProcesos;
		// Registry creation errors propagate here, so the constructor fails if the port cannot
		// host a new registry.
		LocateRegistry.createRegistry(puerto);
		try
		{
			// If the name is already bound, rebind replaces the old binding with this object.
			Naming.bind("rmi://"+ip+":"+puerto+"/RemoteTestingExecutor", this);
		}
		catch(AlreadyBoundException ex)
		{
			Naming.rebind("rmi://"+ip+":"+puerto+"/RemoteTestingExecutor", this);
		}
		
		stes=new Hashtable<Integer, ISesionTestingExecutor>();
	}

	/**
	 * Local mode: nothing is bound, the Configuration is not rewritten and desconectar does
	 * nothing; a failed registry creation, such as one already on the port, is ignored.
	 */
	public RemoteTestingExecutor(int puerto) throws RemoteException {
		ip="127.0.0.1";
		this.puerto=puerto;
		local=true;
		try
		{
			LocateRegistry.createRegistry(puerto);
		}
		catch(Exception e){
		}
		stes=new Hashtable<Integer, ISesionTestingExecutor>();
	}

	public void sesionFinish(int idSesion) {
		// Unknown ids are a no-op on the Hashtable.
		stes.remove(idSesion);
	}
	
	private ILocalTestingExecutor lte;
	
	public void addLocalTestingExecution(ILocalTestingExecutor l, int id, int executionEstile, Configuration c, boolean paralelo) throws RemoteException, MalformedURLException {
		SesionTestingExecutor ste=null;
		// Only the most recent executor is kept.
		lte=l;
		if(!local)
		{
			c.setNProcesos(nProcesos);
			c.setVersionFolder(folder);
			c.setTestFolder(folder+"/original/");
			String classpath="";
			File f=new File(folder+"/classpath/");
			if(!f.exists())f.mkdir();
			// Builds the class path from the classpath directory itself, then each jar in it, each
			// entry ending in the path separator, e.g. "/r/classpath:/r/classpath/a.jar:" on Unix.
			classpath+=f.getAbsolutePath()+File.pathSeparator;
			for(File f2:f.listFiles())
			{
				if(f2.getName().endsWith(".jar"))classpath+=f2.getAbsolutePath()+File.pathSeparator;
			}
			c.setClassPath(classpath);
			c.setCapturedTestFolder(folder+"/classpath/capturedTests/");
			
			l.addRemoteServer(idS);
		}
		// Style 3 creates a SesionBadMethodsDetector; any other value creates a
		// SesionTestingExecutor, first making a subfolder per version name in remote mode.
		switch(executionEstile)
		{
			case 3:
				ste=new SesionBadMethodsDetector(l,ip,puerto+"",id,this,c, idS, paralelo);
				break;
			default:
				if(!local)
				{
					for(String v:c.getVersiones())
					{
						File f=new File(folder+"/"+v);
						if(!f.exists())f.mkdir();
					}
				}
				ste=new SesionTestingExecutor(l,ip,puerto+"",id,this,c, idS, paralelo);
		}
		// The session is in the table before firstExecution starts, so cancelar can reach it from
		// then on.
		stes.put(id, ste);
		ste.firstExecution();
	}
	public void cancelar(int id) throws RemoteException, MalformedURLException, NotBoundException
	{
		ISesionTestingExecutor ste=stes.get(id);
		if(ste!=null) ste.cancelar();
	}
	
	public void desconectar() throws RemoteException, MalformedURLException, NotBoundException
	{
		if(!local)Naming.unbind("rmi://"+ip+":"+puerto+"/RemoteTestingExecutor");		
	}

	public static void main(String[] args) {
		System.out.println("main");
		String ip;
		int puerto;
		String folder;
		int nProcesos;
		try
		{
			ip=args[0];
			puerto=Integer.parseInt(args[1]);
			folder=args[2];
			nProcesos=Integer.parseInt(args[3]);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any missing or invalid argument falls back to all defaults
			ip="localhost";
			puerto=33345;
			folder="C:/remote/";
			nProcesos=1;
		}
		try {
			// The exported object is kept reachable by the RMI runtime, so the process keeps
			// serving after main returns.
			new RemoteTestingExecutor(ip,puerto, folder, nProcesos);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * fosO is the open stream for original/ and fos for classpath/; null means no file is open on
	 * that channel.
	 */
	FileOutputStream fosO=null;
	FileOutputStream fos=null;
	public void closeFile() throws RemoteException
	{
		if(fos!=null)
		{
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fos=null;
		}
	}
	public void closeFileO() throws RemoteException
	{
		if(fosO!=null)
		{
			try {
				fosO.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fosO=null;
		}
	}
	/**
	 * Returns base+name only when its canonical path lies strictly inside the canonical base
	 * directory, else null; e.g. base "/r/classpath/" with name "../x" resolves to "/r/x" and
	 * gives null. An IOException also gives null. Callers pass bases ending in "/" because the
	 * name is appended without a separator.
	 */
	private File ficheroEnCarpeta(String base, String name)
	{
		File f=new File(base+name);
		try {
			String b=new File(base).getCanonicalPath();
			String p=f.getCanonicalPath();
			if(p.startsWith(b.endsWith(File.separator) ? b : b+File.separator)) return f;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	public void deleteFile(String name) throws RemoteException
	{
		String originalF=folder+"/classpath/";
		File f=ficheroEnCarpeta(originalF, name);
		if(f==null) return;
		File dir=f.getParentFile();
		if(f.exists())
		{
			f.delete();
			// Only the immediate parent is removed once emptied; higher empty folders remain.
			if(dir.list().length==0)dir.delete();
		}
	}
	public void deleteFileO(String name) throws RemoteException
	{
		String originalF=folder+"/original/";
		File f=ficheroEnCarpeta(originalF, name);
		if(f==null) return;
		File dir=f.getParentFile();
		if(f.exists())
		{
			f.delete();
			if(dir.list().length==0)dir.delete();
		}
	}
	public void openFile(String name) throws RemoteException
	{
		String originalF=folder+"/classpath/";
		File f=ficheroEnCarpeta(originalF, name);
		if(f==null) throw new RemoteException("Invalid file name: "+name);
		// An existing file is deleted so the new stream starts empty; otherwise its missing parent
		// folders are created first.
		if(f.exists()) f.delete();
		else
		{
			String abP=f.getAbsolutePath().replace("\\", "/");
			Salvar.crearDirectoriosParaFichero(abP);
		}
		// Any stream still open on this channel is closed before being replaced.
		closeFile();
		try {
			fos=new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			throw new RemoteException("Cannot open file: "+name, e);
		}
	}
	public void openFileO(String name) throws RemoteException
	{
		String originalF=folder+"/original/";
		File f=ficheroEnCarpeta(originalF, name);
		if(f==null) throw new RemoteException("Invalid file name: "+name);
		if(f.exists()) f.delete();
		else
		{
			String abP=f.getAbsolutePath().replace("\\", "/");
			Salvar.crearDirectoriosParaFichero(abP);
		}
		closeFileO();
		try {
			fosO=new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			throw new RemoteException("Cannot open file: "+name, e);
		}
	}
	public void recieveData(byte[] data) throws RemoteException
	{
		// With no open file, the data is dropped silently; chunks are appended in call order.
		if(fos!=null)
		{
			try {
				fos.write(data);
			} catch (IOException e) {
				throw new RemoteException("Cannot write data", e);
			}
		}
	}
	public void recieveDataO(byte[] data) throws RemoteException
	{
		if(fosO!=null)
		{
			try {
				fosO.write(data);
			} catch (IOException e) {
				throw new RemoteException("Cannot write data", e);
			}
		}
	}
	public boolean existsFile(String name)throws RemoteException
	{
		String originalF=folder+"/classpath/";
		File f=ficheroEnCarpeta(originalF, name);
		return f!=null && f.exists();
	}
	public boolean existsFileO(String name)throws RemoteException
	{
		String originalF=folder+"/original/";
		File f=ficheroEnCarpeta(originalF, name);
		return f!=null && f.exists();
	}
	public void reset() throws RemoteException
	{
		String originalF=folder+"/classpath/";
		File f=new File(originalF);
		vaciarDirectorio(f);
	}
	public void resetO() throws RemoteException
	{
		String originalF=folder+"/original/";
		File f=new File(originalF);
		vaciarDirectorio(f);
	}
	/**
	 * Recursively deletes everything inside dir but not dir itself; a missing folder lists as null
	 * and returns at once. Failed deletes are ignored.
	 */
	private void vaciarDirectorio(File dir) 
	{
		String[] names=dir.list();
		if(names==null) return;
		for(String name : names)
        {
			File f=new File(dir.getAbsolutePath()+"/"+name);
			if(f.isDirectory())
			{
				vaciarDirectorio(f);
				f.delete();
			}
			else f.delete();
       }
	}
	public void resetLogFiles()throws RemoteException
	{
		String path=folder+"/original/";
		File f=new File(path);
		if(!f.exists()) return;
		// Only top-level entries of original/ are checked, and only names with the badMethods or
		// ligthLog prefix are deleted.
		for(String name : f.list())
        {
			File f2=new File(f.getAbsolutePath()+"/"+name);
			if(f2.getName().startsWith("badMethods")||f2.getName().startsWith("ligthLog")) f2.delete();
        }
	}
	@Override
	public void clean() throws RemoteException {
		File f=new File(folder);
		vaciarDirectorio(f);
	}
}
