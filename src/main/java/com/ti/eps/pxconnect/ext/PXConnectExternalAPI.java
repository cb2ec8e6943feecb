package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.gui.FileBrowser2;
import com.ti.eps.pxconnect.ext.gui.OpenProcessing;
import com.ti.eps.pxconnect.ext.gui.SaveProcessing;
import com.ti.eps.pxconnect.ext.gui.SaveToHandheldDialog;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceFileList;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileBrowser;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CopyAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.DeleteAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.PasteAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.NspireNetworkInterfaceAvailabilityListener;
import com.ti.et.navnetcommproxy.NavNetInitException;
import com.ti.et.navnetcommproxy.NavNetInitExceptionCause;
import com.ti.et.navnetcommproxy.NullNavNetCommProxy;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The (singleton) public API for PXConnect; this is the <b>only</b> class that
 * should be used by external applications.
 * 
 */
public class PXConnectExternalAPI implements IPXConnectExternalAPI, NspireNetworkInterfaceAvailabilityListener {
    /**
     * Shared class logger
     */
    private static final Logger LOG = Logger.getLogger(PXConnectExternalAPI.class.getName());

    /**
     * The singleton instance
     */
    private static IPXConnectExternalAPI sAPI = null;

    /**
     * The PXConnect DeviceExplorer
     */
    private DeviceExplorer deviceExplorer = null;

    /**
     * The PXConnect SelectHandheldAction
     */
    private SelectHandheldAction selectHandheldAction = null;

    /**
     * The PXConnect SaveToHandheldAction
     */
    private SaveAsToHandheldAction saveAsToHandheldAction = null;

    /**
     * The external JFrame to which to bind the API
     */
    private JFrame mainFrame = null;

    /**
     * the external factory for creating a serialization context (saveable) for
     * the current document
     */
    private SaveableFactory saveableFactory = null;

    /**
     * The external path for storing internal PXConnect files
     */
    private File appDataPath = null;

    /**
     * The PXConnect Computer file browser
     */
    private FileBrowser2 computerFileBrowser2 = null;

    /**
     * The PXConnect Handheld file browser
     */
    private FileBrowser2 handheldFileBrowser2 = null;

    /**
     * flag controlling whether or not device OS upgrade checks are allowed
     */
    private boolean areDeviceUpgradeChecksAllowed = false;

    private File logFolder = null;

    private boolean handheldSpecificsAllow;

    /**
     * A helper to determine if an NspireDocument is opened in the application.
     */
    private INspireDocumentHelper nspireDocumentHelper = null;

    /**
     * Cache classroom edition flag
     */
    private static Boolean isClassroomEdition = null;

    private static final String NHH_NAVNET_NETWORK_COMPONENT_NAME = "Navnet CE";
    private static final String SE_NAVNET_NETWORK_COMPONENT_NAME = "Navnet SE";
    private static final String TE_NAVNET_NETWORK_COMPONENT_NAME = "Navnet TE";

    /**
     * Singleton specific method to get the singleton instance of this API
     * 
     * @return the singleton instance of this API
     */
    public static synchronized IPXConnectExternalAPI getInstance() {
        // Lazily creates the single instance. The static method is synchronized, so concurrent
        // first calls still build only one object.
        if (null == sAPI) {
            sAPI = new PXConnectExternalAPI();
        }

        return sAPI;
    }

    /**
     * One time initialization method.
     *
     * @param mainFrame
     *            the external frame which will be considered the parent of
     *            modal dialogs
     * @param appName
     *            the external application name (supplied for windows caption
     * @param appDataPath
     *            the path used to store files internally (e.g. logs, etc)
     */
    @Override
    public synchronized void init(
            JFrame mainFrame,
            String appName,
            File appDataPath,
            SaveableFactory saveableFactory,
            File logFolder,
            boolean handheldSpecificsAllow) {
        // Initialization happens only once. A later call returns here and ignores all its
        // arguments, including a different frame or factory. Initialized state is exactly
        // "mainFrame is non-null".
        if (this.mainFrame != null) {
            // ignore - this API has already been initialized once
            return;
        }

        // These fields must be assigned before the actions at the end of this method are built.
        // Those actions take mainFrame and saveableFactory when they are constructed, and they are
        // cached and never rebuilt.
        this.mainFrame = mainFrame;
        this.saveableFactory = saveableFactory;
        this.appDataPath = appDataPath;
        this.logFolder = logFolder;
        this.handheldSpecificsAllow = handheldSpecificsAllow;

        /*
         * Utility dialogs need a parent frame, so set external frame to be an
         * alternative main frame for PXConnect dialogs to parent off of
         */
        MainFrame.setAlternativeFrame(new AlternativeMainFrame(mainFrame), mainFrame);

        /*
         * For PXConnect to function, it needs a few things plugged in first
         */
        PXConnectApp.getInstance().setUserInfoAndPrompt(
                new ConfigurableUserInfoAndPrompt(mainFrame, appName));
        // Until a real comm proxy is reported, PXConnect runs on the null proxy, with the "none"
        // device selected as the connected device.
        PlatformManagement.setPlatformManagementHelper(
                new ConfigurablePlatformManagementHelper(appDataPath));
        // default Nav comm proxy during start up is null
        PXConnectApp.getInstance().setCommProxy(NullNavNetCommProxy.getInstance());
        // default active device is "none"
        PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());

