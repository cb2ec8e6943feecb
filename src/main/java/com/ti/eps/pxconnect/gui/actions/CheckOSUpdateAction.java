package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.webUpdate.OSUpgradeHandler;
import com.ti.et.utils.upgrade.UpgradeAPI;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Action for use in menubar, performing OS update check.
 * 
 */
public class CheckOSUpdateAction extends ACAction {

	private static final long serialVersionUID = 1L;

	// ACTIONID can be anything, as long as it is unique among all actions
	/** Id of action. */
	protected static final String ACTIONID = "CheckOS";

	/**
	 * Constructor.
	 */
	public CheckOSUpdateAction() {
		super(ACTIONID, MainFrame.getJFrame());
	}

	/**
	 * Constructor.
	 * 
	 * @param parentFrame
	 *            the main UI frame of the application
	 */
	public CheckOSUpdateAction(final JFrame parentFrame) {
		super(ACTIONID, parentFrame);
	}

	/**
	 * Enabled whenever any responsive device is connected; unlike the capture action, the device
	 * type is not checked.
	 */
	@Override
	protected void updateEnabledState() {
		{
			PXDevice device = PXConnectApp.getInstance().connectedDevice();
			boolean enabled = false;
			if (null != device) {
				enabled = !device.isNonResponsive();
			}
			setEnabled(enabled);
		}
	}

	/**
	 * Checks for an OS update for the connected device.
	 * 
	 */
	public void action(ActionEvent actionEvent) {
		// Lets first check if the device is still responsive.
		boolean stillConnected = false;
		PXDevice device = PXConnectApp.getInstance().connectedDevice();
		if (null != device) {
			// Refreshes the device info so that a null electronic ID signals that the device no
			// longer answers.
			device.updateDeviceInfo();
			String eid = device.getDeviceInfo().getElectronicID();
			if (null != eid) {
				stillConnected = true;
			}
		}
		if (stillConnected) {
			OSUpgradeHandler osHandler = OSUpgradeHandler.createUpgradeHandlerInstanceForDevice(device);
			// The wait cursor is shown for the whole synchronous upgrade call and reset only after
			// it returns.
			parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			UpgradeAPI.upgrade(osHandler);
			parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else {
			String title = ResourceManagement.getString("Error.Title");
			String msg = ResourceManagement.getString("osupdate.devicenotresponsive.text");
			JOptionPane.showMessageDialog(parentFrame, msg, title, JOptionPane.ERROR_MESSAGE);
			// Slightly paranoid that the device may have been disconnected
			// without that fact being reported up
			// to the App as an event, due to OS or other issues. So lets take
			// this opportunity to set
			// the non-responsive device mode.
			if (null != device) {
				// Marks the device as non-responsive and refreshes the status and the explorer, so
				// the actions that depend on responsiveness update without waiting for a
				// disconnect event.
				device.setNonResponsive();
				PXConnectApp.getInstance().updateStatus();
				DeviceExplorer.getInstance().refresh();
			}
		}
	}

} // class CheckOSUpdateAction
