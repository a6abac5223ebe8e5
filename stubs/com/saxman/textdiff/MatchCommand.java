/*
 * Stand-in for the text diff library (the library can't be had): only the members that
 * solnerel calls; the diff itself is done by java-diff-utils. See the README, "Stand-ins".
 */
package com.saxman.textdiff;

/**
 * Lines equal in both texts.
 */
public class MatchCommand extends EditCommand {

	MatchCommand(LineBlock oldLines, LineBlock newLines) {
		super(oldLines, newLines);
	}
}
