/*
 * Reads and writes class files and project trees on disk for the mutation workflow. Mutant classes
 * are written flat into a version directory, and AuxiNodes can first add logging to one method;
 * for mutation kinds 1 and 2 an instrumented copy of the original also goes to weakOriginals/.
 * Instrumented originals, tests and other files go under an original/ subdirectory that keeps each
 * file's relative path, and crearDirectoriosParaFichero builds the parent folders first. Directory
 * trees can be zipped, and descomprimir restores them while comprobarDentroDe rejects entries that
 * resolve outside the target. Paths are joined by plain concatenation, so directory arguments must
 * end in "/", except in salvaVersion and cargarClase, which add it themselves.
 */
package solnerel.persistencia;

import solnerel.common.AuxiNodes;
import solnerel.controller.ControlSolnerel;
import solnerel.generation.domain.BCClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public class Salvar {

	
	/**
	 * Entries are named by the relative paths Filtro returns, so all source directories merge at
	 * the zip root. Two files with the same relative path make putNextEntry throw a ZipException
	 * for a duplicate entry.
	 */
	public static void comprimirCarpeta(Vector<String> directorios,String destino) throws IOException {
		ZipOutputStream zos=new ZipOutputStream(new FileOutputStream(destino));
		try{
		for(String directorioOrigen:directorios){
			Vector<String> ficherosOriginales=Filtro.getFiles(directorioOrigen, "");

			for(String fichero:ficherosOriginales){
				ZipEntry ze=new ZipEntry(fichero);
				zos.putNextEntry(ze);
				FileInputStream fi=new FileInputStream(directorioOrigen+"/"+fichero);
				byte[] bb=new byte[fi.available()];

				fi.read(bb);
				zos.write(bb);
				fi.close();
			}
		}
				
			zos.flush();
		}finally{
			// Closing in finally also writes the zip's central directory, so the output file is
			// closed even when an entry fails part-way.
			zos.close();
		}
	}
	/**
	 * Writes the mutant directly in directorioDestino, with no package subfolders, under a dotted
	 * name. For example, prefijo "M1", className "a/b/C" and contador 3 give "M1.a.b.C.3", while
	 * contador -1 gives "M1.a.b.C." with the trailing dot kept. A negative mnNumber skips logging.
	 * A non-negative insMNumber needs a non-negative mnNumber, since it indexes that method's
	 * instructions.
	 */
	public static void salvaVersion(String prefijo,String directorioDestino,
			String className,int contador,BCClass mutant,int mnNumber,int insMNumber,int insONumber,ControlSolnerel control) throws IOException{
		if(!directorioDestino.endsWith("/"))
			directorioDestino+="/";
		className=className.replace("/", ".");
		String nameClass=prefijo+"."+className+".";
		if(contador!=-1) nameClass+=contador;
		String fileName=directorioDestino+nameClass;
		ClassNode cn=mutant.cn;
		MethodNode mn = null;
		if(mnNumber>=0)
			mn=(MethodNode)(cn.methods.get(mnNumber));
		AbstractInsnNode insM = null;
		if(insMNumber>=0)
		 insM = (AbstractInsnNode) (mn.instructions.get(insMNumber));
		if(mn!=null){
			cn=AuxiNodes.addLog(cn,mn,insM,control);
		}
		// Flags 0 make ASM compute neither max stack/locals nor frames, so the values already in
		// the node, as left by addLog, are written unchanged.
		ClassWriter cw= new ClassWriter(0);
				
		cn.accept(cw);
		FileOutputStream fo=new FileOutputStream(fileName);
		fo.write(cw.toByteArray());
		fo.close();
		
		/* Para los tipos de mutación 1 y 2 se guarda también
		 * la clase original instrumentada en weakOriginals/.*/
		if(control.getConfiguration().getMutationKind()==1 ||
				control.getConfiguration().getMutationKind()==2){
			// Only one level is created, which is enough because directorioDestino already holds
			// the mutant file just written.
			File cwmo=new File(directorioDestino+"weakOriginals/");
			if(!cwmo.exists()){
				cwmo.mkdir();
			}
			// The original is read back with leerCopia and instrumented at the same method index
			// mnNumber, but at instruction insONumber, which is looked up in the original's
			// instruction list rather than the mutant's.
			ClassNode original=mutant.leerCopia();
			MethodNode mnO=null;
			if(mnNumber>=0)
				mnO= (MethodNode)(original.methods.get(mnNumber));
			AbstractInsnNode insO = null;
			if(insONumber>=0)
			  insO = mnO.instructions.get(insONumber);


				if(mnO!=null){
					original=AuxiNodes.addLog(original,mnO,insO,control);
				}
			
			ClassWriter cwOriginal= new ClassWriter	(0);
			original.accept(cwOriginal);
			// The same name as the mutant file, so each weak original pairs with its mutant by
			// name.
			FileOutputStream fosOriginal=new FileOutputStream(directorioDestino+"weakOriginals/"+nameClass);
			fosOriginal.write(cwOriginal.toByteArray());
			fosOriginal.close();
			
		}
		
	}
	
	/** 1) Crea el directorio original en el directorio de salida indicado.
	 * 2) Guarda en él una clase original con la máxima observabilidad.*/
	public static void guardarOriginalInstrumentado(Vector<BCClass> ccnn,String directorioDestino,ControlSolnerel control) throws IOException{
		// mkdir makes only the original/ level, so directorioDestino must already exist and end
		// with "/".
		directorioDestino = directorioDestino+"original/";
		(new File(directorioDestino)).mkdir();
		for(BCClass cn:ccnn){
			String directorio=directorioDestino+cn.getFichero();
			// Classes whose output file already exists are skipped, so a file written earlier is
			// not overwritten and addLogOriginal is not applied to it again.
			if(!existeElFichero(directorio)){
				ClassNode cnode=AuxiNodes.addLogOriginal(cn.cn,control);
				crearDirectoriosParaFichero(directorio);
				ClassWriter cw= new ClassWriter(0);
				cnode.accept(cw);
				FileOutputStream fo=new FileOutputStream(directorio);
				fo.write(cw.toByteArray());
				fo.close();
			}
		}
		
	}
	/** Copia los ficheros indicados en otrosFicheros desde directorioOrigen
	 * al directorio original/ de directorioDestino, manteniendo su estructura de directorios.*/
	public static void guardarFicheros(String directorioOrigen,Vector<String> otrosFicheros,String directorioDestino) throws IOException{
		directorioDestino = directorioDestino+"original/";
		File oriFile=new File(directorioDestino);
		// mkdirs also creates any missing parents, unlike the single-level mkdir of the other
		// savers.
		if(!oriFile.exists())
			oriFile.mkdirs();
		

		for(String fichero:otrosFicheros){
			String directorio=directorioDestino+fichero;
			
			crearDirectoriosParaFichero(directorio);
			// directorioOrigen is joined to each relative name with no separator, so it must end
			// in "/".
			fichero = directorioOrigen+fichero;
			copyFile(fichero,directorio);
		}
		
	}
	
	
/**
 * Unlike guardarOriginalInstrumentado, every class is written and existing files are overwritten.
 * Each node is serialized as it is, with no log added.
 */
public static void guardarTestsInstrumentados(Vector<BCClass> ccnn,String directorioDestino,ControlSolnerel control) throws IOException{
	directorioDestino = directorioDestino+"original/";
	File oriFile=new File(directorioDestino);
	if(!oriFile.exists())
		oriFile.mkdirs();
		for(BCClass cn:ccnn){
			String directorio=directorioDestino+cn.getFichero();
			
				crearDirectoriosParaFichero(directorio);
				ClassWriter cw= new ClassWriter(0);
				cn.cn.accept(cw);
				
				FileOutputStream fo=new FileOutputStream(directorio);
				fo.write(cw.toByteArray());
				fo.close();
			
		}
	
}
	public static void copyFile(String fi, String fo) throws IOException {
		File in = new File(fi);
		File out =  new File(fo);
	  FileChannel inChannel = new
	        FileInputStream(in).getChannel();
	  FileChannel outChannel = null;
	  // The input channel is opened before the try, so if opening the output fails, the finally
	  // block still closes the input. transferTo copies from position 0 over the file's current
	  // size.
	  try {
		  outChannel = new FileOutputStream(out).getChannel();
		  inChannel.transferTo(0, inChannel.size(), outChannel);
	  }
	  catch (IOException e) {
	      throw e;
	  }
	  finally {
	      if (inChannel != null) inChannel.close();
	      if (outChannel != null) outChannel.close();
	  }


	}

/**
 * Recreates only the folder layout of directorioOrigen under directorioDeVersion; no file content
 * is copied. The two-argument helper appends paths directly, so directorioDeVersion should end in
 * "/".
 */
public static void copiarEstructura(String directorioOrigen, String directorioDeVersion){
	Vector<String> ficheros=Filtro.getFiles(directorioOrigen,"");

	for(String fichero:ficheros){
		crearDirectoriosParaFichero(directorioDeVersion,fichero);
	}	

}

	public static boolean existeElFichero(String fichero){
		File f=new File(fichero);
		return f.exists();
		
	}
	
	public static BCClass cargarClase(String directorio,String fichero) throws IOException{
		
		// The trailing "/" is added so BCClass gets the directory in the same form that
		// directorio+fichero uses.
		if(!directorio.endsWith("/"))
			directorio+="/";
		ClassNode cn=new ClassNode();
		InputStream is=new FileInputStream(directorio+fichero);
		ClassReader cr;
		try{
			// ClassReader's stream constructor reads the whole stream into memory, which is why
			// the stream can be closed before accept parses it.
			cr=new ClassReader(is);
		}finally{
			is.close();
		}
		// Flags 0 keep debug information and any existing stack map frames in the node.
		cr.accept(cn,0);
		BCClass result = new BCClass(cn, directorio, fichero);
		return result;
	}
	/** Crea todos los directorios para el fichero dado(incluyéndole si es un directorio.*/
	public static void crearDirectoriosParaFichero(String fichero) {
		// Throws if fichero has no "/". "/out/a/C.class" makes "/out" then "/out/a"; a relative
		// "out/a/C.class" makes "./out" then "./out/a". mkdir on an existing level just returns
		// false.
		String ruta=fichero.substring(0,fichero.lastIndexOf("/"));
		
		StringTokenizer tokenizer=new StringTokenizer(ruta,"/");
		String rutaParcial=new File(ruta).isAbsolute()?"":".";
		while(tokenizer.hasMoreElements()){
			String tk=tokenizer.nextToken();
			rutaParcial+="/"+tk;
			new File(rutaParcial).mkdir();
		}
		
	}
	/** Crea bajo parentPath los directorios que contienen al fichero dado.*/
	public static void crearDirectoriosParaFichero(String  parentPath,String fichero) {
		// Example: parentPath "out/v1/" and fichero "a/b/C.class" give ruta "out/v1/a/b", then
		// mkdir runs on "out/", "out/v1/", "out/v1/a/" and "out/v1/a/b/". A fichero with no "/"
		// leaves ruta as parentPath, so only that chain is made.
		String ruta=parentPath;
		if(fichero.lastIndexOf("/")!=-1){
			//tiene barra, es que no es fichero en el raíz
			ruta=fichero.substring(0,fichero.lastIndexOf("/"));
			ruta = parentPath +ruta;
		}
		
		StringTokenizer tokenizer=new StringTokenizer(ruta,"/");
		// The tokenizer drops a leading "/", so it is restored here to keep absolute paths
		// absolute.
		String rutaParcial=ruta.startsWith("/")?"/":"";
		while(tokenizer.hasMoreElements()){
			String tk=tokenizer.nextToken();
			rutaParcial+=tk+"/";
			new File(rutaParcial).mkdir();
		}
		
	}
	/**
	 * Makes two passes over the archive. The first creates only directory entries; the second
	 * writes every file entry and builds its own parent folders, so files do not depend on
	 * directory entries being present or in order. Both passes check each path with
	 * comprobarDentroDe before touching the disk. An entry outside the target stops extraction
	 * with an IOException and leaves what was already written.
	 */
	public static void descomprimir(String zipeado,String directorioDeVersion) throws IOException{
		Vector<Byte> bb;
		int b;
		int i;
		ZipInputStream zis=new ZipInputStream(new FileInputStream(zipeado));
		ZipEntry entry;
		try{
		while((entry=zis.getNextEntry())!=null){
			if(entry.isDirectory()){
					String carpeta=directorioDeVersion+"/"+entry.getName();
					comprobarDentroDe(directorioDeVersion,carpeta);
					// mkdir makes one level only, so a directory entry whose parent is missing is
					// not created in this pass.
					new File(carpeta).mkdir();
			}
		}
		}finally{
			zis.close();
		}
		
		zis=new ZipInputStream(new FileInputStream(zipeado));
		try{
		while((entry=zis.getNextEntry())!=null){
			if(!entry.isDirectory()){
				String fichero=directorioDeVersion+"/"+entry.getName();
				// Backslashes become "/" and doubled slashes collapse, so
				// crearDirectoriosParaFichero, which splits on "/", sees every folder level. The
				// joined path always contains "/", so its substring call cannot fail.
				fichero=fichero.replace("\\", "/");
				fichero=fichero.replace("//", "/");
				comprobarDentroDe(directorioDeVersion,fichero);
				crearDirectoriosParaFichero(fichero);
				
					bb=new Vector<Byte>();
					do{
						 // read returns -1 at the end of the current entry, not of the archive, so
						 // the loop collects exactly this entry's bytes.
						 b=zis.read();
						
						if(b!=-1)
							bb.add((byte)b);
					}while(b!=-1);
					byte[] bbb=new byte[bb.size()];
					for(i=0;i<bb.size();i++)
						bbb[i]=bb.get(i).byteValue();
					
					FileOutputStream fos=new FileOutputStream(fichero);
					fos.write(bbb);
					fos.close();
				
			}
		}
		}finally{
			zis.close();
		}
	}
	private static void comprobarDentroDe(String directorioBase,String ruta) throws IOException{
		// Both sides are canonical, which resolves "..", "." and symbolic links before comparing.
		// The prefix gets a trailing separator so a sibling such as "/out/v10" is not taken as
		// inside base "/out/v1". The base itself is accepted, for example for an entry "./".
		String base=new File(directorioBase+"/").getCanonicalPath();
		String prefijo=base.endsWith(File.separator)?base:base+File.separator;
		String destino=new File(ruta).getCanonicalPath();
		if(!destino.equals(base) && !destino.startsWith(prefijo))
			throw new IOException("Entrada fuera del directorio de destino: "+ruta);
	}
	public static void guardarClaseSI(ClassNode cn,String directorioDestino,String nameClassFile) throws IOException{
		directorioDestino = directorioDestino+"original/";
		(new File(directorioDestino)).mkdir();
	
		String directorio=directorioDestino+nameClassFile;
		ClassNode cnode=cn;
		crearDirectoriosParaFichero(directorio);
		// COMPUTE_MAXS makes ASM recompute max stack and locals here, unlike the other writers;
		// frames are still taken from the node.
		ClassWriter cw= new ClassWriter(ClassWriter.COMPUTE_MAXS);
		cnode.accept(cw);
		FileOutputStream fo=new FileOutputStream(directorio);
		fo.write(cw.toByteArray());
		fo.close();
	}
	
	/**
	 * Writes the given bytes, not cn's node. cn only supplies the relative path, and its internal
	 * class name is printed to standard output.
	 */
	public static void guardarClaseCompuesta(BCClass cn,String directorioDestino,byte[] clase) throws IOException{
		directorioDestino = directorioDestino+"original/";
		(new File(directorioDestino)).mkdir();
	
		String directorio=directorioDestino+cn.getFichero();
		
		crearDirectoriosParaFichero(directorio);
		System.out.println(cn.cn.name);
				
				FileOutputStream fo=new FileOutputStream(directorio);
				fo.write(clase);
				fo.close();
			
	}
}
