package com.ti.eps.pxconnect.app;

import com.ti.et.education.commproxy.ISoftwareVersion;

/**
 * hostAsDevice in IPXConnectApp returns this type, so host and handheld are both handled through
 * it. Paths built with getSeparator and makeFullPath belong to the device that produced them.
 */
public interface IPXDevice {

    /**
     * @return the path separator used by this device.
     */
    public String getSeparator();

    /**
     * Concatonates a parent file full path + name to create a new filename.
     *
     * @return the full path of the file.
     */    
    public String makeFullPath(String parentFileFullPath, String name);
    
    /**
     * The root IPXFile to get the first IPXFile from the IPXDevice to use 
     * listFiles() or getFile() with.
     */
    public IPXFile getRoot();
    

    /**
     * @return the type as a string.
     */
    public String getTypeName();
    
    
    /**
     * returns a IPXFile from a full path.
     *
     * @return the file at that path.
     */
    public IPXFile getFile(String fullPath);

    /**
     * returns a IPXFile from a parent and a filename. This would allow you to do
     * stuff like form a file from a file and get the icon without having to do
     * a listFiles() operation first, thereby making your file system browser faster
     *
     * @return the file with that name in the parent path.
     */
    public IPXFile getFile(String parentPath, String name);
    
    
    /**
     * not a good idea be used lightly....
     */
    public void setNonResponsive();
    /**
     * Paired with setNonResponsive. This interface offers no call that clears the state.
     */
    public boolean isNonResponsive() ;

    

    /**
     * caches a copied temporary file in a folder just for a place to store temporary crap.
     * It shares one temporary IPXFile.
     *
     * @return a folder.
     * @throws DeviceException if the folder could not be made, or no free space
     */
    public IPXFile getTempFolder() throws DeviceException;  
    
    
    /**
     * @return the OS version of the device
     */
    public ISoftwareVersion getOSVersion();
    
    
    /**
     * @return false if this IPXDevice does not support nested folders under top level, beyond the user top level.
     */
    public boolean isNestedFoldersSupported();

    
    public void identify(boolean shouldBlink);
    
    /**
     * assigns a nick name to the the current device
     *
     * @param newName
     */
    public void setDeviceNickname(String newName);
    
    /**
     * gets the nick name of the currently selected device
     *
     * @return String - the nickname;
     */
    public String getDeviceNickname();

    /**
     * Does the device have a recycle bin, or trash can icon?
     */
    public boolean isRecycleBinAvailable();

    
    
    /**
     * Three separate queries. Nothing here requires isCXCDevice to equal isCXCCASDevice ||
     * isCXCNonCASDevice, so call the one you mean.
     */
    public boolean isCXCDevice();
    public boolean isCXCCASDevice();
    public boolean isCXCNonCASDevice();
	
    
    
}
