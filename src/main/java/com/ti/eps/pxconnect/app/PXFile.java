package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.FileAttributes;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.gui.OpenProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.PinyinCollator;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.FileUtility;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Class to wrap around a file or folder on a connected handheld and present it for display
 * and query to the UI. Every operation goes through the comm proxy.
 */
public class PXFile implements IPXFile {
	private final static Logger LOG = Logger.getLogger(PXFile.class.getName());

	private static final ImageIcon DOCUMENT_FILE_TYPE_ICON = UIUtilities
			.createImageIcon(ResourceManagement.getString("DocumentFileType.Icon"));
	/* OS image icons by extension, the same as on the computer */
	private static final Map<String, ImageIcon> OS_ICONS = new HashMap<String, ImageIcon>();
	static {
		String[][] osIconKeys = {
				{ ".tcc", "InstallOS.casColorOS.icon" }, { ".tco", "InstallOS.nonCasColorOS.icon" },
				{ ".tmc", "InstallOS.cmCasColorOS.icon" }, { ".tmo", "InstallOS.cmNonCasColorOS.icon" },
				{ ".tlo", "InstallOS.labCradleOS.icon" }, { ".tcc2", "InstallOS.casRefreshColorOS.icon" },
				{ ".tco2", "InstallOS.nonCasRefreshColorOS.icon" }, { ".tct2", "InstallOS.casRefreshColorExactOS.icon" } };
		for (String[] osIconKey : osIconKeys) {
			OS_ICONS.put(osIconKey[0], UIUtilities.createImageIcon(ResourceManagement.getString(osIconKey[1])));
		}
	}

	/* Create a static final variable of Collator to improve performance of compareTo(). */
	private static final Collator COLLATOR = "zh".equals(Locale.getDefault().getLanguage())
			? PinyinCollator.getPinyinCollator() : Collator.getInstance(Locale.getDefault());

	private String mFullPath;
	private final IPXDevice mDevice;
	/* attributes, cached from the listing that made this file or from the first query */
	private byte mIsFolder = -1;
	private long mSize = -1;
	private long mModifiedDate = -1;
	private Icon mIcon = null;
	private String mTypeDescription = null;
	private String mDisplayName = null;
	private boolean mIsConverted = false;

	/** One call on the comm proxy for the handheld of this file. */
	private interface ProxyCall<T> {
		T call(ICommProxy proxy, INodeID nodeID) throws NodeNotResponsiveException, NodeCommException;
	}

	/**
	 * @param device the handheld
	 * @param fullPath the path on the handheld, with "/" separators
	 */
	public PXFile(IPXDevice device, String fullPath) {
		mDevice = device;
		// Trailing separators are stripped, so equals(), hashCode() and isRoot() always see one
		// form of a path: "/a/b//" becomes "/a/b". The length check keeps a lone separator as the
		// root path.
		while (fullPath.length() > 1 && fullPath.endsWith(device.getSeparator())) {
			fullPath = fullPath.substring(0, fullPath.length() - 1);
		}
		mFullPath = fullPath;
	}

	private PXFile(IPXDevice device, String fullPath, FileAttributes attributes) {
		this(device, fullPath);
		setAttributes(attributes);
	}

	/**
	 * Runs a call on the comm proxy and turns its exceptions into DeviceExceptions.
	 *
	 * @param onCommError makes the exception for a NodeCommException's resource key
	 */
	private <T> T call(ProxyCall<T> call, Function<String, DeviceException> onCommError) throws DeviceException {
		// Once the device is marked non-responsive, every later call fails here without using the
		// proxy. The mark is set by the NodeNotResponsiveException branch below.
		if (mDevice.isNonResponsive()) {
			throw new DeviceNotConnectedException();
		}
		try {
			// The device must be a PXDevice; any other IPXDevice fails at this cast.
			return call.call(PXConnectApp.getInstance().getCommProxy(), ((PXDevice)mDevice).getINodeID());
		}
		catch (NodeNotResponsiveException e) {
			mDevice.setNonResponsive();
			throw (DeviceException) new DeviceException("Error.DeviceNotResponse").initCause(e);
		}
		catch (NodeCommException e) {
			// The comm error's message is a resource key. It goes to the chosen exception's
			// constructor, for example DeviceFileNotFoundException::new.
			throw (DeviceException) onCommError.apply(e.getMsg()).initCause(e);
		}
	}

