package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Action to open the application help topics.
 * 
 */
@Deprecated
public class HelpAction extends ACAction {

    private static final long serialVersionUID = 1L;

    // ACTIONID can be anything, as long as it is unique among all actions
    /**
     * Id of action.
     */
    protected static final String ACTIONID = "Help";
    /**
     * Logger.
     */
    public static final Logger LOGGER = Logger.getLogger(HelpAction.class.getName());

    /**
     * Constructor.
     * 
     * @param parentFrame
     *            the main frame of the app
     */
    public HelpAction(final MainFrame parentFrame) {
	super(ACTIONID, parentFrame);
    }

    /**
     * Opens the application help.
     * 
     * @param actionEvent
     *            the AWT action event from the event dispatch
     */
    public void action(final ActionEvent actionEvent) {

	String helpTopic = null;

	// Same locale rule as GuidebookAction: Chinese locales get their own suffix, all others use
	// "EN".
	String language = UserPropertyManagement.getUserProperty("locale");
	boolean isChinese = false;

	// Chinese locales get their own help page, all others use the English one.
	if ((language != null) && (language.contains(ChangeLocaleAction.CHINESE_LOCALE_PREFIX))) {
	    isChinese = true;
	}

	String langExtension;
	if (isChinese) {
	    langExtension = UserPropertyManagement.getUserProperty("locale");
	} else {
	    langExtension = "EN";
	}

	// Example: base "Action.Help.URL" value with locale "zh_CN" gives value + "_ZH_CN".
	helpTopic = ResourceManagement.getRes().getString("Action.Help.URL") + "_" + langExtension.toUpperCase();

	// A malformed URI or a platform without Desktop browse support throws here; both are caught
	// and only logged.
	try {
	    URI uri = new URI(helpTopic);
	    Desktop.getDesktop().browse(uri);
	    LOGGER.log(Level.INFO, "Launching help URL: " + helpTopic);
	} catch (Exception ex) {
	    LOGGER.log(Level.SEVERE, ex.getMessage());
	}

    }

} // class HelpAction
