/*
 * DeviceException subtype whose no-argument constructor supplies a fixed default message string.
 */
package com.ti.eps.pxconnect.app;

public class DeviceHierarchyException extends DeviceException {
	public DeviceHierarchyException(String message) {
		super(message);
	}

	public DeviceHierarchyException() {
		this("Error.DeviceHirarchyRule");
	}
}
