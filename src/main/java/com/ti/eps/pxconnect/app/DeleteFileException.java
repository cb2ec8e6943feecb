/*
 * DeviceException subtype: the no-argument form sets a fixed message, and the file form also
 * records the file.
 */
package com.ti.eps.pxconnect.app;

public class DeleteFileException extends DeviceException {
	public DeleteFileException(String message) {
		super(message);
	}

	public DeleteFileException() {
		this("Error.DeleteFileFailed");
	}

	public DeleteFileException(IPXFile relatedFile) {
		this();
		mRelatedFile = relatedFile;
	}
}
