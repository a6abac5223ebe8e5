package solnerel.gui;

/**
 * The exploratory panel: logs the executions of the versions and their errors.
 */
public interface IExploratoryWindow {
	public void logError(String version, String textoError);
	
	public void logError(String version);
	
	public void logExecution(String version);
	
	public String getClassPath();
}
