/*
 * Checks how WorkSpliter hands out work. Each getNextJobSet call returns the next WorkLoad, or
 * null once nothing is left. Inputs are built small by hand: one suite from the tests helper, plus
 * mutants and versions added directly to a GeneratedMutantsResults.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;

/**
 * The distributor's work split (WorkSpliter and its algorithms), as ServidorDeServidores asks for it.
 */
public class WorkSpliterTest {

	/**
	 * Builds a test system with a single suite holding one TestCase per name given.
	 */
	static TestSystem tests(String suite, String... cases) {
		TestSystem ts = new TestSystem("tests");
		TestSuite s = new TestSuite(suite, "tests");
		for (String c : cases)
			s.addTestCase(new TestCase(c));
		ts.addTestSuite(s);
		return ts;
	}

	@Test
	public void betweenOperatorsAlternatesTheOperators() {
		GeneratedMutantsResults gmr = new GeneratedMutantsResults();
		String[] ops = { "AOR", "AOR", "ROR", "ROR" };
		String[] jobs = new String[4];
		for (int i = 0; i < 4; i++) {
			// Version i holds only mutant "m" + i, whose operator is ops[i], and its job name is
			// "/" + i.
			gmr.addMutant("m" + i, "C", "m", ops[i], "", "", "");
			gmr.addVersion("" + i, new String[] { "m" + i });
			jobs[i] = "/" + i;
		}
		WorkSpliter ws = new WorkSpliter(2, jobs, tests("T", "t"), WorkSpliter.DISTRIBUIRVERSIONES_BO, gmr);
		// With 2 servers and DISTRIBUIRVERSIONES_BO, the versions are split by operator in turn:
		// the first set takes /0 (AOR) and /2 (ROR).
		assertEquals(Arrays.asList("/0", "/2"), ws.getNextJobSet().getVerisons());
		assertEquals(Arrays.asList("/1", "/3"), ws.getNextJobSet().getVerisons());
	}

	@Test
	public void fewerTestsThanServersStillMakeWork() {
		WorkSpliter ws = new WorkSpliter(2, new String[] { "/1" }, tests("T", "t"), WorkSpliter.DISTRIBUIRTESTS, null);
		WorkLoad wl = ws.getNextJobSet();
		assertEquals(1, wl.getTs().countTests());
		// The single test goes into the first work load, so the second call has nothing to give.
		assertNull(ws.getNextJobSet());
	}
}
