/*
 * Holds a Vector field; its method p prints a greeting.
 */
package ejemplos;

import java.util.Vector;

public class CLassPrint2 {
	Vector h = new Vector();
	public void p(){
		System.out.println("hola");
	}
}
