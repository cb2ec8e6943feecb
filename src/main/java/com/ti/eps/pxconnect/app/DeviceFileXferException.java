/*
 * DeviceException subtype taking a caller message, optionally also recording the related file.
 */
package com.ti.eps.pxconnect.app;

public class DeviceFileXferException extends DeviceException {
	public DeviceFileXferException(String message) {
		super(message);
	}

	public DeviceFileXferException(String message, IPXFile relatedFile) {
		this(message);
		mRelatedFile = relatedFile;
	}
}
