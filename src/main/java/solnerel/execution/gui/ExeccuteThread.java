/*
 * Runs one test execution on its own thread: run calls execute, which asks the controller to run
 * either the original tests or the mutant versions, depending on the original flag. Any exception
 * is printed and shown through the controller's error shower, so it does not escape the thread.
 */
package solnerel.execution.gui;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.gui.IExecutionTestSuiteWindow;

public class ExeccuteThread extends Thread {
	ControlSolnerel control;
	boolean original;
	IExecutionTestSuiteWindow ietsw;
	TestSystem ts;
	boolean consoleActive;
	String[] versions;
	int stile;

	public ExeccuteThread(ControlSolnerel c, boolean original,
			IExecutionTestSuiteWindow iew, TestSystem t, boolean ca) {
		control = c;
		ietsw = iew;
		ts = t;
		consoleActive = ca;
		this.original = original;
	}

	public ExeccuteThread(ControlSolnerel c, boolean original, String[] vs,
			IExecutionTestSuiteWindow ew, TestSystem t, int s, boolean ca) {
		control = c;
		ietsw = ew;
		ts = t;
		consoleActive = ca;
		versions = vs;
		stile = s;
		this.original = original;
	}

	public void execute() {
		try {
			if (original) {
				control.executeTestsOriginal(ietsw, ts, consoleActive);
			} else {
				// versions and stile are set only by the second constructor; the first constructor
				// leaves them null and 0.
				control.executeMutantsJUnit(versions, ietsw, ts, stile,
						consoleActive);
			}
		} catch (Exception e) {
			e.printStackTrace();
			control.getErroShower().showError(e, "Error executing the tests");
		}
	}

	@Override
	public void run() {
		execute();
	}
}
