/*
 * Serves lesson bundle strings and icons by delegating to the PX connect ResourceManagement and
 * UIUtilities, and keeps the folder where the add-file dialog starts.
 */
package com.ti.et.lb.factory;

import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.lb.exports.ILBResourceManagement;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * 
 * Lesson bundle resource access backed by the PX connect
 * ResourceManagement and UIUtilities.
 * 
 */

class ResourceManagementPXImp implements ILBResourceManagement
{
	/**
	 * Starts at the application documents folder for each new instance; after
	 * setAddFileStartingPath, the getter returns the value set last.
	 */
	private File sAddFileDialogStartingPath = 
		new File (PlatformManagement.getApplicationDocumentsFolder());
			
	@Override
	public String getFormattedString(String key, Object[] params)
	{
		return ResourceManagement.getFormattedString( key, params );
		
	}
	
	@Override
	public String lookupMessage(String key)
	{
		return ResourceManagement.getString( key );
		
	}
	
	@Override
	public ImageIcon createImageIcon(String filename)
	{
		return UIUtilities.createImageIcon( filename );
		
	}
	
	@Override
	public File getAddFileDialogStartingPath()
	{
		return sAddFileDialogStartingPath;
	}
	
	@Override
	public void	setAddFileStartingPath(File addFileStartingPath)
	{
		this.sAddFileDialogStartingPath = addFileStartingPath;
	}
}
