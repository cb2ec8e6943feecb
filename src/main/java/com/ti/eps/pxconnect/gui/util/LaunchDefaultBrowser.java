/*
 * Opens a URL in the desktop's default handler: on Mac through the AWT Desktop browse call, and on
 * every other platform by running explorer.exe with the URL as its argument. A null URL does
 * nothing, and launch failures are logged at SEVERE rather than rethrown.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LaunchDefaultBrowser {
    private static final Logger LOG = Logger.getLogger(LaunchDefaultBrowser.class.getName());

    public static void launchDefaultBrowser(String URL) throws Exception {
        if (URL == null) {
            return;
        }
        if (PlatformManagement.isMac()) {
            try {
                // new URI throws URISyntaxException for a malformed string, and only IOException
                // is caught here, so that exception leaves through the throws clause.
                Desktop.getDesktop().browse(new URI(URL));

            } catch (IOException e) {
                LOG.log(Level.SEVERE, "Could not launch web browser", e);
            }
        }
        else {
            // Do this on a windows system
            String[] call = new String[2];
            call[0] = "explorer.exe";
            call[1] = URL;
            try {
                Runtime.getRuntime().exec(call);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Could not launch web browser", e);
            }
        }
    }
}
