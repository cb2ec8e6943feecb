package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Custom cell renderer used for cell values in the DeviceExplorer's Device list.
 */
@SuppressWarnings("restriction")
class DevicesCellRenderer extends JLabel implements TableCellRenderer
{
	/**
	 *  Serial version UID
	 */
	private static final long	serialVersionUID	= 1L;
	private static final int	NAME_COL = 0; // Defines the column index of where to display the device name
	private static final int	NICKNAME_COL = 1; // Defines the column index of where to display the device nickname

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 * @see com.ti.eps.pxconnect.app.DeviceType
	 */
	public Component getTableCellRendererComponent ( JTable table ,
													 Object value ,
													 boolean isSelected ,
													 boolean hasFocus ,
													 int row ,
													 int column )
	{
		if ( value instanceof DeviceValueHolder )
		{
			if ( column == NAME_COL ) {
				try {
					// Any failure to look up or load the icon leaves the cell without an icon
					// instead of breaking the paint.
					setIcon( UIUtilities.createImageIcon( ResourceManagement.getString( "All.connected.handhelds.icon" ) ) );
				}
				catch ( Exception e ) {
					setIcon( null );
				}
				
				// Both columns show getNickname(), which falls back to the type plus the last four
				// id characters.
				setText( ( (DeviceValueHolder) value ).getNickname() );
				setHorizontalAlignment( JLabel.LEFT );
			}
			else if ( column == NICKNAME_COL ) {
				setText( ( (DeviceValueHolder) value ).getNickname() );
				setIcon( null );
				setHorizontalAlignment( JLabel.LEFT );
			}

			
			// set tool tip to full value string
	        String s = ( (DeviceValueHolder) value ).getHandheldType() + " " 
					+ ( (DeviceValueHolder) value ).getElectronicID();
	        // The tooltip carries the full electronic id, while the cell text shows only its last
	        // four characters.
	        setToolTipText( s.length() == 0 ? null : s );

		}
		else if ( null == value )
		{
			setText( "" );
			setIcon( null );
		}
		else
		{
			// Indent it a little for looks
			setText( "  " + value.toString() );
			setIcon( null );
			setHorizontalAlignment( JLabel.LEFT );
		}

		// This one label is reused for every cell. The colours, border, font and opacity are set
		// on each call so that no values carry over from the previous cell.
		if ( isSelected )
		{
			setBorder( BorderFactory.createMatteBorder( 0 , 0 , 1 , 0 , Color.WHITE ) );
			setBackground( table.getSelectionBackground() );
			setForeground( table.getSelectionForeground() );
		}
		else
		{
			setBorder( null );
			setBackground( table.getBackground() );
			setForeground( table.getForeground() );
		}
		setEnabled( table.isEnabled() );
		setFont( table.getFont() );
		// JLabel is not opaque by default, and the background colour set above would not paint
		// without this.
		setOpaque( true );

		return this;
	}
}
