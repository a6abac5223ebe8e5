/*
 * Loads a compiled class file with ASM into a ClassNode tree and keeps the directory and file name
 * it came from, so the same file can be read again later. The two-argument constructor parses at
 * once, leer rereads into the shared field, and leerCopia returns a separate tree from the same
 * file. Methods are looked up by name and descriptor or by name alone, and equality and hashing
 * use only the internal class name.
 */
package solnerel.generation.domain;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Clase que contiene la definición correspondiente al fichero binario de una clase
 * Por tanto, igual que la clase ClassNode pero con información extra
 *
 */
public class BCClass {
	
	/**
	 * Replaced whole by each leer call; findMethod, equals and hashCode all read it, so it must be
	 * set before they are called.
	 */
	public ClassNode cn;
	
	private String directorio;
	
	private String fichero;

	
	public BCClass(ClassNode cn, String directorio, String fichero) {
		super();
		this.cn = cn;
		this.directorio = directorio;
		this.fichero = fichero;
	}
	
	public BCClass(String directorio, String fichero) throws IOException {
		super();
		this.directorio = directorio;
		this.fichero = fichero;
		leer();
	}
	
	public void leer()throws IOException
	{
		// The path is plain concatenation, so directorio must end with a separator: "bin/" plus
		// "A.class" gives "bin/A.class".
		InputStream is=new FileInputStream(directorio+fichero);

		ClassReader cr;
		// ClassReader reads the whole stream into memory in its constructor, so the stream can be
		// closed before accept walks the bytes.
		try {
			cr = new ClassReader(is); 
		} finally {
			is.close();
		}

		cn= new ClassNode();

		// Flags 0 skip nothing, so code and debug information are both kept in the tree.
		cr.accept(cn, 0);
		
	}
	
	public ClassNode leerCopia()throws IOException
	{
		InputStream is=new FileInputStream(directorio+fichero);

		ClassReader cr;
		try {
			cr = new ClassReader(is); 
		} finally {
			is.close();
		}

		// A fresh node, so changes made to the returned tree do not reach cn and the reverse.
		ClassNode retorno = new ClassNode();

		cr.accept(retorno, 0);
		
		return retorno;
		
	}
	
	
	/**
	 * Matching both name and descriptor singles out one overload; returns null when none matches.
	 */
	public MethodNode findMethod(MethodNode metodo)
	{
		MethodNode retorno = null;
		
		for(Iterator it= cn.methods.iterator();it.hasNext();)
		{
			MethodNode mn = (MethodNode) it.next();
			
			if(metodo.name.equals(mn.name)&&metodo.desc.equals(mn.desc))
			{
				retorno=mn;
				break;
			}
		}
		
		return retorno;
	
	}
	
	/**
	 * Name alone can match several overloads; the first in cn.methods order wins, or null if none.
	 */
	public MethodNode findMethod(String name)
	{
		MethodNode retorno = null;
		
		for(Iterator it= cn.methods.iterator();it.hasNext();)
		{
			MethodNode mn = (MethodNode) it.next();

			
			if(mn.name.equals(name))
			{
				retorno=mn;
				break;
			}
		}
		
		return retorno;
	
	}

	public String getDirectorio() {
		return directorio;
	}

	public String getFichero() {
		return fichero;
	}

	
	
	

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BCClass other = (BCClass) obj;
		// Two instances read from different paths are still equal when their internal class names
		// match.
		if (cn.name.equals(other.cn.name)) return true;
		else return false;
	}

	@Override
	public int hashCode() {
		return cn.name.hashCode();
	}
	
	
	
	

}
