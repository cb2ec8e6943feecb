/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Written from the calls PXConnect makes; instead of real handhelds
 * it serves simulated ones (see SimulatedHandheld).
 */
package com.ti.et.education.commproxy;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.connectivity.FileAttributes;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The one proxy for all handhelds. Each subfolder of the folder named by the system
 * property "pxconnect.handhelds" (default "stubs/handhelds") is a handheld; a folder
 * that appears is plugged in, one that disappears is unplugged.
 */
public class CommProxyMux implements ICommProxy {
    private static final Logger LOG = Logger.getLogger(CommProxyMux.class.getName());
    private static final long POLL_MILLIS = 500;
    private static final byte[] SUPPORTED_TYPES = {13, 14, 15, 16, 28, 29, 30, 31, 32, 46};

    private static CommProxyMux sInstance;

    private final File mFolder;
    /** Every handheld seen so far; the attached ones have attached set. */
    private final Map<INodeID, SimulatedHandheld> mHandhelds = new ConcurrentHashMap<>();
    private final List<INodeConnectionListener> mListeners = new CopyOnWriteArrayList<>();
    /** Folders already reported as not being a handheld. */
    private final Set<String> mBadFolders = new HashSet<>();
    private volatile Thread mPoller;

    public static synchronized CommProxyMux getInstance() {
        if (sInstance == null) {
            sInstance = new CommProxyMux(new File(System.getProperty("pxconnect.handhelds", "stubs/handhelds")));
            sInstance.start();
        }
        return sInstance;
    }

    private CommProxyMux(File folder) {
        mFolder = folder;
        if (!folder.isDirectory()) {
            LOG.warning("No simulated handhelds: " + folder.getAbsolutePath() + " is not a folder");
        }
    }

    private void start() {
        poll();
        mPoller = new Thread(this::pollLoop, "Simulated handheld poller");
        mPoller.setDaemon(true);
        mPoller.start();
    }

    private void pollLoop() {
        while (mPoller == Thread.currentThread()) {
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            try {
                poll();
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Handheld poll failed", e);
            }
        }
    }

    /** Announces handheld folders that appeared and reports those that disappeared. */
    private synchronized void poll() {
        Set<String> attached = new HashSet<>();
        for (SimulatedHandheld handheld : mHandhelds.values()) {
            if (handheld.attached && !handheld.isPresent()) {
                handheld.attached = false;
                LOG.info("Handheld unplugged: " + handheld.getId());
                for (INodeConnectionListener listener : mListeners) {
                    listener.nodeDisconnected(handheld.getId());
                }
            } else if (handheld.attached) {
                attached.add(handheld.getFolder().getName());
            }
        }
        File[] folders = mFolder.listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
        for (File folder : folders == null ? new File[0] : folders) {
            if (attached.contains(folder.getName())) {
                continue;
            }
            SimulatedHandheld handheld;
            try {
                handheld = new SimulatedHandheld(folder);
            } catch (IOException e) {
                if (mBadFolders.add(folder.getName())) {
                    LOG.warning("Not a simulated handheld: " + folder + " (" + e.getMessage() + ")");
                }
                continue;
            }
            mBadFolders.remove(folder.getName());
            mHandhelds.put(handheld.getId(), handheld);
            handheld.attached = true;
            LOG.info("Handheld plugged in: " + handheld.getId());
            for (INodeConnectionListener listener : mListeners) {
                listener.nodeConnected(handheld.getId());
            }
        }
    }

    private SimulatedHandheld attached(INodeID id) throws NodeNotResponsiveException {
        SimulatedHandheld handheld = mHandhelds.get(id);
        if (handheld == null || !handheld.attached) {
            throw new NodeNotResponsiveException("Error.DeviceNotResponse");
        }
        return handheld;
    }

    /** Also announces every handheld already attached to the new listener. */
    @Override
    public synchronized void addNodeConnectionListener(INodeConnectionListener listener) {
        mListeners.add(listener);
        for (INodeID id : getConnectedNodes()) {
            listener.nodeConnected(id);
        }
    }

