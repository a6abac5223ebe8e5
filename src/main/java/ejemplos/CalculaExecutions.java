/*
 * Splits 200 executions into request sizes across 4 servers, printing each request and the total
 * count.
 */
package ejemplos;

public class CalculaExecutions {
	public static void main(String[]args){
		int nExecutions = 200;
		int nServers = 4;
		int peticiones = 0;
		int er = nExecutions;
		int pecMin = nExecutions / nServers / nServers;
		if (pecMin == 0) pecMin = 1;
		System.out.println("Valor m\u00ednimo: "+pecMin);
		er = er - (pecMin * nServers);
		peticiones = nServers;
		System.out.println("Las "+nServers+" primeras peticiones son de "+pecMin+". Quedan "+er);
		while (er > 0){
			int nNuevaPecticion = er / nServers;
			// Each request takes a quarter of what remains, raised to the minimum of 12 but capped
			// at the rest: 152 yields 38, 37 yields 12 and 1 yields 1, for 13 requests in all.
			if (nNuevaPecticion < pecMin){
				nNuevaPecticion = pecMin;
				if (nNuevaPecticion > er){
					nNuevaPecticion = er;
				}
			}
			er = er - nNuevaPecticion;
			peticiones ++;
			System.out.println("peticion "+peticiones+" tiene "+nNuevaPecticion+". Quedan"+er);
		}
		System.out.println(peticiones);
	}
}
