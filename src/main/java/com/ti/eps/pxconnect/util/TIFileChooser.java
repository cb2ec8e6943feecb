/*
 * Wraps two file dialogs behind one API: on Mac it shows an AWT FileDialog filtered by a
 * CustomFilenameFilter, and elsewhere it shows a Swing TIJFileChooser. The constructor picks the
 * path once: exactly one of chooser and customFilenameFilter is set, and every setter routes to
 * whichever one exists, using chooser being null to mean the Mac path. Settings such as title,
 * mode and selected file are kept in fields and applied when showDialog runs, and the chosen file
 * is then read back through getSelectedFile. On the Swing path the class also listens to the
 * chooser's combo boxes, so picking an unreadable drive shows an error and moves the view back to
 * the default directory.
 */
package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.screenCapture.Utils;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

public class TIFileChooser implements ActionListener, FocusListener {
    // Mac system property controlling how the file dialog handles packages
    private static final String NAV_PACKAGES = "apple.awt.use-file-dialog-packages";

    public static final int OPEN_DIALOG = 0;
    public static final int SAVE_DIALOG = 1;
    /**
     * These equal JFileChooser.APPROVE_OPTION and CANCEL_OPTION, so showDialog can return the
     * Swing result unchanged on that path.
     */
    public static final int APPROVE_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    private ArrayList<String> extensions = null;


    private ArrayList<String> description = null;
    private boolean isMac;
    private boolean multiSelection;
    private boolean acceptAllFilter;

    private CustomFilenameFilter customFilenameFilter;

    private File selectedFile;

    @SuppressWarnings("unused")
    boolean fSetFileFilter = false;
    private int dialogType;
    private int fileSelectionMode;


    /**
     * The mnemonic and tooltip are stored, but only the Swing chooser receives them.
     */
    private int mMnemonic = 0;

    private JFileChooser chooser;

    private JTextField fileNameField = null;

    private String title;

    private String parentDir;

    private String macApproveButtonText = "";
    private String mTextButton = "";
    private String mToolTipText = "";
    /**
     * Set false when an unreadable drive was picked in a combo box; focusGained then resets the
     * directory again and sets it back to true.
     */
    private boolean isMediaAvailable = true;

    /**
     * Class constructor
     *
     * @param parentDir  Parent directory for navigation
     * @param dialogType Type of dialog open/save
     * @param isMac      OS property
     */
    public TIFileChooser(String parentDir, int dialogType, boolean isMac) {
        this.parentDir = parentDir;
        this.dialogType = dialogType;
        this.isMac = isMac;
        // Runs before the Swing chooser is built, so its labels, including the cancel text
        // TIJFileChooser looks up, can resolve from the added bundle.
        localizeTIFileChooser();

        if (this.isMac) {
            customFilenameFilter = new CustomFilenameFilter();
        } else {
            chooser = new TIJFileChooser();
            // Both tree walks must run after the chooser exists, because they search its child
            // components.
            getFileNameField(chooser);
            recursiveAddComboBoxActionListener(this, this, chooser);
        }

    }

    /**
     * Method to find and localize this JFileChooser
     */
    @SuppressWarnings("unused")
    private void localizeTIFileChooser() {
        UIManager.getDefaults().addResourceBundle("resources/SwingResources");
    }

    /**
     * Return File Chooser
     *
     * @return Jfilechooser
     */
    public JFileChooser getJFileChooser() {
        return chooser;
    }

    /**
     * Sets type of file visible in the dialog box
     */
    public void setFileFilter(FileFilter filter) {
        if (chooser != null) {
            chooser.setFileFilter(filter);
        } else {
            // Only the filter's description reaches the Mac filter.
            customFilenameFilter.setPreferedfilenameFilter(filter.getDescription());
        }
    }

    /**
     * Sets the type of icon / image with the file type selected
     */
    public void setFileView(FileView view) {

        if (chooser != null) {
            chooser.setFileView(view);
        }
    }

