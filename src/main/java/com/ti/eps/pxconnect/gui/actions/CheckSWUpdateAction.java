package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.webUpdate.SwUpgradeHandler;
import com.ti.et.utils.upgrade.UpgradeAPI;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

/**
 * Action for use in menubar, performing SW update check.
 * 
 */
public class CheckSWUpdateAction extends ACAction {

   private static final long serialVersionUID = 1L;
	 
   //ACTIONID can be anything, as long as it is unique among all actions
   /** Id of action. */
   protected static final String ACTIONID = "CheckSW";
   
   /** Constructor.
    */
   public CheckSWUpdateAction() {
      super(ACTIONID, MainFrame.getJFrame());
   }

   /**
    * Checks for a software update.
    * @param actionEvent actionEvent 
    */
   public void action(ActionEvent actionEvent) {
      SwUpgradeHandler handler = new SwUpgradeHandler();
	  // Same pattern as the OS check: a wait cursor around a blocking call, then the default
	  // cursor restored.
	  parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  UpgradeAPI.upgradeSoftware(handler, false);
	  parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

} // class CheckSWUpdateAction
