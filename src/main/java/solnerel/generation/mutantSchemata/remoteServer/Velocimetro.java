package solnerel.generation.mutantSchemata.remoteServer;

/**
 * Unidad para ir calculando la velocidad basada en tiempo según las peticiones
 */
public class Velocimetro extends Thread {
	
	/**
	 * ServidorDeServidores a guardarle la velocidad
	 */
	private ServidorDeServidores ss;
	
	/**
	 * Intervalo de tiempo en milisegundos para cada próxima medición
	 */
	private int t;
	
	/**
	 * Constructor
	 * @param s: ServidorDeServidores
	 * @param tiempo: Intervalo de tiempo en milisegundos para cada próxima medición
	 */
	public Velocimetro(ServidorDeServidores s,int tiempo){
		this.ss=s;
		this.t=tiempo;
	}

	/**
	 * Se comienza la medición de la velocidad
	 */
	@Override
	public void run() {
		// Calls guardaExecutions every t milliseconds until it returns false. An interrupt is
		// printed and the loop goes on.
		while (ss.guardaExecutions()) {
			try {
				sleep(t);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
