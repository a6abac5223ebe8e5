package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.domain.GeneratedMutantsResults;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.IrDandoTestCases;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.IrDandoTestCasesBO;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.IrDandoVersiones;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.IrDandoVersionesBO;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.PedroAlgorihtm;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.PedroBOAlgorithm;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.TestCaseDistributor;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.TestCaseDistributorBO;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.VersionsDistributor;
import solnerel.generation.mutantSchemata.remoteServer.algorithm.VersionsDistributorBO;

import java.util.Vector;

/**
 * Clase para poder dividir el trabajo según los algoritmos de cada estrategia, sean deterministas o bayesianos
 */
public class WorkSpliter {	
	
	/**
	 * Algoritmos de esta clase
	 */
	public static final int PEDROALGORITHM=0,DISTRIBUIRVERSIONES=1,DISTRIBUIRTESTS=2,IRPIRDIENDOVERSIONES=3,IRPIDIENDOTESTS=4,
			PEDROALGORITHM_BO=5,DISTRIBUIRVERSIONES_BO=6,DISTRIBUIRTESTS_BO=7,IRPIRDIENDOVERSIONES_BO=8,IRPIDIENDOTESTS_BO=9;
			
	/**
	 * Vector de trabajo
	 */
	private Vector<WorkLoad> jobsSize = new Vector<WorkLoad>();
	
	/**
	 * Número de peticiones atendidas
	 */
	private int peticion=0;
	
	/**
	 * Constructor
	 * @param nServers: número de servidores para realizar la asignación
	 * @param jobs: Arreglo de versiones a asignar
	 * @param ts: Test System a usar
	 * @param algorihtm: Algoritmo seleccionado
	 * @param gmr: GeneratedMutantsResults para algoritmos bayesianos
	 */
	public WorkSpliter(int nServers, String[] jobs, TestSystem ts, int algorihtm,GeneratedMutantsResults gmr){
		
		// The chosen algorithm builds every workload up front for nServers, and gmr is read only
		// by the _BO variants. An unknown value leaves jobsSize as the initial empty vector, so
		// the first request already returns null.
		switch(algorihtm){
		case PEDROALGORITHM:
			jobsSize = PedroAlgorihtm.createWorkLoads(jobs, ts, nServers);
			break;
		case DISTRIBUIRVERSIONES:
			jobsSize = VersionsDistributor.createWorkLoads(jobs, ts, nServers);
			break;
		case DISTRIBUIRTESTS:
			jobsSize = TestCaseDistributor.createWorkLoads(jobs, ts, nServers);
			break;
		case IRPIRDIENDOVERSIONES:
			jobsSize = IrDandoVersiones.createWorkLoads(jobs, ts, nServers);
			break;
		case IRPIDIENDOTESTS:
			jobsSize = IrDandoTestCases.createWorkLoads(jobs, ts, nServers);
			break;
		case PEDROALGORITHM_BO:
			jobsSize = PedroBOAlgorithm.createWorkLoads(jobs, ts, nServers, gmr);
			break;
		case DISTRIBUIRVERSIONES_BO:
			jobsSize = VersionsDistributorBO.createWorkLoads(jobs, ts, nServers, gmr);
			break;
		case DISTRIBUIRTESTS_BO:
			jobsSize = TestCaseDistributorBO.createWorkLoads(jobs, ts, nServers, gmr);
			break;
		case IRPIRDIENDOVERSIONES_BO:
			jobsSize = IrDandoVersionesBO.createWorkLoads(jobs, ts, nServers, gmr);
			break;
		case IRPIDIENDOTESTS_BO:
			jobsSize = IrDandoTestCasesBO.createWorkLoads(jobs, ts, nServers, gmr);
			break;
		}
		
	}
		
		
	/**
	 * Devuelve el siguiente porción de trabajo
	 * @return Porción de trabajo
	 */
	public WorkLoad getNextJobSet(){
		
		// Logs the index about to be served, starting at 0.
		System.out.println(new StringBuilder("Petición numero ").append(peticion).toString());
		
		// Workloads are handed out once each, in list order. After the last one, every request
		// returns null and peticion stops growing.
		if(peticion>=jobsSize.size()){
			
			return null;
		}
		WorkLoad retorno = jobsSize.get(peticion);
		
		peticion++;
		
		return retorno;
		
	}

}
