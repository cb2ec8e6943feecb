/*
 * Declares a send-to-handheld check and an action taking a destination folder and tree.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

public interface ISendToHandheld {
	public boolean canSendToHandheld();

	public void sendToHandheld(IPXFile destFolder, TreePanel deviceTree);
}
