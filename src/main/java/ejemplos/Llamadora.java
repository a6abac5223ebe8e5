/*
 * Calls p on a new ClassPrint, so ClassPrint resolves through Llamadora's defining loader.
 */
package ejemplos;

public class Llamadora {
	public static void llama(){
		ClassPrint p = new ClassPrint();
		p.p();
	}
}
