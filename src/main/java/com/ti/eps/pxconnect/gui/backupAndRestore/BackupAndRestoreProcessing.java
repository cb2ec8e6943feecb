package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileProcessingUtils;
import com.ti.eps.pxconnect.gui.deviceExplorer.IRefreshable;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public final class BackupAndRestoreProcessing {
	
	private static final Logger LOGGER = Logger.getLogger(BackupAndRestoreProcessing.class.getName());

	/** Displays visual info etc */
	private IUserInfoAndPrompt infoAndPrompt;

	/** The progress dialog window */
	private ProgressDialog progressDialog;

	private final IPXConnectApp app = PXConnectApp.getInstance();

	/** Flag to display file names in progress instead of hard coded "Sending File..." */
	private boolean showFileNames = false;

	/** Flag to display parent folder in progress instead of hard coded "Sending File..." */
	private boolean showParentFolder = false;

	private BackupFilesMap bckFilesMap;
	
	private long uniqueNumber = 0;

	/**
	 * This is read later by queued event-thread runnables, so they see whichever file is current
	 * when they run.
	 */
	private IPXFile currentSrcFile = null;

	/** Waited on for the end of a backup or restore; its thread holds this instance's monitor while it runs */
	private final Object processingFinished = new Object();
	// /////////////////////////////////////////////////////////////////////////////
	// Class Variables, Constants and Initializer
	// /////////////////////////////////////////////////////////////////////////////
	/** Logger */
	public static final Logger LOG = Logger.getLogger(BackupAndRestoreProcessing.class.getName());
	
	public static final String MAP_FILE_NAME = "directory";

	/** The singleton instance */
	private static BackupAndRestoreProcessing sInstance = null;

	public static BackupAndRestoreProcessing getInstance() {
		synchronized (BackupAndRestoreProcessing.class) {
			if (null == sInstance) {
				sInstance = new BackupAndRestoreProcessing();
			}
		}
		return sInstance;
	}

	/**
	 * Hidden constructor.
	 */
	private BackupAndRestoreProcessing() {
	}
	
	/**
	 * Backup/Restore selected files using the given backup files map.
	 *
	 * @param isBackup &nbsp; true if backup, false if restore.
	 * @param fileArray &nbsp; the list of files to backup.
	 * @param origDestFolder &nbsp; the location to backup to.
	 * @param refreshable &nbsp; must call refresh
	 * @param altProgTitle &nbsp; alternative progress title.
	 * @param runOnSuccessfulCompletion &nbsp; call on successful backup/restore of all files
	 * @param runCleanup &nbsp; call whether successful or not
	 * @param altProgressMessage &nbsp; alternative progress message
	 * @param canCancel &nbsp; true if cancelable.
	 * @param bckFilesMap &nbsp; the map of backup file names to original paths
	 */
	public void doBackupAndRestoreProcessing(final boolean isBackup,
	                                       final IPXFile[] fileArray,
	                                       final IPXFile origDestFolder,
	                                       final IRefreshable refreshable,
	                                       final String altProgTitle,
	                                       final Runnable runOnSuccessfulCompletion,
	                                       final Runnable runCleanup,
	                                       final String altProgressMessage,
	                                       final boolean canCancel, final BackupFilesMap bckFilesMap) {
		this.bckFilesMap = bckFilesMap;
		doBackupAndRestoreProcessing(isBackup, fileArray, origDestFolder, refreshable,
				altProgTitle, runOnSuccessfulCompletion, runCleanup, altProgressMessage, canCancel);
	}

	/**
	 * Backup/Restore selected files.
	 *
	 * @param isBackup &nbsp; true if backup, false if restore.
	 * @param fileArray &nbsp; the list of files to backup.
	 * @param origDestFolder &nbsp; the location to backup to.
	 * @param refreshable &nbsp; must call refresh
	 * @param altProgTitle &nbsp; alternative progress title.
	 * @param runOnSuccessfulCompletion &nbsp; call on successful backup/restore of all files
	 * @param runCleanup &nbsp; call whether successful or not
	 * @param altProgressMessage &nbsp; alternative progress message
	 * @param canCancel &nbsp; true if cancelable.
	 */
	public void doBackupAndRestoreProcessing(final boolean isBackup,
	                                       final IPXFile[] fileArray,
	                                       final IPXFile origDestFolder,
	                                       final IRefreshable refreshable,
	                                       final String altProgTitle,
	                                       final Runnable runOnSuccessfulCompletion,
	                                       final Runnable runCleanup,
	                                       final String altProgressMessage,
	                                       final boolean canCancel) {

		// A null destination returns before any thread starts. No cleanup runs and
		// processingFinished is never notified, so a waiter sits until its timeout.
		if (null == origDestFolder) {
			return;
		}
		new Thread() {
			/**
			 * The main logic for manipulating a file
			 */
			public void run() {
				// Holding this instance's monitor makes runs take turns, because the per-run
				// fields (bckFilesMap, uniqueNumber, currentSrcFile, progressDialog) are shared.
				// The finally block resets them for the next run.
				synchronized (BackupAndRestoreProcessing.this) {
					
					infoAndPrompt = app.getUserInfoAndPrompt();
					IPXFile[] files = null;
					// An empty array runs the completion hook and refresh with no dialog and no
					// finalWrapup, so processingFinished is not notified here either.
					if (0 >= fileArray.length) {
						displayMessage(runOnSuccessfulCompletion);
					}
					else {
						ImageIcon icon = null;
						if (fileArray[0].getClass().equals(origDestFolder.getClass())) {
							icon = UIUtilities.createImageIcon("phx_xfer_animation_folder.gif");
						}
						else {
							icon = UIUtilities.createImageIcon("phx_xfer_animation.gif");
						}
						initProgressDialog(icon);
						try {
							Vector<IPXFile> expanded = FileProcessingUtils.expandFoldersInFileArray(fileArray);
							files = expanded.toArray(new IPXFile[expanded.size()] );
							IPXFile destFolder = origDestFolder;
							if(isBackup) {
								LOG.log(Level.INFO, "Start Backup Process...");
								// Each backup starts a fresh map. A restore instead reads the map
								// set by the overload that takes one, and finally sets it back to
								// null, so every restore must pass it again.
								bckFilesMap = new BackupFilesMap();
								String srcFileLocation = null;
								IPXFile tmpDestFolder = origDestFolder;
								MainFrame.busy(true);
								IPXFile srcFile = files[0];
								int len = files.length;
								int index = 0;
								compatibilityCheck(files, origDestFolder);
								progressDialog.setCancelable(canCancel);
								while ((index < len) && !progressDialog.hasBeenCanceled()) {
									currentSrcFile = files[index];
									if(srcFileLocation == null) {
										srcFileLocation = srcFile.getParentPath();
									}
									destFolder = FileProcessingUtils.determineCurrentDestFolder(srcFileLocation,
										currentSrcFile, origDestFolder);
									setCurrentFileOnTrasferInfoOnDialog(altProgTitle, index, len,
										currentSrcFile.getDisplayName(), currentSrcFile.getParent().getDisplayName(),
										destFolder.getFullPath(), altProgressMessage);
									if(currentSrcFile.isFolder()) {
										LOG.log(Level.INFO, "... saving folder " + currentSrcFile.getFullPath());
										// Folders and files share one counter, so keys never
										// collide. For example: folder "0", then files "1" and "2"
										// plus the doc extension. Folder keys are also listed in
										// visit order for restore.
										bckFilesMap.put(Long.toString(uniqueNumber), currentSrcFile.getFullPath());
										bckFilesMap.addFolderKey(Long.toString(uniqueNumber));
										uniqueNumber++;
									}
									else {
										setProgressDialogCancelButtonEnabled(canCancel);
										ProgressStatus status = new ProgressStatus();
										// The file is stored flat in tmpDestFolder under this
										// numbered name. In copyProcess that name becomes the map
										// key pointing back to the original full path.
										String fileName = Long.toString(uniqueNumber++) + SupportedFileTypes.getDocExt();
										// The copy runs on its own thread, so this returns at
										// once. updateProgressDialog then blocks until the status
										// stops being in progress.
										copyProcess(isBackup, currentSrcFile, fileName, tmpDestFolder, status);
										updateProgressDialog(status);
										if (errorHandling(status)) {
											break;
										}
									}
									index++;
								}
								// The map is written even after a cancel or an error break, so it
								// lists every entry added so far.
								try (FileOutputStream fos = new FileOutputStream(tmpDestFolder.getFullPath() +
									File.separator + MAP_FILE_NAME + 
									SupportedFileTypes.bckFileMapExt);
									ObjectOutputStream oos = new ObjectOutputStream(fos)) {
									oos.writeObject(bckFilesMap);
			     				} catch (final IOException ioe) {
			     					LOG.log(Level.SEVERE, ioe.getMessage(), ioe);
			     					throw new DeviceException("Error.DeviceFileXfer.HostIOFailed");
			     				}
								// The completion hook runs only if every entry was processed. A
								// break leaves index below len.
								if (index >= len) {
									displayMessage(runOnSuccessfulCompletion);
								}
							}
							else {
								LOG.log(Level.INFO, "Start Restore Process...");
								MainFrame.busy(true);
								PXFile tmpFile= null;
								progressDialog.setCancelable(canCancel);
								LOG.log(Level.INFO, "Creating folder structure...");
								List<String> listOfFoldersKeys = bckFilesMap.getFoldersKeysList();
								String[] foldersPaths = new String[bckFilesMap.getFoldersKeysList().size()];
								int i = 0;
								for (String pathKey : listOfFoldersKeys) {
									if (progressDialog.hasBeenCanceled()) {
										LOG.log(Level.INFO, "Folder structure creation cancelled.");
										break;
									}
									else {
										// the first folder is the backup root and is not recreated
										if(i==0) {
											foldersPaths[i] = bckFilesMap.get(pathKey);
											i++;
										}
										else {
											foldersPaths[i] = bckFilesMap.get(pathKey);
											// Folders are recreated at their original full path on
											// the destination device, not under destFolder's path.
											tmpFile = new PXFile(destFolder.getDevice(), foldersPaths[i]);
											LOG.log(Level.INFO, "...creating " + tmpFile.getFullPath());
											tmpFile.mkDir();
											i++;
										}
									}
								}
								int index = 0;
								int len = files.length;
								for (IPXFile srcFile : files) {
									// Every restored file's name must be a key in the map, that
									// is, a numbered backup name.
									String srcFileLocation = bckFilesMap.get(srcFile.getName());
									// The path is split at the last '/'. For example,
									// "/A/B/doc.ext" gives the location "/A/B/" and the name
									// "doc.ext".
									String restoreLocation = srcFileLocation.substring(0,
										srcFileLocation.lastIndexOf('/') + 1);
									IPXFile tmpDestLocation = new PXFile(destFolder.getDevice(), restoreLocation);
									String srcFileName = srcFileLocation.substring(srcFileLocation.lastIndexOf('/') + 1,
										srcFileLocation.length());
									setCurrentFileOnTrasferInfoOnDialog(altProgTitle, index, len, srcFileName,
										srcFile.getFullPath(), restoreLocation, altProgressMessage);
									setProgressDialogCancelButtonEnabled(canCancel);
									ProgressStatus status = new ProgressStatus();
									copyProcess(isBackup, srcFile, srcFileName,
										tmpDestLocation, status);
									updateProgressDialog(status);
									if (errorHandling(status)) {
										break;
									}
									index++;
								}
								if (index >= len) {
									displayMessage(runOnSuccessfulCompletion);}
							}
						}
						catch (final DeviceException de) {
							// The exception message is used as a resource key for the shown error.
							LOG.log(Level.SEVERE, (isBackup) ? "Backup FAIL!!!" : "Restore FAIL!!!");
							infoAndPrompt.displayError(ResourceManagement.getRes().getString(de.getMessage()));
						}
						finally {
							if (null != runCleanup) {
								runCleanup.run();
							}
							// Cleanup runs first. finalWrapup then hides the dialog later on the
							// event thread, but notifies waiters at once.
							finalWrapup(progressDialog, refreshable);
							showFileNames = false;
							showParentFolder = false;
							bckFilesMap = null;
							uniqueNumber = 0;
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Called after all file backup and restore processing threads habe started to wait
	 * for all the threads to either complete or the specified time to expire.
	 *
	 * @param timeToExpire &nbsp; specified timeout in milliseconds
	 */
	public void waitForSendProcessingToFinish(long timeToExpire) {
		// This waits at most timeToExpire ms and returns on a notify or a timeout. If the run
		// already finished, its notify is missed and the full time passes. A value of 0 waits with
		// no limit.
		long waitStartTime = System.currentTimeMillis();
		long waitStopTime = waitStartTime + timeToExpire;
		try {
			synchronized (processingFinished) {
				processingFinished.wait(timeToExpire);
			}
		} catch (final InterruptedException ie) {
			LOG.log(Level.SEVERE, "InterruptedException occured!");
			// if we returned from wait before we have accrued the allotted
			// "time to expire", then we return to waiting until we have.
			timeToExpire = waitStopTime - System.currentTimeMillis();
			if (timeToExpire > 0) {
				waitForSendProcessingToFinish(timeToExpire);
			}
		}
	}
	
	/**
	 * This returns before the copy ends, and the caller polls status for the outcome. In a backup
	 * the map entry is added before the copy, so a failed copy still leaves its entry.
	 */
	private void copyProcess(final boolean isBackup, final IPXFile currentSrcFile, final String newFileName,
		final IPXFile destFolder, final ProgressStatus status) {
		new Thread() {
			public void run() {
				if(isBackup) {
					LOG.log(Level.INFO, "... saving file: " + currentSrcFile.getName() + " AS: " + newFileName);
					bckFilesMap.put(newFileName, currentSrcFile.getFullPath());
					app.copyFileWithNewName(currentSrcFile, newFileName, destFolder, status);
				}
				else {
					LOG.log(Level.INFO, ".. restoring file: " + currentSrcFile.getName() + " AS: " + newFileName);
					app.copyFileWithNewName(currentSrcFile, newFileName, destFolder, status);
				}
			}
		}.start();
	}

	/**
	 * Checks for screen error message
	 *
	 * @param status &nbsp; a copy of the status message delivered by asynchronous operations.
	 */
	private boolean errorHandling(ProgressStatus status) {
		// This returns true to stop the loop on an error or a cancel. The error text is a resource
		// key.
		if (status.errorOccured()) {
			infoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String error = status.getError();
					DeviceExplorer deviceExplorer = DeviceExplorer.getInstance();
					// For these two errors the browser on the source side is refreshed.
					if (error.equals("Error.DeviceFileNotFound") || error.equals("Error.DeviceFileXfer.HostIOFailed")) 
					{
						if (currentSrcFile instanceof PXFile) {
							deviceExplorer.getDeviceFileBrowser().refresh();
						} else if (currentSrcFile instanceof PXHostFile) {
							deviceExplorer.getComputerFileBrowser().refresh();
						}
					}
				}
			});
			sleep(250);
			return true;
		}
		else if (status.hasBeenCancelled()) {
			infoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.OperationCancelled"));
			return true;
		}
		return false;
	}

	/**
	 * Runs the completion hook, if any, and refreshes the device explorer.
	 *
	 * @param runOnSuccessfulCompletion &nbsp; the run in question
	 */
	private void displayMessage(Runnable runOnSuccessfulCompletion) {
		if (null != runOnSuccessfulCompletion) {
			runOnSuccessfulCompletion.run();
		}
		DeviceExplorer.getInstance().refresh();
	}

	/**
	 * Loops to update the ProgressDialog until the transfer has
	 * finished.  The ProgressDialog is dynamic during the transfer.
	 *
	 * @param status &nbsp; an object to post status (async from the send)
	 */
	private void updateProgressDialog(ProgressStatus status) {
		// This polls every 10 ms. On a cancel it resets the counter and cancels the status, and
		// the loop ends once the status stops being in progress.
		while (status.inProgress()) {
			if (progressDialog.hasBeenCanceled()) {
				uniqueNumber = 0;
				status.cancel();
			}
			sleep(10);
		}

	}

	/**
	 * Creates and displays the ProgressDialog and waits until its present.
	 *
	 * @param icon &nbsp; the animation
	 */
	private void initProgressDialog(ImageIcon icon) {
		// The worker blocks until the dialog is visible. Called on the event thread, this loop
		// would spin forever, because the queued runnable could never run.
		progressDialog = new ProgressDialog(infoAndPrompt.getMainFrame(), true);
		progressDialog.setCancelable(true);
		progressDialog.setSize(400, 300);
		progressDialog.setImage(icon);
		final String title = ResourceManagement.getRes().getString("SendFile.Progress.PrepPhase.Title");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressDialog.setTitle(title);
				progressDialog.setVisible(true);
			}
		});
		// wait until dialog visible before continuing operation
		while (!progressDialog.isVisible()) {
			sleep(100);
		}

	}

	/**
	 * As the transfer process is stepwise through each file until
	 * the envelope of files have been transferred, the ProgressDialog
	 * is updated to reflect the current file being transferred.
	 *
	 * @param dialogTitle - a substitution to replace the current dialog title.
	 * @param fileNumber
	 * @param totalFiles
	 * @param fileDisplayName
	 * @param sendFileParentFolderName
	 * @param currentDestFolderName
	 * @param altMessage
	 */
	private void setCurrentFileOnTrasferInfoOnDialog(final String dialogTitle,
	                                                 final int fileNumber,
	                                                 final int totalFiles,
	                                                 final String fileDisplayName,
	                                                 final String sendFileParentFolderName,
	                                                 final String currentDestFolderName,
	                                                 final String altMessage) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String tmpDialogTitle = dialogTitle;

				if (showFileNames) {
					tmpDialogTitle = ResourceManagement.getFormattedString("OpenFile.Progress.Title",
						new String[]{currentSrcFile.getDisplayName()});
				}

				if (null == tmpDialogTitle) {
					tmpDialogTitle = ResourceManagement.getRes().getString("SendFile.Progress.Title");
				}
				// The counters are shown one-based. For example, index 0 of 5 gives "1" and "5".
				String title = MessageFormat.format(tmpDialogTitle, Integer.toString(fileNumber + 1),
					Integer.toString(totalFiles));
				progressDialog.setTitle(title);

				String dialogMessage = null;

				if (showParentFolder) {
					dialogMessage = "<html>" + ResourceManagement.getFormattedString("OpenFile.Progress.Message",
						new Object[]{" <strong>" + currentSrcFile.getDisplayName() + "</strong><br>",
						" <strong>" + currentSrcFile.getParentPath() + "</strong>"}) + "</html>";
				}
				else {
					if (altMessage == null) {
						dialogMessage = ResourceManagement.getFormattedString("SendFile.Progress.Message",
							new String[]{fileDisplayName, sendFileParentFolderName, currentDestFolderName});
					}
					else {
						dialogMessage = altMessage;
					}
				}
				progressDialog.setMessage(dialogMessage);
			}
		});
	}

	/**
	 * Whenever the option to cancel the operation is allowed, then
	 * this must control that cancel button.
	 *
	 * @param enableCancelButton
	 */
	private void setProgressDialogCancelButtonEnabled(final boolean enableCancelButton) {
		try {
			// invokeAndWait applies the button state before the copy starts. It cannot be called
			// from the event thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					progressDialog.enableCancelButton(enableCancelButton);
				}
			});
		} catch (final InterruptedException ie) {
			LOGGER.log(Level.FINE, ie.getMessage(), ie);
		} catch (final InvocationTargetException ste) {
			LOGGER.log(Level.FINE, ste.getMessage(), ste);
		}

	}

	/**
	 * If this process needs to run additional code upon completion
	 * even if the transfer was erroneous, then here is the hook.
	 *
	 * @param dlgProg &nbsp; the progress dialog
	 * @param refreshable &nbsp; object provides refresh on the view
	 */
	protected void finalWrapup(final ProgressDialog dlgProg, final IRefreshable refreshable) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (null != dlgProg) {
					dlgProg.setVisible(false);
				}

				PXConnectApp.getInstance().updateStatus();

				if (null != refreshable) {
					refreshable.refresh();
				}
				MainFrame.busy(false);
			}
		});
		synchronized (processingFinished) {
			// Waiters are released before the queued dialog hiding and refresh have run.
			processingFinished.notifyAll();
		}
	}

	/**
	 * Constructs a filename that does not currently exist in the
	 * destination folder.
	 *
	 * @param prefix
	 * @param middle
	 * @param folder
	 * @return
	 * @throws DeviceException
	 */
	protected IPXFile mkUniqueCopyFolder(String prefix, String middle, IPXFile folder) throws DeviceException {
		IPXFile copyFolder = null;
		// Bundles get ".tilb" appended to their display name.
		String folderName = folder.isBundle() ? (folder.getDisplayName() + ".tilb") : folder.getDisplayName();
		// The first name is "prefix middle name", then "prefix (2) middle name" and so on up to
		// 998. The result is null if all of those names exist.
		for (int i = 1; (i < 999) && (null == copyFolder); i++) {
			if (i == 1) {
				copyFolder = folder.getDevice().getFile(folder.getParentPath(), prefix + " " + middle + " " + folderName);
			}
			else {
				copyFolder = folder.getDevice().getFile(folder.getParentPath(),
					prefix + " (" + i + ") " + middle + " " + folderName);
			}
			if (copyFolder.doesExist()) {
				copyFolder = null;
			}
		}
		return copyFolder;
	}

	/**
	 * Prevents the user from copying and then pasting a folder on
	 * top of itself.
	 *
	 * @param sendFile
	 * @param destFolder
	 * @return
	 */
	protected boolean srcParentEqualsDest(final IPXFile sendFile, final IPXFile destFolder) {
		if ((null != sendFile) && (null != destFolder)) {
			// The paths are compared as plain strings.
			if (sendFile.getParentPath().equals(destFolder.getFullPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Examines the source file and destination folder and if
	 * risk of recursion, will return true.  This is useful for
	 * when attempting to prevent a folder from being copied
	 * into one of its children.
	 *
	 * @param sendFile
	 * @param destFolder
	 * @return
	 */
	protected boolean badSrcDestRelationship(IPXFile sendFile, IPXFile destFolder) {
		boolean bad = false;
		try {
			if ((null != destFolder) && (null != sendFile)) {
				// must be on same device
				if (sendFile.getDevice() == destFolder.getDevice()) {
					// source must be a folder
					if (sendFile.isFolder()) {
						// This is a prefix match: a destination path starting with the source
						// folder's path counts as bad.
						if (destFolder.getFullPath().indexOf(sendFile.getFullPath()) == 0) {
							bad = true;
						}
					}
				}
			}
		} catch (DeviceException de) {
			LOGGER.log(Level.FINE, de.getMessage(), de);
		}
		return bad;
	}
	
	/**
	 * The check applies only to a PXDevice that lacks nested folders. A violation throws
	 * DeviceHierarchyException.
	 */
	public void compatibilityCheck(IPXFile[] files, IPXFile destFolder) throws DeviceException {
		if (destFolder.getDevice() instanceof PXDevice) {
			PXDevice dev = (PXDevice)destFolder.getDevice();
			if(dev.isNestedFoldersSupported()) {
				LOG.log(Level.INFO, "Nested folders are supported");
			}
			else {
				LOG.log(Level.INFO, "Nested folders are not supported");
				Vector<IPXFile> expanded = FileProcessingUtils.expandFoldersInFileArray(files);
				IPXFile[] expandedFiles = expanded.toArray(new IPXFile[expanded.size()] );
				if (hierarchyRuleViolated(expandedFiles, destFolder)){
					throw new DeviceHierarchyException("Error.DeviceVersionHirarchyRule");
				}
			}
		}	
	}
	
	public void compatibilityCheckForRestore(String [] foldersPaths, String [] filesPaths,IPXFile destFolder) throws DeviceException {
		if (destFolder.getDevice() instanceof PXDevice) {
			PXDevice dev = (PXDevice)destFolder.getDevice();
			if(dev.isNestedFoldersSupported()) {
				LOG.log(Level.INFO, "Nested folders are supported");
			}
			else {
				for(int i  = 0; i < filesPaths.length; i++) {
					String file = filesPaths[i];
					// The path is kept after the first separator, and every character except '/'
					// and '\' is dropped. Any slash left is a violation. For example, "/A/doc"
					// becomes "A/doc", which leaves one slash and throws.
					int firstSlashIndex =  file.indexOf(destFolder.getDevice().getSeparator());
					file = file.substring(firstSlashIndex + 1);
					file = file.replaceAll("[^\\\\/]", "");
					if (file.length() >= 1) {
						throw new DeviceHierarchyException("Error.DeviceVersionHirarchyRule");
					}
				}
				for(int i  = 0; i < foldersPaths.length; i++) {
					String folder =  foldersPaths[i];
					folder = folder.replaceAll("[^/]", "");
					if (folder.length() <= 1) {
						throw new DeviceHierarchyException("Error.DeviceVersionHirarchyRule");
					}
				}
				
			}
		}	
	}
	
	/**
	 * RULE FOR Folder Drops:
	 *
	 * For each file in list, compare the depth of its hierarchy with the
	 * depth of the first file's parent folder.
	 *
	 * A file may be one level deeper when dropped onto the device root,
	 * and non-folder files may be one further level deeper; exceeding
	 * that is a violation.
	 *
	 * @param files
	 * @param destFolder
	 * @return
	 * @throws DeviceException
	 */
	protected boolean hierarchyRuleViolated(IPXFile[] files, IPXFile destFolder) throws DeviceException {
		boolean violated = false;
		// Empty input or a destination that is not a PXDevice never counts as a violation.
		if ((null != files) && (files.length >= 1)) {
			if (destFolder.getDevice() instanceof PXDevice) {
				PXDevice phoenixDevice = (PXDevice)destFolder.getDevice();
				IPXFile roots = phoenixDevice.getRoot();
				IPXFile firstParent =files[0].getDevice().getFile(files[0].getParentPath());
				String[] hier = firstParent.getHierarchy();
				int originDepth = hier.length;
				// Depths are counted relative to the first file's parent. For example, with a
				// parent depth of 2 and a drop on the root, a folder at depth 3 and a file at
				// depth 4 pass, but a file at depth 5 violates.
				int diff = (roots == destFolder) ? 1 : 0;
				IPXFile tmpFile = null;
				int groupDepth = 0;
				for (int i = 0; (i < files.length) && !violated; i++) {
					tmpFile = files[i];
					int resourceDelta = tmpFile.isFolder() ? 0 : 1;
					hier = tmpFile.getHierarchy();
					groupDepth = hier.length;
					groupDepth = groupDepth - originDepth;
					if ((groupDepth) > (diff+resourceDelta)) {
						violated = true;
					}
				}
			}
		}
		return violated;
	}
	
	
	/**
	 * Force the current thread to sleep the specified number of milliseconds (timeInMillis).
	 *
	 * @param timeInMillis &nbsp; the time in milliseconds to sleep.
	 */
	protected static void sleep(long timeInMillis) {
		// An interrupt is swallowed and only ends the sleep early.
		try {
			Thread.sleep(timeInMillis);
		} catch (final InterruptedException ie) {
		}
	}
}
