package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.JMenuItem;

/**
 * Menu item bound to an {@link ACAction}.
 */
public class ACMenuItem extends JMenuItem {

    private static final long serialVersionUID = 1L;

    /**
     * @param action the action
     * @param menuStyle true to show the item without the action's icon
     */
    public ACMenuItem(ACAction action, boolean menuStyle) {
        super(action);
        if (menuStyle) {
            setIcon(null);
        }
    }
}
