/*
 * Drives the download of a device OS image and its hand-off to installation.
 * createUpgradeHandlerInstanceForDevice pairs the cached Computer Link description with a
 * description of the connected device's OS, and takes the download folder from a stored user
 * property. While a transfer runs, connecting disables the upgrade menu items and done enables
 * them again. getFile remembers a folder the user chose, downloadComplete sets installSelected and
 * runs the install on the event-dispatch thread, and done then either shows a saved-file message
 * or skips it, and stores the remembered folder.
 */
package com.ti.eps.pxconnect.util.webUpdate;

import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class represents a device OS download and install, and manages this process
 *
 */
public final class OSUpgradeHandler extends DefaultUpgradeHandler {

    /**
     * Set only by downloadComplete; when true, done skips the saved-file dialog because the file
     * went to install.
     */
    private boolean installSelected;
    /**
     * Holds the parent of the file from getFile when that file is outside the temp directory;
     * while it is null, done leaves the stored folder properties alone.
     */
    private String selectedFolderPath;
    private static final String DOWNLOAD_FOLDER_KEY = "upgrade.downloads.folder";

    /**
     * Creates a {@link OSUpgradeHandler} instance and make it aware of the user's downloads folder
     * preference<br>
     * Note that if there's no such preference previously set, or the folder no longer exists, it
     * will use the application's default downloads folder
     *
     * @param pxDevice
     * @return a new {@link OSUpgradeHandler} instance
     */
    public static OSUpgradeHandler createUpgradeHandlerInstanceForDevice(final PXDevice pxDevice) {
        final TIDesktopSoftware computerLinkSoftware = ComputerLinkSoftware.getInstance();
        final TISoftware deviceOs = DeviceOSSoftware.createInstance(pxDevice);
        // The application default, kept unless a stored folder still exists on disk.
        File destinationDirectory = new File(PlatformManagement.getApplicationDocumentsDownloadsFolder());

        final String downloadsDirectoryPath = UserPropertyManagement.getUserProperty(DOWNLOAD_FOLDER_KEY);
        boolean updateDownloadsDirectory = false;
        if (null != downloadsDirectoryPath) {
            final File previousDownloadsDirectory = new File(downloadsDirectoryPath);
            if (previousDownloadsDirectory.exists()) {
                destinationDirectory = previousDownloadsDirectory;
            } else {
                updateDownloadsDirectory = true;
            }
        } else {
            // First time (might never have been updated to begin with)
            updateDownloadsDirectory = true;
        }

        // Writes the chosen folder back when no property existed or the stored folder is gone, so
        // the next call finds a folder that exists.
        if (updateDownloadsDirectory) {
            final String destinationDirectoryPath = destinationDirectory.getAbsolutePath();
            UserPropertyManagement.setUserProperty(DOWNLOAD_FOLDER_KEY, destinationDirectoryPath);
        }
        return new OSUpgradeHandler(computerLinkSoftware, deviceOs,
                destinationDirectory, MainFrame.getJFrame());
    }

    private OSUpgradeHandler(final TIDesktopSoftware currentSw, final TISoftware upgradeSw,
            final File destinationDirectory, final JFrame frame) {
        super(currentSw, upgradeSw, destinationDirectory, frame, UserPropertyManagement.getWebUpgradePropertiesHandler());
    }

    @Override
    public void connecting() {
        super.connecting();
        MainFrame.getMainFrameInstance().enableUpgradeMenuItems(false);
    }

    /**
     * Select the file to save.
     */
    @Override
    public File getFile() {

        final File file = super.getFile();
        if (null != file) { // file can be null if none was selected
            // A file saved to the shared temp directory is removed when the JVM exits and is not
            // remembered; anywhere else, its parent becomes the new preferred folder.
            if (file.getParentFile().equals(com.ti.et.utils.upgrade.util.PlatformManagement.getTmpDir())) {
                file.deleteOnExit();
            } else {
                selectedFolderPath = file.getParent();
            }
        }
        return file;
    }

    public void downloadComplete() {
        installSelected = true;
        if (null != upgradeVersion) {
            LOG.log(Level.INFO, "Calling InstallOSAction.installOS( " + upgradeVersion.getAbsolutePath() + " )");
            final Runnable installOSTask = new Runnable() {
                @Override
                public void run() {
                    InstallOSAction.installOS(upgradeVersion.getAbsolutePath());
                }
            };
            // Runs the task directly when already on the event-dispatch thread, because
            // invokeAndWait cannot be called from it; otherwise this thread blocks until the task
            // has run there.
            if (SwingUtilities.isEventDispatchThread()) {
                installOSTask.run();
            } else {
                try {
                    SwingUtilities.invokeAndWait(installOSTask);
                } catch (final Exception e) {
                    LOG.log(Level.SEVERE,
                            "Exception while calling SwingUtilities.invokeAndWait(installOSTask) : " + e.getMessage());
                }
            }
        } else {
            LOG.log(Level.SEVERE, "Trying to call install OS but upgradeVersion is NULL !!!");
        }
    }

    @Override
    public void done() {
        super.done();
        final File osFile = this.upgradeVersion;

        // The dialog appears only when no install was started and the downloaded file is still on
        // disk.
        if (!installSelected) {
            if (null != osFile && osFile.exists()) {
                final String title = ResourceManagement.getString("osupdate.succes.title");
                final String message = ResourceManagement.getFormattedString("osupdate.succes.text", new Object[] {
                        osFile.getName(), osFile.getParent() }, false);
                JOptionPane.showMessageDialog(parentFrame, message, title, JOptionPane.PLAIN_MESSAGE);
            }
        }
        // The same folder is stored as both the download and the install preference.
        if (null != selectedFolderPath) {
            UserPropertyManagement.setUserProperty(DOWNLOAD_FOLDER_KEY, selectedFolderPath);
            UserPropertyManagement.setUserProperty(UserPropertyManagement.USER_PROPERTY_INSTALL_FOLDER, selectedFolderPath);
        }
        MainFrame.getMainFrameInstance().enableUpgradeMenuItems(true);
    }
}
