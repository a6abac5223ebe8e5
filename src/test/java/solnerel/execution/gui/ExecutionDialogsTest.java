/*
 * Builds the progress dialog of a run and the randomness dialog directly, without a controller or
 * a run, and reads what their components show. The tests check the per-server label of
 * ProcessMonitorTesting and the root names of the trees into which JDInfoAleatoriedad groups test
 * cases.
 */
package solnerel.execution.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JTree;

import org.junit.Test;

import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;

/**
 * What the progress dialog of a run and the randomness dialog show.
 */
public class ExecutionDialogsTest {

	@Test
	public void serverRowShowsTheWorkDoneOverItsTotal() {
		ProcessMonitorTesting pm = new ProcessMonitorTesting(null, new String[] { "/version1" }, null, null, 0, false, false);
		pm.addServers(1);
		pm.setNumberOfWorks(10);
		pm.setNumberOfWorksServer(4, 1);
		pm.workFinished(3, 1);
		// The second call adds to the server's total instead of replacing it: 4 + 2 = 6 works in
		// total, 3 of them finished, which gives "3/6".
		pm.setNumberOfWorksServer(2, 1);
		assertEquals("3/6", pm.labelsServers.get(1).getText());
		pm.dispose();
	}

	static void roots(Container c, Vector<String> out) {
		// This walks the components depth first and collects the root of each JTree in the order
		// found.
		for (Component k : c.getComponents())
			if (k instanceof JTree)
				out.add(((JTree) k).getModel().getRoot().toString());
			else if (k instanceof Container)
				roots((Container) k, out);
	}

	@Test
	public void randomnessTreesAreNamedAfterTheirRisk() {
		TestSystem ts = new TestSystem("tests");
		TestSuite s = new TestSuite("S", "tests");
		// Each of the four levels is expected to land in its own tree, named low, acceptable, high
		// and no acceptable risk, in that order.
		for (double level : new double[] { 0.01, 0.07, 0.3, 0.7 }) {
			TestCase c = new TestCase("t" + level);
			c.setAleatoryLevel(level);
			s.addTestCase(c);
		}
		ts.addTestSuite(s);
		JDInfoAleatoriedad d = new JDInfoAleatoriedad(null, ts);
		Vector<String> roots = new Vector<String>();
		roots(d.getContentPane(), roots);
		assertEquals("[All the low risk tests, All the acceptable risk tests, All the high risk tests, "
				+ "All the no acceptable risk tests]", roots.toString());
		d.dispose();
	}
}
