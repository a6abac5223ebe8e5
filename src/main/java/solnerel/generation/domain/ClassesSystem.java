/*
 * Top of a selection tree: packages keyed by name hold classes, which hold methods, with a
 * selection flag at each level that starts true. addClass routes a class into its package and
 * creates the package first when it is absent. getPackagesOrdered lists packages sorted by name.
 */
package solnerel.generation.domain;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClassesSystem {
	
	private Hashtable<String, ClassesPackage> packages;
	
	private boolean isSelected = true;
	
	public ClassesSystem() {
		super();
		this.packages = new Hashtable<String, ClassesPackage>();
	}
	
	/**
	 * Puts a fresh empty package, replacing any package already stored under that name along with
	 * its classes.
	 */
	public void addPackage(String namePackage)
	{
		packages.put(namePackage, new ClassesPackage(namePackage));
	}
	
	public void addPackage(ClassesPackage pk)
	{
		packages.put(pk.getNamePackage(), pk);
	}
	
	public ClassesPackage getPackage(String name)
	{
		return packages.get(name);
	}
	
	public void addClass(String nameP, String nameClass, Vector<String> metodos)
	{
		
		ClassesPackage pk = packages.get(nameP);
		
		// An existing package receives the class directly; otherwise a new package is registered
		// first, so the class always ends up stored.
		if(pk!=null)
		{
			pk.addClass(nameClass, metodos);
		}
		else
		{
			ClassesPackage p = new ClassesPackage(nameP);
			
			packages.put(nameP, p);
			
		   p.addClass(nameClass, metodos);	
		}
	}

	/**
	 * @return the packages
	 */
	public Hashtable<String, ClassesPackage> getPackages() {
		return packages;
	}

	/**
	 * @param packages the packages to set
	 */
	public void setPackages(Hashtable<String, ClassesPackage> packages) {
		this.packages = packages;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
	/**
	 * Each package is looked up again by its current getNamePackage value, so that name must still
	 * match the key it was stored under.
	 */
	public Vector<ClassesPackage> getPackagesOrdered() {

		Enumeration<ClassesPackage> paks = packages.elements();

		Vector<String> names = new Vector<String>();

		while(paks.hasMoreElements())
		{
			ClassesPackage pak = paks.nextElement();

			names.add(pak.getNamePackage());
		}
		Collections.sort(names);

		Vector<ClassesPackage> result = new Vector<ClassesPackage>();

		for(String s: names)
		{

			result.add(packages.get(s));
		}


		return result;
	}
	
	
	
	
	

}
