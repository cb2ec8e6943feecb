/*
 * Restores a device from a backup file the user picks, or unpacks that file into a folder on the
 * computer when the device lacks room. action runs the file chooser and rejects missing or
 * unqualified files. It then checks that the device responds, reads its info and compares the
 * file's unpacked size in KB with the device's document memory. If the file fits, restore
 * processing runs while the main frame shows busy. If it does not, the user may pick a folder, and
 * extractBackupFileToUserSelectedFolder clears or creates it and unpacks there on a background
 * thread.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.RestoreProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;
import com.ti.eps.util.FileUtility;
import com.ti.eps.util.JarExtractor;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** This launches the file chooser to select a restore file to restore a device */
public class RestoreAction extends ACAction
{
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Restore";
    /**
     * Static and reassigned after each approved pick, so every instance's chooser reopens in the
     * folder the user last browsed.
     */
    protected static String lastBrowsedRestoreDir = PlatformManagement.getApplicationDocumentsBackupFolder();
    /**
     * Start folder for the chooser shown when the device is too full; nothing in this class
     * reassigns it.
     */
    protected static String defaultTempFolderWhenDiskFullOnDevice = PlatformManagement.getApplicationDocumentsRestoreFolder();

    /* local reference to main frame */
    MainFrame mParentFrame = null;

    public RestoreAction(MainFrame mainFrame)
    {
        super(ACTIONID, mainFrame);
        mParentFrame = mainFrame;
    }

    /**
     * Lets the user pick a backup file and restores it to the connected device
     */
    @Override
    public void action(ActionEvent pEvent)
    {
        IPXConnectApp appInstance = PXConnectApp.getInstance();
        IUserInfoAndPrompt ui = appInstance.getUserInfoAndPrompt();
        // Filled only on the disk-full path, where it becomes the folder chooser's title.
        String restoreTitle = "";

        // Create a file chooser
        TIFileChooser backupFileChooser = new TIFileChooser(lastBrowsedRestoreDir, FileDialog.LOAD, PlatformManagement.isMac());
        backupFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        backupFileChooser.setMultiSelectionEnabled(false);
        backupFileChooser.addFilter(ResourceManagement.getRes().getString("Backup.Type.Description"), SupportedFileTypes.backupExt);
        // With accept-all turned off, the backup filter is the only one the user can select.
        backupFileChooser.setAcceptAllFileFilterUsed(false);
        backupFileChooser.setDialogTitle(ResourceManagement.getRes().getString("Restore.Dialog.Title"));
        backupFileChooser.setApproveButtonText(ResourceManagement.getRes().getString("Restore.Accept.Text"));

        // Go do the actual browse
        if (backupFileChooser.showDialog((MainFrame)appInstance.getUserInfoAndPrompt().getMainFrame()) == JFileChooser.APPROVE_OPTION)
        {
            String fname = backupFileChooser.getSelectedFile().getAbsolutePath();
            // The parent folder is remembered so the next browse starts there, even if the checks
            // below then reject the file.
            lastBrowsedRestoreDir = backupFileChooser.getSelectedFile().getParent();
            File f = new File(fname);
            String msg;

            // Check if file exists
            if (!f.exists())
            {
                // An approved chooser does not guarantee that the file exists, so this check comes
                // before anything else.
                msg = ResourceManagement.getFormattedString("Error.FileNotExist", new Object[]{fname});
                ui.displayError(msg);
                return;
            }

            // Check if qualified file
            if (!SupportedFileTypes.isQualifiedBackupFile(f))
            {
                // The file exists but fails the backup-format test, and it is reported as
                // corrupted.
                msg = ResourceManagement.getFormattedString("Error.CorruptedBackupFile", new Object[]{fname});
                ui.displayError(msg);
                return;
            }

            // Prepare for restore
            final PXHostFile backupSourceFile = new PXHostFile(fname);
            // A DeviceException from any call in this block is caught below and ends the restore
            // with a localized message.
            try
            {
                // Verify device still responsive
                appInstance.checkDeviceStillResponsive();

                // The status object collects any error from reading the device info, and it is
                // checked before dInfo is used.
                ProgressStatus progressStatus = new ProgressStatus();
                DeviceInfo dInfo = PXConnectApp.getInstance().getDeviceInfo(progressStatus);

                // verify the device is connected
                if (progressStatus.errorOccured())
                {
                    // The error value is used as a resource key to get the localized text.
                    ui.displayError(ResourceManagement.getRes().getString(progressStatus.getError()));
                    return;
                }

                // obtain backup file's original size
                long backupFileSize = JarExtractor.getZipFileSize(f);
                
                // bytes to kbytes, plus one
                long backupFileSizeInKBytes = (backupFileSize/1024 + 1);

                // Example: a 5,000,000-byte unpacked size gives 5,000,000/1024 = 4882 by integer
                // division, plus one makes 4883 KB. The added one rounds up any remainder, and it
                // also adds a KB on exact multiples.
                long simpleSaveSpaceNeeded = backupFileSizeInKBytes;

                // if not enough disk space, warn the user with option to restore to computer hard drive
                if (simpleSaveSpaceNeeded >= dInfo.getTotalDocMemory())
                {
                    // Reached when the needed KB is greater than or equal to the device's document
                    // memory, so an exact match also counts as too big. Both values are compared
                    // directly, so the memory figure must be in KB as well.
                    ui.displayError(ResourceManagement.getRes().getString("Error.DeviceRestore.DiskFull"));
                    int response = ui.displayYesNoPrompt(ResourceManagement.getRes().getString("Error.DeviceRestore.DiskFullPart2"));
                    // Only YES leads on to the folder chooser; any other answer falls through to
                    // the return below without restoring.
                    if (response == JOptionPane.YES_OPTION)
                    {
                        restoreTitle = ResourceManagement.getRes().getString("Restore.WhenDiskFull.Title" );
                    
                        // Create a file chooser for finding temp folder when not enough device memory for normal "restore to device" option.
                        TIFileChooser tmpFolderChooser = new TIFileChooser(defaultTempFolderWhenDiskFullOnDevice, FileDialog.SAVE, false);
                        tmpFolderChooser.setAccessory();
                        tmpFolderChooser.setAcceptAllFileFilterUsed(false);
                        // The user picks a parent directory, and a subfolder named after the
                        // backup file without its extension is made inside it. For example,
                        // C:\Temp with MyBackup plus the backup extension gives C:\Temp\MyBackup.
                        tmpFolderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        tmpFolderChooser.setDialogTitle(restoreTitle);
	    
                        // Go do the actual browse
                        if (tmpFolderChooser.showDialog(mParentFrame) == JFileChooser.APPROVE_OPTION)
                        {
                            // When selected temp folder option, the entire content of the backup file should be copied to user selected temp folder.
                            String tempFolderName = SupportedFileTypes.getFileNameNoExt(tmpFolderChooser.getSelectedFile().getAbsolutePath() + File.separator + f.getName());
                        	// Folder checks happen here on the calling thread, and only the
                        	// unpacking is moved to the background.
                        	extractBackupFileToUserSelectedFolder(tempFolderName, backupSourceFile);
                        }
        			}
        			
                    // Every disk-full outcome returns here, so the device restore below never runs
                    // after this branch.
                    return;
                }
            }
            catch (DeviceException e)
            {
                // The exception message is treated as a resource key and localized before it is
                // displayed.
                ui.displayError(ResourceManagement.getRes().getString(e.getMessage()));
                return;
            }

            // Busy is set only after every check has passed, so the early returns above never
            // touch the busy state.
            MainFrame.busy(true);

            // verify device still responsive
            PXConnectApp.getInstance().checkDeviceStillResponsive();

            // do the work
            RestoreProcessing.getInstance().doRestoreProcessing(backupSourceFile);

            MainFrame.busy(false);
        }
    }

