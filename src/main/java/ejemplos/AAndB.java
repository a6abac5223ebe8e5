/*
 * Static methods that evaluate boolean expressions mixing &&, ||, ! and int comparisons inside if
 * statements whose branches only assign locals; nothing is printed or returned.
 */
package ejemplos;

public class AAndB {

	public static void main(String[] args) {
		boolean a=false;
		boolean b=true;
		int c = 0;
		int d=3;
		if (a ||(b && (!a) && ((57+d) == c || d>0))){
			int i = 1;
		}
		boolean x=a&&b;
		// With a false and b true, x is false, so x2 and then x3 also come out false.
		boolean x2=a || b&&(x)&&(b || a || x);
		boolean x3=a&&b || x || x2;
		if ( b && c==100 || a || b ){
			int i = 0;
		}
		if ( (b || a) && c==100 ||( (a || x2) && b)|| (c==200) ){
			int i = 0;
		}

		if (x && x2){
			int i = 2;
		}
		int cetfresgd = 0;
    }

	public static void main2(String[] args) {
		boolean a=true;
		boolean b=true;
		if (a && b){
			if ((!b) && (!a) ){
				int i = 3;
			}
			else{
				int c = 1;
			}
		}
    }

	public static void main3(String[] args) {
		boolean a=true;
		boolean b=true;
		int c = 100;
		boolean x2 =true;
		
		if ( ( (b || a) && c==100 || ((a || x2) && b) || c==200 )  && a && b){
			if ((!b) && (!a) ){
				int i = 3;
			}
			else{
				int c2 = 15678;
			}
		}
    }

}
