/*
 * Checked exception with no state of its own; each of its constructors passes the message and
 * cause unchanged to Exception.
 */
package solnerel.common;

public class MutantKilled extends Exception {

	public MutantKilled() {
		super();
	}

	public MutantKilled(String arg0) {
		super(arg0);
	}

	private static final long serialVersionUID = 1L;

	public MutantKilled(Throwable arg0) {
		super(arg0);
	}

	public MutantKilled(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
