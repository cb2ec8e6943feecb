package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Opens the activities exchange web page in the default browser.
 */
public class ActivitiesExchangeMenuAction extends ACAction {

	private static final Logger LOG = Logger.getLogger(ActivitiesExchangeMenuAction.class.getName());
	
    private static final long serialVersionUID = 1L;
	 
    //ACTIONID can be anything, as long as it is unique among all actions
	/** Action id. */
    protected static final String ACTIONID = "ACTExchange";

    /**
     * Constructor.
     * @param parentFrame parent frame.
     */
	public ActivitiesExchangeMenuAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame);
	}

	@Override
	public void action(ActionEvent actionEvent) {
		// The address comes from LinksConstants and does not vary with the user's locale.
		String url = LinksConstants.TI_ACTIVITIES_EXCHANGE_ALL_APPS;
		
		// If the browser cannot be launched, the failure is only logged at SEVERE and the user
		// sees nothing.
		try {
			LaunchDefaultBrowser.launchDefaultBrowser(url);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Could not launch web browser", e);
		}
	}
	
} // class
