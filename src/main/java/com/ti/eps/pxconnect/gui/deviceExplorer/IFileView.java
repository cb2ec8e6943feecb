/*
 * Describes a file view for the explorer. It joins the focus, folder-change and refresh contracts
 * with lookups by point, selection by row or file, and editing queries, which the explorer uses
 * for menus, drag and drop and actions.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * A view of the files of one folder (the detail table or the list).
 */
public interface IFileView extends ISelectableView, SelectionChangedListener, IRefreshable {
	public void fireCurrentPanelChanged();

	public JPopupMenu getComponentPopupMenu();

	public IPXFile getFileAtPoint(Point p);

	public int getRowAtPoint(Point p);

	public boolean openFolderAtPoint(Point p);

	public FileNode getFolderNode();

	/**
	 * FileViewPanel's actions all read the selection through this. It takes element 0 only after
	 * checking that exactly one file is selected.
	 */
	public IPXFile[] getSelectedFiles();

	public int[] getSelectedRows();

	public void setSelectedRows(int[] rows);

	public TreePanel getTreePanel();

	/**
	 * FileViewPanel starts no drag while this returns true.
	 */
	public boolean isEditing();

	public boolean isViewSelected();

	public void persistUserSettings();

	public void rename();

	public void selectAll();

	public void selectFile(IPXFile file);
}
