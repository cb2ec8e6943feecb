/*
 * Copies a set of computer or device files into a destination folder on a worker thread, while a
 * progress dialog shows each file as it goes. Every public doSendProcessing overload, whether it
 * starts from a Transferable or a file array, ends in the eight-argument form. That form starts a
 * thread that holds this singleton's monitor, so sends run one at a time. The thread expands
 * folders, checks the destination's nesting limits, then walks the files, creating folders,
 * prompting on overwrites and polling each copy's ProgressStatus. finalWrapup does the closing UI
 * work on the event thread and clears the active flag that waitForSendProcessingToFinish waits on.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.FileUtility;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public final class SendProcessing {
	private ProgressDialog progressDialog;
	/**
	 * Cached at construction; the copy calls and the user-prompt lookup in the send thread go
	 * through this.
	 */
	private final IPXConnectApp app = PXConnectApp.getInstance();
	private IUserInfoAndPrompt infoAndPrompt;
	/**
	 * Read only by the synchronous check in the eight-argument overload, before the worker thread
	 * starts.
	 */
	private boolean isFromDragDrop = false;
	private boolean showFileNames = false;
	private boolean showParentFolder = false;
	/**
	 * Set before a send's thread starts and cleared in finalWrapup under the sendFinished lock, so
	 * a waiter cannot miss a send that has just been requested.
	 */
	private boolean sendProcessingActive = false;
	// waited on for the end of a send; the send's thread holds this instance's monitor while it runs
	private final Object sendFinished = new Object();

	private static String progressDialogName = "dlgProgress";

	private boolean fileConversionNotLoadedErrorHasBeenDisplayed = false;

	/**
	 * The file being copied; read later by event-thread runnables, which see whatever value the
	 * loop has reached by then.
	 */
	private IPXFile currentSrcFile = null;

	public static final Logger LOG = Logger.getLogger(SendProcessing.class.getName());

	private static SendProcessing sInstance = null;

	/**
	 * Return the single SendProcessing instance
	 * 
	 * @return SendProcessing
	 */
	public static SendProcessing getInstance() {
		// Locking on the class object keeps two threads from each creating an instance on first
		// use.
		synchronized (SendProcessing.class) {
			if (null == sInstance) {
				sInstance =

				new SendProcessing();
			}
		}

		return sInstance;
	}

	/**
	 * Private Constructor (because of Singleton pattern)
	 */
	private SendProcessing() {
		super();
	}

	/**
	 * doSendProcessing
	 * 
	 * @param transferable
	 *            Transferable
	 * @param origDestFolder
	 *            PXFile
	 */
	public void doSendProcessing(Transferable transferable, IPXFile origDestFolder, IRefreshable refreshable, boolean isFromDragDrop) {
		// The flag only has to last until the delegate call returns, because the same-folder check
		// that reads it runs before the worker thread starts.
		this.isFromDragDrop = isFromDragDrop;
		doSendProcessing(transferable, origDestFolder, refreshable);
		this.isFromDragDrop = false;
	}

	/**
	 * doSendProcessing
	 * 
	 * @param transferable
	 *            Transferable
	 * @param origDestFolder
	 *            PXFile
	 */
	public void doSendProcessing(Transferable transferable, IPXFile origDestFolder, IRefreshable refreshable) {
		try {
			IPXConnectApp app = PXConnectApp.getInstance();
			// A list of computer files is turned into host-device files by absolute path. Flavors
			// other than the two handled here are ignored without a message.
			if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				List list = (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
				IPXFile srcFiles[] = new IPXFile[list.size()];

				for (int i = 0; i < list.size(); i++) {
					File tmpHostFile = (File) list.get(i);
					srcFiles[i] = app.hostAsDevice().getFile(tmpHostFile.getAbsolutePath());
				}

				// A single OS-type file dropped onto a device folder starts an OS install instead
				// of a copy.
				if (srcFiles.length == 1 && SupportedFileTypes.isOSType(srcFiles[0].getName()) && origDestFolder instanceof PXFile) {

					InstallOSAction.installOS(srcFiles[0].getFullPath());
					return;
				}

				getInstance().doSendProcessing(srcFiles, origDestFolder, refreshable);

			} else if (transferable.isDataFlavorSupported(DeviceFileList.DEVICEFILELISTFLAVOR)) {
				List list = (List) transferable.getTransferData(DeviceFileList.DEVICEFILELISTFLAVOR);
				IPXFile[] srcFiles = (IPXFile[]) list.toArray(new IPXFile[list.size()]);
				getInstance().doSendProcessing(srcFiles, origDestFolder, refreshable);
			}
		} catch (UnsupportedFlavorException e) {
			LOG.log(Level.SEVERE, e.getMessage(), e);
		} catch (IOException e) {
			LOG.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * doSendProcessing
	 * 
	 * @param srcFiles
	 *            IPXFile[]
	 * @param origDestFolder
	 *            PXFile
	 */
	public void doSendProcessing(final IPXFile[] srcFiles, final IPXFile origDestFolder, IRefreshable refreshable) {
		// Checks the device before delegating with no title, no hooks, the default message and
		// cancelable set to true.
		PXConnectApp.getInstance().checkDeviceStillResponsive();
		doSendProcessing(srcFiles, origDestFolder, refreshable, null, null, null);

	}

	/**
	 * doSendProcessing
	 * 
	 * @param srcFiles
	 *            IPXFile[]
	 * @param origDestFolder
	 *            PXFile
	 * @param runOnSuccessfulCompletion
	 *            -- Runnable: a hook to run something on successful completion
	 */
	public void doSendProcessing(IPXFile[] srcFiles, IPXFile origDestFolder, IRefreshable refreshable,
			String altPTitle, Runnable runOnSuccessfulCompletion, Runnable runCleanup) {
		doSendProcessing(srcFiles, origDestFolder, refreshable, altPTitle, runOnSuccessfulCompletion,
				runCleanup, null, true);
	}

	/**
	 * doSendProcessing
	 * 
	 * @param srcFiles
	 *            IPXFile[]
	 * @param origDestFolder
	 *            PXFile
	 * @param altPTitle
	 *            title for Progress dialog, Null== use default
	 * @param altProgMsg
	 *            Message for Progress dialog, Null== use default
	 * @param showFileNames
	 * @param showParentFolder
	 * @param cancelable
	 *            boolean whether operation can be canceled
	 * @param runOnSuccessfulCompletion
	 *            -- Runnable: a hook to run something on successful completion
	 */
	public void doSendProcessing(IPXFile[] srcFiles, IPXFile origDestFolder, IRefreshable refreshable,
			String altPTitle, Runnable runOnSuccessfulCompletion, Runnable runCleanup, String altProgMsg,
			boolean cancelable, boolean showFileConversion, boolean showFileNames, boolean showParentFolder) {
		// These flags stay set for the progress-text builder until the send thread's finally block
		// clears them; the other overloads leave them as they are.
		this.showFileNames = showFileNames;
		this.showParentFolder = showParentFolder;
		doSendProcessing(srcFiles, origDestFolder, refreshable, altPTitle, runOnSuccessfulCompletion, runCleanup,
				altProgMsg, cancelable);
	}

	public void doSendProcessing(final IPXFile[] srcFiles, final IPXFile origDestFolder,
			final IRefreshable refreshable, final String altPTitle, final Runnable runOnSuccessfulCompletion,
			final Runnable runCleanup, final String altProgMsg, final boolean cancelable) {

		// With no destination nothing runs, and sendProcessingActive is never set.
		if (null == origDestFolder) {
			return;
		}
		// A drag-and-drop whose first source already sits in the destination folder is dropped
		// silently, and the drag flag is reset.
		if (srcFiles.length > 0 && srcParentEqualsDest(srcFiles[0], origDestFolder) && isFromDragDrop) {
			isFromDragDrop = false;
			return;
		}

		// Set on the calling thread, so a waitForSendProcessingToFinish call made right after this
		// method returns still waits.
		sendProcessingActive = true;

		new Thread() {
			@Override
			public void run() {
				// Holding this instance's monitor makes a second send's thread block until the
				// first one has finished its loop and wrap-up.
				synchronized (SendProcessing.this) {
					// An empty list, or a folder copied into itself or one of its subfolders, ends
					// the send at once. Passing a null dialog to finalWrapup means only the
					// status, refresh and active-flag work is done.
					if (srcFiles.length == 0 || badSrcDestRelationship(srcFiles[0], origDestFolder)) {
						finalWrapup(null, refreshable);
						return;
					}

					infoAndPrompt = app.getUserInfoAndPrompt();

					IPXFile currentDestFolder;
					boolean unsupportedFilesSkipped = false;
					boolean fileConversionFailed_noke = false;
					boolean overwriteOK_YesToAll = false;
					boolean destinationIsSource = false;
					// values should be source folder and new name folder
					Map dupFolders = new HashMap();
					IPXFile srcFile = srcFiles[0];

					ImageIcon icon = null;
					// if HH -> computer || computer->HH
					if (srcFile.getClass().equals(origDestFolder.getClass())) {
						icon = UIUtilities.createImageIcon("phx_xfer_animation_folder.gif");
					} else if (srcFile.getDevice().getDeviceNickname() == null) {
						icon = UIUtilities.createImageIcon("phx_xfer_animation_2HH.gif");
					} else {
						icon = UIUtilities.createImageIcon("phx_xfer_animation_2Computer.gif");
					}

					// Blocks until the dialog is visible on screen.
					initProgressDialog(icon);

					List listOfFiles;
					try {
						listOfFiles = FileProcessingUtils.expandFoldersInFileArray(srcFiles);

						IPXFile allFiles[] = (IPXFile[]) listOfFiles.toArray(new IPXFile[listOfFiles.size()]);

						// When the first source's parent is the destination, the overwrite prompt
						// further down is skipped for every file.
						if (srcParentEqualsDest(srcFile, origDestFolder)) {
							destinationIsSource = true;
						}

						String srcParentFolderPath = null;
						currentDestFolder = origDestFolder;
						MainFrame.busy(true);
						// The parent path of the first expanded file is captured once and used as
						// the base for each file's destination folder.
						IPXFile srcFolder = allFiles[0];
						int numberOfFiles = allFiles.length;
						int i = 0;

						// Throws DeviceException when the destination cannot hold nested folders;
						// the catch below then shows the error, and no file is copied.
						compatibilityCheck(allFiles, origDestFolder);

						progressDialog.setCancelable(cancelable);
						// Cancelling the dialog stops the loop before the next file. Because i is
						// then below numberOfFiles, the success hook does not run.
						for (; (i < numberOfFiles) && (!progressDialog.hasBeenCanceled()); i++) {
							currentSrcFile = allFiles[i];

							if (srcParentFolderPath == null) {
								srcParentFolderPath = srcFolder.getParentPath();
							}

							currentDestFolder = FileProcessingUtils.determineCurrentDestFolder(srcParentFolderPath,
									currentSrcFile, origDestFolder);

							// Strip the bundle extension from the destination folder path
							if (currentDestFolder instanceof PXFile) {
								String fullPath = currentDestFolder.getFullPath();

								if (fullPath.indexOf(".tilb") != -1) {
									String newPath = fullPath.replace(".tilb", "");
									currentDestFolder = new PXFile(currentDestFolder.getDevice(), newPath);

								}
							}

							// Paths under a duplicated folder are redirected to its copy. With
							// "/A/Docs" mapped to "/A/New", the path "/A/Docs/Sub" becomes
							// "/A/New/Sub". The first matching key in HashMap order wins.
							Iterator iterDupFolders = dupFolders.keySet().iterator();
							String currentDestFolderPath = currentDestFolder.getFullPath();
							String newName = null;
							while (iterDupFolders.hasNext()) {
								String origPath = (String) iterDupFolders.next();
								if (currentDestFolderPath.indexOf(origPath) == 0) {
									newName = (String) dupFolders.get(origPath)
											+ currentDestFolderPath.substring(origPath.length());
									break;
								}
							}
							if (null != newName) {
								currentDestFolder = currentDestFolder.getDevice().getFile(newName);
							}

							final String srcParentFolderName = currentSrcFile.getParent().getDisplayName();
							setCurrentFileOnTrasferInfoOnDialog(altPTitle, i, numberOfFiles, currentSrcFile
									.getDisplayName(), srcParentFolderName, currentDestFolder.getDisplayName(), altProgMsg);

							// The target path is the destination folder plus the source name, with
							// the same bundle-extension stripping as the folder path.
							IPXFile destinationFile = currentDestFolder.getDevice().getFile(currentDestFolder.getFullPath(), currentSrcFile.getName());

							if (destinationFile instanceof PXFile) {
								String newPath = destinationFile.getFullPath();

								if (newPath.indexOf(".tilb") != -1) {
									String str = newPath.replace(".tilb", "");
									destinationFile = new PXFile(destinationFile.getDevice(), str);
								}
							}

							boolean alreadyPresent = destinationFile.doesExist();

							// A folder copied into its own parent on the connected device gets a
							// fresh unique name, and the mapping is recorded. Any other folder is
							// created only if it is absent, so an existing folder is merged into.
							if (currentSrcFile.isFolder()) {
								if (srcParentEqualsDest(currentSrcFile, origDestFolder)
										&& PXConnectApp.getInstance().connectedDevice().equals(
												currentSrcFile.getDevice())) {

									IPXFile newFolder = mkUniqueCopyFolder(ResourceManagement.getRes().getString(
											"DuplicateFileName.Prefix1"),
											ResourceManagement.getRes().getString("DuplicateFileName.Prefix2"),
											destinationFile);

									newFolder.mkDir();
									dupFolders.put(destinationFile.getFullPath(), newFolder.getFullPath());

								} else if (!alreadyPresent) {
									destinationFile.mkDir();
								}
							} else {

								// A file whose name matches an existing destination folder is
								// reported and skipped, and the loop goes on to the next file.
								if (alreadyPresent && currentSrcFile.isFile() && destinationFile.isFolder()) {
									infoAndPrompt.setMainDialog(progressDialog);
									infoAndPrompt.displayError(ResourceManagement.getRes().getString(
											"Error.RenameAlreadyExists"));
									infoAndPrompt.setMainDialog(null);
								} else {
									// There is no prompt once yes-to-all was chosen, when source
									// and destination are the same folder, or when the send is not
									// cancelable; in those cases existing files are overwritten.
									if (alreadyPresent && !overwriteOK_YesToAll && !destinationIsSource && cancelable) {

										String message = ResourceManagement.getFormattedString(
												"SendFile.AlreadyPresent.Message", new String[] { currentSrcFile
														.getDisplayName() });

										infoAndPrompt.setMainDialog(progressDialog);
										int response = infoAndPrompt.displayYesYesToAllNoCancelPrompt(message);
										infoAndPrompt.setMainDialog(null);

										// Response 1 skips this file, 3 turns on yes-to-all, 2
										// ends the loop, and any other value overwrites only this
										// file.
										if (1 == response) {
											continue; // just go to the next file
										}

										if (3 == response) {
											overwriteOK_YesToAll = true; // continue
											// on allowing overwrites
										} else if (2 == response) {
											break;
										}
									}

									boolean allowCancel = cancelable;

									// While an existing file in another folder is being
									// overwritten, the Cancel button is turned off for that copy.
									if (alreadyPresent && !srcParentEqualsDest(currentSrcFile, currentDestFolder)) {
										allowCancel = false;
									}

									setProgressDialogCancelButtonEnabled(allowCancel);

									final ProgressStatus status = new ProgressStatus();
									final IPXFile theCurrentDestFolder = currentDestFolder;
									// Copying between two devices goes through a temporary folder on the computer
									if (!(currentSrcFile.getDevice().getRoot() instanceof PXHostFile)
											&& theCurrentDestFolder.getDevice() instanceof PXDevice
											&& !PXConnectApp.getInstance().connectedDevice().equals(currentSrcFile.getDevice())
											&& !currentSrcFile.getDevice().equals(theCurrentDestFolder.getDevice())) {
										PXConnectApp.getInstance().connect((PXDevice)currentSrcFile.getDevice(), currentSrcFile.getDevice().isNonResponsive());
										IPXFile temp = new PXHostFile(FileUtility.createTempFolder());
										ProgressStatus pStatus = new ProgressStatus();
										app.copyFile(currentSrcFile, temp, pStatus);

										PXConnectApp.getInstance().connect((PXDevice)theCurrentDestFolder.getDevice(),theCurrentDestFolder.getDevice().isNonResponsive());
										IPXFile src = new PXHostFile(temp.getFullPath() + File.separator + currentSrcFile.getName());
										if (pStatus.errorOccured()) {
											status.setError(pStatus.getError());
										} else {
											app.copyFile(src, theCurrentDestFolder, status);

											src.delete();
										}
										FileUtility.recursiveDelete(new File[] { new File(temp.getFullPath()) });
									} else {
										// Same-device or computer copies run on their own thread,
										// so that updateProgressDialog can poll the status and
										// pass on a cancel from the dialog.
										new Thread() {

											@Override
											public void run() {

												app.copyFile(currentSrcFile, theCurrentDestFolder, status);

											}

										}.start();
									}
								

								
									updateProgressDialog(status);

									// After the error is shown, a bad-path or host-I/O failure
									// refreshes the browser on the source file's side, and the
									// loop stops at this file.
									if (status.errorOccured()) {
										infoAndPrompt.setMainDialog(progressDialog);
										infoAndPrompt.displayError(ResourceManagement.getRes().getString(
												status.getError()));
										infoAndPrompt.setMainDialog(null);
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												DeviceExplorer de = DeviceExplorer.getInstance();
												String error = status.getError();
												if (error.equals("Error.DeviceFileXfer.Get.BadPath")
														|| error.equals("Error.DeviceFileXfer.HostIOFailed")) {
													if (currentSrcFile instanceof PXFile) {
														de.getDeviceFileBrowser().refresh();
													} else if (currentSrcFile instanceof PXHostFile) {
														de.getComputerFileBrowser().refresh();
													}
												}
											}
										});

										SendProcessing.sleep(250); // hopefully long enough to
										// allow to the next
										// thread launched above
										// to start
										break;
									}
									// A cancelled copy also ends the loop, so the success hook
									// below is skipped.
									if (status.hasBeenCancelled()) {
										infoAndPrompt.displayError(ResourceManagement.getRes().getString(
												"Error.OperationCancelled"));
										break;
									}

									// Skipped unsupported files do not stop the loop; they only
									// choose the closing info message.
									if ((null != status.getErrorDetail())
											&& (status.getErrorDetail().equals("SendFile.UnsupportedFilesSkipped.Message"))) {
										unsupportedFilesSkipped = true;
									}

								}
							}
						}

						// Only reached with i equal to numberOfFiles when no break or dialog
						// cancel ended the loop; a skip by continue still advances i.
						if (i >= numberOfFiles) {
							String infoMsg = null;

							infoMsg = getLastInfoMessage(unsupportedFilesSkipped, fileConversionFailed_noke);

							if (null != infoMsg) {
								infoAndPrompt.displayInfo(ResourceManagement.getString(infoMsg));
							}

							if (null != runOnSuccessfulCompletion) {
								runOnSuccessfulCompletion.run();
							}

						}
					} catch (DeviceException e) {
						// The exception message is used as a resource key for the text shown to
						// the user.
						infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
					} finally {

						// Cleanup runs on every path out of the try, ahead of the wrap-up that
						// releases any waiters.
						if (null != runCleanup) {
							runCleanup.run();
						}

						finalWrapup(progressDialog, refreshable);
						showFileNames = false;
						showParentFolder = false;
					}
				}

			};
		}.start();

	}

	/**
	 * waitForSendProcessingToFinish -- Suspend calling thread (Main GUI thread
	 * presumably) until any previous sending is finished. A timeout value in
	 * millisecs must be provided.
	 */
	public void waitForSendProcessingToFinish(long timeout) {
		// The deadline is fixed now, so an interrupted wait can resume with only the time that is
		// left.
		long waitEndTime = System.currentTimeMillis() + timeout;

		try {
			synchronized (sendFinished) {
				if (sendProcessingActive) {
					// finalWrapup's notifyAll ends the wait early. Object.wait treats 0 as waiting
					// with no time limit, and a negative timeout throws IllegalArgumentException.
					sendFinished.wait(timeout);
				}
			}
		} catch (InterruptedException ie) {
			LOG.log(Level.WARNING, "InterruptedException occured!");

			// time left until the original deadline
			timeout = waitEndTime - System.currentTimeMillis();

			if (timeout > 0) {
				waitForSendProcessingToFinish(timeout); // wait for the rest
			}

		}
	}

	/**
	 * Polls every 10 ms until the copy leaves the in-progress state, turning a click on the
	 * dialog's Cancel into status.cancel().
	 */
	private void updateProgressDialog(ProgressStatus status) {
		while (status.inProgress()) {
			if (progressDialog.hasBeenCanceled()) {
				status.cancel();
			}

			sleep(10);
		}
	}

	/**
	 * Builds the dialog on the send thread, shows it through the event queue, then polls every 100
	 * ms until it is visible, so the prompts that follow have a dialog to attach to.
	 */
	private void initProgressDialog(ImageIcon icon) {
		progressDialog = new ProgressDialog(infoAndPrompt.getMainFrame(), true);
		progressDialog.setCancelable(true);
		progressDialog.setSize(400, 300);
		progressDialog.setName(progressDialogName);
		progressDialog.setImage(icon);
		final String title = ResourceManagement.getRes().getString("SendFile.Progress.PrepPhase.Title");

		// set up to display progress dialog
		// all progress dialog stuff is now running in Swing (UI thread)
		// in an attempt to make thread safe
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressDialog.setTitle(title);
				progressDialog.setVisible(true);
			}
		});

		while (false == progressDialog.isVisible()) {
			sleep(100);
		} // end init progress dialog
	}

	/**
	 * Fills the title and message on the event thread. The caption is formatted with {0} as i+1
	 * and {1} as max; for example, i=0 and max=5 give "1" and "5".
	 */
	private void setCurrentFileOnTrasferInfoOnDialog(final String dialogTitle, final int i, final int max,
			final String currentSrcFileDisplayName, final String currentSrcFileParentFolderName,
			final String currentDestFolderName, final String message) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String caption = dialogTitle;

				// With showFileNames set, the caption is built from the current file's name,
				// replacing any custom title.
				if (showFileNames) {
					caption = ResourceManagement.getFormattedString("OpenFile.Progress.Title", new String[] { currentSrcFile
							.getDisplayName() });
				}

				if (null == caption) {
					caption = ResourceManagement.getRes().getString("SendFile.Progress.Title");
				}
				String title = MessageFormat.format(caption, Integer.toString(i + 1), Integer.toString(max));
				progressDialog.setTitle(title);

				StringBuffer sb = new StringBuffer();
				// With showParentFolder set, a two-line HTML message is built, and a custom
				// message is ignored.
				if (showParentFolder) {
					sb.append("<html>");
					sb.append("<div align='left'>");
					// need src file name in message
					sb.append(ResourceManagement.getFormattedString("OpenFile.Progress.Message.SrcFile",
							new String[] { currentSrcFile.getDisplayName() }));
					sb.append("<br>"); // forces newline
					// need dest folder name in message
					sb.append(ResourceManagement.getFormattedString("OpenFile.Progress.Message.DestFile",
							new String[] { currentSrcFile.getParentPath() }));
					sb.append("</div>");
					sb.append("</html>");

				} else {
					if (message == null) {
						sb.append(ResourceManagement.getFormattedString("SendFile.Progress.Message", new String[] {
								currentSrcFileDisplayName, currentSrcFileParentFolderName, currentDestFolderName }));
					} else {

						sb.append(message);

					}

				}
				progressDialog.setMessage(sb.toString());
			}
		});
	}

	/**
	 * invokeAndWait holds the send thread until the button state is applied. It throws an Error if
	 * called on the event thread, so it is only called from the worker.
	 */
	private void setProgressDialogCancelButtonEnabled(final boolean enableCancelButton) {
		// all progress dialog stuff is now running in Swing (UI thread)
		// in an attempt to make thread safe
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					progressDialog.enableCancelButton(enableCancelButton);
				}
			});
		} catch (InterruptedException ie) {
			LOG.log(Level.FINE, ie.getMessage(), ie);
		} catch (InvocationTargetException ite) {
			LOG.log(Level.FINE, ite.getMessage(), ite);
		}
	}

	/**
	 * Maps the two flags to a resource key, or to null when neither is set, in which case no
	 * closing info message is shown.
	 */
	private String getLastInfoMessage(boolean unsupportedFilesSkipped, boolean fileConversionFailed_noke) {
		String infoMsg = null;
		if (unsupportedFilesSkipped) {
			if (fileConversionFailed_noke)
				infoMsg = "Error.UnsupportedFilesSkippedAndFileConversionFailed";
			else {
				infoMsg = "SendFile.UnsupportedFilesSkipped.Message";
			}
		} else if (fileConversionFailed_noke) {
			infoMsg = "Error.FileConversionFailed";
		} // end no conversion failures or unsupported files skipped
		return infoMsg;
	}

	/**
	 * The UI work is queued on the event thread, but the flag is cleared and waiters are woken at
	 * once on the calling thread. A waiter may therefore resume before the dialog is hidden or the
	 * view refreshed.
	 */
	protected void finalWrapup(final ProgressDialog dlgProg, final IRefreshable refreshable) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (null != dlgProg)
				{
					dlgProg.setVisible(false);
				}

				PXConnectApp.getInstance().updateStatus();

				if (null != refreshable) {
					refreshable.refresh();
				}

				MainFrame.busy(false);
			}
		});
		synchronized (sendFinished) {
			sendProcessingActive = false;
			sendFinished.notifyAll();
		}
	}

	/**
	 * mkUniqueCopyFolder
	 * 
	 * @param file
	 *            IPXFile
	 * @return IPXFile
	 */
	protected IPXFile mkUniqueCopyFolder(String prefix1, String prefix2, IPXFile file) throws DeviceException {
		IPXFile copyOfFile = null;
		int i = 1;

		String nameOfFolder = null;
		if (file.isBundle()) {
			nameOfFolder = file.getDisplayName() + ".tilb";
		} else {
			nameOfFolder = file.getDisplayName();
		}

		while (null == copyOfFile && i < 999) {
			if (i == 1) {
				copyOfFile = file.getDevice().getFile(file.getParentPath(), prefix1 +
						' ' + prefix2 + ' ' + nameOfFolder);
			} else {
				copyOfFile = file.getDevice().getFile(file.getParentPath(), prefix1 +
						" (" + i + ") " + prefix2 + ' ' + nameOfFolder);
			}

			if (copyOfFile.doesExist()) {
				i++;
				copyOfFile = null;
			}
		}

		return copyOfFile;
	}

	/**
	 * True only when src's parent path equals dest's full path and the two devices are equal by
	 * equals().
	 */
	protected boolean srcParentEqualsDest(IPXFile src, IPXFile dest) {
		boolean retval = false;

		if (null != src && null != dest && src.getParentPath().equals(dest.getFullPath())
				&& src.getDevice().equals(dest.getDevice())) {
			retval = true;
		}

		return retval;
	}

	/**
	 * True when src is a folder on the very same device object and dest's path begins with src's
	 * path. For example, src "/A" and dest "/A/B" give true. A DeviceException is logged and
	 * yields false.
	 */
	protected boolean badSrcDestRelationship(IPXFile src, IPXFile dest) {
		boolean retval = false;

		try {
			if (null != dest && null != src && src.getDevice() == dest.getDevice()

			&& src.isFolder() &&

			dest.getFullPath().indexOf(src.getFullPath()) == 0) {
				retval = true;
			}
		} catch (DeviceException e) {
			LOG.log(Level.FINE, e.getMessage(), e);
		}

		return retval;
	}

	/**
	 * Measures each file's depth relative to the first file's parent. The limit is 1 extra level
	 * when dest is the device root, compared by identity, plus 1 more for files. For example, with
	 * a parent length of 2, a file of length 4 differs by 2 and passes only when copying to the
	 * root.
	 */
	protected boolean hierarchyRuleViolated(IPXFile[] allFiles, IPXFile origDestFolder) throws DeviceException {
		// Doesn't apply to non-Phoenix devices
		boolean hierarchyRuleViolated = false;

		if (allFiles != null && allFiles.length >= 1 && origDestFolder.getDevice() instanceof PXDevice) {

			IPXFile root = ((PXDevice) origDestFolder.getDevice()).getRoot();
			int srcParentDepth = allFiles[0].getDevice().getFile(allFiles[0].getParentPath()).getHierarchy().length;

			int spaceToRoot = 0;
			if (root == origDestFolder) {
				spaceToRoot = 1;
			}

			for (int i = 0; i < allFiles.length && !hierarchyRuleViolated; i++) {
				int extraDepth = 1;
				if (allFiles[i].isFolder())
					extraDepth = 0;

				if ((allFiles[i].getHierarchy().length - srcParentDepth) > (spaceToRoot + extraDepth)) {
					hierarchyRuleViolated = true;
				}
			}
		} // end super sanity check

		return hierarchyRuleViolated;
	}

	/**
	 * Throws only for a device that reports no nested-folder support and whose expanded file set
	 * breaks the depth rule; for every other destination nothing happens.
	 */
	public void compatibilityCheck(IPXFile[] allFiles, IPXFile origDestFolder) throws DeviceException {
		// Doesn't apply to non-Phoenix devices
		if (origDestFolder.getDevice() instanceof PXDevice) {
			if (((PXDevice) origDestFolder.getDevice()).isNestedFoldersSupported()) {
				LOG.log(Level.INFO, "Nested folders are supported");
			} else {
				LOG.log(Level.INFO, "Nested folders are not supported");
				List listOfFiles = FileProcessingUtils.expandFoldersInFileArray(allFiles);
				IPXFile[] transferedFiles = (IPXFile[]) listOfFiles.toArray(new IPXFile[listOfFiles.size()]);
				if (hierarchyRuleViolated(transferedFiles, origDestFolder)) {
					throw new DeviceHierarchyException("Error.DeviceVersionHirarchyRule");
				}

			}
		}
	}

	/**
	 * An interrupt is swallowed, so the sleep ends early and the caller goes on as normal.
	 */
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			// ignore
		}
	}
}
