package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Listener Action to switch to list view in device explorer panel
 */
public class ListViewAction extends ACAction {

    /** Action ID */
    protected static final String ACTIONID = "ListView";

    /** ref to device explorer panel */
    private DeviceExplorer mDevExplorer = null;

    /**
     * Constructor
     *
     * @param owner the frame
     * @param lDevExplorer ref to device explorer panel
     */
    public ListViewAction(JFrame owner, final DeviceExplorer lDevExplorer) {

        // This ACTIONID stays protected, unlike the public one in DetailViewAction.
        super(ACTIONID, owner);

        mDevExplorer = lDevExplorer;
    }

    /**
     * Reset the device explorer panel to list view status
     */
    @Override
    public void action(ActionEvent evt) {

        // The view switch runs without a responsiveness check or status update. Only the busy
        // state wraps it.
        MainFrame.busy(true);

        mDevExplorer.switchToListView();

        MainFrame.busy(false);
    }
}
