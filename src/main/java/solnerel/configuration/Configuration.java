/*
 * Holds the settings of a test run (folders, timeouts, comparison and mutation mode, network
 * endpoints, process count) and persists sixteen of them as one value per line in ./data.conf,
 * resolved against the working directory. setConfiguration applies values through the setters and
 * rewrites the file. loadConfiguration either writes the current values when the file is absent or
 * reads them back in the same fixed line order, so the writer and the reader must change together.
 * Folder setters turn backslashes into slashes and add a trailing slash, and the version and
 * captured-tests setters also create the directory. Other members, such as the bad-method table,
 * test system and run style, are never written to data.conf.
 */
package solnerel.configuration;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serializable, so an instance can be written whole, including fields never stored in data.conf;
 * ts and gmr must then refer to serializable objects or writing throws NotSerializableException.
 */
public class Configuration implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The constructor normalises this default, so it becomes "c:/dominio/".
	 */
	private String versionFolder = "c:/dominio";
	private String testFolder = "c:/dominio/original";
	private String capturedTestsFolder ="c:/capturedTests";
	private long waitTime=20000;
	private int depth=2;
	
	//Modos de comparación
	public final static int TOSTRINGMODE=0;
	/**
	 * Comparison-mode codes kept in comparationMode and written as the fifth line of data.conf;
	 * nothing here checks that a stored value is one of them.
	 */
	public final static int FIELDSMODE=1;
	public final static int TOSTRINGFIELDMODE=2;
	public final static int HASHCODEMODE=3;
	public final static int TOSTRINGHASHCODEMODE=4;
	public final static int REINTENTAR = 5; 
	private int comparationMode=TOSTRINGMODE;

	
	private boolean localExecution = true;
	
	/**
	 * Both endpoints default to the loopback address with adjacent ports; they are persisted as
	 * lines seven to ten.
	 */
	private String ipLocal="127.0.0.1";
	private String ipServer="127.0.0.1";
	private int portLocal=3650;
	private int portServer=3651;
	
	/**
	 * Mutation-kind codes kept in muationKind and written as the thirteenth line of data.conf; any
	 * int is accepted.
	 */
	public final static int FLEXSIBLEWEAK_MUTATION = 0;
	public final static int BBWEAK1_MUTATION = 1;
	public final static int BBWEAKN_MUTATION = 2;
	public final static int STRONG_MUTATION = 3;
	public final static int FUNCTIONAL_QUALIFICATION = 4;
	private int muationKind = FLEXSIBLEWEAK_MUTATION;
	
	private boolean costInstrumentation=false;
		
	private boolean stopExecutions=false;
	
	/**
	 * Written and read as the fifteenth line of data.conf; any int is accepted.
	 */
	private int nProcesos=1;

	/**
	 * The default folders go through the setters, which normalise them like any configured one.
	 */
	public Configuration() {
		setVersionFolder(versionFolder);
		setTestFolder(testFolder);
		setCapturedTestFolder(capturedTestsFolder);
	}

	public boolean isStopExecutions() {
		return stopExecutions;
	}

	public void setStopExecutions(boolean st) {
		this.stopExecutions = st;
	}

	public int getNProcesos() {
		return nProcesos;
	}

	public void setNProcesos(int n) {
		nProcesos = n;
	}

	public boolean getCostInstrumentation(){
		return this.costInstrumentation;
	}
	
	public void setCostInstrumentation(boolean ci){
		costInstrumentation=ci;
	}
	
	public int getMutationKind(){
		return this.muationKind;
	}
	
	public void setMutationKind(int nmk){
		this.muationKind=nmk;
	}

	/**
	 * Defaults to true and is persisted as the eleventh line of data.conf, apart from the
	 * BYTECODEMODIFICATIONINRUNTIME run style.
	 */
	private boolean byteCodeModificationInRuntime=true;
	
	
	
	public boolean isByteCodeModificationInRuntime() {
		return byteCodeModificationInRuntime;
	}

	public void setByteCodeModificationInRuntime(
			boolean byteCodeModificationInRuntime) {
		this.byteCodeModificationInRuntime = byteCodeModificationInRuntime;
	}

	public boolean isLocalExecution() {
		return localExecution;
	}

	public void setLocalExecution(boolean localExecution) {
		this.localExecution = localExecution;
	}

	public String getIpLocal() {
		return ipLocal;
	}

	public void setIpLocal(String ipLocal) {
		this.ipLocal = ipLocal;
	}

	public String getIpServer() {
		return ipServer;
	}

	public void setIpServer(String ipServer) {
		this.ipServer = ipServer;
	}

	public int getPortLocal() {
		return portLocal;
	}

	public void setPortLocal(int portLocal) {
		this.portLocal = portLocal;
	}

	public int getPortServer() {
		return portServer;
	}

	public void setPortServer(int portServer) {
		this.portServer = portServer;
	}

	public int getComparationMode() {
		return comparationMode;
	}

	public void setComparationMode(int compM) {
		this.comparationMode = compM;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	
	public String getVersionFolder() {
		return versionFolder;
	}
	/**
	 * Normalises before storing, so "d:\\work\\v" becomes "d:/work/v/". It then calls File.mkdir,
	 * which makes only the last path element, so the parent must already exist. A null argument
	 * throws NullPointerException.
	 */
	public void setVersionFolder(String versionFolder) {
		versionFolder = versionFolder.replace("\\", "/");
		if(!versionFolder.endsWith("/")){
			versionFolder+="/";
		}
		this.versionFolder = versionFolder;
		File f = new File(versionFolder);
		if (!f.exists())
			f.mkdir();
	}
	public String getTestFolder() {
		return testFolder;
	}
	/**
	 * Normalised the same way as the version folder, but no directory is created here.
	 */
	public void setTestFolder(String testFolder) {
		testFolder = testFolder.replace("\\", "/");
		if(!testFolder.endsWith("/")){
			testFolder+="/";
		}
		this.testFolder = testFolder;
	}
	/**
	 * Same normalisation and directory creation as setVersionFolder.
	 */
	public void setCapturedTestFolder(String ct){
		ct = ct.replace("\\", "/");
		if(!ct.endsWith("/")){
			ct+="/";
		}
		this.capturedTestsFolder = ct;
		File f = new File(ct);
		if(!f.exists())
			f.mkdir();
	}
	
	public String getCapturedTestFolder(){
		return this.capturedTestsFolder;
	}
	
	/**
	 * Each value goes through its setter first, so the file receives the normalised folders; the
	 * file is then truncated and rewritten in exactly the order loadConfiguration reads.
	 */
	public void setConfiguration(String vf, String tf, long waitT, int depth, int comparationMode,boolean localExecution, String ipLocal, int portLocal, String ipServer, int portServer, boolean bcmir, String  capturedTestsFolder, int mutationKind, boolean costInstrumentation, int nProcesos, boolean stopExe) throws IOException{
		this.setVersionFolder(vf);
		this.setTestFolder(tf);
		this.setWaitTime(waitT);
		this.setDepth(depth);
		this.setComparationMode(comparationMode);
		this.setLocalExecution(localExecution);
		this.setIpLocal(ipLocal);
		this.setPortLocal(portLocal);
		this.setIpServer(ipServer);
		this.setPortServer(portServer);
		this.setByteCodeModificationInRuntime(bcmir);
		this.setCapturedTestFolder(capturedTestsFolder);
		this.setMutationKind(mutationKind);
		this.setCostInstrumentation(costInstrumentation);
		this.setNProcesos(nProcesos);
		this.setStopExecutions(stopExe);
		File f2 = new File("./data.conf");
		// createNewFile just returns false when the file exists; the FileWriter then truncates it.
		f2.createNewFile();
		FileWriter fw = new FileWriter(f2);
		// One value per line in String.valueOf form, so booleans become "true" or "false" as
		// Boolean.parseBoolean expects on reading.
		fw.write(versionFolder+"\n");
		fw.write(testFolder+"\n");
		fw.write(waitTime+"\n");
		fw.write(this.depth+"\n");
		fw.write(this.comparationMode+"\n");
		fw.write(this.localExecution+"\n");
		fw.write(this.ipLocal+"\n");
		fw.write(this.portLocal+"\n");
		fw.write(this.ipServer+"\n");
		fw.write(this.portServer+"\n");
		fw.write(byteCodeModificationInRuntime+"\n");
		fw.write(this.capturedTestsFolder+"\n");
		fw.write(muationKind+"\n");
		fw.write(this.costInstrumentation+"\n");
		fw.write(this.nProcesos+"\n");
		fw.write(stopExecutions+"\n");
		fw.close();
	}
	
	
	
	/**
	 * Reads ./data.conf into this object, or creates it from the current fields when it is absent;
	 * either way it ends by making sure the version folder exists.
	 */
	public void loadConfiguration() throws IOException{
		File f2 = new File("./data.conf");
		// On first run the defaults, normalised by the constructor, are written.
		if(!f2.exists()){
			f2.createNewFile();
			FileWriter fw = new FileWriter(f2);
			fw.write(versionFolder+"\n");
			fw.write(testFolder+"\n");
			fw.write(waitTime+"\n");
			fw.write(depth+"\n");
			fw.write(comparationMode+"\n");
			fw.write(localExecution+"\n");
			fw.write(ipLocal+"\n");
			fw.write(portLocal+"\n");
			fw.write(ipServer+"\n");
			fw.write(portServer+"\n");
			fw.write(byteCodeModificationInRuntime+"\n");
			fw.write(capturedTestsFolder+"\n");
			fw.write(muationKind+"\n");
			fw.write(costInstrumentation+"\n");
			fw.write(nProcesos+"\n");
			fw.write(stopExecutions+"\n");
			fw.close();
		}else{
			FileReader fr = new FileReader(f2);
			BufferedReader br = new BufferedReader(fr);
			// A missing line comes back from readLine as null: folder setters then throw
			// NullPointerException, numeric parses throw NumberFormatException, boolean lines
			// become false and IP lines become null. Fields read before a throw keep their new
			// values, and the finally still closes the reader.
			try {
			this.setVersionFolder(br.readLine());
			this.setTestFolder(br.readLine());
			// waitTime, depth and comparationMode are assigned directly; their setters do no more
			// than assign either.
			this.waitTime = Long.parseLong(br.readLine());
			depth = Integer.parseInt(br.readLine());
			comparationMode = Integer.parseInt(br.readLine());
			this.setLocalExecution(Boolean.parseBoolean(br.readLine()));
			this.setIpLocal(br.readLine());
			this.setPortLocal(Integer.parseInt(br.readLine()));
			this.setIpServer(br.readLine());
			this.setPortServer(Integer.parseInt(br.readLine()));
			this.setByteCodeModificationInRuntime(Boolean.parseBoolean(br.readLine()));
			this.setCapturedTestFolder(br.readLine());
			this.setMutationKind(Integer.parseInt(br.readLine()));
			this.setCostInstrumentation(Boolean.parseBoolean(br.readLine()));
			this.setNProcesos(Integer.parseInt(br.readLine()));
			this.setStopExecutions(Boolean.parseBoolean(br.readLine()));
			} finally {
				fr.close();
			}
		}
		// Runs after both branches, so the version folder exists on return even when the write
		// branch, which calls no setter, was taken.
		File f = new File(versionFolder);
		if (!f.exists()){
			f.mkdir();
		}
	}

	/**
	 * Maps "testClass_testCase" keys to method names; the getter hands out this live table and the
	 * setter replaces it without copying.
	 */
	private Hashtable<String, Vector<String>> badMethods=new Hashtable<String,Vector<String>>();
	public Hashtable<String,Vector<String>> getBadMethodTable(){
		return this.badMethods;
	}
	public void setBadMethodTable(Hashtable<String,Vector<String>> tabla){
		badMethods = tabla;
	}
	public void clearBadMethods(){
		this.badMethods.clear();
	}
	/**
	 * Looks up testClassname + "_" + testCaseName, so "FooTest" and "testA" give "FooTest_testA".
	 * On a miss it returns a fresh empty Vector that is not stored, so adding to it leaves the
	 * table unchanged.
	 */
	public Vector<String> getBadMethods(String testClassname, String testCaseName){
		Vector<String> retorno = badMethods.get(testClassname+"_"+testCaseName);		
		if(retorno==null){
			retorno=new Vector<String>();
		}
		return retorno; 
	}
	
	/**
	 * Replaces any earlier list for the same pair; Hashtable rejects a null list with
	 * NullPointerException.
	 */
	public void setBadMethods(String testClassName, String testCaseName, Vector<String> badMethods){
		this.badMethods.put(testClassName+"_"+testCaseName, badMethods);
	}
	
	private String classPath;
	public String getClassPath(){
		return classPath;
	}
	public void setClassPath(String classPath){
		this.classPath = classPath;
	}
	
	private String[] versiones;
	public String[] getVersiones(){
		return versiones;
	}
	public void setVersiones(String[] versiones){
		this.versiones=versiones;
	}
	
	private TestSystem ts;
	public TestSystem getTs(){
		return ts;
	}
	public void setTs(TestSystem ts){
		this.ts= ts;
	}
	
	/**
	 * Run-style codes for runStyle, which starts at 0 (VERSIONORIENTED) and is never written to
	 * data.conf.
	 */
	public final static int VERSIONORIENTED=0;
	public final static int FULLTESTING=1;
	public final static int TESTCASEORIENTED=2;
	public final static int BADMETHODSDETECTOR=3;
	public final static int BYTECODEMODIFICATIONINRUNTIME=4;
	private int runStyle;
	
	public int getRunStyle() {
		return runStyle;
	}
	public void setRunStyle(int runStyle) {
		this.runStyle = runStyle;
	}
	
	/**
	 * Separate from capturedTestsFolder and kept only in memory.
	 */
	private boolean capturedTests = false;
	
	public boolean isCapturedTest(){
		return this.capturedTests;
	}
	
	public void setCapturedTest(boolean t){
		this.capturedTests=t;
	}
	
	private boolean manualExecution = false;
	public void setManualExecution(boolean b){
		manualExecution=b;
	}
	
	public boolean getManualExecution(){
		return manualExecution;
	}
	
	private boolean consoleActivated=true;
	public void setConsoleAvtivated(boolean ca){
		consoleActivated=ca;
	}
	
	public boolean getConsoleAvtivated(){
		return consoleActivated;
	}

	private GeneratedMutantsResults gmr;
	
	public GeneratedMutantsResults getGmr() {
		return gmr;
	}
	public void setGmr(GeneratedMutantsResults gmr) {
		this.gmr = gmr;
	}
	
	
	/**
	 * Held only in memory, not in data.conf.
	 */
	private boolean executeAllVerisons=false;

	public boolean isExecuteAllVerisons() {
		return executeAllVerisons;
	}
	public void setExecuteAllVerisons(boolean executeAllVerisons) {
		this.executeAllVerisons = executeAllVerisons;
	}
	
	/**
	 * Combines the same eighteen fields that equals compares, so equal objects hash alike.
	 * Booleans add 1231 or 1237 as Boolean.hashCode does, and waitTime folds its two halves as
	 * Long.hashCode does.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((badMethods == null) ? 0 : badMethods.hashCode());
		result = prime * result + (byteCodeModificationInRuntime ? 1231 : 1237);
		result = prime
				* result
				+ ((capturedTestsFolder == null) ? 0 : capturedTestsFolder
						.hashCode());
		result = prime * result
				+ ((classPath == null) ? 0 : classPath.hashCode());
		result = prime * result + comparationMode;
		result = prime * result + depth;
		result = prime * result + ((gmr == null) ? 0 : gmr.hashCode());
		result = prime * result + ((ipLocal == null) ? 0 : ipLocal.hashCode());
		result = prime * result
				+ ((ipServer == null) ? 0 : ipServer.hashCode());
		result = prime * result + (localExecution ? 1231 : 1237);
		result = prime * result + portLocal;
		result = prime * result + portServer;
		result = prime * result + runStyle;
		result = prime * result
				+ ((testFolder == null) ? 0 : testFolder.hashCode());
		result = prime * result + ((ts == null) ? 0 : ts.hashCode());
		result = prime * result
				+ ((versionFolder == null) ? 0 : versionFolder.hashCode());
		// Arrays.hashCode hashes by content and gives 0 for a null array, which matches the
		// Arrays.equals check in equals.
		result = prime * result + Arrays.hashCode(versiones);
		result = prime * result + (int) (waitTime ^ (waitTime >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a Configuration.
		if (getClass() != obj.getClass())
			return false;
		Configuration other = (Configuration) obj;
		if (badMethods == null) {
			if (other.badMethods != null)
				return false;
		} else if (!badMethods.equals(other.badMethods))
			return false;
		if (byteCodeModificationInRuntime != other.byteCodeModificationInRuntime)
			return false;
		if (capturedTestsFolder == null) {
			if (other.capturedTestsFolder != null)
				return false;
		} else if (!capturedTestsFolder.equals(other.capturedTestsFolder))
			return false;
		if (classPath == null) {
			if (other.classPath != null)
				return false;
		} else if (!classPath.equals(other.classPath))
			return false;
		if (comparationMode != other.comparationMode)
			return false;
		if (depth != other.depth)
			return false;
		if (gmr == null) {
			if (other.gmr != null)
				return false;
		} else if (!gmr.equals(other.gmr))
			return false;
		if (ipLocal == null) {
			if (other.ipLocal != null)
				return false;
		} else if (!ipLocal.equals(other.ipLocal))
			return false;
		if (ipServer == null) {
			if (other.ipServer != null)
				return false;
		} else if (!ipServer.equals(other.ipServer))
			return false;
		if (localExecution != other.localExecution)
			return false;
		if (portLocal != other.portLocal)
			return false;
		if (portServer != other.portServer)
			return false;
		if (runStyle != other.runStyle)
			return false;
		if (testFolder == null) {
			if (other.testFolder != null)
				return false;
		} else if (!testFolder.equals(other.testFolder))
			return false;
		if (ts == null) {
			if (other.ts != null)
				return false;
		} else if (!ts.equals(other.ts))
			return false;
		if (versionFolder == null) {
			if (other.versionFolder != null)
				return false;
		} else if (!versionFolder.equals(other.versionFolder))
			return false;
		if (!Arrays.equals(versiones, other.versiones))
			return false;
		if (waitTime != other.waitTime)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints a subset of fields one per line. The bad-method table, test system and version
		// array appear only when non-null, while null strings print as "null".
		String ret = "";
		ret+=classPath+"\n";
		ret+=ipLocal+"\n";
		ret+=ipServer+"\n";
		ret+=testFolder+"\n";
		ret+=versionFolder+"\n";
		if(badMethods!=null)
		ret+=badMethods.toString()+"\n";
		ret+=comparationMode+"\n";
		ret+=depth+"\n";
		ret+=localExecution+"\n";
		ret+=portLocal+"\n";
		ret+=portServer+"\n";
		ret+=runStyle+"\n";
		if(ts!=null)
		ret+=ts.toString()+"\n";
		if(versiones!=null){
			ret+=Arrays.toString(versiones)+"\n";
		}
		ret+=waitTime+"\n";
		ret+=capturedTestsFolder+"\n";
		return ret;
	}
	
}
