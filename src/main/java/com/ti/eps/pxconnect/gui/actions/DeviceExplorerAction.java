package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/**
 * Action for use in the device explorer, presenting the "Device Explorer" button and menu
 * item.
 * 
 */
public class DeviceExplorerAction extends ACAction {

   //ACTIONID can be anything, as long as it is unique among all actions
   protected static final String ACTIONID = "DeviceExplorer";
   
   /** the MainFrame instance this is associated with. */
   MainFrame mParentFrame = null;
   
   /**
    * Constructor.
    * @param mParentFrame mainframe instance.
    */
   public DeviceExplorerAction(MainFrame mParentFrame) {
      super(ACTIONID, mParentFrame);
      this.mParentFrame = mParentFrame;
   }

    /**
     * Selects the device explorer tab.
     * @param actionEvent the AWT action event from the event dispatch
     */
    public void action(ActionEvent actionEvent) {
    	// Index 0 assumes the device explorer is the first tab in the main frame's tabbed view.
    	mParentFrame.getTabbedView().setSelectedIndex(0);
    }

} // class DeviceExplorerAction
