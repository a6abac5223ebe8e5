/*
 * Groups the ClassesClass entries of one package, keyed by class name, with a package-level
 * selection flag that starts true. Classes are added from a name and method list or as a ready
 * object, and getClassNamesOrdered lists them sorted by name.
 */
package solnerel.generation.domain;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClassesPackage {
	
	String namePackage;
	
	/**
	 * Adding a class whose name is already present replaces the earlier entry.
	 */
	Hashtable<String, ClassesClass> classNames;
	
	private boolean isSelected = true;

	public ClassesPackage(String name) {
		super();
		this.namePackage = name;
		this.classNames = new Hashtable<String, ClassesClass>();
	}
	
	public void addClass(String nameClass, Vector<String> metodos)
	{
		classNames.put(nameClass, new ClassesClass(nameClass, metodos));
	}
	
	public void addClass(ClassesClass c)
	{
		// The key is taken from the name at this moment; renaming the class later leaves it under
		// its old key.
		classNames.put(c.getName(), c);
	}
	
	public ClassesClass getClass(String name)
	{
		return classNames.get(name);
	}

	public String getNamePackage() {
		return namePackage;
	}

	public void setNamePackage(String namePackage) {
		this.namePackage = namePackage;
	}

	/**
	 * Returns the live table, so changes made through it change this package.
	 */
	public Hashtable<String, ClassesClass> getClassNames() {
		return classNames;
	}

	public void setClassNames(Hashtable<String, ClassesClass> classNames) {
		this.classNames = classNames;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Names are sorted in natural String order, so "Zeta" comes before "alpha", and each class is
	 * then fetched by its current name.
	 */
	public Vector<ClassesClass> getClassNamesOrdered() {

		Enumeration<ClassesClass> paks = classNames.elements();

		Vector<String> names = new Vector<String>();

		while(paks.hasMoreElements())
		{
			ClassesClass pak = paks.nextElement();

			names.add(pak.getName());
		}
		Collections.sort(names);

		Vector<ClassesClass> result = new Vector<ClassesClass>();

		for(String s: names)
		{

			result.add(classNames.get(s));
		}


		return result;
	}

	
	
	

}
