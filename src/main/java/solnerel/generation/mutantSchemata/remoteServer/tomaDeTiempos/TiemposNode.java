/*
 * Accumulates timing counters for one node identified by an integer id. The working, petition and
 * total times and the execution count only grow, through the add methods. The waiting time is
 * instead set once, derived from an overall process time.
 */
package solnerel.generation.mutantSchemata.remoteServer.tomaDeTiempos;

public class TiemposNode {
	
	int id;
	long workingTime = 0;
	long petitionTime = 0;
	long totalTime = 0;
	long waitingTime = 0;
	long nExecutions = 0;

	
	public TiemposNode(int id){
		this.id= id;
	}
	
	public void addWorkingTime(long time){
		workingTime+=time;
	}

	public void addPetitionTime(long time){
		this.petitionTime+=time;
	}
	public void addTotalTime(long time){
		this.totalTime+=time;
	}
	/**
	 * Call this after every addTotalTime call. For example, a process time of 1000 with a
	 * totalTime of 700 gives a waiting time of 300; a later addTotalTime does not update it.
	 */
	public void calculateWaitingTime(long totalProcessTime){
		this.waitingTime=totalProcessTime-totalTime;
	}
	
	public void addNExecutions(long n){
		this.nExecutions+=n;
	}
	
	public int getId() {
		return id;
	}

	public long getWorkingTime() {
		return workingTime;
	}

	public long getPetitionTime() {
		return petitionTime;
	}
	
	public long getTotalTime() {
		return totalTime;
	}
	
	public long getWaitingTime() {
		return waitingTime;
	}

	public long getnExecutions() {
		return nExecutions;
	}

	
	
	
	
}
