package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

/**
 * Se crea una petición por versión, utilizando para ello todos los casos de test de este test system
 *
 */
public class IrDandoVersiones {

	public static Vector<WorkLoad> createWorkLoads(String [] jobs, TestSystem ts, int nNodes) {
		
		System.out.println("Total Verisons: "+jobs.length);
		System.out.println("Valor m\u00ednimo: "+1);
		System.out.println("resto: "+0);
		
		Vector<WorkLoad> retorno = new Vector<WorkLoad>();
		
		// One workload per job, in the order of jobs. An empty jobs array gives an empty vector.
		// nNodes is not used.
		for (int i=0; i<jobs.length; i++) {
			WorkLoad wl = new WorkLoad();
			wl.addVersion(jobs[i]);
			wl.setTestSystem(ts);
			retorno.add(wl);
		}
		
		return retorno;
	}
}
