/*
 * STAND-IN for TI's NavNet comm proxy (com.ti.et.navnetcommproxy), which is not available
 * outside TI. Written from the calls PXConnect makes.
 */
package com.ti.et.navnetcommproxy;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.connectivity.FileAttributes;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.IProgressListener;

/**
 * The "no connectivity" proxy: no handheld is ever attached and nothing throws.
 * Operations that take a listener end it with Error.DeviceNotConnected.
 */
public class NullNavNetCommProxy implements ICommProxy {
    private static final String NOT_CONNECTED = "Error.DeviceNotConnected";
    private static final NullNavNetCommProxy INSTANCE = new NullNavNetCommProxy();

    protected NullNavNetCommProxy() {
    }

    public static NullNavNetCommProxy getInstance() {
        return INSTANCE;
    }

    @Override
    public void addNodeConnectionListener(INodeConnectionListener listener) {
    }

    @Override
    public void removeNodeConnectionListener(INodeConnectionListener listener) {
    }

    @Override
    public INodeID[] getConnectedNodes() {
        return new INodeID[0];
    }

    @Override
    public byte[] getSupportedNodesTypeCodes() {
        return new byte[0];
    }

    @Override
    public INodeInfo getNodeInfo(INodeID id) {
        return null;
    }

    @Override
    public INodeInfo getNodeInfoCached(INodeID id) {
        return null;
    }

    @Override
    public boolean isDeviceStillResponsive(INodeID id) {
        return false;
    }

    @Override
    public void identifyNode(INodeID id, boolean on) {
    }

    @Override
    public String getUserDataPath(INodeID id) {
        return "/documents";
    }

    @Override
    public FileAttributes[] enumDirectory(INodeID id, String dirPath) {
        return null;
    }

    @Override
    public FileAttributes getFileAttributes(INodeID id, String path) {
        return null;
    }

    @Override
    public void sendFile(INodeID id, String hostPath, String devicePath, IProgressListener pl) {
        pl.setError(NOT_CONNECTED);
    }

    @Override
    public void getFile(INodeID id, String devicePath, String hostPath, IProgressListener pl) {
        pl.setError(NOT_CONNECTED);
    }

    @Override
    public void copyFile(INodeID id, String sourcePath, String destPath, IProgressListener pl) {
        pl.setError(NOT_CONNECTED);
    }

    @Override
    public void mkDir(INodeID id, String dirPath) {
    }

    @Override
    public void rmDir(INodeID id, String dirPath) {
    }

    @Override
    public void delete(INodeID id, String path) {
    }

    @Override
    public void rename(INodeID id, String oldPath, String newName) {
    }

    @Override
    public void installOS(INodeID id, String osFilePath, IProgressListener pl) {
        pl.setError(NOT_CONNECTED);
    }

    @Override
    public byte[] getDeviceDisplayDataArray(INodeID id, int byteCount, IProgressListener pl, Rectangle clip) {
        pl.setError(NOT_CONNECTED);
        return new byte[byteCount];
    }

    @Override
    public void exitPressToTest(INodeID id) {
    }

    @Override
    public void shutdown() {
    }
}
