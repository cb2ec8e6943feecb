/*
 * Hides the device explorer's tree panel by calling showTreePanel with false, with the main frame
 * busy around the call. ShowTreeAction is the counterpart that passes true.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class HideTreeAction extends ACAction {

    /** Action ID */
    protected static final String ACTIONID = "HideTree";

    /**
     * Supplied by the constructor and used by action without a null check.
     */
    private DeviceExplorer mDevExplorer = null;

    public HideTreeAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    @Override
    public void action(ActionEvent evt) {
        MainFrame.busy(true);

        mDevExplorer.showTreePanel(false);

        MainFrame.busy(false);
    }
}
