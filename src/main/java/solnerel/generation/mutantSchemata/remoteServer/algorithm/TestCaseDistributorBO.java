/*
 * Reorders the jobs with PedroBOAlgorithm.sortJobs, interleaving them by mutation operator, then
 * lets TestCaseDistributor split the tests, so every workload lists the versions in that order.
 */
package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

public class TestCaseDistributorBO {
	public static Vector<WorkLoad> createWorkLoads(String[] jobs, TestSystem ts, int nNodes, GeneratedMutantsResults gmr) {
		jobs = PedroBOAlgorithm.sortJobs(jobs, gmr);
		return TestCaseDistributor.createWorkLoads(jobs, ts, nNodes);
	}
}
