/*
 * Snapshot of a node's properties, filled once by the constructor from an INodeInfo and read or
 * overwritten through setters and getters. The constructor hands off to updateInfo, which copies
 * identity fields directly but takes screen, software-version, battery, file-extension and memory
 * data only from sub-info objects that are non-null. A few setters transform their input: battery
 * level is capped at 100 and rechargeable capacity is rescaled by OS version, so that value
 * depends on the OS version being set first. Derived getters format versions, map the node type
 * code to a type string and split extension lists.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.gui.DeviceInfoDialog;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileProcessingUtils;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.ISoftwareVersion;
import com.ti.et.education.commproxy.info.INodeBatteryInfo;
import com.ti.et.education.commproxy.info.INodeFilesInfo;
import com.ti.et.education.commproxy.info.INodeMemoryInfo;
import com.ti.et.education.commproxy.info.INodeSWVersionsInfo;
import com.ti.et.education.commproxy.info.INodeScreenInfo;
import com.ti.et.utils.upgrade.software.OSSoftwareVersion;

/**
 * Provides information about a connected device in entirety.
 */
public class DeviceInfo {

	/**
	 * Compared against a major.minor-only version in adjustRechargeableBatteryCapacity, so any
	 * 2.0.x OS matches it.
	 */
	private static final OSSoftwareVersion IRIS_OS_VERSION = new OSSoftwareVersion(2, 0, 0);

	/**
	 * Raw levels 0 to 3 from a 2.0 OS map to their paired _VALUE percentages, and any other
	 * non-negative raw level maps to the FOUR value of 100.
	 */
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ZERO = 0;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ZERO_VALUE = 0;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ONE = 1;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ONE_VALUE = 25;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_TWO = 2;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_TWO_VALUE = 50;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_THREE = 3;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_THREE_VALUE = 75;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_FOUR_VALUE = 100;

	/**
	 * Upper bound applied to capacities reported by an OS that compares above 2.0; lower values
	 * pass through unchanged.
	 */
	private static final int POST_IRIS_RECHARGEABLE_BATTERY_CAPACITY_MAX_VALUE = 100;

	/**
	 * Node type codes tested by getDeviceType; each maps to the TYPE_STRING constant with the same
	 * suffix, and any other code gives TYPE_STRING_UNIT_UNKNOWN.
	 */
	public static final byte UNIT_NSPIRE_CAS = 14;
	public static final byte UNIT_NSPIRE = 30;
	public static final byte UNIT_NSPIRE_CAS_COLOR = 15;
	public static final byte UNIT_NSPIRE_COLOR = 31;
	public static final byte UNIT_NSPIRE_CAS_CM = 16;
	public static final byte UNIT_NSPIRE_CM = 32;
	public static final byte UNIT_NSPIRE_LAB_CRADLE = 13;
	public static final byte UNIT_NSPIRE_REFRESH_COLOR_CAS = 28;
	public static final byte UNIT_NSPIRE_REFRESH_COLOR = 29;
	public static final byte UNIT_NSPIRE_REFRESH_EXACT_COLOR = 46;

	public static final String TYPE_STRING_UNIT_NSPIRE_CAS = "Cas";
	public static final String TYPE_STRING_UNIT_NSPIRE = "NonCas";
	public static final String TYPE_STRING_UNIT_NSPIRE_CAS_COLOR = "CasColor";
	public static final String TYPE_STRING_UNIT_NSPIRE_COLOR = "NonCasColor";
	public static final String TYPE_STRING_UNIT_NSPIRE_CAS_CM = "CasCM";
	public static final String TYPE_STRING_UNIT_NSPIRE_CM = "NonCasCM";
	public static final String TYPE_STRING_UNIT_NSPIRE_LAB_CRADLE = "NspireLabCradle";
	public static final String TYPE_STRING_UNIT_NSPIRE_REFRESH_COLOR_CAS = "CasRefreshColor";
	public static final String TYPE_STRING_UNIT_NSPIRE_REFRESH_COLOR = "NonCasRefreshColor";
	public static final String TYPE_STRING_UNIT_NSPIRE_REFRESH_EXACT_COLOR = "RefreshColorExact";
	public static final String TYPE_STRING_UNIT_UNKNOWN = "Unknown";

