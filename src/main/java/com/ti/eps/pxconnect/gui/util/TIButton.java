package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.PlatformManagement;

import javax.swing.JButton;

/**
 * Basic button class for TI that ignores mnemonics on Mac
 */
public class TIButton extends JButton {
  public TIButton(String text) {
    super(text, null);
  }

  @Override
  public void setMnemonic(char mnemonic) {
    // Only the char overload is filtered; setMnemonic(int) still applies on Mac.
    if (!PlatformManagement.isMac()) {
      super.setMnemonic(mnemonic);
    }
  }
}
