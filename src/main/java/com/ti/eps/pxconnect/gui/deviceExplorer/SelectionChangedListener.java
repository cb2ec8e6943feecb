package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.util.EventListener;

import javax.swing.tree.TreeNode;

/**
 * Told when the selected (or viewed) folder of a view changes.
 */
public interface SelectionChangedListener extends EventListener {
	public void selectionChanged(TreeNode newNode);
}
