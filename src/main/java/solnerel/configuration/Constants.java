/*
 * Holds one mutable static int, demo, shared process-wide, starting at zero.
 */
package solnerel.configuration;

public class Constants {
	public static int demo=0;
}
