package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote callbacks into the session. ProcessWaiter reports process ends through proccessFinished.
 */
public interface ISesionTestingExecutor extends Remote {
	
	////Methods related to bulklaunches work

	/**
	 * Informs that a certain testcase execution has finished
	 * @param idTestCase The testcase idenditifier
	 * @param idExecution The execution idenditifier
	 * @param location the location of the execution data
	 * @param success true if the execution was succesful
	 * @param score The score, if unified score is not used, it is ignored
	 * @param improving true if the score is generated using a better schemata that the previous
	 * @param time the time employeed for the execution, not generation
	 * @throws RemoteException
	 */
	public void testsFinish(int idTestCase, String idExecution,String location,String project,
			boolean success, double score, boolean improving, long time) throws RemoteException;
	
	public void cancelar() throws RemoteException, MalformedURLException, NotBoundException; 
	
	
	////Methods related to direct launches work
	
	public Configuration getConfiguration() throws RemoteException;
	
	public Vector<String[]> getExecutions(int id) throws RemoteException;
	
	/**
	 * Called once by ProcessWaiter, with the id it was built with, after the process has exited.
	 */
	public void proccessFinished(int idProcess) throws RemoteException;
	
	public void writeError(Throwable te) throws RemoteException;
	
	public ILocalTestingExecutor getLTE() throws RemoteException;
	
	public boolean loadMoreWork() throws RemoteException;
	
	public void setTimes(long generationTime,long minimumExecutionTime,long totalTime) throws RemoteException;
	
}
