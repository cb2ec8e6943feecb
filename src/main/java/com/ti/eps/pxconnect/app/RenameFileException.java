package com.ti.eps.pxconnect.app;

/**
 * This exception is thrown by devices when a rename operation fails.
 */
public class RenameFileException extends DeviceException
{

	/**
	 * Create a rename file exception with the given message.
	 * @param shortErrorKey The key of the description to display to show
	 * the problem to the user.
	 */
	public RenameFileException(String shortErrorKey)
    {
        super(shortErrorKey);
    }
    
	/**
	 * Create a rename file exception with the default message.
	 */
    public RenameFileException()
    {
        // This is a message key, not display text. The default path still leaves the related file
        // unset.
        this("Error.RenameFailed");
    }
	
	/**
	 * Create a rename file exception specifying the related file.
	 * @param relatedFile
	 */
    public RenameFileException(IPXFile relatedFile)
    {
    	this();
    	// The file is set after the default key, so this constructor always uses
    	// "Error.RenameFailed".
    	mRelatedFile = relatedFile;
    }
}
