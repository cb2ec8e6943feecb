/*
 * STAND-IN for TI's user-preferences library (com.ti.et.userPropertyManagement), which is
 * not available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.userPropertyManagement.implementation;

/** Persisted key/value preferences of one application. Absent keys give null or the default. */
public interface IUserPropertyManagement {
    boolean loadLocaleProperties();

    String getLocaleProperty(String key);

    /** Re-reads the preferences file. */
    boolean loadUserProperties();

    /** Setters already save; this writes the file once more. */
    boolean storeUserProperties();

    /** A null value removes the key. */
    void setUserProperty(String key, String value);

    String getUserProperty(String key);

    String getString(String key, String defaultValue);

    void setInteger(String key, int value);

    int getInteger(String key, int defaultValue);

    void setIntArray(String key, int[] values);

    int[] getIntArray(String key);

    /** The folder holding the preferences file. */
    String getUserDataPath();

    String getInstallPath();
}
