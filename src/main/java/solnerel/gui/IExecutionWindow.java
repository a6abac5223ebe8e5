package solnerel.gui;

/**
 * The execution panel, as the controller and the version executor see it.
 */
public interface IExecutionWindow {
	public String getClassPath();
	
	public void setWeakMutationSelection();
	
	public void setStrongMutationSelection();
	
	public void setFunctionalQualificationSelection();
	
	public void setFWMSelection();
}
