/*
 * Runs createLBFromSelected on the device explorer to work from its current selection. The main
 * frame is busy throughout, and the device responsiveness check runs first.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class CreateLBFromSelectedAction extends ACAction {

    /**
     * Fixed serialization version, so serialized instances stay compatible while this value is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /****** id *******/
    protected static final String ACTIONID = "CreateLessonBundleFromSelected";

    private DeviceExplorer mDevExplorer = null;

    public CreateLBFromSelectedAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    @Override
    public void action(ActionEvent evt) {
        MainFrame.busy(true);
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        mDevExplorer.createLBFromSelected();
        MainFrame.busy(false);
    }
}
