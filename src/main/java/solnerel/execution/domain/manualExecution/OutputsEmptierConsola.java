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
		
		// Every line is forwarded until the end of the stream, which comes once the process has
		// ended, so the last lines of a process that ends at once are shown too.
		try {
			String line=brs.readLine();
			while(line!=null){
				c.writeString(line);
				line=brs.readLine();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
