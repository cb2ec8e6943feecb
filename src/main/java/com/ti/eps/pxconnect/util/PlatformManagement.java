package com.ti.eps.pxconnect.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class for determining platform specific settings.
 * The platform specific work is delegated to an {@link IPlatformManagementHelper}.
 */
public class PlatformManagement {
    
  /** The logger. */
  private static final Logger LOGGER = Logger.getLogger(PlatformManagement.class.getName());
  
  /**
   * Every static method except isXP delegates to this helper, so replacing it changes all of them
   * at once.
   */
  private static IPlatformManagementHelper platformManagementHelper = new PlatformManagementHelper();
  
  /**
   * Sets the Platform know helper property
   * @param platformManagementHelper the new platform management helper
   */
  public static void setPlatformManagementHelper(final IPlatformManagementHelper platformManagementHelper) {
	  // Null is stored as is, and every delegating call afterwards fails with
	  // NullPointerException.
	  PlatformManagement.platformManagementHelper = platformManagementHelper;
  }

  /**
   * Checks whether the application is running on a Mac.
   * 
   * @return true if running on a Mac, false otherwise.
   */
  public static boolean isMac() {
	  return platformManagementHelper.isMac();
  }
 
  /**
   * checks to see if this machine has an Intel CPU. Not to be confused with if we're on 
   * a Mac.
   * @return true if this machine has an intel CPU, false otherwise.
   */
  public static boolean isIntel() {
	  // With the default helper, an os.arch of x86_64 reports true while amd64 reports false.
	  return platformManagementHelper.isIntel();
  }
  
  /**
   * Gets the application's temp folder, creating it if necessary.
   * @return the temp folder, or null if it couldn't be created.
   */
  public static File getTempFolder() {
	  return platformManagementHelper.getTempFolder();
  }

  /**
   * Gets the directory name for the preferences folder which is dependent on Mac
   * or Windows platform.
   * @return  the preferences folder name.
   */
  public static String getApplicationPreferencesFolder() {
	  return platformManagementHelper.getApplicationPreferencesFolder();
  }

  /**
   * Creates the application folder, and return the name of the folder.
   * @return the created application folder name.
   */
  public static String getApplicationFolderName() {
	  return platformManagementHelper.getApplicationFolderName();
  }

  /**
   * Gets the Documents Folder or My Documents folder or Mac Documents folder.
   * 
   * @return the documents folder as provided by the system, so the user's locale shall prevail.
   */
  public static String getDocumentsFolder() {
    return platformManagementHelper.getDocumentsFolder();
  }

  /**
   * Gets the application logs folder.
   * 
   * @return the application logs folder
   */
  public static String getApplicationLogsFolder() {
	  return platformManagementHelper.getApplicationLogsFolder();
  }

  /**
   * Gets the application dir name inside the documents folder.
   * @return the application dir name
   */
  public static String getApplicationDocumentsFolder() {
	  return platformManagementHelper.getApplicationDocumentsFolder();
  }

  /**
   * Gets the application folder of backups. This directory contains the user created backup files.
   * @return the application folder of backups.
   */
  public static String getApplicationDocumentsBackupFolder() {
		return platformManagementHelper.getApplicationDocumentsBackupFolder();
  }

  /**
   * Gets the application folder of Restore files. This folder can contain user created snapshots placed here to be restored to the device.
   * @return the application folder of restore-able files
   */
  public static String getApplicationDocumentsRestoreFolder() {
	  return platformManagementHelper.getApplicationDocumentsRestoreFolder();
  }

  /**
   * Gets the application dir name for screen captures. This directory will 
   * contain the screen captures taken from a connected device.
   * 
   * @return the application dir name for screen captures
   */
  public static String getApplicationDocumentsScreenCapturesFolder() {
	  return platformManagementHelper.getApplicationDocumentsScreenCapturesFolder();
  }

  /**
   * Gets the application dir name for downloaded files.
   * @return the application dir name for downloads
   */
  public static String getApplicationDocumentsDownloadsFolder() {
	  return platformManagementHelper.getApplicationDocumentsDownloadsFolder();
  }

  /**
   * Opens the given file with the platform's default handler.
   * @param file generic file
   */
  public static void open(File file) throws IOException {
	  // With the default helper the file is handed to an external process that is started but not
	  // waited on, so this returns before the file opens.
	  platformManagementHelper.open(file);
  }

  /**
   * This method will move a given file to the recycle bin, or trash can, 
   * depending on the platform we're on (os).
   * @param file
   *          - the file of target file
   * 
   * @return true if the file was moved successfully
   */
  public static boolean send2RecycleBin(File file) {
	  // With the default helper a null file returns false, and failures are logged rather than
	  // thrown.
	  return platformManagementHelper.send2RecycleBin(file);
  }

  /**
   * This method will check for XP
   * @return true if on xp. Will always return false on all other OSs.
   */
  public static boolean isXP() {
    // Reads os.name directly rather than through the helper, so a replaced helper does not affect
    // it. A missing property or a denied read yields false.
    boolean result = false;
    try {
      if (System.getProperty("os.name").startsWith("Windows XP")) {
        result = true;
      }
    } catch (Exception e) {
      LOGGER.log(Level.FINE, e.getMessage(), e);
    }
    return result;
  }
  
}
