/*
 * Stand-in for the text diff library (the library can't be had): only the members that
 * solnerel calls; the diff itself is done by java-diff-utils. See the README, "Stand-ins".
 */
package com.saxman.textdiff;

/**
 * One step of a diff: the lines of the old text and of the new text that it covers.
 */
public abstract class EditCommand {

	public final LineBlock oldLines;

	public final LineBlock newLines;

	EditCommand(LineBlock oldLines, LineBlock newLines) {
		this.oldLines = oldLines;
		this.newLines = newLines;
	}
}
