/*
 * Builds the one-line status text naming the current handheld and the number of available
 * handhelds. Callers push new values through update, and the constructor starts with a count of
 * zero.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.JLabel;

/**
 * Status label indicating the currently selected handheld.
 */
public class SelectHandheldStatusLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public SelectHandheldStatusLabel() {
		update(PXConnectApp.getInstance().connectedDevice(), 0);
	}
	
	public void update(PXDevice device, int numAvail) {
		setText(
			    getDeviceString( device )
			+ "  "
			+ getAvailString( numAvail )
		);
	}
	
	static String getDeviceString( PXDevice device ) {
		// A null or non-responsive device shows the non-active message instead of type and ID.
		if ( device == null || device.isNonResponsive() ) {
			return ResourceManagement.getString("Filebrowser.device.nonactive.message");
		}

		return device.getHandheldType()
		       + " (..."
		       + getReducedEID( device.getElectronicID() )
		       + ") "
		       + ResourceManagement.getString("SelectedDevice");
	}
	
	/**
	 * Keeps only the last four characters, so "ABCDEFGH" gives "EFGH"; a null or shorter ID gives
	 * four question marks.
	 */
	static String getReducedEID(String eid) {
		if(eid == null || eid.length() < 4) {
			return "????";
		}
		return eid.substring(eid.length() - 4, eid.length());
	}
	
	private String getAvailString( int numAvail ) {
		return ResourceManagement.getFormattedString( "AvailableDeviceString", new String[] {Integer.toString(numAvail)});	
	}
}
