/*
 * Stand-in for the text diff library (the library can't be had): only the members that
 * solnerel calls; the diff itself is done by java-diff-utils. See the README, "Stand-ins".
 */
package com.saxman.textdiff;

import java.util.List;

/**
 * Consecutive lines of one of the texts.
 */
public class LineBlock {

	public final List<String> lines;

	LineBlock(List<String> lines) {
		this.lines = lines;
	}
}
