/*
 * Draws tree nodes with each file's icon and display name, in rows two pixels taller than the
 * default. When a file can no longer be read, the cell is blanked and every child of the tree root
 * is removed, with the model told that the root's structure changed.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

class FileTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 2876937497350832114L;
	
	public Dimension getPreferredSize() {
		Dimension superSize = super.getPreferredSize();
		// Null from the superclass is passed through unchanged.
		if (null != superSize) {
			superSize = new Dimension(superSize.width, superSize.height + 2);
		}
		return superSize;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, isSel, expanded, leaf,
				row, hasFocus);
		try {
			// The value is cast to FileNode, so every node in this tree must be one.
			setIcon(((FileNode) value).getFile().getIcon());
			setText(((FileNode) value).getFile().getDisplayName());
		} catch (DeviceException e) {
			setIcon(null);
			setText("");
			// The file can no longer be read, so clear the tree below the root
			DefaultTreeModel tm = (DefaultTreeModel) tree.getModel();
			FileNode root = (FileNode) (tm.getRoot());
			// The check keeps repeated failures from firing structure events when the root is
			// already empty.
			if (root.getChildCount() > 0) {
				root.removeAllChildren();
				tm.nodeStructureChanged(root);
			}
		}
		return this;
	}
}
