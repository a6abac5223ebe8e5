package solnerel.sourceComparison.domain;

import java.io.ByteArrayOutputStream;

/**
 * Collects the source that the decompiler writes.
 */
public class DecompilerOutputStream extends ByteArrayOutputStream {
	
	/**
	 * All that was written so far.
	 */
	public String getString() {
		return toString();
	}
}
