package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;

/**
 * Specifies an API to operate on a Main GUI Frame.
 */
public interface IMainFrame {

    /**
     * Returns whether the PXConnect GUI is currently in 'busy' state.
     */
    boolean getBusyState();

    /**
     * Toggles the PXConnect GUI between 'idle' and 'busy' state.
     */
    void setBusyState(boolean isBusy);

    /**
     * Enables/disables the OS upgrade menu items.
     */
    void enableUpgradeMenuItems(boolean enable);

    /**
     * Returns the action which checks for an OS update.
     */
    CheckOSUpdateAction getCheckOSUpdateAction();
}
