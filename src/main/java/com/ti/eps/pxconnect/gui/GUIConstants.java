package com.ti.eps.pxconnect.gui;

import java.awt.Color;

/**
 * Interface used to hold the color constants which the GUI uses.
 */
public interface GUIConstants
{
   /**
    * RGB components, each in the range 0 to 255.
    */
   Color LIGHTER_GRAY = new Color(215, 215, 215);
   Color INDICATOR_RED = new Color(202, 48, 48);
   Color INDICATOR_YELLOW = new Color(240, 242, 32);
   Color INDICATOR_GREEN = new Color(3, 172, 3);
   Color LIGHTER_BLUE = new Color(58, 95, 205);
}
