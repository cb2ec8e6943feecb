/*
 * Turns on the application-wide Nspire-supported-only flag, refreshes the device explorer, then
 * fires the filter-changed notification with the triggering event. It shares that flag with
 * FilterByShowAllAction, so the two work as a pair of choices.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class FilterByNspireOnlyAction extends ACAction {

    private static final long serialVersionUID = 1L;

    /** Action ID */
    protected static final String ACTIONID = "TIContent";

    private DeviceExplorer mDevExplorer = null;

    public FilterByNspireOnlyAction(JFrame owner, final DeviceExplorer lDevExplorer) {
        super(ACTIONID, owner);
        mDevExplorer = lDevExplorer;
    }

    /**
     * Set Filter - Nspire only content is shown.
     */
    @Override
    public void action(ActionEvent evt) {
        PXConnectApp.getInstance().setNspireSupportedOnly(true);
        mDevExplorer.refresh();
        PXConnectApp.getInstance().fireFilterByUpdated(evt);
    }

    /**
     * Reads the shared flag, so this reports selected exactly when FilterByShowAllAction reports
     * unselected.
     */
    public boolean isSelected() {
        return PXConnectApp.getInstance().isNspireSupportedOnly();
    }

}
