/*
 * Thread that passes one batch of result rows, with its sequence id, to a BufferMonitor through
 * writeVertor, logging the start and end.
 */
package solnerel.execution.domain;

import java.util.Vector;

public class MatrixSaver extends Thread{
	private BufferMonitor buffer;
	private Vector<String[]> cadenas;
	private int id;
	
	public MatrixSaver(BufferMonitor buf,Vector<String[]> c,int id){
		buffer = buf;
		cadenas = c;
		this.id = id;
	}
	
	public void run(){
		System.out.println("Iniciado el MAtrixSAver "+id);
		buffer.writeVertor(cadenas,id);
		System.out.println("Fin escritura "+id);
	}
}
