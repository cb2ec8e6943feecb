/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.software;

import javax.swing.ImageIcon;

/** The OS of one handheld (softwareId is its electronic ID), looked up by device name. */
public class TIDeviceOS extends TISoftware {
    public TIDeviceOS(String deviceName, SoftwareVersion version, String softwareId, ImageIcon icon) {
        super(deviceName, softwareId, version, icon);
    }
}
