package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.DeviceInfoDialog;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Action for use in menubar, presenting info about the connected device.
 * 
 */
public class DeviceInfoDialogAction extends ACAction {

   private static final long serialVersionUID = 1L;

   //ACTIONID can be anything, as long as it is unique among all actions
   /** Id of action. */
   protected static final String ACTIONID = "DeviceInfoDialog";
   
   /**
    * Constructs a new DeviceInfoDialogAction instance.
    * @param parentFrame the main frame of the app
    */
   public DeviceInfoDialogAction(MainFrame parentFrame) {
      super(ACTIONID, parentFrame);
   }

   /**
    * Shows the info dialog for the connected device.
    * @param actionEvent the AWT action event from the event dispatch
    */
    public void action(ActionEvent actionEvent) {
    	
    	//Let's be paranoid and first check that the connected device is still there
 	   boolean stillConnected = false;
 	   PXDevice device = PXConnectApp.getInstance().connectedDevice();
 	   // A device already marked non-responsive is not queried again; it goes straight to the "not
 	   // connected" message.
 	   if (null != device && !device.isNonResponsive()) {
 		   device.updateDeviceInfo();
 		   String eid = device.getDeviceInfo().getElectronicID();
 		   if (null != eid) {
 			   stillConnected = true;
 		   }
 	   }
 	   
 	   if (stillConnected) { //Device still present, let's get going
 		   
 		   // Uses the device info just refreshed by updateDeviceInfo above.
 		   DeviceInfoDialog dialog = new DeviceInfoDialog(parentFrame, device.getDeviceInfo());
 		   dialog.setVisible(true);   
 		   
 	   } else {
 		   //Show a pop-up message, representing the fact that the device disappeared,
 		   //either by direct physical action by the user, removal by OS or driver issues
 		   String msg = ResourceManagement.getRes().getString("Error.DeviceNotConnected");
 		   PXConnectApp.getInstance()
 		      .getUserInfoAndPrompt()
 		      .displayInfo(msg);
 		   
 		   //Slightly paranoid that the device may have been disconnected without that fact being reported up 
 		   //to the App as an event, due to OS or other issues. So lets take this opportunity to set
 		   //the non-responsive device mode. 
 		   if (null != device) {
 			   // Marking the device here makes the status bar and the explorer reflect the loss
 			   // even if no disconnect event arrives.
 			   device.setNonResponsive();
 			   PXConnectApp.getInstance().updateStatus();
 			   DeviceExplorer.getInstance().refresh();
 		   }
 	   }
    } 
   
} // class DeviceInfoDialogAction
