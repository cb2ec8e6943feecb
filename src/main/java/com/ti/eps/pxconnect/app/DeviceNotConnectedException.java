/*
 * DeviceException subtype; the no-argument constructor falls back to a fixed message string.
 */
package com.ti.eps.pxconnect.app;

public class DeviceNotConnectedException extends DeviceException {
	public DeviceNotConnectedException(String message) {
		super(message);
	}

	public DeviceNotConnectedException() {
		this("Error.DeviceNotResponse");
	}
}
