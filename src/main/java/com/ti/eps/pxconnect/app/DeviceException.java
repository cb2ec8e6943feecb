/*
 * Checked exception carrying a message plus a related file, which stays null unless a subclass
 * assigns it.
 */
package com.ti.eps.pxconnect.app;

public class DeviceException extends Exception {

	protected IPXFile mRelatedFile = null;

	public DeviceException(String message) {
		super(message);
	}

	public IPXFile relatedFile() {
		return mRelatedFile;
	}
}
