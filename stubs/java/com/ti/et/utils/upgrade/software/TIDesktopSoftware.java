/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.software;

import com.ti.et.utils.upgrade.util.Platform;

import javax.swing.ImageIcon;

/** Desktop software, looked up on the update server per platform. */
public class TIDesktopSoftware extends TISoftware {
    private final Platform platform;

    public TIDesktopSoftware(Platform platform, String title, String softwareId, SoftwareVersion version,
            ImageIcon icon) {
        super(title, softwareId, version, icon);
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }
}
