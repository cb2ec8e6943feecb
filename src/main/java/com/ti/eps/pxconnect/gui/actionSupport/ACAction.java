package com.ti.eps.pxconnect.gui.actionSupport;

import com.ti.eps.pxconnect.app.AppSelectedDeviceChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Base class of the application's actions. Name, tooltip, icon, mnemonic and
 * accelerator come from the resource keys Action.&lt;actionId&gt;.Name,
 * .ShortDescription, .Icon, .Mnemonic and .Accelerator (the last three are
 * optional); the action command is the action id.
 */
public abstract class ACAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** The frame the action works on. */
    protected JFrame parentFrame;

    protected ACAction(String actionId, JFrame frame) {
        parentFrame = frame;

        TIAppResources res = ResourceManagement.getRes();
        String prefix = "Action." + actionId + ".";
        putValue(NAME, res.getString(prefix + "Name"));
        putValue(SHORT_DESCRIPTION, res.getString(prefix + "ShortDescription"));
        putValue(ACTION_COMMAND_KEY, actionId);

        String icon = res.getString(prefix + "Icon", null);
        if (icon != null) {
            putValue(SMALL_ICON, UIUtilities.createImageIcon(icon));
        }
        String mnemonic = res.getString(prefix + "Mnemonic", null);
        if (mnemonic != null && mnemonic.length() > 0) {
            putValue(MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0)));
        }
        String accelerator = res.getString(prefix + "Accelerator", null);
        if (accelerator != null) {
            if (PlatformManagement.isMac()) {
                accelerator = accelerator.replace("ctrl", "meta");
            }
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
        }

        // actions that follow the selected handheld get its change events
        if (this instanceof AppSelectedDeviceChangedListener) {
            PXConnectApp.getInstance().addAppSelectedDeviceChangedListener((AppSelectedDeviceChangedListener) this);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        action(e);
    }

    /**
     * Does the work of the action.
     * @param e the event that triggered the action
     */
    public abstract void action(ActionEvent e);

    /**
     * Hook for subclasses that compute their enabled state.
     */
    protected void updateEnabledState() {
    }
}
