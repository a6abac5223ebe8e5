/*
 * Client thread that connects to a local TCP port, sends one greeting line, prints the reply line
 * with the prefix "Socket", then sends a closing line; main starts it against port 9999.
 */
package ejemplos.capturarSalidas;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class ComunicacionSocket extends Thread{
	
	int port;
	
	public ComunicacionSocket(int p){
		port=p;
	}
	
	public void run(){
		try (Socket cliente = new Socket("localhost", port)) {
			PrintWriter salida = new PrintWriter (cliente.getOutputStream(), true); 
			salida.println("holaaa");
			BufferedReader entrada = 
				  new BufferedReader(new InputStreamReader(cliente.getInputStream()));
			// readLine blocks until the server sends a full line; if the server closes first it
			// returns null, which prints as "Socketnull".
			String fin = entrada.readLine();
			System.out.println("Socket"+fin);
			salida.println("bye");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String args[]){
		ComunicacionSocket cs=new ComunicacionSocket(9999);
		cs.start();
	}
}
