/*
 * Reorders the jobs with PedroBOAlgorithm.sortJobs, interleaving them by mutation operator, then
 * lets VersionsDistributor slice them, so consecutive slices draw from the operators in turn.
 */
package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

public class VersionsDistributorBO {
	public static Vector<WorkLoad> createWorkLoads(String[] jobs, TestSystem ts, int nNodes, GeneratedMutantsResults gmr) {
		jobs = PedroBOAlgorithm.sortJobs(jobs, gmr);
		return VersionsDistributor.createWorkLoads(jobs, ts, nNodes);
	}

}
