/*
 * Wraps a file from the host or a connected device as a Swing tree node, where only folders that
 * are not bundles count as directories that may hold children. Listings come from the
 * application's dirListing call and are cached in two static slots, one for host files and one for
 * device files, each tied to the node it was fetched for. This lets a table that asks again for
 * the same node's children get a copy without listing again. explore rebuilds the node's children
 * as subfolder nodes from a fresh listing, and getHierarchy joins display names from the root
 * down.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class FileNode extends DefaultMutableTreeNode implements ExplorableTreeNode {
	private static final long serialVersionUID = 1L;
		
	public static final String HIERARCHY_SEPARATOR = "/";
	
	private static final Logger LOGGER = Logger.getLogger(FileNode.class.getName());
		

    public FileNode(IPXFile file) {
    	setUserObject(file);
    }

	@Override
	public boolean getAllowsChildren() {
		return isDirectory();
	}
	
	@Override
	public boolean isLeaf() {
		return !isDirectory();
	}
	
	public IPXFile getFile() {
		return (IPXFile)(getUserObject());
	}
	
	private static final int HOST_INDEX = 0;
	private static final int DEVICE_INDEX = 1;
	
	/**
	 * Slot 0 holds the last listing of a host folder and slot 1 the last listing of a device
	 * folder; any fresh listing of that kind replaces the slot.
	 */
	private static IPXFile[][] sFileChildren = new IPXFile[][] {null, null};
	/**
	 * Owner of each cached listing, compared by identity in findNodeIndex.
	 */
	private static FileNode[] sFileNodeChildrenBelongTo = new FileNode[] {null, null};

	
	/**
	 * Picks the slot by whether the file's device is a PXHost, and returns it only when that
	 * slot's owner is this exact node, otherwise -1.
	 */
	private int findNodeIndex(FileNode node) {
		if (node.getFile().getDevice() instanceof PXHost) {
			if (FileNode.sFileNodeChildrenBelongTo[HOST_INDEX] == node) {
				return HOST_INDEX;
			}
		} else {
			if (FileNode.sFileNodeChildrenBelongTo[DEVICE_INDEX] == node) {
				return DEVICE_INDEX;
			}
		}		
		return -1;
	}
	
	
	public IPXFile[] getAllChildren() {
		// Reuse the cached listing when it belongs to this node
		int indexForTheseNodes = this.findNodeIndex(this);
		if (indexForTheseNodes == -1 || null == FileNode.sFileChildren[indexForTheseNodes]) {
			return getFreshAllChildren();
		}
		// The copy keeps callers from altering the shared cached array.
		return FileNode.sFileChildren[indexForTheseNodes].clone();		

	}
	
	/**
	 * Always lists again, stores the result in this kind's slot and makes this node its owner,
	 * then returns a copy.
	 */
	public synchronized IPXFile[] getFreshAllChildren() {
		ProgressStatus status = new ProgressStatus();

		int index;
		if (this.getFile().getDevice() instanceof PXHost) {
			index = HOST_INDEX;
		} else {
			index = DEVICE_INDEX;
		}
		FileNode.sFileChildren[index] = null;
		FileNode.sFileChildren[index] = 
			PXConnectApp.getInstance().dirListing(getFile(), status);
		if (status.errorOccured()) {
			IUserInfoAndPrompt ui = PXConnectApp.getInstance().getUserInfoAndPrompt();
			// Errors are shown through the prompt interface when one exists, except for the
			// device-not-responding key.
			if (null != ui && status.getError() != "Error.DeviceNotResponse") {
				ui.displayError(ResourceManagement.getRes().getString(status.getError()));
			}
		}
		// Ownership is set after the listing so later getAllChildren calls on this node reuse it.
		FileNode.sFileNodeChildrenBelongTo[index] = this;
		return FileNode.sFileChildren[index].clone();

	}
	
	public boolean isDirectory() {
		IPXFile file = getFile();
		// A DeviceException while reading the folder or bundle flag makes the node a leaf instead
		// of failing.
		try {
			return file.isFolder() && !file.isBundle();
		} catch (DeviceException e) {
			return false;
		}
	}
	
  	/**
  	 * Returns true when the given local folder has at least one subfolder; false for a plain file,
  	 * an empty folder or a folder whose listing is null.
  	 */
  	public boolean getFilesInside(File file)
  	{
  		boolean isDir = false;

		if (file.isDirectory())
		{
			if (file.listFiles() != null)
			{
				for (File subFile : file.listFiles())
				{
					if (!isDir && subFile.isDirectory())
					{
						isDir = true;

					}
				}
				
			}
			else
			{
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Listing files for " + file.getAbsolutePath() + " returned null");
				}
			}
		}
		
		return isDir;
				
  	}
  	  	
  	public String toString() {
  		return ((IPXFile)(getUserObject())).getDisplayName();
  	}
  	
  	private boolean explored = false;
  	
  	@Override
    public synchronized boolean isExplored() {
    	return explored;
    }
    
  	@Override
    public synchronized void unExplore() {
    	if (explored) {
    		removeAllChildren();
    		explored = false;
    	}
    }

    public synchronized void explore() {
    	// Existing children are dropped first, so each call rebuilds from a fresh listing; only
    	// subfolders become child nodes, and bundles get none.
    	unExplore();
    	if (!isExplored()) {
    		if (!((IPXFile)getUserObject()).isBundle()) {
    			IPXFile[] files = getFreshAllChildren();
    			try {
	    			for (int i = 0; i < files.length; i++) {
	    				if (files[i].isFolder()) {
	    					this.add(new FileNode(files[i]));
	    				} 
	    			}
	    			// Set only after every entry was checked; a DeviceException partway leaves
	    			// explored false with the children added so far.
	    			explored = true;
    			} catch (DeviceException e) {
    				// Leave the node unexplored if a child cannot be read
    				explored = false;
    			}
    		}
    	}
    }
    
    
    public synchronized String getHierarchy()
	{
    	// Every node on the path is cast to FileNode. Example: nodes named Root, Docs and Maths
    	// give Root/Docs/Maths.
    	TreeNode[] nodes = getPath();
    	String hierarchy = "";
    	for (int i = 0; i < nodes.length; i++)
		{
			if (i != 0)
			{
				hierarchy = hierarchy + HIERARCHY_SEPARATOR;
			}
			hierarchy = hierarchy.concat(((FileNode)nodes[i]).getFile().getDisplayName());
		}
		return hierarchy;
	}
}
