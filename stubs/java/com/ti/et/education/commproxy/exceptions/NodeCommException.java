/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.education.commproxy.exceptions;

/** A communication error; the message is a PXConnect resource key. */
public class NodeCommException extends Exception {
    private static final long serialVersionUID = 1L;

    public NodeCommException(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
