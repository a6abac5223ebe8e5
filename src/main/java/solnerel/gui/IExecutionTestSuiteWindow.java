package solnerel.gui;

import solnerel.execution.domain.testsSystems.TestSystem;

/**
 * Progress window of a test execution, told by the controller how the execution goes.
 */
public interface IExecutionTestSuiteWindow {
	public void executingOriginal();
	
	public void executingVersions();
	
	public void testsFinish();
	
	public void workFinished(int n, int idServer);
	
	public void workFinished(int n);
	
	public void setMessage(String msj);
	
	public void setNumberOfWorks(int n);
	
	public void setNumberOfWorksServer(int n, int idS);
	
	public void calculatingResults();
	
	public void pedirInfoAleatoriedad(TestSystem ts);
	
	public void addServers(int idS);
}
