package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.AppSelectedDeviceChangedListener;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * 
 * Sends capture event to selected device.
 */
public class CaptureSelectedHandheldAction extends ACAction implements
        AppSelectedDeviceChangedListener {

private static final long serialVersionUID = 6816952979116620761L;
/**
 * Holds the connected device from the last selection-change event; the enabled state below reads
 * the device afresh instead of using this field.
 */
private PXDevice mDevice;
   
   //ACTIONID can be anything, as long as it is unique among all actions
   protected static final String ACTIONID = "CaptureSelectedHandheld";
   
   JFrame mParentFrame = null;
   
   /**
    * Constructor.
    * @param parentFrame parent frame.
    */
   public CaptureSelectedHandheldAction(JFrame parentFrame) {
      super(ACTIONID, parentFrame);
      this.mParentFrame = parentFrame;
   }

   /**
    * Calls 
    * {@link PXConnectApp#fireICaptureSelectedHandheldEvent()}
    * to fire off the capture event.
    * @param actionEvent actionEvent.
    */
   public void action(ActionEvent actionEvent) {
      ((PXConnectApp) PXConnectApp.getInstance()).fireICaptureSelectedHandheldEvent();
   }
   
   /**
    * Enabled only when a device is connected, its device info is known, it is not a
    * UNIT_NSPIRE_LAB_CRADLE, and it is still responsive.
    */
   protected void updateEnabledState() {
      PXDevice device = PXConnectApp.getInstance().connectedDevice();
      boolean enabled = false;
      if (null != device) {
    	  if(device.getDeviceInfo() != null) {
			if(device.getDeviceInfo().getDeviceCode() != DeviceInfo.UNIT_NSPIRE_LAB_CRADLE) {
				enabled = !device.isNonResponsive();
			}
    	  }
      }
      setEnabled(enabled);
   }

   /** (non-Javadoc)
     * @see com.ti.eps.pxconnect.app.AppSelectedDeviceChangedListener#
     * appSelectedDeviceChanged()
     */
    public void appSelectedDeviceChanged() {
   	 // Either branch recomputes the enabled state from the current connected device.
   	 mDevice = PXConnectApp.getInstance().connectedDevice();
   	 if (mDevice != null && mDevice.getINodeID() != null) {
   		 updateEnabledState();
   	 } else {
   		updateEnabledState();
   	 }
    }

} // class
