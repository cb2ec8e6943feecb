package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.ext.ICaptureSelectedHandheldListener;
import com.ti.eps.pxconnect.ext.IProductConfig;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

/**
 * Main API interface to the PXConnect libraries. <b>Applications must only use
 * the classes and interfaces defined in this pxconnect.app Java package.</b>
 * To change this means modifying the PXConnectApp interface layer to this
 * asset management libraries, and those that have use this pxconnect.app
 * Java package must be modified. All @deprecated methods in all pxconnect
 * packages will all eventually disappear.
 * <p>
 *
 * The purpose of this interface is to provide a cover for the any changes to 
 * the asset manager libraries. New properties, and methods can be added, and
 * existing ones can be removed or changed without having to modify classes
 * that have been using the older interface library.
 * <p>
 * This interface will not always be backwardly compatible with older released
 * versions of the asset management libraries.
 * In which case a new interface that is backwardly compatible can be added and
 * derived from this one.
 */
public interface IPXConnectApp {
	

	
	/**
	 * Passes com commProxy object into the asset management libraries.
	 * Must be called after application has established it's commProxy
	 * connection.
	 * 
	 * @see com.ti.et.education.commproxy
	 * @param commProxy
	 */
	public void setCommProxy(ICommProxy commProxy);
	/**
	 * Counterpart of setCommProxy. ICommProxy comes from the commproxy package, so a change to
	 * that type changes this interface and every implementation of it. Nothing here states a
	 * result for a call made before setCommProxy, so do not rely on one.
	 */
	public ICommProxy getCommProxy();
	
    /**
     * Sets the GUI user prompt interface used by the libraries to prompt
     * for user information and yes/no questions.
     *
     * @param userInfoAndPrompt
     */
	public void setUserInfoAndPrompt(IUserInfoAndPrompt userInfoAndPrompt);	
	/**
	 * Counterpart of setUserInfoAndPrompt. IUserInfoAndPrompt lives in pxconnect.gui.util, outside
	 * the app package, so that type is part of this API as well and changes to it reach every
	 * application.
	 */
	public IUserInfoAndPrompt getUserInfoAndPrompt();
	
	
	
    /**
     * externalCall Enumerates the currently connected devices, which are wired to the host computer.
     * <p>
     * This is the first one to call to start refreshing the currently connected devices
     * attached to the host computer. The ConnectedDevicesChangeListener interface can be used
     * to tell the caller when a device come and go. It will only do so for devices that are
     * connected, and not filtered out.
     *
     * This will return all device that are attached apart of the filtering done for the ConnectedDevicesChangeListener
     * <p>
     * This method will enumerate the states of the connected devices.
     * The only way to find out what these states are, is to either query the devices directly,
     * which will cause the device to stop refreshing and/or put up a dialog, which will cause
     * inconsistent errors to occur. Or it can query the device commProxy cache, to get the latest
     * result that the device was polled by the ConnectedDevices class to update itself.
     * <p> 
     * Useful messages within in this case is:
     * <li>Device.commProxy.isLoading(nodeID): this will tell the caller if the device is actively busy.
     * <li>device.hasGotMeta(): this will tell you if the device has been polled at least once to determine all of its properties.
     * <li>device.commProxy.lastCommStatus(): this will tell you the last status of the device refresh
     * <li>device.commProxy.lastError(): this will tell you any errors for the last result of the device refresh.
     * 
     * @return essentially an array of PXDevices that are connected and not filtered out
     */
    public PXDevice[] enumerateConnectedDevices();

    
    /**
     * This will connect the application to that device. If 2 devices of the same 
     * device type are currently connected, the one that is selected will be used.
     * <p>
     * This will generate an appSelectedDeviceChanged event, where it will send the newly selected
     * device to those listening for it.
     * <p>
     * If a device is already connected to the application, it will not be in this.allConnectedDevices
     * array, and will be dynamically appended onto this method.enumerateConnectedDevices return,
     * even if it were not originally listed in its filtered statuses of connected devices.
     * <p>
     * If the passed in device is not connected, and one of the same device.type 
     * is currently connected, it will octomatically application permission to 
     * switch to the new device. If no devices are currently connected 
     * it will simply connect to the device.
     * 
     * @param device null to disconnect all devices
     */
    public void connect(PXDevice device);

