package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeleteProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.JarExtractor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains all of the logic associated with processing restore requests.
 * 
 * 
 */
public final class RestoreProcessing {

	/**
	 * Specifies whether the backup file lacks a map file. If this is true, the backup file does not
	 * contain a map file and its extracted content is sent as is. Conversely, if this is false (the
	 * default), the backup file contains a map that is used to restore the original names.
	 */
	private boolean isOldBackupFile = false;

	/**
	 * The single instance of this class.
	 */
	private static RestoreProcessing sInstance = null;

	/**
	 * Instance of the logger.
	 */
	public static final Logger LOG = Logger.getLogger(RestoreProcessing.class.getName());

	/**
	 * Gets the single instance of this class.
	 * 
	 * @return A single instance.
	 */
	public static RestoreProcessing getInstance() {

		/**
		 * Takes into account the chance that getInstance might be called by multiple threads at the same
		 * time.
		 */
		synchronized (RestoreProcessing.class) {
			if (null == sInstance) {
				sInstance = new RestoreProcessing();
			}
		}
		return sInstance;
	}

	/**
	 * Sole constructor of the class.
	 */
	private RestoreProcessing() {
	}

	/**
	 * Tells whether a class may appear in the map file of a backup.
	 * 
	 * @param className
	 *            The class name as read from the stream.
	 * @return true if the class belongs to the backup map or the core language and collection packages.
	 */
	private static boolean isMapClassName(String className) {
		String name = className;
		// Array names are reduced to their element type. For example, "[[Ljava.lang.String;"
		// becomes "java.lang.String". A single remaining character is a primitive array such as
		// "[I", and it is allowed.
		if (name.startsWith("[")) {
			name = name.substring(name.lastIndexOf('[') + 1);
			if (name.length() == 1)
				return true;
			// After the brackets, only an "L...;" object element is accepted. Any other form is
			// rejected.
			if (name.startsWith("L") && name.endsWith(";"))
				name = name.substring(1, name.length() - 1);
			else
				return false;
		}
		String mapClass = BackupFilesMap.class.getName();
		String mapPackage = mapClass.substring(0, mapClass.lastIndexOf('.') + 1);
		// Packages are compared with their trailing dot. java.lang must match exactly, so
		// java.lang.reflect is refused. java.util uses a prefix test, so its subpackages pass. The
		// map's own package must also match exactly.
		String pkg = name.substring(0, name.lastIndexOf('.') + 1);
		return pkg.equals("java.lang.") || name.startsWith("java.util.") || pkg.equals(mapPackage);
	}

