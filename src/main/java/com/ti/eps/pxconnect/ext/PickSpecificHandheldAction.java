package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

class PickSpecificHandheldAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * The shared icon used to indicate that this action applies to the
     * currently active handheld.
     */
    private static final Icon ICON = UIUtilities.createImageIcon("next_arrow-16.png");

    /**
     * The specific handheld associated with this action.
     */
    PXDevice device;

    /**
     * The controller used to connect/disconnect handhelds
     */
    SelectHandheldController controller;

    /**
     * Create a PickSpecificHandheldAction corresponding to the specified
     * handheld
     *
     * @param device
     *            the specific desktop or handheld
     * @param controller
     *            the controller to be notified of action related events
     */
    public PickSpecificHandheldAction(PXDevice device, SelectHandheldController controller) {
        // The marker icon is chosen only once, at construction, for the device connected at that
        // moment. It does not follow later connection changes.
        if (PXConnectApp.getInstance().connectedDevice().equals(device)) {
            putValue(Action.SMALL_ICON, ICON);
        }
        // The menu text shows only a shortened EID, while the tooltip carries the full EID so that
        // devices with similar IDs can be told apart.
        putValue(Action.NAME,
                device.getHandheldType()
                + " (..."
                + SelectHandheldStatusLabel.getReducedEID(device
                        .getElectronicID())
                + ")");
        putValue(Action.SHORT_DESCRIPTION,
                device.getHandheldType() + " "
                + device.getElectronicID());

        this.device = device;
        this.controller = controller;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
     * )
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // make sure that non responsive device state is cleared
        device.clearNonResponsive();
        // attempt to connect
        controller.connectADevice(device);
        // check if we received non responsive device
        if (device.isNonResponsive()) {
            // The non-responsive flag was cleared before connecting, so a flag left over from an
            // earlier attempt cannot trigger this error. On failure, the "none" device is selected
            // instead.
            PXConnectApp
                    .getInstance()
                    .getUserInfoAndPrompt()
                    .displayError(
                            ResourceManagement
                                    .getString("Error.DeviceNotConnected"));
            controller
                    .connectADevice(PXDevice
                            .getDummyNonResponsiveDevice());

        }

    }
}
