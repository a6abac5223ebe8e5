/*
 * Stand-in for the text diff library (the library can't be had): only the members that
 * solnerel calls; the diff itself is done by java-diff-utils. See the README, "Stand-ins".
 */
package com.saxman.textdiff;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit commands of a diff, in order.
 */
public class Report {

	private final List<EditCommand> commands = new ArrayList<EditCommand>();

	void add(EditCommand c) {
		commands.add(c);
	}

	public int size() {
		return commands.size();
	}

	public EditCommand getCommand(int i) {
		return commands.get(i);
	}
}
