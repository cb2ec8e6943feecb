/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.education.commproxy;

/** Told by the host's network layer when the handheld network interface is ready or failed. */
public interface NspireNetworkInterfaceAvailabilityListener {
    void nspireNetworkInterfaceAvailable(ICommProxy commProxy);
    void nspireNetworkInterfaceInitException(String networkKey, Throwable cause);
}
