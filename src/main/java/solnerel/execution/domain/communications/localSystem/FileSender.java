/*
 * Copies the files that a remote test executor needs over the IRemoteTestingExecutor calls and
 * reports progress on the ControlSolnerel object. sendFilesToServer first gathers classpath
 * entries, captured tests and the version's original folder into maps keyed by remote file name,
 * then streams each file. Classpath and captured files go through the plain open, receive and
 * close calls, while original-folder files go through the O-suffixed ones. resetFilesServer clears
 * the server's logs and compiled test suites first, and distributeLogFiles later sends local log
 * files into the server's original area.
 */
package solnerel.execution.domain.communications.localSystem;

import solnerel.configuration.Configuration;
import solnerel.controller.ControlSolnerel;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.IRemoteTestingExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

public class FileSender {
	IRemoteTestingExecutor rte = null;
	ControlSolnerel control;
	
	/**
	 * Each map goes from remote file name to local file, so a later file with the same name
	 * replaces an earlier one and only one of them is sent.
	 */
	Hashtable<String,File> filesClasspath = new Hashtable<String,File>();
	Hashtable<String,File> filesCaptureTests = new Hashtable<String,File>();
	Hashtable<String,File> filesOriginal = new Hashtable<String,File>();
	Hashtable<String,File> filesLog = new Hashtable<String,File>();

	public FileSender(IRemoteTestingExecutor r, ControlSolnerel c){
		this.rte = r;
		this.control = c;
	}
	
	/**
	 * Runs as two works, logs first and test classes second, so the progress count reaches two.
	 */
	public void resetFilesServer(){
		this.control.setMessage("Reseting Files");
		this.control.setNumberOfWorks(2);
		
		resetLogFiles(this.control.getConfiguration());
		control.workFinished(1);
		
		resetTests(control.getConfiguration());
		this.control.workFinished(1);
	}
	
	public void sendFilesToServer(){
		//Obtain the names of the files that are going to be sent
		
		String classpath = control.getConfiguration().getClassPath() + File.pathSeparator;
		
		// A separator is appended before the split, and split drops trailing empty strings, so
		// "a.jar:bin" yields exactly two entries.
		String[] paths = classpath.split(File.pathSeparator);
		
		this.collectFilesClasspath(paths);
		
		String pathF = control.getConfiguration().getCapturedTestFolder();
		this.collectFilesCaptured(pathF);
		
		// Files under this folder are keyed by their path relative to it, for example "sub/x.log",
		// and are sent to the server's original area.
		String path = control.getConfiguration().getVersionFolder() + "/original/";
		File f = new File(path);
		this.collectFilesOriginal(f,"");
		
		// The total covers all three maps, and each loop below marks one work done per file,
		// including files that the server already has.
		int nw = filesCaptureTests.size() + filesClasspath.size() + filesOriginal.size();
		control.setFileMessage("");
		control.setNumberOfWorks(nw);
		
		for (String fcn: filesClasspath.keySet()){
			control.setFileMessage(fcn);
			File fc = filesClasspath.get(fcn);
			sendFile(fc, fcn);
			control.workFinished(1);
		}
		
		for (String fcn: filesCaptureTests.keySet()){
			control.setFileMessage(fcn);
			File fc = filesCaptureTests.get(fcn);
			sendFile(fc, fcn);
			control.workFinished(1);
		}
		
		for (String fcn: filesOriginal.keySet()){
			control.setFileMessage(fcn);
			File fc = filesOriginal.get(fcn);
			sendFileO(fc, fcn);
			control.workFinished(1);
		}
	}
	
	public void distributeLogFiles(){
		String path = control.getConfiguration().getVersionFolder() + "/original/";
		
		// Only log files directly inside the original folder are picked up, because this
		// collection does not recurse.
		this.collectLogFiles(path);
		
		int nw = filesLog.size();
		control.setFileMessage("");
		control.setNumberOfWorks(nw);
		
		for (String fcn: filesLog.keySet()){
			control.setFileMessage(fcn);
			File fc = filesLog.get(fcn);
			sendFileO(fc, fcn);
			control.workFinished(1);
		}
		
	}
	
	/**
	 * A plain classpath entry such as a jar is keyed by its bare name. A directory's files keep
	 * their path below that directory, so bin/a/B.class becomes "a/B.class".
	 */
	private void collectFilesClasspath(String[] paths) {
		for (String p: paths){
			File f = new File(p);
			if ( f.isFile()){
				filesClasspath.put( f.getName(), f);
			} else if (f.isDirectory()){
				collectFilesClasspathFolder(f, "");
			}
		}
	}
	
	private void collectFilesClasspathFolder(File f, String pathFile){
		for (String s: f.list()){
			File f2 =new File(f.getAbsolutePath()+ "/"+s);
			if (f2.isFile()){
				String fileName = pathFile + f2.getName();
				filesClasspath.put(fileName,f2);
			}else if (f2.isDirectory()){
				collectFilesClasspathFolder(f2, pathFile + f2.getName() + "/");
			}
		}
	}
	
	private void collectFilesOriginal(File f, String pathFile){
		for (String s: f.list()){
			File f2 =new File(f.getAbsolutePath()+ "/"+s);
			if (f2.isFile()){
				String fileName = pathFile + f2.getName();
				this.filesOriginal.put(fileName, f2);
			}else if (f2.isDirectory()){
				collectFilesOriginal(f2, pathFile + f2.getName() + "/");
			}
		}
	}
	
