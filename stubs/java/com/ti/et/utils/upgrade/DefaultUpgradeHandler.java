/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade;

import com.ti.et.utils.upgrade.software.SoftwareVersion;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;
import com.ti.et.utils.upgrade.util.PlatformManagement;
import com.ti.et.utils.upgrade.util.PropertiesHandler;

import java.io.File;
import java.util.function.IntSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Callbacks of one update check run by {@link UpgradeAPI}: connecting(), then the questions
 * to the user, getFile() and downloadComplete() when a newer version was downloaded, and
 * always done() at the end.
 */
public class DefaultUpgradeHandler {
    protected static final Logger LOG = Logger.getLogger(DefaultUpgradeHandler.class.getName());
    private static final String TITLE = "Software Update";

    final TIDesktopSoftware currentSw;
    /** What to update: a handheld OS, or null for the desktop software itself. */
    final TISoftware upgradeSw;
    private final File destinationDir;
    protected JFrame parentFrame;
    /** The downloaded file, set before downloadComplete(). */
    protected File upgradeVersion;
    /** File name of the offered download, set before getFile(). */
    String downloadName;

    /** The stand-in keeps no check state, so the PropertiesHandler is not used. */
    public DefaultUpgradeHandler(TIDesktopSoftware currentSw, TISoftware upgradeSw, File destinationDir, JFrame frame,
            PropertiesHandler properties) {
        this.currentSw = currentSw;
        this.upgradeSw = upgradeSw;
        this.destinationDir = destinationDir;
        this.parentFrame = frame;
    }

    /** Desktop software update; a null destinationDir downloads to the temp folder. */
    public DefaultUpgradeHandler(TIDesktopSoftware currentSw, File destinationDir, JFrame frame,
            PropertiesHandler properties) {
        this(currentSw, null, destinationDir, frame, properties);
    }

    /** The check has started. */
    public void connecting() {
        LOG.fine("Checking for updates");
    }

    /** Where to save the download: the destination folder, or the temp folder if there is none. */
    public File getFile() {
        return new File(destinationDir != null ? destinationDir : PlatformManagement.getTmpDir(), downloadName);
    }

    /** The newer version was saved to {@link #upgradeVersion}. */
    public void downloadComplete() {
        LOG.info("Downloaded " + upgradeVersion);
    }

    /** The check is over, whatever its outcome. */
    public void done() {
        LOG.fine("Update check done");
    }

    boolean askDownload(String what, SoftwareVersion current, SoftwareVersion newer, TISoftware sw) {
        String msg = "A newer version of " + what + " is available: " + newer + " (you have " + current
                + ").\nDownload it now?";
        return showDialog(() -> JOptionPane.showConfirmDialog(parentFrame, msg, TITLE, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, sw.getIcon())) == JOptionPane.YES_OPTION;
    }

    void tellUpToDate(String what, SoftwareVersion current, TISoftware sw) {
        String msg = "No newer version of " + what + " is available (you have " + current + ").";
        showDialog(() -> {
            JOptionPane.showMessageDialog(parentFrame, msg, TITLE, JOptionPane.INFORMATION_MESSAGE, sw.getIcon());
            return 0;
        });
    }

    void tellFailure(String msg) {
        showDialog(() -> {
            JOptionPane.showMessageDialog(parentFrame, msg, TITLE, JOptionPane.ERROR_MESSAGE);
            return 0;
        });
    }

    /** Checks run on the EDT (menu) or on a worker thread (device check); dialogs belong on the EDT. */
    private static int showDialog(IntSupplier dialog) {
        if (SwingUtilities.isEventDispatchThread()) {
            return dialog.getAsInt();
        }
        int[] result = {JOptionPane.CLOSED_OPTION};
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = dialog.getAsInt());
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Could not show the update dialog", e);
        }
        return result[0];
    }
}
