package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

/**
 * Se crea una petición por versión, utilizando para ello todos los casos de test de este test system
 *
 */
public class IrDandoVersionesBO {
	public static Vector<WorkLoad> createWorkLoads(String[] jobs, TestSystem ts, int nNodes, GeneratedMutantsResults gmr) {
		// Jobs are interleaved by mutant operator first, so consecutive workloads tend to carry
		// versions of different operators.
		jobs = PedroBOAlgorithm.sortJobs(jobs, gmr);
		return IrDandoVersiones.createWorkLoads(jobs, ts, nNodes);
	}
}