    /**
     * Same as connect(PXDevice device), except this allows the caller to
     * disable the automatic change of view, which is done if the device attached is using
     * a different type from the currently connected device. 
     * 
     * @param device
     * @param changeViewOnConnect
     */
    public void connect(PXDevice device, boolean changeViewOnConnect);
    
    /**
     * This flag is separate from the changeViewOnConnect argument of connect(PXDevice, boolean).
     * connect(PXDevice) takes no such argument, so the caller does not choose the view behaviour
     * at that call.
     */
    public boolean canChangeViewOnConnect();
    /**
     * JavaBeans introspection looks for isChangeViewOnConnect or getChangeViewOnConnect, so it
     * does not pair this setter with canChangeViewOnConnect. Rename both together if bean tools
     * must see one property.
     */
    public void setChangeViewOnConnect(boolean changeViewOnConnect);
    
    /** 
     * A connect to a null device implies disconnecting all connected devices. If there is no
     * connected device, it should be null.
     *
     * @return null if no device is connected, or the device currently connected
     */
    public PXDevice connectedDevice();
    
    /**
     * Returns IPXDevice, not PXDevice, so the result cannot be passed to connect,
     * setPreviousConnectedHandheld or deviceUpdateChecked without a PXDevice reference. Its files
     * are reached through getRoot and getFile, the same calls used for any IPXDevice.
     */
    public IPXDevice hostAsDevice();
    
    /**
     * List file on a the file system. It will return an array 0 objects if the 
     * folder list could not be retrieved. The equality of some PXFile objects is 
     * established by the Comparable interface, which compares the path. 
     * So getFullPath() must be unique <br>
     * See: 
     * <li>ConnectedDevice.isFilteredFile </li>
     * <li>PXFile.isFilteredFile </li>
     * <li>PXFile.PXFile(PXHandheldFile, ... , boolean showComputers) </li>
     * <li>DragDropTransferableUri.setSourceFilesKillSet </li>
     *
     * @param directory
     * @param listener to see what's going on;  can be null, which will cause a dummy default to be used
     * @return an array of all files that are in that folder that are not filtered out
     */
    public IPXFile[] dirListing(IPXFile directory, IProgressListener listener);    
  
    /**
     * Renames a file on the connected device or file system
     *
     * @param file the filename to rename
     * @param newName the string representing the new name (including its path)
     * @param listener     to see what's going on;  can be null, which will cause a dummy default to be used
     */
    public void renameFile(IPXFile file, String newName, IProgressListener listener);

    
    /**
     * Makes a unique child directory in a parent IPXFile file folder. This method is used when you create
     * a new folder. This addresses the folder names being used by host filesystem that cannot be shown on the
     * device. So you can't have a "bad" folder, then rename it to a "good" folder, since the device
     * cannot display the bad folder to rename it to "good". <p>
     *
     * The routine adds a unique index to the input folder name in order for it to be unique
     * and changes all characters to a valid character on the device. The new name to your folder will not 
     * exist on the device.
     * <p>
     * If the device fails it doesnt actually complain, it will just not do anything. If it cant create the file, it will return null.
     * <p>
     * Note: the unique index portion of the filename is not currently documented.
     * If you want to be fancy, you can name your folder in parts, where the first part is constant,
     * then the last part appended with the returned filename.
     * 
     * @param parentFolder
     * @param newFolder
     * @param listener      to see what's going on;  can be null, which will cause a dummy default to be used
     * @return the folder file it created, will return null if the folder could not be made
     */
    public IPXFile mkUniqueChildDir(IPXFile parentFolder, String newFolder, IProgressListener listener);
    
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
     * So you use this first to create your top folder: mkUniqueChildDir(parentPxFile, "LessonName", listener);
     * <br>Then use this second to create your sub folder: mkUniqueLessonBundle(lessonFolder, lessonName, listener)
     * <p>
     * We do this because we save our lesson bundles under to "folder/LessonName.tio"   on the device.
     * 
     * 
     * @param parentFolder
     * @param folderName the base lesson name, but WITHOUT the extention, i.e. "Math"  
     * @param listener      to see what's going on;  can be null, which will cause a dummy default to be used
     * @return the folder file it created, will return null if the folder could not be made
     */
    public IPXFile mkUniqueLessonBundle(IPXFile parentFolder, String folderName, IProgressListener listener);
    
    
    /**
     * copies a file either from a host to a handheld, a handheld to a host, or a handheld to another handheld.
     * This will cause the file to become unweidly. <br>
     * If you want logging to occur and reported as complete or in any other status, use a IProgressListener
     * for the listener argument.
     * <p>
     * If this is a file, the copyFile will copy it to the destination folder. If it is a handheld
     * folder to a handheld folder, it will cause the whole file structure to copy to
     * the other handheld. If it is a host folder to a handheld folder, it will cause the entire
     * host folder to be copied as a whole, to the handheld folder. This will cause the handheld folder to
     * become unweidly.
     * <p>
     * To copy files and folder, use a FileTransferController instead.
     * <p>
     * This will copy everything including the folders and bundles inside of the source
     * folder.
     * 
     * @param source  the file or folder
     * @param destination  the destination folder, either on the device, or on the host
     * @param listener to see what's going on;  can be null, which will cause a dummy default to be used
     */
    public void copyFile(IPXFile source, IPXFile destination, IProgressListener listener);

