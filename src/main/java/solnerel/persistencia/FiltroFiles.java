package solnerel.persistencia;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

class FiltroFiles implements FilenameFilter{
   String path;
   String ext;
   boolean strictEnd = true;
   
   protected FiltroFiles(String _path, String _ext) {
	   path = _path;
	   ext = _ext;
   }
   
   /**
    * With strict end the name must end in ext as written; otherwise case is ignored.
    * An empty ext accepts every name.
    */
   protected void setStrictEnd(boolean strict) {
	   strictEnd = strict;
   }
   
   public boolean accept(File dir, String name) {
	   if (strictEnd)
		   return name.endsWith(ext);
	   return name.toLowerCase().endsWith(ext.toLowerCase());
   }
  
   /**
    * Adds the regular files under path and its subfolders, "/"-separated and each preceded by
    * prefix; relative to path when relativos, else with path in front.
    */
   protected void lista(Vector<String> resul, String prefix, boolean relativos) {
	  lista(resul, prefix, relativos, true);
   }
   
   /**
    * As lista, without going into subfolders.
    */
   protected void listaSinSubcarpetas(Vector<String> resul, String prefix, boolean relativos) {
	  lista(resul, prefix, relativos, false);
   }
   
   private void lista(Vector<String> resul, String prefix, boolean relativos, boolean recursivo) {
	  normaliza();
	  int inicio = resul.size();
	  File f = new File(path + ".");
	  String[] s = f.list();
	  if (s==null)
		  return;
	  for (int i=0; i<s.length; i++) {
		  File aux = new File(path,s[i]);
		  if (aux.isDirectory() && recursivo) {
			  FiltroFiles sub = new FiltroFiles(path + s[i], ext);
			  sub.setStrictEnd(strictEnd);
			  sub.lista(resul, prefix + s[i] + "/", true);
		  } else if (aux.isFile() && accept(f, s[i])) {
			  resul.addElement(prefix + s[i]);
		  }
	  }
	  if (!relativos)
		  conPath(resul, inicio);
   }
   
   private void conPath(Vector<String> resul, int inicio) {
	  for (int i=inicio; i<resul.size(); i++)
		  resul.setElementAt(path + resul.get(i), i);
   }
   
   private void normaliza() {
	   path = Auxi.getDirectorio(path);
   }
	
}
