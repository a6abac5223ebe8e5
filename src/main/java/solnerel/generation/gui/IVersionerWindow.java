/*
 * Window callbacks for reporting generation messages, confirming large version counts and
 * supplying class path URLs.
 */
package solnerel.generation.gui;

import java.net.URL;

public interface IVersionerWindow {
	public void showVersionMessage(String msg);
	
	public void showMutationMessage(String msg);
	
	public void showDeletionMessage(String msg);
	
	public boolean askContinueAlotofVersions(int total);
	
	public URL[] getClassPathURLs();
}
