/*
 * Lets the user pick a backup file for the connected handheld and starts the backup into it. The
 * chooser opens in the folder of the last approved choice, which every instance shares through a
 * static field. The chosen name is checked for the backup extension, or has it added when it has
 * none. The action then marks the main frame busy, checks the device still responds and hands a
 * PXHostFile to the BackupProcessing singleton. A name with a different extension ends the action
 * with an error message and no backup.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

/**
 * Action for use in the device explorer, presenting the "Backup handhed" button and menu
 * item.
 * 
 */
public class BackupAction extends ACAction {

   //ACTIONID can be anything, as long as it is unique among all actions
   /** The ACTION string working as Id for this instance. */
   protected static final String ACTIONID = "Backup";
   /**
    * Static, so every instance and every later call starts browsing where the last approved choice
    * was made; the static block seeds it with the application's documents backup folder.
    */
   protected static String lastBrowsedBackupDir;
   
   static {
	   lastBrowsedBackupDir = PlatformManagement.getApplicationDocumentsBackupFolder();
   }
   
   /** the MainFrame instance this is associated with. */
   MainFrame mParentFrame = null;
   
   /**
    * Constructor.
    * @param mParentFrame mainframe instance.
    */
   public BackupAction(MainFrame mParentFrame) {
      super(ACTIONID, mParentFrame);
      this.mParentFrame = mParentFrame;
   }

   /**
    * Performs Backup from the dialog box.
    * @param actionEvent the AWT action event from the event dispatch
    */
   public void action(ActionEvent actionEvent) {
      IUserInfoAndPrompt userInfo =
               PXConnectApp.getInstance().getUserInfoAndPrompt();

      String chosenFileName = "";
      String path = "";
      String msg = "";
      TIFileChooser tiFileChooser;
      // The two constructor calls differ by platform in selection mode and the last flag; either
      // way the mode is set to files only just below.
      if(PlatformManagement.isMac()) {
    	  tiFileChooser = new TIFileChooser(lastBrowsedBackupDir,
                  JFileChooser.DIRECTORIES_ONLY , true);
      } else {
    	  tiFileChooser = new TIFileChooser(lastBrowsedBackupDir,
                  JFileChooser.FILES_ONLY , false);
      }
      tiFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      tiFileChooser.setMultiSelectionEnabled(false);
      tiFileChooser.setApproveButtonToolTip(
               ResourceManagement.getString("Backup.Accept.ToolTip"));
      tiFileChooser.addFilter(
               ResourceManagement.getRes().getString("Backup.Type.Description"),
               SupportedFileTypes.backupExt);
      tiFileChooser.setAcceptAllFileFilterUsed(false);
      tiFileChooser.setDialogTitle(
               ResourceManagement.getRes().getString("Backup.Dialog.Title"));

      tiFileChooser.setApproveButtonText(
               ResourceManagement.getRes().getString("Backup.Accept.Text"));

      // Only the first character of the localized mnemonic string is used; an empty string there
      // would throw StringIndexOutOfBoundsException.
      tiFileChooser.setApproveButtonMnemonic(
               ResourceManagement.getRes().getString("Backup.Accept.Mnemonic").charAt(0));

      int returnVal = tiFileChooser.showDialog(
               (MainFrame) PXConnectApp.getInstance().getUserInfoAndPrompt()
                        .getMainFrame());

      // Cancelling or closing the chooser skips everything and leaves the remembered folder
      // unchanged.
      if (JFileChooser.APPROVE_OPTION == returnVal) {
         //react to user selecting something
         String extension = "";
         String chosenFullPathName = 
        		 tiFileChooser.getSelectedFile().getAbsolutePath();
         chosenFileName =
        		 tiFileChooser.getSelectedFile().getName();
         
         // getParent returns null when the selected file has no parent path, so the default backup
         // folder is put back instead.
         lastBrowsedBackupDir = tiFileChooser.getSelectedFile().getParent();
         if(null == lastBrowsedBackupDir) {
        	 lastBrowsedBackupDir = PlatformManagement.getApplicationDocumentsBackupFolder();
         }
 
         if (chosenFullPathName.equals(path)) {
            return;
         }

         //Check extension. If no ext has been provided, add the default extension
         extension =
                  SupportedFileTypes.getFileExtension(chosenFileName).toLowerCase();
         // The extension is lowercased before this comparison. A name with no extension, such as
         // "mybackup", gets backupExt appended to the full path. Any other extension shows the
         // unsupported-type error and returns before the busy state or any device work.
         if (!(extension.equals(SupportedFileTypes.backupExt))) {
            if (!(extension.equals(""))) {
               msg =
        		   ResourceManagement.getRes()
                           .getString("Error.BackupRestoreFileTypeUnsupported");
               userInfo.displayError(msg);
               return;
            }
            
            chosenFullPathName = chosenFullPathName + SupportedFileTypes.backupExt;
         }

         PXHostFile hostFile = new PXHostFile(chosenFullPathName);
         
         // Busy is set before the responsiveness check and the backup, and is cleared only after
         // doBackupProcessing returns.
         MainFrame.busy(true);
         
         PXConnectApp.getInstance().checkDeviceStillResponsive();

         BackupProcessing backupProcess = BackupProcessing.getInstance();
         backupProcess.doBackupProcessing(hostFile); 
         
         MainFrame.busy(false);
      }
   }

} // class BackupAction
