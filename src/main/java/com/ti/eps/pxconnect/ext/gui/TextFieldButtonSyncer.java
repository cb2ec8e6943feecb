package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** This class manages the interaction between a JTextField and a JButton -- normally, the intention is to tie the
 * enable / disable state of the button to the text in the text field (i.e., no text in the text field disables
 * the button).  
 * 
 */
class TextFieldButtonSyncer {
    
    JTextField text = null;
    JButton saveButton = null;
    JRootPane rootPane = null;
    JButton cancelButton = null;
    JButton    toParentFolderButton = null;
    JButton    createFolderButton = null;


    public TextFieldButtonSyncer(JTextField text, JButton saveButton, JButton cancelButton, JButton    toParentFolderButton, JButton    createFolderButton, JRootPane rootPane) {
        this.text = text;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.toParentFolderButton = toParentFolderButton;
        this.createFolderButton = createFolderButton;

        this.rootPane = rootPane;

    }

    public void init() {
        // All three kinds of document change recompute the state, so typing, deleting and pasting
        // are all covered.
        text.getDocument().addDocumentListener( new DocumentListener() {
            public void changedUpdate(DocumentEvent de) {
                updateButtonState();
            }

            public void insertUpdate(DocumentEvent de) {
                updateButtonState();
            }

            public void removeUpdate(DocumentEvent de) {
                updateButtonState();
            }
        });

        // Sets the initial state before any edit happens.
        updateButtonState();

    }

    /** The buttons are disabled when the connected device is non-responsive or no filename has been entered */
    public void updateButtonState() {
        // A non-responsive device disables everything, whatever the text says.
        if (PXConnectApp.getInstance().connectedDevice().isNonResponsive()) {
            saveButton.setEnabled(false);
            toParentFolderButton.setEnabled(false);
            createFolderButton.setEnabled(false);
            rootPane.setDefaultButton(cancelButton);
        } else if(!(text.getText().trim().length() ==0) &&
                  !PXConnectApp.getInstance().connectedDevice().equals(PXDevice.getDummyNonResponsiveDevice())) {
            // Enabled only with a non-blank name (whitespace alone counts as blank) and a real
            // device rather than the dummy non-responsive one. The folder buttons follow the name
            // field as well.
            saveButton.setEnabled(true);
            toParentFolderButton.setEnabled(true);
            createFolderButton.setEnabled(true);
            // Enter saves only while Save is enabled; otherwise Cancel is the default.
            rootPane.setDefaultButton(saveButton);
        } else {
            saveButton.setEnabled(false);
            toParentFolderButton.setEnabled(false);
            createFolderButton.setEnabled(false);
            rootPane.setDefaultButton(cancelButton);
        }
    }
}
