package solnerel.generation.domain;

import java.io.Serializable;
import java.util.Vector;

/**
 * Una versión montada y los mutantes que reúne, en el orden en que se añadieron.
 */
public class Version implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String name;
	private Vector<Mutant> mutantes;
	
	public Version(String name){
		this.name = name;
		this.mutantes = new Vector<Mutant>();
	}
	
	public String getName() {
		return name;
	}
	
	public void addMutant(Mutant m){
		this.mutantes.add(m);
	}
	
	public Vector<Mutant> getMutantes() {
		return mutantes;
	}
}
