package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Implements the deletion of a file or folder from a device pane. Uses Recursive Delete to delete files and
 * folder. Conforms to the Singleton pattern - has only one instance.
 * 
 * 
 */
public final class DeleteProcessing {
	
	private static DeleteProcessing sInstance = null;
	
	/**
	 * This value is fetched when the class loads, so PXConnectApp must provide a prompt before
	 * this class is first used.
	 */
	private static IUserInfoAndPrompt mInfoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
	
	/**
	 * One dialog reference is shared by all calls. hasBeenCancelled reports on the most recent
	 * one.
	 */
	private static ProgressDialog mDlgProg = null;
	
	/**
	 * Gets the single instance of this class.
	 * 
	 * @return A single instance.
	 */
	public static DeleteProcessing getInstance() {
		
		/**
		 * Takes into account the chance that getInstance might be called by multiple threads at the same
		 * time.
		 */
		synchronized (DeleteProcessing.class) {
			if (null == sInstance)
				sInstance = new DeleteProcessing();
		}
		return sInstance;
	}
	
	/**
	 * Default constructor for the class.
	 */
	private DeleteProcessing() {
	}
	
	/**
	 * Returns a flag of whether this delete process was cancelled by the user.
	 * 
	 * @return boolean A flag of whether this delete process was cancelled by the user
	 */
	public boolean hasBeenCancelled() {
		// Returns true when no delete dialog has been created yet.
		boolean result = true;
		if (null != mDlgProg)
			result = mDlgProg.hasBeenCanceled();
		return result;
	}
	
	/**
	 * Begins the delete process for the specified file name.
	 * 
	 * @param files
	 * 			file list to delete
	 * @param refreshable
	 * 			component in UI to be refreshed
	 */
	public void doDeleteProcessing(final IPXFile[] files, final IRefreshable refreshable) {
		doDeleteProcessing(files, refreshable, false);
	}

	
	/**
	 * Begins the delete process for the specified file name.
	 * 
	 * @param files
	 *            file list to delete
	 * @param refreshable
	 *            component in UI to be refreshed
	 * @param quiet
	 *            If true, the user isn't be asked to confirm and any error messages are not displayed
	 */
	public void doDeleteProcessing(final IPXFile[] files, final IRefreshable refreshable, final boolean quiet) {
		doDeleteProcessing(files, refreshable, quiet, false);
	}
	
