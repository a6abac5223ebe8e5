/*
 * Runs one JUnit case of a suite on its own thread and records outcomes in a TestResult the caller
 * supplies. The caller can then wait for it with join and stop waiting on a timeout.
 */
package solnerel.generation.mutantSchemata.executor;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class SimpleTestCaseExecutor extends Thread { // Thread que ejecuta un caso de
												// prueba

	TestSuite ts;
	TestCase tc;
	TestResult tr;

	public SimpleTestCaseExecutor(TestSuite s, TestCase c, TestResult r) {
		this.ts = s;
		this.tc = c;
		this.tr = r;
	}

	@Override
	public void run() {
		this.ts.runTest(tc, tr);
	}

}
