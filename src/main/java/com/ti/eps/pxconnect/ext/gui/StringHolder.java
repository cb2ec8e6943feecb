/*
 * Wraps a folder-path string for display. When the host-panel flag is below 1 and the path equals
 * the documents folder name, the shown text becomes the connected device's nickname, or its
 * handheld type plus the last four characters of its electronic ID when the nickname is blank.
 */
package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;

class StringHolder {
    private String string = null;
    private boolean isFixedString = false;
    /**
     * Stays 0 when the constructor receives -1.
     */
    int isHostPanelFlag = 0;
    
    /** Constructor.  */
    public StringHolder(String folderpath, int isHostPanelFlag, boolean isFixedItem) {
        this.string = folderpath;
        // A flag of -1 keeps the default of 0, but the remap check below uses the argument, so -1
        // and 0 both allow the remap.
        if (isHostPanelFlag != -1) {
            this.isHostPanelFlag = isHostPanelFlag;
        }
        
        // if the flag is below 1, remap the documents folder name to the name of the connected device
        if (isHostPanelFlag < 1) {
            String documentsFolderName = ResourceManagement.getRes().getString("NameOfDocumentsFolder");
            if (this.string.equalsIgnoreCase(documentsFolderName)) {
                PXConnectApp.getInstance().updateStatus();
                PXDevice device = PXConnectApp.getInstance().connectedDevice();
                if (device.equals(PXDevice.getDummyNonResponsiveDevice())) {                    
                    // don't do anything
                } else {
                    String name = device.getDeviceNickname().trim();
                    String electronicID = device.getElectronicID();
                    
                    // Used only for a blank trimmed nickname, building for example the type, a
                    // space and the four ID characters.
                    if(name != null && electronicID != null && name.equalsIgnoreCase("")) {
                         String key = electronicID.substring(electronicID.length() - 4, electronicID.length());
                         name = device.getHandheldType() + " " + key;
                     }
                       
                    this.string = name;
                }
            }
        }
    }
    
    /** Constructor.  */
    public StringHolder(String folderpath, boolean isFixedItem) {
        // Only this constructor records the fixed flag.
        this(folderpath, -1, isFixedItem);
        this.isFixedString = isFixedItem;
    }
    
    public StringHolder(String folderpath, int isHostPanelFlag) {
        this(folderpath, isHostPanelFlag, false);
        this.isHostPanelFlag = isHostPanelFlag;
    }
    
    public boolean isFixedString() {
        return isFixedString;
    }
    
    
    public String toString() {
        return string;
    }
    
    /**
     * Identity equality, so two holders with the same text are still distinct items.
     */
    public boolean equals(Object o) {
        return this == o;
    }
    
    public int hashCode() {
        return super.hashCode();
    }

}
