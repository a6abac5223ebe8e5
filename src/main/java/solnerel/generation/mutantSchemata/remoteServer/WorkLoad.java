package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.execution.domain.testsSystems.TestSystem;

import java.io.Serializable;
import java.util.Vector;

/**
 * Clase que almacena el trabajo a asignar
 */
public class WorkLoad implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Vector de versiones para asignar
	 */
	private Vector<String> versions=null;
	
	private TestSystem ts = null;
	
	/**
	 * Añade una versión al conjunto de versiones a asignar
	 * @param v: Versión
	 */
	public void addVersion(String v){
		
		// versions stays null until a version is added or set, so getVerisons may return null.
		if(this.versions==null){
			this.versions = new Vector<String>();
		}
		
		this.versions.add(v);
	}
	
	/**
	 * Establece las versiones al conjunto de versiones a asignar
	 * @param vs: Vector de versiones a asignar
	 */
	public void setVersions(Vector<String> vs){
		// Copies into a fresh Vector, so later changes to vs do not alter this workload.
		this.versions = new Vector<String>();
		this.versions.addAll(vs);
	}
	
	/**
	 * Establece las versiones al conjunto de versiones a asignar
	 * @param vs: Arreglo de Strings con las versiones a asignar
	 */
	public void setVersions(String[] vs){
		this.versions = new Vector<String>();
		for(String s:vs){
			this.versions.add(s);
		}
	}
	
	/**
	 * Establece las versiones al conjunto de versiones desde el índice total de la versión a tomar sea igual al del parametro separando desde un arreglo de versiones cantidad de versiones
	 * @param vs: Vector de versiones total
	 * @param desde: Índice desde el cual se tomarán las versiones para asignar
	 * @param cantidad: Total de versiones a asignar
	 */
	public void setVersions(Vector<String> vs, int desde, int cantidad){
		
		this.versions = new Vector<String>();
		
		for(int i=0;i<cantidad;i++){
			
			// Indices past the end are skipped, so fewer than cantidad may be taken. For example,
			// 5 versions with desde 3 and cantidad 4 take indices 3 and 4 only.
			if(vs.size()>(i+desde)){
				
				this.versions.add(vs.get(i+desde));
			}
			
		}
		
		
	}
	
	/**
	 * Establece las versiones al conjunto de versiones desde el índice total de la versión a tomar sea igual al del parametro separando desde un arreglo de versiones cantidad de versiones
	 * @param vs: Arreglo de versiones total
	 * @param desde: Índice desde el cual se tomarán las versiones para asignar
	 * @param cantidad: Total de versiones a asignar
	 */
	public void setVersions(String[] vs, int desde, int cantidad){
		
		this.versions = new Vector<String>();
		
		for(int i=0;i<cantidad;i++){
			
			// Same bounds rule as the Vector form: out-of-range indices are skipped.
			if(vs.length>(i+desde)){
				
				this.versions.add(vs[i+desde]);
			}
			
		}
		
	}
	
	/**
	 * Keeps the given reference; setTestSystemCloneCopy goes through TestSystem.getACloneCopy
	 * instead.
	 */
	public void setTestSystem(TestSystem tsaux){
		this.ts=tsaux;
	}
	
	public void setTestSystemCloneCopy(TestSystem tsaux){
		this.ts = TestSystem.getACloneCopy(tsaux);
	}
	
	
	
	/**
	 * Devuelve el conjunto de versiones a asignar
	 */
	public Vector<String> getVerisons(){
		
		return this.versions;
	}
	
	/**
	 * Devuelve el test system asignado
	 * @return
	 */
	public TestSystem getTs(){
		
		return this.ts;
	}
	
}
