package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeNode;

/**
 * The List view of a FileBrowser: the files of the folder selected in its TreePanel as a compact list of icons and
 * names. It does what the Detail view (FileTable) does; its rows are indices into the folder listing.
 */
public class FileList extends FileViewPanel {
	private static final long serialVersionUID = 1L;

	private FileNode mFolderNode = null;

	/** The folder listing, in the order of the rows; the list shows it sorted like the Detail view. */
	private IPXFile[] mListing = new IPXFile[0];

	private DefaultListModel<IPXFile> mListModel = new DefaultListModel<IPXFile>();

	private DragMultipleList<IPXFile> mList = new DragMultipleList<IPXFile>(mListModel);

	public FileList(FileBrowser fileBrowser, TreePanel treePanel) {
		super(new BorderLayout(), fileBrowser, treePanel);

		mList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		mList.setVisibleRowCount(-1);
		mList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				IPXFile file = (IPXFile) value;
				super.getListCellRendererComponent(list, file.getDisplayName(), index, isSelected, cellHasFocus);
				try {
					setIcon(file.getIcon());
				} catch (DeviceException e) {
					setIcon(null);
				}
				return this;
			}
		});
		mList.setCellEditor(mFileViewCommon.getFileViewCellEditor());
		setUpComponent(mList);
		mList.addListSelectionListener(mActionStateUpdater);
		setUpFilesComponent(mList);

		add(new JScrollPane(mList), BorderLayout.CENTER);
	}

	public DragMultipleList<IPXFile> getmList() {
		return mList;
	}

	// Folders

	/** Shows the files of the folder selected in the tree (nothing for a handheld that does not respond). */
	public void selectionChanged(TreeNode newNode) {
		FileNode node = (FileNode) newNode;
		mFolderNode = node.getFile().getDevice().isNonResponsive() ? null : node;
		setFiles((null == mFolderNode) ? new IPXFile[0] : mFolderNode.getAllChildren());
	}

	public void refresh() {
		if (mFileBrowser.getDevice().isNonResponsive()) {
			mFolderNode = null;
		}
		setFiles((null == mFolderNode) ? new IPXFile[0] : mFolderNode.getFreshAllChildren());
	}

	private void setFiles(IPXFile[] files) {
		mListing = files;
		IPXFile[] sorted = files.clone();
		Arrays.sort(sorted);
		mListModel.clear();
		mListModel.addAll(Arrays.asList(sorted));
	}

	private int toRow(int index) {
		return Arrays.asList(mListing).indexOf(mListModel.getElementAt(index));
	}

	public FileNode getFolderNode() {
		return mFolderNode;
	}

	// Rows and files

	public int getRowAtPoint(Point p) {
		int index = (null == p) ? -1 : mList.locationToIndex(p);
		return (index >= 0 && mList.getCellBounds(index, index).contains(p)) ? toRow(index) : -1;
	}

	public IPXFile getFileAtPoint(Point p) {
		int row = getRowAtPoint(p);
		return (row < 0) ? null : mListing[row];
	}

	public int[] getSelectedRows() {
		int[] rows = mList.getSelectedIndices();
		for (int i = 0; i < rows.length; i++) {
			rows[i] = toRow(rows[i]);
		}
		return rows;
	}

	public void setSelectedRows(int[] rows) {
		mList.clearSelection();
		for (int row : rows) {
			if (row >= 0 && row < mListing.length) {
				int index = mListModel.indexOf(mListing[row]);
				mList.addSelectionInterval(index, index);
			}
		}
	}

	public IPXFile[] getSelectedFiles() {
		return mList.getSelectedValuesList().toArray(new IPXFile[0]);
	}

	public void selectFile(IPXFile file) {
		for (int index = 0; index < mListModel.getSize(); index++) {
			if (mListModel.getElementAt(index).getFullPath().equals(file.getFullPath())) {
				mList.setSelectedIndex(index);
				mList.ensureIndexIsVisible(index);
				return;
			}
		}
	}

	public void selectAll() {
		if (mListModel.getSize() > 0) {
			mList.setSelectionInterval(0, mListModel.getSize() - 1);
		}
	}

	public boolean isEditing() {
		return mList.isEditing();
	}

	/** The list has no settings of its own. */
	public void persistUserSettings() {
	}

	// Actions

	public void rename() {
		if (canRename()) {
			// FileViewCellEditor edits on a triple click only
			mList.editCellAt(mList.getSelectedIndex(), new MouseEvent(mList, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 3, false));
		}
	}
}