    /**
     * This will extract Backup File to temp folder on user selected drive/folder.
     */
    protected void extractBackupFileToUserSelectedFolder(String tempFolderPath, IPXFile sourceFile)
    {
		// Final locals let the anonymous Runnable below read these values after the method
		// returns.
		final File tempFolder = new File(tempFolderPath);
		final IPXFile backupFile = sourceFile;
        final IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
		
        // An existing folder is reused only after the user agrees to delete it entirely, and
        // refusing cancels the whole extraction.
        if (tempFolder.exists())
        {
        	final String errFormat = "Error.FileAlreadyExists";
            Object[] errArguments = {tempFolder.getName()};
        	String msg = ResourceManagement.getFormattedString(errFormat, errArguments);
            int response = infoAndPrompt.displayYesNoPrompt(msg);
            if (response == JOptionPane.YES_OPTION)
            {
                // If the delete fails, the same read-only message used for a failed creation is
                // shown.
                boolean isDelete = FileUtility.recursiveDelete(new File[]{tempFolder});
                if (!isDelete)
                {
                	// folder is read only
                	msg = ResourceManagement.getFormattedString("Error.TempFolderNotReadOnly", errArguments);
                	infoAndPrompt.displayError(msg);
                	return;
                }
            }
            else
            {
                // Cancel restore to computer operation.
                return;
            }
        }

        // mkdirs also creates missing parent folders. A false result means the folder could not be
        // made, and the error names the parent path.
        boolean isCreated = tempFolder.mkdirs();
        if (isCreated == false)
        {
        	// folder is read only
        	final String errFormat = "Error.TempFolderNotReadOnly";
            Object[] errArguments = {tempFolder.getParent()};
        	String msg = ResourceManagement.getFormattedString(errFormat, errArguments);
        	infoAndPrompt.displayError(msg);
        	return;
        }
		
		// The unpacking runs on a new plain thread so that the caller returns at once. The outcome
		// is reported from that thread through the prompt interface, not from the event dispatch
		// thread.
		new Thread(new Runnable() {
			public void run() {
                boolean isSucess = JarExtractor.extractBackupFileToTempFolder(new File(backupFile.getFullPath()), tempFolder);
                // A false result is shown as a corrupted-backup error that names the source file's
                // full path.
                if (isSucess == false)
                {
        			final String errFormat = "Error.CorruptedBackupFile";
                    Object[] errArguments = {backupFile.getFullPath()};
                	String msg = ResourceManagement.getFormattedString(errFormat, errArguments);
                	infoAndPrompt.displayError(msg);
                }
                else
                {
                    String infoMsg = ResourceManagement.getRes().getString("Restore.ExtractToComputerSuccess");
                    infoAndPrompt.displayInfo(infoMsg);
                }
			}
		}).start();
    }
}
