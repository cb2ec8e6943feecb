package com.ti.eps.pxconnect.app;

/**
 * Notified when the PXConnect content changes.
 */
public interface IPXConnectContentListener {
	
	/**
	 * No arguments: listeners must re-read whatever content they need.
	 */
	public void iPXConnectContentChanged();
	

}
