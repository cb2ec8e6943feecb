package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.eps.util.NavFileSystemView;

import java.awt.CardLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;

/**
 * The Detail view of a FileBrowser: the files of the folder selected in its TreePanel, in a sortable table.
 * For a handheld browser without a chosen handheld it shows instead the table of all connected handhelds
 * (with the external API) or a message.
 * <p>
 * The rows of the IFileView methods (getSelectedRows, setSelectedRows, getRowAtPoint) are indices into the
 * folder listing, whatever the sorting.
 */
public class FileTable extends FileViewPanel implements IAllDevicesView {
	private static final long serialVersionUID = 1L;

	/** Followed by the device type name; the value is the column widths by model column, the sort column and 1 for descending. */
	private static final String USER_PROPERTY_SETTINGS = "FileTableSettings";

	private static final int[] DEFAULT_COLUMN_WIDTHS = { 250, 80, 120, 150 };

	/**
	 * Told when the table switches between the files, the connected handhelds and the message.
	 */
	public interface FileTableListener extends EventListener {
		public void viewChanged(ViewType newView);
	}

	private FileTableModel mFilesModel = new FileTableModel();

	private SortableTableModelDecorator mFilesSorter = new SortableTableModelDecorator(mFilesModel);

	private DragMultipleTable mTable = new DragMultipleTable(mFilesSorter);

	private JScrollPane mScrollPane = new JScrollPane(mTable);

	private DevicesTableModel mDevicesModel = new DevicesTableModel();

	private SortableDevicesTableModelDecorator mDevicesSorter = new SortableDevicesTableModelDecorator(mDevicesModel);

	private DragMultipleTable mDevicesTable = new DragMultipleTable(mDevicesSorter);

	private ViewType mCurrentView = null;

	private boolean mPersistSettings;

