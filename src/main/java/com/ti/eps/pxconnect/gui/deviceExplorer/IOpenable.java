/*
 * Open action of a pane, with the check that enables it.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

public interface IOpenable {
	public void open();

	public boolean canOpen();
}
