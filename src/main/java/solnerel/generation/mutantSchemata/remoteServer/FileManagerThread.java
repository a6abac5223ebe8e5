/*
 * Runs one file-management or reset call against an IRemoteTestingExecutor on its own thread. The
 * constructor fixes the operation code and, depending on the overload, a file name or a data
 * buffer; run dispatches on the code to the matching wrapper, which forwards to rte. Exceptions
 * are printed, not rethrown, and an unknown code does nothing.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import java.rmi.RemoteException;

public class FileManagerThread extends Thread{
		
	/**
	 * Set only by EXISTSFILE and EXISTSFILEO; it stays false if the remote call failed, so read it
	 * only after the thread has finished.
	 */
	private boolean existe;
	private IRemoteTestingExecutor rte;
	private int operacion;
	private String fileName;
	private byte[] fileData;
	
	/**
	 * Each O-suffixed code pairs with the remote method of the same name ending in O.
	 */
	public static final int CLOSEFILE=0;
	public static final int CLOSEFILEO=1;
	public static final int DELETEFILE=2;
	public static final int DELETEFILEO=3;
	public static final int EXISTSFILE=4;
	public static final int EXISTSFILEO=5;
	public static final int OPENFILE=6;
	public static final int OPENFILEO=7;
	public static final int RECIEVEDATA=8;
	public static final int RECIEVEDATAO=9;
	public static final int RESET=10;
	public static final int RESRTO=11;
	public static final int RESETLOGFILES=12;
	public static final int CLEAN=13;
	
	
	public boolean getExistFile(){
		return existe;
	}
	
	public void run(){
		try{
			switch (operacion){
			case CLOSEFILE:				
				closeFile();
				break;
			case CLOSEFILEO:
				closeFileO();
				break;	
			case DELETEFILE:
				deleteFile(fileName);
				break;
			case DELETEFILEO:
				deleteFileO(fileName);
				break;
			case EXISTSFILE:
				existe = existsFile(fileName);
				break;
			case EXISTSFILEO:
				existe = existsFileO(fileName);
				break;
			case OPENFILE:
				openFile(fileName);
				break;			
			case OPENFILEO:
				openFileO(fileName);
				break;
			case RECIEVEDATA:		
				recieveData(fileData);
				break;
			case RECIEVEDATAO:
				recieveDataO(fileData);
				break;
			case RESET:
				reset();
				break;
			case RESRTO:
				resetO();
				break;
			case RESETLOGFILES:
				resetLogFiles();
				break;
			case CLEAN:
				clean();
				break;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
				
	
	public FileManagerThread(int op, IRemoteTestingExecutor rte){
		operacion=op;
		this.rte = rte;
	}
	
	/**
	 * Use this overload for the DELETE, EXISTS and OPEN codes; with the others their name argument
	 * is null.
	 */
	public FileManagerThread(int op, String fn, IRemoteTestingExecutor rte){
		operacion=op;
		this.rte = rte;
		fileName = fn;
	}
	
	/**
	 * Use this overload for RECIEVEDATA and RECIEVEDATAO; otherwise the data passed is null.
	 */
	public FileManagerThread(int op, byte[] fd, IRemoteTestingExecutor rte){
		operacion = op;
		fileData = fd;
		this.rte = rte;
	}
	
	
	public void closeFile() throws RemoteException{
		rte.closeFile();
	}

	public void closeFileO() throws RemoteException{
		rte.closeFileO();
	}

	public void deleteFile(String name) throws RemoteException{
		rte.deleteFile(name);
	}

	public void deleteFileO(String name) throws RemoteException{
		rte.deleteFileO(name);
	}

	public boolean existsFile(String name) throws RemoteException{
		return rte.existsFile(name);
	}

	public boolean existsFileO(String name) throws RemoteException{
		return rte.existsFileO(name);
	}

	public void openFile(String name) throws RemoteException{
		rte.openFile(name);
	}

	public void openFileO(String name) throws RemoteException{
		 rte.openFileO(name);
	}

	public void recieveData(byte[] data) throws RemoteException{
		rte.recieveData(data);
	}

	public void recieveDataO(byte[] data) throws RemoteException{
		rte.recieveDataO(data);
	}

	public void reset() throws RemoteException{
		rte.reset();
	}

	public void resetO() throws RemoteException{
		rte.resetO();
	}
	
	public void resetLogFiles() throws RemoteException{
		rte.resetLogFiles();
	}

	public void clean() throws RemoteException {
		rte.clean();		
	}
	
}