	public static final int KEYPAD_TYPE_NATIVE = 0x01;
	public static final int KEYPAD_TYPE_TOUCHPAD = 0x04;
	public static final int KEYPAD_TYPE_UNKNOWN = 0xff;

	/**
	 * Separator between entries of the extension lists; the default-extension getters return the
	 * text before its first occurrence.
	 */
	public static final String EXTENSIONS_SEPARATOR = ";";

	/**
	 * Stored capped at 100 by setBatteryLevel; values below 0 are kept as given.
	 */
	private int mBatteryLevel = 0;
	/**
	 * Memory sizes in kilobytes, produced in updateInfo by integer division of the reported
	 * storage counts by 1024.
	 */
	private long mAvailableMemoryKB = 0;
	private long mTotalMemoryKB = 0;
	private int mImageWidth = 0;
	private int mImageHeight = 0;
	private int mImageBitsPerPixel = 0;
	/**
	 * Not filled by updateInfo; it stays 0 unless setDisplaySize is called, though both toString
	 * forms print it.
	 */
	private long mDisplaySize = 0;
	private String mElectronicID = null;

	static int oKBatteryLevel = 10;

	private String mDeviceName = ""; // handheld name
	/**
	 * Filled from the first entry of the node's extension array; it stays empty when that array is
	 * empty or the files info is null.
	 */
	private String mValidFileExtensions = ""; // list of valid file extensions
	private String mValidOSExtensions = ""; // list of valid OS extensions

	private short mDeviceCode = 0; // device unique code
	/**
	 * Only set through setScreen; updateInfo records screen data in the width, height and
	 * bits-per-pixel fields instead.
	 */
	private Rectangle mScreen = null; // size of screen

	private ISoftwareVersion mOSVersion = null; // OS version of the device

	private long mHardwareVersion;
	private ISoftwareVersion mBoot1Ver = null;
	private ISoftwareVersion mBoot2Ver = null;
	private int mCharging;
	private long mRam;
	/**
	 * RAM values are stored as reported, without the KB conversion applied to storage.
	 */
	private long mRamAvailble;
	private int mRunLevel;
	private String mSerialNumber;
	private int mClockSpeed;
	private int keypadType;

	/**
	 * Holds the value after adjustRechargeableBatteryCapacity, not the raw device value.
	 */
	private int rechargeableBatteryCapacity;
	private int rechargeableBatteryCharging;

	/**
	 * Stays null when the constructor receives null, in which case every other field keeps its
	 * default.
	 */
	private INodeInfo nodeInfo;

	/**
	 * Provides information about a device in entirety.
	 *
	 * @param nodeInfo - the device object off which information will be gleaned.
	 */
	public DeviceInfo(INodeInfo nodeInfo) {
		// A null node skips updateInfo entirely, leaving an empty name and extension lists, zero
		// numbers and null versions.
		if (null != nodeInfo) {
			this.nodeInfo = nodeInfo;
			updateInfo();
		}
	}

