package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;

import java.util.List;

/**
 * Interface which specifies the operations necessary to support both the generic and CX device
 * APIs.  This interface also provides the entire API surface for PXConnect. 
 *
 */
public interface IConnectivityAPI
{
	/**
	 * Interface fields are implicitly static and final, so a compile-time constant like this is
	 * copied into dependent classes. Changing it means recompiling them.
	 */
	public static final int IRIS_DEVICE_MAJOR_BUILD_NUMBER = 2;

	/**
	 * Shuts down SDK. Frees memory and resources.
	 */
	public void shutdown();
	
	/**
	 * Add a new DeviceConnectionListener to the list of listeners which will be notified
	 * of changes to device status. Does nothing if they are already listening.
	 * @param nnl DeviceConnectionListener to be added
	 */
	public void addNodeNotificationListener(DeviceConnectionListener nnl);
	
	/**
	 * Remove a DeviceConnectionListener from the list of listeners which will be notified
	 * of changes to device status. Does nothing if they are not listening.
	 * @param nnl DeviceConnectionListener to be removed
	 */
	public void removeNodeNotificationListener(DeviceConnectionListener nnl);
	
	/**
	 * Get the path to the user data folder of the device. Creates folder if necessary. Whether on the device or
	 * an emulator/mock device, the path returned should be a valid folder which can be used with the
	 * file methods.
	 * 
	 * @param id Device node ID
	 * @return File path to device user data folder
	 * @throws DeviceException if an error occurs locating or creating this folder (e.g. a communications error for
	 *   a real device)
	 */
	public String getUserDataPath(INodeID id) throws DeviceException;
	
	/**
	 * Get an array of data containing the full device "screen shot." The data contains raw 16-bit pixel values.
	 * The raw value format is 5 bits of red, 6 bits of green, and then 5 bits of blue. Therefore, 
	 * when reading this data, you may want to mask the red and blue with 0xFFF8 and the green with 0xFFFC 
	 * to make the image look better.
	 * 
	 * @param id Device node ID
	 * @param displayNumber decides onto which display the data is taken
	 * @param pl ProgressListener for status updates and cancel reporting. May be null.
	 * @param clipRect a rectangle in screen coordinates which is used to clip the screen view. Can be null.
	 * @return A byte array containing raw display data. Should never be null.
	 * @throws DeviceException if an error occurs while taking the snapshot (i.e. a communications error for a real device)
	 */
	public byte[] getDeviceDisplayDataArray(INodeID id, int displayNumber, IProgressListener pl, Rectangle clipRect)
		throws DeviceException;
	
	/**
	 * Get lots of information about the specified device and package it into a DeviceInfo object. Information
	 * that cannot be gathered should be set to "unknown."
	 * 
	 * @param id Device node ID
	 * @param di DeviceInfo object to load with the device information
	 * @throws DeviceException if an error occurs gathering the device information
	 */
	public void getDeviceInfo(INodeID id, DeviceInfo di) throws DeviceException;
	
	/**
	 * Checks to see if the device is still responsive, such as for connected devices.
	 * @param id Device node ID
	 * @return true if the device connection is still responsive
	 */
	public boolean isDeviceStillResponsive(INodeID id);

	/**
	 * Attempts to visually identify the given device, if supported, to the user (such as flashing its display)
	 * 
	 * @param id Device node ID
	 */
	public void identifyDevice(INodeID id, boolean highlight);
	
	/** 
	 * This method enumerates the directory specified.
	 * 
	 * @param id Device node ID
	 * @param dirPath - the path of the directory to enumerate
	 * @return an array of FileAttributes. This will be an array of length 0 if no files are found.
	 * It should only be null if the folder does not exist.
	 * @throws DeviceException if an error occurs enumerating the directory
	 */
	public FileAttributes[] enumDirectory(INodeID id, String dirPath) throws DeviceException;
	
	/**
	 * Gets the file attributes of the specified file.
	 * 
	 * @param id Device node ID
	 * @param filePath path to the file
	 * @return FileAttributes object
	 * @throws DeviceException if an error occurs enumerating the file attributes (including if the file does not exist)
	 */
	public FileAttributes getFileAttributes(INodeID id, String filePath) throws DeviceException;

	/** 
	 * This method copies a file from the device specified to the PC.
	 * 
	 * @param id Device node ID
	 * @param fileNameOnDevice full path to the file on device
	 * @param fileNameOnPC output file name (on PC); will overwrite; file can have ".\" at beginning for current directory
	 * @param pl ProgressListener for status updates and cancel reporting. May be null.
	 * @throws DeviceException if an error occurs copying the file (e.g. file does not exist)
	 */
	public void getFile(INodeID id, String fileNameOnDevice, String fileNameOnPC, IProgressListener pl) throws DeviceException;

	/**
	 * This method copies a file on the device specified.
	 * 
	 * @param id Device node ID
	 * @param sourceFileName name of the source file on the device (include full path if necessary)
	 * @param destFileName name of the destination file on the device (include full path if necessary)
	 * @param copyStatusListener represents status of the copy.
	 * @throws DeviceException if an error occurs copying the file (e.g. file does not exist)
	 */
	public void copyFile(INodeID id, String sourceFileName, String destFileName, IProgressListener copyStatusListener)
		throws DeviceException;
		
	/**
	 * This method will create a directory on the device specified.
	 * 
	 * @param id Device node ID
	 * @param dirPath the path and name of the directory to create on the device
	 * @throws DeviceException if an error occurs creating the directory
	 */
	public void mkDir(INodeID id, String dirPath) throws DeviceException;
	
	/**
     * This method removes the specified directory on the device specified.
     * 
	 * @param id Device node ID
     * @param dirPath path of the directory to remove
	 * @throws DeviceException if an error occurs deleting the directory
	 */
	public void rmDir(INodeID id, String dirPath) throws DeviceException;

	/**
	 * This method deletes the specified file on the device specified.
	 * 
	 * @param id Device node ID
     * @param fileName path and name of the file to delete
	 * @throws DeviceException if an error occurs deleting the file
	 */
	public void delete(INodeID id, String fileName) throws DeviceException;
	
    /**
     * This method will rename a file or directory on the device.
     * 
	 * @param id Device node ID
     * @param oldName full path and old name of file to rename
     * @param newName new name (not including version or path)
     * @throws DeviceException if an error occurs renaming the directory
     */
    public void rename(INodeID id, String oldName, String newName) throws DeviceException;
	
	/**
	 * This method sends a file to a device.
	 * 
	 * @param id Device node ID
	 * @param localPathAndFileName path on PC of the file to send to device
	 * @param destPathAndName full path on device to put the file
	 * @param pl IProgressListener for status updates and cancel reporting. May be null.
	 * @throws DeviceException if an error occurs sending the file to the device
	 */
	public void sendFile(INodeID id, String localPathAndFileName, String destPathAndName, IProgressListener pl)
		throws DeviceException;
	
	/**
	 * This method will install the OS on the device specified.
	 * 
	 * @param id Device node ID
	 * @param osPath the full path name of the OS file to install
	 * @param pl IProgressListener for status updates and cancel reporting. May be null.
	 * @throws DeviceException if an error occurs installing the OS
	 */
	public void installOS(INodeID id, String osPath, IProgressListener pl) throws DeviceException;

	/**
	 * Clears the sent file history
	 */
	public void clearSentFileHistory(INodeID id);
	
	/**
	 * Returns the sent file history
	 */
	public List<String> getSentFileHistory(INodeID id);
}
