/*
 * Remote callback interface through which a test-running server reports back to the local side.
 * The server reports each mutant or original test outcome with cost, time and a server id, streams
 * log files back by name, and signals the end of mutant or original runs.
 */
package solnerel.execution.domain.communications.localSystem;

import solnerel.configuration.Configuration;
import solnerel.generation.mutantSchemata.remoteServer.IRemoteTestingExecutor;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ILocalTestingExecutor extends Remote {
	public void testsFinish(int hashCode, IRemoteTestingExecutor rte) throws RemoteException, MalformedURLException, NotBoundException;
	
	public void testsFinishOriginal(int hashCode, IRemoteTestingExecutor rte) throws RemoteException, MalformedURLException, NotBoundException;
	
	/**
	 * LocalTestingExecutor records the outcome and advances progress; for a killed mutant it may
	 * skip the version's remaining test count.
	 */
	public void addDieMutant(String version, String testClass, String testCase, double cost, boolean activated, long time,int idS) throws RemoteException;
	
	public void addAliveMutant(String version, String testClass,String testCase, double cost, boolean activated, long time,int idS) throws RemoteException;
	
	public void addFinisedOriginalTest(String testClass, String testCase, double cost, long time,int idS) throws RemoteException;
	
	/**
	 * Shows the error message into the console
	 * @param th Exception thrown.
	 * @param error Message.
	 */
	public void showError(Throwable th, String error) throws RemoteException;
	
	public void writeString(String s) throws RemoteException;
	
	/**
	 * Method for obtaining the configuration data of the runner.
	 * @return the configuration data.
	 */
	public Configuration getConfiguration() throws RemoteException;
	
	/**
	 * A log file is built by newLogFile, then any number of recieveData calls, then closeLogFile,
	 * all under the same name; data for an unopened name is dropped.
	 */
	public void newLogFile(String string) throws RemoteException;

	public void recieveData(String nameFile,byte[] data) throws RemoteException;

	public void closeLogFile(String nameFile) throws RemoteException;
	
	public void addRemoteServer(int id) throws RemoteException;

	
	public void setNumberOfWorkServer(int nWork, int id) throws RemoteException;

	/**
	 * LocalTestingExecutor returns null here.
	 */
	public WorkLoad getMoreWork()throws RemoteException;

	public void setTimes(int id, long workingTime, long petitionTime, long nExecutions) throws RemoteException;
}
