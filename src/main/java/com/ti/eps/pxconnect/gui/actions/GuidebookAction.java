package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Action to open get help on the ComputerLink website.
 * 
 */
public class GuidebookAction extends ACAction {

   private static final long serialVersionUID = 1L;

   // ACTIONID can be anything, as long as it is unique among all actions
   /** Id of action. */
   protected static final String ACTIONID = "guidebooks";
   public static final Logger LOGGER = Logger.getLogger(GuidebookAction.class
         .getName());

   /**
    * Constructor.
    * 
    * @param parentFrame
    *           the main frame of the app
    */
   public GuidebookAction(MainFrame parentFrame) {
      super(ACTIONID, parentFrame);
   }

   /**
    * launch the url to the guidebook page for the user's language.
    */
   public void action(ActionEvent actionEvent) {

      // construct url to access guidebooks
      String url = LinksConstants.TI_COMPUTERLINK_GUIDEBOOKS;
      // The stored locale is something like "zh_CN" or "en_GB"; null means none has been saved
      // yet.
      String language = UserPropertyManagement.getUserProperty("locale");
      boolean isChinese = false;

      // Chinese locales get their own page, all others use the English one.
      if ((language != null)
            && (language.contains(ChangeLocaleAction.CHINESE_LOCALE_PREFIX))) {
         isChinese = true;
      }

      String langExtension;
      if (isChinese) {
         langExtension = UserPropertyManagement.getUserProperty("locale");
      } else {
         langExtension = "EN";
      }

      // Example: locale "zh_TW" gives the base URL + "_ZH_TW"; any non-Chinese or missing locale
      // gives the base URL + "_EN".
      url += "_" + langExtension.toUpperCase();

      try {
         LaunchDefaultBrowser.launchDefaultBrowser(url);
         LOGGER.log(Level.INFO, "Launching help URL: " + url);
      } catch (Exception ex) {
         // Only the exception message is logged, without the stack trace, and the user gets no
         // notice.
         LOGGER.log(Level.SEVERE, ex.getMessage());
      }

   }

} // class GuidebookAction
