/*
 * Runs the selected test cases of the original version twice over parallel processes, then writes
 * for each test the names of the methods whose log lines differ between the two runs.
 * createExecutionsTable splits the tests into one table per process. testsFinish removes each
 * finished test from its table; in the first pass it copies the test's logs to _Execution1 files,
 * and in the second it queues the file pairs to compare. proccessFinished restarts a process while
 * its table holds work; once every process is done, it either rebuilds the tables for the second
 * pass or analyses the logs, ships them when not local and ends the session.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class SesionBadMethodsDetector extends SesionTestingExecutor{

	/**
	 * Current pass: 1 while the original logs are first produced, 2 while they are produced again
	 * and queued for comparison, 3 once cancelar has run.
	 */
	private int ejecucion;
	/**
	 * Entries at the same index in firstExecution, secondExecution and resultados belong to one
	 * test: its _Execution1 copy, its second-run log and its badMethods_ output file.
	 */
	private Vector<File> firstExecution; 
	private Vector<File> secondExecution;
	/**
	 * Io and socket capture pairs, filled only when the mutation kind is 3; analizeLogs reads them
	 * under the same condition, so their indexes line up with the main vectors.
	 */
	private Vector<File> firstExecutionIO; 
	private Vector<File> secondExecutionIO;
	private Vector<File> firstExecutionS; 
	private Vector<File> secondExecutionS;
	private Vector<File> resultados;
	
	public SesionBadMethodsDetector(ILocalTestingExecutor l, String ip, String puerto, int id, RemoteTestingExecutor r, Configuration c, int idS, boolean pE) throws RemoteException, MalformedURLException {
		// With parallel execution the tables are built before the vectors below exist, which works
		// because createExecutionsTable reads none of them; lte is told the doubled run count.
		super(l, ip, puerto, id, r, c, idS, pE);
		if(parallelExecution){
			createExecutionsTable();
			lte.setNumberOfWorkServer(calcularNumeroDeEjecuciones(),idServer);
		}
		
		ejecucion = 1;
		firstExecution = new Vector<File>(); 
		secondExecution = new Vector<File>();
		firstExecutionIO = new Vector<File>(); 
		secondExecutionIO = new Vector<File>();
		firstExecutionS = new Vector<File>(); 
		secondExecutionS = new Vector<File>();
		resultados = new Vector<File>();
	}
	
	@Override
	protected int calcularNumeroDeEjecuciones(){
		// Each selected test runs once per pass, so the count is twice the inherited one.
		return super.calcularNumeroDeEjecuciones()*2;
	}
	
	@Override
	protected void createExecutionsTable(){
		// npValues is sized from nProcesos before the clamp and holds each process's test quota.
		double nPs = nProcesos;
		int[] npValues = new int[(int) nPs];
		double nT = configuration.getTs().countTests();
		if(nPs<1)
			nPs=1;
		double tporP = nT/nPs;
		// Fewer tests than processes: nProcesos shrinks to the test count, e.g. 2 tests and 4
		// processes give quotas of 1 and only 2 tables.
		if(tporP<1){
			nProcesos = (int) nT;
			for(int i=0; i<npValues.length; i++){
				npValues[i]=1;
			}
		}else{
			// Even split with the remainder going to the first processes: 10 tests over 4 gives
			// floor 2, resto 2, quotas 3,3,2,2.
			double ftporP = Math.floor(tporP);
			for(int i=0; i<npValues.length; i++){
				npValues[i]=(int) ftporP;
			}
			double resto = nT - (nPs*ftporP);
			for(int i=0; i<resto; i++){
				npValues[i]=npValues[i]+1;
			}
		}
		// One fresh table per process, mapping version to suite name to test names.
		executionsTable.clear();
		for(int i=0; i<nProcesos; i++){
			executionsTable.add(new Hashtable<String, Hashtable<String,Vector<String>>>());
		}
		int i=0;
		int auxNV = npValues[i];
		Hashtable<String, Hashtable<String,Vector<String>>> auxET = executionsTable.get(i);
		// Every test is filed under the original version only.
		String v = "/original";
		for(int j=0; j<configuration.getTs().getTestSuites().size(); j++){
			TestSuite ts = configuration.getTs().getTestSuites().get(j);
			if(ts.isSelected()){
				for(TestCase tc: ts.getTestCases()){
					if(tc.isSelected()){
						Hashtable<String,Vector<String>> auxV = auxET.get(v);
						if(auxV == null){
							auxV = new Hashtable<String,Vector<String>>();
							auxET.put(v, auxV);
						}
						Vector<String> auxTs = auxV.get(ts.getName());
						if(auxTs==null){
							auxTs = new Vector<String>();
							auxV.put(ts.getName(),auxTs);
						}
						// A test name already listed in the suite is not added twice, but it still
						// uses up quota.
						if(!auxTs.contains(tc.getName()))
							auxTs.add(tc.getName()); 
						auxNV--;
					
						// When a quota reaches zero, filling moves to the next table. After the
						// last table auxNV keeps falling below zero, so any surplus tests stay in
						// that table.
						if(auxNV==0){
							i++;
							if(i>=npValues.length)
								continue;
							else{
								if(i<executionsTable.size()){
									auxNV = npValues[i];
									auxET = executionsTable.get(i);
								}else
									continue;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public synchronized void testsFinish(int idProcess, String version, String ts, String tc, boolean vivo, double cost, boolean activated, long time)throws RemoteException{
		System.out.println("TestFinish: "+version+" "+ts+" "+tc);
		boolean done=false;
		// Up to five attempts, each failure swallowed; the test is then handled locally whether or
		// not lte was reached.
		for(int i =0;(i<5) && (!done);i++){
			try{
				lte.addFinisedOriginalTest(ts, tc, cost, time, idServer);
				done=true;
			}catch(Throwable e){}
		}
		// Removes the test and prunes any emptied suite and version, so proccessFinished sees an
		// empty table exactly when the process has nothing left.
		Hashtable<String, Hashtable<String,Vector<String>>> auxTE = executionsTable.get(idProcess);
		Hashtable<String,Vector<String>> auxV = auxTE.get(version);
		if(auxV != null){
			Vector<String> auxTS=auxV.get(ts);
			if(auxTS!= null){
				auxTS.remove(tc);
				if(auxTS.size() == 0){
					auxV.remove(ts);
				
					if(auxV.size() == 0){
						auxTE.remove(version);
						
					}
				}
			}
		}
		// First pass: the log just written would be overwritten by the second run, so it is copied
		// line by line to an _Execution1 file, deleting any earlier copy.
		if(ejecucion==1){
			File ori =  new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+".txt");
			File o = new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_Execution1.txt");
			try {
				BufferedReader oriR = new BufferedReader(new FileReader(ori));
				if(o.exists())
					o.delete();
				BufferedWriter oW = new BufferedWriter(new FileWriter(o));
				String r = oriR.readLine();
				while(r != null){
					oW.write(r+"\n");
					r = oriR.readLine();
				}
				oriR.close();
				oW.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Mutation kind 3 also produces socket and io capture logs, copied the same way.
			if(configuration.getMutationKind()==3){
				File sori =  new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_sockedCaptured.txt");
				File so = new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_sockedCaptured_Execution1.txt");
				try {
					BufferedReader oriR = new BufferedReader(new FileReader(sori));
					if(so.exists())
						so.delete();
					BufferedWriter oW = new BufferedWriter(new FileWriter(so));
					String r = oriR.readLine();
					while(r != null){
						oW.write(r+"\n");
						r = oriR.readLine();
					}
					oriR.close();
					oW.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				File ioori =  new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_ioCaptured.txt");
				File ioo = new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_ioCaptured_Execution1.txt");
				try {
					BufferedReader oriR = new BufferedReader(new FileReader(ioori));
					if(ioo.exists())
						ioo.delete();
					BufferedWriter oW = new BufferedWriter(new FileWriter(ioo));
					String r = oriR.readLine();
					while(r != null){
						oW.write(r+"\n");
						r = oriR.readLine();
					}
					oriR.close();
					oW.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if(ejecucion==2){
			// Second pass: nothing is copied; the first-run copy, the fresh log and the result
			// path are only queued for analizeLogs after all processes end.
			File ori =  new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+".txt");
			File o = new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_Execution1.txt");
			File res = new File(configuration.getVersionFolder()+"/original/badMethods_"+ts+"_"+tc);
			firstExecution.add(o); 
			secondExecution.add(ori);
			resultados.add(res);
			if(configuration.getMutationKind()==3){
				File sori =  new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_sockedCaptured.txt");
				File so = new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_sockedCaptured_Execution1.txt");
				firstExecutionS.add(so);
				secondExecutionS.add(sori);
				File ioori =  new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_ioCaptured.txt");
				File ioo = new File(configuration.getVersionFolder()+"/original/ligthLog_"+ts+"_"+tc+"_ioCaptured_Execution1.txt");
				firstExecutionIO.add(ioo);
				secondExecutionIO.add(ioori);
			}

		}
		// Wakes any thread waiting on this session's monitor.
		notifyAll();
	}
	
	/**
	 * Synchronized, as in SesionTestingExecutor: processes that end at once would otherwise both
	 * find none left and start the next pass, or finish, twice.
	 */
	@Override
	public synchronized void proccessFinished(int idProcess){
		Hashtable<String, Hashtable<String,Vector<String>>> auxTE = executionsTable.get(idProcess);
		System.out.println("Process Finished: "+idProcess);
		// Work remains in this process's table, so a new process is started for it and replaces
		// the old entry in p.
		if(auxTE.size()>0){
			
			p.remove(idProcess);
			p.put(idProcess, executeVersion(idProcess));
		}else{		
			p.remove(idProcess);
			if(p.size()==0){
				
				// Last process of the first pass: switch to pass 2, rebuild the tables from the
				// configuration and run the tests again.
				if(ejecucion==1){
				
					ejecucion=2;
					createExecutionsTable();
					firstExecution();
				}else if(ejecucion==2){
				
					// Last process of the second pass: compare the logs, send them when the run is
					// remote, then unbind, report the session finished and notify lte, each
					// notification retried up to five times.
					analizeLogs();		
					if(!configuration.isLocalExecution())
						sendLogFiles();
					boolean done = false;
					
					for(int i=0;(!done) && (i<5);i++){
						try{
							Naming.unbind("rmi://"+ip+":"+puerto+"/SesionTestingExecutor"+id);
							done=true;
						}catch(Throwable e){}
					}
					rte.sesionFinish(id);
					done = false;
					for(int i=0;(!done) && (i<5);i++){
						try{
							lte.testsFinishOriginal(id, rte);
							done=true;
						}catch(Throwable e){}
					}
				}else{
					// Reached after cancelar set ejecucion to 3: the session closes without
					// analysing or sending logs.
					boolean done = false;
					for(int i=0;(!done) && (i<5);i++){
						try{
							Naming.unbind("rmi://"+ip+":"+puerto+"/SesionTestingExecutor"+id);
							done=true;
						}catch(Throwable e){}
					}
					rte.sesionFinish(id);
					done = false;
					for(int i=0;(!done) && (i<5);i++){
						try{
							lte.testsFinishOriginal(id, rte);
							done=true;
						}catch(Throwable e){}
					}
				}
			}
		}
	}

	// Writes the method of every line that differs between both executions of each test
	private void analizeLogs(){
		// For each queued test, lines are compared pairwise until either file ends, so extra lines
		// in the longer file are never compared. For a differing pair the text before the first
		// ':' of the first-run line is written, e.g. a:1 against a:2 writes a. Each line is
		// expected to contain ':'.
		for(int i=0; i<firstExecution.size();i++){
			File ex1 = firstExecution.get(i);
			File ex2 = secondExecution.get(i);
			File resFile = resultados.get(i);
			BufferedWriter bwres = null;
			BufferedReader brex1 = null, brex2 = null, brex1IO = null, brex2IO = null, brex1s = null, brex2s = null;
			try{
				bwres = new BufferedWriter(new FileWriter(resFile));
				brex1 = new BufferedReader(new FileReader(ex1));
				brex2 = new BufferedReader(new FileReader(ex2));
				String stex1 = brex1.readLine();
				String stex2 = brex2.readLine();
				while(stex1!=null && stex2!=null){
					if(!stex1.equals(stex2)){
						int index = stex1.indexOf(":");
						String metodo = stex1.substring(0, index);
						bwres.write(metodo+"\n");
					}
					stex1 = brex1.readLine();
					stex2 = brex2.readLine();
				}
				brex1.close();
				brex2.close();
				if(configuration.getMutationKind()==3){
					File ex1IO = firstExecutionIO.get(i);
					File ex2IO = secondExecutionIO.get(i);
					File ex1S = firstExecutionS.get(i);
					File ex2S = secondExecutionS.get(i);
					brex1IO = new BufferedReader(new FileReader(ex1IO));
					brex2IO = new BufferedReader(new FileReader(ex2IO));
					String stex1IO = brex1IO.readLine();
					String stex2IO = brex2IO.readLine();
					while(stex1IO!=null && stex2IO!=null){
						if(!stex1IO.equals(stex2IO)){
							int index = stex1IO.indexOf(":");
							String metodo = stex1IO.substring(0, index);
							bwres.write(metodo+"\n");
						}
						stex1IO = brex1IO.readLine();
						stex2IO = brex2IO.readLine();
					}
					brex1IO.close();
					brex2IO.close();
					brex1s = new BufferedReader(new FileReader(ex1S));
					brex2s = new BufferedReader(new FileReader(ex2S));
					String stex1s = brex1s.readLine();
					String stex2s = brex2s.readLine();
					while(stex1s!=null && stex2s!=null){
						if(!stex1s.equals(stex2s)){
							int index = stex1s.indexOf(":");
							String metodo = stex1s.substring(0, index);
							bwres.write(metodo+"\n");
						}
						stex1s = brex1s.readLine();
						stex2s = brex2s.readLine();
					}
					brex1s.close();
					brex2s.close();
				}
				bwres.close();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// Streams already closed above are closed again here, which BufferedReader and
				// BufferedWriter allow.
				cerrar(bwres);
				cerrar(brex1);
				cerrar(brex2);
				cerrar(brex1IO);
				cerrar(brex2IO);
				cerrar(brex1s);
				cerrar(brex2s);
			}
		}
	}
	
	/**
	 * Closes quietly: null is ignored and an IOException on close is dropped.
	 */
	private void cerrar(Closeable c){
		if(c != null){
			try{
				c.close();
			}catch(IOException e){}
		}
	}
	
	@Override
	public synchronized void cancelar() throws RemoteException,	MalformedURLException, NotBoundException {
		// Emptying every table means proccessFinished finds no work and starts nothing more.
		for(Hashtable<String, Hashtable<String,Vector<String>>> auxET: executionsTable){
			auxET.clear();
		}
		// Pass 3 sends proccessFinished down the finish-only branch.
		ejecucion=3;
		for(Process ps: p.values()){
			ps.destroy();
		}
	}
	
	/**
	 * Sends every badMethods_ and ligthLog_ file in the original version folder to lte, opened
	 * with newLogFile, sent as chunks and closed with closeLogFile.
	 */
	public void sendLogFiles(){
		File fo = new File(configuration.getVersionFolder()+"/original/");
		for(String s:fo.list()){
			File f = new File(fo.getAbsolutePath()+"/"+s);
			String fname=f.getName();
			if(fname.startsWith("badMethods_") || fname.startsWith("ligthLog_")){
				try {
					lte.newLogFile(fname);
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(f);
						long longitud = f.length();
						byte[] data = null;
						int executions = 0;
						int longLastExecution = 0;
						// Chunks are 10485760 bytes (10 MiB). A 25 MiB file gives executions 3,
						// with a last chunk of 5 MiB. A file of exactly 20 MiB also gives 3, the
						// last chunk being empty.
						if(longitud < 10485760){
							data = new byte[(int) longitud];
							executions = 1;
							longLastExecution = (int)longitud;
						}else{
							data = new byte[10485760];
							executions =(int) (longitud/10485760) + 1;
							longLastExecution=(int) (longitud - (10485760 * (executions -1)));
						}
						for(int i=0; i<executions;i++){
							if(i+1 == executions){
								data = new byte[longLastExecution];
							}
							fis.read(data);
							lte.recieveData(fname, data);
						}
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						cerrar(fis);
					}
					lte.closeLogFile(fname);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	@Override
	public void setTimes(long workingTime, long petitionTime, long NExecutions) throws RemoteException {
	}
	
	@Override
	public boolean loadMoreWork() throws RemoteException {
		// This session never accepts extra work.
		return false;
	}
}
