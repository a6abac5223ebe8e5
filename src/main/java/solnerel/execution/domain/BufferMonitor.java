/*
 * Writes result batches from concurrent test-execution threads into per-version files, and uses
 * wait and notifyAll on this monitor so that batches go through strictly in sequence-number order.
 * Each call splits its rows by outcome into killed, covered and executed tables, keyed first by
 * version and then by test, and records every version seen in versiones. For each table it writes
 * the new rows to a sibling Aux file and then appends the lines of the existing file whose test is
 * not in the new batch. It then deletes the old file and renames the Aux file in its place. After
 * writing it advances the sequence counter and wakes waiting writers.
 */
package solnerel.execution.domain;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Monitor para escritura de la informacion obtenida de los hilos de ejecucion
 * 
 */
public class BufferMonitor {
	/**
	 * Sequence number of the next batch allowed to write; it starts at 0 and rises by one per
	 * completed writeVertor call.
	 */
	private int id = 0;
	private String path;
	/**
	 * Timestamp copied as the first column of every line written.
	 */
	private long time;
	private Vector<String> versiones; // incluye pivote y variantes

	public BufferMonitor(String p, long t) {
		path = p;
		time = t;
		versiones = new Vector<String>();
	}

	public Vector<String> getVersiones() {
		return versiones;
	}

	public void setVersiones(Vector<String> v) {
		versiones = v;
	}

