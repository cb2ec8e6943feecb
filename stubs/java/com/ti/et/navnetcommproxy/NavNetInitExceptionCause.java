/*
 * STAND-IN for TI's NavNet comm proxy (com.ti.et.navnetcommproxy), which is not available
 * outside TI. Written from the calls PXConnect makes.
 */
package com.ti.et.navnetcommproxy;

/** Why the handheld network library could not start. */
public enum NavNetInitExceptionCause {
    NAVNET_LIB_NOT_FOUND,
    NAVNET_LIB_INCOMPATIBLE_VERSION_RUNNING,
    NAVNET_SERVER_DOES_NOT_START
}
