/*
 * Builds the full Cartesian product of file choices over all entries of originales: one row per
 * combination, one column per key, holding the position of the chosen file in that entry's
 * getFicheros list.
 */
package solnerel.generation.combination.pairwise;

import solnerel.generation.operators.Original;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CombinationsTable {
	
	private Vector<ByteTableEntry> tabla;

	public CombinationsTable (Hashtable<String, Original> originales)
	{
		Enumeration<String> keys = originales.keys();
		Vector<String> kk = new Vector<String> ();
		while (keys.hasMoreElements()) {
			kk.add(keys.nextElement());
		}
		
		// Column order follows the Hashtable's key enumeration order; a key with no files makes
		// the table empty.
		int numeroDeFicheros = kk.size();
		int numeroDeCombinaciones = 1;
		for (int i=0; i<kk.size(); i++) {
			numeroDeCombinaciones *= originales.get(kk.get(i)).getFicheros().size();
		}
		tabla = new Vector<ByteTableEntry> (numeroDeCombinaciones);
		for (int i=0; i<numeroDeCombinaciones; i++) {
			tabla.add(new ByteTableEntry (numeroDeFicheros));			
		}

		// Ahora se generan los combinaciones
		int[] divisores = new int[numeroDeFicheros];
		// divisores[i] is the product of later keys' list sizes, so rows count in mixed radix with
		// the last key fastest; sizes 2 and 3 give {3,1}, and row 4 gets 4/3%2=1 and 4%3=1.
		for (int i=0; i<numeroDeFicheros; i++) {
			int divisor = 1;
			for (int j=i+1; j<numeroDeFicheros; j++) {
				Original original = originales.get(kk.get(j));
				divisor *= original.getFicheros().size();
			}
			divisores[i] = divisor;
		}
		
		for (int i=0; i<numeroDeFicheros; i++) {
			Original original = originales.get(kk.get(i));
			for (int j=0; j<numeroDeCombinaciones; j++) {
				int posTestValue = (j / divisores[i]) % original.getFicheros().size();
				ByteTableEntry te = tabla.get(j);
				te.setValue(i, posTestValue);
			}
		}

	}
	
	@Override
	public String toString ()
	{
		String r ="";
		for (int i=0; i<tabla.size(); i++) {
			r += tabla.get(i).toString() + "\n";
		}
		return r;
	}
	
	public int size () {
		return tabla.size();
	}

	public ByteTableEntry get (int i) {
		return tabla.get(i);
	}
	
}
