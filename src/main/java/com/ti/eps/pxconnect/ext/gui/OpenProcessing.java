package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.EventPump;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.Saveable;
import com.ti.eps.pxconnect.ext.SaveableFactory;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton class for open file processing.<br>
 * 
 * 
 */
public final class OpenProcessing {

	/**
	 * Indicates if the Open was successful of not.
	 */
	volatile boolean resultCode;
	
	/**
	 * Indicates if cleanup runnable was called of not.
	 */
	volatile boolean cleanupCalled;

	/**
	 * singleton instance
	 */
	private static OpenProcessing sInstance = null;

	/**
	 * access to logger
	 */
	private static final Logger LOGGER = Logger.getLogger(OpenProcessing.class.getName());

	/**
	 * get instance
	 * @return the singleton instance
	 */
	synchronized public static OpenProcessing getInstance() {
		// Lazy creation under the class lock, so only one instance is ever made.
		if (null == sInstance) {
			sInstance = new OpenProcessing();
		}
		return sInstance;
	}

	/**
	 * constructor
	 */
	private OpenProcessing() {
	}

	/**
	 * public synchronized boolean doOpenProcessing(IPXFile[] files)<br>
	 * do processing for the opening of the provided files.<br>
	 * <br>
	 * This method also displays the progress bar, and pumps events while
	 * the transfer runs so as to keep the UI responsive.<br>
	 * <br>
	 * This method is synchronized so that only one of these can
	 * be running at a time .<br>
	 * 
	 * @param files
	 * @return the result of the open
	 */
	synchronized public boolean doOpenProcessing(IPXFile files[]) {

		//get out of here if there are not any files to transfer
		if ((null == files) || (0 == files.length)) {
			// Empty or null input is reported as failure.
			return false;
		}

		//if the first file is a PXHostFile
		if (files[0] instanceof PXHostFile) {
			//deal with it directly
			return(simplyOpenHostFiles(files));
		}

		final EventPump eventPump = new EventPump();

		// Reset on every run because these fields live on the shared singleton. The synchronized
		// method keeps two runs from sharing them at once.
		resultCode = false;
		cleanupCalled = false;
		try {		
			/*
			 * success and cleanup runnables
			 */
			Runnable onSuccess = new Runnable() {
				public void run() {
					// The runnables may run on another thread. The fields are volatile so the
					// polling loop below sees the change.
					resultCode = true;
				}
			};
			Runnable onCleanup = new Runnable() {
				public void run() {
					cleanupCalled = true;
					// Stopping the pump ends eventPump.start(), letting the loop re-check
					// cleanupCalled.
					eventPump.stop();
				}
			};
			/*
			 * create temp folder
			 */
			IPXFile tempFileFolder = PXHost.getInstance().getTempFolder().mkUniqueChildDir("NSPIRE");

			/*
			 * remove files that are already open
			 */
			IPXFile[] filesToSend = removeFilesThatAreAlreadyOpen(files);

			if (filesToSend.length > 0) {
				SendProcessing.getInstance().doSendProcessing(
					filesToSend,
					tempFileFolder,	//destFolder for the send
					null,				//jframe
					ResourceManagement.getString("OpenFile.Progress.Title"),	//title
					onSuccess,			//success
					onCleanup,			//cleanup	
					//completion message
					ResourceManagement.getString("OpenFile.Progress.Title"),
					false,				//allow conversion
					false,				//show success dialog
					true,				//showWarningDialog
					true);				//askForInput				

				// Events are pumped until cleanup runs, whether or not the send succeeded. An
				// exception from start is logged and pumping resumes.
				while (!cleanupCalled) {
					try {
						eventPump.start();
					}
					catch (Exception e) {
						LOGGER.log(Level.FINE, e.getMessage(), e);
					}
				}
			} else {
				// nothing to send: the files are already open
				resultCode = true;
			}
			/*
			 * open the files
			 */
			for (IPXFile ipxf : files) {
				File tempFile = getTempFile(tempFileFolder, ipxf);
				//make sure send processing didn't fail
				if ((!tempFile.exists() && inArray(filesToSend, ipxf)) == false ) {
					try {
					final Saveable saveable = createSaveable(ipxf);
						saveable.open(tempFile.getAbsolutePath());
					} catch(IOException e) {
						// One failure makes the overall result false, but the remaining files are
						// still opened.
						resultCode = false;
						LOGGER.severe("Failed to open " + ipxf.getFullPath() + " from saveable");
					}
					LOGGER.finest("Open action called for " + ipxf.getName());
				}
			}
			return resultCode;

		}
		catch (DeviceException e) {
			LOGGER.severe("Failed to create temp folder");
			// Returns whatever resultCode holds when the exception is caught.
			return resultCode;
		}
	}