        // make sure these are created off the main GUI thread to avoid
        // locking the main thread on a particular file
        getSelectHandheldAction();
        // The first call to each getter fixes the frame and factory those actions will keep. A
        // getter called before init() would have cached null values.
        getSaveAsToHandheldAction();

    }

    @Override
    public void nspireNetworkInterfaceAvailable(ICommProxy cp) {
        // Only the first supported code that names a listed handheld schedules the switch; the
        // method then returns, so a proxy is installed at most once per callback. A proxy with
        // none of these codes is ignored and the current proxy stays in place.
        byte[] supported = cp.getSupportedNodesTypeCodes();
        for (byte b : supported) {
            // node type codes of the handhelds handled here
            if (b == DeviceInfo.UNIT_NSPIRE || b == DeviceInfo.UNIT_NSPIRE_CAS ||
                    b == DeviceInfo.UNIT_NSPIRE_COLOR || b == DeviceInfo.UNIT_NSPIRE_CAS_COLOR ||
                    b == DeviceInfo.UNIT_NSPIRE_CM || b == DeviceInfo.UNIT_NSPIRE_CAS_CM ||
                    b == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE || b == DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR ||
                    b == DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR_CAS || b == DeviceInfo.UNIT_NSPIRE_REFRESH_EXACT_COLOR) {
                // The proxy switch and the refresh are queued on the event dispatch thread, so
                // they run after this callback returns, not during it.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // on the event thread: it fires the device listeners, which update the UI
                        PXConnectApp.getInstance().setCommProxy(cp);
                        // The handheld browser exists only after getHandheldFileBrowser() has been
                        // called. Before that there is nothing to refresh.
                        if (null != PXConnectExternalAPI.this.handheldFileBrowser2) {
                            PXConnectExternalAPI.this.handheldFileBrowser2.refresh();
                        }
                    }
                });

                return;
            }
        }
    }

    /**
     * Only the three NavNet network keys are handled, compared without regard to case. Failures
     * from any other network are ignored here.
     */
    @Override
    public void nspireNetworkInterfaceInitException(String networkKey, final Throwable initException) {
        // Called from a listener thread spawned by the nspire network;
        // the UI updates are done later on the event dispatch thread
        if (NHH_NAVNET_NETWORK_COMPONENT_NAME.equalsIgnoreCase(networkKey) ||
                TE_NAVNET_NETWORK_COMPONENT_NAME.equalsIgnoreCase(networkKey) ||
                SE_NAVNET_NETWORK_COMPONENT_NAME.equalsIgnoreCase(networkKey)) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The proxy is put back to the null proxy before the "none" device is
                    // connected, so nothing keeps using the proxy that failed.
                    PXConnectApp.getInstance().setCommProxy(NullNavNetCommProxy.getInstance());
                    // ensure we switch to the "none" connected device
                    PXDevice noDevice = PXDevice.getDummyNonResponsiveDevice();
                    PXConnectApp.getInstance().connect(noDevice);

                    // By default, we assume this to be a NAVNET
                    String msg = ResourceManagement
                            .getStringAndWrap("Error.connectivityLibsMissing.TINspire");

                    // An ExceptionInInitializerError is unwrapped by one level to reach a
                    // NavNetInitException cause. Any other throwable keeps the default "libraries
                    // missing" message.
                    NavNetInitException navnetInitException = null;
                    if (initException instanceof ExceptionInInitializerError) {
                        Throwable cause = initException.getCause();
                        if (cause instanceof NavNetInitException)
                            navnetInitException = (NavNetInitException) cause;
                    } else if (initException instanceof NavNetInitException)
                        navnetInitException = (NavNetInitException) initException;

                    if (null != navnetInitException) {
                        NavNetInitExceptionCause cause = navnetInitException
                                .getNavnetInitExceptionCause();
                        // NAVNET_LIB_NOT_FOUND maps to the same text as the default. Every other
                        // cause except an incompatible running version gets the "server does not
                        // start" message.
                        switch (cause) {
                            case NAVNET_LIB_NOT_FOUND:
                                msg = ResourceManagement
                                        .getStringAndWrap("Error.connectivityLibsMissing.TINspire");
                                break;

                            case NAVNET_LIB_INCOMPATIBLE_VERSION_RUNNING:
                                msg = ResourceManagement
                                        .getStringAndWrap("error.anotherAppIsAlreadyUsingConnectivity.TINspire");
                                break;

                            default:
                                msg = ResourceManagement
                                        .getStringAndWrap("error.connectivityServerDoesNotStart.TINspire");
                                break;
                        }
                    }

                    // Display initialization exception
                    PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(msg);

                    // Refresh local device browser (so that it displays only
                    // PXconnect devices)
                    if (handheldFileBrowser2 != null) {
                        handheldFileBrowser2.refresh();
                    }
                }
            });
        }
    }

    @Override
    public boolean isHandheldSpecificsAllow() {
        return handheldSpecificsAllow;
    }

    /**
     * Indicates if this API has already been initialized once
     *
     * @return a boolean flag indicating if the init method has run
     */
    @Override
    public boolean wasInitialized() {
        // Stays false if init() was given a null frame, and in that case a later init() call will
        // run in full.
        return (mainFrame != null);
    }

    /**
     * Called in order to shutdown possible leftover threads
     */
    @Override
    public synchronized void shutdown() {
        // make sure that the device explorer (if created) gets the chance
        // to save any user configuration changes
        getDeviceExplorerInstance().persistUserSettings();
    }

    /**
     * Accessor to get the currently active handheld
     *
     * @return the currently active Device (PXDevice) or null.
     */
    @Override
    public synchronized PXDevice getActiveHandheld() {
        return PXConnectApp.getInstance().connectedDevice();
    }

    /**
     * Getter for a FileBrowser on the computer side
     *
     * @return a JComponent for displaying the computer folders and files
     */
    @Override
    public synchronized JComponent getComputerFileBrowser() {
        // setupFileBrowsers() builds both browsers together, so calling either getter fills in
        // both fields.
        if (computerFileBrowser2 == null) {
            setupFileBrowsers();
        }

        return computerFileBrowser2;
    }

    /**
     * Getter for a FileBrowser on the handheld side
     *
     * @return a JComponent for displaying the handheld folders and files
     */
    @Override
    public synchronized JComponent getHandheldFileBrowser() {
        if (handheldFileBrowser2 == null) {
            setupFileBrowsers();
        }

        return handheldFileBrowser2;
    }

    /**
     * Sets up local and remote FileBrowser2's
     */
    private void setupFileBrowsers() {
        // set up handheld file browser
        FileBrowser handheldBrowser = getDeviceExplorerInstance().getDeviceFileBrowser();
        // The table is taken from the view that is current before the switch to detail view. If
        // that view is not a FileTable, the cast throws ClassCastException.
        FileTable table = (FileTable) handheldBrowser.getCurrentView();
        handheldFileBrowser2 = new FileBrowser2(table);
        handheldBrowser.switchToDetailView();

        // set up computer file browserw
        FileBrowser computerBrowser = getDeviceExplorerInstance().getComputerFileBrowser();
        table = (FileTable) computerBrowser.getCurrentView();
        computerFileBrowser2 = new FileBrowser2(table);
        computerBrowser.switchToDetailView();
    }

    /**
     * Method to trigger the save to handheld dialog process
     *
     * @param saveable
     *            the serialization (saveable) context for the current document
     * @return a boolean result indicating success (true) or failure (falale)
     */
    @Override
    public boolean saveAsToHandheld(Saveable saveable) {
        // previousDevice stays null when the "none" device is connected, so afterwards the "none"
        // device is selected again rather than restored.
        PXDevice previousDevice = null;
        // checks whether handheld connected earlier
        if (!PXConnectApp.getInstance().connectedDevice().equals(PXDevice.getDummyNonResponsiveDevice())) {
            previousDevice = PXConnectApp.getInstance().connectedDevice();
        }
        /*
         * disconnect currently selected handheld. Specific handhelds are more
         * appropriate for the Save operation.
         */
        PXConnectApp.getInstance().setPreviousConnectedHandheld(PXConnectApp.getInstance().connectedDevice());
        // The connected device is switched to "none" while the dialog is open. The handheld that
        // was connected is recorded first, via setPreviousConnectedHandheld.
        PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());

        SaveToHandheldDialog dialog = new SaveToHandheldDialog(mainFrame, saveable);
        // userApprovedSave() is read right after setVisible returns, so this relies on the dialog
        // blocking until the user closes it.
        dialog.setVisible(true);

        boolean isSaveOK = false;
        if (dialog.userApprovedSave()) {
            // The read-only flag is cleared before saving, whatever value the caller set.
            saveable.setReadOnly(false);
            isSaveOK = saveToHandheld(saveable);
            // connects Earlier HandHeld
            if (previousDevice != null && !previousDevice.isNonResponsive()) {
                // A previous device is reconnected only if it is still responsive. Otherwise
                // "none" stays selected and a refresh is queued on the event thread.
                PXConnectApp.getInstance().connect(previousDevice);
            } else {
                PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());
                getInstance().refresh();
            }
            // Both branches clear the recorded previous handheld, so the record never outlives one
            // save-as attempt.
            PXConnectApp.getInstance().clearPreviousConnectedHandheldSTHH();
            PXConnectApp.getInstance().clearPreviousConnectedHandheld();
        } else {
            // user said no; let's signal that the save process is complete
            saveable.saveComplete(Saveable.SAVE_CANCELLED);

            /*
             * let the handheld File Browser know in case user created folders
             * and would like to see them
             */
            refreshHandheldFileBrowser();
            // connects Earlier HandHeld
            if (previousDevice != null && !previousDevice.isNonResponsive()) {
                PXConnectApp.getInstance().connect(previousDevice);
            } else {
                PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());
                getInstance().refresh();
            }
            PXConnectApp.getInstance().clearPreviousConnectedHandheldSTHH();
            PXConnectApp.getInstance().clearPreviousConnectedHandheld();
        }

        return isSaveOK;
    }

    /**
     * Method to initiate save to handheld without showing the dialog
     *
     * @param saveable
     *            the serializer to persist the object to handheld
     * @return a boolean result indicating success (true) or failure (failure)
     */
    @Override
    public boolean saveToHandheld(Saveable saveable) {
        // saveComplete() is called exactly once here, with SAVE_SUCCESSFUL or SAVE_FAILED. The
        // cancel branch of saveAsToHandheld reports SAVE_CANCELLED instead and never reaches this
        // method.
        boolean isSaveOK = SaveProcessing.getInstance()
                .doSaveProcessing(saveable);

        // signal that the save process is complete
        int result = (isSaveOK ? Saveable.SAVE_SUCCESSFUL : Saveable.SAVE_FAILED);
        saveable.saveComplete(result);

        // if the save was successful, let's refresh the handheld
        if (isSaveOK) {
            // let the File Browser know about them
            refreshHandheldFileBrowser();
        }

        return isSaveOK;
    }

    /**
     * Method for accessing the PXConnect SelectHandheldAction
     *
     * @return an Action for selecting a handheld
     */
    @Override
    public synchronized SelectHandheldAction getSelectHandheldAction() {
        if (selectHandheldAction == null) {
            // init() is called once and cached. The frame passed here is whatever mainFrame holds
            // on the first call.
            selectHandheldAction = new SelectHandheldAction(mainFrame);
            selectHandheldAction.init();
        }

        return selectHandheldAction;
    }

    /**
     * Method for accessing the PXConnect SaveAsToHandheldAction
     *
     * @return an Action for doing a SaveTo
     */
    @Override
    public synchronized SaveAsToHandheldAction getSaveAsToHandheldAction() {
        if (saveAsToHandheldAction == null) {
            // The factory is captured on the first call. If the action was built before init(), it
            // keeps a null factory.
            saveAsToHandheldAction = new SaveAsToHandheldAction(mainFrame, saveableFactory);
            /*
             * this action is disable initially (PXConnect starts with ?No
             * Handheld Connected?)
             */
            saveAsToHandheldAction.setEnabled(false);
        }

        return saveAsToHandheldAction;
    }

    /**
     * determines if the given Transferable contains content (file or folder)
     * that can be dragged into PXConnect (drop operation)
     *
     * @param transferable
     *            the transferrable to check
     * @return a boolean indicating if files can be dragged (true) or not
     *         (false)
     */
    @Override
    public boolean isTransferableValid(Transferable transferable) {
        /*
         * The contract for this API is that it will only take files. If it can
         * extract at least 1 file (or a list of files), then it is indeed
         * valid.
         */

        boolean isValid = false;

        // Only file-list flavors qualify. The transferable is invalid if extraction fails, if any
        // entry is a folder, or if asking the device about an entry fails. An empty list counts as
        // valid.
        if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || transferable.isDataFlavorSupported(DeviceFileList.DEVICEFILELISTFLAVOR)) {
            IPXFile[] files = extractFilesFromTransferable(transferable);
            // any folder makes the transferable invalid
            if (files != null) {
                isValid = true;
                for (IPXFile file : files) {
                    try {
                        if (!file.isFolder()) {
                            continue;
                        }

                        isValid = false;
                        break;
                    } catch (DeviceException e) {
                        // comm error - bail out
                        LOG.log(Level.WARNING, "Device communication failed!");

                        isValid = false;
                        break;
                    }
                }
            }
        }

        return (isValid);
    }

    /**
     * Determines if the transferrable contains files coming from the host
     * computer
     *
     * @param transferable
     *            the transferrable to check
     * @return a boolean that will indicate if the files originate from the host
     *         (true) or not (false)
     */
    @Override
    public boolean isOpenFromComputer(Transferable transferable) {
        // A transferable can support both flavors, so this check and isOpenFromDevice() can both
        // return true for the same transferable.
        return (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
    }

    /*
     * Determines if the transferrable file data contains files coming from a
     * connected device.
     *
     * @param transferable dragged files
     *
     * @return a boolean that will indicate if the files (folder) originate from
     * a device
     */
    @Override
    public boolean isOpenFromDevice(Transferable transferable) {
        return (transferable.isDataFlavorSupported(DeviceFileList.DEVICEFILELISTFLAVOR));
    }

    /*
     * Method to trigger the setup for the external app and subsequent processes
     * to actually open the dragged file(s). This is closely tied to a drag from
     * a device [] (using DeviceFileList.DEVICEFILELISTFLAVOR). Drag & drop
     * operations from the host computer should instead be handled via {@link
     * PXConnectExternalAPI.openComputerFiles #openComputerFiles(String [
     * ]filePaths) }
     *
     * @param transferable
     *            the transferrable containing information about the dragged
     *            file(s)
     * @return a boolean result indicating success (true) or failure (false)
     */
    @Override
    public boolean openFiles(Transferable transferable) {
        // Host-only drags return false here. When both flavors are present, extraction prefers the
        // host file list, so host files are what get opened.
        if (!isOpenFromDevice(transferable)) {
            return false;
        }
        return openTransferable(transferable);
    }

    /**
     * Method to trigger the setup for the external app and subsequent processes
     * to actually open the dragged file(s). This is closely tied to a drag from
     * the host computer and uses an absolute path (string) to identify the
     * file(s)
     *
     * @param filePaths
     *            the array of absolute paths for the files to open
     * @return a boolean result indicating success (true) or failure (false)
     */
    @Override
    public boolean openComputerFiles(String[] filePaths) {
        // accept a list of paths
        boolean result = true;
        // Each path is handled on its own. A path that is not a plain file, or that throws, sets
        // the result to false without stopping the rest. An empty array returns true.
        for (int i = 0; i < filePaths.length; i++) {
            String filepath = filePaths[i];
            try {
                PXHostFile hostFile = new PXHostFile(filepath);
                if (hostFile.isFile())
                    hostFile.open();
                else
                    result = false;
            } catch (Exception e) {
                LOG.log(Level.WARNING, e.getMessage(), e);
                result = false;
            }
        }

        return result;
    }

    /**
     * Internal open API implementation
     *
     * @param transferable
     *            the dragged files to open
     * @return a boolean result indicating success (true) or failure (false)
     */
    private boolean openTransferable(Transferable transferable) {
        // get list of dragged files (if external API is OK with "type")
        IPXFile[] files = extractFilesFromTransferable(transferable);
        // A null result means neither flavor could be read, so there is nothing to open.
        if (files == null) {
            return false;
        }

        // let PXConnect process
        return OpenProcessing.getInstance().doOpenProcessing(files);
    }

    /**
     * Method for accessing the PXConnect Copy Action
     *
     * @return an Action for copying files from one side to another (e.g.
     *         handheld to host)
     */
    @Override
    public CopyAction getCopyAction() {
        return getDeviceExplorerInstance().getCopyAction();
    }

    /**
     * Method for accessing the PXConnect Paste Action
     *
     * @return an Action for pasting files
     */
    @Override
    public PasteAction getPasteAction() {
        return getDeviceExplorerInstance().getPasteAction();
    }

    /**
     * Method for accessing the PXConnect Delete Action
     *
     * @return an Action for deleting files
     */
    @Override
    public DeleteAction getDeleteAction() {
        return getDeviceExplorerInstance().getDeleteAction();
    }

    /**
     * Method for accessing the PXConnect action to check if a newer OS is
     * available
     *
     * @return an action to verify if a newer OS is available, or null when
     *         the waiting thread is interrupted before there is a main frame
     */
    @Override
    public CheckOSUpdateAction getCheckOSUpdateAction() {
        // Polls every 100 ms with no time limit, blocking the calling thread until the PXConnect
        // main frame exists.
        while (MainFrame.getMainFrameInstance() == null) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                LOG.log(Level.WARNING, "MainFrame is not initialized yet.");
                // The interrupt flag is restored before returning null, so callers further up the
                // stack can still see the interrupt.
                Thread.currentThread().interrupt();
                return null;
            }
        }

        return MainFrame.getMainFrameInstance().getCheckOSUpdateAction();
    }

    /**
     * Method for accessing the PXConnect InstallOSAction
     *
     * @return an action to install an OS file to the currently active handheld
     */
    @Override
    public Action getInstallOSAction() {
        return getDeviceExplorerInstance().getInstallOSAction();
    }

    @Override
    public Action getLivePresenterAction() {
        return getDeviceExplorerInstance().getLivePresenterAction();
    }

    /**
     * Method to access the instance of the PXConnect DeviceExplorer
     *
     * @return the singleton instance of the DeviceExplorer
     */
    private synchronized DeviceExplorer getDeviceExplorerInstance() {
        // A single DeviceExplorer is created on first use and shared by every action getter and by
        // shutdown(). Calling any of them creates it if it does not exist yet.
        if (deviceExplorer == null) {
            deviceExplorer = new DeviceExplorer(mainFrame, false, handheldSpecificsAllow);
        }

        return deviceExplorer;
    }

    /**
     * Method for accessing the serializable factory passed during init()
     *
     * @return the serializable factory passed during init()
     */
    @Override
    public SaveableFactory getSaveableFactory() {
        return saveableFactory;
    }

    /**
     * Method to enable device OS upgrade checks; they are OFF by default
     */
    @Override
    public void allowDeviceUpgradeChecks() {
        areDeviceUpgradeChecksAllowed = true;
    }

    /**
     * Method to determine if device OS upgrade checks are allowed
     *
     * @return a boolean flag (false by default)
     */
    @Override
    public boolean areDeviceUpgradeChecksAllowed() {
        return areDeviceUpgradeChecksAllowed;
    }

    /**
     * Internal method to extract the dragged files from the Drag & Drop
     * Transferable object
     *
     * @param transferable
     *            the transferable to analyze
     * @return list of files to deal with
     */
    private IPXFile[] extractFilesFromTransferable(Transferable transferable) {
        // Returns null when neither flavor is supported or when reading the data fails. Otherwise
        // it returns one entry per dragged item, in drag order.
        IPXFile[] result = null;
        IPXConnectApp app = PXConnectApp.getInstance();

        // do our best in getting the list of files
        try {
            // This is in the case that the drag started from the Host
            if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                @SuppressWarnings("unchecked")
                List<File> list = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                // convert to usable form
                result = new IPXFile[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    File file = list.get(i);
                    // Host files are wrapped through the host-as-device view by absolute path, so
                    // host and handheld files can be treated alike as IPXFile.
                    result[i] = app.hostAsDevice()
                            .getFile(file.getAbsolutePath());
                }
            } // or maybe from the handheld
            else if (transferable.isDataFlavorSupported(DeviceFileList.DEVICEFILELISTFLAVOR)) {
                @SuppressWarnings("unchecked")
                List<IPXFile> list = (List<IPXFile>) transferable.getTransferData(
                        DeviceFileList.DEVICEFILELISTFLAVOR);
                result = list.toArray(new IPXFile[list.size()]);
            }
        } catch (UnsupportedFlavorException e) {
            LOG.log(Level.SEVERE, "Unsopported flavor");
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Error extracting files");
        }

        return result;
    }

    /**
     * Method to refresh (re-scan) from a wider view that includes all relevant
     * UI
     */
    @Override
    public void refresh() {
        // Both refreshes run later on the event dispatch thread, computer side first. This makes
        // the method usable from any thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                refreshComputerFileBrowser();
                refreshHandheldFileBrowser();
            }
        });
    }

    @Override
    public void refreshComputerFileBrowser() {
        // Does nothing until the browsers have been built by a getter.
        if (computerFileBrowser2 != null) {
            computerFileBrowser2.refresh();
        }
    }

    @Override
    public void selectFileInComputerFileBrowser(String fileName) {
        if (computerFileBrowser2 != null) {
            computerFileBrowser2.selectFile(fileName);
        }
    }

    /**
     * Handheld only method to refresh the PXConnect File Browsers only
     */
    @Override
    public void refreshHandheldFileBrowser() {
        if (handheldFileBrowser2 != null) {
            handheldFileBrowser2.refresh();
        }
    }

    /**
     * Connects the specified device (e.g., gets Comm Proxy to do what it has to
     * do)
     *
     * @param device
     *            the device to connect
     */
    @Override
    public void connectDevice(IPXDevice device) {
        // A null device also fails the instanceof test, so it is logged and ignored like any other
        // non-PXDevice.
        if (device instanceof PXDevice) {
            PXConnectApp.getInstance().connect((PXDevice) device);
        } else {
            LOG.log(Level.SEVERE, "Trying to connect something else than a PXDevice...");
        }
    }

    /**
     * Disconnects the specified device
     *
     * @param device
     *            the device to disconnect
     */
    @Override
    public void disconnectDevice(IPXDevice device) {
        // This is probably a bit harsh; but when we talk about comm proxies,
        // there is no way to really disconnect (e.g. drop a connected network)
        // leaving us with ~connectDeviceThroughComputer working either!
        // The best we can do is attempt to "disconnect" by selecting the "no
        // device" selection
        PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());
    }

    /**
     *
     * @return any already connected device
     */
    @Override
    public IPXDevice getConnectedDevice() {
        return PXConnectApp.getInstance().connectedDevice();
    }

    @Override
    public void setNspireDocumentHelper(INspireDocumentHelper nspireDocumentHelper) {
        this.nspireDocumentHelper = nspireDocumentHelper;
    }

    @Override
    public boolean isDocumentOpen(IPXFile file) {
        // Without a helper, every file reports as not open. The device path is checked as a host
        // File path.
        if (nspireDocumentHelper != null) {
            return nspireDocumentHelper.isDocumentOpen(new File(file.getFullPath()));
        }

        return false;
    }

    /**
     * get the classroom edition of the connected device
     *
     * @return true if it's the classroom edition else false
     */
    public boolean getClassroomEdition() {
        boolean flag = false;

        try {
            // With no connected device, an error dialog is shown and false is returned.
            if (PXConnectApp.getInstance().connectedDevice() == null) {
                final String msg = "Not device detected";
                final String title = "Error!";
                JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
            } else {

                // Encapsulate the the PhoenixProduct info to avoid linking
                // application
                Class<?> klass = Class.forName("com.ti.et.phoenix.app.ProductConfig");
                // The static method is looked up and called by reflection, with a null receiver. A
                // missing class or method is logged and yields false.
                Method isTiProductEdition = klass.getMethod("isClassroomEdition");
                flag = (Boolean) isTiProductEdition.invoke(null);
            }
        } catch (ClassNotFoundException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        } catch (NoSuchMethodException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        } catch (IllegalAccessException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        } catch (InvocationTargetException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }

        return flag;
    }

    @Override
    public boolean isClassroomEdition() {
        // The first result is stored in a static field for the life of the process. A false caused
        // by a reflection failure or by no connected device is never rechecked.
        if (isClassroomEdition == null) {
            isClassroomEdition = getClassroomEdition();
        }

        return isClassroomEdition;
    }

}
