/*
 * Moves the device explorer up one folder level in a fixed order: busy on, device responsiveness
 * check, toParentFolder, application status update, busy off.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class ToParentFolderAction extends ACAction {

    private static final long serialVersionUID = 1L;

    /** ACTION ID */
    protected static final String ACTIONID = "ToParentFolder";

    private DeviceExplorer mDevExplorer = null;

    public ToParentFolderAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    /**
     * Change current folder up one level.
     */
    @Override
    public void action(ActionEvent evt) {
        MainFrame.busy(true);
        // Runs before toParentFolder, so the device is checked before the move up.
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        mDevExplorer.toParentFolder();
        // Follows toParentFolder, so the status update sees the state after the explorer has gone
        // up one level rather than the folder it started from.
        PXConnectApp.getInstance().updateStatus();
        MainFrame.busy(false);
    }
}
