/*
 * Starts a new lesson bundle through the device explorer's newLessonBundle call. The main frame is
 * marked busy, and the device responsiveness check runs first.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class NewLessonBundleAction extends ACAction {

    private static final long serialVersionUID = 1L;

    /****** id *******/
    protected static final String ACTIONID = "NewLessonBundle";

    private DeviceExplorer mDevExplorer = null;

    public NewLessonBundleAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    @Override
    public void action(ActionEvent evt) {
        MainFrame.busy(true);
        // Placed before newLessonBundle, so the device check happens before the explorer does any
        // work.
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        mDevExplorer.newLessonBundle();
        MainFrame.busy(false);
    }

}