    /**
     * copies a file either from a host to a handheld, a handheld to a host, or a handheld to another handheld.
     * The destination folder will be in "shortenedFileName" is the copy is to the host, or the destination folder
     * if it is to the handheld
     * <p>
     * this basically allows you to move and rename in one step which is faster too.     
     * <p>
     *
     * @param source the source file
     * @param shortenedFileName
     * @param destination
     * @param listener
     */
    public void copyFileWithNewName(IPXFile source, String shortenedFileName, IPXFile destination, IProgressListener listener);
    
    
    /**
     * Unlike the overload below, this takes no INodeID, so the caller does not name the target
     * device at this call. Both overloads take the OS file as a String rather than an IPXFile.
     */
    public void installOS(String osFileName, IProgressListener listener);    //externalCall
    /**
     * The only method in this interface that takes an INodeID, so here the target is named by a
     * commproxy node rather than by a PXDevice.
     */
    public void installOS(INodeID nodeId, String osFileName, IProgressListener listener);
    
    /**
     * Takes no device argument and declares no checked exception. Which device is captured is not
     * chosen here, and a failed capture can reach the caller only through the return value, the
     * listener or an unchecked exception.
     */
    public BufferedImage getScreenCaptureImage(IProgressListener listener);

    
    /**
     * @deprecated   if you need to check for the status of the device to make sure it is
     * still responsive use the refreshInfo(listener) function of the device.
     * <p>
     * Basically the DeviceInfo object is a CommProxy NodeObject at its core
     * in order to minimize the amount of property fields, in order to 
     * enable it to be backed up easily. So you can only read the NodeInfo
     * object once to make sure it is a glorified NodeObject. 
     * <p>Use device.refreshInfo() instead
     * <li>First call device.refreshInfo(listener), which will refresh the node
     * <li>Then call device.getInfo() to get the latest info.
     * <p>
     * This will wait until the device is available and
     * returns all information about a particular device. An exception will be
     * thrown if there is no communication with that device within the
     * particular timeout period.
     * <p>
     * Calling this will update the nickname of the device from what it was
     * displaying for the device.
     * 
     * @param listener tez listener to listen to real time progress or to stop the operation; can be null.
     * @return DeviceInfo object for information that was just got, as opposed to returning information from the the ConnectedDevices or requiring the user to refresh the connected devices.
     */
    @Deprecated
    public DeviceInfo getDeviceInfo(IProgressListener listener); 
    
    
    /**
     * This causes a full blocking exchangeAssets which will take some time to complete 
     * if that device requires updating.     If the device has still not yet been exchange 
     * assets, it will quickly go into busy polling state, presumably to call exchangeAssets
     * some point in the future. <br>
     * After this returns, the caller should check call queryStillResponsive() to make sure it is still 
     * responsive.           
     * Even if the device is not currently responsive, it will continue to try to exchangeAssets, 
     * and will eventually exchangeAssets complete, and will then be queried for responsive status.
     * This is how every other blocking calls works for the device too. Will set the isResponsive bit 
     * when it has confirmed a communication response failure. Basically the caller should check not 
     * for failure to exchangeAssets, but check for failure for the device to respond the update request. 
     * It can respond to communications with the AM, but it is not responding to the device firmware update request.
     * <p>
     * This must be explicitly called in order to get the device.isResponsive() to work right.
     * The AM will create a blocking exchangeAssets calls, and acknowlege the failure for the isResponsive
     * query, and the calling the caller must check against the commStatus to determine if the exchangeAssets was 
     * completed or not. 
     * <p>
     * You don't need to call isResponsive.  Returning from this method checks isResponsive
     * <p>
     * This method is usually pretty fast since it actually only checks the last exchangeAssets result
     * unless some other device related non responsive call is made.
     */
    public void checkDeviceStillResponsive();

    
    /**
     * Causes an update status, where it will contact each of the devices to get the info
     * attached to the filesystem or host. It will only actually run if it is waiting.
     * Use this method if you have accidentally programmically disabled the update status thread,
     * caused by setWatchConnectedDevices(false), or pausing it because a TI abstraction function needed it.
     * It only actually updates if it is between polls.
     * You can use the UpdateStatusListener to see when the status is complete.
     */
	public void updateStatus();

