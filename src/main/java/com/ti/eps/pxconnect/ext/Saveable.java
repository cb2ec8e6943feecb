package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.PXDevice;

import java.io.IOException;

/**
 * The class for describing the serializable contents of a document. This helper
 * is necessary to allow SaveAs To Handheld to perform actions like checking the
 * existence of persisted files and optionally save them; so not just "dumb"
 * saving.
 */
public interface Saveable {
    /**
     * Enumeration to indicate a successful save process (user and/or system
     * initiated)
     */
    public static final int SAVE_SUCCESSFUL = 0;
    /**
     * Enumeration to indicate a cancelled save process (user initiated)
     */
    public static final int SAVE_CANCELLED = 1;
    /**
     * Enumeration to indicate a save failure (in theory, system initiated if
     * user cancels)
     */
    public static final int SAVE_FAILED = 2;

    /**
     * Method to serialize the document to a given path (keep same filename)
     * This is an "external app" centric method; that is, it has no knowledge
     * about handhelds or anything else like that. Path is simply a path
     * recognized by the external application so that it can save some data.
     * Path could be a file path in the external file system, a network path, or
     * a handheld path. We don't know; we just make sure that we can save
     * something somewhere.
     * 
     * @param path
     *            the path for storing the data (in context of external app)
     */
    public void save(String path) throws IOException;

    /**
     * Method to notify the external app that save process has completed
     * 
     * @param saveResult
     *            the enumeration indicating whether the save process
     */
    public void saveComplete(int saveResult);

    /**
     * Method to open the document at a given path
     * 
     * @param path
     *            the path to use to open the document (in context of external
     *            app)
     */
    public void open(String path) throws IOException;

    /**
     * Method to determine if the external application is ready for its document to
     * be serialized and re-opened on the handheld (for usage); basically, do we need 
     * to save to handheld the current document for its association to a PC file 
     * to make sense? Some apps auto-magically save the document to build a draft
     * file that corresponds to the current state and needs to be saved to a new
     * target file when the Save As process is initiated. Those applications
     * may not want to receive a callback to serialize whatever is required
     * to make the PC file associated with a document to make sense.
     * 
     * @return a boolean flag indicating if ready
     */
    public boolean isAlreadyOpen();
    
    /**
     * Method to save the associated handheld (destination)
     * 
     * @param handheld
     *            the PXDevice in question to be associated with the serialization process
     */
    public void setHandheld(PXDevice handheld);

    /**
     * Method to obtain the associated handheld (destination)
     * 
     * @return the PXDevice associated with the serialization process
     */
    public PXDevice getHandheld();

    /**
     * Method to save the associated handheld folder (destination)
     * 
     * @param handheldFolderPath
     *            the path to associate with this serializer
     */
    public void setHandheldFolderPath(String handheldFolderPath);

    /**
     * Method to retrieve the associated handheld folder (destination)
     * 
     * @return the path associated with this serializer
     */
    public String getHandheldFolderPath();

    /**
     * Method to save the associated handheld filename (destination)
     * 
     * @param handheldFilename
     *            the filename to associate with this serializer
     */
    public void setHandheldFilename(String handheldFilename);

    /**
     * Method to retrieve the associated handheld filename (destination)
     * 
     * @return the filename associated with this serializer
     */
    public String getHandheldFilename();

    /**
     * Method to save the READ ONLY flag (default is false) This property can be
     * used in situations where user is requesting to Save a file that should
     * not be edited
     * 
     * @param isReadOnly
     *            a boolean flag indicating if "file" should be saved in
     *            read-only mode
     */
    public void setReadOnly(boolean isReadOnly);

    /**
     * Method to retrieve the READ ONLY flag
     * 
     * @return the READ ONLY flag
     */
    public boolean isReadOnly();
}
