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
		if (c == null){
			boolean continuar = true;
			while (continuar){		
				try{	
					// exitValue throws IllegalThreadStateException while the process runs, so it
					// serves as a poll. The end of the stream ends the reading too.
					p.exitValue();				
					continuar=false;
				}catch(IllegalThreadStateException e){
					try{
					if(brs.readLine()==null) continuar=false;
					}catch(IOException e1){
						e1.printStackTrace();
					}
				}
			}
			return;
		}else{
			boolean continuar = true;
			while (continuar){		
				try{	
					p.exitValue();				
					continuar=false;
				}catch(IllegalThreadStateException e){
					try{						
						String line=brs.readLine();
						if(line==null) continuar=false;
						else c.writeString(line);
					}catch(IOException e1){
						e1.printStackTrace();
					}
				}
			}
			
		}
		
	}	
	
}
