/*
 * STAND-IN for TI's NavNet comm proxy (com.ti.et.navnetcommproxy), which is not available
 * outside TI. Written from the calls PXConnect makes.
 */
package com.ti.et.navnetcommproxy;

/** The handheld network library failed to start; the cause says why. */
public class NavNetInitException extends Exception {
    private static final long serialVersionUID = 1L;

    private final NavNetInitExceptionCause mCause;

    public NavNetInitException(NavNetInitExceptionCause cause) {
        super(cause.name());
        mCause = cause;
    }

    public NavNetInitExceptionCause getNavnetInitExceptionCause() {
        return mCause;
    }
}
