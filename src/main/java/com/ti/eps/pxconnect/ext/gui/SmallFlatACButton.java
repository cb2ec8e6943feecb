package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;

/** This class represents a button that may be used for toolbars and will only show the content area while the mouse
 * is over it.
 * Normally, this would be used in the context of creating a smaller button that uses only an icon / graphic and no
 * text.
 * 
 */
class SmallFlatACButton extends ACButton {

    /** needed only because this class is inherently serializable -- not intended for actual serialization */
    private static final long serialVersionUID = 1L;

    /** Width and height of a button in pixels */
    private static final int WIDTHHEIGHT = 26;

    /** Constructor.  Create a button based on an Action that will only display its content area when entered - otherwise
     * it draws as flat.
     * 
     * @param action an action to base this button off of
     */
    public SmallFlatACButton(ACAction action) {
        super(action);

        // Sets the action's small icon explicitly.
        setIcon((Icon)action.getValue(Action.SMALL_ICON));
        // The button draws flat until the mouse enters; the listener below toggles the fill.
        setContentAreaFilled(false);
        // A fixed 26 by 26 preferred size, meant for an icon-only button.
        setPreferredSize(new Dimension(WIDTHHEIGHT,WIDTHHEIGHT));

        addMouseListener(new MouseAdapter() { 
            //  show content area fill only on rollover
            public void mouseEntered(MouseEvent e) { 
                super.mouseEntered(e);
                setContentAreaFilled(true);
            } 
            public void mouseExited(MouseEvent e) { 
                super.mouseExited(e);
                setContentAreaFilled(false);
            } 
        });

    }

}
