/*
 * STAND-IN for TI's NavNet library (com.ti.eps.navnet), which is not available outside TI.
 * Written from the calls PXConnect makes.
 */
package com.ti.eps.navnet;

/**
 * Progress and cancel of NavNet operations. The stand-in runs no NavNet operations of
 * its own, so every handle counts as finished.
 */
public final class NavNet {
    /** Progress of a finished operation (the scale is 0..10000). */
    private static final int COMPLETE = 10000;

    private NavNet() {
    }

    public static void getOperationProgress(OpHandle handle, IntegerBox progress) {
        progress.value = COMPLETE;
    }

    public static void cancelOperation(OpHandle handle) {
        // nothing runs, so nothing to stop
    }
}
