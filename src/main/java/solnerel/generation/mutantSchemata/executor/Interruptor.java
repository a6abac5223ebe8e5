/*
 * Watchdog thread that sleeps for the given milliseconds, then interrupts the target thread; if
 * the watchdog itself is interrupted while asleep, no interrupt is sent.
 */
package solnerel.generation.mutantSchemata.executor;

public class Interruptor extends Thread {

	private long tiempoEspera;
	private Thread t;

	public Interruptor(long te, Thread t) {
		tiempoEspera = te;
		this.t = t;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(tiempoEspera);
			t.interrupt();
		} catch (Exception e) {
		}
	}
}
