/*
 * Splits the jobs into consecutive slices: first one equal slice per node, then ever smaller
 * slices for whatever remains, all sharing the same TestSystem.
 */
package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

/**
 * Algoritmo que inicialmente da a cada servidor una petición con el mismo número de versiones
 * y después va dividiendo las versiones restantes en nuevas peticiones, cada vez más pequeñas
 *
 */
public class PedroAlgorihtm {
	
	public static Vector<WorkLoad> createWorkLoads(String[] jobs, TestSystem ts, int nNodes) {
		Vector<WorkLoad> retorno = new Vector<WorkLoad>();
		
		int nServers = nNodes;
		
		int peticiones = 0;
		int er = jobs.length;
		// The slice size is the job count divided by the node count twice, with a floor of 1. With
		// 100 jobs on 4 nodes, (100/4)/4 = 6, so the first 4 workloads take 24 jobs and 76 remain.
		int pecMin = (jobs.length/nServers)/nServers;
		if (pecMin==0) {
			pecMin=1;
		}
		
		System.out.println("Valor m\u00ednimo: "+pecMin);
		
		int indexOri = 0;
		for (int i=0; i<nServers; i++) {
			WorkLoad wl = new WorkLoad();
			wl.setVersions(jobs, indexOri, pecMin);
			wl.setTestSystem(ts);
			retorno.add(wl);
			indexOri += pecMin;
		}
		er -= (pecMin*nServers);
		peticiones = nServers;
		
		System.out.println("Las "+nServers+" primeras peticiones son de "+pecMin+". Quedan "+er);
		
		while (er>0) {
			
			// Each further slice is recomputed from what remains. With 76 left, (76/4)/4 = 4; once
			// fewer than 16 remain, slices shrink to 1 until er reaches 0.
			int nNuevaPecticion = (er/nServers)/nServers ;
			
			if (nNuevaPecticion < 1) {
				nNuevaPecticion = 1;
				if (nNuevaPecticion>er) {
					nNuevaPecticion = er;
				}
			}
			WorkLoad wl = new WorkLoad();
			wl.setVersions(jobs, indexOri, nNuevaPecticion);
			wl.setTestSystem(ts);
			retorno.add(wl);
			indexOri += nNuevaPecticion;
			er -= nNuevaPecticion;
			peticiones ++;
			System.out.println("peticion "+peticiones+" tiene "+nNuevaPecticion+". Quedan"+er);
		}
		
		return retorno;
	}
}
