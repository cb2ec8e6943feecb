/*
 * A menu action that hands device selection to the main frame's tabbed view, which opens its
 * device chooser. The frame is kept from the constructor for that call.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

public class SelectDeviceAction extends ACAction
{
    protected static final String ACTIONID = "SelectDevice";

    /* local reference to main frame */
    MainFrame mParentFrame = null;

    public SelectDeviceAction(MainFrame mainFrame)
    {
        super(ACTIONID, mainFrame);
        mParentFrame = mainFrame;
    }

    /**
     * Opens the device chooser
     */
    public void action(ActionEvent pEvent)
    {
	    mParentFrame.getTabbedView().launchDeviceChooser();
	}
}
