/*
 * Sorts the connected-device table and maps a view row through modelIndex into the
 * connected-device array to return that device's electronic ID.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.PXConnectApp;

import javax.swing.table.TableModel;

public class SortableDevicesTableModelDecorator extends SortableTableModelDecorator {
	private static final long serialVersionUID = 1L;

	public SortableDevicesTableModelDecorator(TableModel model) {
		super(model);
	}

	public String getElectronicIDAt(int index) {
		return PXConnectApp.getInstance().enumerateConnectedDevices()[modelIndex(index)].getElectronicID();
	}
}