	/**
	 * Begin the restore process for the specified srcFile.
	 * 
	 * @param file
	 *            The source file to be restored which the user chose from the file chooser.
	 */
	public synchronized void doRestoreProcessing(IPXFile file) {

		final IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
		MainFrame mainFrame = (MainFrame) infoAndPrompt.getMainFrame();
		if (file == null)
			return;
		try {
			// Extract the selected backup file to temp folder and do document
			// compatibility checks
			final IPXFile tempFolder = file.getDevice().getTempFolder().mkUniqueChildDir("restore");
			File tempDir = new File(tempFolder.getFullPath());

			boolean extracted = JarExtractor.extractBackupFileToTempFolder(new File(file.getFullPath()), tempDir);
			if (!extracted) {
				/*-Display the error dialog and return if the backup file could not be extracted.-*/
				infoAndPrompt.displayError(ResourceManagement.getFormattedString("Error.CorruptedBackupFile",
					new Object[] { file.getFullPath() }));
				return;
			}

			// Check if this is backup file (.bck) created by old backup file
			// structure version
			BackupFilesMap map = null;
			// The map is read from the extracted folder as MAP_FILE_NAME plus bckFileMapExt.
			try (FileInputStream fileStream = new FileInputStream(tempDir.getAbsolutePath() + File.separator
				+ BackupAndRestoreProcessing.MAP_FILE_NAME + SupportedFileTypes.bckFileMapExt);
				ObjectInputStream objectStream = new ObjectInputStream(fileStream) {
					// Every class descriptor in the stream is checked before it is loaded. A name
					// outside the allowed set fails with InvalidClassException.
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
						ClassNotFoundException {
						if (!isMapClassName(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in backup map file");
						}
						return super.resolveClass(desc);
					}
				};) {

				map = (BackupFilesMap)objectStream.readObject();
				isOldBackupFile = false; // new version
			}
			catch (IOException e) { // map file could not be find !!! not new
				// version here
				isOldBackupFile = true;
				// Any IOException selects the no-map path. This includes a missing map file and
				// the InvalidClassException from a rejected class, because that is an IOException
				// too.
				LOG.log(Level.SEVERE, "Backup file without map file!!!");
			}
			catch (ClassNotFoundException e) {
				LOG.log(Level.SEVERE, e.getMessage(), e);
				infoAndPrompt.displayError(ResourceManagement.getFormattedString("Error.CorruptedBackupFile",
					new Object[] { file.getFullPath() }));
				return;
			}

			IPXFile root = PXConnectApp.getInstance().connectedDevice().getRoot();
			IPXFile backupContent = null;
			if (!isOldBackupFile) { // New version

				/*-First retrieve the original names of all the document files from the map. -*/
				File[] files = tempDir.listFiles(new FileFilter() {
					public boolean accept(File f) {
						return f.isFile() && f.getName().endsWith(SupportedFileTypes.docExt);
					}
				});

				// fileKeys[i] is the original path for files[i]. Only regular files ending in
				// docExt are looked up.
				String[] fileKeys = new String[files.length];
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					String originalPath = map.get(f.getName()); // hash key
					fileKeys[i] = originalPath;
				}

				// Do the same for the folders
				List foldersKeysList = map.getFoldersKeysList();
				// Folder paths are collected in the order of the map's folder key list.
				String[] folderKeys = new String[foldersKeysList.size()];
				int count = 0;
				for (Iterator iterator = foldersKeysList.iterator(); iterator.hasNext();) {
					Object hashKey = iterator.next();
					String convertedPath = map.get(hashKey);
					folderKeys[count] = convertedPath;
					count++;
				}

				BackupAndRestoreProcessing.getInstance().compatibilityCheckForRestore(fileKeys, folderKeys,
					root);

			}
			else {
				// Without a map, only the first entry in the temp folder is used. Its children are
				// checked as the backed-up content.
				backupContent = tempFolder.listFiles()[0];
				IPXFile[] files = backupContent.listFiles();
				SendProcessing.getInstance().compatibilityCheck(files, root);
			}

			// Ask first time user if restore of backup will keep only backed up
			// document on the destination device
			int proceed = infoAndPrompt.displayYesNoPrompt(ResourceManagement.getRes().getString(
				"Restore.RestoreConsequence.Message"));
			// Any answer other than 0 declines the restore. The temp folder is removed first.
			// notifyAll is legal here only because this method is synchronized on this instance.
			if (0 != proceed) {
				DeleteProcessing.recursiveDeleteNoFeedback(new IPXFile[] { tempFolder }, true);
				notifyAll();
				return;
			}

			/*
			 * Delete content from destination device (root folder) so we can do
			 * a full restore
			 */
			if (root.doesExist()) {
				// The root is deleted quietly and forced, so there is no confirmation and the
				// recycle bin is not used.
				DeleteProcessing.getInstance().doDeleteProcessing(new IPXFile[] { root }, null, true, true);
			}

			// Report success once the restore has finished
			Runnable successTask = new Runnable() {
				public void run() {
					String string = ResourceManagement.getRes().getString("Restore.Success");
					infoAndPrompt.displayInfo(string);
				}
			};

			Runnable cleanupTask = new Runnable() {
				public void run() {
					try {
						DeleteProcessing.recursiveDeleteNoFeedback(new IPXFile[] { tempFolder }, true);
					}
					catch (DeviceException e) {
						LOG.log(Level.SEVERE, e.getMessage(), e);
					}
				}
			};

			// hasBeenCancelled is also true when no delete dialog has ever been created. In that
			// case the restore stops here after cleanup.
			if (DeleteProcessing.getInstance().hasBeenCancelled()) {
				mainFrame.getTabbedView().getDeviceExplorer().getDeviceFileBrowser()
					.refresh();
				cleanupTask.run();
				return;
			}

			/*
			 * Now launch the initial feedback dialog. In case of new file get
			 * all the children of tempFolder and copy them to root and case of old
			 * backup file, get children of children which is the user created
			 * folder structure and copy into root.
			 */
			if (!isOldBackupFile) {
				// The map is passed on so that the original names can be restored while copying.
				BackupAndRestoreProcessing.getInstance().doBackupAndRestoreProcessing(false,
					tempFolder.listFiles(), root,
					mainFrame.getTabbedView().getDeviceExplorer()
						.getDeviceFileBrowser(),
					ResourceManagement.getRes().getString("Restore.Progress.Title"), successTask,
					cleanupTask, null, true, map);

			}
			else {
				// Without a map, the children of the single top-level folder are sent straight to
				// the root.
				SendProcessing.getInstance().doSendProcessing(backupContent.listFiles(), root,
					mainFrame.getTabbedView().getDeviceExplorer()
						.getDeviceFileBrowser(),
					ResourceManagement.getRes().getString("Restore.Progress.Title"), successTask,
					cleanupTask);
			}

		}
		catch (DeviceException e) {
			// The exception message is used as a resource key, not shown as text.
			infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
		}

	}

}
