/*
 * Stand-in for the text diff library (the library can't be had): only the members that
 * solnerel calls; the diff itself is done by java-diff-utils. See the README, "Stand-ins".
 */
package com.saxman.textdiff;

/**
 * New lines inserted before an old line.
 */
public class InsertCommand extends EditCommand {

	InsertCommand(LineBlock oldLines, LineBlock newLines) {
		super(oldLines, newLines);
	}
}