    @Override
    public void removeNodeConnectionListener(INodeConnectionListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public INodeID[] getConnectedNodes() {
        return mHandhelds.values().stream().filter(h -> h.attached).map(SimulatedHandheld::getId)
                .toArray(INodeID[]::new);
    }

    @Override
    public byte[] getSupportedNodesTypeCodes() {
        return SUPPORTED_TYPES.clone();
    }

    @Override
    public INodeInfo getNodeInfo(INodeID id) throws NodeNotResponsiveException, NodeCommException {
        return attached(id).refreshInfo();
    }

    @Override
    public INodeInfo getNodeInfoCached(INodeID id) {
        SimulatedHandheld handheld = mHandhelds.get(id);
        return handheld == null ? null : handheld.getCachedInfo();
    }

    @Override
    public boolean isDeviceStillResponsive(INodeID id) {
        SimulatedHandheld handheld = mHandhelds.get(id);
        return handheld != null && handheld.attached && handheld.isPresent();
    }

    @Override
    public void identifyNode(INodeID id, boolean on) throws NodeNotResponsiveException {
        attached(id);
        LOG.info("Identify " + id + ": " + (on ? "on" : "off"));
    }

    @Override
    public String getUserDataPath(INodeID id) {
        return SimulatedHandheld.USER_DATA_PATH;
    }

    @Override
    public FileAttributes[] enumDirectory(INodeID id, String dirPath) throws NodeNotResponsiveException {
        return attached(id).enumDirectory(dirPath);
    }

    @Override
    public FileAttributes getFileAttributes(INodeID id, String path)
            throws NodeNotResponsiveException, NodeCommException {
        return attached(id).getFileAttributes(path);
    }

    @Override
    public void sendFile(INodeID id, String hostPath, String devicePath, IProgressListener pl)
            throws NodeNotResponsiveException, NodeCommException {
        attached(id).sendFile(hostPath, devicePath, pl);
    }

    @Override
    public void getFile(INodeID id, String devicePath, String hostPath, IProgressListener pl)
            throws NodeNotResponsiveException, NodeCommException {
        attached(id).getFile(devicePath, hostPath, pl);
    }

    @Override
    public void copyFile(INodeID id, String sourcePath, String destPath, IProgressListener pl)
            throws NodeNotResponsiveException, NodeCommException {
        attached(id).copyFile(sourcePath, destPath, pl);
    }

    @Override
    public void mkDir(INodeID id, String dirPath) throws NodeNotResponsiveException, NodeCommException {
        attached(id).mkDir(dirPath);
    }

    @Override
    public void rmDir(INodeID id, String dirPath) throws NodeNotResponsiveException, NodeCommException {
        attached(id).rmDir(dirPath);
    }

    @Override
    public void delete(INodeID id, String path) throws NodeNotResponsiveException, NodeCommException {
        attached(id).delete(path);
    }

    @Override
    public void rename(INodeID id, String oldPath, String newName)
            throws NodeNotResponsiveException, NodeCommException {
        attached(id).rename(oldPath, newName);
    }

    @Override
    public void installOS(INodeID id, String osFilePath, IProgressListener pl)
            throws NodeNotResponsiveException, NodeCommException {
        attached(id).installOS(osFilePath, pl);
    }

    /** The clip is ignored: PXConnect only passes none or an empty one (whole screen). */
    @Override
    public byte[] getDeviceDisplayDataArray(INodeID id, int byteCount, IProgressListener pl, Rectangle clip)
            throws NodeNotResponsiveException, NodeCommException {
        return attached(id).getScreen(byteCount, pl);
    }

    @Override
    public void exitPressToTest(INodeID id) throws NodeNotResponsiveException, NodeCommException {
        attached(id).exitPressToTest();
    }

    /** Stops watching for handhelds; harmless when called again. */
    @Override
    public void shutdown() {
        Thread poller = mPoller;
        mPoller = null;
        if (poller != null) {
            poller.interrupt();
        }
    }
}
