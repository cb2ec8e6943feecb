package com.ti.et.lb.gui;

import com.ti.et.lb.exports.ILessonBundleFile;

/**
 * Event names are plain strings and may be null. A listener should compare them with equals
 * against these constants, whose values are what is passed.
 */
public interface ILBUpdateListener
{
	//event names
	public static final String ADD_FILE = "ADD_FILE";
	public static final String DELETE_FILE = "DELETE_FILE";
	public static final String REFESH = "REFRESH";
	public static final String RENAME = "RENAME";

	/**
	 * This listener is called to indicate that the
	 * lesson bundle file has been changed and you
	 * need to use the file.
	 * @param eventName event name or null
	 * @param lb The lesson bundle
	 */
	void lbUpdated(String eventName, ILessonBundleFile lb);

	/**
	 * This listener is called to indicate that the
	 * lesson bundle file has been rename and you
	 * need to use the file.
	 * @param eventName event name or null
	 * @param lb The lesson bundle
	 */
	void lbRenamed(String eventName, ILessonBundleFile lb);
}
