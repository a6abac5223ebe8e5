/*
 * Orders JUnit tests by the name read from a TestSuite or TestCase; any other Test keeps an empty
 * name and so sorts before any non-empty name.
 */
package solnerel.controller;

import java.util.Comparator;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestComparator implements Comparator<Test> {

	@Override
	public int compare(Test o1, Test o2) {

		String name1 = "";
		String name2 = "";

		if (o1 instanceof TestSuite)
			name1 = ((TestSuite) o1).getName();
		else if (o1 instanceof TestCase)
			name1 = ((TestCase) o1).getName();

		if (o2 instanceof TestSuite)
			name2 = ((TestSuite) o2).getName();
		else if (o2 instanceof TestCase)
			name2 = ((TestCase) o2).getName();

		return name1.compareTo(name2);

	}
}
