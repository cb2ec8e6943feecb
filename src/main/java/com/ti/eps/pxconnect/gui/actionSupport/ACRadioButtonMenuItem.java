package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.JRadioButtonMenuItem;

/**
 * Radio button menu item bound to an {@link ACAction}.
 */
public class ACRadioButtonMenuItem extends JRadioButtonMenuItem {

    private static final long serialVersionUID = 1L;

    /**
     * @param action the action
     * @param menuStyle true to show the item without the action's icon
     */
    public ACRadioButtonMenuItem(ACAction action, boolean menuStyle) {
        super(action);
        if (menuStyle) {
            setIcon(null);
        }
    }
}
