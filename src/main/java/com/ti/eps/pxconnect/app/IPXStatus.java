/*
 * Gathers the status and error identifiers reported through progress information into one
 * interface, grouped by operation: send, directory, rename, OS install, restore, file transfer,
 * screen capture and conversion. Because interface fields are implicitly public static final, any
 * implementing class can use these constants unqualified. The four abstract methods let a caller
 * poll one operation: whether it is still running, how far it has got, whether it failed, and the
 * error text as a String. The nls suppression silences Eclipse warnings about non-externalized
 * string literals for the whole interface.
 */
package com.ti.eps.pxconnect.app;

/**
 * All the things that can be returned as a response from the system in the 
 * IProgressStatus information. This now a single place for all these status
 * or error string messages.
 */
@SuppressWarnings("nls")
public interface IPXStatus {
    /**
     * Values are dotted identifiers, not display text, so changing a value changes the identifier
     * that any code holding the old string would look for.
     */
    public static final String BAD_SEND_DESTINATION = "Error.BadSendDestination"; 
    
    /**
     * This and the next entry use the InternalError prefix, unlike the Error prefix of the
     * surrounding entries.
     */
    public static final String SEND_FOLDER_NOT_SUPPORTED = "InternalError.CantSendFolder";
    
    /**
     * Matches the IPXFile.copyFrom rule that a file is sent only when the destination is a folder.
     */
    public static final String MUST_COPY_TO_FOLDER = "InternalError.MustCopyToFolder";

    public static final String OPERATION_CANCELLED = "Error.OperationCancelled";

    public static final String DEVICE_NOT_CONNECTED = "Error.DeviceNotConnected";
    
    /**
     * MkDirException's no-argument constructor passes this value as its message, so a
     * MkDirException built without explicit text carries this identifier.
     */
    public static final String MAKE_DIRECTORY_FAILED  = "Error.MakeDirectoryFailed";

    public static final String DEVICE_FILE_NOT_FOUND = "Error.DeviceFileNotFound";

    public static final String DEVICE_FOLDER_NOT_FOUND = "Error.DeviceFolderNotFound";

    public static final String DELETE_FILE_FAILED = "Error.DeleteFileFailed";

    /**
     * This and the following six entries cover device file-type and folder-hierarchy rules,
     * including version-dependent subfolder rules and a subfolder limit.
     */
    public static final String DEVICE_BAD_FILE_TYPE = "Error.DeviceBadFileType";
    public static final String FILEOS_RULE_VIOLATED_TYPE = "Error.FileOSRuleViolatedType";
    public static final String DEVICE_HIERARCHY_RULE = "Error.DeviceHierarchyRule";
    public static final String DEVICE_VERSION_HIERARCHY_RULE = "Error.DeviceVersionHierarchyRule";
    public static final String DEVICE_VERSION_SUBFOLDERS_RULE = "Error.DeviceVersionSubfoldersRule";
    public static final String DEVICE_SUBFOLDERS_LIMIT_RULE = "Error.DeviceSubfoldersLimitRule";
    public static final String DEVICE_FILE_IN_TOP_FOLDER = "Error.DeviceFileInTopFolder";

    public static final String REMOVE_DIRECTORY_FAILED  = "Error.RemoveDirectoryFailed";

    /**
     * Rename failures are split by cause: bad characters, path length, a clashing name, host
     * failure, device disk full and an invalid file.
     */
    public static final String RENAME_FAILED = "Error.RenameFailed";
    public static final String RENAME_BAD_CHARS = "Error.RenameBadChars";
    public static final String RENAME_PATH_TOO_LONG = "Error.RenamePathTooLong";
    public static final String RENAME_ALREADY_EXISTS = "Error.RenameAlreadyExists";
    
    public static final String RENAME_FAILED_ON_HOST = "Error.RenameFailedOnHost";
    public static final String RENAME_MSG_DEVICE_DISK_FULL = "Error.Rename.DeviceDiskFull";
    public static final String RENAME_INVALID_FILE = "Error.RenameInvalidFile";


    /**
     * Unlike the other install entries, this value has no DeviceInstallOS segment.
     */
    public static final String INSTALL_OS_MSG_CANT_DOWNGRADE = "Error.CantDowngrade";

