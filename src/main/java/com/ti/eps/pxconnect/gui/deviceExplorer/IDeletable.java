/*
 * Delete action of a pane, with the check that enables it.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

public interface IDeletable {
	public void delete();

	public boolean canDelete();
}
