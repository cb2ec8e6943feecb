package com.ti.et.lb.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This cell renderer renders the text for every cell,
 * underlining string cells.
 * 
 * 
 */
class FlyoutCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * One renderer instance draws every cell, so underline is set for each cell and paint uses the
	 * value left by the last call.
	 */
	private boolean underline;

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
			boolean focused, int row, int column)
	{
		if (value instanceof File)
		{
			underline = false;
			File file = (File) value;
			setText(file.getName());
			setToolTipText(file.getName());
			setBackground(Color.WHITE);
			// The cast requires the table to be a FlyoutTable. A highlighted index of -1 matches
			// no row.
			if (row == ((FlyoutTable) table).getHighlightedRowIndex())
			{
				setForeground(Color.BLUE);
			}
			else
			{
				setForeground(Color.BLACK);
			}
		}
		else if (value instanceof String)
		{
			underline = true;
			setForeground(Color.BLUE);
			setBackground(Color.WHITE);
			setText(value.toString());
			setToolTipText("");
		}
		
		setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		return this;
	}
	
	@Override
	public void paint(Graphics g)
	{
		//We override this so that we can get a underlined cell.
		//Not too many tables do this, so we can cut a little
		//corner and make this extremely simple.
		super.paint(g);
		if (underline)
		{
			
			FontMetrics fm = this.getFontMetrics(this.getFont());
			Rectangle2D rect = fm.getStringBounds(getText(), g);
			
			int minX = getInsets().left;
			// The line sits half the text height below the middle of the cell. For example, a
			// height of 20 and a text height of 14 give 10 + 7 = 17.
			int y = getHeight() / 2 + 
			    (int) (rect.getHeight() / 2);
			int width = (int) rect.getWidth();
			int x;
			// With an icon, the end x adds the icon width and the text gap to the text width.
			if (getIcon() == null)
				x = minX + width;
			else 
				x = getIcon().getIconWidth() + getIconTextGap() + width;
			
			
			g.setColor(getForeground());
			g.drawLine(minX, y, x, y);
		}
	}
}
