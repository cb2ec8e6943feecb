/*
 * Refreshes the device explorer in a fixed order: busy on, device responsiveness check, refresh,
 * application status update, busy off.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class RefreshAction extends ACAction {

    /** Action ID */
    protected static final String ACTIONID = "Refresh";

    private DeviceExplorer mDevExplorer = null;

    public RefreshAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    @Override
    public void action(ActionEvent evt) {
        MainFrame.busy(true);
        // Runs ahead of refresh, so the device is checked before the explorer refreshes.
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        mDevExplorer.refresh();
        // Follows refresh, so the status update sees the state after the refresh.
        PXConnectApp.getInstance().updateStatus();
        MainFrame.busy(false);
    }

}
