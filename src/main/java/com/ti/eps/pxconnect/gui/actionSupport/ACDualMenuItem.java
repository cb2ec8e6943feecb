package com.ti.eps.pxconnect.gui.actionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * One menu item for a pair of opposite actions (e.g. hide/show): it shows and
 * runs whichever of the two is enabled, then swaps their enabled states.
 */
public class ACDualMenuItem extends JMenuItem {

    private static final long serialVersionUID = 1L;

    private final ACAction mFirst;
    private final ACAction mSecond;
    private final boolean mMenuStyle;

    /**
     * @param first the action shown while it is enabled
     * @param second the action shown while the first one is disabled
     * @param menuStyle true to show the item without the actions' icons
     */
    public ACDualMenuItem(ACAction first, ACAction second, boolean menuStyle) {
        mFirst = first;
        mSecond = second;
        mMenuStyle = menuStyle;

        // follow enabled changes, including those made from outside
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                showEnabledAction();
            }
        };
        first.addPropertyChangeListener(listener);
        second.addPropertyChangeListener(listener);
        showEnabledAction();
    }

    private void showEnabledAction() {
        setAction(mFirst.isEnabled() ? mFirst : mSecond);
        if (mMenuStyle) {
            setIcon(null);
        }
    }

    @Override
    protected void actionPropertyChanged(Action action, String propertyName) {
        // ignore a change still being delivered from the action shown before
        if (action == getAction()) {
            super.actionPropertyChanged(action, propertyName);
        }
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        ACAction done = (ACAction) getAction();
        super.fireActionPerformed(event);
        done.setEnabled(false);
        (done == mFirst ? mSecond : mFirst).setEnabled(true);
    }
}
