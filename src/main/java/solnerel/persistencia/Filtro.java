package solnerel.persistencia;

import java.util.Vector;

public class Filtro {
	
	/**
	 * Returns a list of the files with the specific extension in the path
	 * @param path Directory to search for
	 * @param ext Extension of the files to search for
	 * @return List of file names
	 */
   public static Vector<String> getFiles(String path, String ext){
      FiltroFiles f = new FiltroFiles(path,ext);
      f.setStrictEnd(false);
      Vector<String> result = new Vector<String>();
      f.lista(result, "", true);
      // Entries that start with "/" lose that one slash, for example "/a/B.class" becomes
      // "a/B.class".
      for(int i=0;i<result.size();i++){
	     if (result.get(i).startsWith("/"))
	        result.setElementAt(result.get(i).substring(1),i);
      }
	  return result;
   }

   /**
    * Returns the list of files under one directory
    * @param path Directory to search for
    * @return List of file names
    */
   public static Vector<String> getFilesExactlyOn(String path) {
      // Unlike getFiles, names here are returned without removing a leading slash.
      FiltroFiles f = new FiltroFiles(path,"");
      f.setStrictEnd(false);
      Vector<String> result = new Vector<String>();
      f.listaSinSubcarpetas(result, "", true);
	  return result;
   }
   
   /**
    * Returns the list of folders under the directory passed as path.
    * @param path determines the directory to search for the subfolders 
    * @return list with the folders contained in the directory
    */
   public static Vector<String> getFoldersUnder(String path) {
      // Only the names of the subfolders are returned, not their full paths.
      FiltroFolders f = new FiltroFolders(path);
      Vector<String> result = new Vector<String>();
      f.lista(result);
	  return result;
   }
}
