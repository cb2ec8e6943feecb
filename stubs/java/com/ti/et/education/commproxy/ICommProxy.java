/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.et.education.commproxy;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.connectivity.FileAttributes;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

/**
 * The device-communication facade. Paths on a handheld use "/" and are absolute;
 * errors are reported as PXConnect resource keys (IProgressListener.setError or the
 * exception message).
 */
public interface ICommProxy {
    void addNodeConnectionListener(INodeConnectionListener listener);
    void removeNodeConnectionListener(INodeConnectionListener listener);
    INodeID[] getConnectedNodes();
    byte[] getSupportedNodesTypeCodes();

    INodeInfo getNodeInfo(INodeID id) throws NodeNotResponsiveException, NodeCommException;
    INodeInfo getNodeInfoCached(INodeID id);
    boolean isDeviceStillResponsive(INodeID id);
    void identifyNode(INodeID id, boolean on) throws NodeCommException, NodeNotResponsiveException;
    String getUserDataPath(INodeID id);

    /** Folder contents, or null when the folder does not exist. */
    FileAttributes[] enumDirectory(INodeID id, String dirPath) throws NodeNotResponsiveException, NodeCommException;
    /** Attributes of one path; NodeCommException("Error.DeviceFileNotFound") when it does not exist. */
    FileAttributes getFileAttributes(INodeID id, String path) throws NodeNotResponsiveException, NodeCommException;
    void sendFile(INodeID id, String hostPath, String devicePath, IProgressListener pl) throws NodeNotResponsiveException, NodeCommException;
    void getFile(INodeID id, String devicePath, String hostPath, IProgressListener pl) throws NodeNotResponsiveException, NodeCommException;
    void copyFile(INodeID id, String sourcePath, String destPath, IProgressListener pl) throws NodeNotResponsiveException, NodeCommException;
    void mkDir(INodeID id, String dirPath) throws NodeNotResponsiveException, NodeCommException;
    void rmDir(INodeID id, String dirPath) throws NodeNotResponsiveException, NodeCommException;
    void delete(INodeID id, String path) throws NodeNotResponsiveException, NodeCommException;
    /** Renames a file or folder; newName is the name only, without a path. */
    void rename(INodeID id, String oldPath, String newName) throws NodeNotResponsiveException, NodeCommException;

    void installOS(INodeID id, String osFilePath, IProgressListener pl) throws NodeNotResponsiveException, NodeCommException;
    byte[] getDeviceDisplayDataArray(INodeID id, int byteCount, IProgressListener pl, Rectangle clip) throws NodeNotResponsiveException, NodeCommException;
    /** Takes the handheld out of Press-to-Test mode. */
    void exitPressToTest(INodeID id) throws NodeNotResponsiveException, NodeCommException;

    void shutdown();
}
