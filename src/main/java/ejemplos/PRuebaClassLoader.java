/*
 * Launches a child JVM twice to run sudokusolver.gui.JFSudoku from a fixed CLASSPATH. The first
 * run sets sun.boot.class.path to the working directory and the second omits it. Both echo the
 * child's merged output while it runs.
 */
package ejemplos;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class PRuebaClassLoader {
	public static void main(String[] args){
		executeVersion();
	}
	protected static void executeVersion(){
		Vector<String> comandos = new Vector<String>(); 
		// The system loader is only read as a URLClassLoader where it is one.
		ClassLoader scl = ClassLoader.getSystemClassLoader();
		if (scl instanceof URLClassLoader) {
			((URLClassLoader) scl).getURLs();
		}
		String javaProgram = "java";
		Properties ps = System.getProperties();
		// Falls back to ';' when path.separator is missing.
		String separator = (String)ps.get("path.separator");
		if (separator == null){
			separator = ";";
		}
		String[] bootPaths = null;
		for(Object o : ps.keySet()){
		}
		comandos.add(0,javaProgram);
		comandos.add("-Dsun.boot.class.path=.");
		comandos.add("sudokusolver.gui.JFSudoku");
		ProcessBuilder pb = new ProcessBuilder(comandos);
		File f = new File("./");
		pb.directory(f);
		Map<String, String>env = pb.environment();
		String classpath = "E:/usuario/eclipse/workspace/SudokusSolver/bin";
		// Turns URL-escaped spaces into real ones; the java launcher reads CLASSPATH because no
		// -cp is given.
		classpath = classpath.replace("%20", " ");
		env.put("CLASSPATH", classpath);
		Process p = null;
		try {
			// Merging stderr into stdout lets one reader drain both streams.
			pb.redirectErrorStream(true);
			p = pb.start();
			
			BufferedReader brs = new BufferedReader(new InputStreamReader(p.getInputStream()));
			
			// Echo the child's output until it exits
			boolean continuar=true; 
			// exitValue throws IllegalThreadStateException while the child runs, so each pass
			// reads one line. Output still unread when the exit is seen is not echoed, and at end
			// of stream readLine's null prints as "null".
			while (continuar){
				try {
					p.exitValue();
					continuar = false;
				} catch (IllegalThreadStateException e1) {
					try {
						System.out.println(brs
								.readLine());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// ProcessBuilder keeps this list without copying, so refilling it changes the second run's
		// command; the environment map is the same one as before.
		comandos.clear();
		comandos.add(0,javaProgram);
		comandos.add("sudokusolver.gui.JFSudoku");
		f = new File("./");
		pb.directory(f);
		env = pb.environment();
		classpath = "E:/usuario/eclipse/workspace/SudokusSolver/bin";
		classpath = classpath.replace("%20", " ");
		env.put("CLASSPATH", classpath);
		try {
			pb.redirectErrorStream(true);
			p = pb.start();
			
			BufferedReader brs = new BufferedReader(new InputStreamReader(p.getInputStream()));
			
			boolean continuar=true; 
			while (continuar){
				try {
					p.exitValue();
					continuar = false;
				} catch (IllegalThreadStateException e1) {
					try {
						System.out.println(brs
								.readLine());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}


}
