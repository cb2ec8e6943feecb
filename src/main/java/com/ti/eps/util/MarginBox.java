/*
 * Wraps a component in fixed-size struts so it sits inside an empty margin. createMarginBox nests
 * the horizontal box inside a vertical one, so the same margin applies on all four sides.
 */
package com.ti.eps.util;

import javax.swing.Box;
import javax.swing.JComponent;

public class MarginBox {

  public static Box createMarginBox(JComponent pComponent, int pMargin) {
    Box marginBox = createHMarginBox(pComponent, pMargin);
    // The vertical wrap adds the top and bottom struts, so a margin of 5 gives 5 pixels on each
    // side.
    marginBox = createVMarginBox(marginBox, pMargin);
    return marginBox;
  }

  public static Box createVMarginBox(JComponent pComponent, int pMargin) {
    Box marginBox = Box.createVerticalBox();
    marginBox.add(Box.createVerticalStrut(pMargin));
    marginBox.add(pComponent);
    marginBox.add(Box.createVerticalStrut(pMargin));
    return marginBox;
  }

  public static Box createHMarginBox(JComponent pComponent, int pMargin) {
    Box marginBox = Box.createHorizontalBox();
    marginBox.add(Box.createHorizontalStrut(pMargin));
    marginBox.add(pComponent);
    marginBox.add(Box.createHorizontalStrut(pMargin));
    return marginBox;
  }
}
