/*
 * Opens the education home page in the default web browser when the action fires. The address is a
 * shared constant. Any exception from the launch is logged at SEVERE and swallowed, so nothing is
 * shown to the user.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/** This launches the TI Education web site */
public class TIWebSiteAction extends ACAction
{
    private static final Logger LOG = Logger.getLogger(TIWebSiteAction.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * Identifier the parent action class receives at construction.
     */
    protected static final String ACTIONID = "TIWebSite";

    /* local reference to main frame */
    MainFrame mParentFrame = null;

    public TIWebSiteAction(MainFrame mainFrame)
    {
        super(ACTIONID, mainFrame);
        mParentFrame = mainFrame;
    }

    /**
     * Launches TI website into the default web browser
     */
    @Override
    public void action(ActionEvent pEvent)
    {
        try
        {
            LaunchDefaultBrowser.launchDefaultBrowser(LinksConstants.TI_EDUCATION_HOME);
        }
        catch (Exception e)
        {
            // The failure is logged but not shown, so a failed launch leaves no visible sign in
            // the window.
            LOG.log(Level.SEVERE, "Could not launch web browser", e);
        }
    }
}
