package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.JButton;

/**
 * Toolbar button bound to an {@link ACAction}: shows the icon only, or the
 * name when the action has no icon.
 */
public class ACButton extends JButton {

    private static final long serialVersionUID = 1L;

    public ACButton(ACAction action) {
        super(action);
        // super(action) has already set the icon from the action. The text is hidden only when an
        // icon exists.
        setHideActionText(getIcon() != null);
    }
}
