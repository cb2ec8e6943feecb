package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * An Action (subclass of ACAction) to trigger an external application SaveAs
 * process to a handheld
 * 
 */
public class SaveAsToHandheldAction extends ACAction {
    private static final long serialVersionUID = 1L;

    /**
     * the external factory for creating a serialization context (Saveable) for
     * the current document
     */
    private SaveableFactory saveableFactory = null;

    /**
     * Static Action ID (to be used to create/retrieve a CommandAction)
     */
    protected static final String ACTIONID = "SaveAsToHandheld";

    /**
     * Constructs an instance of this class
     *
     * @param mainFrame
     *            the external frame which will be considered the parent of
     *            modal dialogs
     * @param factory
     *            the external factory for creating a serialized document
     */
    public SaveAsToHandheldAction(JFrame mainFrame, SaveableFactory factory) {
        // ACTIONID is the shared key used to create or retrieve this command action.
        super(ACTIONID, mainFrame);
        this.saveableFactory = factory;
    }

    /*
     * Method to be implemented by relevant subclasses to actually perform the
     * action
     *
     * @param event the ActionEvent triggering this call
     * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event
     * .ActionEvent)
     */
    @Override
    public void action(ActionEvent event) {
        // ask external app to create serialization context
        Saveable saveable = saveableFactory.createSaveableForCurrentDoc();

        // call save processing logic inside the external API
        // ignore return code (for now)
        PXConnectExternalAPI.getInstance().saveAsToHandheld(saveable);
    }

    /**
     * Enables/Disables this action as a function of whether there is a
     * connected handheld (to save the document to)
     */
    public void updateEnableState() {
        // Enabled only while at least one device is enumerated as connected. The API creates this
        // action disabled, and it stays disabled until this method is called.
        setEnabled(PXConnectApp.getInstance().enumerateConnectedDevices().length > 0);
    }

}
