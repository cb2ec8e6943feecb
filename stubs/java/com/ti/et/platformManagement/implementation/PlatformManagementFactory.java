/*
 * STAND-IN for TI's platform library (com.ti.et.platformManagement), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.platformManagement.implementation;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PlatformManagementFactory {
    private static final Logger LOG = Logger.getLogger(PlatformManagementFactory.class.getName());

    private static final IPlatformManagement INSTANCE = file -> {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(file);
                return;
            }
        } catch (Exception e) {
            LOG.log(Level.FINE, "Desktop.open failed for " + file, e);
        }
        try {
            new ProcessBuilder("xdg-open", file.getAbsolutePath()).start();
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Could not open " + file, e);
        }
    };

    private PlatformManagementFactory() {
    }

    public static IPlatformManagement getInstance() {
        return INSTANCE;
    }
}
