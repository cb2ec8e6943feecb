/*
 * Builds, once per run, the desktop-software description of Computer Link that the upgrade
 * handlers pass as the current software. getInstance reads four version numbers from the
 * "versions" resources, picks the MAC or WIN platform with a matching software id, loads the title
 * and icon, and caches the object; later calls return that cached object. The version numbers are
 * kept in static fields, so getDisplayableVersion reports whatever the first getInstance call
 * parsed.
 */
package com.ti.eps.pxconnect.util.webUpdate;

import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.utils.upgrade.software.SoftwareVersion;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Desktop software description of Computer Link, identified per platform (MAC or WIN)
 *
 */
public final class ComputerLinkSoftware extends TIDesktopSoftware {
    /** A class logger. */
    private static final Logger LOGGER = Logger.getLogger(ComputerLinkSoftware.class.getName());

    /**
     * These stay 0 until getInstance runs, and any component whose lookup or parse throws keeps 0,
     * so values "3", "1", a failing lookup and "7" give version 3.1.0.7.
     */
    private static int major = 0;
    private static int minor = 0;
    private static int patch = 0;
    private static int build = 0;
    private static ComputerLinkSoftware instance = null;

    private ComputerLinkSoftware(final com.ti.et.utils.upgrade.util.Platform platform,
            final String title,
            final String softwareId,
            final SoftwareVersion sv,
            final ImageIcon pxcECLInstallationLogoIcon) {
        super(platform, title, softwareId, sv, pxcECLInstallationLogoIcon);
    }

    /**
     * get a ComputerLinkSoftware instance according to the OS in use
     *
     * @return an ComputerLinkSoftware instance
     */

    public static synchronized ComputerLinkSoftware getInstance() {

        // Together with the synchronized modifier, this check makes sure the resources are read
        // and the object is built only on the first call.
        if (null == instance) {

            major = 0;
            minor = 0;
            patch = 0;
            build = 0;

            try {
                major = Integer.parseInt(ResourceManagement.getString("versions", "version.major"));
            } catch (Exception e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
            try {
                minor = Integer.parseInt(ResourceManagement.getString("versions", "version.minor"));
            } catch (Exception e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }

            try {
                patch = Integer.parseInt(ResourceManagement.getString("versions", "version.patch"));
            } catch (Exception e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
            try {
                build = Integer.parseInt(ResourceManagement.getString("versions", "version.build"));
            } catch (Exception e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
            final String title = ResourceManagement.getString("Prompt.Title");
            // The software id and the platform enum come from the same isMac check, so they always
            // agree.
            final String softwareId = ((PlatformManagement.isMac()) ? "SwMacCLink" : "SwWinCLink");
            final com.ti.et.utils.upgrade.util.Platform platform = (PlatformManagement.isMac()) ? com.ti.et.utils.upgrade.util.Platform.MAC
                    : com.ti.et.utils.upgrade.util.Platform.WIN;
            final SoftwareVersion fullVersion = new SoftwareVersion(major, minor, patch, build);
            final ImageIcon icon = ResourceManagement.getIcon("upgrade.clink.icon");
            instance = new ComputerLinkSoftware(platform, title, softwareId, fullVersion, icon);
        }
        return instance;
    }

    public String getDisplayableVersion() {
        return major + "." + minor + "." + patch + "." + build;
    }

}
