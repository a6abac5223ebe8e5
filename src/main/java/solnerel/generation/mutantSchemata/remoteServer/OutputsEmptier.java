package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the child's standard output so the child does not block on a full pipe. Lines go to c when
 * it is set and are otherwise discarded.
 */
public class OutputsEmptier extends Thread {

	private Process p;
	private ILocalTestingExecutor c;
	
	public OutputsEmptier(Process p, ILocalTestingExecutor c){
		this.p=p;
		this.c=c;
	}
	
	public void run(){
		BufferedReader brs = new BufferedReader(new InputStreamReader(p.getInputStream()));		
		// Every line is read until the end of the stream, which comes once the process has ended,
		// so the last lines of a process that ends at once reach c too.
		try{
			String line = brs.readLine();
			while (line != null){
				if (c != null){
					try{
						c.writeString(line);
					}catch(IOException e1){
						e1.printStackTrace();
					}
				}
				line = brs.readLine();
			}
		}catch(IOException e1){
			e1.printStackTrace();
		}finally{
			try{
				brs.close();
			}catch(IOException e2){
				e2.printStackTrace();
			}
		}
	}	
	
}
