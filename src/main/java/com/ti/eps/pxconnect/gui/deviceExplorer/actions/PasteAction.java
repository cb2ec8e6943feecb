/*
 * Calls the device explorer's paste, the counterpart of CopyAction's copy call, with the main
 * frame busy during the paste.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class PasteAction extends ACAction {

    /** Action ID */
    protected static final String ACTIONID = "Paste";

    /**
     * Must be non-null by the time action runs, since paste is called on it directly.
     */
    private DeviceExplorer mDevExplorer = null;

    public PasteAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    /**
     * Paste copied content into the device explorer.
     */
    @Override
    public void action(ActionEvent evt) {
        MainFrame.busy(true);
        mDevExplorer.paste();
        MainFrame.busy(false);
    }
}
