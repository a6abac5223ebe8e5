/*
 * Holds a CLassPrint2; p prints the greeting that the bytecode rewrite targets.
 */
package ejemplos;

public class ClassPrint {
	CLassPrint2 h = new CLassPrint2(); 
	public void p(){
		System.out.println("hola");
	}
}