    /**
     * not being used in the customizedfileChoosee
     */
    public void setAccessory() {
        if (chooser != null) {
        }

    }

    /**
     * Gets the description of the file type.
     */
    public String getFileDescription() {
        if (chooser != null) {
            if (chooser.getFileFilter() == null) {
                return null;
            }
            return chooser.getFileFilter().getDescription();
        } else {
            return customFilenameFilter.getDescription();
        }
    }

    /**
     * Recursively searches the component tree for the file name text field
     */
    private void getFileNameField(JComponent comp) {
        // On the Mac path there is no component tree to search.
        if (chooser == null) {
            return;
        }

        Component c;
        int i, n;
        n = comp.getComponentCount();
        // The walk is depth-first, and each JTextField found overwrites the last, so the field
        // kept is the last one met.
        for (i = 0; i < n; i++) {
            c = comp.getComponent(i);
            if (c instanceof JTextField) {
                fileNameField = (JTextField) c;
            } else if (c instanceof JComponent) {
                getFileNameField((JComponent) c);
            }
        }
    }

    public void setFileNameField(String fileName) {
        if (chooser == null) {
            return;
        }
        if (this.fileNameField != null) {
            this.fileNameField.setText(fileName);
        }
    }

    public JTextField getFileNameField() {
        return fileNameField;
    }

    public void recursiveAddComboBoxActionListener(ActionListener actionListener, FocusListener focusListener,
                                                   JComponent comp) {

        if (comp == null) {
            return;
        }

        Component c;
        int i, n;
        n = comp.getComponentCount();
        for (i = 0; i < n; i++) {
            c = comp.getComponent(i);
            // Every combo box in the tree gets both listeners, which lets actionPerformed see
            // directory and drive changes made in the chooser's combo boxes.
            if (c instanceof JComboBox<?>) {
                ((JComboBox<?>) c).addActionListener(actionListener);
                ((JComboBox<?>) c).addFocusListener(focusListener);
            } else if (c instanceof JComponent) {
                recursiveAddComboBoxActionListener(actionListener, focusListener, (JComponent) c);
            }
        }
    }

    /**
     * Stores whether multiple selection of files is requested
     *
     * @param value boolean type
     */
    public void setMultiSelectionEnabled(boolean value) {
        multiSelection = value;
    }

    /**
     * Setting the title of the dialogbox
     */
    public void setDialogTitle(String titleName) {
        this.title = titleName;
    }

    /**
     * Setting the file selection mode ( eg. Files only )
     */
    public void setFileSelectionMode(int mode) {
        fileSelectionMode = mode;
    }

    /**
     * It will enable or disable the all files option from file filters
     */
    public void setAcceptAllFileFilterUsed(boolean value) {
        acceptAllFilter = value;
        if (value == false && chooser != null) {
            // The removal happens at once on the Swing path; showDialog also reapplies the stored
            // flag each time it runs.
            chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
        }
    }


    /**
     * To add custom filter file types
     */

    public void addFilter(String desc, String... ext) {
        if (chooser == null) {
            customFilenameFilter.addFileType(desc, ext);
        } else {
            // Each extension is cut after its last dot because FileNameExtensionFilter wants bare
            // suffixes: ".jpeg" becomes "jpeg", and "jpg" has no dot, so lastIndexOf gives -1, the
            // cut starts at 0 and it stays "jpg".
            chooser.addChoosableFileFilter(new FileNameExtensionFilter(desc,
                    Arrays.stream(ext).map(e -> e.substring(e.lastIndexOf('.') + 1)).toArray(String[]::new)));
        }
    }


    /**
     * To add image filetypes
     */

