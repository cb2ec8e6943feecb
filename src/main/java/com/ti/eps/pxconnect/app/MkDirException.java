package com.ti.eps.pxconnect.app;

/**
 * Thrown when a directory could not be created.
 */
public class MkDirException extends DeviceException {
    public MkDirException(String str) { super(str); }
    public MkDirException() { this(IPXStatus.MAKE_DIRECTORY_FAILED); }
    public MkDirException(IPXFile mRelatedFile) {
        // Chaining to this() keeps the message at MAKE_DIRECTORY_FAILED.
        this();
        this.mRelatedFile= mRelatedFile;
    }
}
