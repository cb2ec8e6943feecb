/*
 * Opens the registration link in the default web browser when the action fires. A failed launch is
 * logged at SEVERE and otherwise ignored.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This opens the TI registration web site
 */
public class RegisterAction extends ACAction
{
	private static final Logger LOG = Logger.getLogger(RegisterAction.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * Identifier handed to the parent action class; unlike the other action IDs it is lowercase.
     */
    protected static final String ACTIONID = "register";

	public RegisterAction(MainFrame mainFrame)
	{
        super(ACTIONID, mainFrame);
	}

	/**
	 * Registers the user of product with TI in default web browser
	 */
	public void action(ActionEvent pEvent)
	{
        // The address comes from a shared constants class, not from the localized resources used
        // for other text.
        final String reg = LinksConstants.TI_REGISTER_ALL_APPS;
        try
        {
            LaunchDefaultBrowser.launchDefaultBrowser(reg);
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "Could not launch web browser", e);
        }		
	}
}
