/*
 * Event listener contract with a single no-argument notification method.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface ConnectedDevicesChangedListener extends EventListener {

	void connectedDevicesChanged();

}
