package com.ti.eps.pxconnect.gui.deviceExplorer;

/**
 * Something whose contents can be read again from its device.
 */
public interface IRefreshable {
	public void refresh();
}
