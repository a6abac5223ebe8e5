/*
 * Keeps one shared log file and appends text lines to a file named after the moment the session
 * opened. getInstance(dir) opens the writer. The no-argument getInstance returns the current
 * session, or creates one with no file whose save calls write nothing. A successful close clears
 * the singleton, so the next getInstance(dir) starts a new file.
 */
package solnerel.common;

import solnerel.persistencia.Auxi;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class MutationSession {

	private static MutationSession sesion;
	private String name;
	private String directorioDestino;
	private FileWriter file;
	
	
	public MutationSession() {
		
	}
	
	private MutationSession(String directorioDestino) {
		this();
		Date hora = new Date();
		// Fields are not padded and getMonth counts from zero, so March appears as 2.
		this.name = (1900+hora.getYear()) + "." + hora.getMonth() + "." + hora.getDate()+"." +  hora.getHours() + "." + hora.getMinutes() + "."+hora.getSeconds() +".mutation.session";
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
	
	public static MutationSession getInstance(String directorioDestino){
		// A session with no writer, whether from the no-argument getInstance or a failed open, is
		// replaced rather than reused.
		if (sesion==null || sesion.file==null){
			sesion=new MutationSession(directorioDestino);
		}
		return sesion;
	}
	
	public static MutationSession getInstance(){
		if (sesion==null){
			sesion=new MutationSession();
		}
		return sesion;
	}
	
	public void save(String msg){
		try {
			if (file != null) {
				file.write(msg + "\n");
			}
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

	public void save(String msg, int tabs) {
		String r = "";
	
		for (int i = 0; i < tabs; i++) {
			r+="\t";
		}
		// save adds a second newline after this one, so each indented entry is followed by an
		// empty line.
		this.save(r + msg + "\n");
		
	}
}