	/**
	 * Internal method to update information.
	 */
	private void updateInfo() {

		// Called only from the constructor, so the fields reflect the node at construction time
		// and change afterwards only through the setters.
		setElectronicID(nodeInfo.getElectronicId());
		setDeviceName(nodeInfo.getName());
		setDeviceCode(nodeInfo.getNodeTypeCode());
		setRunLevel(nodeInfo.getRunLevel());
		setSerialNumber(nodeInfo.getSerialNumber());
		setClockSpeed(nodeInfo.getClockSpeed());
		setHardwareVersion(nodeInfo.getHardwareVersion());
		setKeypadType(nodeInfo.getKeypadType());

		// Each sub-info object may be absent; a null one leaves its group of fields at their
		// defaults.
		INodeScreenInfo screenInfo = nodeInfo.getNodeScreenInfo();
		if (null != screenInfo) {
			setImageHeight(screenInfo.getHeight());
			setImageWidth(screenInfo.getWidth());
			setImageBitsPerPixel(screenInfo.getBitsPerPixel());
		}

		// The OS version must be known before the battery capacity is adjusted
		INodeSWVersionsInfo SWVersionsInfo = nodeInfo.getNodeSWVersionsInfo();
		if (null != SWVersionsInfo) {
			setOsVersion(SWVersionsInfo.getVersion());
			setBoot1Ver(SWVersionsInfo.getBoot1Version());
			setBoot2Ver(SWVersionsInfo.getBoot2Version());
		}

		// Capacity goes through the OS-dependent adjustment, while the plain battery level is only
		// capped at 100 and both charging values are stored as given.
		INodeBatteryInfo rechargeableBatteryInfo = nodeInfo.getBatteryInfo();
		if (null != rechargeableBatteryInfo) {
			setBatteryLevel(rechargeableBatteryInfo.getBatteryLevel());
			setCharging(rechargeableBatteryInfo.getCharging());
			setRechargeableBatteryCapacity(rechargeableBatteryInfo.getRechargeableBatteryCapacity());
			setRechargeableBatteryCharging(rechargeableBatteryInfo.getRechargeableBatteryCharging());
		}

		// Only the first element of each extension array is kept; the default-extension getters
		// treat it as a list joined by EXTENSIONS_SEPARATOR.
		INodeFilesInfo NodeFilesInfo = nodeInfo.getNodeFilesInfo();
		if (null != NodeFilesInfo) {
			if (NodeFilesInfo.getFileExtensions().length > 0) {
				setValidFileExtensions(NodeFilesInfo.getFileExtensions()[0]);
			}

			if (NodeFilesInfo.getOsExtensions().length > 0) {
				setValidOSExtensions(NodeFilesInfo.getOsExtensions()[0]);
			}
		}

		// Storage counts become kilobytes by integer division, so 5000 becomes 4; RAM values are
		// stored unconverted.
		INodeMemoryInfo NodeMemoryInfo = nodeInfo.getINodeMemoryInfo();
		if (null != NodeMemoryInfo) {
			setRam(NodeMemoryInfo.getRam());
			setRamAvailable(NodeMemoryInfo.getRamAvailable());
			setAvailableMemoryKB(NodeMemoryInfo.getStorageAvailable() / 1024);
			setTotalMemoryKB(NodeMemoryInfo.getStorage() / 1024);
		}
	}

