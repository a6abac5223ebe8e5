/*
 * Progress listener that sets a flag once a report of exactly 1.0 arrives; getCompleto returns
 * that flag.
 */
package solnerel.sourceComparison.domain;

import jode.decompiler.ProgressListener;

public class MyProgressListener implements ProgressListener{
	boolean completo=false;
	public void updateProgress(double progreso, String mensaje) {
		if(progreso==1.0){
			completo=true;
		}
		
	}
	public boolean getCompleto(){
		return completo;
	}

}
