/*
 * Wraps DeviceSelectionDialog in one blocking call: chooseADevice builds a fresh dialog, starts
 * its lookup, shows it modally, then disposes it.
 */
package com.ti.eps.pxconnect.gui.deviceSelector;

import com.ti.eps.pxconnect.app.PXDevice;

import java.awt.Frame;

public class DeviceSelector {

    private PXDevice mSelectedDevice = null;
    private Frame mFrameParent;
    public String mdeviceSelectionDialog = "mdeviceSelectorDialog";

    public DeviceSelector(Frame frame)
    {
        mFrameParent = frame;
    }
    
    /**
     * @return a device chosen by the GUI
     */
    public PXDevice chooseADevice()
    {
        mSelectedDevice = null;

        final DeviceSelectionDialog dialog = new DeviceSelectionDialog(mFrameParent);
        dialog.setName(this.mdeviceSelectionDialog);
        dialog.enumDevices();
        // Blocks until the dialog hides itself; the result is null if the user cancelled.
        dialog.setVisible(true);
        mSelectedDevice = dialog.getChosenDevice();
        dialog.dispose();
        return mSelectedDevice;
    }

}
