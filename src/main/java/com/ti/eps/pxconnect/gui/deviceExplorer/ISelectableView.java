package com.ti.eps.pxconnect.gui.deviceExplorer;

/**
 * A focusable pane of a FileBrowser (its tree or its file view).
 */
public interface ISelectableView {
	/** Draws the view as focused (true) or not focused (false). */
	public void selectView(boolean selected);

	public FileBrowser getFileBrowser();

	public boolean canGoToParentFolder();

	public void toParentFolder();
}
