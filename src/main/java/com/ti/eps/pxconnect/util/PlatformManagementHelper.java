/*
 * Resolves per-user folder paths and opens or trashes files, with one branch for Mac and another
 * for every other platform. Mac is detected from the os.name property, and that single test picks
 * both the base folders and the command used by open. Base folders come from the home directory, a
 * system property or Swing's FileSystemView. Derived folders append folder names looked up through
 * ResourceManagement.getRes() and are created when missing. Derived folder paths end with the
 * separator, and the downloads path relies on that.
 */
package com.ti.eps.pxconnect.util;

import com.ti.education.utils.files.FileUtilsGen;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

/**
 * Default {@link IPlatformManagementHelper} resolving folders and platform
 * actions for Mac and Windows.
 */
public class PlatformManagementHelper implements IPlatformManagementHelper {
    
	/** The Constant KSHOMEFOLDERPATH. */
	private static final String KSHOMEFOLDERPATH = System.getProperty("user.home");
	
	/** Constant {@link Logger}. */
    protected static final Logger LOGGER = Logger.getLogger("PlatformManagementHelper");
    
    /**
     * Holds no instance state; every method re-reads system properties and the file system on each
     * call, apart from the home path captured once when the class loads.
     */
    public PlatformManagementHelper() {
        super();
    }
    
  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#isMac()
   */
  @Override
  public  boolean isMac() {
    // A missing os.name makes startsWith throw; the exception is caught and logged at FINE, so the
    // answer falls back to false.
    boolean result = false;
      try {
          if (System.getProperty("os.name").startsWith("Mac OS")) {
              result = true;
          }
      } catch (Exception e) {
        LOGGER.log(Level.FINE, e.getMessage(), e);
      }
      return result;
  }
 
  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#isIntel()
   */
  @Override
  public boolean isIntel() {
      boolean result = false;
      try {
          // Matching is by substring, so x86_64 counts as Intel while aarch64 does not; a null
          // os.arch is caught and yields false.
          String strCPUType = System.getProperty("os.arch");
          if (strCPUType.contains("i386") || strCPUType.contains("x86")) {
              result = true;
          }
      } catch (Exception e) {
        LOGGER.log(Level.FINE, e.getMessage(), e);
      }
      return result;
  }
  
  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getPreferencesFolder()
   */
  @Override
  public String getPreferencesFolder() {
    String result = null;
    if (isMac()) {
      // On Mac, the Preferences need to be at 
      // ~/Library/Preferences.
      result = KSHOMEFOLDERPATH + "/Library/Preferences";
      // Only the last level is created, with mkdir, so nothing is made when a parent is missing;
      // failures are only logged and the path is returned either way.
      File tempFile = new File(result);
      if (!tempFile.exists()) {
        try {
          boolean fileLibraryMadeIfNot = tempFile.mkdir();
          if (fileLibraryMadeIfNot) {
            String strMsg = "Directoy was created at Library/Preferences.";
            LOGGER.log(Level.INFO, strMsg);
          }
        } catch (Exception e) {
          LOGGER.log(Level.WARNING, "Unable to make Library/Preferences Directory", e);
        }
      }
    } else {
    // The user.appdata.path property wins when it is set; otherwise the path is built with a
    // backslash, so this branch expects a Windows-style home.
    result = System.getProperty("user.appdata.path");
    if (null == result) {                                    
      result = KSHOMEFOLDERPATH + "\\Application Data";
    }
    }
    return result;
  }
  
  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getTempFolder()
   */
  @Override
  public File getTempFolder() {
    File result = null;
    try { 
        // Any failure here or below, such as a null temp folder or a missing resource key, is
        // swallowed and reported as a null result.
        String tempFolderName = FileUtilsGen.getNspireTempFolder().getAbsolutePath();
        // This avoids doubling the separator: a base of C:\Temp\ gets Texas Instruments appended
        // directly, while C:\Temp gets a separator first.
        if (tempFolderName.lastIndexOf(File.separatorChar) == tempFolderName.length() - 1) {
            tempFolderName += "Texas Instruments" + File.separatorChar
            + ResourceManagement.getRes().getString("Prompt.StartDirPreference")
                                        + File.separatorChar;
        } else {
            tempFolderName += File.separatorChar + "Texas Instruments" + File.separatorChar
            + ResourceManagement.getRes().getString("Prompt.StartDirPreference")
                                        + File.separatorChar;
        }
        result = new File(tempFolderName);
        // The mkdirs result is ignored and existence is checked afterwards, so a folder that
        // already existed still counts as success.
        result.mkdirs();
        if (!result.exists()) {
          result = null;
      }
    } catch (Exception ex) {
        result = null;
    }
    return result;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationPreferencesFolder()
   */
  @Override
  public String getApplicationPreferencesFolder() {
    // The result ends with a separator and is created with any missing parents, but the mkdirs
    // outcome is not checked.
    String result = getPreferencesFolder() + File.separatorChar + "Texas Instruments" + File.separatorChar
      + ResourceManagement.getRes().getString("Prompt.StartDirPreference") + File.separatorChar;
    File file = new File(result);
    if (!file.exists()) {
      file.mkdirs();
    }
    return result;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationFolderName()
   */
  @Override
  public String getApplicationFolderName() {
    // No trailing separator is added here, so the lastIndexOf below finds the separator just
    // before the last name.
    String result = getPreferencesFolder() + File.separatorChar + "Texas Instruments"
      + File.separatorChar + ResourceManagement.getRes().getString("Prompt.StartDirPreference");

    File file = new File(result);
    if (!file.exists()) {
      file.mkdirs();
    }

    // A path ending in Texas Instruments/Name returns Name; if the resource value itself contained
    // a separator, only its final part would come back.
    result = result.substring(result.lastIndexOf(File.separatorChar) + 1);
    return result;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getDocumentsFolder()
   */
  @Override
  public String getDocumentsFolder() {
    String result = "";
    if (isMac()) {
      // As with preferences, only ~/Documents itself is created with mkdir, and a failure is just
      // logged.
      result = KSHOMEFOLDERPATH + "/Documents";
      File tempFile = new File(result);
      if (!tempFile.exists()) {
        try {       
          boolean fileDocsMadeIfNot = tempFile.mkdir();
            if (fileDocsMadeIfNot) {
                String strMsg = "Directoy was created at Documents.";
                LOGGER.log(Level.INFO, strMsg);
            }
        } catch (Exception e) {
          LOGGER.log(Level.WARNING, "Unable to make Documents Directory", e);
        }
      }
    } else {
    // On other platforms the default directory reported by Swing's FileSystemView is used, and it
    // is not created here.
    result = FileSystemView.getFileSystemView().
         getDefaultDirectory().getAbsolutePath();
    }
    return result;
  }

  /**
   * Creates the folder and any missing parents; the mkdirs result is not checked, so callers still
   * get the path when creation fails.
   */
  private void createFolder(String path) {
    File file = new File(path);
    if (!file.exists()) {
      file.mkdirs();
    }
  }
  
  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationLogsFolder()
   */
  @Override
  public String getApplicationLogsFolder() {
    // This resolves to documents folder, then the StartDir name, then Logs, with a trailing
    // separator, and is created on each call.
    String result = getDocumentsFolder() + File.separatorChar 
    + ResourceManagement.getRes().getString("Prompt.StartDir") 
    + File.separatorChar + "Logs" + File.separatorChar;
    
    createFolder(result);
    return result;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationDocumentsFolder()
   */
  @Override
  public String getApplicationDocumentsFolder() {
   // Unlike its subfolders, this path is not created here; the backup, restore, capture and
   // downloads getters create only their own subfolder, which mkdirs extends up to this level.
   String result = getDocumentsFolder() + File.separatorChar 
      + ResourceManagement.getRes().getString("Prompt.StartDir")
                        + File.separatorChar;
   return result;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationDocumentsBackupFolder()
   */
  @Override
  public String getApplicationDocumentsBackupFolder() {
  String result = getApplicationDocumentsFolder() 
        + File.separatorChar 
        + ResourceManagement.getRes().getString("Prompt.StartBackupsDir")
                          + File.separatorChar;
  createFolder(result);
  return result;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationDocumentsRestoreFolder()
   */
  @Override
  public String getApplicationDocumentsRestoreFolder() {
    String result = getApplicationDocumentsFolder() 
          + File.separatorChar 
          + ResourceManagement.getRes().getString("Prompt.StartRestoreDir")
                            + File.separatorChar;
   
    createFolder(result);
  return result;
}

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationDocumentsScreenCapturesFolder()
   */
  @Override
  public String getApplicationDocumentsScreenCapturesFolder() {
  String result = getApplicationDocumentsFolder() 
      + File.separatorChar 
      + ResourceManagement.getRes().getString("Prompt.StartScreenCaptureDir")
                        + File.separatorChar;
  createFolder(result);
  return result;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationDocumentsDownloadsFolder()
   */
  @Override
  public String getApplicationDocumentsDownloadsFolder() {
    // No separator is inserted before the downloads name because getApplicationDocumentsFolder
    // already ends with one.
    String result = getApplicationDocumentsFolder() 
        + ResourceManagement.getRes().getString("Prompt.DownloadsDir")
                          + File.separatorChar;
  createFolder(result);
  return result;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getAppSupportFolder()
   */
  @Override
  public String getAppSupportFolder() {
    String result = "";
    if (isMac()) {
      // On Mac only ~/Library/Application Support itself is created; a missing Library parent
      // leaves it uncreated, and this is just logged.
      result = KSHOMEFOLDERPATH + "/Library/Application Support";
      File tempFile = new File(result);
      if (!tempFile.exists()) {
        try {
          boolean fileLibraryMadeIfNot = tempFile.mkdir();
          if (fileLibraryMadeIfNot) {
            String strMsg = "Directoy was created at Library/Application.";
            LOGGER.log(Level.INFO, strMsg);
          }
        } catch (Exception e) {
          LOGGER.log(Level.WARNING, "Unable to make Library/Application Directory", e);
        }
      }
    } else {
    // Other platforms reuse the preferences folder as the support base.
    result = getPreferencesFolder();
    }
    return result;
  }
  
  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#getApplicationSupportFolder()
   */
  @Override
  public String getApplicationSupportFolder() {
    // The support base, then the StartDir name, with a trailing separator; created with parents
    // when absent.
    String result = getAppSupportFolder() + File.separatorChar 
        + ResourceManagement.getRes().getString("Prompt.StartDir") 
        + File.separatorChar;

    File folder = new File(result);
    if (!folder.exists()) {
        folder.mkdirs();
    }
    return result;
  }

  /**
   * Gets the int from macOs type.
   * 
   * @param str the str
   * 
   * @return the int from macOs type
   */
  public static int getIntFromMacOsType(String str) {
    int result = 0;
    // A null string, or one whose length is not exactly four, yields 0.
    if (str != null && str.length() == 4) {
      byte[] ba = str.getBytes();
      for (int i = 0; i < 4; i++) {
        // Bytes are packed big-endian with sign bits masked off: bytes 0x41, 0x42, 0x43, 0x44 give
        // 0x41424344. getBytes uses the default charset, so only the first four encoded bytes are
        // used.
        result |= (ba[i] & 0xff) << (3 - i) * 8;
      }
    }
    return result;
  }
  
  /* (non-Javadoc)
   * @see com.ti.eps.pxconnect.util.IPlatformManagementHelper#open(java.io.File)
   */
  @Override
  public void open(File file) throws IOException {
    if (!isMac()) {
      // Outside Mac, rundll32 passes the quoted path to url.dll's FileProtocolHandler; the process
      // is started but not waited for, and only failures to launch surface as IOException.
      new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", "\"" + file.getPath() + "\"").start();  
    } else {
      // On Mac the open command receives the file as a file: URI.
      new ProcessBuilder("open", file.toURI().toString()).start();
    }
  }
  
  /**
   * This method will move a given file to the recycle bin, or trash can, 
   * depending on the platform we're on (os), using Desktop.moveToTrash.
   * @param file
   *          - the file of target file
   * @return true if the file was moved successfully
   */
  public boolean send2RecycleBin(File file) {
  boolean result = false;
  // A null file returns false without touching Desktop.
  if (null != file) {
    try {
      // In a headless environment getDesktop throws HeadlessException, which extends
      // UnsupportedOperationException and so is caught below; a false return means the move did
      // not happen.
      result = Desktop.getDesktop().moveToTrash(file);
      LOGGER.log(Level.INFO, "Move to Trash operation result for " + file.getAbsolutePath() + " was " + result);
    } catch (SecurityException sec) {
            LOGGER.log(Level.SEVERE, "Denied deletion of the file: " + file + " : " + sec.getMessage());
        } catch (UnsupportedOperationException notSupported) {
            LOGGER.log(Level.SEVERE, "Current platform does not support the move "
                    + "to trash action for the file: " + file + " : " 
                    + notSupported.getMessage());
        } catch (IllegalArgumentException fileIsNull) {
            LOGGER.log(Level.SEVERE, "The file: " + file + " doesn't exist: " + fileIsNull.getMessage());
        }
    }
    // This runs on every path, including a null file, so the final outcome is always logged at
    // FINE.
    LOGGER.log(Level.FINE, "moveToTrash( " + file + " ) returned " + result);
    return result;
  }
}
