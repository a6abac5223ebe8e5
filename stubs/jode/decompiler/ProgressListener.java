/*
 * Stand-in for the decompiler library's progress call-back (the library can't be had):
 * only the member that solnerel calls. See the README, "Stand-ins".
 */
package jode.decompiler;

public interface ProgressListener {
	public void updateProgress(double progress, String detail);
}
