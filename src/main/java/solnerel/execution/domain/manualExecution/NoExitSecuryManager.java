package solnerel.execution.domain.manualExecution;

import solnerel.common.Log;
import solnerel.generation.mutantSchemata.remoteServer.ISesionTestingExecutor;

import java.security.Permission;

/**
 * Security Manager that replaces the default one in each of the configurations to be executed
 *
 */
public class NoExitSecuryManager extends java.lang.SecurityManager {
	
	private ISesionTestingExecutor ppaE;
	private long time;
	/**
	 * Creates a new security manager that will delegate execution to the application ppaE ISessionTestingExecutor instance
	 * @param ppaE Application that requested execution to the local system core
	 */
	public NoExitSecuryManager(ISesionTestingExecutor ppaE) {
		 super();
		 this.ppaE = ppaE;
		 time = System.currentTimeMillis();
	  }
	/**
	 * Every permission is granted; only exit gets extra handling.
	 */
	@Override
	public void checkPermission(Permission perm) {}
	
	@Override
	public void checkPermission(Permission perm, Object context) {}

	@Override
	public void checkExit(int status) {
		// The parent check ends in checkPermission, which allows everything, so the exit still
		// goes ahead after the reporting below.
		super.checkExit(status);
		// JFrame.setDefaultCloseOperation(EXIT_ON_CLOSE) checks the exit too; only a call from
		// Runtime.exit (System.exit) is the end.
		if(!new Throwable().getStackTrace()[1].getClassName().equals("java.lang.Runtime")) return;
		Log.write();	
		int i=0;
		// Each report is tried up to five times and every failure is swallowed, so reporting can
		// never stop the exit.
		while(i<5){
			try {
				// Elapsed time since this manager was created.
				long newTime = System.currentTimeMillis()-time;
				ppaE.testsFinish(1, Log.version, Log.testClass, Log.testCase, !Log.hayError,Log.getCost(),Log.activated, newTime);
				break;
			} catch (Throwable e) {}
			i++;
		}
		i=0;
		while(i<5){
			try {
				ppaE.proccessFinished(1);
				break;
			} catch (Throwable e) {}
			i++;
		}	
	}

}
