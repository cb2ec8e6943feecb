package com.ti.eps.pxconnect.gui.screenCapture;

import java.io.File;

/**
 * Shared constants for the screen capture views and a helper for file
 * extensions.
 */
public class Utils {
	//image extensions
	public final static String JPEG = "jpeg";
	public final static String JPG = "jpg";
	public final static String GIF = "gif";
	public final static String TIFF = "tiff";
	public final static String TIF = "tif";
	public final static String PNG = "png";
	
	//TNC/TNO extensions
	public final static String TNC = "tnc";
	public final static String TNO = "tno";
	
	//media property & description
	public final static String TNC_DSC = "*.tnc";
	public final static String TNO_DSC = "*.tno";
	public final static String JPG_DSC = "*.jpg, *.jpeg";
	public final static String TIF_DSC = "*.tiff, *.tif";
	public final static String GIF_DSC = "*.gif";
	public final static String PNG_DSC = "*.png";
	public final static String IMG_DSC = "*.gif, *.jpg, *.jpeg, *.tif, *.tiff, *.png";
	
	//respath
	public static final String RESOURCE_PATH = "/resources/";
	/**
	 * Resolves to "/resources/images/".
	 */
	public static final String IMAGE_PATH = RESOURCE_PATH+"images/";
	
	//action command of combobox
	public static final String COMBOBOXCHANGED = "comboBoxChanged";

	//action command of update tri-mode view
	public static final String UPDATETRIMODEVIEW = "Update Tri-mode View";
	
	// Selection mode for screenshot thumbnail view
	// CTRL key + Selected Screen Shot
	public static final String CTRL_SELECTED_SCREEN_SHOT_FOR_CAPTURE_WND = "Ctrl Selected Screen Shot For Capture Wnd";
	// SHIFT key + Selected Screen Shot
	public static final String SHIFT_SELECTED_SCREEN_SHOT_FOR_CAPTURE_WND = "Shift Selected Screen Shot For Capture Wnd";
	// Selected Screen Shot
	public static final String SELECTED_SCREEN_SHOT = "Selected Screen Shot";
	// CTRL key + Selected Screen Shot
	public static final String CTRL_SELECTED_SCREEN_SHOT_FOR_SCREENSHOT = "Ctrl Selected Screen Shot For ScreenShot";
	// SHIFT key + Selected Screen Shot
	public static final String SHIFT_SELECTED_SCREEN_SHOT_FOR_SCREENSHOT = "Shift Selected Screen Shot For ScreenShot";

	//state signal
	public static final int READY_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	public static final int PAUSE_STATE = 3;
	public static final int GRAYOUTALL_STATE = 4;

	//connected state
	public static final int NO_DEVICE_CONNECTED_STATE = -2;
	/**
	 * The connected states are negative, so they never equal any of the 0 to 4 state signals,
	 * while the screenshot selection states below do share those values.
	 */
	public static final int DEVICE_CONNECTED_STATE = -1;
	//screenshot selection state
	public static final int NO_SCREENSHOT_STATE = 0;
	public static final int SINGLE_SCREENSHOT_SELECTED_STATE = 1;
	public static final int MULTIPLE_SCREENSHOT_SELECTED_STATE = 2;
	//screen mode index
	public static final int EQUATION = 0;
	/**
	 * Indices run 0 to 5 in the same order as the NM_ names below.
	 */
	public static final int TABLE = 1;
	public static final int GRAPH = 2;
	public static final int STATPLOT = 3;
	public static final int LIST = 4;
	public static final int WINDOW = 5;
	
	//screen mode names
	public static final String NM_EQUATION = "Equation";
	public static final String NM_TABLE = "Table";
	public static final String NM_GRAPH = "Graph";
	public static final String NM_STATPLOT = "StatPlot";
	public static final String NM_LIST = "List";
	public static final String NM_WINDOW = "Window";
	
	// View pack
	public static final int MULTIVIEWNUM = 3;
	
	/*
	 * Get the extension of a file.
	 */  
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// A dot in the first position (".profile") or the last ("name.") gives null, as does a
		// name with no dot, e.g. "Photo.JPG" gives "jpg" but "README" gives null.
		if (i > 0 && i < s.length() - 1) {
			// The result is lowercased so callers can compare it directly with the lowercase
			// constants above.
			ext = s.substring(i+1).toLowerCase();
		}
		return ext;
	}
}
