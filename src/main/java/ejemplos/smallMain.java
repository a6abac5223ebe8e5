/*
 * Copies a Hashtable's key set into a Vector and prints both.
 */
package ejemplos;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class smallMain {
	public static void main(String[] args){
		Hashtable<Integer,String> t1 = new Hashtable<Integer,String>();
		t1.put(1,"1");
		t1.put(2,"2");
		t1.put(3,"3");
		t1.put(4,"4");
		Set<Integer> s = t1.keySet();
		Vector<Integer> v1 = new Vector<Integer>(); 
		v1.addAll(s);
		// The int literal selects remove(int), which drops the element at index 2, not the value
		// 2; s keeps all four keys.
		v1.remove(2);
		System.out.println(s);
		System.out.println(v1);
	}
}