    public void addImageFileFilter(String imgType) {
        // Only gif is matched with contains, so "image/gif" works; the other types need an exact
        // lowercase match, so "JPG" adds no filter.
        if (imgType.contains("gif")) {
            addFilter("*.gif", ".gif");
        } else if (imgType.equals("jpeg") || imgType.equals("jpg")) {
            addFilter("*.jpg, *.jpeg", ".jpg", ".jpeg");
        } else if (imgType.equals("tif") || imgType.equals("tiff")) {
            addFilter("*.tiff, *.tif", ".tif", ".tiff");
        } else if (imgType.equals("png")) {
            addFilter("*.png", ".png");
        }
    }

    /**
     * Displays the dialog to the user
     */

    public int showDialog(Frame parent) {
        int toReturn = CANCEL_OPTION;
        String selectedDir = null;
        String selectedFileName = null;
        // A null chooser marks the Mac path chosen in the constructor.
        if (chooser == null) {//mac
            String guiDialogType = null;
            int type = FileDialog.LOAD;
            if (dialogType == SAVE_DIALOG) {
                type = FileDialog.SAVE;
                guiDialogType = "Save Dialog";
            } else {
                guiDialogType = "Open Dialog";
            }
            FileDialog fd = null;
            fd = new FileDialog(parent, title, type);
            fd.setName(guiDialogType);
            //fileDialog
            fd.setDirectory(parentDir);
            if (fileSelectionMode != JFileChooser.DIRECTORIES_ONLY) {
                if (selectedFile != null) {
                    // When Utils finds no extension on the preset file, the first extension
                    // registered for the current filter description is appended, so a preset name
                    // like "report" is shown with that extension.
                    if (Utils.getExtension(selectedFile) == null) {
                        String[] exts = customFilenameFilter.getExtensions(customFilenameFilter.getDescription());
                        fd.setFile(selectedFile.getName() + exts[0]);
                    } else {
                        fd.setFile(selectedFile.getName());
                    }
                }
                fd.setFilenameFilter(customFilenameFilter);
            } else {
                if (selectedFile != null) {
                    fd.setFile(selectedFile.getName());
                }
                // This property makes the Mac dialog pick folders; it is process-wide, so it is
                // turned back off after the dialog closes.
                System.setProperty("apple.awt.fileDialogForDirectories", "true");
            }
            System.setProperty(NAV_PACKAGES, "false");
            // FileDialog is modal, so this call blocks until the user closes the dialog.
            fd.setVisible(true);

            if (fileSelectionMode == JFileChooser.DIRECTORIES_ONLY) {
                System.setProperty("apple.awt.fileDialogForDirectories", "false"); // we only enable it temporarly
            }
            selectedFileName = fd.getFile();
            // A null file name means the user cancelled, and the result stays CANCEL_OPTION.
            if (selectedFileName == null) {
                //no selection
            } else {
                selectedDir = fd.getDirectory();
                // The directory and name are joined with the platform separator, and the result is
                // kept as selectedFile for getSelectedFile.
                selectedFile = new File(selectedDir + File.separator + selectedFileName);
                toReturn = APPROVE_OPTION;
            }
        } else {  //windows
            // Every setting is pushed into the chooser just before it is shown, so setters called
            // between dialogs take effect on the next show.
            chooser.setCurrentDirectory(new File(parentDir));
            chooser.setMultiSelectionEnabled(false);
            chooser.setDialogTitle(title);
            chooser.setAcceptAllFileFilterUsed(acceptAllFilter);
            chooser.setFileSelectionMode(fileSelectionMode);
            chooser.setSelectedFile(selectedFile);
            if (this.dialogType == OPEN_DIALOG) {
                chooser.setName("OpenDialog");
            } else {
                chooser.setName("SaveDialog");
            }
            // Custom approve text takes precedence over the dialog type; otherwise a save or open
            // dialog is shown to match dialogType.
            toReturn = !mTextButton.isEmpty() ? chooser.showDialog(parent, mTextButton)
                    : (dialogType == SAVE_DIALOG) ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
            if (toReturn == APPROVE_OPTION) {
                // Only an approved selection is stored, so after a cancel the previous
                // selectedFile stays.
                selectedFile = chooser.getSelectedFile();
            }
        }
        return toReturn;
    }