	private void setAttributes(FileAttributes attributes) {
		mIsFolder = (byte)(attributes.isFolder() ? 1 : 0);
		mSize = attributes.getSize();
		mModifiedDate = attributes.getModifiedDate();
	}

	private void loadAttributes() throws DeviceException {
		// The root is never queried. It is always taken as a folder.
		if (-1 == mIsFolder) {
			if (isRoot()) {
				mIsFolder = 1;
			} else {
				setAttributes(call((proxy, id) -> proxy.getFileAttributes(id, mFullPath),
						DeviceFileNotFoundException::new));
			}
		}
	}

	private boolean isRoot() {
		return mFullPath.equals(mDevice.getRoot().getFullPath());
	}

	/**
	 * A device error counts as "not a folder", so callers that cannot throw still get an answer.
	 */
	private boolean isFolderQuietly() {
		try {
			return isFolder();
		} catch (DeviceException e) {
			LOG.log(Level.FINER, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Does the file exist? Also refreshes the cached attributes.
	 */
	public boolean doesExist() throws DeviceException {
		// Unlike loadAttributes(), this always queries the handheld, so the cached attributes are
		// refreshed even when already loaded.
		try {
			setAttributes(call((proxy, id) -> proxy.getFileAttributes(id, mFullPath),
					DeviceFileNotFoundException::new));
			return true;
		} catch (DeviceFileNotFoundException e) {
			// Only the not-found key means the file is absent. Other comm errors wrapped in the
			// same exception type are rethrown.
			if (IPXStatus.DEVICE_FILE_NOT_FOUND.equals(e.getMessage())) {
				return false;
			}
			throw e;
		}
	}

	public IPXDevice getDevice() {
		return mDevice;
	}

	/**
	 * @return The type/extension of the file - everything after the last occurrence of "."
	 */
	public String getExtension() {
		String name = getName();
		int pos = name.lastIndexOf('.');
		// pos > 0 means a name that starts with its only dot, such as ".x", has no extension. The
		// result keeps the dot: "a.tns" gives ".tns".
		return pos > 0 ? name.substring(pos) : "";
	}

	public String getFullPath() {
		return mFullPath;
	}

	public String getName() {
		// With no separator, lastIndexOf gives -1, so the whole path is the name.
		return mFullPath.substring(mFullPath.lastIndexOf(mDevice.getSeparator()) + 1);
	}

	/**
	 * @return the name shown to the user; the handheld root is shown as the documents folder
	 */
	public String getDisplayName() {
		if (null == mDisplayName) {
			// Cached until rename() clears it.
			mDisplayName = isRoot() ? ResourceManagement.getRes().getString("NameOfDocumentsFolder") : getName();
		}
		return mDisplayName;
	}

	/**
	 * @return the display name without the extension; folders keep their whole name
	 */
	public String getRenameablePortionOfName() {
		String name = getDisplayName();
		if (!isFolderQuietly()) {
			int dotPos = name.lastIndexOf('.');
			if (dotPos > 0) {
				name = name.substring(0, dotPos);
			}
		}
		return name;
	}

	public boolean isFile() throws DeviceException {
		return !isFolder();
	}

	public boolean isFolder() throws DeviceException {
		loadAttributes();
		return mIsFolder == 1;
	}

	/**
	 * On the handheld a lesson bundle is a plain folder (the .tilb is stripped when it is sent).
	 */
	public boolean isBundle() {
		return false;
	}

	public boolean isReadable() {
		return true;
	}

	public boolean isWritable() {
		return true;
	}

	/**
	 * @return the folders, document files and OS files in this folder
	 */
	public IPXFile[] listFiles() throws DeviceException {
		return listFiles(true);
	}

	public IPXFile[] listAllFiles() throws DeviceException {
		return listFiles(false);
	}

	private IPXFile[] listFiles(boolean filterOutFilesNotSendableToHH) throws DeviceException {
		FileAttributes[] children = call((proxy, id) -> proxy.enumDirectory(id, mFullPath),
				DeviceFileNotFoundException::new);
		ArrayList<IPXFile> fileObjList = new ArrayList<IPXFile>();
		if (null != children) {
			for (FileAttributes child : children) {
				String name = child.getName();
				// Folders are always kept. With the filter on, files that are neither supported
				// documents nor OS files are dropped.
				if (filterOutFilesNotSendableToHH && !child.isFolder()
						&& !SupportedFileTypes.isDocumentFileTypeSupported(name) && !SupportedFileTypes.isOSType(name)) {
					continue;
				}
				// Each child takes its attributes from the listing, so there is no extra query per
				// child.
				fileObjList.add(new PXFile(mDevice, mDevice.makeFullPath(mFullPath, name), child));
			}
		}
		return fileObjList.toArray(new IPXFile[0]);
	}

	public String toString() {
		return getDevice().getTypeName() + ":" + getFullPath();
	}

	public long getSize() throws DeviceException {
		loadAttributes();
		return mSize;
	}

	public long getModifiedDate() throws DeviceException {
		loadAttributes();
		return mModifiedDate;
	}

	/**
	 * Returns the hierarchy of path names of this filename with the root first.
	 */
	public String[] getHierarchy() {
		// The separator is escaped for the regex. A path starting with the separator gives an
		// empty first element: "/a/b" gives "", "a", "b".
		return mFullPath.split("\\" + mDevice.getSeparator());
	}

	/**
	 * A sensible comparison of two files: folders first, then files, by display name.
	 */
	public int compareTo(Object object) {
		if (object instanceof IPXFile) {
			IPXFile file = (IPXFile)object;
			String myType = "";
			String theirType = "";
			try {
				// The type prefix is compared ahead of the name, so folders and files sort apart.
				// If a device error occurs, the prefix not yet set stays "".
				myType = isFolder() && !isBundle() ? FOLDER_PREFIX : FILE_PREFIX;
				theirType = file.isFolder() && !file.isBundle() ? FOLDER_PREFIX : FILE_PREFIX;
			} catch (DeviceException e) {
				LOG.log(Level.FINER, e.getMessage(), e);
			}
			String myString = myType + getDisplayName();
			String theirString = theirType + file.getDisplayName();
			// Both strings are lowercased before collating, so case does not split the order.
			return COLLATOR.compare(myString.toLowerCase(), theirString.toLowerCase());
		}
		else {
			return toString().compareTo(object.toString());
		}
	}

	public Icon getIcon() throws DeviceException {
		// The icon is cached for the life of this object. The folder test comes first, and the
		// extension is lowercased to match the OS_ICONS keys.
		if (null == mIcon) {
			String ext = getExtension().toLowerCase();
			if (isFolder()) {
				mIcon = UIManager.getIcon("FileView.directoryIcon");
			} else if (SupportedFileTypes.isDocumentFileType(getName())) {
				mIcon = DOCUMENT_FILE_TYPE_ICON;
			} else if (OS_ICONS.containsKey(ext)) {
				mIcon = OS_ICONS.get(ext);
			} else {
				mIcon = UIManager.getIcon("FileView.fileIcon");
			}
		}
		return mIcon;
	}

	public String getTypeString() throws DeviceException {
		if (null == mTypeDescription) {
			String key = "PXFile.Type.File";
			if (isFolder()) {
				key = "PXFile.Type.Folder";
			} else if (SupportedFileTypes.isDocumentFileType(getName())) {
				key = "PXFile.Type.Document";
			} else if (SupportedFileTypes.isOSType(getName())) {
				key = "PXFile.Type.OS";
			}
			mTypeDescription = ResourceManagement.getRes().getString(key);
		}
		return mTypeDescription;
	}

	/**
	 * Copies the source file into this folder, keeping its name. The source can be a
	 * computer file, a file on this handheld or a file on another handheld.
	 */
	public void copyFrom(IPXFile source, IProgressListener listener) throws DeviceException {
		copy(source, source.getName(), listener);
	}

	/**
	 * Same as copyFrom(), but the copy gets the given name.
	 */
	public void copyFromWithNewName(IPXFile source, String newName, IProgressListener listener)
	throws DeviceException {
		copy(source, newName, listener);
	}

	private void copy(IPXFile source, String name, IProgressListener listener) throws DeviceException {
		/*
		 * The destination must be a folder, and only files are copied.
		 */
		if (doesExist() && !isFolder()) {
			listener.setError(IPXStatus.MUST_COPY_TO_FOLDER);
		} else if (source.isFolder()) {
			listener.setError(IPXStatus.SEND_FOLDER_NOT_SUPPORTED);
		} else if (source instanceof PXHostFile) {
			send(source.getFullPath(), name, listener);
		} else if (source instanceof PXFile && source.getDevice().equals(mDevice)) {
			String destPath = mDevice.makeFullPath(mFullPath, name);
			// Copying a file into its own folder would target its own path, so a free "copy of"
			// name is chosen instead.
			if (destPath.equals(source.getFullPath())) {
				// a copy into its own folder is named "Copy of <name>"
				String prefix1 = ResourceManagement.getRes().getString("DuplicateFileName.Prefix1");
				String prefix2 = ResourceManagement.getRes().getString("DuplicateFileName.Prefix2");
				// Index 1 gives "<prefix1> <prefix2> <name>"; index 2 gives "<prefix1> (2)
				// <prefix2> <name>".
				String copyName = uniqueChildName(index -> (index == 1 ? prefix1 : prefix1 + " (" + index + ")")
						+ " " + prefix2 + " " + name);
				if (null == copyName) {
					throw new DeviceFileXferException(IPXStatus.FILE_XFER_MSG_COPY_BAD_PATH, source);
				}
				destPath = mDevice.makeFullPath(mFullPath, copyName);
			}
			// An effectively final copy is needed for the lambda, because destPath may be
			// reassigned above.
			String copyPath = destPath;
			call((proxy, id) -> {
				proxy.copyFile(id, source.getFullPath(), copyPath, listener);
				return null;
			}, DeviceFileXferException::new);
		} else if (source.getDevice() instanceof PXDevice) {
			// from another handheld: through a temporary folder on the computer
			File tempFolder = FileUtility.createTempFolder();
			try {
				new PXHostFile(tempFolder).copyFrom(source, listener);
				// The file is sent only if fetching it to the computer succeeded. The temporary
				// folder is deleted either way.
				if (!listener.errorOccured()) {
					send(new File(tempFolder, source.getName()).getPath(), name, listener);
				}
			} finally {
				FileUtility.recursiveDelete(new File[] { tempFolder });
			}
		} else {
			listener.setError(IPXStatus.BAD_SEND_DESTINATION);
		}
	}

	private void send(String hostPath, String name, IProgressListener listener) throws DeviceException {
		String devicePath = mDevice.makeFullPath(mFullPath, name);
		call((proxy, id) -> {
			proxy.sendFile(id, hostPath, devicePath, listener);
			return null;
		}, DeviceFileXferException::new);
	}

	/**
	 * @return the first candidate(index) for index 1, 2, ... that no child of this folder
	 *         has (ignoring case); null if there is none below 999
	 */
	private String uniqueChildName(IntFunction<String> candidate) throws DeviceException {
		Set<String> names = new HashSet<String>();
		for (IPXFile child : listAllFiles()) {
			names.add(child.getName().toLowerCase());
		}
		// Indexes 1 to 998 are tried; after that the result is null.
		for (int index = 1; index < 999; index++) {
			String name = candidate.apply(index);
			if (!names.contains(name.toLowerCase())) {
				return name;
			}
		}
		return null;
	}

	/**
	 * Create the folder that this PXFile represents.
	 */
	public void mkDir() throws DeviceException {
		call((proxy, id) -> {
			proxy.mkDir(id, mFullPath);
			return null;
		}, MkDirException::new);
		mIsFolder = 1;
	}

	public IPXFile mkUniqueChildDir(String baseName) throws DeviceException {
		// For baseName "Folder" this tries "Folder1", "Folder2" and so on.
		String name = uniqueChildName(index -> baseName + index);
		if (null == name) {
			throw new MkDirException();
		}
		PXFile dir = new PXFile(mDevice, mDevice.makeFullPath(mFullPath, name));
		dir.mkDir();
		return dir;
	}

	/**
	 * A lesson bundle on the handheld is a plain folder, without the .tilb extension.
	 */
	public IPXFile mkUniqueLessonBundle(String baseName) throws DeviceException {
		return mkUniqueChildDir(baseName);
	}

	/**
	 * The handheld has no recycle bin, so this deletes for good, as hardDelete() does.
	 */
	public void delete() throws DeviceException {
		hardDelete();
	}

	/**
	 * Deletes this file, or this folder once it is empty. The root is never deleted.
	 */
	public void hardDelete() throws DeviceException {
		if (isRoot()) {
			throw new DeleteFileException(this);
		}
		// The type is read before the call, so the lambda picks rmDir or delete without another
		// query.
		boolean folder = isFolder();
		call((proxy, id) -> {
			if (folder) {
				proxy.rmDir(id, mFullPath);
			} else {
				proxy.delete(id, mFullPath);
			}
			return null;
		}, DeleteFileException::new);
	}

	/**
	 * Rename the file to newName; a file keeps its extension.
	 */
	public void rename(String newName) throws DeviceException {
		// A blank name is ignored without an error.
		if (newName.trim().length() == 0)
			return;

		if ((newName.indexOf('/') != -1) || (newName.indexOf('\\') != -1)) {
			throw new RenameFileException(IPXStatus.RENAME_BAD_CHARS);
		} else if (isRoot()) {
			throw new RenameFileException();
		}
		// re-attach the extension
		String name = isFile() ? newName + getExtension() : newName;
		String newPath = mDevice.makeFullPath(getParentPath(), name);
		if (!newPath.equals(mFullPath)) {
			// Without this check the rename could replace an existing file. The check is skipped
			// when the path does not change.
			if (new PXFile(mDevice, newPath).doesExist()) {
				throw new RenameFileException(IPXStatus.RENAME_ALREADY_EXISTS);
			}
			call((proxy, id) -> {
				proxy.rename(id, mFullPath, name);
				return null;
			}, RenameFileException::new);
			// The path and display name change only after the proxy call succeeds. The cached
			// attributes are kept.
			mFullPath = newPath;
			mDisplayName = null;
		}
	}

	/**
	 * @return the full path of the parent folder; "" for a file at the top of the handheld
	 */
	public String getParentPath() {
		int pos = mFullPath.lastIndexOf(mDevice.getSeparator());
		// pos > 0, so both "/a" and "a" give "".
		return pos > 0 ? mFullPath.substring(0, pos) : "";
	}

	public String getParentName() {
		String parentPath = getParentPath();
		return parentPath.substring(parentPath.lastIndexOf(mDevice.getSeparator()) + 1);
	}

	public IPXFile getParent() {
		return mFullPath.isEmpty() ? null : new PXFile(mDevice, getParentPath());
	}

	public boolean equals(Object object) {
		return (object instanceof PXFile) && ((PXFile)object).getFullPath().equals(getFullPath())
				&& ((PXFile)object).getDevice().equals(getDevice());
	}

	public int hashCode() {
		// The hash uses the path only. Files that are equal share a path, so this stays consistent
		// with equals().
		return Objects.hashCode(getFullPath());
	}

	/**
	 * Opens a document: a copy is made on the computer and opened there.
	 */
	public void openTIFile() {
		if (SupportedFileTypes.isDocumentFileType(getName())) {
			IPXFile hostCopy = copyToHost();
			if (null != hostCopy) {
				hostCopy.openTIFile();
			}
		}
	}

	/**
	 * Opens the file: in the host application when it can open it, otherwise a copy is
	 * made on the computer and opened there, as a computer file would be.
	 */
	public void open() {
		if (PXConnectExternalAPI.getInstance().wasInitialized() && SupportedFileTypes.isDocumentFileType(getName())) {
			OpenProcessing.getInstance().doOpenProcessing(new IPXFile[] { this });
		} else {
			IPXFile hostCopy = copyToHost();
			if (null != hostCopy) {
				hostCopy.open();
			}
		}
	}

	/**
	 * Copies this file into a new temporary folder on the computer.
	 *
	 * @return the copy, or null if the copy failed (the error has been shown)
	 */
	private IPXFile copyToHost() {
		IPXFile tempFolder = new PXHostFile(FileUtility.createTempFolder());
		ProgressStatus status = new ProgressStatus();
		new CouldTakeAwhile(() -> PXConnectApp.getInstance().copyFile(this, tempFolder, status)).start();
		if (status.errorOccured()) {
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
					ResourceManagement.getRes().getString(status.getError()));
			return null;
		}
		// The copy keeps this file's name inside the temporary folder.
		return tempFolder.getDevice().getFile(tempFolder.getFullPath(), getName());
	}

	public boolean isConverted() {
		return mIsConverted;
	}

	public void setIsConverted(boolean isConverted) {
		mIsConverted = isConverted;
	}

	/**
	 * Everything on the handheld can be deleted except its root.
	 */
	public boolean isDeleteable() {
		return !isRoot();
	}

	/**
	 * @return true for folders and documents
	 */
	public boolean isSendToHandheld() {
		return SupportedFileTypes.isDocumentFileType(getName()) || isFolderQuietly();
	}

	/**
	 * The handheld has no links, so this is the full path.
	 */
	public String getCanonicalPath() {
		return mFullPath;
	}
}
