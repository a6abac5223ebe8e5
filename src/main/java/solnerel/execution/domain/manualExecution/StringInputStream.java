package solnerel.execution.domain.manualExecution;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simulates the reading of an input stream for session executions 
 *
 */
public class StringInputStream extends InputStream {

	
	String[] buf;
	int posicion=0;
	/**
	 * Creates a new StringInputStream with the input specified. All the entries
	 * must be concatenated together this way: input1\ninput2\n....inputn\n
	 * @param i Inputs that are to be readed
	 */
	public StringInputStream(String i){
		
		// Drops the last character, expected to be the trailing newline. An empty string throws
		// here.
		i=i.substring(0, i.length()-1);
		
		buf=i.split("\n");
		
	}

	/**
	 * Reads one input
	 * @return Readed int or -1 if no more entries are available
	 */
	public int read() throws IOException {

		if(posicion<buf.length){
			// Each read returns a whole entry parsed as an int, not a byte. "65\n7\n" yields 65,
			// then 7, then -1. A non-numeric entry throws NumberFormatException.
			int i=new Integer(buf[posicion]);
			posicion++;
			return i;
		}else{
			return -1;
		}
	}
}
