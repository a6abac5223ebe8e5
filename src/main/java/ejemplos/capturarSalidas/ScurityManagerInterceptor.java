/*
 * Security manager that allows every permission and read check by doing nothing, and on each write
 * check starts a LectorDeSalidas thread that echoes the target file or descriptor to standard
 * error.
 */
package ejemplos.capturarSalidas;

import java.io.FileDescriptor;
import java.security.Permission;

public class ScurityManagerInterceptor extends SecurityManager {
	
	public void checkPermission ( Permission perm){
		
	}
	public void checkPermission ( Permission perm, Object context){
		
	}
	public void checkRead (FileDescriptor filedescriptor){
		
	}
	public void checkRead (String filename){
		
	}
	public void checkRead (String filename, Object executionContext){
		
	}
	public void checkWrite (FileDescriptor fd){
		LectorDeSalidas ls=new LectorDeSalidas(fd);
		ls.start();
	}
	public void checkWrite (String filename){
		LectorDeSalidas ls=new LectorDeSalidas(filename);
		ls.start();
	}
		
}
