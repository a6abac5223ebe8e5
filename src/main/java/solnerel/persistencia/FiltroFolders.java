/*
 * Collects the names of the subdirectories directly inside a directory path, after normalising the
 * path's separators and ending.
 */
package solnerel.persistencia;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

class FiltroFolders implements FilenameFilter{
   String path;
   
   protected FiltroFolders(String _path) {
	   path = _path;
   }
   
   public boolean accept(File dir, String name) {
     return true;
   }
  
   protected void lista(Vector<String> resul) {
	  changeSeparator();
	  // Example: "a\\b\\." becomes "a/b/" before listing. Only bare names are added, and an
	  // unreadable path adds nothing.
	  if (path.endsWith("."))
		  path = path.substring(0, path.length()-1);
	  if (!path.endsWith("/"))
		  path=path + "/";
      File f = new File(path + "/.");                
      String[] s = f.list();                 
      if (s==null)
    	  return;  
      
      for (int i=0; i<s.length; i++) {  
	      File aux = new File(path,s[i]);
		  if (aux.isDirectory()) {
			  resul.addElement(aux.getName());
		  }
	  }    
   }

	
   protected void changeSeparator() {
	   path = path.replace("\\", "/");
   }
	
}
