/*
 * Upgrade handler for the Computer Link application itself, built around the cached Computer Link
 * description. It disables the upgrade menu items while connecting and enables them again in done.
 */
package com.ti.eps.pxconnect.util.webUpdate;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.utils.upgrade.DefaultUpgradeHandler;

import java.io.IOException;
import java.util.logging.Level;

public class SwUpgradeHandler

extends DefaultUpgradeHandler {

    /**
     * Creates an instance of the upgrade handler
     */
    public SwUpgradeHandler() {
        super(

        ComputerLinkSoftware.getInstance(),

        null,

        MainFrame.getJFrame(),

        UserPropertyManagement.getWebUpgradePropertiesHandler());
    }

    @Override
    public void connecting() {
        super.connecting();
        MainFrame.getMainFrameInstance().enableUpgradeMenuItems(false);
    }

    public void downloadComplete() {

        try {
            // The downloaded file is handed to the platform's open action; an IOException is
            // logged at SEVERE and not rethrown.
            PlatformManagement.open(upgradeVersion);
        } catch (final IOException e) {
            LOG.log(Level.SEVERE, e.getMessage());
        }
    }

    @Override
    public void done() {
        super.done();
        MainFrame.getMainFrameInstance().enableUpgradeMenuItems(true);
    }
}
