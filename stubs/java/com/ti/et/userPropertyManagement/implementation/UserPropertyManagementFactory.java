/*
 * STAND-IN for TI's user-preferences library (com.ti.et.userPropertyManagement), which is
 * not available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.userPropertyManagement.implementation;

import java.io.File;

public final class UserPropertyManagementFactory {
    /** Overrides the folder of every preferences file (tests use it). */
    static final String DIR_PROPERTY = "pxconnect.userprops.dir";

    private UserPropertyManagementFactory() {
    }

    /**
     * Preferences kept in "&lt;folder&gt;/&lt;prefFileName&gt;.properties". The folder is prefFolder if given,
     * else the {@value #DIR_PROPERTY} system property, else "&lt;prefs&gt;/Texas Instruments/&lt;appFolderName&gt;"
     * where the platform has a preferences folder (Mac, or user.appdata.path set), else "~/.&lt;appFolderName&gt;".
     */
    public static IUserPropertyManagement getUserPropertyManagement(String appFolderName, String prefFileName,
            File prefFolder) {
        File folder = prefFolder;
        if (folder == null && System.getProperty(DIR_PROPERTY) != null) {
            folder = new File(System.getProperty(DIR_PROPERTY));
        }
        if (folder == null) {
            String home = System.getProperty("user.home");
            String prefs = System.getProperty("os.name").startsWith("Mac OS") ? home + "/Library/Preferences"
                    : System.getProperty("user.appdata.path");
            folder = prefs != null ? new File(new File(prefs, "Texas Instruments"), appFolderName)
                    : new File(home, "." + appFolderName);
        }
        return new FileUserPropertyManagement(new File(folder, prefFileName + ".properties"));
    }
}
