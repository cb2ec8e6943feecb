/*
 * Backs up the connected device to a new file in the documents backup folder without any prompts.
 * action builds the file name from a localized prefix and a timestamp and marks the main frame
 * busy. It then checks that the device still responds, runs the shared backup processing on that
 * file and clears the busy state.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OneClickBackupAction extends ACAction
{
    protected static final String ACTIONID = "OneClickBackup";

    /* local reference to main frame */
    MainFrame mParentFrame = null;

    public OneClickBackupAction(MainFrame mainFrame)
    {
        super(ACTIONID, mainFrame);
        mParentFrame = mainFrame;
    }

    /**
     * Backs up the connected device into a time-stamped file in the backup folder
     */
    public void action(ActionEvent pEvent)
    {
        String name = ResourceManagement.getRes().getString("Backup.OneClickFilenamePrefix");
        // Twelve digits, from a two-digit year down to seconds, so two backups started in the same
        // second get the same name. Locale.US keeps the digits ASCII.
        String date = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
        // Folder, prefix, stamp and extension are joined with no separator added, so the folder
        // value must already end in one.
        String backupFileName = PlatformManagement.getApplicationDocumentsBackupFolder() + name + date +  SupportedFileTypes.backupExt;

        PXHostFile backupSourceFile = new PXHostFile(backupFileName);

        // Busy is set before the responsiveness check, so the user gets feedback through both that
        // check and the backup.
        MainFrame.busy(true);

        // verify device still responsive
        PXConnectApp.getInstance().checkDeviceStillResponsive();

        // do the work
        BackupProcessing.getInstance().doBackupProcessing(backupSourceFile);

        MainFrame.busy(false);
    }
}
