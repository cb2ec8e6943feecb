package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Listener Action to switch to detail view in device explorer panel
 */
public class DetailViewAction extends ACAction {

    /** Action ID */
    public static final String ACTIONID = "DetailView";

    /** ref to device explorer panel */
    private DeviceExplorer mDevExplorer = null;

    /**
     * Constructor
     *
     * @param owner the frame
     * @param lDevExplorer ref to device explorer panel
     */
    public DetailViewAction(JFrame owner, final DeviceExplorer lDevExplorer) {

        // ACTIONID is public here, while the other explorer actions keep theirs protected, so
        // classes outside the package can read it.
        super(ACTIONID, owner);

        mDevExplorer = lDevExplorer;
    }

    /**
     * Reset the device explorer panel to detail view status
     */
    @Override
    public void action(ActionEvent evt) {

        // The view switch runs with busy set but with no responsiveness check and no status
        // update, unlike Refresh or Delete.
        MainFrame.busy(true);

        mDevExplorer.switchToDetailView();

        MainFrame.busy(false);
    }
}
