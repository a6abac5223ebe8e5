/*
 * Replaces the console dialog's run and close steps for capture sessions. Running goes through the
 * controller's capture call. Closing first runs the parent close, then asks for a test case name
 * until one is accepted or the user gives up. A valid name adapts double clicks in the captured
 * test folder and writes a .conf file there.
 */
package solnerel.exploratory.gui;

import solnerel.controller.ControlSolnerel;
import solnerel.execution.gui.JDConsola;
import solnerel.exploratory.domain.EventsAdapter;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class JDConsolaCapture extends JDConsola {

	public JDConsolaCapture(Frame owner, String version, String mainClass,
			ControlSolnerel control) {
		super(owner, version, mainClass, control);
	}

	@Override
	public void runVersion() {
		// Options and arguments are read from the text fields at the moment of running.
		ve=control.captureVersionExecution(version, mainClass, this, getJTextFieldOptions().getText(), getJTextFieldArguments().getText());
	}

	@Override
	public void close() {
		super.close();
		String tcName=null;
		boolean continuar=true;
		// Names ending in "events" are rejected
		while(continuar){
			tcName=JOptionPane.showInputDialog(this,"Test case name");
			// A null name means the input dialog was cancelled.
			if(tcName==null ||tcName.equals("") || tcName.endsWith("events")){
				int res=JOptionPane.showConfirmDialog(this,
						"Invalid name. Do you want continue? (If continue the test case will not be stored)",
						"Invalid name", JOptionPane.YES_NO_OPTION);
				// Yes ends the loop even with an invalid name; No asks for the name again.
				if(res==JOptionPane.YES_OPTION){
					continuar=false;
				}
			}else{
				continuar=false;
			}
		}
		// The test is repeated because the loop can also end on an invalid name.
		if(tcName!=null && !tcName.equals("") && !tcName.endsWith("events")){
			EventsAdapter.adaptDoubleClicks(control.getConfiguration().getCapturedTestFolder(), tcName);
		
			String javaOptions=getJTextFieldOptions().getText();
			String argumentos=getJTextFieldArguments().getText();
			File f=new File(control.getConfiguration().getCapturedTestFolder()+"/"+tcName+".conf");
			try {
				f.createNewFile();
				try (FileWriter fw= new FileWriter(f);
			    BufferedWriter bw = new BufferedWriter(fw)) {
			    // The .conf holds three lines: main class, JVM options, arguments.
			    bw.write(mainClass+"\n");
			    bw.write(javaOptions+"\n");
			    bw.write(argumentos+"\n");
				}
			} catch (IOException e) {
				// A write failure is only printed.
				e.printStackTrace();
			}
		}
		
	
	}
}
