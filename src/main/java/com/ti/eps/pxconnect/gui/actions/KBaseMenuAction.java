/*
 * Opens the knowledge base link in the system's default web browser when the action fires. The
 * address comes from a shared constants class and goes to the browser helper. Any exception from
 * the launch is logged at SEVERE and swallowed, so the user sees no error.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/** This launches the TI Knowledge Base web site */
public class KBaseMenuAction extends ACAction
{
    private static final Logger LOG = Logger.getLogger(KBaseMenuAction.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * Identifier passed to the parent action class at construction.
     */
    protected static final String ACTIONID = "KBase";

    public KBaseMenuAction(MainFrame mainFrame)
    {
        super(ACTIONID, mainFrame);
    }

    /**
     * Launches TI web KBase in default web browser
     */
    @Override
    public void action(ActionEvent pEvent)
    {
        final String kbase = LinksConstants.TI_KNOWLEDGE_BASE_ALL_APPS;
        try
        {
            LaunchDefaultBrowser.launchDefaultBrowser(kbase);
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Could not launch web browser", e);
        }
    }
}
