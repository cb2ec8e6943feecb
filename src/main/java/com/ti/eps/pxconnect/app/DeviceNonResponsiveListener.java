/*
 * Listener contract with one no-argument callback, extending EventListener.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface DeviceNonResponsiveListener extends EventListener {

	void deviceNonResponsive();

}
