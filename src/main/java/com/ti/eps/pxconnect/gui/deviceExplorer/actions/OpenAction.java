/*
 * Opens the device explorer's current selection, with the main frame busy before and after the
 * open call. No device responsiveness check is made.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class OpenAction extends ACAction {

    /** Action ID */
    protected static final String ACTIONID = "Open";

    private DeviceExplorer mDevExplorer = null;

    /**
     * Fixed serialization version; keeping it at 1 leaves existing serialized forms compatible.
     */
    private static final long serialVersionUID = 1L;

    public OpenAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    /**
     * Open the current selection in the device explorer.
     */
    @Override
    public void action(ActionEvent evt) {

        MainFrame.busy(true);

        mDevExplorer.open();

        MainFrame.busy(false);
    }
}
