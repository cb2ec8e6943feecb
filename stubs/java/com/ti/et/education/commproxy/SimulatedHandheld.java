/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. A simulated handheld served by CommProxyMux.
 */
package com.ti.et.education.commproxy;

import com.ti.eps.pxconnect.connectivity.FileAttributes;
import com.ti.et.education.commproxy.SimulatedNodeInfo.Version;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.NavNetNodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * One handheld, simulated by a folder on the computer. The folder holds the user
 * documents, .handheld.properties (what the handheld reports), .screen.png (its screen)
 * and .system (every device path outside /documents). Errors are PXConnect resource keys.
 */
final class SimulatedHandheld {
    private static final Logger LOG = Logger.getLogger(SimulatedHandheld.class.getName());

    static final String USER_DATA_PATH = "/documents";
    private static final String INFO_FILE = ".handheld.properties";
    private static final String SCREEN_FILE = ".screen.png";
    private static final String SYSTEM_FOLDER = ".system";

    private static final Set<Byte> COLOUR_TYPES = Set.of((byte) 15, (byte) 31, (byte) 16, (byte) 32, (byte) 28, (byte) 29, (byte) 46);
    private static final Map<String, Integer> OS_TYPES = Map.of("tcc", 15, "tco", 31, "tmc", 16, "tmo", 32,
            "tlo", 13, "tcc2", 28, "tco2", 29, "tct2", 46);
    private static final int LOW_BATTERY = 10;
    private static final int INSTALL_STEPS = 10;
    private static final long INSTALL_STEP_NANOS = 100_000_000L;

    private final File mFolder;
    private final NavNetNodeID mId;
    private volatile SimulatedNodeInfo mInfo;
    /** Announced to the listeners and not yet reported gone; set by CommProxyMux. */
    volatile boolean attached;

    /** @throws IOException when the folder holds no readable handheld description */
    SimulatedHandheld(File folder) throws IOException {
        mFolder = folder;
        mInfo = readInfo();
        mId = new NavNetNodeID(folder.getName(), mInfo.getNodeTypeCode());
        new File(folder, SYSTEM_FOLDER).mkdir();
    }

    NavNetNodeID getId() {
        return mId;
    }

    File getFolder() {
        return mFolder;
    }

    SimulatedNodeInfo getCachedInfo() {
        return mInfo;
    }

    boolean isPresent() {
        return mFolder.isDirectory();
    }

    private void checkPresent() throws NodeNotResponsiveException {
        if (!isPresent()) {
            throw new NodeNotResponsiveException("Error.DeviceNotResponse");
        }
    }

