package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXDevice;

import java.awt.Point;

/**
 * A view that can show all connected handhelds.
 */
public interface IAllDevicesView {
	public IPXDevice getDeviceAtPoint(Point p);
}
