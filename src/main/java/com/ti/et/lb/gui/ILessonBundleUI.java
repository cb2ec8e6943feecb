package com.ti.et.lb.gui;

import com.ti.et.lb.exports.ILessonBundleFile;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * 
 * Use this to get and set the status of the lesson bundle UI. Use this to create and
 * destroy the component
 */
public interface ILessonBundleUI
{
	/**
	 * Get the flyout. It has not been added or shown.	This is added
	 * in case someone needs to add the flyout to another window as a listener. Otherwise you
	 * should not use this.<p>
	 * 
	 * @param owner the owning window
	 * @param lbFile the lesson bundle file or null
	 * @return the dialog to be used
	 */
	public JDialog getFlyout(Component owner, ILessonBundleFile lbFile);

	/**
	 * hide the flyout window
	 */
	public void hideFlyout();
	/**
	 * hide the flyout window no matter if it has focus
	 */
	public void hideFlyoutRegardlessFocus();
	/**
	 * Is the flyout currently visible
	 * @return true if visible
	 */
	public boolean isFlyoutVisible();
	/**
	 * Is the flyout currently having focus
	 * @return true if focused
	 */
	public boolean isFlyoutFocused();
	/**
	 * Bring the flyout to front
	 */
	public void bringToFrontFlyout();
	/**
	 * Show the window with tooltip information from a lesson bundle file
	 * @param lbFile the lesson bundle
	 */
	public void showWindow(ILessonBundleFile lbFile);
	
	/**
	 * Show the window with tooltip information from a lesson bundle file
	 * @param lbFile lesson bundle file
	 * @param readOnlyMode if true, the window does not let the user add, delete or rename files
	 */
	public void showWindow(final ILessonBundleFile lbFile, final boolean readOnlyMode);

	/**
	 * Open dialog to display badly packaged lesson bundle message.
	 * @param lbFile project to display in the message dialog
	 */
	public void showPackageMessage(ILessonBundleFile lbFile);

	/**
	 * get the lesson bundle panel (the top part with the header, icon and description)
	 * this can be embedded into another window
	 * You need to creatre it on first call and then subsequent calls will
	 *  use the created component
	 * @param lbFile the ILessonBundleFile
	 * @return a JPanel
	 */
	public JPanel getLessonBundlePanel(ILessonBundleFile lbFile);

	/**
	 * add an existing window as a listener
	 * @param owner the window
	 */
	public void addFlyoutAsListener(final Window owner);
}
