/*
 * Runs a modal dialog in which the user browses the connected handheld's folders in a file table
 * and types a document name. On Save, the handler adds a .tns extension if needed, then checks in
 * turn for a read-only source, illegal characters and an existing file. It writes the chosen
 * device, folder and name back into the Saveable only when every check passes, and then sets
 * userApprovedSave. Closing the dialog by any route goes through setVisible(false), which
 * unregisters the listeners and disposes the window. The static lastHandheldPath carries the last
 * approved folder to the next dialog instance.
 */
package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.Saveable;
import com.ti.eps.pxconnect.ext.SelectHandheldController;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileBrowser;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/** This dialog allows the user to browse the connected handheld and select a folder into which to save their current
 *  file as well as specifying a filename under which to save the file.
 * 
 *
 */
public class SaveToHandheldDialog extends JDialog implements SelectHandheldController.SelectHandheldControllerListener, ConnectedDevicesChangedListener  {

    /** needed only because the base class is serializable -- not intended for actual serialization */
    private static final long serialVersionUID = 1L;

    /** reference to the actual component used to browse the handheld and select a folder */
    private DeviceExplorer  deviceExplorer = null;

    /** reference to the actual component used to browse the handheld and select a folder */
    private FileTable fileTable = null;

    /** reference to the combo used to browse the parents of the currently selected folder */
    private LookInComboBox combo = null;

    /** the filename in which to save a file */
    private JTextField textField = null;

    private JButton saveButton = null;
    private JButton cancelButton = null;
    private JButton toParentFolderButton = null;
    private JButton createFolderButton = null;
    /**
     * A plain button built on the same create-folder action as the flat toolbar button; only the
     * Mac layout shows it.
     */
    private JButton createFolderButtonMac = null;
    /**
     * Kept as a field because the Cancel button and the Escape keystroke share this one listener
     * instance.
     */
    private CancelActionListener cancelActionListener = null;

    private JLabel documentNameLabel = null;
    private JLabel lookInComboBoxLabel = null;

    /**
     * Switches Save, parent-folder and create-folder on or off as the name text and the device
     * state change.
     */
    private TextFieldButtonSyncer textFieldSaveButtonSyncer = null;

    /**
     * Supplies the starting filename and the read-only origin, and receives the chosen location
     * only on an approved save.
     */
    private Saveable saveable = null;
    /**
     * Set to true only at the end of SaveActionListener, after every check has passed.
     */
    private boolean userApprovedSave = false;

    /**
     * Static, so every dialog in the JVM shares it. It starts at the root "/" and is replaced with
     * the folder hierarchy after each approved save.
     */
    private static String lastHandheldPath = "/";

    SelectHandheldController selectHandheldController = null;

    /**
     * Preferred sizes that createWindowsUI or createMacUI apply just before pack.
     */
    private static final Dimension WIN_PREF_SIZE  = new Dimension(528, 403);
    private static final Dimension MAC_PREF_SIZE  = new Dimension(520, 416);

    /**
     * validateFilename rejects a name containing any one of these characters.
     * BAD_CHARS_FOR_DISPLAY is the same set spaced out for the error message.
     */
    static final String BAD_CHARS = "\\/*?:|<>\"";
    static final String BAD_CHARS_FOR_DISPLAY = "\\ / * ? : | < > \"";

