/*
 * Table model that shows the children of one folder node as rows with name, size, type and date
 * columns. setFolderNode loads rows through the node's cached listing, while refresh forces a new
 * listing; both tell the table that all data changed.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

class FileTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Headers are read from the resource bundle when the model is built; their order matches the
	 * column numbers in getValueAt.
	 */
	private String[] columnNames = { 
			ResourceManagement.getRes().getString("FileTable.FileName.Name"), 
			ResourceManagement.getRes().getString("FileTable.Size.Name"), 
			ResourceManagement.getRes().getString("FileTable.Type.Name"), 
			ResourceManagement.getRes().getString("FileTable.Date.Name") };

	private IPXFile[] allChildren = null;
	private FileNode mFolderNode = null;

	public FileTableModel() {

	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		int rowCount = 0;
		if (null != allChildren) {
			rowCount = allChildren.length;
		}
		return rowCount;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public boolean isCellEditable(int row, int col) {
		// Only the name column is editable.
		if (col == 0)
			return true;
		return false;
	}

	public Object getValueAt(int row, int col) {
		// Column 0 returns the file object itself, leaving its display to the renderer.
		IPXFile ipxFile = allChildren[row];

		try {
			if (col == 0) {
				// Filename
				return ipxFile;
			} else if (col == 1) {
				if (ipxFile.isFolder()) {
					if (ipxFile.isBundle()) {
						return ipxFile.getSize();
					} else {
						// Plain folders report -1 as their size, while bundles, though folders,
						// report their real size.
						return -1L;
					}
				} else {
					return ipxFile.getSize();
				}
			} else if (col == 2) {
				return ipxFile.getTypeString();
			} else if (col == 3) {
				return new Date(ipxFile.getModifiedDate());
			} else {
				return "";
			}
		} catch (DeviceException e) {
			// A DeviceException in any cell shows that cell empty.
			return "";
		}

	}

	public Class getColumnClass(int c) {
		// Every column is reported as String whatever value getValueAt returns.
		return String.class;
	}

	public void setFolderNode(FileNode folderNode) {
		mFolderNode = folderNode;

		// Passing null clears the table.
		if (null == folderNode) {
			allChildren = null;
		} else {
			allChildren = mFolderNode.getAllChildren();
		}
		fireTableDataChanged();
	}

	public void refresh() {
		if (this.mFolderNode != null) {
			allChildren = mFolderNode.getFreshAllChildren();
			fireTableDataChanged();
		}
	}

	public FileNode getFolderNode() {
		return this.mFolderNode;
	}

}
