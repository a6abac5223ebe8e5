/*
 * Splits the jobs into one consecutive slice per node, all sharing the same TestSystem, and
 * spreads the remainder one extra job at a time over the first nodes.
 */
package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

/**
 * Se divide el total de las versiones en fracciones para cada server
 *
 */
public class VersionsDistributor {

	public static Vector<WorkLoad> createWorkLoads(String[] jobs, TestSystem ts, int nNodes ) {
		Vector<WorkLoad> retorno = new Vector<WorkLoad>();
		
		int nServers = nNodes;
		
		int pecMin = jobs.length/nServers;
		if (pecMin==0) {
			pecMin=1;
		}
		
		int resto = jobs.length - (pecMin*nServers);
		
		System.out.println("Total versions: "+jobs.length);
		System.out.println("Valor m\u00ednimo: "+pecMin);
		System.out.println("resto: "+resto);
		
		int indexOri = 0;
		for (int i=0; i<nServers; i++) {
			// The first resto workloads each take one extra job. With 10 jobs on 4 nodes, pecMin
			// is 2 and resto is 2, giving slices of 3, 3, 2 and 2.
			int cantidad = pecMin; 
			if (resto>0) {
				cantidad++;
				resto--;
			}
			WorkLoad wl = new WorkLoad();
			wl.setVersions(jobs, indexOri, cantidad);
			wl.setTestSystem(ts);
			retorno.add(wl);
			indexOri += cantidad;
			System.out.println("La petici\u00f3n "+i+" tiene "+cantidad+" versions");
		}
		
		return retorno;
	}
}
