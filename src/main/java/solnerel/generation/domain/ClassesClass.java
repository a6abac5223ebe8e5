/*
 * Holds a class name, a selection flag and its methods keyed by a name-and-descriptor string, each
 * wrapped in a ClassesMethod that starts selected. getMethodsOrdered hands them back sorted by
 * that key.
 */
package solnerel.generation.domain;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClassesClass {
	
	private String name;
	
	private boolean selected = true;
	
	private Hashtable<String, ClassesMethod> metodos;

	public ClassesClass(String name, Vector<String> metodos) {
		super();
		this.name = name;
		this.metodos = new Hashtable<String, ClassesMethod>();
		// Duplicate strings in the input collapse to one entry, because a later put replaces the
		// earlier one.
		for(String s:metodos)
		{
			this.metodos.put(s, new ClassesMethod(s));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ClassesMethod getMethod(String md) {
		return metodos.get(md);
	}

	/**
	 * Hashtable order is unspecified, so the keys are sorted lexicographically and each method
	 * fetched again to give a stable order.
	 */
	public Vector<ClassesMethod> getMethodsOrdered() {

		Enumeration<ClassesMethod> paks = metodos.elements();

		Vector<String> names = new Vector<String>();

		while(paks.hasMoreElements())
		{
			ClassesMethod pak = paks.nextElement();

			names.add(pak.getNameDesc());
		}
		Collections.sort(names);

		Vector<ClassesMethod> result = new Vector<ClassesMethod>();

		for(String s: names)
		{

			result.add(metodos.get(s));
		}


		return result;
	}
	

	
	
	
	
		
	
	

}
