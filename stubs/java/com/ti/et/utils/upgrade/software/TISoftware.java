/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.software;

import javax.swing.ImageIcon;

/** A piece of TI software whose newer version the update server may offer. */
public abstract class TISoftware {
    private final String name;
    private final String softwareId;
    private final SoftwareVersion version;
    private final ImageIcon icon;

    protected TISoftware(String name, String softwareId, SoftwareVersion version, ImageIcon icon) {
        this.name = name;
        this.softwareId = softwareId;
        this.version = version;
        this.icon = icon;
    }

    /** Product title, or the handheld name for an OS. */
    public String getName() {
        return name;
    }

    public String getSoftwareId() {
        return softwareId;
    }

    public SoftwareVersion getVersion() {
        return version;
    }

    public ImageIcon getIcon() {
        return icon;
    }
}
