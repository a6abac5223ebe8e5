/*
 * Raw Vector whose addMyVector adds each object at most once, keyed by System.identityHashCode,
 * and returns this for chaining.
 */
package solnerel.common;

import java.util.Hashtable;
import java.util.Vector;

public class MyVector extends Vector {
	
	Hashtable<Integer,Integer> aÒadidos = new Hashtable<Integer,Integer> ();
	
	public MyVector addMyVector(Object o){
		int id = System.identityHashCode(o);
		boolean aÒadido = this.aÒadidos.containsKey(id);
		if (!aÒadido){
			this.add(o);
			this.aÒadidos.put(id,id);
		}		
		return this;
	}

}