    public static final String INSTALL_OS_MSG_BAD_FILE = "Error.DeviceInstallOS.BadFile";
    public static final String INSTALL_OS_MSG_WRONG_DEVICE_TYPE = "Error.DeviceInstallOS.WrongDeviceType";
    public static final String INSTALL_OS_MSG_BUSY = "Error.DeviceInstallOS.Busy";
    public static final String INSTALL_OS_MSG_DISK_FULL = "Error.DeviceInstallOS.DiskFull";
    public static final String INSTALL_OS_MSG_BATTERY_LOW = "Error.DeviceInstallOS.BatteryLow";
    public static final String INSTALL_OS_MSG_DEVICENOTREADY = "Error.DeviceInstallOS.DeviceNotReady";


    /**
     * The restore entries mirror the install busy, disk-full, battery and not-ready cases under a
     * DeviceRestore segment.
     */
    public static final String RESTORE_MSG_BUSY = "Error.DeviceRestore.Busy";
    public static final String RESTORE_MSG_DISK_FULL = "Error.DeviceRestore.DiskFull";
    public static final String RESTORE_MSG_BATTERY_LOW = "Error.DeviceRestore.BatteryLow";
    public static final String RESTORE_MSG_DEVICENOTREADY = "Error.DeviceRestore.DeviceNotReady";

    /**
     * This value starts with SendFile and ends in Message rather than starting with Error, unlike
     * the other transfer entries.
     */
    public static final String FILE_XFER_INVALID_FILE_TYPE = "SendFile.UnsupportedFilesSkipped.Message";
    public static final String FILE_XFER_MSG_HOST_DISK_FULL = "Error.DeviceFileXfer.HostDiskFull";        
    public static final String FILE_XFER_MSG_DEVICE_DISK_FULL = "Error.DeviceFileXfer.DeviceDiskFull";
    public static final String FILE_XFER_MSG_HOST_IO_FAILED = "Error.DeviceFileXfer.HostIOFailed";
    public static final String FILE_XFER_MSG_INVALID_FILENAME = "Error.DeviceFileXfer.InvalidFilename";
    public static final String FILE_XFER_MSG_PERMISSION_DENIED = "Error.DeviceFileXfer.PermissionDenied";
    public static final String FILE_XFER_MSG_BAD_PATH = "Error.DeviceFileXfer.BadPath";
    public static final String FILE_XFER_MSG_SEND_BAD_PATH = "Error.DeviceFileXfer.Send.BadPath";
    public static final String FILE_XFER_MSG_SEND_DEST_MISSING = "Error.DeviceFileXfer.Send.DestMissing";
    public static final String FILE_XFER_MSG_GET_BAD_PATH = "Error.DeviceFileXfer.Get.BadPath";
    public static final String FILE_XFER_MSG_COPY_BAD_PATH = "Error.DeviceFileXfer.Copy.BadPath";
    public static final String FILE_XFER_MSG_COPY_DEST_MISSING = "Error.DeviceFileXfer.Copy.DestMissing";
    public static final String FILE_XFER_MSG_PATH_TOO_LONG = "Error.DeviceFileXfer.PathTooLong";
    public static final String FILE_XFER_MSG_TO_HOST_FAILURE = "Error.DeviceFileXfer.ToHostFailure";
    public static final String FILE_XFER_MSG_INTRAHOST_FAILURE = "Error.IntraHostXferFailure";

    public static final String SCREEN_CAPTURE_FAILURE = "Error.ScreenCaptureFailure";
    public static final String GENERIC_COMM_FAILURE = "Error.GenericCommFailure";
    public static final String HOST_FILE_INACCESSABLE = "Error.CantAccessHostFolder";

    //Error messages for file conversion
    public static final String FILE_CONVERSION_FAILED = "Error.FileConversionFailed"; 
    /**
     * Covers a single operation in which unsupported files were skipped and a conversion also
     * failed.
     */
    public static final String FILE_XFER_INVALID_FILE_TYPE_AND_FILE_CONVERSION_FAILED = "Error.UnsupportedFilesSkippedAndFileConversionFailed";
    public static final String OPEN_FILECONVERSION_FAILED = "Error.Open.FileConversionFailed";
    
	/**
	 * Implementers must keep the method name errorOccured spelled exactly as declared here.
	 */
	public boolean inProgress();
	public int progressPercentage();
	public boolean errorOccured();
	public String getError();

}
