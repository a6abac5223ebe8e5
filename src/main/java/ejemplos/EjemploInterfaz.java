/*
 * Contract with a single method that receives a String message.
 */
package ejemplos;

public interface EjemploInterfaz {
	public void holaMundo(String mensaje);
}
