/*
 * Prints identity versus content hash codes for arrays and a Vector. It then times ten million
 * divisions against ten million multiplications with System.currentTimeMillis.
 */
package ejemplos;

import java.util.Arrays;
import java.util.Vector;

public class MainHashCodes {

	public static void main(String[] args) {
		int a = 0;
		int[] i ={3};
		int[] c ={1};
        Object[] obs = new Object[3];
        obs[0]= new Object();
        obs[1]= new Object();
        obs[2]= new String("hola "); 
        Vector v = new Vector();
        v.add(new Object());
		// Array hashCode is identity-based, while Arrays.hashCode uses the contents: 31*1+3 = 34
		// for {3}.
		System.out.println(i.hashCode());
		System.out.println(Arrays.hashCode(i));
		System.out.println(c.hashCode());
		System.out.println(args.hashCode());
		System.out.println(obs.hashCode());
		System.out.println(Arrays.hashCode(obs));
		// Vector hashCode is content-based, derived from its one element's hash.
		System.out.println(v.hashCode());
		System.out.println(obs[0].hashCode());
		int n = 2;
		System.out.println(n);
        double r = 658658.67;
        double operand = 5.788758E-1;
        double res;
        double tinit = System.currentTimeMillis();
        for(int k=0; k<10000000; k++) {
        	res = r/operand;
        }
    	double tfin = System.currentTimeMillis();
    	System.out.println("dividir tinit: "+tinit);
        System.out.println("dividir tfin: "+tfin);
        double tinitm = System.currentTimeMillis();
        for(int k=0; k<10000000; k++) {
        	res = r*operand;
        }
    	double tfinm = System.currentTimeMillis();
    	System.out.println("dividir tinit: "+tinitm);
        System.out.println("dividir tfin: "+tfinm);
        // Both differences are negative, so the ratio is division time over multiplication time; a
        // multiplication time of zero gives Infinity or NaN.
        System.out.println("La multiplicaci\u00dbn es "+((tinit-tfin)/(tinitm-tfinm))+" veces m\u00b7s r\u00b7pida");
	}

}
