package com.ti.et.lb.gui;

import java.awt.Cursor;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

/**
 * Read-only table without grid and border, showing a hand cursor,
 * used by the Lesson Bundle popup window.
 * 
 */

class FlyoutTable extends JTable
{
	/**
	 * A value of -1 means no row is highlighted. The cell renderer compares each row with this
	 * value.
	 */
	private int highlightedRowIndex = -1;

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for the class
	 */
	public FlyoutTable()
	{
		super();

		setShowGrid(false);
		// The hand cursor applies over the whole table, not only over link rows.
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// No cell is editable, whatever the model reports.
		return false;
	}

	/**
	 * set highlighted row index
	 * @param rowIndex
	 */
	public void setHighlightedRowIndex(int rowIndex)
	{
		highlightedRowIndex = rowIndex;
	}

	/**
	 * get highlighted row index
	 * @return row index
	 */
	public int getHighlightedRowIndex()
	{
		return highlightedRowIndex;
	}
}
