/*
 * Rename action of a pane, with the check that enables it.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

public interface IRenameable {
	public void rename();

	public boolean canRename();
}