	/**
	 * opens host files directly from their location
	 * @param hostFiles
	 * @return false if any file failed to open
	 */
	private boolean simplyOpenHostFiles(IPXFile hostFiles[]) {
		SaveableFactory sf = PXConnectExternalAPI.getInstance().getSaveableFactory();
		
		// Host files are opened in place with no copy. The result starts true and any failure
		// clears it.
		resultCode = true;
		for (IPXFile pxFile: hostFiles) {
			final Saveable saveable = sf.createSaveable();
			saveable.setHandheldFolderPath(pxFile.getParentPath());
			saveable.setHandheldFilename(pxFile.getName());
			LOGGER.finest("Saveable created for " + pxFile.getName());
			try {
				saveable.open(pxFile.getFullPath());
			} catch(IOException e) {
				resultCode = false;
				LOGGER.severe("Failed to open " + pxFile.getFullPath() + " from saveable");
			}
			LOGGER.finest("Open action called for " + pxFile.getName());
		}
		return resultCode;
	}

	/**
	 * creates a saveable belonging to the same device as the pxfile provided
	 * @param ipxf
	 * @return the saveable
	 */
	static private Saveable createSaveable(final IPXFile ipxf) {
		SaveableFactory sf = PXConnectExternalAPI.getInstance().getSaveableFactory();
		final Saveable saveable = sf.createSaveable();
		if (ipxf.getDevice() instanceof PXHost) {
			// Files on the host get a null handheld.
			saveable.setHandheld(null);
		} else {
			saveable.setHandheld((PXDevice)ipxf.getDevice());
		}
		saveable.setHandheldFolderPath(ipxf.getParentPath());
		saveable.setHandheldFilename(ipxf.getName());
		LOGGER.finest("Saveable created for " + ipxf.getName());
		return saveable;
	}

	/**
	 * builds the temp file location of a file inside the temp folder
	 * @param tempFileFolder
	 * @param pxf
	 * @return the temp file
	 */
	static private File getTempFile(IPXFile tempFileFolder, IPXFile pxf) {
		String path = tempFileFolder.getFullPath() + File.separator + pxf.getName();
		return new File(path);
	}

	/**
	 * returns the files that are not already open
	 * @param files
	 * @return the files still to be opened
	 */
	static private IPXFile[] removeFilesThatAreAlreadyOpen(IPXFile[] files) {
		ArrayList<IPXFile> filesToOpen = new ArrayList<>(files.length);

		for (IPXFile ipxf : files) {
			final Saveable saveable = createSaveable(ipxf);
			if (saveable.isAlreadyOpen() == false) {
				filesToOpen.add(ipxf);
			}
		}
		return filesToOpen.toArray(new IPXFile[filesToOpen.size()]);
	}

	/**
	 * checks by identity whether a file is in the array
	 * @param files
	 * @param pxf
	 * @return true if found
	 */
	static private boolean inArray(IPXFile[] files, IPXFile pxf) {
		for (IPXFile ipxf : files) {
			// Reference comparison works because filesToSend holds the same objects taken from
			// files.
			if (pxf == ipxf) {
				return true;
			}
		}
		return false;
	}
}
