/*
 * STAND-IN for TI's connectivity library (com.ti.et.education.commproxy), which is not
 * available outside TI. Part of the simulated handheld behind CommProxyMux.
 */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.info.INodeBatteryInfo;
import com.ti.et.education.commproxy.info.INodeFilesInfo;
import com.ti.et.education.commproxy.info.INodeMemoryInfo;
import com.ti.et.education.commproxy.info.INodeSWVersionsInfo;
import com.ti.et.education.commproxy.info.INodeScreenInfo;

import java.util.Properties;

/** What a simulated handheld reports: the values of its .handheld.properties. */
final class SimulatedNodeInfo implements INodeInfo, INodeScreenInfo, INodeSWVersionsInfo,
        INodeBatteryInfo, INodeFilesInfo, INodeMemoryInfo {

    /** A version "major.minor.build". */
    record Version(int major, int minor, int build) implements ISoftwareVersion {
        static Version parse(String text) {
            String[] parts = text.trim().split("\\.");
            if (parts.length != 3) {
                throw new IllegalArgumentException("not major.minor.build: " + text);
            }
            return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }

        @Override
        public int getMajor() {
            return major;
        }

        @Override
        public int getMinor() {
            return minor;
        }

        @Override
        public int getBuild() {
            return build;
        }

        @Override
        public String toString() {
            return major + "." + minor + "." + build;
        }
    }

    private final String mElectronicId;
    private final String mName;
    private final byte mNodeTypeCode;
    private final int mRunLevel;
    private final String mSerialNumber;
    private final int mClockSpeed;
    private final long mHardwareVersion;
    private final int mKeypadType;
    private final int mWidth;
    private final int mHeight;
    private final int mBitsPerPixel;
    private final Version mVersion;
    private final Version mBoot1Version;
    private final Version mBoot2Version;
    private final int mBatteryLevel;
    private final int mCharging;
    private final String mFileExtensions;
    private final String mOsExtensions;
    private final long mRam;
    private final long mRamAvailable;
    private final long mStorage;
    private final long mStorageAvailable;

    /** @throws IllegalArgumentException when a value is missing or malformed */
    SimulatedNodeInfo(Properties props, long usedStorage) {
        mElectronicId = text(props, "electronicId");
        mName = text(props, "name");
        mNodeTypeCode = Byte.parseByte(text(props, "nodeTypeCode"));
        mRunLevel = Integer.parseInt(text(props, "runLevel"));
        mSerialNumber = text(props, "serialNumber");
        mClockSpeed = Integer.parseInt(text(props, "clockSpeed"));
        mHardwareVersion = Long.decode(text(props, "hardwareVersion"));
        mKeypadType = Integer.parseInt(text(props, "keypadType"));
        mWidth = Integer.parseInt(text(props, "screenWidth"));
        mHeight = Integer.parseInt(text(props, "screenHeight"));
        mBitsPerPixel = Integer.parseInt(text(props, "screenBitsPerPixel"));
        mVersion = Version.parse(text(props, "osVersion"));
        mBoot1Version = Version.parse(text(props, "boot1Version"));
        mBoot2Version = Version.parse(text(props, "boot2Version"));
        mBatteryLevel = Integer.parseInt(text(props, "batteryLevel"));
        mCharging = Integer.parseInt(text(props, "charging"));
        mFileExtensions = text(props, "fileExtensions");
        mOsExtensions = text(props, "osExtensions");
        mRam = Long.parseLong(text(props, "ram"));
        mRamAvailable = Long.parseLong(text(props, "ramAvailable"));
        mStorage = Long.parseLong(text(props, "storage"));
        mStorageAvailable = Math.max(0, mStorage - usedStorage);
    }

    private static String text(Properties props, String key) {
        String value = props.getProperty(key);
        if (value == null) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value.trim();
    }

    @Override
    public String getElectronicId() {
        return mElectronicId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public byte getNodeTypeCode() {
        return mNodeTypeCode;
    }

    @Override
    public int getRunLevel() {
        return mRunLevel;
    }

    @Override
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @Override
    public int getClockSpeed() {
        return mClockSpeed;
    }

    @Override
    public long getHardwareVersion() {
        return mHardwareVersion;
    }

    @Override
    public int getKeypadType() {
        return mKeypadType;
    }

    @Override
    public INodeScreenInfo getNodeScreenInfo() {
        return this;
    }

    @Override
    public INodeSWVersionsInfo getNodeSWVersionsInfo() {
        return this;
    }

    @Override
    public INodeBatteryInfo getBatteryInfo() {
        return this;
    }

    @Override
    public INodeFilesInfo getNodeFilesInfo() {
        return this;
    }

    @Override
    public INodeMemoryInfo getINodeMemoryInfo() {
        return this;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getBitsPerPixel() {
        return mBitsPerPixel;
    }

    @Override
    public ISoftwareVersion getVersion() {
        return mVersion;
    }

    @Override
    public ISoftwareVersion getBoot1Version() {
        return mBoot1Version;
    }

    @Override
    public ISoftwareVersion getBoot2Version() {
        return mBoot2Version;
    }

    @Override
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    @Override
    public int getCharging() {
        return mCharging;
    }

    @Override
    public int getRechargeableBatteryCapacity() {
        return mBatteryLevel;
    }

    @Override
    public int getRechargeableBatteryCharging() {
        return mCharging;
    }

    @Override
    public String[] getFileExtensions() {
        return new String[] {mFileExtensions};
    }

    @Override
    public String[] getOsExtensions() {
        return new String[] {mOsExtensions};
    }

    @Override
    public long getRam() {
        return mRam;
    }

    @Override
    public long getRamAvailable() {
        return mRamAvailable;
    }

    @Override
    public long getStorage() {
        return mStorage;
    }

    @Override
    public long getStorageAvailable() {
        return mStorageAvailable;
    }
}
