package com.ti.eps.pxconnect.util;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * This subclass of JPopUpMenu makes sure the menu items added to it
 * carry no mnemonic.
 * 
 */
public class TIContextMenu extends JPopupMenu {
	
	public JMenuItem add(JMenuItem anItem) {
         // Clears any mnemonic before adding; the caller's item itself is modified.
         anItem.setMnemonic(0);

         return super.add(anItem);
     }
}
