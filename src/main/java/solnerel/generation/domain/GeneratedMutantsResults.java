/*
 * Serializable store for mutant generation results: mutants keyed by id and versions keyed by
 * name, each version built from ids of mutants added earlier. Versions can be listed in numeric
 * order by name. The totals methods count mutants per operator to build a one-row table, with a
 * leading total column, and its matching header row.
 */
package solnerel.generation.domain;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class GeneratedMutantsResults implements Serializable
{
	public Hashtable<String, Mutant> getMutantes() {
		return mutantes;
	}

	public void setMutantes(Hashtable<String, Mutant> mutantes) {
		this.mutantes = mutantes;
	}

	public Hashtable<String, Version> getVersiones() {
		return versiones;
	}
	
	/**
	 * Values are copied into a new vector before sorting, so the table itself is untouched;
	 * VersionComparator orders by the number after the first "n" in each name.
	 */
	public Vector<Version> getOrderedVersions()
	{
		Vector<Version> retorno = new Vector<Version>();
		for(Version v: versiones.values())
		{
			retorno.add(v);
		}
		Collections.sort(retorno, new VersionComparator());
		return retorno;
	}
	
	public Vector<String> getOrderedVersionsName()
	{
		Vector<String> retorno = new Vector<String>();
		for(Version v: versiones.values())
		{
			retorno.add(v.getName());
		}
		Collections.sort(retorno, new VersionNamesComparator());
		return retorno;
	}

	public void setVersiones(Hashtable<String, Version> versiones) {
		this.versiones = versiones;
	}

	private Hashtable<String, Mutant> mutantes = new Hashtable<String, Mutant>();
	private Hashtable<String, Version> versiones = new Hashtable<String, Version>();
	
	
	
	/**
	 * A repeated id replaces the earlier mutant in the table.
	 */
	public void addMutant(String id, String clase, String metodo, String operador,
			String moreInfo, String hashCode, String posK)
	{
		Mutant m = new Mutant(id, clase, metodo, operador, moreInfo, hashCode, posK);
		
		
		mutantes.put(id, m);
	}
	
	/**
	 * Mutants must be added before the version that names them; an unknown id yields null from the
	 * table, and that null is what Version.addMutant receives.
	 */
	public void addVersion(String name, String[] idMutants)
	{
		Version v = new Version(name);
		
		for(String idm:idMutants)
		{
			Mutant m = mutantes.get(idm);
			
			v.addMutant(m);
		}
		
		versiones.put(name, v);
	}
	
	public Object[][] getTotales()
	{
		int nColumnas = 0;
		Enumeration<Mutant> ms = getMutantes().elements();
		
		// Count of mutants per operator; operators A, B, A give {A=2, B=1}.
		Hashtable<String, Integer> tipos = new Hashtable<String, Integer>();
		
		while(ms.hasMoreElements())
		{
			Mutant m = ms.nextElement();
			
			String tipo = m.getOperador();
			
			if(tipos.containsKey(tipo))
			{
				// remove returns the old count, which is put back one higher.
				int nt = tipos.remove(tipo);
				tipos.put(tipo, nt+1);
			}
			else
			{
				tipos.put(tipo, 1);
			}
			
		}
		
		
		
		// One column per distinct operator plus the total, so {A=2, B=1} gives 3 columns.
		nColumnas = 1+tipos.size();
	
		Object[] columnNames = new String[nColumnas];
		
		columnNames[0] = "Total Mutants";
	
		Set<String> ks = tipos.keySet();
		
		int i=1;
		
		for(String k:ks)
		{
			columnNames[i]=k;
			i++;
		}
		
		

		
		Object[][] data = new Object[1][nColumnas];

		// Each cell is filled by looking up its own header name, so counts line up with columns
		// whatever order the keys came in; {A=2, B=1} gives cells like "3", "2", "1".
		for(i=1; i<columnNames.length;i++)
		{
			data[0][i]=tipos.get(columnNames[i])+"";
		}
		int total = 0;
		for(String k:ks)
		{
			total+=tipos.get(k);
		}
		// The sum of all counts, equal to the number of mutants stored.
		data[0][0]=total+"";
		
	
		return data;
		

		
	}
	
	/**
	 * Devuelve un array con las columnas para la tabla de totales
	 */
	public Object[] getColumnsTotales()
	{
		// Repeats the counting in getTotales but returns only the header: "Total Mutants" followed
		// by each operator name.
		int nColumnas = 0;
		Enumeration<Mutant> ms = getMutantes().elements();
		
		Hashtable<String, Integer> tipos = new Hashtable<String, Integer>();
		
		while(ms.hasMoreElements())
		{
			Mutant m = ms.nextElement();
			
			String tipo = m.getOperador();
			
			if(tipos.containsKey(tipo))
			{
				int nt = tipos.remove(tipo);
				tipos.put(tipo, nt+1);
			}
			else
			{
				tipos.put(tipo, 1);
			}
			
		}
		
		
		
		nColumnas = 1+tipos.size();
	
		Object[] columnNames = new String[nColumnas];
		
		columnNames[0] = "Total Mutants";
	
		Set<String> ks = tipos.keySet();
		
		int i=1;
		
		for(String k:ks)
		{
			columnNames[i]=k;
			i++;
		}
		

		
	
	
		return columnNames;
		
	}

	
	
	
	

}