	public void setDeviceName(String name) {
		mDeviceName = name;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setValidFileExtensions(String extCSV) {
		mValidFileExtensions = extCSV;
	}

	public String getValidFileExtensions() {
		return mValidFileExtensions;
	}

	public void setValidOSExtensions(String extCSV) {
		mValidOSExtensions = extCSV;
	}

	public String getValidOSExtensions() {
		return mValidOSExtensions;
	}

	/**
	 * split takes a regex, which a semicolon matches literally; for "a;b" this returns "a", and
	 * for an empty list it returns an empty string.
	 */
	public String getDefaultOSExtension() {
		return mValidOSExtensions.split(EXTENSIONS_SEPARATOR)[0];
	}

	/**
	 * Same rule as getDefaultOSExtension, applied to the file extension list.
	 */
	public String getDefaultFileTypeExtension() {
		return mValidFileExtensions.split(EXTENSIONS_SEPARATOR)[0];
	}

	public void setDeviceCode(short code) {
		mDeviceCode = code;
	}

	public short getDeviceCode() {
		return mDeviceCode;
	}

	public void setScreen(Rectangle screen) {
		mScreen = screen;
	}

	public Rectangle getScreen() {
		return mScreen;
	}

	// OS version
	public void setOsVersion(ISoftwareVersion version) {
		mOSVersion = version;
	}

	public ISoftwareVersion getOsVersion() {
		return mOSVersion;
	}

	/**
	 * A null version yields the fixed text 1.0.0. Otherwise major, minor and build are joined with
	 * dots, e.g. 1.7.2; when osFormat is set and major is 2 or more, OSSoftwareVersion's toString
	 * supplies the text instead.
	 */
	private String getStringVersion(ISoftwareVersion version, boolean osFormat) {
		String result = "1.0.0"; // default

		if (version != null) {
			result = version.getMajor() + "." + version.getMinor() + "."
				+ version.getBuild();

			if (osFormat && version.getMajor() >= 2) {
				result = new OSSoftwareVersion(
					version.getMajor(),
					version.getMinor(),
					version.getBuild()).toString();
			}
		}

		return result;
	}

	public String getStringVersion(boolean osFormat) {
		return getStringVersion(mOSVersion, osFormat);
	}

	/**
	 * Boot versions always use the OS formatting rule, so a boot version with major 2 or more is
	 * rendered by OSSoftwareVersion.
	 */
	public String getBoot1StringVersion() {
		return getStringVersion(mBoot1Ver, true);
	}

	public String getBoot2StringVersion() {
		return getStringVersion(mBoot2Ver, true);
	}

	public void setBatteryLevel(int level) {
		// Only the upper end is clamped: 130 becomes 100, while a negative level is stored
		// unchanged.
		if (level > 100) {
			level = 100;
		}
		mBatteryLevel = level;
	}

	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	public void setAvailableMemoryKB(long value) {
		mAvailableMemoryKB = value;
	}

	public long getAvailableMemoryKB() {
		return mAvailableMemoryKB;
	}

	public long getTotalDocMemory() throws DeviceException {
		// Adds the size that calcTotalSizeOfDocuments reports for the root of PXConnectApp's
		// connected device, which need not be the node behind this object, divided by 1024. E.g.
		// 2000 KB free plus 1536000 gives 2000 + 1500 = 3500.
		long docMemoryB = FileProcessingUtils.calcTotalSizeOfDocuments(
			new IPXFile[] { PXConnectApp.getInstance().connectedDevice()
				.getRoot() });
		return mAvailableMemoryKB + docMemoryB / 1024;
	}

	public void setTotalMemoryKB(long value) {
		mTotalMemoryKB = value;
	}

	public long getTotalMemoryKB() {
		return mTotalMemoryKB;
	}

	public void setImageHeight(int height) {
		mImageHeight = height;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	public void setImageWidth(int width) {
		mImageWidth = width;
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public void setImageBitsPerPixel(int bits) {
		mImageBitsPerPixel = bits;
	}

	public int getImageBitsPerPixel() {
		return mImageBitsPerPixel;
	}

	public void setDisplaySize(long sizeB) {
		mDisplaySize = sizeB;
	}

	public long getDisplaySize() {
		return mDisplaySize;
	}

	public String getDeviceType() {

		String result;
		// mDeviceCode is compared against byte constants widened to short; the chain has one
		// branch per UNIT constant and falls back to the unknown string.
		if (mDeviceCode == UNIT_NSPIRE_CAS) {
			result = TYPE_STRING_UNIT_NSPIRE_CAS;
		} else if (mDeviceCode == UNIT_NSPIRE) {
			result = TYPE_STRING_UNIT_NSPIRE;
		} else if (mDeviceCode == UNIT_NSPIRE_CAS_CM) {
			result = TYPE_STRING_UNIT_NSPIRE_CAS_CM;
		} else if (mDeviceCode == UNIT_NSPIRE_CM) {
			result = TYPE_STRING_UNIT_NSPIRE_CM;
		} else if (mDeviceCode == UNIT_NSPIRE_CAS_COLOR) {
			result = TYPE_STRING_UNIT_NSPIRE_CAS_COLOR;
		} else if (mDeviceCode == UNIT_NSPIRE_COLOR) {
			result = TYPE_STRING_UNIT_NSPIRE_COLOR;
		} else if (mDeviceCode == UNIT_NSPIRE_LAB_CRADLE) {
			result = TYPE_STRING_UNIT_NSPIRE_LAB_CRADLE;
		} else if (mDeviceCode == UNIT_NSPIRE_REFRESH_COLOR) {
			result = TYPE_STRING_UNIT_NSPIRE_REFRESH_COLOR;
		} else if (mDeviceCode == UNIT_NSPIRE_REFRESH_EXACT_COLOR) {
			result = TYPE_STRING_UNIT_NSPIRE_REFRESH_EXACT_COLOR;
		} else if (mDeviceCode == UNIT_NSPIRE_REFRESH_COLOR_CAS) {
			result = TYPE_STRING_UNIT_NSPIRE_REFRESH_COLOR_CAS;
		} else {
			result = TYPE_STRING_UNIT_UNKNOWN;
		}
		return result;
	}

	@Override
	public String toString() {
		// Multi-line dump; the serialNumber label shows mElectronicID, and mSerialNumber, RAM,
		// boot versions and keypad type are not included.
		StringBuffer buf = new StringBuffer();

		buf.append("\n deviceName     : ");
		buf.append(mDeviceName);

		buf.append("\n OS version     : ");
		buf.append(getStringVersion(true));

		buf.append("\n serialNumber   : ");
		buf.append(mElectronicID);

		buf.append("\n batteryLevel   : ");
		buf.append(mBatteryLevel);

		buf.append("\n Li-OnLevel     : ");
		buf.append(rechargeableBatteryCapacity);

		buf.append("\n Li-OnCharging  : ");
		buf.append(rechargeableBatteryCharging);

		buf.append("\n availableMemory: ");
		buf.append(mAvailableMemoryKB);

		buf.append("\n totalMemory    : ");
		buf.append(mTotalMemoryKB);

		buf.append("\n imageWidth     : ");
		buf.append(mImageWidth);

		buf.append("\n imageHeight    : ");
		buf.append(mImageHeight);

		buf.append("\n imageBPP       : ");
		buf.append(mImageBitsPerPixel);

		buf.append("\n displaySize    : ");
		buf.append(mDisplaySize);

		buf.append("\n fileX          : ");
		buf.append(mValidFileExtensions);

		buf.append("\n osX            : ");
		buf.append(mValidOSExtensions);

		return buf.toString();
	}

	public String toString(Object other) {
		String result = null;
		// A DeviceInfoDialog argument gets a single-line text with the same fields except the
		// rechargeable charging value; any other argument, including null, gets the multi-line
		// toString().
		if (other instanceof DeviceInfoDialog) {
			result = " deviceName: " + mDeviceName + " OS version: "
				+ getStringVersion(true) + " serialNumber: " + mElectronicID
				+ " batteryLevel: " + mBatteryLevel + " Li-On batteryLevel: "
				+ rechargeableBatteryCapacity + " availableMemory: "
				+ mAvailableMemoryKB + " totalMemory: " + mTotalMemoryKB
				+ " imageWidth: " + mImageWidth + " imageHeight: "
				+ mImageHeight + " imageBPP: " + mImageBitsPerPixel
				+ " displaySize: " + mDisplaySize + " fileX: "
				+ mValidFileExtensions + " osX: " + mValidOSExtensions;
		} else {
			result = this.toString();
		}

		return result;
	}

	public String getElectronicID() {
		return mElectronicID;
	}

	public void setElectronicID(String mElectronicID) {
		this.mElectronicID = mElectronicID;
	}

	public void setBoot1Ver(ISoftwareVersion version) {
		this.mBoot1Ver = version;
	}

	public ISoftwareVersion getBoot1Ver() {
		return mBoot1Ver;
	}

	public void setBoot2Ver(ISoftwareVersion version) {
		this.mBoot2Ver = version;
	}

	public ISoftwareVersion getBoot2Ver() {
		return mBoot2Ver;
	}

	public void setCharging(int charging) {
		this.mCharging = charging;
	}

	public int getCharging() {
		return mCharging;
	}

	public void setRam(long ram) {
		mRam = ram;
	}

	public long getRam() {
		return mRam;
	}

	public void setRamAvailable(long ram_aval) {
		mRamAvailble = ram_aval;
	}

	/**
	 * Returns the raw RAM-available value from the memory info, with no KB conversion.
	 */
	public long getRamAvaible() {
		return mRamAvailble;
	}

	public void setRunLevel(int runlevel) {
		mRunLevel = runlevel;
	}

	public int getRunLevel() {
		return mRunLevel;
	}

	public void setSerialNumber(String serial) {
		mSerialNumber = serial;
	}

	public String getSerialNumber() {
		return mSerialNumber;
	}

	public void setClockSpeed(int speed) {
		mClockSpeed = speed;
	}

	public int getClockSpeed() {
		return mClockSpeed;
	}

	public void setHardwareVersion(long version) {
		mHardwareVersion = version;
	}

	public long getHardwareVersion() {
		return mHardwareVersion;
	}

	/**
	 * Retrieves this device's rechargeable battery capacity. On a device whose OS version is
	 * 2.0 (Iris), the level reported by the device is mapped to one of:
	 * 0 - Hollow
	 * 25 - Quarter Full
	 * 50 - Half Full
	 * 75 - Three Quarters
	 * 100 - Full
	 * On a device with a newer OS version, the value is capped at 100.
	 * @return - The rechargeable battery capacity.
	 */
	public int getRechargeableBatteryCapacity() {
		return rechargeableBatteryCapacity;
	}

	/**
	 * Sets this device's rechargeable battery capacity.
	 * @param capacity - The capacity as reported by the device.
	 */
	public void setRechargeableBatteryCapacity(int capacity) {
		// The stored value depends on mOSVersion at the time of this call; setting the OS version
		// afterwards does not re-adjust it.
		this.rechargeableBatteryCapacity = adjustRechargeableBatteryCapacity(capacity);
	}

	/**
	 * Adjusts the rechargeable battery capacity as reported by the physical device depending on
	 * device OS version.
	 * @param capacity - The rechargeable battery capacity to adjust.
	 * @return The adjusted capacity as a representation depending on device OS version.
	 */
	private int adjustRechargeableBatteryCapacity(int capacity) {
		// The input is returned unchanged when it is negative, when no OS version is known, or
		// when the version comparison yields neither 0 nor 1.
		int adjustedCapacity = capacity;

		// A battery capacity of negative number indicates a problem.
		// Also, only adjust the capacity if we know what OS version is running on the device.
		if (capacity >= 0 && null != mOSVersion) {
			// Build is forced to 0 so only major and minor count: OS 2.0.7 becomes 2.0.0 and
			// equals IRIS_OS_VERSION exactly.
			OSSoftwareVersion osSoftwareVersion = new OSSoftwareVersion(mOSVersion.getMajor(),
					mOSVersion.getMinor(), 0);
			// Only a compareTo result of exactly 0 or exactly 1 leads to adjustment. On a newer OS
			// a raw 130 is clamped to 100, while 80 stays 80.
			if (osSoftwareVersion.compareTo(IRIS_OS_VERSION) == 0) {
				// Handle a value that indicates an Iris device
				switch (capacity) {
				case IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ZERO:
					adjustedCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ZERO_VALUE;
					break;
				case IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ONE:
					adjustedCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ONE_VALUE;
					break;
				case IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_TWO:
					adjustedCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_TWO_VALUE;
					break;
				case IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_THREE:
					adjustedCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_THREE_VALUE;
					break;
				default:
					adjustedCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_FOUR_VALUE;
					break;
				}
			} else if (osSoftwareVersion.compareTo(IRIS_OS_VERSION) == 1) {
				// Handle a value for a post-Iris device that ranges from 0 - 100.
				if (capacity > POST_IRIS_RECHARGEABLE_BATTERY_CAPACITY_MAX_VALUE) {
					// If for some reason we get something not correct from the device,
					// just show the battery as full.
					adjustedCapacity = POST_IRIS_RECHARGEABLE_BATTERY_CAPACITY_MAX_VALUE;
				}
			}
		}
		return adjustedCapacity;
	}

	public int getRechargeableBatteryCharging() {
		return rechargeableBatteryCharging;
	}

	public void setRechargeableBatteryCharging(int charging) {
		this.rechargeableBatteryCharging = charging;
	}

	public int getKeypadType() {
		return keypadType;
	}

	public void setKeypadType(int keypadType) {
		this.keypadType = keypadType;
	}

	/**
	 * Returns the node passed to the constructor, or null if none was given.
	 */
	public INodeInfo getNodeInfo() {
		return nodeInfo;
	}
}
