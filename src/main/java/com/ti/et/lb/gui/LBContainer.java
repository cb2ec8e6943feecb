package com.ti.et.lb.gui;

import com.ti.et.lb.exports.ILessonBundleFile;

import java.awt.Point;
import java.io.File;

/**
 * Access to the window that shows the files of a lesson bundle.
 * 
 * 
 */
public interface LBContainer extends ILBUpdateListener
{
	/**
	 * rename a file
	 */
	void renameFile();

	/**
	 * add a file to the bundle and refresh to display it
	 * @param file the file to add
	 */
	void addFile(File file);
	
	
	/**
	 * refresh the window (often done after an update)
	 */
	void refresh();
	
	/**
	 * set that the file name is in renaming mode
	 * @param renaming if true get ready to accept a new name
	 */
	void setRenaming(boolean renaming);

	/**
	 * get selected row numbers from the bundle table
	 * @return array of int of selected row numbers
	 */
	int[] getSelectedRows();
	
	/**
	 * get selected files from the bundle
	 * @return array of File objects
	 */
	public File[] getSelectedFiles();

	/**
	 * give y and x coordinate of the mouse click, return the row number
	 * @param point x,y coordinate of mouse click
	 * @return row number
	 */
	public int rowAtPoint(Point point);
	
	/**
	 * is the file name of the lesson bundle in the process of being renamed.
	 * @return true if we are renaming the bundle file name
	 */
	public boolean isRenaming();
	
	/**
	 * get the LessonBundleFile that is shown in the window
	 * @return the bundle
	 */
	public ILessonBundleFile getBundle();	
	
	/**
	 * Notify other interested listeners that the contents
	 * of the LB have changed.
	 * 
	 * @param eventName the event to notify
	 */
	public void notifyListeners(String eventName);
	

	/**
	 * is the flyout window visible? 
	 * @return true if it is visible
	 */
	boolean isVisible();
	
	/**
	 * When true, the drop adapter refuses drops and the cell editor refuses edits, so no file is
	 * added or renamed through them.
	 */
	public boolean isReadOnlyMode();
}
