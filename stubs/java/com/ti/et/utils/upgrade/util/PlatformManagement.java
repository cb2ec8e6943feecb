/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.util;

import java.io.File;

public final class PlatformManagement {
    private PlatformManagement() {
    }

    /** Where downloads go when the handler names no destination folder. */
    public static File getTmpDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
