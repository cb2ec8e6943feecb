/*
 * Renders one file-table cell on a single shared JLabel and picks the text by value type. Files
 * show an icon and a display name cut down to fit the column, dates show as date-time, longs in
 * column 1 show as kilobytes, and anything else shows as indented text. Every branch resets the
 * icon so an earlier cell's icon is not carried over. Selection colors, font and tooltip are then
 * set for all cells.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.util.Filename;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The custom cell renderer to control how file item cells are displayed.
 */
@SuppressWarnings("restriction")
class FileItemCellRenderer extends JLabel implements TableCellRenderer {
	/**
	 *  Serial version UID
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Measured from the label's own font at construction; replaced with the table font's metrics
	 * on each file render once the external API was initialized.
	 */
	private FontMetrics		fm		= getFontMetrics( getFont() );
	/**
	 * Space kept beside the name: three underscore widths plus 2 pixels.
	 */
	private int				offset	= fm.charWidth( '_' ) * 3 + 2;

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent (JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		if (value instanceof IPXFile ) {
			IPXFile	file	= (IPXFile) value;
			try {
				setIcon (file.getIcon());
			} catch (DeviceException e1) {
				setIcon(null);
			}

			// Use the truncate algorithm implemented in Filename class to truncate the display name to fit the column.

			String	filename = file.getDisplayName();
			int max = 0;

			// Without an initialized external API the full display name is shown uncut.
			if( PXConnectExternalAPI.getInstance().wasInitialized() )
			{
				fm		= getFontMetrics( table.getFont() );
				offset	= fm.charWidth( '_' ) * 3 + 2;
				// Usable pixels: column width less intercell spacing and the reserved offset.
				max	= (int) ( table.getColumnModel().getColumn( column ).getWidth() - table.getIntercellSpacing().getWidth() ) - offset;
				int length = filename.length();
				// Asks for one character fewer on each pass until the text fits or the requested
				// length is down to 4; e.g. a 10-character name is tried at 10, 9 and so on, down
				// to 4 at most.
				do {
					filename = Filename.truncate( file.getDisplayName(), length--, true );
				} while( ( fm.stringWidth( filename ) > max ) & ( length > 3 ) );
			}
			setText (filename);
			setHorizontalAlignment (JLabel.LEFT);
		} else if (value instanceof Date) {
			Date	date = (Date) value;
			// A time of zero milliseconds is treated as no date and shown blank.
			if( date.equals( new Date( 0 ) ) ) {
				setText( "" );
			} else {
				setText( "  " + DateFormat.getDateTimeInstance().format( date ) );
			}
			setIcon(null);
		} else if (value instanceof Long && column == 1) {
			// A size of -1 means no size and is shown blank.
			if ( ((Long) value) == -1)
				setText("");
			else {
				// Rounds up to whole kilobytes: 1500 bytes gives 1.46, shown as 2 KB, and 0 bytes
				// stays 0 KB.
				long size = (long) Math.ceil( ((Long) value).longValue() / 1024.);
				setText (NumberFormat.getInstance().format( size ) + " KB  ");
			}
			setIcon(null);
			setHorizontalAlignment (JLabel.RIGHT);
		} else if (null == value) {
			setText ("");
			setIcon (null);
		} else {
			// Indent it a little for looks
			setText( "  " + value.toString() );
			setIcon(null);
			setHorizontalAlignment (JLabel.LEFT);
		}

		if (isSelected) 
		{
			setBorder (BorderFactory.createMatteBorder (0, 0, 1, 0, Color.WHITE));
			setBackground (table.getSelectionBackground());
			setForeground (table.getSelectionForeground());
		} 
		else 
		{
			setBorder (null);
			setBackground (table.getBackground());
			setForeground (table.getForeground());
		}
		setEnabled (table.isEnabled());
		setFont (table.getFont());
		setOpaque( true );
		
		// set tool tip to full display name
		String filename = ""; 
		// When the cell holds a file, the tooltip uses the full display name from the model, so it
		// shows what truncation cut off; other cells reuse the label text.
		if( PXConnectExternalAPI.getInstance().wasInitialized() && table.getValueAt(row, column) instanceof IPXFile )
		{	
			filename = ((IPXFile) table.getValueAt(row, column)).getDisplayName();
		}
		else
		{
			filename = this.getText();
		}

        // An empty text gives a null tooltip, so no tooltip is shown.
        setToolTipText( filename.length() == 0 ? null : filename );

		return this;
	}
}