    /**
     * The order matters: the explorer and buttons must exist before the syncer is built, and
     * createUI runs last because it places the components created above.
     */
    public SaveToHandheldDialog(JFrame parentFrame, Saveable saveable) {
        super(parentFrame);
        this.saveable = saveable;
        PXConnectApp.getInstance().addConnectedDevicesChangedListener(this);

        selectHandheldController = PXConnectExternalAPI.getInstance().getSelectHandheldAction().getSelectHanheldController();
        selectHandheldController.addListenerStHOnly(this);

        deviceExplorer = new DeviceExplorer(parentFrame, true, true);
        deviceExplorer.turnOffContextMenu();
        FileBrowser fb = deviceExplorer.getDeviceFileBrowser();
        fb.switchToDetailView();
        // The cast relies on switchToDetailView having made the detail table the browser's current
        // view.
        fileTable = (FileTable) fb.getCurrentView();
        fileTable.setIsSaveToHandheld(true);
        fileTable.turnOffDragAndDrop();
        fileTable.getFileView().enableOpenFile(false);
        fileTable.noSelectionBorder();
        fileTable.overrideUserSettings(new int[]{500, 200, 300 } , 0, false);
        fileTable.setSingleSelectionMode();
        fileTable.addAccelerators(new String[]{"Open"});
        // Opens the table in the folder chosen in the last approved save, or at "/" if there has
        // been none.
        fileTable.viewFolderNode(lastHandheldPath);
        deviceExplorer.panelChanged(fileTable);

        combo = new LookInComboBox(fileTable, true);

        textField = new JTextField(saveable.getHandheldFilename()); 

        saveButton = new JButton(ResourceManagement.getString("SaveToHandheldDialog.SaveButton"));
        // The mnemonic is the first character of the localized string; the Mac layout clears it
        // again.
        saveButton.setMnemonic(ResourceManagement.getString("SaveToHandheldDialog.SaveButton.Mnemonic").charAt(0));
        cancelButton = new JButton(ResourceManagement.getString("SaveToHandheldDialog.CancelButton"));

        documentNameLabel = new JLabel(ResourceManagement.getString("SaveToHandheldDialog.DocumentNameLabel"));
        lookInComboBoxLabel = new JLabel(ResourceManagement.getString("LookInComboBoxLabel"));

        toParentFolderButton = new SmallFlatACButton(deviceExplorer.getToParentFolderAction());
        createFolderButton = new SmallFlatACButton(deviceExplorer.getCreateFolderAction());
        createFolderButtonMac = new JButton(deviceExplorer.getCreateFolderAction());

        // The syncer is given whichever create-folder button the current platform's layout will
        // show, so it toggles the visible one.
        textFieldSaveButtonSyncer = new TextFieldButtonSyncer(textField, saveButton, cancelButton, toParentFolderButton, 
                PlatformManagement.isMac()?createFolderButtonMac:createFolderButton, getRootPane());
        // init evaluates the button state once for the prefilled name, and this may make Save the
        // default button.
        textFieldSaveButtonSyncer.init();

        saveButton.addActionListener(new SaveActionListener());
        cancelActionListener = new CancelActionListener();
        cancelButton.addActionListener(cancelActionListener);

        // Forces Cancel to be the default button until the syncer next runs, on any text edit or
        // device event.
        this.getRootPane().setDefaultButton(cancelButton); 

        // handle escape key close
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape takes the same path as Cancel: setVisible(false), then cleanup and dispose.
        this.getRootPane().registerKeyboardAction(cancelActionListener, escape, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Modal, so a caller's setVisible(true) blocks until the dialog closes; after that the
        // caller can read userApprovedSave.
        this.setModal(true);

        this.createUI();

        // Called after createUI has packed the dialog, so its final size is known when it is
        // centred.
        this.setLocationRelativeTo(parentFrame);

    }

    /** this method is also used for opening the dialog */
    public void setVisible(boolean flag) {
        // The app's open flag is set before the blocking show. The false branch does a full
        // teardown rather than a plain hide.
        if (flag) {
            PXConnectApp.getInstance().setIsSaveToHandheldOpen(true);
            super.setVisible(flag);
        } else {
            cleanup();
            this.dispose();
        }
    }

    /**  This method returns true if the user approved the save but does not indicate whether the save was successful.  
     */
    public boolean userApprovedSave() {
        return userApprovedSave;
    }

    /**
     * Undoes the registrations made for this dialog and for the combo, and clears the app's open
     * flag.
     */
    public void cleanup() {
        PXConnectApp.getInstance().setIsSaveToHandheldOpen(false);
        PXConnectApp.getInstance().removeConnectedDevicesChangedListener(this);
        PXConnectApp.getInstance().removeConnectedDevicesChangedListener(combo);
    }

    

    //BEGIN CREATE WINDOWS / LINUX SPECIFIC UI


    protected void createUI() {
        if(PlatformManagement.isMac())
            createMacUI();
        else 
            createWindowsUI();
    }

    /** creates Windows and Linux-specific look */
    protected void createWindowsUI() {

        // The table's preferred size inside the centre strip; the minimum size keeps the dialog
        // resizable down to 300x200.
        Dimension tableSize = new Dimension(500, 250);
        Dimension minimumSize = new Dimension(300, 200);
        
        this.setLayout(new BorderLayout());

        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(10));

        Box comboRow = Box.createHorizontalBox();
        comboRow.add(Box.createHorizontalStrut(30));
        comboRow.add(lookInComboBoxLabel);
        comboRow.add(Box.createHorizontalStrut(5));
        comboRow.add(combo);
        comboRow.add(Box.createHorizontalStrut(5));

        comboRow.add(this.toParentFolderButton);
        comboRow.add(this.createFolderButton);

        comboRow.add(Box.createHorizontalGlue());
        box.add(comboRow);
        box.add(Box.createVerticalStrut(10));

        // The north area holds the look-in row: label, combo, parent-folder and create-folder
        // buttons.
        this.add(box, BorderLayout.NORTH);

        box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(10));
        this.fileTable.setPreferredSize(tableSize);
        box.add(fileTable);
        box.add(Box.createHorizontalStrut(10));
        this.add(box, BorderLayout.CENTER);

