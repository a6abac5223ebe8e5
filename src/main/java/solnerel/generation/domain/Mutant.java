package solnerel.generation.domain;

import java.io.Serializable;

/**
 * Un mutante generado, tal como queda en la sesión de mutación (*.mutation.session.txt).
 */
public class Mutant implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String clase;
	private String metodo;
	private String operador;
	private String moreInfo;
	private String hashCode;
	private String posK;
	
	public Mutant(String id, String clase, String metodo, String operador,
			String moreInfo, String hashCode, String posK){
		this.id = id;
		this.clase = clase;
		this.metodo = metodo;
		this.operador = operador;
		this.moreInfo = moreInfo;
		this.hashCode = hashCode;
		this.posK = posK;
	}
	
	public String getId() {
		return id;
	}
	
	/**
	 * The number after the id's last "_", as Log.initLog reads it: "aor.pkg.Cls.0_2_15" gives 15.
	 */
	public int getGlobalId() {
		return Integer.parseInt(id.substring(id.lastIndexOf('_')+1));
	}
	
	public String getClase() {
		return clase;
	}
	
	public String getMetodo() {
		return metodo;
	}
	
	public String getOperador() {
		return operador;
	}
	
	public String getMoreInfo() {
		return moreInfo;
	}
	
	public String getHashCode() {
		return hashCode;
	}
	
	public String getPosInCodeKind() {
		return posK;
	}
}
