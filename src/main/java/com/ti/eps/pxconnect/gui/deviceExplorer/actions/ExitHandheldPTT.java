/*
 * Sends the exit-Press-to-Test command to the handheld the app reports as connected, and turns a
 * communication failure into an error message for the user. If the handheld does not respond, it
 * is also marked non-responsive and the app status is refreshed, so the rest of the UI can show
 * that state.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Takes the selected handheld out of Press-to-Test mode.
 */
public class ExitHandheldPTT extends ACAction {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(ExitHandheldPTT.class.getName());

    /** Action ID */
    protected static final String ACTIONID = "ExitHandheldPTT";

    public ExitHandheldPTT(JFrame parentFrame) {
        super(ACTIONID, parentFrame);
    }

    @Override
    public void action(ActionEvent actionEvent) {
        IPXConnectApp app = PXConnectApp.getInstance();
        // The command goes to whichever device connectedDevice returns when the action runs, not
        // to a device fixed when the action was built.
        PXDevice device = app.connectedDevice();
        try {
            app.getCommProxy().exitPressToTest(device.getINodeID());
        } catch (NodeNotResponsiveException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            // Marking the device before updateStatus lets the refreshed status show it as
            // non-responsive.
            device.setNonResponsive();
            app.getUserInfoAndPrompt().displayError(ResourceManagement.getString("Error.DeviceNotResponse"));
            app.updateStatus();
        } catch (NodeCommException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            // Any other communication failure leaves the device state and status as they were and
            // only reports the failure.
            app.getUserInfoAndPrompt().displayError(ResourceManagement.getString("Error.ExitPressToTestFailed"));
        }
    }
}
