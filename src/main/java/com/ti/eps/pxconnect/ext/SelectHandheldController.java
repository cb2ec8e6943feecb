package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Central controller for selecting handheld files transfers are directed to/from.
 */
public class SelectHandheldController implements ConnectedDevicesChangedListener {
	
	/**
	 * Listener interface for basic select handheld controller events.
	 */
	public interface SelectHandheldControllerListener {
		/**
		 * Catches event.
		 * @param complete  flag whether operation has completed.
		 */
		void catchSelectHandheldControllerEvent(boolean complete);
	}
	
	/* Select handheld action. */
	private SelectHandheldAction selectHandheldAction = null;
	
	/**
	 * Notified after a connect while the save to handheld dialog is closed.
	 */
	List<SelectHandheldControllerListener> listeners = new ArrayList<SelectHandheldControllerListener>();
	/**
	 * Notified instead of the ordinary listeners while the save to handheld dialog is open.
	 */
	List<SelectHandheldControllerListener> stHOnlyListeners = new ArrayList<SelectHandheldControllerListener>();
	
	/**
	 * Constructor.
	 * @param selectHandheldAction   {@link SelectHandheldAction}
	 */
	public SelectHandheldController(SelectHandheldAction selectHandheldAction) {
		this.selectHandheldAction = selectHandheldAction;
	}
	
	/**
	 * Initialize controller.
	 */
	public void init() {
		// Registers for later device changes, then runs the handler once so the label and enabled
		// state reflect the devices present right now.
		PXConnectApp.getInstance().addConnectedDevicesChangedListener(this);
		connectedDevicesChanged();
	}
	
	/**
	 * Registers listener for basic select handheld controller events.
	 * @param listener
	 */
	public void addSelectHandheldControllerListener(SelectHandheldControllerListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Notifies all listeners that a basic select handheld controller
	 * event took place.
	 * @param complete  flag whether background job has completed
	 */
	public void notifySelectHandheldControllerListener(boolean complete) {
		for(SelectHandheldControllerListener l : listeners) {
			l.catchSelectHandheldControllerEvent(complete);
		}
	}
	
	/**
	 * Registers additional listener for STH-VD mode for SelectHandheldControllerListener event.
	 * @param l second listener for SelectHandheldControllerListener event.
	 */
	public void addListenerStHOnly(SelectHandheldControllerListener l) {
		stHOnlyListeners.add(l);
	}
	
	/**
	 * Notifies all STH-VD  listeners that a select handheld controller
	 * event took place.
	 * @param complete   flag whether background job has completed
	 */
	public void notifyStHOnlyListener(boolean complete) {
		for(SelectHandheldControllerListener l : stHOnlyListeners) {
			l.catchSelectHandheldControllerEvent(complete);
		}
	}
	
	
	@Override
	public void connectedDevicesChanged() {
		// Refreshes the label with the connected device and the number of enumerated devices, then
		// the enabled state of both actions.
		this.selectHandheldAction.getSelectHandheldStatusLabel().update(PXConnectApp.getInstance().connectedDevice(), PXConnectApp.getInstance().enumerateConnectedDevices().length);
		updateEnableState();
	}
	
	/**
	 * Connects supplied handheld for file selection and displays
	 * requested handheld content.
	 * 
	 * @param device     {@link PXDevice}
	 */
	public void connectADevice(final PXDevice device) {

		// Selecting the device that is already connected returns early, and no listener is
		// notified.
		if ( PXConnectApp.getInstance().connectedDevice().equals(device) ) {
			// already connected to that device
			return;
		}

		PXConnectApp.getInstance().connect( device, true );

		/* While save to handheld is open, remember the last handheld
		 * selected there.
		 */
		if (    PXConnectApp.getInstance().isSaveToHandheldOpen()
				&& device != null
				&& (!device.equals(PXDevice.getDummyNonResponsiveDevice())) ) {
			// Only a real device is remembered; the dummy non-responsive device is never stored.
			PXConnectApp.getInstance().setPreviousConnectedHandheldSTHH(device);
		}
		
		if ( ! PXConnectApp.getInstance().isSaveToHandheldOpen() ) {
			// device checks are skipped while the save to handheld
			// dialog is open
			CheckDeviceThread.checkDevice(device);
			
			// The busy state set here is cleared below in the same call, after the label and
			// enabled state are refreshed.
			MainFrame.busy(true);
	
			PXConnectApp.getInstance().checkDeviceStillResponsive();
			
	
	
			if ( DeviceExplorer.getInstance() != null ) {
				// The explorer refresh is queued onto the event dispatch thread.
				SwingUtilities.invokeLater( new Runnable() {
					@Override
					public void run() {
						DeviceExplorer.getInstance().refresh();
					}
				});
			}			
		}


		// Exactly one listener list is notified, chosen by whether the save to handheld dialog is
		// open.
		if ( PXConnectApp.getInstance().isSaveToHandheldOpen() ) {
			notifyStHOnlyListener(true);
		}
		else {
			this.selectHandheldAction.getSelectHandheldStatusLabel().update(PXConnectApp.getInstance().connectedDevice(), PXConnectApp.getInstance().enumerateConnectedDevices().length);
			updateEnableState();
			
			MainFrame.busy(false);		
			
			notifySelectHandheldControllerListener(true);			
		}

	}
	
	private void updateEnableState() {
		this.selectHandheldAction.updateEnableState();
		// The save-as-to-handheld action also depends on the device list, so its enabled state is
		// refreshed together with this action's.
		PXConnectExternalAPI.getInstance().getSaveAsToHandheldAction().updateEnableState();
	}
}
