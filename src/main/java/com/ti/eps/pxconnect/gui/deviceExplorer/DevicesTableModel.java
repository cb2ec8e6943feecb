package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.table.AbstractTableModel;

/**
 * The JTable model for the list of connected devices.
 */
class DevicesTableModel extends AbstractTableModel implements ConnectedDevicesChangedListener
{
	/**
	 * The serial version UID
	 */
	private static final long	serialVersionUID	= 1L;
	private static final int	NAME_COL = 0; // Defines the column index of where to display the device name
	private static final int	NICKNAME_COL = 1; // Defines the column index of where to display the device nickname
	
	/** Defines the strings to use as column headings */
	private String					[] columnNames	= 
	{
			ResourceManagement.getString( "All.connected.handhelds.name.text" ), 
			ResourceManagement.getString( "All.connected.handhelds.nickname.text" )
	};

	/** Holds details on all the connected devices */
	private PXDevice				[] devices		= PXConnectApp.getInstance().enumerateConnectedDevices();

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	/* the nickname column is not shown */
	public int getColumnCount()
	{
		// Dropping the last heading hides NICKNAME_COL from the JTable. getValueAt still answers
		// for it if asked directly.
		return columnNames.length - 1;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return devices.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt ( int rowIndex , int columnIndex )
	{
		if ( columnIndex == NAME_COL )
		{
			// The nickname must not be null here. An empty string means the user set none.
			String deviceNickname = devices[rowIndex].getDeviceNickname();
			// If unset by user, just return the name and id
			if ( deviceNickname.equalsIgnoreCase( "" ) )
			{
				// Without a nickname, the holder displays the handheld type plus the last four id
				// characters.
				return new DeviceValueHolder( devices[rowIndex].getHandheldType(),
						devices[rowIndex].getElectronicID() );
			}
			
			// if user has set nickname, 
			// create a DeviceValueHolder object that includes the nickname and  return it
			else
			{
				return new DeviceValueHolder( devices[rowIndex].getHandheldType(),
						devices[rowIndex].getElectronicID(),
						deviceNickname );
			}
			
		}
		else if ( columnIndex == NICKNAME_COL )
		{
			String deviceNickname = devices[rowIndex].getDeviceNickname();
			// If user hasn't defined device name, just return the electronic id string
			if ( deviceNickname.equalsIgnoreCase( "" ) )
			{
				// Returns a plain String, not a DeviceValueHolder, so renderers draw it through
				// their generic branch.
				return devices[rowIndex].getElectronicID();
			}
			else
			{
				return deviceNickname;
			}
		}

		// Any other column index yields null, which renderers draw as an empty cell.
		return null;
	}

	/**
	 *
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName ( int column )
	{
		return columnNames[column];
	}

	/**
	 * @see com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener#connectedDevicesChanged()
	 */
	public void connectedDevicesChanged()
	{
		refresh();
	}

	/**
	 * Re read the connected devices data from the driver and notify listeners.
	 */
	public void refresh()
	{
		// The array is replaced before firing, so the table re-queries the row count and every
		// cell against the new data.
		devices = PXConnectApp.getInstance().enumerateConnectedDevices();
		fireTableDataChanged();
	}
}
