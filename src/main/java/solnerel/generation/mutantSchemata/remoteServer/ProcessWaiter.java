/*
 * Waits for a process to end on its own thread and then reports its id to the session through
 * proccessFinished.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import java.rmi.RemoteException;

public class ProcessWaiter extends Thread{
	
	private Process p;
	private ISesionTestingExecutor ste;
	private int idProcess;
	
	public ProcessWaiter(Process p,ISesionTestingExecutor ste,int idProcess){
		this.p=p;
		this.ste=ste;
		this.idProcess=idProcess;
	}
	
	public void run(){
		boolean died = false;
		// An interruption is printed and the wait retried, so the report is sent only after a real
		// exit.
		while (!died){
			try{
				p.waitFor();
				died=true;
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		try{
			ste.proccessFinished(idProcess);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
}
