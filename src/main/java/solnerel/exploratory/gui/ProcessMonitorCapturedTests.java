package solnerel.exploratory.gui;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.execution.gui.ProcessMonitorTesting;

import java.awt.Window;

/**
 * Runs captured tests under this progress monitor. When the original flag is set it runs them
 * against the original program; otherwise it runs them against the given versions. Any exception
 * is printed and also passed to the controller's error display, so execute itself never throws.
 */
public class ProcessMonitorCapturedTests extends ProcessMonitorTesting {

	public ProcessMonitorCapturedTests(Window owner, String[] versions,
			ControlSolnerel control, TestSystem ts, int stile,
			boolean consoleActive, boolean original) {
		super(owner, versions, control, ts, stile, consoleActive, original);
	}

	@Override
	public void execute() {
		try{
			if(original)control.executeCapturedTestsOriginal(this,ts,consoleActive);
			else control.executeMutantsCaptured(versions, this, ts,stile,consoleActive);
		}catch(Exception e){
			e.printStackTrace();
			control.getErroShower().showError(e, "Error executing the tests");
		}
	}

	
}
