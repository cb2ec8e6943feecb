package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.util.EventListener;

/**
 * Listen for the changes to which of the panels in the workspace is currently selected.
 * 
 */
public interface CurrentPanelListener extends EventListener {
	
	/**
	 * Invoked when the selected panel is changed.
	 * 
	 * @param panel
	 *            The panel that is newly selected.
	 */
	public void panelChanged(ISelectableView panel);
}
