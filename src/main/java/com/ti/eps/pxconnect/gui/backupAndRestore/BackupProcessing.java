package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeleteProcessing;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.JarExtractor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the backup processing for the PXConnect application.
 * 
 */
public final class BackupProcessing {

	/**
	 * The logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(BackupProcessing.class.getName());

	/**
	 * The single instance of this class.
	 */
	private static BackupProcessing sInstance = null;

	/**
	 * Instance of the logger.
	 */
	private static final Logger LOG = Logger.getLogger(BackupProcessing.class.getName());

	/**
	 * Gets the single instance of this class.
	 * 
	 * @return A single instance.
	 */
	public static BackupProcessing getInstance() {
		/**
		 * Takes into account the chance that getInstance might be called by multiple threads at the same
		 * time.
		 */
		synchronized (BackupProcessing.class) {
			// The null check and the creation happen under the class lock, so concurrent first
			// calls still get one instance.
			if (null == sInstance)
				sInstance = new BackupProcessing();
		}
		return sInstance;
	}

	/**
	 * Sole constructor of the class.
	 */
	private BackupProcessing() {
	};

	/**
	 * Begin the backup process for the specified destFile.
	 * 
	 * @param destFile
	 *                        of type IPXFile - The destination file choosen from the filechooser dialog.
	 */
	public synchronized void doBackupProcessing(IPXFile destFile) {

		final IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
		// A null destination ends the call before any prompt is shown or any temp folder is made.
		if (destFile == null)
			return;
		/*
		 * Ask first time user if there already exists the backup file with the same name in the selected
		 * destination folder
		 */
		try {
			// The overwrite prompt is skipped on Mac. Elsewhere, any answer other than 0 from the
			// yes/no prompt cancels the backup.
			if (destFile.doesExist() && !PlatformManagement.isMac()) {
				int confirm = infoAndPrompt.displayYesNoPrompt(ResourceManagement
					.getFormattedString("Error.FileAlreadyExists", new Object[] { destFile.getName() }));
				if (0 != confirm) {
					return;
				}

			}

			// Each backup gets its own unique "backup" child of the device temp folder. A
			// DeviceException from here on shows the read-only temp folder message.
			final IPXFile tempfolder = destFile.getDevice().getTempFolder().mkUniqueChildDir("backup");

			// The zip step is given a host-file view of the temp folder, built from its full path.
			final PXHostFile tmpFolder = new PXHostFile(tempfolder.getFullPath());

			// Zip the collected files into the destination backup file and report the result
			Runnable backupTask = new Runnable() {
				public void run() {
				    // The result depends only on the zip call. On failure the error names the
				    // destination path.
				    if (JarExtractor.createBackupZipFile(new IPXFile[] { tmpFolder }, destFile)) {
						String string = ResourceManagement.getRes().getString("Backup.Success");
						infoAndPrompt.displayInfo(string);
				    }
					else {
						String formattedString = ResourceManagement.getFormattedString("Error.CreateBackupFileError",
							new Object[] { destFile.getFullPath() });
						infoAndPrompt.displayError(formattedString);
					}
				}
			};

			// The temp folder is hard-deleted. A failure is only logged at FINE and is never shown
			// to the user.
			Runnable cleanupTask = new Runnable() {
				public void run() {
					try {
						DeleteProcessing.recursiveDeleteNoFeedback(new IPXFile[] { tempfolder }, true);
					}
					catch (DeviceException e) {
						LOGGER.log(Level.FINE, e.getMessage(), e);
					}
				}
			};
			// Now launch the initial feedback dialog
			BackupAndRestoreProcessing.getInstance().doBackupAndRestoreProcessing(true,
				new IPXFile[] { PXConnectApp.getInstance().connectedDevice().getRoot() }, tempfolder, null,
				ResourceManagement.getRes().getString("Backup.Progress.Title"), backupTask, cleanupTask, null,
				true);
		}
		catch (DeviceException e) {
			infoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.TempFolderNotReadOnly"));
		}
	}
}
