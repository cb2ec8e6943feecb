package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * Toolbar toggle button bound to an {@link ACAction}, member of a button group.
 */
public class ACToggleButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    public ACToggleButton(ACAction action, ButtonGroup group) {
        super(action);
        setHideActionText(getIcon() != null);
        group.add(this);
    }
}
