/*
 * Static int i is set to 20 by hacerAlgo and printed by the print methods; era is public static;
 * writeString does nothing.
 */
package ejemplos;

import solnerel.execution.gui.IConsola;

public class ejemploCinit implements IConsola{

	private static Object o;
	private static int i;
	private IConsola c;
	public static long era= 0;
	private int a=10;
	public static void hacerAlgo(){
		i=20;
	}
	
	public static void printI(){
		System.out.println(i);
	}
	private void printX(){
		System.out.println(i);
	}
	protected void printY(){
		System.out.println(i);
	}
	public void writeString(String s){
	}
}
