/*
 * Orders versions by the integer after the first "n" in their names, so "version2" sorts before
 * "version10", unlike plain string order.
 */
package solnerel.generation.domain;

import java.util.Comparator;

public class VersionComparator implements Comparator<Version>
{

	@Override
	public int compare(Version o1, Version o2) {
		int retorno=0;
		String n1 = o1.getName();
		String n2 = o2.getName();
		// With no "n", indexOf gives -1 and the whole name is parsed.
		int num1 = Integer.parseInt(n1.substring(n1.indexOf("n")+1));
		int num2 = Integer.parseInt(n2.substring(n2.indexOf("n")+1));
		if(num1==num2) retorno = 0;
		else if(num1<num2) retorno = -1;
		else if(num1>num2) retorno = 1;
		return retorno;
	}

}
