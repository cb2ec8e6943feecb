/*
 * Runs the device explorer's packageLesson call with the main frame marked busy around it. No
 * device responsiveness check is made first.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class PackageLessonAction extends ACAction {

    private static final long serialVersionUID = 1L;

    /****** id *******/
    protected static final String ACTIONID = "PackageLesson";

    private DeviceExplorer mDevExplorer = null;

    /**
     * Passes the PackageLesson ID and the owner frame to ACAction, and keeps the explorer for
     * action.
     */
    public PackageLessonAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    @Override
    public void action(ActionEvent evt) {
        MainFrame.busy(true);
        mDevExplorer.packageLesson();
        MainFrame.busy(false);
    }
}