    /**
     * Adds an extension to the extension list
     */
    public void addExtension(String extension) {
        if (extensions == null) {
            extensions = new ArrayList<String>();
        }
        // Extensions and descriptions are stored in lower case.
        extensions.add(extension.toLowerCase());
    }

    /**
     * Adds a description to the description list
     */
    public void addDescription(String desc) {
        if (description == null) {
            description = new ArrayList<String>();
        }
        description.add(desc.toLowerCase());
    }

    /**
     * Gets the file selected
     */
    public File getSelectedFile() {
        if (chooser == null) {
            return selectedFile;
        } else {
            // On the Swing path the answer comes straight from the chooser, so it reflects the
            // chooser even between calls to showDialog.
            return chooser.getSelectedFile();
        }
    }

    public File getCurrentDirectory() {
        if (chooser != null) {
            return chooser.getCurrentDirectory();
        }
        return null;
    }

    /**
     * Sets the Selected file
     */
    public void setSelectedFile(File file) {
        if (chooser != null) {
            chooser.setSelectedFile(file);
        }
        // The field is set on both paths, because the Mac branch of showDialog reads it to preset
        // the file name.
        this.selectedFile = file;
    }

    public void setApproveButtonText(String text) {
        this.mTextButton = text;
        if (chooser != null) {
            chooser.setApproveButtonText(text);
        } else {
            macApproveButtonText = text;
        }
    }

    public void setApproveButtonToolTip(String tooltip) {
        this.mToolTipText = tooltip;
        if (chooser != null) {
            chooser.setApproveButtonToolTipText(tooltip);
        }
    }

    public void setApproveButtonMnemonic(int mnemonic) {
        this.mMnemonic = mnemonic;
        if (chooser != null) {
            chooser.setApproveButtonMnemonic(mnemonic);
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        final String ACTION_COMMAND_COMBO_BOX_CHANGED = "comboBoxChanged";

        // "comboBoxChanged" is the action command a JComboBox fires when its selection changes;
        // other commands are ignored.
        if (ACTION_COMMAND_COMBO_BOX_CHANGED.equals(evt.getActionCommand())) {
            Object source = evt.getSource();
            if (source instanceof JComboBox<?>) {
                JComboBox<?> cb = (JComboBox<?>) source;
                Object item = cb.getSelectedItem();
                if (item instanceof File) {
                    File f = (File) item;
                    // Only drives that can't be read trigger the error; a readable drive or an
                    // ordinary folder passes through unchanged.
                    if (chooser.getFileSystemView().isDrive(f) && !f.canRead()) {
                        IUserInfoAndPrompt userInfo = PXConnectApp.getInstance().getUserInfoAndPrompt();
                        String message = null;
                        if (this.dialogType == OPEN_DIALOG) {
                            message = "Error.CantAccessHostFolder";
                        } else if (this.dialogType == SAVE_DIALOG) {
                            message = "Error.CantSaveToLocation";
                        }
                        String msg = ResourceManagement.getRes().getString(message);
                        userInfo.displayError(msg);
                        // A null current directory makes JFileChooser fall back to the user's
                        // default directory.
                        chooser.setCurrentDirectory(null);
                        chooser.repaint();
                        isMediaAvailable = false;
                    }
                }
            }
        }
    }


    @Override
    public void focusGained(FocusEvent focusEvent) {
        if (focusEvent.getSource() instanceof JComboBox) {
            // The directory is reset again when a combo box regains focus after an unreadable
            // drive was picked, and the flag is cleared.
            if (isMediaAvailable == false) {
                chooser.setCurrentDirectory(null);
                isMediaAvailable = true;
            }
        }
    }


    @Override
    public void focusLost(FocusEvent focusEvent) {
    }
}
