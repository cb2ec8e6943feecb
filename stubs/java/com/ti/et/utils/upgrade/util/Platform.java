/*
 * STAND-IN for TI's web-update client (com.ti.et.utils.upgrade), which is not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.utils.upgrade.util;

/** Desktop platform of a TIDesktopSoftware; selects the catalogue entry. */
public enum Platform {
    MAC, WIN
}