        box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(10));
        comboRow = Box.createHorizontalBox();
        comboRow.add(Box.createHorizontalStrut(30));
        comboRow.add(this.documentNameLabel);
        comboRow.add(Box.createHorizontalStrut(10));
        comboRow.add(this.textField);
        comboRow.add(Box.createHorizontalStrut(10));
        box.add(comboRow);
        box.add(Box.createVerticalStrut(10));
        comboRow = Box.createHorizontalBox();
        comboRow.add(Box.createHorizontalGlue());
        comboRow.add(this.saveButton);
        comboRow.add(Box.createHorizontalStrut(5));
        comboRow.add(this.cancelButton);
        comboRow.add(Box.createHorizontalStrut(10));
        box.add(comboRow);
        box.add(Box.createVerticalStrut(10));
        // The south area holds the name row above a right-aligned Save/Cancel row.
        this.add(box, BorderLayout.SOUTH);

        this.setTitle(ResourceManagement.getString("SaveToHandheldDialog.Title")); 
        this.setMinimumSize(minimumSize);
        this.setPreferredSize(WIN_PREF_SIZE);

        this.pack();

    }

    //END CREATE WINDOWS / LINUX SPECIFIC UI


    //BEGIN CREATE MAC SPECIFIC UI
   
    /** creates Mac-specific look */
    protected void createMacUI() {

        Dimension tableSize = new Dimension(500, 250);
        Dimension minimumSize = new Dimension(300, 200);
        this.setLayout(new BorderLayout());

        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(10));

        Box nameRow = Box.createHorizontalBox();
        nameRow.add(Box.createHorizontalStrut(30));
        // On Mac the name label takes its text from the save-as resource string instead.
        this.documentNameLabel.setText(ResourceManagement.getString("SaveToHandheldDialog.SaveAsLabel"));
        nameRow.add(this.documentNameLabel);
        nameRow.add(Box.createHorizontalStrut(5));

        // Caps the width at 300 and keeps the existing maximum height, so the box layout cannot
        // stretch the field across the row.
        this.textField.setMaximumSize(new Dimension(300,textField.getMaximumSize().height));
        nameRow.add(this.textField);
        nameRow.add(Box.createHorizontalStrut(30));
        box.add(nameRow);
        box.add(Box.createVerticalStrut(10));

        nameRow = Box.createHorizontalBox();
        nameRow.add(Box.createHorizontalStrut(30));
        this.combo.setMaximumSize(new Dimension(300,combo.getMaximumSize().height));
        nameRow.add(this.combo);
        nameRow.add(Box.createHorizontalStrut(30));

        box.add(nameRow);
        box.add(Box.createVerticalStrut(10));

        this.add(box, BorderLayout.NORTH);

        box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(10));
        this.fileTable.setPreferredSize(tableSize);
        box.add(fileTable);
        box.add(Box.createHorizontalStrut(10));
        this.add(box, BorderLayout.CENTER);

        box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(10));
        box.add(Box.createVerticalStrut(10));

        Box buttonRow = Box.createHorizontalBox();
        buttonRow.add(Box.createHorizontalStrut(10));
        // Drops the action's icon, so this button does not show the icon.
        this.createFolderButtonMac.setIcon(null);
        buttonRow.add(createFolderButtonMac);
        buttonRow.add(Box.createHorizontalGlue());
        buttonRow.add(this.cancelButton);
        buttonRow.add(Box.createHorizontalStrut(5));
        // Clears the Save mnemonic set in the constructor.
        this.saveButton.setMnemonic(0);
        buttonRow.add(this.saveButton);
        buttonRow.add(Box.createHorizontalStrut(10));
        box.add(buttonRow);

        box.add(Box.createVerticalStrut(10));
        this.add(box, BorderLayout.SOUTH);

        this.getRootPane().setDefaultButton(cancelButton); 
        this.setTitle(ResourceManagement.getString("SaveToHandheldDialog.Title")); 
        this.setMinimumSize(minimumSize);
        this.setPreferredSize(MAC_PREF_SIZE);

        this.pack();

    }

    //END CREATE MAC SPECIFIC UI


    //BEGIN SUPPORT AND UTIL FUNCTIONS
    // these are used by both mac and windows

    /** 
     * This method gets called when the save button is pressed.  
     * Returns true if document cannot be saved because its readonly.
     */
    protected boolean readOnlyProcessing(PXDevice handheld, String fullpath, String filename) {
        // Blocks the save only when the document is read-only and the target matches its origin on
        // all three points: device, folder and filename. For example, a read-only document saved
        // back under its own name in its own folder gets an error, while any different name is
        // allowed.
        boolean isreadonly = saveable.isReadOnly();
        PXDevice fromHandheld = saveable.getHandheld();
        String fromFolderPath = saveable.getHandheldFolderPath();
        String fromFilename = saveable.getHandheldFilename();

        if(isreadonly && handheld.equals(fromHandheld) && fullpath.equals(fromFolderPath) && filename.equals(fromFilename)) {
            String message = ResourceManagement.getFormattedString("Error.SaveFile.documentReadOnly", new String[]{filename});
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(message);
            return true;
        } else
            return false;
    }

    /** returns true if the requested file does not exist yet or the user agreed to replace it.
     */
    protected boolean replaceProcessing(IPXFile devFile) {
        // A DeviceException from the existence check shows an error and vetoes the save.
        try {
            if(!devFile.doesExist()) {
                return true;
            } else {
                String message = ResourceManagement.getFormattedString("Error.FileAlreadyExists", new Object[] { devFile.getName() });
                int choice = PXConnectApp.getInstance().getUserInfoAndPrompt().displayYesNoPrompt(message);
                if(IUserInfoAndPrompt.YES == choice) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        catch(DeviceException exc) {
            // The exception message is used as a resource key to look up the text shown.
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getString(exc.getMessage()));
            return false;
        }
    }

    /** returns true if the filename has no illegal characters, false otherwise (will display error message to user
     * if the filename is bad)
     */
    protected boolean validateFilename(String filename) {

        // Stops at the first forbidden character. The caller passes a name that already ends in
        // .tns, so the name is never empty here.
        for(int i=0; i<filename.length(); i++) {
            if(BAD_CHARS.indexOf(filename.charAt(i)) >= 0 ) {
                String message = ResourceManagement.getFormattedString("SaveFile.Error.BadChars", new String[]{ BAD_CHARS_FOR_DISPLAY });
                PXConnectApp.getInstance().getUserInfoAndPrompt().displayInfo(message);
                return false;
            }
        }
        return true;

    }

    /** check to see if the filename contains and extension and add one if missing */
    protected String addTNSExtensionIfMissing(String filename) {
        // The extension is compared case-insensitively with ".tns". For example, "notes" becomes
        // "notes.tns", "notes.TNS" stays as it is and "notes.txt" becomes "notes.txt.tns".
        String newFilename = null;
        PXHostFile file = new PXHostFile(filename);
        String ext = file.getExtension();

        if(ext.equalsIgnoreCase(".tns"))
            newFilename = filename;
        else
            newFilename = filename + ".tns";

        return newFilename;
    }


    /**
     * Refreshes the file browser for the newly selected handheld, then resyncs the buttons. The
     * null check covers events that arrive before the syncer exists.
     */
    public void catchSelectHandheldControllerEvent(boolean complete) {
        deviceExplorer.getDeviceFileBrowser().refresh();
        if (null != this.textFieldSaveButtonSyncer) {
            this.textFieldSaveButtonSyncer.updateButtonState();
        }
    }


    /**
     * A change in connected devices can make the device non-responsive, so the button state is
     * re-evaluated.
     */
    public void connectedDevicesChanged() { // from ConnectedDevicesChangedListener
        if (null != this.textFieldSaveButtonSyncer) {
            this.textFieldSaveButtonSyncer.updateButtonState();
        }
    }

    //END SUPPORT AND UTIL FUNCTIONS



    class CancelActionListener implements ActionListener  {
        /**
         * Closing through setVisible(false) also runs cleanup and dispose.
         */
        public void actionPerformed(ActionEvent ae) {
            SaveToHandheldDialog.this.setVisible(false);
        }
    }



    /**
     * The extension is added first, so the read-only, character and overwrite checks all see the
     * final name. Each failed check returns and leaves the dialog open for another try.
     */
    class SaveActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            String fullpath = SaveToHandheldDialog.this.fileTable.getFolderNode().getFile().getFullPath();
            String filename = SaveToHandheldDialog.this.textField.getText();
            filename = SaveToHandheldDialog.this.addTNSExtensionIfMissing(filename);
            PXDevice handheld = PXConnectApp.getInstance().connectedDevice();

            if(readOnlyProcessing(handheld, fullpath, filename)) return;
            
            if(!validateFilename(filename))  return;

            // The overwrite prompt comes last, so the user is asked only about a name that would
            // actually be saved.
            boolean okToSave = replaceProcessing(handheld.getFile(fullpath, filename));
            if(!okToSave) return;

            saveable.setHandheld(PXConnectApp.getInstance().connectedDevice());
            saveable.setHandheldFolderPath(fullpath);
            saveable.setHandheldFilename(filename);
            // Stores the folder node's hierarchy rather than its full path, because that is the
            // form viewFolderNode takes when the next dialog opens.
            SaveToHandheldDialog.lastHandheldPath = SaveToHandheldDialog.this.fileTable.getFolderNode().getHierarchy();
            SaveToHandheldDialog.this.userApprovedSave = true;

            SaveToHandheldDialog.this.setVisible(false);
        }

    }

}