    /**
     * Allows only one of these observers to be called  at a time.     
     * Each of the members of listener array is concurrently checked to see when it
     * last updated. If any one of them have not updated, then they are relevant, and the
     * device will continue to be watched by those that are still relevant.     
     * @param listener     PxUpdateStatusListener, which adds onto the existing listeners.
     */
    public void addUpdateStatusListener(final UpdateStatusListener listener);

    /**
     * Adds a listener to catch non responsive devices.
     * 
     * @param listener
     */
    public void addDeviceNonResponsiveListener(DeviceNonResponsiveListener listener);

    /**
     * Register a listener to know when devices come and go. Multiple listeners can be registered.
     * This notifies when the list of connected devices change. 
     * This in addition to the UpdateStatusListener, where the ConnectedDevicesChangeListener is 
     * forking off a new UpdateStatusListener thread to refresh the connected device. This added so 
     * that the caller can handle the new connected devices separately on its own thread. So it only 
     * responds to connected devices change adds and removes. Unlike the UpdateStatusListener, where 
     * it responds to all status regardless of status changes.
     * <p>
     * This can be called more than once with the same listener in order to change the list that is being
     * listened to for changes.
     * 
     * @param listener
     */
	public void addConnectedDevicesChangedListener(ConnectedDevicesChangedListener listener);
	/**
	 * The only listener type in this interface with a remove method. The other add listener
	 * methods have no counterpart, so those registrations cannot be undone through this API.
	 */
	public void removeConnectedDevicesChangedListener(ConnectedDevicesChangedListener listener);
    
