package solnerel.gui;

/**
 * Shows to the user an error raised while the program works.
 */
public interface IErrorShower {
	public void showError(Exception e, String msg);
}
