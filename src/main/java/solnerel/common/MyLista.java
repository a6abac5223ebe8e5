/*
 * Vector subclass whose containsIdentiti looks for the very same reference (==) instead of an
 * equals match.
 */
package solnerel.common;

import java.util.Vector;

public class MyLista<V> extends Vector<V>{
	
	public synchronized boolean containsIdentiti(Object value){
		for (int i = 0; i < this.elementCount; i++){
			if (this.elementData[i]==value)
				return true;
		}
		return false;
	}

}
