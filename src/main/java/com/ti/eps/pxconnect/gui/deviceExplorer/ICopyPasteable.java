/*
 * Clipboard actions of a pane, each paired with the check that enables it.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

public interface ICopyPasteable {
	public void copy();

	public void paste();

	public boolean canCopy();

	public boolean canPaste();
}
