package com.ti.eps.pxconnect.gui.deviceExplorer;

/**
 * A tree node whose children can be populated on demand.
 */
@SuppressWarnings("restriction")
interface ExplorableTreeNode
{

	/**
	 * Returns <B>true</B> if we have populated the tree with the items inside this node.
	 *
	 * @return <B>true</B> if we have populated the tree with the items inside this node.
	 */
	public boolean isExplored();

	/**
	 * Causes the listing of all folders and files under this folder to be added as children to this node.
	 */
	public void explore();

	/**
	 * Removes all subfolders and files under this node.
	 */
	public void unExplore();
}
