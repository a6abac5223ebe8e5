/*
 * Deals the selected test cases, in suite order, into consecutive groups, with one workload per
 * group and every job in each workload. Group sizes differ by at most one test, so the tests
 * spread evenly over the nodes.
 */
package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Vector;

/**
 * Se divide el total de los casos de test en fracciones para cada server
 *
 */
public class TestCaseDistributor {

	public static Vector<WorkLoad> createWorkLoads(String [] jobs, TestSystem ts, int nNodes) {
		
		Vector<WorkLoad> retorno = new Vector<WorkLoad>();
		
		int nTests = ts.countTests();
		
		int nServers = nNodes;
		
		// With 3050 tests on 27 nodes, pecMin = 112 and resto = 3050 - 3024 = 26, so 26 workloads
		// take 113 tests and the last takes 112. With fewer tests than nodes, pecMin becomes 1 and
		// resto goes negative, giving one test per workload.
		int pecMin = nTests/nServers;
		
		if (pecMin == 0) {
			pecMin = 1;
		}
		
		int resto = nTests - (pecMin*nServers);
		
		System.out.println("Total tests: "+nTests);
		System.out.println("Valor m\u00ednimo: "+pecMin);
		System.out.println("resto: "+resto);

		// Cases are consumed by unselecting them in tscopy, the object returned by getACloneCopy,
		// and the outer loop runs until its countTests() returns zero.
		TestSystem tscopy = TestSystem.getACloneCopy(ts);
		TestSystem tsAux  = new TestSystem(ts.getTestsPath());
		int cont = 0;
		while (tscopy.countTests()>0) {
			boolean nextWork = false;
			for (int i=0; i<tscopy.getTestSuites().size() && !nextWork; i++) {
				TestSuite tsu = tscopy.getTestSuites().get(i); 
				if (tsu.isSelected()) {
					TestSuite tsuAux = new TestSuite(tsu.getName(), tsu.getPath());
					tsuAux.setSelected(true);
					tsAux.addTestSuite(tsuAux);
					
						for (int j=0; j<tsu.getTestCases().size() && !nextWork; j++) {
						TestCase tc = tsu.getTestCases().get(j);
						if (tc.isSelected()) {
							TestCase tcAux = new TestCase(tc.getName());
							tcAux.setAleatoryLevel(tc.getAleatoryLevel());
							tcAux.setSelected(true);
							tsuAux.addTestCase(tcAux);
							cont++;
							tc.setSelected(false);
						}
						// && binds tighter than ||. A workload closes at pecMin+1 tests while
						// resto is positive, then at pecMin (resto is negative with fewer tests
						// than servers). Closing a workload restarts the scan from the first suite.
						if (cont==pecMin && resto<=0 || cont == (pecMin+1) && resto>0) {
							if (resto>0) {
								resto--;
							}
							nextWork = true;
							cont = 0;
							WorkLoad wl = new WorkLoad();
							wl.setVersions(jobs);
							wl.setTestSystem(tsAux);
							retorno.add(wl);
							// A fresh TestSystem starts the next group, since the closed one now
							// belongs to the workload just added.
							tsAux = new TestSystem(ts.getTestsPath());
						}
					}
					// A suite whose countTestCases() returns zero is unselected so that later
					// passes skip it.
					if (tsu.countTestCases()==0) {
						tsu.setSelected(false);
					}
				}
			}
				
		}
		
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
