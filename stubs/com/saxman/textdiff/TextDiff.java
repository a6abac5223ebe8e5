/*
 * Stand-in for the text diff library (the library can't be had): only the members that
 * solnerel calls; the diff itself is done by java-diff-utils. See the README, "Stand-ins".
 */
package com.saxman.textdiff;

import java.util.Arrays;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.DeltaType;

/**
 * A line diff of two texts.
 */
public class TextDiff {

	/**
	 * The commands that turn oldText into newText, covering every line of both in order, the
	 * equal runs included.
	 */
	public Report compare(String oldText, String newText) {
		List<String> oldLines = Arrays.asList(oldText.split("\r?\n", -1));
		List<String> newLines = Arrays.asList(newText.split("\r?\n", -1));
		Report report = new Report();
		for (AbstractDelta<String> d : DiffUtils.diff(oldLines, newLines, true).getDeltas()) {
			LineBlock o = new LineBlock(d.getSource().getLines());
			LineBlock n = new LineBlock(d.getTarget().getLines());
			DeltaType type = d.getType();
			if (type == DeltaType.EQUAL)
				report.add(new MatchCommand(o, n));
			else if (type == DeltaType.CHANGE)
				report.add(new ChangeCommand(o, n));
			else if (type == DeltaType.DELETE)
				report.add(new DeleteCommand(o, n));
			else if (d.getSource().getPosition() >= oldLines.size())
				report.add(new AppendCommand(o, n));
			else
				report.add(new InsertCommand(o, n));
		}
		return report;
	}
}