	public FileTable(FileBrowser fileBrowser, TreePanel treePanel, boolean isSaveToHHDialog) {
		super(new CardLayout(), fileBrowser, treePanel);
		mPersistSettings = !isSaveToHHDialog;

		mTable.setDefaultRenderer(Object.class, new FileItemCellRenderer());
		mTable.setDefaultEditor(Object.class, mFileViewCommon.getFileViewCellEditor());
		mTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		mFilesSorter.install(mTable);
		setUpFilesComponent(mTable);

		mDevicesTable.setDefaultRenderer(Object.class, new DevicesCellRenderer());
		mDevicesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mDevicesSorter.install(mDevicesTable);
		mDevicesSorter.sortByColumn(0, false);
		new AllDevicesViewDropTarget(mDevicesTable, this);
		mDevicesTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (2 == event.getClickCount() && SwingUtilities.isLeftMouseButton(event)) {
					open();
				}
			}
		});

		setUpTable(mTable);
		setUpTable(mDevicesTable);
		add(mScrollPane, ViewType.FILES_TABLE.name());
		add(new JScrollPane(mDevicesTable), ViewType.DEVICES_TABLE.name());
		add(new JLabel(ResourceManagement.getString("Filebrowser.device.nonactive.message"), JLabel.CENTER),
				ViewType.MESSAGE.name());

		int[] settings = mPersistSettings ? UserPropertyManagement.getIntArray(settingsKey()) : null;
		int columns = mFilesModel.getColumnCount();
		if (null != settings && settings.length == columns + 2) {
			applySettings(settings, settings[columns], 1 == settings[columns + 1]);
		} else {
			applySettings(DEFAULT_COLUMN_WIDTHS, 0, false);
		}
		setView(viewFor(mFileBrowser.getDevice()));
	}

	/** What both tables share: focus tracking, action state, and Enter/Delete/F2 (the tables' drop targets are set). */
	private void setUpTable(JTable table) {
		table.setShowGrid(false);
		table.setFillsViewportHeight(true);
		table.getTableHeader().setReorderingAllowed(false);
		setUpComponent(table);
		table.getSelectionModel().addListSelectionListener(mActionStateUpdater);
	}

	private String settingsKey() {
		return USER_PROPERTY_SETTINGS + mFileBrowser.getDevice().getTypeName();
	}

	/** Sets the widths (by model column; 0 keeps a width) of the shown columns and the sorting. */
	private void applySettings(int[] columnWidths, int sortColumn, boolean descending) {
		for (TableColumn column : Collections.list(mTable.getColumnModel().getColumns())) {
			if (column.getModelIndex() < columnWidths.length && columnWidths[column.getModelIndex()] > 0) {
				column.setPreferredWidth(columnWidths[column.getModelIndex()]);
			}
		}
		mFilesSorter.sortByColumn(sortColumn, descending);
	}

	public void persistUserSettings() {
		if (mPersistSettings) {
			int columns = mFilesModel.getColumnCount();
			int[] settings = new int[columns + 2];
			for (TableColumn column : Collections.list(mTable.getColumnModel().getColumns())) {
				settings[column.getModelIndex()] = column.getWidth();
			}
			settings[columns] = mFilesSorter.getSortColumn();
			settings[columns + 1] = mFilesSorter.isDescending() ? 1 : 0;
			UserPropertyManagement.setIntArray(settingsKey(), settings);
		}
	}

	/**
	 * Uses these settings instead of the user's, and does not persist them.
	 */
	public void overrideUserSettings(int[] columnWidths, int sortColumn, boolean descending) {
		mPersistSettings = false;
		applySettings(columnWidths, sortColumn, descending);
	}

	public void setIsSaveToHandheld(boolean isSaveToHandheld) {
		mPersistSettings = !isSaveToHandheld;
	}

	// The view type

	/**
	 * A handheld browser shows the files of a responsive handheld; without one, the connected handhelds to
	 * choose from (external API only) or, when there are none, a message.
	 */
	private ViewType viewFor(IPXDevice device) {
		if (!device.isNonResponsive()) {
			return ViewType.FILES_TABLE;
		}
		if (PXConnectApp.getInstance().enumerateConnectedDevices().length > 0
				&& PXConnectExternalAPI.getInstance().wasInitialized()) {
			return ViewType.DEVICES_TABLE;
		}
		return ViewType.MESSAGE;
	}

	public ViewType getCurrentView() {
		return mCurrentView;
	}

	public void setView(ViewType view) {
		if (ViewType.DEVICES_TABLE == view) {
			mDevicesModel.refresh();
		}
		((CardLayout) getLayout()).show(this, view.name());
		if (view != mCurrentView) {
			mCurrentView = view;
			for (FileTableListener listener : listenerList.getListeners(FileTableListener.class)) {
				listener.viewChanged(view);
			}
		}
	}

	public void addListener(FileTableListener listener) {
		listenerList.add(FileTableListener.class, listener);
	}

	/**
	 * Shows what the browser's device has now, without moving the host's Look-in box: its viewed-folder
	 * listeners ignore the change while changing the view on connect is off.
	 */
	public void silentConnectionProcess() {
		PXConnectApp.getInstance().setChangeViewOnConnect(false);
		mFileBrowser.refresh();
	}

	// Folders

	/** Shows the files of the folder selected in the tree. */
	public void selectionChanged(TreeNode newNode) {
		FileNode node = (FileNode) newNode;
		ViewType view = viewFor(node.getFile().getDevice());
		mFilesModel.setFolderNode((ViewType.FILES_TABLE == view) ? node : null);
		setView(view);
		for (SelectionChangedListener listener : listenerList.getListeners(SelectionChangedListener.class)) {
			listener.selectionChanged(node);
		}
	}

	public void addViewedFolderChangedListener(SelectionChangedListener listener) {
		listenerList.add(SelectionChangedListener.class, listener);
	}

	public void refresh() {
		ViewType view = viewFor(mFileBrowser.getDevice());
		if (ViewType.FILES_TABLE != view) {
			mFilesModel.setFolderNode(null);
		}
		mFilesModel.refresh();
		setView(view);
	}

	public FileNode getFolderNode() {
		return mFilesModel.getFolderNode();
	}

	public FileNode getViewedFolderNode() {
		return getFolderNode();
	}

	/** @param hierarchyPath a FileNode.getHierarchy() string, "/" or a full path */
	public void viewFolderNode(String hierarchyPath) {
		mTreePanel.selectFolderNode(hierarchyPath);
	}

	/**
	 * @return the hierarchy of a host file, the hierarchy of its folder (for viewFolderNode) and its path; null
	 *         when the file is not under the root of the tree
	 */
	public String[] getHierarchyPathFromFilePath(String filePath) {
		IPXFile root = mFileBrowser.getDevice().getRoot();
		NavFileSystemView fileSystemView = new NavFileSystemView();
		File file = new File(filePath);
		String hierarchy = null;
		for (File folder = fileSystemView.getParentDirectory(file); null != folder; folder = fileSystemView.getParentDirectory(folder)) {
			PXHostFile hostFolder = new PXHostFile(folder);
			hierarchy = (null == hierarchy) ? hostFolder.getDisplayName()
					: hostFolder.getDisplayName() + FileNode.HIERARCHY_SEPARATOR + hierarchy;
			if (hostFolder.equals(root)) {
				return new String[] { hierarchy + FileNode.HIERARCHY_SEPARATOR + new PXHostFile(file).getDisplayName(),
						hierarchy, filePath };
			}
		}
		return null;
	}

	// Rows and files

	public int getRowAtPoint(Point p) {
		int row = (null == p || ViewType.FILES_TABLE != mCurrentView) ? -1 : mTable.rowAtPoint(p);
		return (row < 0) ? -1 : mFilesSorter.modelIndex(row);
	}

	public IPXFile getFileAtPoint(Point p) {
		int row = getRowAtPoint(p);
		return (row < 0) ? null : (IPXFile) mFilesModel.getValueAt(row, 0);
	}

	public int[] getSelectedRows() {
		int[] rows = (ViewType.FILES_TABLE == mCurrentView) ? mTable.getSelectedRows() : new int[0];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = mFilesSorter.modelIndex(rows[i]);
		}
		return rows;
	}

	public void setSelectedRows(int[] rows) {
		mTable.clearSelection();
		for (int row : rows) {
			if (row >= 0 && row < mFilesModel.getRowCount()) {
				int viewRow = mFilesSorter.viewIndex(row);
				mTable.addRowSelectionInterval(viewRow, viewRow);
			}
		}
	}

	public IPXFile[] getSelectedFiles() {
		int[] rows = getSelectedRows();
		IPXFile[] files = new IPXFile[rows.length];
		for (int i = 0; i < rows.length; i++) {
			files[i] = (IPXFile) mFilesModel.getValueAt(rows[i], 0);
		}
		return files;
	}

	public void selectFile(IPXFile file) {
		for (int row = 0; row < mTable.getRowCount(); row++) {
			if (((IPXFile) mFilesSorter.getValueAt(row, 0)).getFullPath().equals(file.getFullPath())) {
				mTable.setRowSelectionInterval(row, row);
				mTable.scrollRectToVisible(mTable.getCellRect(row, 0, true));
				return;
			}
		}
	}

	public void selectAll() {
		mTable.selectAll();
	}

	public IPXDevice getDeviceAtPoint(Point p) {
		int row = (null == p) ? -1 : mDevicesTable.rowAtPoint(p);
		return (row < 0) ? null : deviceAt(row);
	}

	private PXDevice deviceAt(int row) {
		return PXConnectApp.getInstance().enumerateConnectedDevices()[mDevicesSorter.modelIndex(row)];
	}

	// Focus

	public void noSelectionBorder() {
		mSelectionBorder = false;
		selectView(mViewSelected);
	}

	public FileViewCommon getFileView() {
		return mFileViewCommon;
	}

	/**
	 * Lets the accelerators of these explorer actions (all of them for null) work while the table has the focus,
	 * also where the explorer's menus are not shown.
	 */
	public void addAccelerators(String[] actionIds) {
		DeviceExplorer explorer = mFileBrowser.getDeviceExplorer();
		List<String> ids = (null == actionIds) ? null : Arrays.asList(actionIds);
		for (Action action : new Action[] { explorer.getOpenAction(), explorer.getCopyAction(),
				explorer.getPasteAction(), explorer.getDeleteAction(), explorer.getRenameAction(),
				explorer.getSelectAllAction(), explorer.getRefreshAction(), explorer.getToParentFolderAction(),
				explorer.getCreateFolderAction() }) {
			Object id = action.getValue(Action.ACTION_COMMAND_KEY);
			Object keyStroke = action.getValue(Action.ACCELERATOR_KEY);
			if (keyStroke instanceof KeyStroke && (null == ids || ids.contains(id))) {
				mTable.getInputMap().put((KeyStroke) keyStroke, id);
				mTable.getActionMap().put(id, action);
			}
		}
	}

	// Save-to-handheld and flyout support

	public void hideColumn(int column) {
		mTable.removeColumn(mTable.getColumnModel().getColumn(column));
	}

	public void turnOffDragAndDrop() {
		mDragAndDrop = false;
		mTable.setDropTarget(null);
		mDevicesTable.setDropTarget(null);
	}

	public void setSingleSelectionMode() {
		mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JTable getTable() {
		return mTable;
	}

	public JScrollPane getScrollPane() {
		return mScrollPane;
	}

	public int getSelectedRow() {
		return mTable.getSelectedRow();
	}

	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		return mTable.getCellRect(row, column, includeSpacing);
	}

	public boolean isEditing() {
		return mTable.isEditing();
	}

	// Actions

	public boolean canOpen() {
		return (ViewType.DEVICES_TABLE == mCurrentView) ? mDevicesTable.getSelectedRow() >= 0 : super.canOpen();
	}

	/**
	 * Opens the selected bundle, folder or file like a double-click; in the handhelds table, connects the selected
	 * handheld.
	 */
	public void open() {
		if (ViewType.DEVICES_TABLE == mCurrentView && canOpen()) {
			PXConnectExternalAPI.getInstance().getSelectHandheldAction().getSelectHanheldController()
					.connectADevice(deviceAt(mDevicesTable.getSelectedRow()));
		} else {
			super.open();
		}
	}

	public void rename() {
		if (canRename()) {
			// FileViewCellEditor edits on a triple click only
			mTable.editCellAt(mTable.getSelectedRow(), 0,
					new MouseEvent(mTable, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 3, false));
		}
	}
}
