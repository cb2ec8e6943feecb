/*
 * Installs an operating-system image on a connected handheld, either through a file chooser in
 * this class or by handing off to a transfer tool class found by reflection. action picks the
 * route from event modifier bits and the connected nodes. The chooser path filters by node type,
 * checks the chosen extension again and calls installOS. installOS asks for confirmation, runs the
 * install on a worker thread and watches it from an observer thread that forwards cancel requests
 * into a shared ProgressStatus. The outcome is mapped to a resource message and shown on the Swing
 * event thread, while the enabled state is recomputed on node connect and disconnect events.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.gui.FileBrowser2;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.InstallOSDialog;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.eps.util.FileUtility;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IUnsupportedNodeID;
import com.ti.et.navnetcommproxy.NavNetNodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Listens for node connection events so the action's enabled state can follow which devices are
 * attached.
 */
public class InstallOSAction extends ACAction implements INodeConnectionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Action identifier passed to the superclass constructor.
     */
    protected static final String ACTIONID = "InstallOS";

    /**
     * Device type names compared, ignoring case, against getDeviceType() in installOS(String);
     * each is paired there with exactly one file extension.
     */
    protected static final String CASCOLORDEVICE  = "CasColor";
    protected static final String NONCASCOLORDEVICE = "NonCasColor";
    protected static final String CASCMDEVICE     = "CasCM";
    protected static final String NONCASCMDEVICE  = "NonCasCM";
    protected static final String LABCRADLE       = "NspireLabCradle";
    protected static final String CASREFRESHCOLORDEVICE = "CasRefreshColor";
    protected static final String NONCASREFRESHCOLORDEVICE = "NonCasRefreshColor";
    protected static final String REFRESHCOLOREXACTDEVICE = "RefreshColorExact";

    // transfer tool launcher parts
    private static final String RESKEYTTDLGTITLE        = "InstallOS.Dialog.TT.title";
    /**
     * Same key as the chooser's approve button text, so both install routes label the confirm
     * action with the same resource.
     */
    private static final String RESKEYTTDLGSTARTTRANSF  = "InstallOS.Accept.Text";
    private static final String RESKEYTTDLGSTARTTRANSFMNM  = "InstallOs.Dialog.TT.strartTransfer.Mnemonic";
    private static final String RESKEYTTDLGADDFILES     = "InstallOS.Dialog.TT.addFiles.Text";

    /**
     * Node IDs handed to the transfer tool on launch; starts empty and is replaced as a whole by
     * setMultipleSelectedDevices.
     */
    private List<INodeID> multipleSelectedDevices = new ArrayList<INodeID>();
    /**
     * Resolved once at construction and passed as one array, in this order, to the reflected
     * launcher.
     */
    private final String[] params=new String[]{ResourceManagement.getRes().getString(RESKEYTTDLGTITLE),
                                               ResourceManagement.getRes().getString(RESKEYTTDLGSTARTTRANSF),
                                               ResourceManagement.getRes().getString(RESKEYTTDLGSTARTTRANSFMNM),
                                               ResourceManagement.getRes().getString(RESKEYTTDLGADDFILES)};

    /**
     * Starts true and is cleared for good the first time the transfer tool class cannot be loaded,
     * so later isEnabled calls skip the lookup and action logs instead of launching.
     */
    private boolean transferToolAvailable = true;
    /**
     * Mode argument passed to the reflected launcher.
     */
    private static final int TT_INSTALL_OS_MODE = 2;
    /**
     * Bit tested in the ActionEvent modifiers to send the request down the node selection path
     * instead of straight to the chooser for the connected device.
     */
    private static final int SHOW_SELECTION_DIALOG_MODIFIER = 16;
    /**
     * Bit tested in the ActionEvent modifiers to route the request to the transfer tool; it is
     * checked before the selection bit.
     */
    private static final int SHOW_TT_DIALOG_MODIFIER = 32;

    public static final Logger LOG = Logger.getLogger(InstallOSAction.class.getName());
    /**
     * Static so the static chooser helper and the reflected launcher read the same folder; action
     * reloads it from saved user properties before each use.
     */
    protected static String lastOSInstallDir;
    /**
     * Progress dialog size in pixels; getWrappedText wraps to the width minus DLG_PADDING, so 410
     * - 40 leaves 370 pixels per line.
     */
    private static final int DLG_WIDTH = 410;
    private static final int DLG_HEIGHT = 300;
    private static final int DLG_PADDING = 40;
    /**
     * Owner for the chooser and the selection dialog opened from action.
     */
    private final JFrame mParentFrame;

    public InstallOSAction(JFrame pxcFrame)
    {
        super(ACTIONID, pxcFrame);
        mParentFrame = pxcFrame;
        // Registers with the shared multiplexer so nodeConnected and nodeDisconnected refresh the
        // enabled state.
        CommProxyMux.getInstance().addNodeConnectionListener(this);
    }

    /**
     * Enabled only when at least one NavNet node is connected and the transfer tool does not
     * report itself open; once the tool class is known to be missing, the open flag stays false
     * and only the node count decides.
     */
    @Override
    public boolean isEnabled()
    {
        boolean transferToolOpen = false;
        if (transferToolAvailable) 
        {
            try
            {
                // Looked up by name at run time, so this class works whether or not the transfer
                // tool class can be loaded.
                Class transferToolClass = Class.forName("com.ti.et.transferTool.implementation.TransferTool");

                Method isOpen = transferToolClass.getMethod("isTransferToolOpen");
                // isTransferToolOpen is static, hence the null receiver; the Boolean result is
                // unboxed into the flag.
                transferToolOpen = (Boolean) isOpen.invoke(null, (Object[]) null);
            } catch (ClassNotFoundException e) {
                transferToolAvailable = false;
            } catch (SecurityException e) {
                // Reflection failures other than a missing class are logged and leave
                // transferToolOpen false, so they do not disable the action on their own.
                LOG.log(Level.SEVERE, e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            } catch (IllegalAccessException e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            } catch (InvocationTargetException e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        
        // At this point, if we have a connected device display the enabled state
        return !transferToolOpen && (!getConnectedNodes().isEmpty());
    }
    
    /**
     * The flag computed here is true only for a connected device not marked non-responsive, but
     * the setEnabled override below ignores it and decides from isEnabled.
     */
    @Override
    protected void updateEnabledState()
    {
        boolean enableInstallOS = false;
        PXDevice device = 
        	PXConnectApp.getInstance().connectedDevice();
        
        if (null != device)
        {
        	enableInstallOS = !device.isNonResponsive();
        }
        
        setEnabled(enableInstallOS);
    }

    /**
     * Rewraps an HTML message to fit the dialog: the text between the html tags is taken, <br>
     * tags become spaces, and words are packed greedily into lines no wider than the dialog width
     * minus DLG_PADDING, joined with <br>. For a 410-pixel dialog, words of 150, 150 and 100
     * pixels give " w1 w2<br>w3", since adding the third word passes 370 pixels.
     */
    private static String getWrappedText(String message, ProgressDialog progressDialog) {
        // Wrap text in HTML format
        StringBuffer wrappedMessage = new StringBuffer();
        message = message.trim();
        // Offset 6 is the length of "<html>", so the opening tag is skipped; both tags must be
        // present or substring throws.
        message = message.substring(message.indexOf("<html>") + 6, message.indexOf("</html>")).trim();
        message = message.replaceAll("<br>", " ");
        FontMetrics FM = progressDialog.getFontMetrics(progressDialog.getFont());

        String[] words = message.split(" ");
        String buffer = "";
        for (int i=0; i<words.length; i++) {
            // Width is measured without the joining space, so a line may pass the limit by the
            // width of one space.
            if (FM.stringWidth(buffer+words[i]) > progressDialog.getWidth()-DLG_PADDING) {
                // An empty buffer means the very first word is already too wide; it is then placed
                // on its own line without a leading <br>.
                if (!"".equals(buffer)) {
                    wrappedMessage.append(buffer);
                    wrappedMessage.append("<br>");
                }
                buffer = words[i];
            } else {
                // The first fitting word also gets a leading space, because buffer starts empty.
                buffer += " " + words[i];
            }
        }
        wrappedMessage.append(buffer);
        wrappedMessage.insert(0, "<html>");
        wrappedMessage.append("</html>");
        return wrappedMessage.toString();
    }
    
    /**
     * Public entry point to the chooser for a given node; action uses it when exactly one NavNet
     * node is connected.
     */
    public static void selectOSFile(INodeID nodeID, JFrame pxcFrame){
        showTIFileChooser(nodeID, pxcFrame);

        return;
    }
    
    /**
     * Checks that the file's extension matches the node's type code, asks the user to confirm,
     * then starts an observer thread that starts the install thread and polls the shared
     * ProgressStatus. An exception from the node lookup or the dialog setup lands in the catch at
     * the end and is reported as a device that does not respond.
     */
    public static void installOS(final String fileName, final INodeID nodeID){
        final IPXConnectApp app = PXConnectApp.getInstance();
        final IUserInfoAndPrompt userInfoAndPrompt = app.getUserInfoAndPrompt();
        final ProgressStatus status = new ProgressStatus();
        // The dot is prefixed so the comparisons below can use dotted extensions such as ".tcc".
        final String fileExtension = "." + FileUtility.getExtension(new File(fileName));
        ProgressDialog tempProgressDialog = null;
        try {
            // Throws when the node cannot be queried; the catch below turns that into the
            // device-not-responding error.
            byte nodeType = CommProxyMux.getInstance().getNodeInfo(nodeID).getNodeTypeCode();
            // The nested parentheses reduce to a plain OR of eight extension and type-code pairs;
            // for example ".TCO2" passes only for UNIT_NSPIRE_REFRESH_COLOR, since
            // equalsIgnoreCase ignores case.
            if ( (fileExtension.equalsIgnoreCase(".tcc") && nodeType == DeviceInfo.UNIT_NSPIRE_CAS_COLOR) ||               //TCC
               ( (fileExtension.equalsIgnoreCase(".tco")   && nodeType == DeviceInfo.UNIT_NSPIRE_COLOR) ||             //TCO
                 ( (fileExtension.equalsIgnoreCase(".tmc") && nodeType == DeviceInfo.UNIT_NSPIRE_CAS_CM) ||             //TMC
                   ( (fileExtension.equalsIgnoreCase(".tmo") && nodeType == DeviceInfo.UNIT_NSPIRE_CM) ||           //TMO
                     ( (fileExtension.equalsIgnoreCase(".tlo") && nodeType == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE) ||         //TLO
                       ( (fileExtension.equalsIgnoreCase(".tcc2") && nodeType == DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR_CAS) ||      //TCC2
                         ( (fileExtension.equalsIgnoreCase(".tco2") && nodeType == DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR) ||    //TCO2
                           (fileExtension.equalsIgnoreCase(".tct2") && nodeType == DeviceInfo.UNIT_NSPIRE_REFRESH_EXACT_COLOR)       //TCT2
                         )
                       )
                     )
                   )
                 )
               ))
            { 
                // Asked before the dialog is built; only a response of 0 goes on to the install.
                final int userResponse = userInfoAndPrompt.displayYesNoPrompt(
                        ResourceManagement.getRes().getString("SendFile.UpdateOSConsequence.Message"));

                tempProgressDialog = new ProgressDialog(userInfoAndPrompt.getMainFrame(), true, true);
                // Final copy so the anonymous thread and Runnable below can capture the dialog.
                final ProgressDialog progressDialog = tempProgressDialog;
                progressDialog.setCancelable(true);
                progressDialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
                progressDialog.setImage(UIUtilities.createImageIcon("phx_xfer_animation_2HH.gif"));
                progressDialog.setSize(DLG_WIDTH, DLG_HEIGHT);

                if (0 == userResponse)
                {
                    final String progress_title = ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Title");
                    String progress_message = ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Message");

                    FontMetrics FM = progressDialog.getFontMetrics(progressDialog.getFont());
                    // Only the text before the last <br> is measured, and against the full dialog
                    // width; the resource message must contain <br> or substring throws, which the
                    // catch reports as a device that does not respond.
                    String tempStr = progress_message.substring(0, progress_message.lastIndexOf("<br>"));
                    if (FM.stringWidth(tempStr) > progressDialog.getWidth()) {
                        progress_message = getWrappedText(progress_message,progressDialog);
                    }

                    progressDialog.setTitle(progress_title);
                    progressDialog.setMessage(progress_message);
                    
                    // Creates new thread for watching the install progress in background
                    (new Thread("Install OS Observer Thread")
                    {
                        // Override the run() method of Thread
                        @Override
                        public void run()
                        {
                            // Creates new thread for running the install in background
                            (new Thread("Install OS Operation Thread")
                            {
                                // Override the run() method of Thread
                                @Override
                                public void run()
                                {                                    
                                    // status is shared between this thread and the observer: the
                                    // install updates it, and the observer reads it and may cancel
                                    // it.
                                    app.installOS(nodeID,fileName, status);
                                }
                            }).start();

                            // Polls every 25 ms; each pass forwards a cancel from the dialog to
                            // status, until the install stops reporting progress.
                            while(status.inProgress())
                            {
                                if(progressDialog.hasBeenCanceled())
                                {
                                    status.cancel();
                                }

                                try 
                                {
                                    Thread.sleep(25);
                                } 
                                catch (InterruptedException ioe) 
                                {
                                    // eat it
                                }

                            } // end while

                            // The dialog is hidden and disposed before the result message is
                            // worked out and shown.
                            progressDialog.setVisible(false);
                            progressDialog.dispose();

                            // Defaults to success; a cancellation takes precedence over an error,
                            // and error keys are looked up as resource keys.
                            String operationStatus = 
                                ResourceManagement.getRes().getString("SendFile.UpdateOSSuccessful.Message");

                            if(status.hasBeenCancelled())
                            {
                                operationStatus = 
                                    ResourceManagement.getRes().getString("Error.OperationCancelled");
                            }
                            else if(status.errorOccured())
                            {
                                // DISK FULL errors need to have detail added from status
                                if(!status.getError().equals("Error.Rename.DeviceDiskFull") &&
                                        !status.getError().equals("Error.DeviceInstallOS.DiskFull"))
                                {
                                    // other error messages can take directly
                                    operationStatus = 
                                        ResourceManagement.getRes().getString(status.getError());
                                }
                                else
                                {
                                    operationStatus = 
                                        ResourceManagement.getFormattedString("Error.DeviceInstallOS.DiskFull", new Object[] {status.getErrorDetail()});
                                }
                            } 

                            // Final copy for capture by the Runnable.
                            final String finalOperationStatus = operationStatus;

                            // Result handling is posted to the Swing event thread because it shows
                            // dialogs and refreshes the file browser.
                            SwingUtilities.invokeLater( new Runnable(){
                                public void run(){
                                    // Success is detected by comparing the message text with the
                                    // success resource, not by a status flag.
                                    if(finalOperationStatus.equals(
                                            ResourceManagement.getRes().getString("SendFile.UpdateOSSuccessful.Message"))){
                                                // After a successful install the device is marked
                                                // non-responsive; the handheld file browser is
                                                // refreshed only if the external API was
                                                // initialized.
                                                PXConnectApp.getInstance().connectedDevice().setNonResponsive();
                        
                                        com.ti.eps.pxconnect.ext.IPXConnectExternalAPI ext = PXConnectExternalAPI.getInstance();
                                        if ( ext.wasInitialized() ) {
                                            FileBrowser2 browser = (FileBrowser2)ext.getHandheldFileBrowser();
                                            browser.refresh();
                                        }
                                        userInfoAndPrompt.displayInfo(finalOperationStatus);
                                    }
                                    else{
                                        userInfoAndPrompt.displayError(finalOperationStatus);
                                        // This error key also marks the device non-responsive and
                                        // updates the application status.
                                        if( status.getError().equals("SendFile.UnsupportedFilesSkipped.Message") ){
                                            app.connectedDevice().setNonResponsive();
                                            app.updateStatus();
                                        }
                                    }  
                                    // Waits on the event thread, checking every 10 ms, until the
                                    // dialog reports that it is showing or was canceled, and then
                                    // stops it.
                                    while(!progressDialog.isShowing() && !progressDialog.hasBeenCanceled())
                                    {
                                        try 
                                        {
                                            Thread.sleep(10);
                                        } 
                                        catch (InterruptedException ioe) 
                                        {
                                            // eat it
                                        }
                                    }
                                    
                                    progressDialog.stop();
                                } // end run()
                            }); // end new Runnable()

                        } // end run()

                    }).start();

                    // Shown after the observer thread starts; the observer hides it once the
                    // install finishes.
                    progressDialog.setVisible(true);
                }
            }
            else{
                // The key is set on status only to read it back for the message.
                status.setError("Error.DeviceInstallOS.WrongDeviceType");
                userInfoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
            }
        } catch (Exception e){
            // Only the message text is logged, not the stack trace.
            LOG.log(Level.WARNING,"installOS exception: "+e.getMessage());
            userInfoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.DeviceNotResponse"));
        }
    }
    /**
     * Variant for the currently connected device that matches by device type name instead of node
     * type code. It parents the progress dialog on a Dialog or a Frame, whichever the prompt owner
     * is, checks isSameDeviceTypeConnected before starting the install, and clears the
     * non-responsive mark after a success is shown. It has no surrounding catch, so exceptions
     * reach the caller.
     */
    public static void installOS(final String fileName)
    {
        final IPXConnectApp app = PXConnectApp.getInstance();
        final IUserInfoAndPrompt userInfoAndPrompt = app.getUserInfoAndPrompt();
        final ProgressStatus status = new ProgressStatus();
        // Needs a connected device with device info; a null device throws here before any prompt.
        final String deviceType = app.connectedDevice().getDeviceInfo().getDeviceType();
        final String fileExtension = "." + FileUtility.getExtension(new File(fileName));
        // Eight extension and device type pairs, each compared ignoring case; for example "os.tmc"
        // with type "CASCM" passes.
        if ( (fileExtension.equalsIgnoreCase(".tcc") && deviceType.equalsIgnoreCase(CASCOLORDEVICE)) ||
             (fileExtension.equalsIgnoreCase(".tco") && deviceType.equalsIgnoreCase(NONCASCOLORDEVICE)) ||
             (fileExtension.equalsIgnoreCase(".tmo") && deviceType.equalsIgnoreCase(NONCASCMDEVICE)) ||
             (fileExtension.equalsIgnoreCase(".tmc") && deviceType.equalsIgnoreCase(CASCMDEVICE)) ||
             (fileExtension.equalsIgnoreCase(".tlo") && deviceType.equalsIgnoreCase(LABCRADLE)) ||
             (fileExtension.equalsIgnoreCase(".tcc2") && deviceType.equalsIgnoreCase(CASREFRESHCOLORDEVICE)) ||
             (fileExtension.equalsIgnoreCase(".tco2") && deviceType.equalsIgnoreCase(NONCASREFRESHCOLORDEVICE)) ||
             (fileExtension.equalsIgnoreCase(".tct2") && deviceType.equalsIgnoreCase(REFRESHCOLOREXACTDEVICE)) )
        { 
            final int userResponse = userInfoAndPrompt.displayYesNoPrompt(
                    ResourceManagement.getRes().getString("SendFile.UpdateOSConsequence.Message"));

            final ProgressDialog progressDialog;
            // The constructor overload follows the runtime type of the prompt owner.
            if (userInfoAndPrompt.getParentFrame() instanceof Dialog){
                progressDialog = 
		    new ProgressDialog((Dialog) userInfoAndPrompt.getParentFrame(), true, true);
            }
            else{
        	progressDialog = 
        	    new ProgressDialog((Frame) userInfoAndPrompt.getParentFrame(), true, true);
            }
            progressDialog.setCancelable(true);
            progressDialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
            progressDialog.setSize(DLG_WIDTH, DLG_HEIGHT);
            progressDialog.setImage(UIUtilities.createImageIcon("phx_xfer_animation_2HH.gif"));

            if (0 == userResponse)
            {
                LOG.log(Level.INFO, "Selected OS File: "+fileName);
                
                final String progress_title = ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Title");
                String progress_message = ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Message");

                FontMetrics FM = progressDialog.getFontMetrics(progressDialog.getFont());
                String tempStr = progress_message.substring(0, progress_message.lastIndexOf("<br>"));
                if (FM.stringWidth(tempStr) > progressDialog.getWidth()) {
                    progress_message = getWrappedText(progress_message,progressDialog);
                }

                progressDialog.setTitle(progress_title);
                progressDialog.setMessage(progress_message);
                
                // Creates new thread for watching the install progress in background
                (new Thread("Install OS Observer Thread")
                {
                    // Override the run() method of Thread
                    @Override
                    public void run()
                    {
                        // When a different device type is connected the install is not started,
                        // and the app's current error key is copied into status for the mapping
                        // below.
                        if(app.isSameDeviceTypeConnected())
                        {
                            // Creates new thread for running the install in background
                            (new Thread("Install OS Operation Thread")
                            {
                                // Override the run() method of Thread
                                @Override
                                public void run()
                                {                                    
                                    app.installOS(fileName, status);
                                }
                            }).start();
                        }
                        else{
                            status.setError(app.getCurrentOperationStatus().getError());
                        }
                        
                        // Checks in a loop with no pause; each pass forwards a cancel from the
                        // dialog to status, until the install stops reporting progress.
                        while(status.inProgress())
                        {
                            if(progressDialog.hasBeenCanceled())
                            {
                                status.cancel();
                            }
                        } // end while
                        
                        // Same mapping as the node variant: cancellation first, then disk-full
                        // formatting, then the error key used as a resource key.
                        String operationStatus = ResourceManagement.getRes().getString("SendFile.UpdateOSSuccessful.Message");
                        
                        if(status.hasBeenCancelled())
                        {
                            operationStatus = ResourceManagement.getRes().getString("Error.OperationCancelled");
                        }
                        else if(status.errorOccured())
                        {
                            // DISK FULL errors need to have detail added from status
                            if(!status.getError().equals("Error.Rename.DeviceDiskFull") &&
                                    !status.getError().equals("Error.DeviceInstallOS.DiskFull"))
                            {
                                // other error messages can take directly
                                operationStatus = ResourceManagement.getRes().getString(status.getError());
                            }
                            else
                            {
                                operationStatus = ResourceManagement.getFormattedString("Error.DeviceInstallOS.DiskFull", new Object[] {status.getErrorDetail()});
                            }
                        } 
                        
                        final String finalOperationStatus = operationStatus;
                        SwingUtilities.invokeLater( new Runnable(){
                            public void run(){
                                if(finalOperationStatus.equals(
                                        ResourceManagement.getRes().getString("SendFile.UpdateOSSuccessful.Message"))){
                                    // Marked non-responsive around the browser refresh and cleared
                                    // again after the info message call.
                                    PXConnectApp.getInstance().connectedDevice().setNonResponsive();
                                    com.ti.eps.pxconnect.ext.IPXConnectExternalAPI ext = PXConnectExternalAPI.getInstance();
                                    if ( ext.wasInitialized() ) {
                                        FileBrowser2 browser = (FileBrowser2)ext.getHandheldFileBrowser();
                                        browser.refresh();
                                    }
                                    userInfoAndPrompt.displayInfo(finalOperationStatus);
                                    PXConnectApp.getInstance().connectedDevice().clearNonResponsive();
                                }
                                else{
                                    userInfoAndPrompt.displayError(finalOperationStatus);
                                    if( status.getError().equals("SendFile.UnsupportedFilesSkipped.Message") ){
                                        app.connectedDevice().setNonResponsive();
                                        app.updateStatus();
                                    }
                                } 
                                // Same wait as the node variant, but here the dialog is only
                                // hidden, not stopped or disposed.
                                while(!progressDialog.isShowing() && !progressDialog.hasBeenCanceled())
                                {
                                    try 
                                    {
                                        Thread.sleep(10);
                                    } 
                                    catch (InterruptedException ioe) 
                                    {
                                        // eat it
                                    }
                                }
                                progressDialog.setVisible(false);

                            } // end run()
                        }); // end new Runnable()
                        
                    } // end run()
                    
                }).start();
                
                // Shown once the observer thread is running; the Runnable hides it afterwards.
                progressDialog.setVisible(true);
            }
        }
        else{
            status.setError("Error.DeviceInstallOS.WrongDeviceType");
            userInfoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
        }
     }
    /**
     * Opens a single-file chooser that starts in lastOSInstallDir and is limited to the one OS
     * extension for the node's type code. An accepted file is passed to installOS(String, INodeID)
     * only if its extension matches that type.
     */
    private static void showTIFileChooser(INodeID nodeID, JFrame pxcFrame)
    {
        final TIFileChooser fileChooser = new TIFileChooser(lastOSInstallDir, TIFileChooser.OPEN_DIALOG, PlatformManagement.isMac());

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(ResourceManagement.getRes().getString("InstallOS.Dialog.Title"));
        fileChooser.setAcceptAllFileFilterUsed(false);

        fileChooser.setApproveButtonText(ResourceManagement.getRes().getString("InstallOS.Accept.Text"));
        // Only the first character of the mnemonic resource is used.
        fileChooser.setApproveButtonMnemonic(ResourceManagement.getRes().getString("InstallOS.Accept.Mnemonic").charAt(0));

        String typeDescription = ResourceManagement.getRes().getString("InstallOS.Type.Description");

        try {
            // just allow update the device has same type of file
            byte nodeType = CommProxyMux.getInstance().getNodeInfo(nodeID).getNodeTypeCode();
            // An unlisted type code adds no filter, and then the extension check after selection
            // rejects any file.
            switch (nodeType){
                case DeviceInfo.UNIT_NSPIRE_CAS_COLOR: //TCC
                    fileChooser.addFilter(typeDescription, ".tcc"); break;
                case DeviceInfo.UNIT_NSPIRE_COLOR: //TCO
                    fileChooser.addFilter(typeDescription, ".tco"); break;
                case DeviceInfo.UNIT_NSPIRE_CAS_CM: //TMC
                    fileChooser.addFilter(typeDescription, ".tmc"); break;
                case DeviceInfo.UNIT_NSPIRE_CM: //TMO
                    fileChooser.addFilter(typeDescription, ".tmo"); break;
                case DeviceInfo.UNIT_NSPIRE_LAB_CRADLE: //TLO
                    fileChooser.addFilter(typeDescription, ".tlo"); break;
                case DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR_CAS: //TCC2
                    fileChooser.addFilter(typeDescription, ".tcc2"); break;
                case DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR: //TCO2
                    fileChooser.addFilter(typeDescription, ".tco2"); break;
                case DeviceInfo.UNIT_NSPIRE_REFRESH_EXACT_COLOR: //TCT2
                    fileChooser.addFilter(typeDescription, ".tct2"); break;
                default: break;
            }

            // Cancelling or closing the chooser skips the install and leaves the saved folder
            // unchanged.
            if (fileChooser.showDialog(pxcFrame) == JFileChooser.APPROVE_OPTION)
            {
                File file = fileChooser.getSelectedFile();
                String fileExtension = "." + FileUtility.getExtension(file);

                // The pairing is checked here and once more inside installOS.
                if ( (fileExtension.equalsIgnoreCase(".tcc") && nodeType == DeviceInfo.UNIT_NSPIRE_CAS_COLOR) ||    //TCC
                     (fileExtension.equalsIgnoreCase(".tco")   && nodeType == DeviceInfo.UNIT_NSPIRE_COLOR) ||    //TCO
                     (fileExtension.equalsIgnoreCase(".tmc") && nodeType == DeviceInfo.UNIT_NSPIRE_CAS_CM) ||    //TMC
                     (fileExtension.equalsIgnoreCase(".tmo") && nodeType == DeviceInfo.UNIT_NSPIRE_CM) ||    //TMO
                     (fileExtension.equalsIgnoreCase(".tlo") && nodeType == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE) ||    //TLO
                     (fileExtension.equalsIgnoreCase(".tcc2") && nodeType == DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR_CAS) ||   //TCC2
                     (fileExtension.equalsIgnoreCase(".tco2") && nodeType == DeviceInfo.UNIT_NSPIRE_REFRESH_COLOR) ||   //TCO2
                     (fileExtension.equalsIgnoreCase(".tct2") && nodeType == DeviceInfo.UNIT_NSPIRE_REFRESH_EXACT_COLOR) )    //TCT2
                { 
                    LOG.log(Level.INFO, "Selected OS File: "+file.getAbsolutePath());
                    installOS(file.getAbsolutePath(), nodeID);
                }
                else{
                    final IPXConnectApp app = PXConnectApp.getInstance();
                    final ProgressStatus status = new ProgressStatus();
                    final IUserInfoAndPrompt userInfoAndPrompt = app.getUserInfoAndPrompt();
                    // The message depends on the device state: a non-responsive device reports
                    // that it does not respond, otherwise the file is reported as the wrong type.
                    if (app.connectedDevice().isNonResponsive()) {
                        status.setError("Error.DeviceNotResponse");
                    }
                    else{
                        status.setError("Error.DeviceInstallOS.WrongDeviceType");
                    }
                    userInfoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
                }

                // remember the folder for the next chooser
                UserPropertyManagement.saveLastFolderSelected(file);
            }
        } catch (Exception e){
            LOG.log(Level.WARNING,"selectOSFile exception: "+e.getMessage());
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
                    ResourceManagement.getRes().getString("Error.DeviceNotResponse"));
        }
    }

    /**
     * Replaces the list reference; the reflected launcher's parameter is ArrayList, so any other
     * List type makes its invoke throw IllegalArgumentException, which is logged.
     */
    public void setMultipleSelectedDevices(List<INodeID> newList){
        multipleSelectedDevices = newList;
    }

    /**
     * Routes an install request. SHOW_TT_DIALOG_MODIFIER goes to the transfer tool. Otherwise a
     * responsive connected device without SHOW_SELECTION_DIALOG_MODIFIER, or any connected device
     * when the external API is not initialized, goes straight to the chooser. In every other case
     * the chooser opens directly for one NavNet node, and InstallOSDialog opens for zero or
     * several.
     */
    public void action(ActionEvent e)
    {
        // Read first so both the chooser and the transfer tool start in the last used folder.
        lastOSInstallDir = UserPropertyManagement.readLoadLastOSFolder();

        PXDevice device =
          PXConnectApp.getInstance().connectedDevice();

        if((e.getModifiers() & SHOW_TT_DIALOG_MODIFIER) == SHOW_TT_DIALOG_MODIFIER)
        {
            if (transferToolAvailable) 
            {
            	// start TT
                launchTransferTool();
            }
            else
            {
                LOG.log(Level.INFO, "Transfer Tool not available");
            }
        }
        else
        {
            // Example: modifiers of 16 with an initialized external API fail this test, so the
            // node count decides; with the API not initialized, the connected device's chooser
            // opens even when the device is non-responsive.
            if((null != device) &&
            	((((e.getModifiers() & SHOW_SELECTION_DIALOG_MODIFIER) != SHOW_SELECTION_DIALOG_MODIFIER) &&
            	!device.isNonResponsive()) ||
            	!PXConnectExternalAPI.getInstance().wasInitialized()))
            {
                showTIFileChooser(device.getINodeID(), mParentFrame);
            }
            else{
                List<INodeID> myNodes = getConnectedNodes();
                // Exactly one NavNet node skips the selection dialog; zero nodes fall through to
                // InstallOSDialog as well.
                if(myNodes.size() == 1){
                    selectOSFile(myNodes.get(0), mParentFrame);
                }
                else{
                    InstallOSDialog installOSDialog = new InstallOSDialog(mParentFrame, true);
                    installOSDialog.setLocationRelativeTo(mParentFrame);
                    installOSDialog.setVisible(true);
                }
            }
        }
    }

    /**
     * Re-evaluates isEnabled on every call, including its reflective transfer tool check.
     */
    @Override
    public void setEnabled(boolean newValue)
    {
        // The requested value is ignored; the state always follows isEnabled().
        if (isEnabled())
        {
            super.setEnabled(true);
        }
        else
        {
            super.setEnabled(false);
        }
    }

    /**
     * The refresh is posted to the Swing event thread rather than run on the caller's thread.
     */
    public void nodeConnected(INodeID node)
    {
        SwingUtilities.invokeLater( new Runnable(){
            public void run(){
               setEnabled(isEnabled());
            }
        });

    }

    /**
     * A disconnect triggers the same enabled-state refresh as a connect.
     */
    public void nodeDisconnected(INodeID node)
    {
        nodeConnected(node);
    }

    /**
     * Unsupported nodes do not affect the enabled state.
     */
    public void unsupportedNodeConnected(IUnsupportedNodeID node)
    {
    }

    public void unsupportedNodeDisconnected(IUnsupportedNodeID node)
    {
    }
    
    /**
     * Extracts all connected Nspire nodes and returns them in a 
     * List<INodeID> Collection.
     * @return All NavNet nodes connected
     */
    public List<INodeID> getConnectedNodes() {
        // A new list is built on each call; it is empty when no NavNet nodes are attached.
        List<INodeID> connectedNavNetNodes = new ArrayList<INodeID>();
        for (INodeID id : CommProxyMux.getInstance().getConnectedNodes()) {
            if (id instanceof NavNetNodeID)
                connectedNavNetNodes.add(id);
        }
        return connectedNavNetNodes;
    }
    
    /**
     * launch transfer tool in "INSTALL OS" mode if available
     *
     */
    private void launchTransferTool()
	{
		try 
		{
            Class transferToolClass = Class.forName("com.ti.et.transferTool.implementation.TransferTool");

            Method instance = transferToolClass.getMethod("getInstance");
            Method launcher = transferToolClass.getMethod("launchTransferToolInMode",
                                                          int.class,
                                                          String[].class,
                                                          ArrayList.class,
                                                          String.class);
            // getInstance is static and invoked with a null receiver; its result is the target of
            // the launcher call, which gets mode 2, the resource strings, the selected devices and
            // the last folder.
            launcher.invoke(instance.invoke(null,
                                            (Object[]) null),
                                            TT_INSTALL_OS_MODE,
                                            params,
                                            multipleSelectedDevices,
                                            lastOSInstallDir);
		} 
		catch (ClassNotFoundException e) 
		{
			// Each reflection failure is only logged, and the action then does nothing further.
			LOG.log(Level.SEVERE, e.getMessage(), e);
		} 
		catch (SecurityException e) 
		{
			LOG.log(Level.SEVERE, e.getMessage(), e);
		} 
		catch (NoSuchMethodException e) 
		{
			LOG.log(Level.SEVERE, e.getMessage(), e);
		} 
		catch (IllegalArgumentException e) 
		{
			LOG.log(Level.SEVERE, e.getMessage(), e);
		} 
		catch (IllegalAccessException e) 
		{
			LOG.log(Level.SEVERE, e.getMessage(), e);
		} 
		catch (InvocationTargetException e) 
		{
			LOG.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
