/*
 * STAND-IN for TI's shared utilities (com.ti.education.utils), which are not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.education.utils.gui;

import javax.swing.JMenu;

/** A menu with a mnemonic, except on the Mac where menus have none. */
public class JTIMenu extends JMenu {
    private static final long serialVersionUID = 1L;

    public JTIMenu(boolean isMac, String text, char mnemonic) {
        super(text);
        if (!isMac) {
            setMnemonic(mnemonic);
        }
    }
}
