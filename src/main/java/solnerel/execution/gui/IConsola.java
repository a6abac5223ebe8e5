package solnerel.execution.gui;

/**
 * 
 * Interface that allows writing strings in a window.
 * 
 */

public interface IConsola {
	/**
	 * This method write a string.
	 * 
	 * @param s
	 *            is a string to be written.
	 */
	public void writeString(String s);
}
