/*
 * Keeps one shared log file for generation output and appends lines to a file named by the time it
 * opened, ending in .generation.session.txt. getInstance(dir) opens the writer in append mode. The
 * no-argument getInstance returns the current session, or creates one with no file that ignores
 * save. A successful close clears the singleton, so the next getInstance(dir) creates a new file.
 */
package solnerel.common;

import solnerel.persistencia.Auxi;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class VersionGenerationSession {

	private static VersionGenerationSession sesion;
	private String name;
	private String directorioDestino;
	private FileWriter file;
	
	
	public VersionGenerationSession() {
		
	}
	
	private VersionGenerationSession(String directorioDestino) {
		this();
		Date hora = new Date();
		// Month counts from zero and fields are not padded, so two sessions opened within the same
		// second share one file name and append to it.
		this.name = (1900+hora.getYear()) + "." + hora.getMonth() + "." + hora.getDate()+"." +  hora.getHours() + "." + hora.getMinutes() + "."+hora.getSeconds() +".generation.session";
		this.directorioDestino = Auxi.getDirectorio(directorioDestino);
		try {
			this.file = new FileWriter(this.getFileName(), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private String getFileName(){
		return this.directorioDestino + this.name + ".txt";
	}
	
	public static VersionGenerationSession getInstance(String directorioDestino){
		// A session with no writer is replaced here rather than reused.
		if (sesion==null || sesion.file==null){
			sesion=new VersionGenerationSession(directorioDestino);
		}
		return sesion;
	}
	
	public static VersionGenerationSession getInstance(){
		if (sesion==null){
			sesion=new VersionGenerationSession();
		}
		return sesion;
	}
	
	public void save(String msg){
		if (file == null) {
			return;
		}
		try {
			file.write(msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void close(){
		if (this.file == null) {
			return;
		}
		try {
			this.file.close();
			sesion = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Indents msg by tabs tab characters. save adds another newline, so each such entry ends with
	 * an empty line.
	 */
	public void save(String msg, int tabs) {
		String r = "";
	
		for (int i = 0; i < tabs; i++) {
			r+="\t";
		}
		this.save(r + msg + "\n");
		
	}
}
