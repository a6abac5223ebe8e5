/*
 * Splits the selected tests into one workload per selected test case, each carrying every job, so
 * that one request runs all versions against a single test. The workloads are built in one pass
 * over the suites and their cases, then printed one by one.
 */
package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

public class IrDandoTestCases {

	/**
	 * Se crea una petición por cada caso de test seleccionado, con todas las versiones
	 * @param jobs
	 * @param ts
	 * @param nNodes
	 * @return
	 */
	public static Vector<WorkLoad> createWorkLoads(String [] jobs, TestSystem ts, int nNodes) {
		Vector<WorkLoad> retorno = new Vector<WorkLoad>();
		
		int nTests = ts.countTests();
		
		System.out.println("Total tests: "+nTests);
		System.out.println("Valor m\u00ednimo: "+1);
		System.out.println("resto: "+0);
		
		for (TestSuite tsu: ts.getTestSuites()) {
			if (tsu.isSelected()) {
				for (TestCase tc: tsu.getTestCases()){
					if (tc.isSelected()) {
						// Each workload gets its own TestSystem holding one selected suite with
						// one selected case, copying the suite's name and path and the case's
						// aleatory level. With 5 suites of 6 selected cases this yields 30
						// workloads.
						TestSystem tsyAux = new TestSystem(ts.getTestsPath());
						TestSuite tsuAux = new TestSuite(tsu.getName(), tsu.getPath());
						tsuAux.setSelected(true);
						tsyAux.addTestSuite(tsuAux);
						TestCase tcAux = new TestCase(tc.getName());
						tcAux.setSelected(true);
						tcAux.setAleatoryLevel(tc.getAleatoryLevel());
						tsuAux.addTestCase(tcAux);
						
						WorkLoad wl = new WorkLoad();
						wl.setVersions(jobs);
						wl.setTestSystem(tsyAux);
						retorno.add(wl);
					}
				}
			}
		}
		
		// Lists each workload's suites and cases on standard output.
		for (int i=0; i<retorno.size(); i++) {
			WorkLoad wl = retorno.get(i);
			System.out.println("El trabajo n\u00famero "+i+" tiene "+wl.getTs().countTests()+" tests");
			for (TestSuite tsuite: wl.getTs().getTestSuites()) {
				System.out.println("\t"+tsuite.getName());
				for (TestCase tcase: tsuite.getTestCases()) {
					System.out.println("\t\t"+tcase.getName());
				}
			}
		}
		
		return retorno;
	}
}
