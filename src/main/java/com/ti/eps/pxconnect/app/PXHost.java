package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.util.NavFileSystemView;
import com.ti.et.education.commproxy.ISoftwareVersion;

import java.awt.Desktop;
import java.io.File;

/**
 * PXHost is a wrapper around the local filesystem, presented as an IPXDevice.
 */
public final class PXHost implements IPXDevice {
	/**
	 * Only getInstance() assigns this.
	 */
	private static PXHost sInstance = null;

	private IPXFile mRoot = null;

	/**
	 * Create the PXHost object.  Only allow this to be done from the getInstance()
	 * method, so we can ensure that only one of these is ever created.
	 */
	private PXHost() {
	}

	public String getSeparator() {
		return File.separator;
	}

	public String makeFullPath(String parentFullPath, String childName) {
		// Avoids a doubled separator when the parent is a root: "/" + "a" gives "/a", and "/home"
		// + "a" gives "/home/a".
		if (parentFullPath.endsWith(File.separator)) {
			return parentFullPath + childName;
		} else {
			return parentFullPath + File.separator + childName;
		}
	}

	/**
	 * Get the one and only instance of PXHost.
	 * 
	 * @return the PXHost that can be used to talk to the local file system.
	 */
	public static PXHost getInstance() {
		// The lock makes the null check and the creation one step, so concurrent first calls still
		// get a single instance. Every PXHostFile takes its device from here.
		synchronized (PXHost.class) {
			if (null == sInstance) {
				sInstance = new PXHost();
			}
		}
		return sInstance;
	}

	public IPXFile getRoot() {
		// Computed on the first call and then kept: the user's Desktop folder on Mac, otherwise
		// the first root of the file system view.
		if (null == mRoot) {
			if (PlatformManagement.isMac()) {
				mRoot = new PXHostFile(System.getProperty("user.home")	+ "/Desktop");
			} else {
				// first root of the file system view
				mRoot = new PXHostFile(new NavFileSystemView().getRoots()[0]);
			}
		}
		return mRoot;
	}

	public String getTypeName() {
		return "Host";
	}

	public IPXFile getFile(String fullPath) {
		return new PXHostFile(fullPath);
	}

	public IPXFile getFile(String parentFullPath, String name) {
		String fullPath = makeFullPath(parentFullPath, name);
		return new PXHostFile(fullPath);
	}

	public void setNonResponsive() {

	}

	/**
	 * The host is never reported unresponsive, and setNonResponsive() has no effect.
	 */
	public boolean isNonResponsive() {
		return false;
	}

	public IPXFile getTempFolder() {
		File tempPathFile = PlatformManagement.getTempFolder();
		return new PXHostFile(tempPathFile);
	}

	public ISoftwareVersion getOSVersion() {
		return null;
	}

	public boolean isNestedFoldersSupported() {
		return true;
	}

	public void identify(boolean illuminate) {
		// Identifying the host is never done
	}

	public String getDeviceNickname() {
		return null;
	}

	public void setDeviceNickname(String nickname) {
	}

	public boolean isRecycleBinAvailable() {
		// Linux JDKs cannot move files to the trash (Desktop.moveToTrash)
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH);
	}

	@Override
	public boolean isCXCDevice() {
		return false;
	}

	@Override
	public boolean isCXCCASDevice() {
		return false;
	}

	@Override
	public boolean isCXCNonCASDevice() {
		return false;
	}
}
