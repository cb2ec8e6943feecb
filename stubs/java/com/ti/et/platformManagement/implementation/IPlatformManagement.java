/*
 * STAND-IN for TI's platform library (com.ti.et.platformManagement), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.platformManagement.implementation;

import java.io.File;

public interface IPlatformManagement {
    /** Opens the file with the desktop's default application; failures are only logged. */
    void open(File file);
}
