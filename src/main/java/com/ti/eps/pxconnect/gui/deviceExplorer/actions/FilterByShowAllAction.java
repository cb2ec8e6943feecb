/*
 * Clears the application-wide Nspire-supported-only flag, then refreshes the device explorer and
 * fires the filter-changed notification with the triggering event. No busy flag is set around
 * these steps.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class FilterByShowAllAction extends ACAction {

    private static final long serialVersionUID = 1L;

    /** Action ID */
    protected static final String ACTIONID = "AllContent";

    private DeviceExplorer mDevExplorer = null;

    public FilterByShowAllAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    /**
     * Turn off filter, show all content.
     */
    @Override
    public void action(ActionEvent evt) {
        PXConnectApp.getInstance().setNspireSupportedOnly(false);
        mDevExplorer.refresh();
        PXConnectApp.getInstance().fireFilterByUpdated(evt);
    }

    public boolean isSelected() {
        // Negation of the shared flag. For example, with the flag true this returns false while
        // FilterByNspireOnlyAction returns true, so exactly one of the pair reports selected.
        return !PXConnectApp.getInstance().isNspireSupportedOnly();
    }


}
