package com.ti.eps.pxconnect.gui.deviceExplorer;

/**
 * What a FileTable shows: a message, the table of all connected handhelds, or the files of a folder.
 */
public enum ViewType {
	MESSAGE, DEVICES_TABLE, FILES_TABLE
}
