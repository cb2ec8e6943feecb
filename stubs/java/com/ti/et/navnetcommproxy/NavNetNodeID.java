/*
 * STAND-IN for TI's NavNet comm proxy (com.ti.et.navnetcommproxy), which is not available
 * outside TI. Written from the calls PXConnect makes.
 */
package com.ti.et.navnetcommproxy;

import com.ti.et.education.commproxy.INodeID;

/** Id of a simulated handheld: equal when they name the same handheld folder. */
public class NavNetNodeID implements INodeID {
    private final String mHandheld;
    private final byte mNodeTypeCode;

    public NavNetNodeID(String handheldFolderName, byte nodeTypeCode) {
        mHandheld = handheldFolderName;
        mNodeTypeCode = nodeTypeCode;
    }

    @Override
    public byte getNodeTypeCode() {
        return mNodeTypeCode;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NavNetNodeID && mHandheld.equals(((NavNetNodeID) obj).mHandheld);
    }

    @Override
    public int hashCode() {
        return mHandheld.hashCode();
    }

    @Override
    public String toString() {
        return "NavNetNodeID[" + mHandheld + ", type " + mNodeTypeCode + "]";
    }
}
