package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An arrow icon that used to visually indicate the sort order/direction of the column.
 * 
 */
class ArrowIcon implements Icon {

	private boolean mDescending; // Direction property

	private int mSize; // Size property

	/**
	 * Sole constructor of the class.
	 * 
	 * @param descending
	 *            The ascending or descending order indicator.
	 * @param size
	 *            Arrow icon size.
	 */
	public ArrowIcon(boolean descending, int size) {
		mDescending = descending;
		mSize = size;
	}

	/**
	 * Implements the paintIcon method for Icon interface.
	 * 
	 * @param c
	 *            of type Component A component object.
	 * @param g
	 *            of type Graphics A graphics object.
	 * @param x
	 *            of type int A starting x position for this icon.
	 * @param y
	 *            of type int A starting y position for this icon.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {

		int[] xPoints = new int[3];
		int[] yPoints = new int[3];
		// Integer division is used. For example, size 9 gives half 4 and quarter 2, so the x
		// values are x, x+4 and x+8. Descending y values are y+2, y+6, y+2. Ascending y values are
		// y+7, y+2, y+7.
		int halfSize = mSize / 2;
		int quarterSize = mSize / 4;
		xPoints[0] = x;
		xPoints[1] = x + halfSize;
		xPoints[2] = x + 2 * halfSize;
		if (mDescending) {
			yPoints[0] = y + quarterSize;
			yPoints[1] = y + halfSize + quarterSize;
			yPoints[2] = y + quarterSize;
		}
		else {
			yPoints[0] = y + halfSize + quarterSize + 1;
			yPoints[1] = y + quarterSize;
			yPoints[2] = y + halfSize + quarterSize + 1;
		}

		// The arrow is a darker shade of the component background. Gray is used when no component
		// is given.
		Color backColor = (c == null) ? Color.GRAY : c.getBackground();
		g.setColor(backColor.darker());
		g.fillPolygon(xPoints, yPoints, 3);
	}

	/**
	 * Implements the getIconWidth method for Icon interface.
	 * 
	 * @return int The icon width.
	 */
	public int getIconWidth() {
		return mSize;
	}

	/**
	 * Implements getIconHeight for Icon interface.
	 * 
	 * @return int The icon height.
	 */
	public int getIconHeight() {
		return mSize;
	}
}
