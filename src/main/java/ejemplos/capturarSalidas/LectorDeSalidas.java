/*
 * Thread that copies bytes from a file, opened by name or by descriptor, to standard error, one
 * char per byte, until end of stream or the first I/O error.
 */
package ejemplos.capturarSalidas;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LectorDeSalidas extends Thread {
	private FileDescriptor fd;
	private InputStream fi;
	public LectorDeSalidas(FileDescriptor f) { 
		fi=new FileInputStream(f);
		fd=f;
	}
	public LectorDeSalidas(String f){
		try {
			fi=new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void run(){
		// When the file-name constructor could not open the file, fi stays null and the thread
		// ends at once.
		if (fi==null)
			return;
		int i=0;
		while (i!=-1) {
			try {
				i = fi.read();
				if (i!=-1)
					System.err.print((char)i);
			} catch (IOException e) {
				e.printStackTrace();
				i=-1;
			}
		}
		// Only a stream opened by name is closed, because fd is set only by the descriptor
		// constructor.
		if (fd==null) {
			try {
				fi.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
