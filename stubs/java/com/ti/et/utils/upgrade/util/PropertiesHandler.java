/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.util;

/** Persistent settings store the application hands to the update client. */
public interface PropertiesHandler {
    String getProperty(String key);

    void setProperty(String key, String value);
}
