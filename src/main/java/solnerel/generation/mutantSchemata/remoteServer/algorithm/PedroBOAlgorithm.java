package solnerel.generation.mutantSchemata.remoteServer.algorithm;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.domain.Mutant;
import solnerel.generation.domain.Version;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;

import java.util.Hashtable;
import java.util.Vector;

public class PedroBOAlgorithm extends PedroAlgorihtm {

	public static Vector<WorkLoad> createWorkLoads(String[] jobs, TestSystem ts, int nNodes, GeneratedMutantsResults gmr) {
		jobs = sortJobs(jobs, gmr);
		
		return PedroAlgorihtm.createWorkLoads(jobs, ts, nNodes);
	}

	/**
	 * Nos ordena la lista de trabajos de forma que sean balanceados de forma que nos evite que
	 * se reciba una cierta cantidad de peticiones de un operador más costosos que del resto
	 * @param jobs
	 * @param gmr
	 * @return
	 */
	public static String[] sortJobs(String[] jobs, GeneratedMutantsResults gmr) {
		// The result has the same length as jobs. Jobs of one operator keep their input order.
		String [] retorno = new String[jobs.length];
		Hashtable<String, Vector<String>> tabla = new Hashtable<String, Vector<String>>();
		Vector<String> ops = new Vector<String>();
		
		Hashtable<String, Version> vs = gmr.getVersiones();
		
		for (String v: jobs) {
			// Each job without its first character must name a version in gmr with at least one
			// mutant. Its first mutant's operator picks the group. Hashtable rejects a null
			// operator.
			Mutant m = vs.get(v.substring(1)).getMutantes().iterator().next();
			String op = m.getOperador();
			Vector<String> opvs = tabla.get(op);
			if (opvs==null) {
				opvs = new Vector<String>();
				tabla.put(op, opvs);
			}
			opvs.add(v);
			// ops holds each operator once, in the order of its first job.
			if (!ops.contains(op)) ops.add(op);
		}
		
		int i=0;
		// Each pass over ops takes the next job of every operator still in tabla. An operator is
		// dropped once its jobs run out.
		while (tabla.size()>0) {
			for (String op: ops) {
				Vector<String> opvs = tabla.get(op);
				if (opvs!=null) {
					String v = opvs.remove(0);
					retorno[i] = v;
					i++;
					if (opvs.size()==0) {
						tabla.remove(op);
					}
				}
			}
		}
		
		return retorno;
	}
}
