/*
 * Same numeric ordering as VersionComparator, but on bare name strings, as getOrderedVersionsName
 * sorts them.
 */
package solnerel.generation.domain;

import java.util.Comparator;

public class VersionNamesComparator implements Comparator<String>{

	@Override
	public int compare(String o1, String o2) {
		
		// For "version10" the first "n" is at index 6, so "10" is parsed.
		int num1 = Integer.parseInt(o1.substring(o1.indexOf("n")+1));
		int num2 = Integer.parseInt(o2.substring(o2.indexOf("n")+1));
		int retorno=0;
		if(num1==num2) retorno = 0;
		else if(num1<num2) retorno = -1;
		else if(num1>num2) retorno = 1;
		return retorno;
	}

}
