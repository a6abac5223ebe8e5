package solnerel.generation.mutantSchemata.executor;

import java.security.Permission;

/**
 * Security Manager of the test executor: every permission is granted, but System.exit is refused
 * until the executor unlocks it with setCanExit(true).
 */
public class MySecurityManager extends SecurityManager {

	private ITestSuiteExecutor tse;
	private Thread t;
	private boolean canExit = false;

	/**
	 * @param tse executor told of a refused exit
	 * @param t the thread waiting for the test, interrupted on a refused exit
	 */
	public MySecurityManager(ITestSuiteExecutor tse, Thread t) {
		super();
		this.tse = tse;
		this.t = t;
	}

	public void setCanExit(boolean canExit) {
		this.canExit = canExit;
	}

	@Override
	public void checkPermission(Permission perm) {}

	@Override
	public void checkPermission(Permission perm, Object context) {}

	@Override
	public void checkExit(int status) {
		if (!canExit) {
			tse.setSecurityManagerExitCalled(true);
			t.interrupt();
			throw new SecurityException("System.exit(" + status + ") is not allowed during a test");
		}
	}
}
