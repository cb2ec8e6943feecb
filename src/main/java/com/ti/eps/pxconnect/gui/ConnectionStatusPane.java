/*
 * Builds a horizontal status strip with localized memory and connected-device labels, a device
 * label and a button that runs SelectDeviceAction for the given frame. The pane registers with the
 * PXConnectApp singleton as an update listener. Each update starts a device-info query through
 * CouldTakeAwhile, then shows the connected device's state as known at that moment.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.UpdateStatusListener;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.actions.SelectDeviceAction;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectionStatusPane extends JPanel implements UpdateStatusListener{

	private ACButton mLaunchDevicePicker = null;
	private JLabel mConnectedDevice = null;
	
	private static String mLaunchDevicePickerName = "butnDevicePicker";
	private static String connectedDeviceName = "labelDeviceIndicator";

	public ConnectionStatusPane(MainFrame frame) {

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// do the system memory status stuff
		this.add(Box.createHorizontalStrut(10));
		this.add(Box.createHorizontalGlue());
		this.add(Box.createHorizontalStrut(5));
		this.add(new JLabel(ResourceManagement.getRes().getString("ConnectionStatus.Memory")));	// pulled from config for localization

		this.add(Box.createHorizontalStrut(5));
		this.add(Box.createHorizontalGlue());
		this.add(Box.createHorizontalStrut(5));
		this.add(new JLabel(ResourceManagement.getRes().getString("ConnectionStatus.ConnectedDeviceLabel")));	// pulled from config for localization
		this.add(Box.createHorizontalStrut(5));
		
		// Starts empty; updateStatus fills it before the constructor returns.
		mConnectedDevice = new JLabel("");
		mLaunchDevicePicker = new ACButton(new SelectDeviceAction(frame));
		mConnectedDevice.setName(connectedDeviceName);
		this.add(mConnectedDevice);

		this.add(Box.createHorizontalGlue());
		this.add(Box.createHorizontalStrut(5));

		mLaunchDevicePicker.setName(mLaunchDevicePickerName);
		this.add(mLaunchDevicePicker);
		this.add(Box.createHorizontalStrut(10));

		// listen for connection status
		PXConnectApp.getInstance().addUpdateStatusListener(this);
		// Fills the device label right away instead of waiting for the first listener
		// notification; it needs mConnectedDevice, so it must stay after that label is created.
		updateStatus();

	}

	@Override
	public void updateStatus()
	{
		// do a non blocking device update query
        new CouldTakeAwhile(
                new Runnable() {
                    @Override
                    public void run() {
                        // Looks up connectedDevice() again when the task runs, so it updates
                        // whichever device is connected then, not the one read below.
                        PXConnectApp.getInstance().connectedDevice().updateDeviceInfo();
                    }
                }).start();

        // display the currently known device info
    	PXDevice device = PXConnectApp.getInstance().connectedDevice();
    	// A non-responsive device gets the localized nothing-connected text, otherwise its
    	// electronic ID; both cases derive bold from the current font, so repeated updates keep it
    	// bold.
    	if (device.isNonResponsive()) {
    		mConnectedDevice.setText(ResourceManagement.getRes().getString("ConnectionStatus.NothingConnected"));
    		mConnectedDevice.setFont(mConnectedDevice.getFont().deriveFont(Font.BOLD));
    	} else {
    		mConnectedDevice.setText(device.getElectronicID());
    		mConnectedDevice.setFont(mConnectedDevice.getFont().deriveFont(Font.BOLD));
    	}
	}
	
	/*
	 * Updates the displayed text on the main panel.
	 */
	public void setConnectedDevice(String text) {
		// Only replaces the text; the next updateStatus call overwrites it.
		mConnectedDevice.setText(text);
	}
}
