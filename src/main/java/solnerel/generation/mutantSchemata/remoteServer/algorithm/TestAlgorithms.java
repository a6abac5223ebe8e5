/*
 * Exercises three workload builders on generated test systems whose suites and cases are all
 * selected, using four versions and 27 nodes. Each test passes as long as the call throws nothing;
 * the resulting split is only printed.
 */
package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;

import junit.framework.TestCase;

public class TestAlgorithms extends TestCase {
	
	public void testDistributorTests() {
		
		TestSystem tsy = new TestSystem("MyPath");
		for (int i=0; i<50; i++) {
			TestSuite ts = new TestSuite("testSuite"+i, "MyPathts");
			tsy.addTestSuite(ts);
			ts.setSelected(true);
			for (int j=0; j<61; j++ ) {
				// Fully qualified because junit.framework.TestCase already owns the simple name
				// TestCase in this file.
				solnerel.execution.domain.testsSystems.TestCase tc = new solnerel.execution.domain.testsSystems.TestCase("testCase"+j);
				ts.addTestCase(tc);
				tc.setSelected(true);
			}
		}
		
		String [] jobs = new String [] {"v1", "v2", "v3", "v4"};
		
		// Spreading 3050 tests over 27 nodes gives 26 workloads of 113 tests and one of 112.
		TestCaseDistributor.createWorkLoads(jobs, tsy, 27);
		
		
	}
	
	public void testIrDandoVersiones() {
		
		TestSystem tsy = new TestSystem("MyPath");
		for (int i=0; i<50; i++) {
			TestSuite ts = new TestSuite("testSuite"+i, "MyPathts");
			tsy.addTestSuite(ts);
			ts.setSelected(true);
			for (int j=0; j<61; j++ ) {
				solnerel.execution.domain.testsSystems.TestCase tc = new solnerel.execution.domain.testsSystems.TestCase("testCase"+j);
				ts.addTestCase(tc);
				tc.setSelected(true);
			}
		}
		
		String [] jobs = new String [] {"v1", "v2", "v3", "v4"};
		
		// Yields four workloads, one per version, each with the whole test system.
		IrDandoVersiones.createWorkLoads(jobs, tsy, 27);
		
		
	}
	
	public void testIrDandotest() {
		
		TestSystem tsy = new TestSystem("MyPath");
		for (int i=0; i<5; i++) {
			TestSuite ts = new TestSuite("testSuite"+i, "MyPathts");
			tsy.addTestSuite(ts);
			ts.setSelected(true);
			for (int j=0; j<6; j++ ) {
				solnerel.execution.domain.testsSystems.TestCase tc = new solnerel.execution.domain.testsSystems.TestCase("testCase"+j);
				ts.addTestCase(tc);
				tc.setSelected(true);
			}
		}
		
		String [] jobs = new String [] {"v1", "v2", "v3", "v4"};
		
		// Five suites of six cases yield 30 single-test workloads.
		IrDandoTestCases.createWorkLoads(jobs, tsy, 27);
		
		
	}
}