    private SimulatedNodeInfo readInfo() throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(mFolder, INFO_FILE))) {
            props.load(in);
        }
        try {
            return new SimulatedNodeInfo(props, usedStorage());
        } catch (IllegalArgumentException e) {
            throw new IOException(INFO_FILE + " of " + mFolder + ": " + e.getMessage(), e);
        }
    }

    SimulatedNodeInfo refreshInfo() throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        try {
            mInfo = readInfo();
        } catch (IOException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            throw new NodeCommException("Error.GenericCommFailure");
        }
        return mInfo;
    }

    /** Bytes of the files on the handheld (its description and screen do not count). */
    private long usedStorage() {
        return size(mFolder) - new File(mFolder, INFO_FILE).length() - new File(mFolder, SCREEN_FILE).length();
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long sum = 0;
        for (File child : children) {
            sum += size(child);
        }
        return sum;
    }

    private long freeStorage() {
        return Math.max(0, mInfo.getStorage() - usedStorage());
    }

    /** "/documents/x" is "<folder>/x"; any other "/y" is "<folder>/.system/y". */
    private File map(String devicePath) {
        String path = devicePath.startsWith("/") ? devicePath : "/" + devicePath;
        if (path.equals(USER_DATA_PATH) || path.startsWith(USER_DATA_PATH + "/")) {
            return new File(mFolder, path.substring(USER_DATA_PATH.length()));
        }
        return new File(new File(mFolder, SYSTEM_FOLDER), path);
    }

    private static FileAttributes attributes(String name, File file) {
        boolean folder = file.isDirectory();
        return new FileAttributes(name, folder, folder ? 0 : file.length(), file.lastModified());
    }

    FileAttributes[] enumDirectory(String dirPath) throws NodeNotResponsiveException {
        checkPresent();
        File[] children = map(dirPath).listFiles(f -> !f.getName().startsWith("."));
        if (children == null) {
            return null;
        }
        Arrays.sort(children);
        FileAttributes[] result = new FileAttributes[children.length];
        for (int i = 0; i < children.length; i++) {
            result[i] = attributes(children[i].getName(), children[i]);
        }
        return result;
    }

    FileAttributes getFileAttributes(String path) throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        File file = map(path);
        if (!file.exists()) {
            throw new NodeCommException("Error.DeviceFileNotFound");
        }
        return attributes(path.substring(path.lastIndexOf('/') + 1), file);
    }

    void sendFile(String hostPath, String devicePath, IProgressListener pl)
            throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        File from = new File(hostPath);
        File to = map(devicePath);
        if (!from.isFile() || to.isDirectory()) {
            fail(pl, "Error.DeviceFileXfer.Send.BadPath", null);
        } else if (!to.getParentFile().isDirectory()) {
            fail(pl, "Error.DeviceFileXfer.Send.DestMissing", null);
        } else if (from.length() > freeStorage() + to.length()) {
            fail(pl, "Error.DeviceFileXfer.DeviceDiskFull", kiloBytes(from.length()));
        } else {
            transfer(from, to, pl, "Error.GenericCommFailure");
        }
    }

    void getFile(String devicePath, String hostPath, IProgressListener pl)
            throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        File from = map(devicePath);
        if (!from.isFile()) {
            fail(pl, "Error.DeviceFileXfer.Get.BadPath", null);
        } else {
            transfer(from, new File(hostPath), pl, "Error.DeviceFileXfer.ToHostFailure");
        }
    }

    void copyFile(String sourcePath, String destPath, IProgressListener pl)
            throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        File from = map(sourcePath);
        File to = map(destPath);
        if (!from.isFile() || to.isDirectory() || from.equals(to)) {
            fail(pl, "Error.DeviceFileXfer.Copy.BadPath", null);
        } else if (!to.getParentFile().isDirectory()) {
            fail(pl, "Error.DeviceFileXfer.Copy.DestMissing", null);
        } else if (from.length() > freeStorage() + to.length()) {
            fail(pl, "Error.DeviceFileXfer.DeviceDiskFull", kiloBytes(from.length()));
        } else {
            transfer(from, to, pl, "Error.GenericCommFailure");
        }
    }

    void mkDir(String dirPath) throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        if (!map(dirPath).mkdir()) {
            throw new NodeCommException("Error.MakeDirectoryFailed");
        }
    }

    /** Removes an empty folder. */
    void rmDir(String dirPath) throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        File folder = map(dirPath);
        if (!folder.isDirectory() || !folder.delete()) {
            throw new NodeCommException("Error.RemoveDirectoryFailed");
        }
    }

    void delete(String path) throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        File file = map(path);
        if (!file.exists()) {
            throw new NodeCommException("Error.DeviceFileNotFound");
        }
        if (!file.isFile() || !file.delete()) {
            throw new NodeCommException("Error.DeleteFileFailed");
        }
    }

    void rename(String oldPath, String newName) throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        File from = map(oldPath);
        File to = new File(from.getParentFile(), newName);
        if (to.exists()) {
            throw new NodeCommException("Error.RenameAlreadyExists");
        }
        if (!from.exists() || !from.renameTo(to)) {
            throw new NodeCommException("Error.RenameFailed");
        }
    }

    /** Checks the OS image, "installs" it in steps and then reports its version. */
    void installOS(String osFilePath, IProgressListener pl) throws NodeNotResponsiveException, NodeCommException {
        SimulatedNodeInfo info = refreshInfo();
        File image = new File(osFilePath);
        String name = image.getName().toLowerCase(Locale.ROOT);
        Integer type = OS_TYPES.get(name.substring(name.lastIndexOf('.') + 1));
        Version version;
        if (type == null || type != info.getNodeTypeCode()) {
            fail(pl, "Error.DeviceInstallOS.WrongDeviceType", null);
        } else if ((version = osVersion(image)) == null) {
            fail(pl, "Error.DeviceInstallOS.BadFile", null);
        } else if (image.length() > freeStorage()) {
            fail(pl, "Error.DeviceInstallOS.DiskFull", kiloBytes(image.length()));
        } else if (info.getBatteryLevel() < LOW_BATTERY) {
            fail(pl, "Error.DeviceInstallOS.BatteryLow", null);
        } else {
            for (int step = 1; step < INSTALL_STEPS; step++) {
                LockSupport.parkNanos(INSTALL_STEP_NANOS);
                if (isCancelled(pl)) {
                    LOG.info("OS install cancelled on " + mId);
                    return;
                }
                progress(pl, step * 100 / INSTALL_STEPS);
            }
            try {
                setProperty("osVersion", version.toString());
            } catch (IOException e) {
                LOG.log(Level.WARNING, e.getMessage(), e);
                fail(pl, "Error.GenericCommFailure", null);
                return;
            }
            refreshInfo();
            LOG.info("OS " + version + " installed on " + mId);
            progress(pl, 100);
        }
    }

    /** The version line of a simulated OS image, or null when there is none. */
    private static Version osVersion(File image) {
        try (BufferedReader in = Files.newBufferedReader(image.toPath(), StandardCharsets.ISO_8859_1)) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("version=")) {
                    return Version.parse(line.substring("version=".length()));
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            LOG.log(Level.WARNING, "Bad OS image " + image, e);
        }
        return null;
    }

    void exitPressToTest() throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        try {
            setProperty("pressToTest", "false");
        } catch (IOException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            throw new NodeCommException("Error.GenericCommFailure");
        }
    }

    /** Replaces the key's line in .handheld.properties (or appends one), keeping the rest. */
    private void setProperty(String key, String value) throws IOException {
        Path file = new File(mFolder, INFO_FILE).toPath();
        List<String> lines = new ArrayList<>(Files.readAllLines(file, StandardCharsets.ISO_8859_1));
        Pattern keyLine = Pattern.compile("\\s*" + Pattern.quote(key) + "\\s*[=:\\s].*");
        int index = 0;
        while (index < lines.size() && !keyLine.matcher(lines.get(index)).matches()) {
            index++;
        }
        if (index < lines.size()) {
            lines.set(index, key + "=" + value);
        } else {
            lines.add(key + "=" + value);
        }
        Files.write(file, lines, StandardCharsets.ISO_8859_1);
    }

    /**
     * The screen as byteCount bytes: RGB565 little-endian for colour handhelds, else 4-bit
     * grey with two pixels a byte, high nibble first.
     */
    byte[] getScreen(int byteCount, IProgressListener pl) throws NodeNotResponsiveException, NodeCommException {
        checkPresent();
        SimulatedNodeInfo info = mInfo;
        int width = info.getWidth();
        int height = info.getHeight();
        BufferedImage picture;
        try {
            picture = ImageIO.read(new File(mFolder, SCREEN_FILE));
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            throw new NodeCommException("Error.ScreenCaptureFailure");
        }
        BufferedImage screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = screen.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(picture, 0, 0, width, height, null);
        graphics.dispose();

        boolean colour = COLOUR_TYPES.contains(info.getNodeTypeCode());
        byte[] data = new byte[byteCount];
        for (int i = 0; i < width * height; i++) {
            int rgb = screen.getRGB(i % width, i / width);
            int red = (rgb >> 16) & 0xFF;
            int green = (rgb >> 8) & 0xFF;
            int blue = rgb & 0xFF;
            if (colour && 2 * i + 1 < byteCount) {
                int pixel = (red >> 3) << 11 | (green >> 2) << 5 | blue >> 3;
                data[2 * i] = (byte) pixel;
                data[2 * i + 1] = (byte) (pixel >> 8);
            } else if (!colour && i / 2 < byteCount) {
                int grey = (red * 299 + green * 587 + blue * 114) / 1000 >> 4;
                data[i / 2] |= (byte) (i % 2 == 0 ? grey << 4 : grey);
            }
        }
        progress(pl, 100);
        return data;
    }

    /**
     * Copies a file, reporting progress; a cancelled ProgressStatus stops it and removes
     * the partial copy.
     */
    private static void transfer(File from, File to, IProgressListener pl, String ioErrorKey) throws NodeCommException {
        long total = Math.max(1, from.length());
        long done = 0;
        boolean cancelled = false;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n = in.read(buffer); n > 0 && !(cancelled = isCancelled(pl)); n = in.read(buffer)) {
                out.write(buffer, 0, n);
                done += n;
                progress(pl, (int) (done * 99 / total));
            }
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Transfer " + from + " -> " + to + " failed", e);
            to.delete();
            fail(pl, ioErrorKey, null);
            return;
        }
        if (cancelled) {
            to.delete();
            LOG.info("Transfer " + from + " -> " + to + " cancelled");
        } else {
            progress(pl, 100);
        }
    }

    private static String kiloBytes(long bytes) {
        return Long.toString((bytes + 1023) / 1024);
    }

    private static boolean isCancelled(IProgressListener pl) {
        return pl instanceof ProgressStatus && ((ProgressStatus) pl).hasBeenCancelled();
    }

    private static void progress(IProgressListener pl, int percentage) {
        if (pl != null) {
            pl.setProgressPercentage(percentage);
        }
    }

    /** Reports an error to the listener, or throws it when there is none. */
    private static void fail(IProgressListener pl, String key, Object detail) throws NodeCommException {
        if (pl == null) {
            throw new NodeCommException(key);
        }
        if (detail != null && pl instanceof ProgressStatus) {
            ((ProgressStatus) pl).setErrorDetail(detail);
        }
        pl.setError(key);
    }
}
