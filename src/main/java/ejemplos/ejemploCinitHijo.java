/*
 * Sets the inherited era to 40 when this subclass is initialized.
 */
package ejemplos;

public class ejemploCinitHijo extends ejemploCinit {
	public static int chijo =30;
	static{
		era=40;
	}
}
