package com.ti.eps.pxconnect.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;

/**
 * This is a dialog that extends JDialog but will also get closed when the
 * user presses the ESC key.
 */
public class EscapeDialog extends JDialog {
    public EscapeDialog(JFrame owner) {
        super(owner);
    }

    /**
     * JDialog calls dialogInit from its constructor, so every instance gets the Esc binding.
     */
    protected void dialogInit() {
        super.dialogInit();
        JLayeredPane lp = getLayeredPane();
        // WHEN_IN_FOCUSED_WINDOW makes Esc work whichever child component has focus.
        lp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-it");
        lp.getActionMap().put("close-it", new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Esc only hides the dialog, and does not dispose it.
                EscapeDialog.this.setVisible(false);
            }
        });
    }
}
