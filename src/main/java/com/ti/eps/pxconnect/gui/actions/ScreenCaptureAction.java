package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

public class ScreenCaptureAction extends ACAction
{
    protected static final String ACTIONID = "ScreenCapture";

    /* local reference to main frame */
    MainFrame mParentFrame = null;

    public ScreenCaptureAction(MainFrame mainFrame)
    {
        super(ACTIONID, mainFrame);
        mParentFrame = mainFrame;
    }

    /**
     * Switches the tabbed view to the screen capture tab
     */
    public void action(ActionEvent pEvent)
    {
    	// The index is hard-coded to 1, so changing the tab order changes which tab this selects.
    	mParentFrame.getTabbedView().setSelectedIndex(1);
    }
}
