/*
 * Reorders the jobs with PedroBOAlgorithm.sortJobs, which interleaves them by mutation operator,
 * then hands them to IrDandoTestCases, so every per-test workload lists the versions in that
 * order.
 */
package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

public class IrDandoTestCasesBO  {
	public static Vector<WorkLoad> createWorkLoads(String[] jobs, TestSystem ts, int nNodes, GeneratedMutantsResults gmr) {
		jobs = PedroBOAlgorithm.sortJobs(jobs, gmr);
		return IrDandoTestCases.createWorkLoads(jobs, ts, nNodes);
	}
}