	private void collectFilesCaptured(String pathF) {
		File f = new File(pathF);
		// A captured tests folder that is not there holds no captured test.
		for (File f2: f.isDirectory()?f.listFiles():new File[0]){
			// The "events" entry is left out, and every other entry is sent under the
			// "capturedTests/" prefix.
			if (!f2.getName().equals("events")){
				this.filesCaptureTests.put("capturedTests/" + f2.getName(), f2);
			}
		}
	}
	
	private void collectLogFiles(String path){
		File f = new File(path);
		for (String s: f.list()){
			File f2 =new File(f.getAbsolutePath()+ "/"+s);
			if (f2.getName().startsWith("badMethods") || f2.getName().startsWith("ligthLog")){
				filesLog.put(f2.getName(),f2);
			}
		}
	}
	
	/**
	 * Streams one local file to the server under the given name in chunks of at most 10485760
	 * bytes, each one followed by recieveData.
	 */
	private void sendFile(File f, String filename){
		try {
			// If the server already holds this name, nothing is sent, and the caller still counts
			// the file as done.
			if (this.rte.existsFile(filename)){
				return;
			}
			rte.openFile(filename);
			FileInputStream fis = null;
			boolean failed = false;
				try {
					fis = new FileInputStream(f);
					long longitud = f.length();
					
					//EXAMPLE: 
					//longitud = 25 ==> data = new byte[25] 
					//10 MiB = 10485760 bytes = 10 * 1024 * 1024
					//longitud = 25.565.000 ==> multicast ==>3 arrays ==> byte[]={10.485.760,10.485.760,4.593.480)
					
					int executions = 1;
					//execution in which the array must be of custom size instead of the standar 10 MiB
					int longLastExecution = 0; 
					byte[] data;
					
					if (longitud < 10485760){
						//array of size of longitud
						data = new byte[((int)longitud)];
						longLastExecution = (int) longitud;
					} else {
						//array of 10 MiB
						data = new byte[10485760];
						// With a length of exactly 10485760, executions is 2 and the last chunk
						// has 0 bytes.
						executions = ((int) (longitud / 10485760)) + 1;
						longLastExecution = (int) (longitud - (10485760 * (executions -1)));
					}
					
					for (int i = 0; i < executions; i++){
						// The last pass gets a fresh array sized to the remainder, so it does not
						// send bytes left over from the previous chunk.
						if (i+1 == executions){
							data = new byte[longLastExecution];
						}
						fis.read(data);
						rte.recieveData(data);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
				} finally {
					if (fis != null){
						try {
							fis.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
			// The remote file is closed even after a read error, and only then is the partial copy
			// deleted.
			rte.closeFile();
			if (failed){
				rte.deleteFile(filename);
			}
		} catch (RemoteException e1) {
			// A remote error ends the work on this file only, and the caller goes on to the next
			// one.
			e1.printStackTrace();
		}
	}
	
	private void resetTests(Configuration configuration) {
		TestSystem ts = configuration.getTs();
		for (TestSuite tsu: ts.getTestSuites()){
			// A suite named "a.b.CTest" becomes "a/b/CTest.class". Deleting it means sendFileO's
			// existence check no longer skips it, so a fresh copy is sent.
			String nameFile = tsu.getName().replace('.', '/') + ".class";
			try {
				rte.deleteFileO(nameFile);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does the same as sendFile, but against the server's original area through the O-suffixed
	 * calls.
	 */
	private void sendFileO(File f, String filename){
		try {
			if (this.rte.existsFileO(filename)){
				return;
			}
			rte.openFileO(filename);
			FileInputStream fis = null;
			boolean failed = false;
				try {
					fis = new FileInputStream(f);
					long longitud = f.length();
					
					//EXAMPLE: 
					//longitud = 25 ==> data = new byte[25] 
					//10 MiB = 10485760 bytes = 10 * 1024 * 1024
					//longitud = 25.565.000 ==> multicast ==>3 arrays ==> byte[]={10.485.760,10.485.760,4.593.480)
					
					int executions = 1;
					//execution in which the array must be of custom size instead of the standar 10 MiB
					int longLastExecution = 0; 
					byte[] data;
					
					if (longitud < 10485760){
						//array of size of longitud
						data = new byte[((int)longitud)];
						longLastExecution = (int) longitud;
					} else {
						//array of 10 MiB
						data = new byte[10485760];
						executions = ((int) (longitud / 10485760)) + 1;
						longLastExecution = (int) (longitud - (10485760 * (executions -1)));
					}
					
					for (int i = 0; i < executions; i++){
						if (i+1 == executions){
							data = new byte[longLastExecution];
						}
						fis.read(data);
						rte.recieveDataO(data);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
				} finally {
					if (fis != null){
						try {
							fis.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
			rte.closeFileO();
			if (failed){
				rte.deleteFileO(filename);
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	
	private void resetLogFiles(Configuration configuration) {
		try {
			// Only the server's log files are deleted: the local ones of the tests that are not run
			// again are still needed, and are sent back to the server with the original folder.
			rte.resetLogFiles();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
}
