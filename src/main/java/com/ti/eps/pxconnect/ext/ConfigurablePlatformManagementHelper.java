/*
 * Places preferences and logs under a root folder given at construction, and creates the Logs
 * subfolder on demand.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.util.PlatformManagementHelper;

import java.io.File;

/**
 * Implementation of {@link PlatformManagementHelper} which allows to define the preference  
 * and log folders in constructor.
 * 
 */
class ConfigurablePlatformManagementHelper extends PlatformManagementHelper
{
    private final String preferencesFolder;

	private static final String LOGS = "Logs";

    public ConfigurablePlatformManagementHelper(final File rootFolder)
    {
        super();
        // Stored as an absolute path, so every folder returned below is absolute too.
        preferencesFolder = rootFolder.getAbsolutePath();
    }

    @Override
    public String getApplicationPreferencesFolder()
    {
        return preferencesFolder + File.separatorChar;
    }

    @Override
    public String getApplicationLogsFolder()
    {
    	// For root /data/PX this yields /data/PX/Logs/ with a trailing separator; the folder is
    	// created only when missing.
    	String logsFolder = preferencesFolder + File.separatorChar + LOGS + File.separatorChar;
    	File directory = new File(logsFolder);
    	if(!directory.exists())
    	{
    		directory.mkdirs();
    	}
        return logsFolder;
    }

    @Override
    public String getApplicationFolderName()
    {
        // Returns the last path segment, e.g. PX for /data/PX.
        return preferencesFolder.substring(preferencesFolder.lastIndexOf(File.separatorChar) + 1);
    }

}
