/*
 * Extends the Swing file chooser with two behaviours: pressing Enter on the Cancel button cancels
 * the dialog, and a selection is approved only if it passes existence and FilePathValidator
 * checks. Any failed check shows a localized error through the application's prompt service and
 * leaves the dialog open.
 */
package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.util.FilePathValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

class TIJFileChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(TIFileChooser.class.getName());

	private String cancelButtonText = "Cancel";
    public TIJFileChooser() {
        try {
        	// The cancel button is found by its visible text, so the lookup uses the same
        	// UIManager string the chooser's UI uses.
        	this.cancelButtonText = UIManager.getString("FileChooser.cancelButtonText");
            JButton cancel = findCancelButton(this);
            
        	// A failure anywhere in this setup, including no button being found, is caught below
        	// and logged at FINE, and the chooser stays usable without the Enter binding.
        	cancel.setMnemonic(ResourceManagement.getRes().getString("Prompt.Cancel.Mnemonic").charAt(0));
            cancel.getActionMap().put("force-cancel", new AbstractAction() {
            	private static final long serialVersionUID = 1L;

	            @Override
	            public void actionPerformed(ActionEvent e) {
	                cancelSelection();
	            }
	        });
            // Binding Enter while the cancel button has focus makes the key cancel the dialog.
            cancel.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "force-cancel");
        } catch (Exception ex) {
            LOGGER.log(Level.FINE, ex.getMessage(), ex);
        }

    }


    private JButton findCancelButton(JComponent parentComp) {
         if (null == parentComp) {
             return null;
         }
        if (parentComp instanceof JButton) {
            String text = ((JButton)parentComp).getText();
            if (text != null && text.equals(cancelButtonText)) {
                return (JButton)parentComp;
            }
        } else {
            Component comps[] = parentComp.getComponents();
            JButton button = null;
            // The search is depth-first and returns the first button whose text matches.
            for (int i = 0; i < comps.length; i++) {
               if (comps[i] instanceof JComponent){
                   button = findCancelButton((JComponent)comps[i]);
                   if (button != null){
                       return button;
                   }
               }
            }
        }
        return null;
    }
    
    @Override 
    public void approveSelection()
    {
    	FilePathValidator fileValidator = new FilePathValidator(this.getSelectedFile());
    	
    	// An existing file with a legal name is approved at once, with no further checks.
    	if (this.getSelectedFile().exists() && !fileValidator.isIllegalName())
    	{
    		super.approveSelection();  
    		return; 
    	}
    	 
		// The checks run in this order, and only the first failing one is reported: a missing file
		// in an open dialog, then path or file-name length, then name validity. A new, valid name
		// in a save dialog falls through to approval.
		if(this.getDialogType() == JFileChooser.OPEN_DIALOG && !this.getSelectedFile().exists())
		{
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString("Error.FileOrFolderNotExist"));
		}
		else if(!fileValidator.isPathLengthValid() || !fileValidator.isFileNameLengthValid())
    	{
    		PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString("Error.SavePathTooLong"));
    	}
    	else if(!fileValidator.isNameValid())
    	{
    		PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString("Error.SavePathInvalid"));
    	}
    	else
    	{
    		super.approveSelection(); 
    	}
    }

    
}
