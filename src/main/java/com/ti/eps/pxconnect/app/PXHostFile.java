package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.gui.OpenProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.PinyinCollator;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.FileCopy;
import com.ti.eps.util.FilePathValidator;
import com.ti.eps.util.FileUtility;
import com.ti.eps.util.NavFileSystemView;
import com.ti.eps.util.ShortcutDirectory;
import com.ti.eps.util.ShortcutParser;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.implementation.LessonBundlePXHostFile;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.filechooser.FileSystemView;

/**
 * Class to wrap around a file on the local machine and present it for display and query to the UI.
 */
public class PXHostFile implements IPXFile {
	private final static Logger LOG = Logger.getLogger(PXHostFile.class.getName());
	public static final String BUNDLE_EXTENSION = ".tilb";

	private static final ImageIcon CASREFRESHCOLOR_OS_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("InstallOS.casRefreshColorOS.icon"));
	private static final ImageIcon NONCASREFRESHCOLOR_OS_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("InstallOS.nonCasRefreshColorOS.icon"));
	private static final ImageIcon CASCOLOR_OS_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("InstallOS.casColorOS.icon"));
	private static final ImageIcon NONCASCOLOR_OS_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("InstallOS.nonCasColorOS.icon"));
	private static final ImageIcon CM_NONCAS_OS_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("InstallOS.cmNonCasColorOS.icon"));
	private static final ImageIcon CM_CASCOLOR_OS_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("InstallOS.cmCasColorOS.icon"));
	private static final ImageIcon LAB_CRADLE_OS_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("InstallOS.labCradleOS.icon"));
	private static final ImageIcon LB_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("LessonBundle.Icon"));
	private static final ImageIcon DOCUMENT_FILE_TYPE_ICON = UIUtilities
			.createImageIcon(ResourceManagement.getString("DocumentFileType.Icon"));

	private static final ImageIcon CASREFRESHEXACTCOLOR_OS_ICON = UIUtilities
			.createImageIcon(ResourceManagement
					.getString("InstallOS.casRefreshColorExactOS.icon"));

	private String mFullPath = "";
	private IPXDevice mDevice = null;
	/**
	 * A value of -1 in these caches means "not read yet". mIsFolder then becomes 0 or 1.
	 */
	private long mSize = -1;
	private Icon mIcon = null;
	private String mTypeDescription = null;
	private String mDisplayName = null;
	private byte mIsFolder = -1;
	private long mModifiedDate = -1;


	/* We have to use a File object here to be able to get at all the information we need
	 * to keep the UI happy. */
	static NavFileSystemView fileSystemView = new NavFileSystemView();
	private File mFileObject = null;

	private boolean mIsConverted = false;

	/**
	 * Listing results pass through these static fields. listFiles() resets and reads them only
	 * while holding the class lock, right after start().
	 */
	private static IPXFile[] currentDirListing = null;
	private static DeviceException currentDirListingException = null;

	/* Create a static final variable of Collator to improve performance of compareTo(). */
	private static final Collator COLLATOR = getCollator();

	/* invalid File/folder names on PC: aux, con, nul, prn, lpt1∼9, com1∼9
	 * string delimiter " (i.e. <  >  /  \  |  :  "  *  ? are invalid characters)
	 * Also, leading and trailing white space (space, tab) is not allowed.*/
	private static String[] invalidNames = {"aux", "con", "nul", "prn", "lpt1", "lpt2", "lpt3", "lpt4", "lpt5", 
		"lpt6", "lpt7", "lpt8", "lpt9", "com1", "com2", "com3", "com4", 
		"com5", "com6", "com7", "com8", "com9"};

	/**
	 * Normal constructor for PXFile.
	 * 
	 * @param file Handle to the system file for this path.
	 */
	public PXHostFile(File file) {
		// The path is made absolute here, so equals() and hashCode() compare absolute paths.
		this.mFullPath = file.getAbsolutePath();
		this.mFileObject = file;
		// If link is to a directory, then we get a ShortcutDirectory, since that's what
		// the JFileChooser uses.  A ShortcutDirectory does not properly list a directory that
		// is linked to, so we get the number of '..' we need to treat that as a "file", and
		// just use that as the file object.
		if (mFullPath.endsWith(".lnk")) {
			ShortcutParser parser = new ShortcutParser(file);
			if (parser.isLink() && parser.isDirectory()) {
				this.mFileObject = new ShortcutDirectory(file.getAbsolutePath());
				mFullPath = parser.getFullPath();
				// When the parser gives only "\\" as the target, the .lnk file itself is kept as a
				// plain file.
				if (mFullPath.equals("\\")) {
					this.mFileObject = file;
					mFullPath = file.getAbsolutePath();
				}
			}
		}
		// Every host file belongs to the single PXHost instance.
		this.mDevice = PXHost.getInstance();
	}

	/**
	 * Constructor - Initializes PXHostFile for the given path.
	 * @param path The path of the file to wrap
	 */
	public PXHostFile(String path) {
		this(new File(path));
	}

	/**
	 * Does the file exist?
	 * 
	 * @return true if the file that this PXFile represents actually exists
	 */
	public boolean doesExist() {
		return mFileObject.exists();
	}

	/**
	 * @return IPXDevice the device that this PXFile is on
	 */
	public IPXDevice getDevice() {
		return mDevice;
	}

	/**
	 * @return The type/extension of the file - everything after the last occurrence of "."
	 */
	public String getExtension() {
		String name = getName();
		String ext = "";
		// Requiring pos > 0 means a name with only a leading dot, such as ".profile", has no
		// extension. The result keeps the dot: "lesson.tns" gives ".tns".
		int pos = name.lastIndexOf('.');
		if (pos > 0) {
			if (pos < name.length()) {
				ext = name.substring(pos);
			}
		}
		return ext;
	}

	/**
	 * @return The full path of the file (includes root, directories, file name)
	 */
	public String getFullPath() {
		return mFullPath;
	}

	/**
	 * @return the physical name of the file as it would appear in the file system
	 */
	public String getName() {
		return mFileObject.getName();
	}

	/**
	 * @return the name that would be displayed to the user (for bundles the
	 *         extension is removed)
	 */
	public String getDisplayName() {
		if (null == mDisplayName) {
			try {
				mDisplayName = fileSystemView.getSystemDisplayName(mFileObject);
				if(isBundle()) {
					// A bundle's display name drops its extension: "Unit1.tilb" shows as "Unit1".
					mDisplayName = mDisplayName.substring(0, mDisplayName.lastIndexOf("."));
				}
			}
			catch(NullPointerException e) {
				// If the file is missing, the name stays null and is looked up again on the next
				// call.
				if (mFileObject.exists()) {
					mDisplayName = mFileObject.getName();
				}
			}
		}
		return mDisplayName;
	}

	/**
	 * Gets the portion of the name that can be renamed in an editable text box.
	 * In other words, this is the display name without the extension; folders
	 * keep their whole display name (a bundle's display name already lacks its extension).
	 * 
	 * @return the name that can be changed via a rename operation, without any extension
	 */
	public String getRenameablePortionOfName() {
		String name = getDisplayName();
		if(!isFolder()) {
			// Same dot rule as getExtension(): "a.b.tns" gives "a.b", and ".profile" stays whole.
			int dotPos = name.lastIndexOf('.');
			if (dotPos > 0) {
				name = name.substring(0, dotPos);
			}
		}
		return name;
	}

	/**
	 * Returns true if the file is not a directory.
	 * @return true, if the file is an actual file
	 */
	public boolean isFile() {
		return ! isFolder();
	}

	/**
	 * Returns true if the file is a directory.
	 * @return true, if the file is actually a directory
	 */
	public boolean isFolder() {
		// The first answer is cached for the life of this object.
		if (mIsFolder == -1) {
			mIsFolder = (byte)(mFileObject.isDirectory() ? 1 : 0);
		}
		return mIsFolder == 1;
	}

	/**
	 * Returns true if the file is a bundle.
	 * @return true, if the file is a bundle
	 */
	public boolean isBundle() {
		return isFolder() && determineIfFolderIsBundle();
	}
	
	private boolean determineIfFolderIsBundle() {
		// The suffix check ignores case. isBundle() also requires a folder, so a plain file named
		// "x.tilb" is not a bundle.
		return mFileObject.getName().toLowerCase().endsWith(BUNDLE_EXTENSION);
	}

	/**
	 * Whether this file is readable.
	 */
	public boolean isReadable() {
		return mFileObject.canRead();
	}

	/**
	 * @return true if the specified file can be modified or deleted.
	 */
	public boolean isWritable() {
		return mFileObject.canWrite();
	}

	/**
	 * Performs the unthreaded list files operation.  Should be called by the thread 
	 * wrapper method (listFiles()).
	 * @return A list of the children of this file.
	 * @param filterOutFilesNotSendableToHH If true, leave out files that are neither
	 *                                      folders, supported document files nor OS files;
	 *                                      otherwise, leave them in.
	 * @throws DeviceException Some exception occurred when reading from the device.  Assume the device has gone away.
	 */
	public IPXFile[] nonThreadedListFiles(boolean filterOutFilesNotSendableToHH) throws DeviceException {
		IPXFile[] fileObjs = null;
		File thisFileObject = mFileObject;
		// refresh ShortcutDirectory and its associating File object
		if (mFileObject instanceof ShortcutDirectory) {
			// A fresh File on the resolved target path lists the linked directory itself, not the
			// shortcut.
			thisFileObject = new File(mFullPath);
		}
		ArrayList<IPXFile> fileObjList = new ArrayList<IPXFile>();
		File[] files = null;
		if (null != thisFileObject && thisFileObject.exists()) {
			try {
				files = fileSystemView.getFiles(thisFileObject, true);
			}
			catch (Exception e) {
				LOG.log(Level.WARNING,"Exception occured during PXHostFile.listFiles(): " + e, e);
				// Any listing failure reaches the caller as this exception, with the original as
				// its cause.
				throw   (DeviceFileNotFoundException) new DeviceFileNotFoundException("Error.CantAccessHostFolder")
				              .initCause(e);
			}
			// at the Mac root, also list the mounted volumes
			File[] vol = null;
		// An identity check against the cached root object. Only that root instance also lists
		// /Volumes.
		if (PlatformManagement.isMac() && getDevice().getRoot() == this) {
				vol = fileSystemView.getFiles(new File("/Volumes"), true);
			}

			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					// Folders are always kept. Other files are kept only if they are a supported
					// document or OS type.
					if(filterOutFilesNotSendableToHH && !isValidPXConnectFile(files[i])) {
						continue;
					}
					fileObjList.add(new PXHostFile(files[i]));
				}
				if (vol != null) {
					for (int i = 0; i < vol.length; i++) {
						fileObjList.add(new PXHostFile(vol[i]));
					}
				}
			}
		}
		// Always returns an array, empty when this file does not exist.
		fileObjs = fileObjList.toArray(new IPXFile[0]);
		return fileObjs;
	}

	/**
	 * Check if the file is a valid PXConnect file. A valid PXConnect file means:
	 * 1) A directory, or
	 * 2) a document file type or an OS type supported by PXConnect.
	 * 
	 * @param file the file to test
	 * @return true if the file is a valid PXConnect file, otherwise false
	 */
	protected boolean isValidPXConnectFile(File file) {
		if (file.isDirectory() ||
				SupportedFileTypes.isDocumentFileTypeSupported(file.toString()) || 
				SupportedFileTypes.isOSType(file.toString())) {
			return true;    
		}
		else {
			return false;
		}
	}

	/**
	 * Wrapper around nonThreadedListFiles() that threads the call.
	 * @return a list of files.
	 * @throws DeviceException Some exception occurred when reading from the device.  Assume the device has gone away.
	 */
	private IPXFile[] listFiles(final boolean filterOutFilesNotSendableToHH) throws DeviceException {
		IPXFile[] fileObjs = null;
		// The class lock serialises all listings, because their results pass through static
		// fields.
		synchronized (getClass()) {
			// Use CouldTakeAwhile to put up a modal progress monitor if we
			// can't do this in a reasonable time.
			currentDirListing = null;
			currentDirListingException = null;
			new CouldTakeAwhile(new Runnable() {
				public void run() {
					try {
						// if selected directory is not a bundle:
						if(isFolder() && !isBundle()) {
							// search the directory for bundles and extract them
		    				try {
								LessonBundleAPI.extractLessonBundlesFromFolder(PXHostFile.this.getFullPath());
							} catch (IOException e) {
								LOG.log(Level.WARNING,e.getMessage(),e);
							}
						}
						currentDirListing = nonThreadedListFiles(filterOutFilesNotSendableToHH);
					}
					catch (DeviceException e) {
						currentDirListingException = e;
					}
				}
			}).start();
			if (currentDirListingException != null) {
				throw currentDirListingException;
			}
			// A copy, so callers never share the static array.
			fileObjs = currentDirListing.clone();
		}
		return fileObjs;
	}

	/**
	 * @return A list of the files valid for PXConnect.
	 * @throws DeviceException Some exception occurred when reading from the device.  Assume the device has gone away.
	 */
	public IPXFile[] listFiles() throws DeviceException {
		return listFiles(true);
	}
	
	/**
	 * @return A list of all files.
	 * @throws DeviceException Some exception occurred when reading from the device.  Assume the device has gone away.
	 */
	public IPXFile[] listAllFiles() throws DeviceException {
		return listFiles(false);
	}

	public String toString() {
		return getDevice().getTypeName() + ":" + getFullPath();
	}

	/**
	 * Gets the file size in bytes.
	 */
	public long getSize() {
		if(isBundle()) {
			// A bundle's size is computed on every call. A plain file's size is cached.
			LessonBundlePXHostFile lb = new LessonBundlePXHostFile(this.mFileObject);
			return lb.getSize();
		}
		else {
			if (mSize == -1) {
				mSize = mFileObject.length();
			}
			return mSize;
		}
	}

	/**
	 * Returns the hierarchy of path names of this filename with the root first.
	 */
	public String[] getHierarchy() {
		// The separator is escaped for the regex. On Unix "/a/b" gives "", "a", "b", with a
		// leading empty root element.
		return mFullPath.split("\\" 
				+ mDevice.getSeparator());
	}

	/**
	 * @return A Pinyin collator for Chinese locales, otherwise the collator
	 *         of the default locale
	 */
	private static Collator getCollator() {
		Collator collator = null;
		// The locale comes from a new JTable, so sorting follows the Swing component locale.
		JTable table = new JTable();
		Locale tableLocale = table.getLocale();		
		if (tableLocale.equals(Locale.CHINESE) || 
				tableLocale.equals(Locale.SIMPLIFIED_CHINESE) ||
				tableLocale.equals(Locale.TRADITIONAL_CHINESE)) {
			collator = PinyinCollator.getPinyinCollator();
		} else {
			/* For non-Chinese languages (Romance-based) the default collator works fine. */
			collator = Collator.getInstance(Locale.getDefault());
		}

		return collator;
	}

	/**
	 * A sensible comparison of two files.  This compares two objects for order.  
	 * It groups folders together, then files.
	 * 
	 * @param object the object to compare with.
	 * @return a negative number, zero, or a positive number as this object is 
	 *         less than, equal to, or greater than the specified object.
	 */
	public int compareTo(Object object) {
		if (object instanceof IPXFile) {
			IPXFile file = (IPXFile)object;
			String myType = "";
			String theirType = "";
			try {
				// Only real folders get the folder prefix, so bundles sort among files. If either
				// query throws, the remaining type stays empty and that side sorts by name alone.
				myType = isFolder() && !isBundle() ? FOLDER_PREFIX : FILE_PREFIX;
				theirType = file.isFolder() && !file.isBundle() ? FOLDER_PREFIX : FILE_PREFIX; // Groups folders before other file types.
			} catch (DeviceException e) {
				LOG.log(Level.FINER,e.getMessage(),e);
			}

			String myString = myType + getDisplayName();
			String theirString = theirType + file.getDisplayName();
			// Both sides are lowercased first, so case never decides the order.
			return COLLATOR.compare(myString.toLowerCase(), theirString.toLowerCase());  
		}
		else {
			// Objects that are not IPXFile compare by their toString() text.
			return toString().compareTo(object.toString());
		}
	}

	public Icon getIcon() {
		if (null == mIcon) {
			//checking bundles
			if (isBundle())
				mIcon = LB_ICON;
			else {
				// checking file types
				String ext = "." + FileUtility.getExtension(mFileObject);
				
				if(mFileObject != null && ext != null) {
					// Order matters: the five OS extensions above the document check win, and a
					// document type takes its icon before the later OS extensions are tested.
					if (ext.equalsIgnoreCase(".tcc")) {
						mIcon = CASCOLOR_OS_ICON;
					} else if (ext.equalsIgnoreCase(".tco")) {
						mIcon = NONCASCOLOR_OS_ICON;
					} else if (ext.equalsIgnoreCase(".tmc")) {
						mIcon = CM_CASCOLOR_OS_ICON;
					} else if (ext.equalsIgnoreCase(".tmo")) {
						mIcon = CM_NONCAS_OS_ICON;
					} else if (ext.equalsIgnoreCase(".tlo")) {
						mIcon = LAB_CRADLE_OS_ICON; 
					} else if (SupportedFileTypes.isDocumentFileType(mFileObject.getName())) {
						mIcon = DOCUMENT_FILE_TYPE_ICON;
					} else if (ext.equalsIgnoreCase(".tcc2")) {
						mIcon = CASREFRESHCOLOR_OS_ICON;
					} else if (ext.equalsIgnoreCase(".tco2")) {
						mIcon = NONCASREFRESHCOLOR_OS_ICON;
					} else if (ext.equalsIgnoreCase(".tct2")) {
						mIcon = CASREFRESHEXACTCOLOR_OS_ICON;
					} else {
						mIcon = FileSystemView.getFileSystemView().getSystemIcon(mFileObject);
					}
				}
			}
		}
		return mIcon;
	}

	/**
	 * Tries "P1 P2 name", then "P1 (2) P2 name", "P1 (3) P2 name", and so on. Returns null if
	 * every index up to 998 is taken.
	 */
	protected PXHostFile mkUniqueCopyFile(String prefix1, String prefix2, String name) throws DeviceException {
		int index = 1;
		PXHostFile file = null;

		while ((null == file) && (index < 999)) {
			if (index == 1) {
				file = new PXHostFile(mDevice.makeFullPath(getFullPath(), prefix1 + " " + prefix2 + " " + name));
			} else {
				file = new PXHostFile(mDevice.makeFullPath(getFullPath(), prefix1 + " (" + index + ") " + prefix2 + " " + name));
			} 
			if (file.doesExist()) {
				index += 1;
				file = null;
			}
		}
		return file;
	}

	/**
	 * Same as copyFrom(), but the copy gets the given name.
	 * 
	 */
	public void copyFromWithNewName(IPXFile source, String newName, IProgressListener progressListener)
	throws DeviceException {
		copy(source, getDevice().makeFullPath(getFullPath(), newName), progressListener);
	}

	/**
	 * Copies the source file into this folder, keeping its name. The source
	 * can be a host file or a file on a connected device.
	 * 
	 * @param  sourceLocator - the file to be copied from.
	 * @param  listener - monitors the progress of the copy.
	 */
	public void copyFrom(IPXFile sourceLocator, IProgressListener listener) throws DeviceException {
		copy(sourceLocator, getDevice().makeFullPath(getFullPath(), sourceLocator.getName()), listener);
	}

	private void copy(IPXFile sourceLocator, String copySourceToName, IProgressListener listener) throws DeviceException {
		IPXFile sourceFile = sourceLocator;
		ICommProxy proxy = PXConnectApp.getInstance().getCommProxy();
		/*
		 * The destination must be a folder.
		 */
		if (doesExist() && !isFolder()) {
			// A destination that does not exist yet passes this check.
			listener.setError("InternalError.MustCopyToFolder");
		} else {
			if (sourceLocator instanceof PXHostFile) {
				PXHostFile sourceHostFile = (PXHostFile)sourceLocator;
				PXHostFile uniqueFile = (PXHostFile)getDevice().getFile(copySourceToName);
				// Copying into the source's own folder gets a new prefixed name instead of the
				// same path.
				if(sourceFile.getParentPath().equals(getFullPath())){
					uniqueFile = mkUniqueCopyFile(ResourceManagement.getRes().getString("DuplicateFileName.Prefix1"),
												ResourceManagement.getRes().getString("DuplicateFileName.Prefix2"),
												sourceFile.getName());
				}
				try {
					FileCopy.copy(sourceHostFile.mFileObject, uniqueFile.mFileObject);
					// Progress is set to the maximum only after FileCopy.copy returns without an
					// I/O error.
					listener.setProgressPercentage(PXStatus.MAX_OPERATION_PROGRESS);
					
				} catch (IOException e) {
					listener.setError("Error.DeviceFileXfer.HostIOFailed");
				}
			}
			else {
				/*
				 * If the source is a folder, then we are going to error out. Only files are copied from a device.
				 */
				if (sourceFile.isFolder()) {
					listener.setError("InternalError.CantSendFolder");
				} else if (sourceFile.getDevice() instanceof PXDevice) {
					// Fails before any device call when the device is already marked unresponsive.
					if (sourceFile.getDevice().isNonResponsive()) {
						throw new DeviceNotConnectedException();
					}
					try {
						// Names reserved on Windows are refused before the transfer starts.
						if (isInvalidFileNameOnHost(sourceFile.getName())) {
							throw new DeviceFileXferException("Error.InvalidFileName");
						}
						// copy the source directly to the destination
						proxy.getFile(((PXDevice)sourceFile.getDevice()).getINodeID(), sourceFile.getFullPath(),
								copySourceToName, listener);
					}
					catch (NodeNotResponsiveException e) {
						// The device is marked unresponsive so later operations fail fast.
						sourceFile.getDevice().setNonResponsive();
						throw (DeviceException) new DeviceException("Error.DeviceNotResponse").initCause(e);
					}
					catch (NodeCommException e) {
						throw (DeviceException) new DeviceException(e.getMsg()).initCause(e);
					}
				} else {
					listener.setError("Error.BadSendDestination");
				}
			}
		}
	}

	/**
	 * Always false on Mac. Elsewhere the last extension is cut off before matching, ignoring case:
	 * "con.txt" matches "con", but "aux.tar.gz" becomes "aux.tar" and does not match.
	 */
	private boolean isInvalidFileNameOnHost(String path) {
		if (PlatformManagement.isMac()) {
			return false;
		}
		// check invalid words in the file name
		int dotPos = path.lastIndexOf('.');
		if (dotPos > 0) {
			if (dotPos < path.length()) {
				path = path.substring(0, dotPos);
			}
		}
		for(int i=0; i<invalidNames.length; i++){
			if(path.equalsIgnoreCase(invalidNames[i])){
				return true;
			}		
		}
		return false;
	}	

	/**
	 * Create the directory that this PXFile represents - it will be named with the file name that the PXFile is wrapping. 
	 * 
	 * @throws DeviceException 
	 */
	public void mkDir() throws DeviceException {
		// Fails if the folder already exists or its parent is missing. mkdir() creates no parents.
		if (!mFileObject.mkdir()) {
			throw new MkDirException();
		}
	}

	public IPXFile mkUniqueChildDir(String baseName) throws DeviceException {
		PXHostFile dir = null;
		int index = 1;

		// Names are baseName plus a number, with no space: "Folder1", "Folder2", up to
		// "Folder998". Throws MkDirException if all are taken.
		while ((null == dir) && (index < 999)) {
			dir = new PXHostFile(mDevice.makeFullPath(getFullPath(), baseName  + index));
			if (dir.doesExist()) {
				index += 1;
				dir = null;
			}
		}
		if (null == dir) {
			throw new MkDirException();
		}
		dir.mkDir();
		return dir;
	}

	public IPXFile mkUniqueLessonBundle(String baseName) throws DeviceException {
		PXHostFile dir = null;
		int index = 1;

		while ((null == dir) && (index < 999)) {
			// create bundle name
			dir = new PXHostFile(mDevice.makeFullPath(getFullPath(), baseName  + index + BUNDLE_EXTENSION));
			
			if (dir.doesExist()) {
				index += 1;
				dir = null;
			}
		}
		if (null == dir) {
			throw new MkDirException();
		}
		dir.mkDir();
		return dir;
	}	

	/**
	 * Delete the directory/file that this PXFile represents by sending it to the recycle bin. 
	 * 
	 * @throws DeviceException 
	 */
	public void delete() throws DeviceException {
		if (!getDevice().isRecycleBinAvailable()) {
			hardDelete(); // no recycle bin: deleted for good, as DeleteProcessing then tells the user
		} else if (!PlatformManagement.send2RecycleBin(mFileObject)) {
			throw new DeleteFileException();
		}
	}

	public void hardDelete() throws DeviceException {
		if (!mFileObject.delete()) {
			throw new DeleteFileException();
		}
	}

	/**
	 * Rename the file to which this PXFile applies to be named as newName.
	 * 
	 * @param newName the new name of the file 
	 * @throws DeviceException 
	 */
	public void rename(String newName) throws DeviceException {
		// A blank or whitespace-only name is ignored silently.
		if (newName.trim().length() == 0)
			return;

		// Both the platform separator and '/' are refused, so a rename can never move the file to
		// another folder.
		if ((newName.indexOf(File.separatorChar) != -1) || (newName.indexOf("/") != -1)) {
			throw new RenameFileException("Error.RenameFailedOnHost");
		} else {
			/*
			 * In the case of the root, we don't allow a rename.
			 */
			if (getDevice().getRoot().equals(this)) {
				throw new RenameFileException();
			} else {
				// re-attach the extension
				if (isFile() || isBundle()) {
				  // The old extension is put back, because callers edit only the renameable
				  // portion. Renaming "Old.tns" to "New" gives "New.tns".
				  newName += getExtension();
				}
				
				LOG.log(Level.FINER, getExtension());
				String newPath = getParentPath() + getDevice().getSeparator() + newName;
				File newFile = new File(newPath);
				if (new FilePathValidator(newFile).isPathLengthValid()) {
					// Renaming to the same path does nothing.
					if (!newPath.equals(getFullPath())) {
						LOG.log(Level.FINER, "host file rename: " + newPath);
						// An existing file is never overwritten.
						if (newFile.exists()) {
							throw new RenameFileException("Error.RenameFailedOnHost");
						}
						else {
							if (!mFileObject.renameTo(newFile)) {
								throw new RenameFileException("Error.RenameFailedOnHost");
							} else {
								// Only the path, display name and File object are refreshed.
								// Cached size, icon, type and folder flag stay as they were.
								mFullPath = newPath;
								mDisplayName = null;
								mFileObject = newFile;
							}
						}
					}
				} else {
					throw new RenameFileException("Error.RenameFailedOnHost");
				}
			}
		}
	}

	/**
	 * Get the type of this file for display, as described by the file system view.
	 * 
	 * @return String the type of the file as it should be displayed
	 */
	public String getTypeString() {
		if (null == mTypeDescription) {
			mTypeDescription = fileSystemView.getSystemTypeDescription(mFileObject);
		}
		return mTypeDescription;
	}

	public long getModifiedDate() {
		// Drive roots ending in ":\\" are never queried, so their date stays -1.
		if ((-1 == mModifiedDate) && !mFullPath.endsWith(":\\")) {
			mModifiedDate = mFileObject.lastModified();
		}
		return mModifiedDate;
	}

	/**
	 * Get the full path of the parent directory of this file - i.e. file handle for
	 * /o1/o2/o3/filename would give /o1/o2/o3
	 * 
	 * @return String - the full path of the parent of this node 
	 */
	public String getParentPath() {
		// Null for a file system root.
		return mFileObject.getParent();
	}

	/**
	 * Get the name of this file's parent folder - i.e. file name for
	 * /o1/o2/o3/filename would give "o3"
	 * @return String - the name of the parent of this node 
	 */
	public String getParentName() {
		return mFileObject.getParentFile().getName();
	}

	public boolean equals(Object object) {
		// Compares the absolute path strings exactly, so case differences make two files unequal.
		if ((object instanceof PXHostFile) && ((PXHostFile)object).getFullPath().equals(getFullPath())) {
			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
		// consistent with equals(), which compares the full paths
		return Objects.hashCode(getFullPath());
	}

	public IPXFile getParent() {
		// return mFileObject's parent file as IPXFile to support JFileChooser
		return null != mFileObject.getParentFile() ? new PXHostFile(mFileObject.getParentFile()) : null;
	}

	/**
	 * Opens the document file using the appropriate application.
	 */
	public void openTIFile() {
		if(SupportedFileTypes.isDocumentFileType(this.getName())){
			try {
				PlatformManagement.open(mFileObject);
			}
			catch(Exception e) {
				LOG.log(Level.FINE,e.getMessage(),e);
			}
		}
	}

	/**
	 * @return if true, the file is converted to f2f
	 */
	public boolean isConverted() {
		return mIsConverted;
	}

	/**
	 * Set to true if file is converted to f2f
	 * @param isConverted 
	 */
	public void setIsConverted(boolean isConverted) {
		this.mIsConverted = isConverted;
	}

	public boolean isDeleteable() {
		if (isBundle()) {
			return true;
		}
		else if (isFolder()) {
			return false;
		} else if (SupportedFileTypes.isDocumentFileType(this.getName())){
			return true;
		}
		else if (getExtension().toUpperCase().equals(".TNSP")) {
		  return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Open the provided file on the device, using the appropriate application.
	 */
	public void open() {
		/* Check if TNS is initialized and it can handle this file type */
		if (PXConnectExternalAPI.getInstance().wasInitialized() && isOpenable() ) {			 
			/* if the file selected is a document file */
			OpenProcessing.getInstance().doOpenProcessing(new IPXFile[]{this});
		} else if (SupportedFileTypes.isDocumentFileType(this.getName())){
			openTIFile();
		} else {
			PlatformManagementFactory.getInstance().open(mFileObject);
		}

	}

	/**
	 * Checks whether the file is a supported document file type.
	 * 
	 * @return whether the file is a document file
	 */
	public boolean isOpenable() {
		if(SupportedFileTypes.isDocumentFileType(this.getName())){
			return true;
		}
		return false;
	}

	/**
	 * Check if the file can be sent to handheld. A file type can be sent to
	 * handheld if it is a folder, a bundle or a valid document file type.
	 * 
	 * @return true if the file can be sent to handheld, false otherwise.
	 */
	public boolean isSendToHandheld() {
		if (SupportedFileTypes.isDocumentFileType(this.getName()) || 
			 this.isBundle() || this.isFolder()) { 
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Get the canonical path. If exception is thrown while getting canonical
	 * path, the abstract path is returned.
	 */
	public String getCanonicalPath() {
		String canonicalPath;
		try {
			canonicalPath = mFileObject.getCanonicalPath();
		}
		catch (IOException | SecurityException e) {
			// Falls back to the absolute path on an I/O or security error.
			canonicalPath = mFullPath;
		}

		return canonicalPath;
	}
}
