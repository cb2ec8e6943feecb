/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.education.commproxy.exceptions;

/** The handheld does not answer (unplugged). Deliberately not a NodeCommException. */
public class NodeNotResponsiveException extends Exception {
    private static final long serialVersionUID = 1L;

    public NodeNotResponsiveException(String msg) {
        super(msg);
    }
}
