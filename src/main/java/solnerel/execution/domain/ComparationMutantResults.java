/*
 * Tallies how many mutant versions, mutants and mutants per operator were killed, and writes a
 * report with totals, percentages and killing, cost and time matrices. Rows added by concurrent
 * test runs are collected in batches and handed to MatrixSaver threads that write through a shared
 * BufferMonitor. writeFileResults must come after the adds: it flushes the last batch, then reads
 * each version's killed, covered and executed files under the temp folder. Totals live in totales
 * as {killed, total} pairs keyed by "versions", "mutants" or an operator name.
 * actualizarTotalesMuerto and actualizarTotalesVivo update them, using the name and id vectors so
 * each version and mutant is counted once.
 */
package solnerel.execution.domain;

import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.domain.Mutant;
import solnerel.generation.domain.Version;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class ComparationMutantResults implements Serializable{
	private BufferMonitor bwMatrix;
	
	/**
	 * Current batch of 7-field rows (version, test class, test case, vivo or muerto, cost, time,
	 * activated); replaced by a new vector each time a batch is handed to a MatrixSaver.
	 */
	private Vector<String[]> matrix;
	/**
	 * Sequence number of the next batch, starting at 0 and rising by one per handed-off batch.
	 */
	private int idSaver = 0;
	private String folderTemp;
	/**
	 * Creation time in milliseconds; in non-global reports only result lines starting with this
	 * value are read.
	 */
	private long time;
	private File resultFile;
	public File getResultFile() {
		return resultFile;
	}
	
	/**
	 * Maps "versions", "mutants" and each operator name to {killed, total}.
	 */
	private Hashtable<String,int[]> totales;
	public Hashtable<String, int[]> getTotalesHT() {
		return totales;
	}
	/**
	 * Names of versions already counted in a total; versionesMuertas holds those also counted as
	 * killed, and mutantes and mutantesMuertos do the same for mutant ids.
	 */
	private Vector<String> versiones = new Vector<String>();
	private Vector<String> versionesMuertas = new Vector<String>();
	
	
	public Vector<String> getVersionesMuertas() {
		return versionesMuertas;
	}

	private Vector<String> mutantes = new Vector<String>();
	private Vector<String> mutantesMuertos = new Vector<String>();
	public Vector<String> getMutantesMuertos() {
		return mutantesMuertos;
	}
	private TestSystem ts = null;
	
	GeneratedMutantsResults gmr;
	
	public ComparationMutantResults(){}

	/**
	 * Builds totals alone from marker files: each version lacking an equivalent file counts as
	 * killed if folderTemp/name/killed exists, else as alive. matrix and bwMatrix stay null on
	 * this path.
	 */
	public ComparationMutantResults(GeneratedMutantsResults gmr, String folderTemp){
		this.gmr = gmr;
		this.folderTemp = folderTemp;
		totales = new Hashtable<String,int[]>();
		for (Version v:gmr.getVersiones().values()){
			String name = v.getName();
			File feq = new File (folderTemp+"/"+name+"/equivalent");
			if (!feq.exists()){
				File f = new File (folderTemp+"/"+name+"/killed");
				if (f.exists()){
					actualizarTotalesMuerto(name);
				} else {
					actualizarTotalesVivo(name);
				}
			}
		}
	}

	/**
	 * Prepares row collection for one run: the run is time-stamped and the stamp goes with the
	 * temp folder to the BufferMonitor that receives the batches. Totals start empty and are
	 * filled while writeFileResults reads the result files.
	 */
	public ComparationMutantResults(TestSystem ts, GeneratedMutantsResults gmr, String tempFolder){
		this.ts=ts;
		this.gmr = gmr;
		this.totales = new Hashtable<String, int[]>();
		matrix = new Vector<String[]>();
		folderTemp = tempFolder;
		Date d = new Date();
		time = d.getTime();
		bwMatrix = new BufferMonitor(tempFolder,time);
	}
	/** Anyade una tupla vivo a la matriz de muerto con: version, testclass , testcase y vivo*/
	public void addAliveMutant (String version,String testClass,String testCase,double cost, long t, boolean activated){
		// Drops the first character of version; an empty string makes substring throw.
		version=version.substring(1,version.length());
		String [] cadena = {version,testClass,testCase,"vivo",Double.toString(cost),Long.toString(t),Boolean.toString(activated)};
		// Adding the row and swapping out a full batch happen under one lock, so no row lands in a
		// vector already given to a saver thread.
		synchronized (this) {
			matrix.add(cadena);
			// A batch is handed off once it holds 1001 rows; the saver thread then owns that
			// vector, which is why a new one replaces it instead of clearing it.
			if (matrix.size()>1000){
				MatrixSaver ms = new MatrixSaver(bwMatrix,matrix,idSaver);
				ms.start();
				matrix = new Vector<String[]>();
				idSaver++;
			}
		}
		
	}
	/** Anyade una tupla muerto a la matriz de muerto con: version, testclass , testcase y muerto*/
	public void addDieMutant (String version,String testClass,String testCase,double cost, long t, boolean activated){
		// Same as addAliveMutant with the status field set to muerto.
		version=version.substring(1,version.length());
		String [] cadena = {version,testClass,testCase,"muerto",Double.toString(cost),Long.toString(t),Boolean.toString(activated)};
		synchronized (this) {
			matrix.add(cadena);
			if (matrix.size()>1000){
				MatrixSaver ms = new MatrixSaver(bwMatrix,matrix,idSaver);
				ms.start();
				matrix = new Vector<String[]>();
				idSaver++;
			}
		}
	}
	
	/**
	 * Returns a two-row table: row 0 holds labels, row 1 killed/total strings, with versions in
	 * column 0, mutants in column 1 and operators from column 2 in hash-table order. Example:
	 * versions {3,4} gives "3/4".
	 */
	public String[][] getTotales(){
		String [][] retorno = new String[2][Math.max(2,totales.size())];
		retorno[0][0]="versions";
		int [] vers = totales.get("versions");
		if (vers!=null){
			retorno[1][0]=vers[0]+"/"+vers[1];
		}
		retorno[0][1]="mutants";
		int [] muts = totales.get("mutants");
		if (muts!=null){
			retorno[1][1]=muts[0]+"/"+muts[1];
			
		}
		int i=2;
		for (String k:totales.keySet()){
			if (!k.equals("versions") && !k.equals("mutants")){
				retorno[0][i]=k;
				int [] tipo = totales.get(k);
				retorno[1][i]=tipo[0]+"/"+tipo[1];
				i++;
			}
		}
		return retorno;
	}
	
	/**
	 * Same layout as getTotales, but each cell is killed*100/total truncated to two decimals:
	 * {2,3} gives 66.666…, times 100 floored to 6666, so "66.66%". A zero total gives "NaN%".
	 */
	public String[][] getPorcentajes(){
		String [][] retorno = new String[2][Math.max(2,totales.size())];
		retorno[0][0]="versions";
		int [] vers = totales.get("versions");
		if (vers!=null){
			retorno[1][0]=(Math.floor(((vers[0]*100.0)/vers[1])*100.0)/100.0)+"%";
		}
		retorno[0][1]="mutants";
		int [] muts = totales.get("mutants");
		if (muts!=null){
			retorno[1][1]=(Math.floor(((muts[0]*100.0)/muts[1])*100.0)/100.0)+"%";
			
		}
		int i=2;
		for (String k:totales.keySet()){
			if (!k.equals("versions") && !k.equals("mutants")){
				retorno[0][i]=k;
				int [] tipo = totales.get(k);
				retorno[1][i]=(Math.floor(((tipo[0]*100.0)/tipo[1])*100.0)/100.0)+"%";
				i++;
			}
		}
		return retorno;
	}

	public TestSystem getTestSystem() {
		return ts;
	}
	
	/**
	 * Escribe fichero de resultados general Hay que hacer el addAliveMutant y AddDieMutant
	 * @param nameFile
	 */
	public void writeFileResults(String nameFile,boolean global){
		// Flushes the last batch, an empty one too when earlier batches went to savers, and waits
		// for its saver: BufferMonitor writes the batches in id order, so every earlier saver has
		// finished as well before the versions are read back from bwMatrix.
		if (matrix.size()>0 || idSaver>0){
			MatrixSaver ms = new MatrixSaver(bwMatrix,matrix,idSaver);
			ms.start();
			matrix = new Vector<String[]>();
			try {
				System.out.println("Me uno a un hilo de MAtrixSaver");
				ms.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try{
			// The three temp files hold one row per version for the killing, cost and time
			// matrices; they are copied into the report after the totals, which are only known
			// once every version has been read.
			File tempFile1 = new File(folderTemp+"/Matrixkilling");
			tempFile1.createNewFile();
			File tempFile2 = new File(folderTemp+"/Matrixcosts");
			tempFile2.createNewFile();
			File tempFile3 = new File(folderTemp+"/Matrixtimes");
			tempFile3.createNewFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile1));
			BufferedWriter bw2 = new BufferedWriter(new FileWriter(tempFile2));
			BufferedWriter bw3 = new BufferedWriter(new FileWriter(tempFile3));
			Vector<String> keysCabecera = new Vector<String>();
			// Column keys are "Version", then suite_testcase for each selected test case, or for
			// every test case when global. Result lines whose test key matches no column are left
			// out of the matrices.
			keysCabecera.add("Version");
			for (TestSuite tsu:ts.getTestSuites()){
				for (TestCase tc:tsu.getTestCases()){
					if (tc.isSelected()||global){
						keysCabecera.add(tsu.getName()+"_"+tc.getName());					
					}
				}
			}
			Hashtable<String,String> cadena = new Hashtable<String,String>();
			Hashtable<String,String> cadena2 = new Hashtable<String,String>();
			Hashtable<String,String> cadena3 = new Hashtable<String,String>();
			// cadena, cadena2 and cadena3 map a column key to its cell for the current version in
			// killing, cost and time form; they are reused for each version, hence the clears.
			for (String version:bwMatrix.getVersiones()){
				cadena.clear();
				cadena2.clear();
				cadena3.clear();
				cadena.put("Version", version+"\t");
				cadena2.put("Version", version+"\t");
				cadena3.put("Version", version+"\t");
				// Each result line is tab-separated: a time-stamp prefix in field 0, then the test
				// key, cost and time. Outside global mode only the leading lines stamped with this
				// run's time are read, and reading stops at the first other line.
				File kf = new File (folderTemp+"/"+version+"/killed");
				if (kf.exists()){
					BufferedReader killedBr = new BufferedReader (new FileReader(kf));
					String line = killedBr.readLine();
					boolean seguir=true;
					while (line!=null && seguir){
						if (!global&&!line.startsWith(Long.toString(time))) {seguir=false;}
						else {
							String [] lines = line.split("\t");
							String tests = lines[1];
							String cost = lines[2];
							String tim = lines[3];
							// A time of -1 marks the kill as X(T) instead of X.
							if (tim.equals("-1")){
								cadena.put(tests,"X(T)\t");	
							}else {
								cadena.put(tests,"X\t");
							}
							cadena2.put(tests,cost+"\t");
							cadena3.put(tests,tim+"\t");
							// Called once per killed line; repeat calls for the same version
							// change no counter.
							actualizarTotalesMuerto(version);
						}
						line = killedBr.readLine();
					}
					killedBr.close();
				}
				
				File cf = new File (folderTemp+"/"+version+"/covered");
				// Covered lines are read after killed ones and overwrite their cell with O, and
				// executed lines in turn overwrite it with a blank; each also counts the version
				// as alive, which never undoes a kill.
				if (cf.exists()){
					BufferedReader coverededBr = new BufferedReader(new FileReader(cf));
					String line = coverededBr.readLine();
					boolean seguir=true;
					while (line!=null && seguir){
						if (!global&&!line.startsWith(Long.toString(time))) {seguir=false;}
						else {
							String [] lines = line.split("\t");
							String tests = lines[1];
							String cost = lines[2];
							String tim = lines[3];
							cadena.put(tests,"O\t");
							cadena2.put(tests,cost+"\t");
							cadena3.put(tests,tim+"\t");
							actualizarTotalesVivo(version);
						}
						line = coverededBr.readLine();
					}
					coverededBr.close();
				}
				File ef = new File (folderTemp+"/"+version+"/executed");
				if (ef.exists()){
					BufferedReader executededBr = new BufferedReader(new FileReader(ef));
					String line = executededBr.readLine();
					boolean seguir=true;
					while (line!=null&& seguir){
						if (!global&&!line.startsWith(Long.toString(time))) {seguir=false;}
						else {
							String [] lines = line.split("\t");
							String tests = lines[1];
							String cost = lines[2];
							String tim = lines[3];
							cadena.put(tests," \t");
							cadena2.put(tests,cost+"\t");
							cadena3.put(tests,tim+"\t");
							actualizarTotalesVivo(version);
						}
						line = executededBr.readLine();
					}
					executededBr.close();
				}
				String cadenaToWrite = "";
				String cadenaToWrite2 = "";
				String cadenaToWrite3 = "";
				// A cell missing for a column becomes a blank followed by a tab, so every row has
				// one cell per header key.
				for (String k:keysCabecera){
					String aux = cadena.get(k);
					if (aux==null){aux=" \t";}
					cadenaToWrite+=aux;
					String aux2 = cadena2.get(k);
					if (aux2==null){aux2=" \t";}
					cadenaToWrite2+=aux2;
					String aux3 = cadena3.get(k);
					if (aux3==null){aux3=" \t";}
					cadenaToWrite3+=aux3;
				}
				bw.write(cadenaToWrite+"\n");
				bw2.write(cadenaToWrite2+"\n");
				bw3.write(cadenaToWrite3+"\n");
			}
			bw.close();
			bw2.close();
			bw3.close();
			
			File f = new File (nameFile);
			resultFile = f;
			if (!f.exists())
				f.createNewFile();
			bw = new BufferedWriter(new FileWriter(f));
			bw.write("Total mutants\n");
			// The totals are taken here, after all versions were read, so they include the counts
			// from this run's files.
			String [][] tos = getTotales();
			String cabeza = "";
			String cuerpo = "";
			for (int i=0;i<tos[0].length;i++){
				cabeza+=tos[0][i]+"\t";
				cuerpo+=tos[1][i]+"\t";
			}
			bw.write(cabeza+"\n");
			bw.write(cuerpo+"\n");
			bw.write("Percentages\n");
			tos = getPorcentajes();
			cabeza = "";
			cuerpo = "";
			for (int i=0;i<tos[0].length;i++){
				cabeza+=tos[0][i]+"\t";
				cuerpo+=tos[1][i]+"\t";
			}
			bw.write(cabeza+"\n");
			bw.write(cuerpo+"\n");
			String cabecera = "";
			for (String s:keysCabecera){
				cabecera+=s+"\t";
			}
			bw.write("Killing Matrix\n");
			bw.write(cabecera+"\n");
			BufferedReader br = new BufferedReader(new FileReader(tempFile1));
			String linea = br.readLine();
			while (linea!=null){
				bw.write(linea+"\n");
				linea = br.readLine();
			}
			br.close();
			bw.write("Costs Matrix\n");
			bw.write(cabecera+"\n");
			br = new BufferedReader(new FileReader(tempFile2));
			linea = br.readLine();
			while (linea!=null){
				bw.write(linea+"\n");
				linea = br.readLine();
			}
			br.close();
			bw.write("Times Matrix\n");
			bw.write(cabecera+"\n");
			br = new BufferedReader(new FileReader(tempFile3));
			linea = br.readLine();
			while (linea!=null){
				bw.write(linea+"\n");
				linea = br.readLine();
			}
			br.close();
			bw.close();
			
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Counts a version as killed. A name not in gmr is treated as a version named original with no
	 * mutants, so only the versions total moves. For versions, the first entry ever gives {1,1},
	 * an unseen name raises both counts, and a name counted alive only raises killed.
	 */
	private void actualizarTotalesMuerto(String name){
		Version v = (Version) gmr.getVersiones().get(name);
		Vector<Mutant> mutas = null;
		if (v==null){
			v=new Version("original");
			mutas = new Vector<Mutant>();
		} else {
			mutas = v.getMutantes();	
		}
		int [] vers = totales.get("versions");
		if (vers == null){
			vers = new int[2];
			vers[0]=1;
			vers[1]=1;
			totales.put("versions", vers);
			versiones.add(v.getName());
			versionesMuertas.add(v.getName());
		} else if (!versiones.contains(v.getName())){
			vers[0]++;
			vers[1]++;
			totales.put("versions", vers);
			versiones.add(v.getName());
			versionesMuertas.add(v.getName());
		} else if (!versionesMuertas.contains(v.getName())){
			vers[0]++;
			totales.put("versions", vers);
			versionesMuertas.add(v.getName());
		}
		// Groups the version's mutants by operator. This must run before the mutants block below,
		// which records the ids these checks read: an unseen id raises both counts, an id seen
		// alive raises killed only.
		Hashtable<String,Vector<Mutant>> tipos = new Hashtable<String,Vector<Mutant>>();
		for (Mutant m:mutas){
			Vector<Mutant> vm = tipos.get(m.getOperador());
			if (vm==null){
				vm = new Vector<Mutant>();
				vm.add(m);
				tipos.put(m.getOperador(), vm);
			} else {
				vm.add(m);
				tipos.put(m.getOperador(), vm);
			}
		}
		for (String k:tipos.keySet()){
			int [] tipo = totales.get(k);
			if (tipo==null){
				tipo = new int[2];
				tipo[0]=tipos.get(k).size();
				tipo[1]=tipos.get(k).size();
				totales.put(k,tipo);
			} else {
				for (Mutant m:tipos.get(k)){
					if (!mutantes.contains(m.getId())){
						tipo[0]++;
						tipo[1]++;
					} else {
						if (!mutantesMuertos.contains(m.getId())){
							tipo[0]++;
						}
					}
				}
				totales.put(k, tipo);
			}
		}
		// Example: a version with mutants m1 and m2 first seen alive leaves mutants at {0,2}; a
		// later kill call finds both ids in mutantes but not in mutantesMuertos and gives {2,2}.
		int[] muts = totales.get("mutants");
		if (muts==null){
			muts = new int[2];
			muts[0]=mutas.size();
			muts[1]=mutas.size();
			totales.put("mutants", muts);
			for (Mutant m:mutas){
				mutantes.add(m.getId());
				mutantesMuertos.add(m.getId());
			}
		} else {
			for (Mutant m:mutas){
				if (!mutantes.contains(m.getId())){
					muts[0]++;
					muts[1]++;
					mutantes.add(m.getId());
					mutantesMuertos.add(m.getId());
				} else {
					if (!mutantesMuertos.contains(m.getId())){
						muts[0]++;
						mutantesMuertos.add(m.getId());
					}
				}
			}
			totales.put("mutants", muts);
		}
	}
	/**
	 * Counts a version as alive. Only totals rise, and only for unseen names and ids, so a version
	 * or mutant already counted as killed keeps that count.
	 */
	private void actualizarTotalesVivo(String name){
		Version v = (Version) gmr.getVersiones().get(name);
		Vector<Mutant> mutas = null;
		if (v==null){
			v=new Version("original");
			mutas = new Vector<Mutant>();
		} else {
			mutas = v.getMutantes();	
		}
		int [] vers = totales.get("versions");
		if (vers == null){
			vers = new int[2];
			vers[0]=0;
			vers[1]=1;
			totales.put("versions", vers);
			versiones.add(v.getName());
		} else if (!versiones.contains(v.getName())){
			vers[1]++;
			totales.put("versions", vers);
			versiones.add(v.getName());
		}
		Hashtable<String,Vector<Mutant>> tipos = new Hashtable<String,Vector<Mutant>>();
		for (Mutant m:mutas){
			Vector<Mutant> vm = tipos.get(m.getOperador());
			if (vm==null){
				vm = new Vector<Mutant>();
				vm.add(m);
				tipos.put(m.getOperador(), vm);
			} else {
				vm.add(m);
				tipos.put(m.getOperador(), vm);
			}
		}
		// Operator totals rise only for ids not yet in mutantes, which the mutants block below
		// fills, so this loop must stay ahead of it.
		for (String k:tipos.keySet()){
			int [] tipo = totales.get(k);
			if (tipo==null){
				tipo = new int[2];
				tipo[0]=0;
				tipo[1]=tipos.get(k).size();
				totales.put(k,tipo);
			} else {
				for (Mutant m:tipos.get(k)){
					if (!mutantes.contains(m.getId())){
						tipo[1]++;
					}
				}
				totales.put(k, tipo);
			}
		}
		int[] muts = totales.get("mutants");
		if (muts==null){
			muts = new int[2];
			muts[0]=0;
			muts[1]=mutas.size();
			totales.put("mutants", muts);
			for (Mutant m:mutas){
				mutantes.add(m.getId());
			}
		} else {
			for (Mutant m:mutas){
				if (!mutantes.contains(m.getId())){
					muts[1]++;
					mutantes.add(m.getId());
				}
			}
			totales.put("mutants", muts);
		}
	}
	/**
	 * Builds a report over every run: versions come from gmr in order, minus those with an
	 * equivalent marker file. writeFileResults runs in global mode, so every line of each result
	 * file is read and every test case becomes a column.
	 */
	public void writeGlobalResults(String nameFile, TestSystem ts) {
		Vector<String> vers = gmr.getOrderedVersionsName();
		Vector<String> vers2 = new Vector<String>();
		for (String v:vers){
			File feq = new File (folderTemp+"/"+v+"/equivalent");
			if (!feq.exists()){
				vers2.add(v);
			}
		}
		// This BufferMonitor serves only as the version list read by writeFileResults. Emptying
		// matrix and resetting idSaver means no batch gets flushed through it.
		bwMatrix = new BufferMonitor("",0L);
		idSaver = 0;
		bwMatrix.setVersiones(vers2);
		matrix = new Vector<String[]>();
		this.ts=ts;
		writeFileResults(nameFile,true);
	}
}
