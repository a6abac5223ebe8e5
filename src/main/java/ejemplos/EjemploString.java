/*
 * Shows that reassigning a String parameter leaves the caller's variable unchanged: it prints
 * hola, adios, hola.
 */
package ejemplos;

public class EjemploString {
	
	public static void main(String[] args) {
		String a = "hola";
		System.out.println(a);
		modifyString(a);
		System.out.println(a);
	}
	
	public static void modifyString(String s){
		s = "adios";
		System.out.println(s);
	}
}
