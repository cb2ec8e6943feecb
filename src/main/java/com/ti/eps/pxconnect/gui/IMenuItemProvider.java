package com.ti.eps.pxconnect.gui;

import javax.swing.JMenuBar;

/**
 * Specifies an API to programmatically provide menu items for PXConnect's main window Menu bar.
 */
public interface IMenuItemProvider
{
	/**
	 * Called to add menu items to the specified menu bar.
	 * @param mainMenuBar menu bar to add the menu items to.
	 */
	void addMenuItems(JMenuBar mainMenuBar);

	/**
	 * Remove the menu items the provider added.
	 */
	void removeMenuItems(JMenuBar mainMenuBar);
}
