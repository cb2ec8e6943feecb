/*
 * Saves a Saveable to a handheld in two steps: the Saveable first writes itself into a file in a
 * fresh temp folder on the host, then SendProcessing sends that file to the destination folder.
 * The call waits by pumping events until SendProcessing runs the cleanup runnable, and its result
 * is whether the success runnable ran. The shared flags live on the one singleton, and the method
 * is synchronized, so saves run one at a time.
 */
package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.eps.pxconnect.ext.EventPump;
import com.ti.eps.pxconnect.ext.Saveable;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * singleton class
 * 
 * 
 */
final public class SaveProcessing {

	/**
	 * indicates if the Save was successful of not
	 */
	volatile boolean resultCode;

	/**
	 * indicates if cleanup() runnable has been called of not
	 */
	volatile boolean cleanupCalled;

	/**
	 * singleton instance
	 */
	private static SaveProcessing sInstance = null;

	/**
	 * access to logger
	 */
	private static final Logger LOGGER = Logger.getLogger(SaveProcessing.class.getName());

	/**
	 * 
	 * @return instance
	 */
	synchronized public static SaveProcessing getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if (null == sInstance) {
			sInstance = new SaveProcessing();
		}
		return sInstance;
	}

	/**
	 * constructor
	 */
	private SaveProcessing() {
	}

	/**
	 * saves to the provided destination saveable
	 * @param destinationSaveable	destination for save action
	 * @return	success or failure
	 */
	synchronized public boolean doSaveProcessing(Saveable destinationSaveable) {
		final IUserInfoAndPrompt userInfoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
		final EventPump eventPump = new EventPump();

		// Both flags are reset on every call because the singleton keeps them from the previous
		// save; a leftover cleanupCalled of true would end the wait loop at once.
		resultCode = false;
		cleanupCalled = false;

		// A null Saveable or any null destination member returns false before anything is written.
		if ((null == destinationSaveable) ||
			(null == destinationSaveable.getHandheld()) ||
			(null == destinationSaveable.getHandheldFilename()) ||
			(null == destinationSaveable.getHandheldFolderPath())) {
			LOGGER.severe("Saveable or one or more of its members is null");
			return resultCode;
		}

		//simply do the save
		try {
			PXDevice pxDestDev = destinationSaveable.getHandheld();
			String destFilename = destinationSaveable.getHandheldFilename();
			IPXFile destFile = pxDestDev.getFile(destinationSaveable.getHandheldFolderPath(), destFilename);

			//create temp folder
			IPXFile tempFileFolder = PXHost.getInstance().getTempFolder().mkUniqueChildDir("NSPIRE");
			IPXFile tempFile = PXHost.getInstance().getFile(tempFileFolder.getFullPath(), destFilename);

			// The content goes to the temp file first; only that file is sent to the destination's
			// parent folder.
			destinationSaveable.save(tempFile.getFullPath());

			//success runnable
			Runnable onSuccess = new Runnable() {
				public void run() {
					resultCode = true;
				}
			};
			//cleanup runnable
			Runnable onCleanup = new Runnable() {
				public void run() {
					cleanupCalled = true;
					eventPump.stop();
				}
			};

			SendProcessing.getInstance().doSendProcessing(
				new IPXFile[]{tempFile},
				destFile.getParent(),
				null, 		//JFrame
				ResourceManagement.getFormattedString(
					"SaveFile.Progress.Title",
					new String[]{tempFile.getDisplayName()}),
				onSuccess,
				onCleanup,
				ResourceManagement.getFormattedString(
					"SaveFile.Progress.Message",
					new String[]{tempFile.getDisplayName(), destFile.getParentPath()}),
				false);

			// The pump is restarted until cleanup sets the flag, and the cleanup runnable also
			// stops the pump. Pump exceptions are only logged, so the wait goes on.
			while (!cleanupCalled) {
				try {
					eventPump.start();
				}
				catch (Exception e) {
					LOGGER.log(Level.FINE, e.getMessage(), e);
				}
			}
		} catch(Exception e) {
			// Any failure, including in getFile or save, shows an error and returns false unless
			// the success runnable had already run.
			LOGGER.log(Level.WARNING, "Exception thrown during save processing", e);
			userInfoAndPrompt.displayError(ResourceManagement.getFormattedString("Error.SaveFile.TempFileFailure", new String[]{destinationSaveable.getHandheldFilename()}));
			return resultCode;
		}

		return resultCode;
	}
}
