/*
 * Stand-in for a class of the program's own patched JDK stream classes (which can't be had):
 * only the member that solnerel.common.Log calls. It keeps the logger's own output streams.
 * Compiled and loaded with --patch-module java.base=... (see the README, "Stand-ins").
 */
package java.io;

import java.util.ArrayList;
import java.util.List;

public class BytesCollector {

	private static final List<FileOutputStream> fileWriters = new ArrayList<FileOutputStream>();

	/**
	 * Registers one of the logger's own output streams.
	 */
	public static synchronized void setFileWriter(FileOutputStream fos) {
		fileWriters.add(fos);
	}
}
