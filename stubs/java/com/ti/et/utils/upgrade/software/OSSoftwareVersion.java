/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.software;

/** A handheld OS version, shown as "major.minor.build". */
public class OSSoftwareVersion extends SoftwareVersion {
    public OSSoftwareVersion(int major, int minor, int build) {
        super(major, minor, build);
    }
}
