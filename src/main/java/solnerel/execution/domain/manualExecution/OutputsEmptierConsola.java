package solnerel.execution.domain.manualExecution;

import solnerel.execution.gui.IConsola;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Empties completely the buffer of the output from each version being executed.
 * Writes the result of the execution into the console generated for that
 * configuration
 *
 */
public class OutputsEmptierConsola extends Thread {

	/**
	 * Process that stores the output to empty
	 */
	private Process p;
	/**
	 * Consola where the version execution result will be displayed
	 */
	private IConsola c;
	/**
	 * Creates a new OutputsEmptierConsola instance
	 * @param p Process that stores the output to empty
	 * @param c Consola where the version execution result will be displayed
	 */
	public OutputsEmptierConsola(Process p,IConsola c) {
		this.p=p;
		this.c=c;
	}
	
	/**
	 * Starts the emptication process of the indicated process
	 */
	public void run(){
		
		// In VersionExecutor the process's error stream is merged into this one, so both reach the
		// console.
		BufferedReader brs = new BufferedReader(new InputStreamReader(p.getInputStream()));
		
		boolean continuar = true;
		// exitValue throws IllegalThreadStateException while the process still runs, and each such
		// poll forwards one line to the console.
		while(continuar)
			try {
				p.exitValue();
				continuar=false;
			} catch(IllegalThreadStateException e) {
				try {
					String line=brs.readLine();
					// The end of the stream leaves nothing more to forward.
					if(line==null) continuar=false;
					else c.writeString(line);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
	}

}
