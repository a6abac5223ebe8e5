/*
 * Callback setting the flag an executor checks when a test wait is interrupted.
 */
package solnerel.generation.mutantSchemata.executor;

public interface ITestSuiteExecutor {
	
	void setSecurityManagerExitCalled(boolean called);
}
