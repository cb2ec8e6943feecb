/*
 * Copies the device explorer's current selection, with the main frame marked busy before the copy
 * and cleared afterwards. It makes no device responsiveness check first.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class CopyAction extends ACAction {

    /** Action ID */
    protected static final String ACTIONID = "Copy";

    private DeviceExplorer mDevExplorer = null;

    /**
     * Passes the Copy ID and the owner frame to the ACAction constructor, and keeps the explorer
     * for action.
     */
    public CopyAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    /**
     * Copy the current selection in the device explorer.
     */
    @Override
    public void action(ActionEvent evt) {
        MainFrame.busy(true);
        mDevExplorer.copy();
        MainFrame.busy(false);
    }

}