    /**
     * Register a listener to know when an application selected device changed. Multiple listeners can be registered.
     * 
     * @param listener AppSelectedDevChangeListener
     */
	public void addAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener listener);


    /**
     * Adds a listener for when TI ICapture program is started, so an application can respond
     * accordingly if this occurs. If a device is already connected, this will be called immediately
     * so listener space is added for the next thing that happens after the call is made. The listener
     * used can be the same one used for all ICaptureSelectedHandheldListener events.
     * 
     * @param listener
     */
	public void addICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener listener);

    /**
     * This will shutdown the entire library, and all of its threads.
     * The intention is that this will be called use unloading this library from the 
     * namespace of the host program. If the user wants to reload this library, <br>
     * then all current listeners are lost, and the program much refresh all of
     * the app selected devices, or use the current app selected device and assume it to be the same.
     * <p>
     * Cases to consider: should a shutdown be called when no app selected devices are selected
     * before checking out the app selected device to use it? <br>
     */
	public void shutDown();

	
	/**
	 * Returns the single status of the currently running operation.
	 */
	public IProgressListener getCurrentOperationStatus();
	
	/**
	 * If >= 2 devices are currently connected, at least 2 of them are the same type
	 * (ie 2 nspire, or 2 nspire CASes)
	 */
	public boolean isSameDeviceTypeConnected();
	
	
	/**
	 * Caches the fact that the check was done for this device so we don't redo it
	 * @param device
	 */
	public void deviceUpdateChecked(PXDevice device);
	
	/**
	 * Stores whether this device has been retrieved from the modal server already or not
	 */
	public boolean isDeviceUpdateChecked(PXDevice device);
	
	
	/*************************************************************************************
	 * HandheldsToHandhelds and STHH specialized stuff
	 *************************************************************************************/
	

	
    /**
     * keeps the save to Handheld windows open even if you are doing a new save to Handheld
     * operation, if this is set to true.
     * <p>
     * The user normally decides whether or not to have the extra windows open
     * when they click the checkbox, and this occurs before the send to handheld is open.
     * but this never gets passed down to the application so it can know if the user wants this.
     */
	public boolean isSaveToHandheldOpen();
	/**
	 * Setter paired with isSaveToHandheldOpen. JavaBeans introspection reads this name as a
	 * property called isSaveToHandheldOpen, which does not match the getter, so bean-based tools
	 * will not see one read/write property.
	 */
	public void setIsSaveToHandheldOpen(boolean isSaveToHandheldOpen);
	
	
	/**
	 * Sets a previous device that was connected. This will cause the main menu
	 * store the information of the previous handheld that was connected.
	 * @param device
	 */
	public void setPreviousConnectedHandheld(PXDevice device);
	
	/**
	 * Counterpart of setPreviousConnectedHandheld. clearPreviousConnectedHandheld below is the
	 * stated way to reset it, and the setter states no meaning for null.
	 */
	public PXDevice getPreviousConnectedHandheld();
	/**
	 * The STHH value below has its own getter, setter and clear method, so clearing this one is a
	 * separate call from clearing that one.
	 */
	public void clearPreviousConnectedHandheld();
	
	
	/**
	 * Sets a previous device that was connected to the current app selected device.
	 * This will cause the main menu
	 * store the information of the previous handheld that was connected.
	 * This is only used during SentToHandheld operations.
	 * This will remove other previous handhelds connected with this one.
	 * 
	 * @param device
	 */
	public void setPreviousConnectedHandheldSTHH(PXDevice device);
	
	/**
	 * Counterpart of setPreviousConnectedHandheldSTHH, held apart from
	 * getPreviousConnectedHandheld. Code that needs both values must read both.
	 */
	public PXDevice getPreviousConnectedHandheldSTHH();
	/**
	 * Call this alongside clearPreviousConnectedHandheld when both records must be reset. Neither
	 * clear method is declared to reach the other value.
	 */
	public void clearPreviousConnectedHandheldSTHH();

    /**
     * Adds a Listener to know when the content of the device explorer has changed.
     * 
     * @param contentChangedListener
     */
	public void addContentChangedListener(ContentChangedListener contentChangedListener);
    /**
     * Public trigger for the listeners added through addContentChangedListener. Those are
     * ContentChangedListener instances, and IPXConnectContentListener extends nothing, so
     * implementing it alone does not register an object for these calls.
     */
    public void notifyContentChanged();
    
    
    /**
     * Whether only the Nspire format is supported.
     */
	public boolean isNspireSupportedOnly();
	/**
	 * Setter for the flag read by isNspireSupportedOnly. With these is/set names, JavaBeans sees
	 * one property, nspireSupportedOnly.
	 */
	public void setNspireSupportedOnly(boolean isNspireOnly);

	
    /**
     * This basically invalidates all indexed file in Rapport, and the stored meta information.
     * Currently this is used to stop the controller from showing that "file already exists" error.
     * <p>
     * This is mostly used with STHH to tell Rapport to refresh itself so the handheld can be displayed
     * or not displayed depending on whether or not the handheld was correctly disconnected.
     * 
     */
    public void refreshDeviceExplorer();
    
    /**
     * Adds a listener that is notified when the filter-by setting is updated.
     */
	public void addFilterByListener(FilterByListener l);

	/**
	 * Public, so code outside the library can fire FilterByListener notifications. The ActionEvent
	 * comes from the caller and is not built here.
	 */
	public void fireFilterByUpdated(ActionEvent event);
	

    /**
     * Set the Product Config.
     * 
     * @param productConfig IProductConfig
     */
	public void setProductConfig(IProductConfig productConfig);
	/**
	 * Counterpart of setProductConfig. IProductConfig, like ICaptureSelectedHandheldListener,
	 * comes from pxconnect.ext, so changes to those types change this API too.
	 */
	public IProductConfig getProductConfig();

}