	/**
	 * Begins the delete process for the specified file name.
	 * 
	 * @param files
	 *            The list of files to be deleted.
	 * @param refreshable
	 * 			component in UI to be refreshed
	 * @param quiet
	 *            If true, the user isn't be asked to confirm and any error messages are not displayed
	 * @param force
	 *            If true, actual deletion operation is performed instead of moving a file(s) to recycle bin.
	 */
	public void doDeleteProcessing(final IPXFile[] files, final IRefreshable refreshable, final boolean quiet,
		boolean force) {
		
		// An empty array does nothing. The first file's device decides the recycle-bin use and the
		// animation for all files.
		if (files.length > 0) {
			final boolean hardDeleteOperation = force || !files[0].getDevice().isRecycleBinAvailable();
			String question = null;
			if (!quiet) {
				// Ask the user to confirm the deletion
				if (files.length == 1) {
					String pattern;
					if (hardDeleteOperation)
						pattern = "DeleteFile.Confirmation";
					else
						pattern = "DeleteFile.recycle.Confirmation";
					question = ResourceManagement.getFormattedString(pattern, new String[] {
						files[0].getDisplayName() });
				}
				else {
					String key;
					if (hardDeleteOperation) {
						key = "DeleteFile.ConfirmationMultiple";
					}
					else {
						key = "DeleteFile.recycle.ConfirmationMultiple";
					}
					question = ResourceManagement.getRes().getString(key);
				}
				int confirm = mInfoAndPrompt.displayYesNoWarning(question);
				if (0 != confirm)
					return;
			}
			
			// Each call replaces the shared dialog, so earlier cancel states are lost.
			mDlgProg = new ProgressDialog(mInfoAndPrompt.getMainFrame(), true);
			String title = ResourceManagement.getRes().getString("DeleteFile.Progress.Title");
			mDlgProg.setTitle(title);

			String gifPath = "phx_delete_animation_on_computer.gif";
			if (files[0].getDevice() instanceof PXDevice)
				gifPath = "phx_delete_animation.gif";
			ImageIcon deleteIcon = UIUtilities.createImageIcon(gifPath);

			mDlgProg.setImage(deleteIcon);
			
			mDlgProg.setSize(400, 300);
			mDlgProg.setCancelable(true);
			// Launch a Thread to perform the background delete operation
			new Thread() {
				// The worker polls every 100 ms until the dialog is shown, because
				// setVisible(true) is called only after the thread starts.
				public void run() {
					// Wait until the ProgressDialog is visible before starting
					while (!mDlgProg.isVisible())
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException f) {
							// No need to do anything
						}
					// Delete the files
					try {
						List fileInfoList = FileProcessingUtils.expandFoldersInFileArray(files);
						mDlgProg.setMaximum(fileInfoList.size());
						recursiveDelete(files, hardDeleteOperation, mDlgProg);

						// If the delete process was cancelled display the appropriate message
						// even if we are in the quiet mode
						if (mDlgProg.hasBeenCanceled()) {
							// Cancellation is reported even in quiet mode. Device errors are not.
							String msg = ResourceManagement.getRes().getString("Error.OperationCancelled");
							mInfoAndPrompt.displayError(msg);
						}
						// Refresh the folders view after the delete operation
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (null != refreshable) {
									refreshable.refresh();
								}
							}
						});
					}
					catch (DeviceException e) {
						if (!quiet) {
							mInfoAndPrompt.displayError(ResourceManagement.getRes().getString(
								e.getMessage()));
						}
					}
					finally {
						// The dialog is hidden on the event thread whether the delete succeeded,
						// was cancelled or failed.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								mDlgProg.setVisible(false);
							}
						});
					}
				}
			}.start();
			mDlgProg.setVisible(true);
		}
	}

	
	/**
	 * Performs the actual recursive deletion of files in a folder.
	 * 
	 * @param files
	 * 			file list to delete
	 * @param hardDelete
	 * 			true -> do actual removal of files
	 * 			false -> move files into recycle bin
	 * @param dlgProg
	 * 			dialog parent component
	 * @throws DeviceException
	 * 			Exception occurred while deleting the files (problems with I/O).
	 */
	protected void recursiveDelete(IPXFile[] files, boolean hardDelete, ProgressDialog dlgProg)
		throws DeviceException {
		// First, kick out the case when the user wants to cancel the operation
		if (dlgProg.hasBeenCanceled()) {
			// Cancellation hides the dialog here and skips the remaining files at this level.
			dlgProg.setVisible(false);
			return;
		}
		// Now iterate through all of the files recursively
		for (int i = 0; i < files.length; i++) {
			// If the file is a folder then delete all of its contents first
			if (files[i].isFolder())
				recursiveDelete(files[i].listAllFiles(), hardDelete, dlgProg);
			// Show the progress and stop if the user cancelled in the meantime
			String message = ResourceManagement.getFormattedString("DeleteFile.Progress.Message",
				new String[] { files[i].getDisplayName() });
			dlgProg.setMessage("<html><div align='left'>" + message + "</div></html>");
			// Cancellation is checked after the name is shown, so the named file is left
			// undeleted. Enclosing levels stop at their next check.
			if (dlgProg.hasBeenCanceled()) {
				return;
			}

			if (hardDelete)
				files[i].hardDelete();
			else
				files[i].delete();
		}
	}
	
	/**
	 * Recursively deletes files in a folder without user feedback.
	 * @param files
	 * 			file list to delete
	 * @param hardDelete
	 * 			true -> do actual removal of files 
	 * 			false -> move files into recycle bin
	 * 
	 * @throws DeviceException
	 * 			Exception occurred while deleting the files (problems with I/O).
	 */
	public static void recursiveDeleteNoFeedback(IPXFile[] files, boolean hardDelete) throws DeviceException {
		// A null array is ignored, and an empty one deletes nothing.
		if (null == files) {
			return;
		}
		// Now iterate through all of the files recursively
		for (int i = 0; i < files.length; i++) {
			// If the file is a folder then delete all of its contents first
			if (files[i].isFolder())
				recursiveDeleteNoFeedback(files[i].listAllFiles(), hardDelete);
			// The root folder of the connected device itself is never deleted
			
			if ((files[i].getDevice() instanceof PXDevice)) {
				
				// Files on a PXDevice are always deleted with delete(), whatever hardDelete says.
				// The root is recognized by its full path.
				if (!files[i].getFullPath().equals(
					PXConnectApp.getInstance().connectedDevice().getRoot().getFullPath()))
					files[i].delete();
			}
			else if (hardDelete) {
				files[i].hardDelete();
			}
			else {
				files[i].delete();
			}
		}
	}
}
