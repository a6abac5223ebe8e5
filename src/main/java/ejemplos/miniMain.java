/*
 * Prints a new boolean array's default false, sets ejemploCinit's private static i to 17 through
 * reflection, then printI prints 17.
 */
package ejemplos;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class miniMain {
	public static void main(String[] args) throws IllegalArgumentException,
			SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			NoSuchFieldException {
		boolean b[] = new boolean[1];
		System.out.println(b[0]);
		Class c = ejemploCinit.class;
		Field f = c.getDeclaredField("i");
		f.setAccessible(true);
		// The target is null because i is static.
		f.set(null, 17);
		ejemploCinit.era = 146;
		ejemploCinit.printI();
		System.out.println("hola");
	}
}
