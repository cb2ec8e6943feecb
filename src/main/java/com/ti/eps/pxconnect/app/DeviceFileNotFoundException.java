/*
 * DeviceException subtype whose no-argument form uses a fixed message and whose file-taking form
 * also records that file.
 */
package com.ti.eps.pxconnect.app;

public class DeviceFileNotFoundException extends DeviceException {
	public DeviceFileNotFoundException(String message) {
		super(message);
	}

	public DeviceFileNotFoundException() {
		this("Error.DeviceFileNotFound");
	}

	public DeviceFileNotFoundException(IPXFile relatedFile) {
		this();
		mRelatedFile = relatedFile;
	}

}
