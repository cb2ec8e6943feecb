/*
 * STAND-IN for TI's NavNet library (com.ti.eps.navnet), which is not available outside TI.
 * Written from the calls PXConnect makes.
 */
package com.ti.eps.navnet;

/** Handle of a running NavNet operation. */
public class OpHandle {
}
