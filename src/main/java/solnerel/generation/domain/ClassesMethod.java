/*
 * Holds one method's name-and-descriptor string and a selection flag.
 */
package solnerel.generation.domain;

public class ClassesMethod {
	
	private String nameDesc;
	
	/**
	 * A new method counts as selected until setSelected(false) is called.
	 */
	private boolean selected = true;

	public ClassesMethod(String nd) {
		super();
		this.nameDesc = nd;
	}

	public String getNameDesc() {
		return nameDesc;
	}

	public void setNameDesc(String nameDesc) {
		this.nameDesc = nameDesc;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	

}
