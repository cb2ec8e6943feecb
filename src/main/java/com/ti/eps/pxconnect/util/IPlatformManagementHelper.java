/*
 * Declares the platform operations that PlatformManagement forwards its static calls to, and which
 * setPlatformManagementHelper can swap out: Mac and Intel checks, resolution of the preference,
 * temp, documents, logs and support folders, and opening or trashing a file.
 */
package com.ti.eps.pxconnect.util;

import java.io.File;
import java.io.IOException;

public interface IPlatformManagementHelper {
	
	boolean isMac();
	
	boolean isIntel();
	
	String getPreferencesFolder();
	
	File getTempFolder();
	
	String getApplicationPreferencesFolder();
	
	String getApplicationFolderName();
	
	String getDocumentsFolder();
	
	String getApplicationLogsFolder();

	String getApplicationDocumentsFolder();
	
	String getApplicationDocumentsBackupFolder();
	
	String getApplicationDocumentsRestoreFolder();
	
	String getApplicationDocumentsScreenCapturesFolder();
	
	String getApplicationDocumentsDownloadsFolder();
	
	String getAppSupportFolder();
	
	String getApplicationSupportFolder();
	
	void open(File file) throws IOException;
	
	boolean send2RecycleBin(File file);
	
}
