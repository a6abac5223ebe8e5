/*
 * Declares the RMI contract of a remote testing executor: cancelling, disconnecting, registering a
 * local executor and its id, and a file-management set. Each file method has an O-suffixed twin
 * with the same signature, and every method can throw RemoteException.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteTestingExecutor extends Remote{
	
	public void cancelar(int clave)throws RemoteException, MalformedURLException, NotBoundException; 
	
	
	/**
	 * disconnects the IRemoteTestingExecutor
	 * @throws RemoteException
	 */
	public void desconectar() throws RemoteException, MalformedURLException, NotBoundException;
	
	/**
	 * The configuration and loadClasses flag are handed over together with the local executor and
	 * its session and executor ids.
	 */
	public void addLocalTestingExecution(ILocalTestingExecutor ste,int idSession,int idLTE,Configuration conf,boolean loadClasses)throws RemoteException, MalformedURLException;
	
	public void setId(int id) throws RemoteException; 
	
	/*FILEMANAGER*/	
	
	public boolean existsFile(String fileName) throws RemoteException;

	public void openFile(String fileName) throws RemoteException;

	/**
	 * Carries only bytes and no file name.
	 */
	public void recieveData(byte[] datos) throws RemoteException;

	public void closeFile() throws RemoteException;

	public void deleteFile(String fileName) throws RemoteException;

	public boolean existsFileO(String fileName) throws RemoteException;

	public void openFileO(String fileName) throws RemoteException;

	public void recieveDataO(byte[] datos) throws RemoteException;

	public void closeFileO() throws RemoteException;

	public void deleteFileO(String fileName) throws RemoteException;
	
	/**
	 * Callable from FileManagerThread with the code RESRTO, alongside reset, resetLogFiles and
	 * clean.
	 */
	public void resetO() throws RemoteException;
	
	public void reset() throws RemoteException;
	
	public void resetLogFiles() throws RemoteException;

	public void clean() throws RemoteException;
	
}
