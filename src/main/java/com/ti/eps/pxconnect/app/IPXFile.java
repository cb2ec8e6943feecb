package com.ti.eps.pxconnect.app;

import com.ti.et.education.commproxy.IProgressListener;

import javax.swing.Icon;

/**
 * Raw Comparable, so compareTo receives Object and the compiler checks no argument type. Sorting a
 * collection that mixes IPXFile with other objects compiles, and what happens at run time is up to
 * each implementation's compareTo. IPXConnectApp.dirListing relies on getFullPath being unique for
 * the comparison.
 */
public interface IPXFile extends Comparable {

    // Sort prefixes, so that folders always sort before files
    public static final String FOLDER_PREFIX = "1";
    /**
     * String comparison puts '1' before '2', so a folder key "1Zeta" comes before a file key
     * "2Alpha", whatever the names. The rule holds only while FOLDER_PREFIX stays lexically below
     * FILE_PREFIX.
     */
    public static final String FILE_PREFIX = "2";

    
	/**
	 * Gets the file name of this host file
	 *
	 * @return the file name
	 */    
	public String getName();  //gets the file name of this host file

    /**
     * @return the name to use for the hour glass in the gui
     */
    public String getDisplayName();

    /**
     * @return The portion of name to use in a rename popup.  i.e. you don't want
     * to present 012_PowerPointBundle.tpw for a rename, you'd just want to show
     * PowerPointBundle.
     */
    public String getRenameablePortionOfName();

    /**
     * @return The extension, not including the dot
     */
    public String getExtension();


	/**
     * Retrieve the full path of this file as a string
     *
     * @return the full path of the file.
     */
	public String getFullPath();
	
	/**
	 * Gets this hosts full path
	 * @return the full path of the host 
	 */
	public String getParentPath();
	/**
	 * Like getParentPath and getParent, this declares no DeviceException, unlike isFile or
	 * doesExist, so it cannot report a device failure as a checked exception.
	 */
	public String getParentName();

	
	/**
	 * Get the device that the file is connected to
	 * @return the PXDevice to which the file is connected
	 */
	public IPXDevice getDevice();	
	
	/**
	 * is it not an leaf.  It could still be a bundle though.
	 * 
	 * @return true if it is not a leaf;  False if it is a leaf, like C:\ or /sdcard
	 * @throws DeviceException
	 */
    public boolean isFile() throws DeviceException;
	
	/**
	 * @return true if it is not a leaf;  False if it is a leaf, like C:\ or /sdcard
     * <p>
     * this is used to check my PXFiles, but also any nodeXXX, so for all practical
     * purposes it does it remote
     *
     * @throws DeviceException
	 */
    public boolean isFolder() throws DeviceException;

    
    /**
     * @return true if we already know that it is a bundleName because we captured it in the name
     */
    public boolean isBundle();
    

    
	/**
	 * @return true if Folder exists, or file exists for a PXFile, but false if  for a PXHandheldFile
	 * @throws DeviceException
	 */
    public boolean doesExist() throws DeviceException;
    
    
    /**
     * @return true if the a folder is writeable;  false if is is
     * @throws DeviceException
     */
    public boolean isWritable() throws DeviceException;
    /**
     * Declares DeviceException, as isWritable does, so callers must handle a failed query
     * separately from a false result.
     */
    public boolean isReadable() throws DeviceException;


    /**
     * List the contents of this folder, inclding files and folders.
     * It might return a 0 length array if it does not have the permission
     * to read it.  Or if their are simply no files in that file.
     * <p>
     * This will return an array if 0 length if it is not supposed to be displayed
     * on the main interface, as per see the filtered file rule for rapport
     * @return An array of host file objects containing the sub files and directories contained in this folder
     * @throws DeviceException
     */
	public IPXFile[] listFiles() throws DeviceException;
	
	
	/**
	 * This does not use the FileFilter
	 * @return An array of host file objects containing the sub files and directories contained in this folder
     * @throws DeviceException
	 */
    public IPXFile[] listAllFiles() throws DeviceException;
    
	/**
	 * Copy a file or folder from a file or folder
	 * If the destination folder is on the handheld, it will upload it to the handheld.
	 * if it is on the host, it will download it.
	 * it will send a file to a folder, if and only if the IPXFile is 
     * a folder.
     * All of the top level files of the folder will be sent to the handheld
	 * 
	 * @param source
     * @throws DeviceException  if the transfer could not be completed
	 */
	
	public void copyFrom(IPXFile source, IProgressListener listener) throws DeviceException;
	
	/**
	 * This copies and renames the file from the source to the destination with the new name given by shortenedName
	 *  
	 * @param source
	 * @param shortenedName
	 * @param listener
	 * @throws DeviceException
	 */
	public void copyFromWithNewName(IPXFile source, String shortenedName, IProgressListener listener) throws DeviceException;

	
    /**
     * @return an integer of the file size in bytes;  -1 if it is unknown
     * @throws DeviceException     
     */
	public long getSize() throws DeviceException;

