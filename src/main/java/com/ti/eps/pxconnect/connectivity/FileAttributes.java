package com.ti.eps.pxconnect.connectivity;

/**
 * The attributes of one file or folder on a device, as listed by the device.
 */
public class FileAttributes {
	private final String mName;
	private final boolean mFolder;
	private final long mSize;
	private final long mModifiedDate;

	/**
	 * @param name the file or folder name, without its path
	 * @param isFolder true for a folder
	 * @param size the size in bytes (0 for a folder)
	 * @param modifiedDate milliseconds since January 1, 1970, 00:00:00 GMT
	 */
	public FileAttributes(String name, boolean isFolder, long size, long modifiedDate) {
		mName = name;
		mFolder = isFolder;
		mSize = size;
		mModifiedDate = modifiedDate;
	}

	public String getName() {
		return mName;
	}

	public boolean isFolder() {
		return mFolder;
	}

	public long getSize() {
		return mSize;
	}

	public long getModifiedDate() {
		return mModifiedDate;
	}
}
