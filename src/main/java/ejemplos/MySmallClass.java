/*
 * Wraps an int and orders instances ascending by it; toString prints just the number.
 */
package ejemplos;

public class MySmallClass  implements Comparable<MySmallClass> {
int f;
	public MySmallClass(int a){
		f =a;
	}
	public int compareTo(MySmallClass o) {
		if (f>o.f)
			return 1;
		if (f<o.f)
			return -1;
		return 0;
	}
@Override
public String toString() {
	return (""+f);
}

}