	// El id es un numero de secuencia que lleva el control
	// del orden de escritura de los mutantes.
	// v contiene todos los datos
	// id es el numero de secuencia
	// s[0] contiene la variante o pivote
	// s[1] contiene la clase de la prueba
	// s[2] contiene la prueba que se ejecuto
	// s[3] contiene si el mutante estuvo vivo o muerto
	// s[4] contiene el mutante o pivote
	// s[5] contiene si fue muerto por caja blanca
	// s[6] contiene si el mutante fue alcanzado
	public synchronized void writeVertor(Vector<String[]> v, int id) {
		// Callers must number batches 0, 1, 2 and so on without gaps, because a batch whose id
		// never comes up waits forever. The loop re-checks after each wake-up because notifyAll
		// wakes all waiters but only the matching id may pass.
		while (this.id != id) {
			try {
				System.out.println(new StringBuilder("A esperar en el BW MatrixSaver ").append(id).toString());
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Hashtable<String, Hashtable<String, String>> versionsExecuted = new Hashtable<String, Hashtable<String, String>>();
		Hashtable<String, Hashtable<String, String>> versionsCobered = new Hashtable<String, Hashtable<String, String>>();
		Hashtable<String, Hashtable<String, String>> versionsKilled = new Hashtable<String, Hashtable<String, String>>();

		System.out.println("Creadon datos - BufferMonitor");

		for (String[] s : v) {
			String version = s[0]; // variante o pivote
			// Boolean.valueOf yields true only for the text true in any letter case, so any other
			// value, or null, counts as not covered.
			boolean covered = Boolean.valueOf(s[6]);
			boolean vivo = s[3].equals("vivo");

			String test = new StringBuilder(String.valueOf(s[1])).append("_").append(s[2]).toString();
			String data = new StringBuilder(String.valueOf(time)).append("\t").append(s[1]).append("_").append(s[2])
					.append("\t").append(s[4]).append("\t").append(s[5]).append("\n").toString();
			// Each row lands in exactly one table: killed takes precedence over covered, and
			// covered over merely executed. A test repeated for the same version keeps only its
			// last row.
			if (!vivo) {
				Hashtable<String, String> testKill = versionsKilled.get(version);
				if (testKill == null) {
					testKill = new Hashtable<String, String>();
					versionsKilled.put(version, testKill);
				}
				testKill.put(test, data);
			} else if (covered) {
				Hashtable<String, String> testCov = versionsCobered.get(version);
				if (testCov == null) {
					testCov = new Hashtable<String, String>();
					versionsCobered.put(version, testCov);
				}
				testCov.put(test, data);
			} else {
				Hashtable<String, String> testEx = versionsExecuted.get(version);
				if (testEx == null) {
					testEx = new Hashtable<String, String>();
					versionsExecuted.put(version, testEx);
				}
				testEx.put(test, data);
			}
			// versiones persists across calls and gains each version once, in order of first
			// appearance.
			if (!versiones.contains(version)) {
				versiones.add(version);
			}
		}

		System.out.println("Guardando muertos - BufferMonitor");

		for (String k : versionsKilled.keySet()) {
			// The target is path/version/killed; if the version directory is missing, creating and
			// opening the Aux file fail, bw stays null and that version is skipped.
			String killFile = new StringBuilder(String.valueOf(path)).append("/").append(k).append("/killed").toString();
			Hashtable<String, String> tests = versionsKilled.get(k);
			File fAux = new File(new StringBuilder(killFile).append("Aux").toString());
			try {
				fAux.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(fAux));

				for (String data : tests.values()) {
					bw.write(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bw == null)
				continue;

			File f = new File(killFile);
			BufferedReader br = null;

			// Merge step: an old line is kept only when its second tab-separated field names a
			// test absent from this batch, so new results replace old ones per test; each existing
			// line must contain a tab.
			if (f.exists()) {
				try {
					br = new BufferedReader(new FileReader(f));
					String line = br.readLine();
					while (line != null) {
						String ts = line.split("\t")[1];
						if (!tests.containsKey(ts)) {
							bw.write(new StringBuilder(line).append("\n").toString());
						}
						line = br.readLine();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				if (br != null)
					br.close();
				bw.close();
				// The old file is removed first so that the Aux file can take its name.
				f.delete();
				fAux.renameTo(f);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		System.out.println("Guardando cubiertos - BufferMonitor");

		// Same write, merge and replace sequence as for the killed files, targeting
		// path/version/covered.
		for (String k : versionsCobered.keySet()) {
			String killFile = new StringBuilder(String.valueOf(path)).append("/").append(k).append("/covered").toString();
			Hashtable<String, String> tests = versionsCobered.get(k);
			File fAux = new File(new StringBuilder(killFile).append("Aux").toString());
			try {
				fAux.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(fAux));

				for (String data : tests.values()) {
					bw.write(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bw == null)
				continue;

			File f = new File(killFile);
			BufferedReader br = null;

			if (f.exists()) {
				try {
					br = new BufferedReader(new FileReader(f));
					String line = br.readLine();
					while (line != null) {
						String ts = line.split("\t")[1];
						if (!tests.containsKey(ts)) {
							bw.write(new StringBuilder(line).append("\n").toString());
						}
						line = br.readLine();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				if (br != null)
					br.close();
				bw.close();
				f.delete();
				fAux.renameTo(f);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		System.out.println("Guardando ejecutados - BufferMonitor");

		// Same sequence again, targeting path/version/executed.
		for (String k : versionsExecuted.keySet()) {
			String killFile = new StringBuilder(String.valueOf(path)).append("/").append(k).append("/executed").toString();
			Hashtable<String, String> tests = versionsExecuted.get(k);
			File fAux = new File(new StringBuilder(killFile).append("Aux").toString());
			try {
				fAux.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(fAux));

				for (String data : tests.values()) {
					bw.write(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bw == null)
				continue;

			File f = new File(killFile);
			BufferedReader br = null;

			if (f.exists()) {
				try {
					br = new BufferedReader(new FileReader(f));
					String line = br.readLine();
					while (line != null) {
						String ts = line.split("\t")[1];
						if (!tests.containsKey(ts)) {
							bw.write(new StringBuilder(line).append("\n").toString());
						}
						line = br.readLine();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				if (br != null)
					br.close();
				bw.close();
				f.delete();
				fAux.renameTo(f);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Advancing the counter before notifyAll lets the waiter holding the next id continue.
		this.id++;
		notifyAll();
	}

}