	/**
	 *  This gets a string array of full path hierarchical datas.
	 * @return    array of hierarchical datas of the full path, so you can decode it back to the correct format
	 */
    public String[] getHierarchy();

    /**
     * Gets an icon that represents this Parent
     *
     * @return an icon that represents this parent
     */
    public Icon getIcon() throws DeviceException;

    /**
     * The "type" of the file.
     *
     * @return  a string that represents the type of file this is
     */
    public String getTypeString() throws DeviceException;


	/**
	 * Gets the date the given file was modified (last modification date)
	 * @return the number of milliseconds since January 1, 1970, 00:00:00 GMT.
	 * @throws DeviceException
	 */
    public long getModifiedDate() throws DeviceException;

    
    /**
     * Creates a new child sub-folder of this folder.
     *
     * @throws DeviceException
     */
    public void mkDir() throws DeviceException;

    
    /**
     * Makes a unique child directory in a parent IPXFile file folder. This method is used when you create
     * a new folder. This addresses the folder names being used by host filesystem that cannot be shown on the
     * device. So you can't have a "bad" folder, then rename it to a "good" folder, since the device
     * cannot display the bad folder to rename it to "good". <p>
     *
     * The routine adds a unique index to the input folder name in order for it to be unique
     * and changes all characters to a valid character on the device. The new name to your folder will not 
     * exist on the device. This does not do the make directory step.
     * <p>
     * If the device fails it doesnt actually complain, it will just not do anything. If it cant create the file, it will return null.
     * <p>
     * Note: the unique index portion of the filename is not currently documented.
     * If you want to be fancy, you can name your folder in parts, where the first part is constant,
     * then the last part appended with the returned filename.
     * 
     * @param newFolderName
     * @return the folder file it created, will return null if the folder could not be made
     */
    public IPXFile mkUniqueChildDir(String newFolderName) throws DeviceException;

    
    /**
     * Makes a unique lesson bundle in a PXFile folder. This method is used when you create
     * a new folder.
     * This addresses the folder names being used by host filesystem that cannot be shown on the
     * device. So you will not get a "bad" folder, then renamed it to a "good" folder,
     * since the device cannot display the bad folder to rename it to "good". <p>
     *
     *
     * If the device fails it doesnt actually complain, it will just not do anything. If it cant create the file, it will return null.
     * <p>
     * This does not actually create the directory yet, so you must make a call to mkDir or hear for it.
     * <p>
     * So you use this first to create your top folder: mkUniqueChildDir(parentPxFile, "LessonName", listener);
     * <br>Then use this second to create your sub folder: mkUniqueLessonBundle(lessonFolder, lessonName, listener)
     * <p>
     * We do this because we save our lesson bundles under to "folder/LessonName.tio"   on the device.
     * 
     * 
     * @param bundleName the base lesson name, but WITHOUT the extention, i.e. "Math"  
     * @return the folder file it created, will return null if the folder could not be made
     */
    public IPXFile mkUniqueLessonBundle(String bundleName) throws DeviceException;

    /**
     * Returns true if this file or folder can be deleted
     * @return true if this file or folder can be deleted.
     */
    public boolean isDeleteable();
        
    
	/**
	 * Try to delete this file. If this file pertains to a folder, only empty folder may be deleted.
     * This sends the files to the garbage on the handheld if it is available.
	 * @throws DeviceException if the file could not be deleted or access denied
	 */
    public void delete() throws DeviceException;

    
    /**
     * Only supported by devices that support it.
     * @throws DeviceException
     */
    public void hardDelete() throws DeviceException;

	/**
	 * Rename this file, on the handheld
	 *
     * @param newFileName - new name of this file
	 * @throws DeviceException
	 */
    public void rename(String newFileName) throws DeviceException;
	

	/**
	 * Gets the parent of this file.
	 * @return the IPXFile of the parent
	 */
	public IPXFile getParent();


    /**
     * Declares no DeviceException, unlike copyFrom or delete, so a failure to open cannot reach
     * the caller as that checked exception. open() below declares none either.
     */
    public void openTIFile();




    /**
     * Public setter, so the converted flag is writable by any holder of the file, not only by
     * conversion code inside the library.
     */
    public void setIsConverted(boolean isConverted);

    /**
     * Reads the flag that setIsConverted writes. Nothing in this interface ties it to the file's
     * extension or type string.
     */
    public boolean isConverted();


    /**
     * Decides how to open the file
     */
    public void open();

    /**
     * If this is not the case, then it will be suppressed despite it being a resource,
     * which is basically showing a floating resource in a folder that was marked by THTM as not a resource
     */
    public boolean isSendToHandheld();

    /**
     * Separate from getFullPath, which the comparison relies on, so do not assume the two strings
     * are equal. Declares no DeviceException, unlike java.io.File.getCanonicalPath, which throws
     * IOException.
     */
    public String getCanonicalPath();
}
