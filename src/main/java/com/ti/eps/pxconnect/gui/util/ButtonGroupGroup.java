package com.ti.eps.pxconnect.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;

/**
 * This class manages groups of groups of buttons, so that when one is
 * selected, the corresponding one over in the other group gets selected and
 * all of the others in that group get unselected.
 */
public class ButtonGroupGroup implements ActionListener {
    private ButtonGroup mGroup1;
    private ButtonGroup mGroup2;

    public ButtonGroupGroup(ButtonGroup aGroup1, ButtonGroup aGroup2) {
        mGroup1 = aGroup1;
        mGroup2 = aGroup2;
        // Only buttons already in the groups get this listener; buttons added to either group
        // later are not mirrored.
        Enumeration en = aGroup1.getElements();
        for (; en.hasMoreElements();) {
            ((AbstractButton) en.nextElement()).addActionListener(this);
        }
        en = aGroup2.getElements();
        for (; en.hasMoreElements();) {
            ((AbstractButton) en.nextElement()).addActionListener(this);
        }
    }

    /**
     * called when one of the buttons in either of the groups is pressed. In
     * response, the corresponding (same-action) button in the other group is
     * set to true, and all of the other buttons in that group are set to
     * false. Note that the default ActionEvent source (the button) will still
     * get set to true.
     */
    public void actionPerformed(ActionEvent e) {
        AbstractButton b = (AbstractButton) (e.getSource());
        DefaultButtonModel bm = (DefaultButtonModel) b.getModel();
        ButtonGroup bg = bm.getGroup();
        // Any source that is not in mGroup1 is mirrored into mGroup1.
        bg = (bg == mGroup1) ? mGroup2 : mGroup1;
        Action a = b.getAction();
        Enumeration en = bg.getElements();
        for (; en.hasMoreElements();) {
            b = (AbstractButton) (en.nextElement());
            // Buttons are paired by identity of their Action; if the source has no Action, every
            // Action-less button in the other group matches.
            if (b.getAction() == a) {
                // The ButtonGroup itself clears the other selections, so setting this one is
                // enough.
                b.setSelected(true);
            }
        }
    }
}
