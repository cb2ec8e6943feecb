package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.LessonBundleWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeNode;

/**
 * The List view of a FileBrowser: the files of the folder selected in its TreePanel as a compact list of icons and
 * names. It does what the Detail view (FileTable) does; its rows are indices into the folder listing.
 */
public class FileList extends JPanel implements IFileView, ICopyPasteable, IDeletable, IOpenable, IRenameable,
		ICreateFolderable, ISendToHandheld {
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(FileList.class.getName());

	static final Border SELECTED_BORDER = BorderFactory.createLineBorder(SystemColor.textHighlight);

	static final Border UNSELECTED_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	private FileBrowser mFileBrowser;

	private TreePanel mTreePanel;

	private FileViewCommon mFileViewCommon;

	private FileNode mFolderNode = null;

	/** The folder listing, in the order of the rows; the list shows it sorted like the Detail view. */
	private IPXFile[] mListing = new IPXFile[0];

	private DefaultListModel<IPXFile> mListModel = new DefaultListModel<IPXFile>();

	private DragMultipleList<IPXFile> mList = new DragMultipleList<IPXFile>(mListModel);

	private boolean mViewSelected = false;

	public FileList(FileBrowser fileBrowser, TreePanel treePanel) {
		super(new BorderLayout());
		mFileBrowser = fileBrowser;
		mTreePanel = treePanel;
		mFileViewCommon = new FileViewCommon(this);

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
		mList.addMouseListener(mFileViewCommon.getFileViewMouseAdapter());
		// without the list's text transfer, ctrl C/V reach the explorer's Copy/Paste
		mList.setTransferHandler(null);
		mList.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent event) {
				fireCurrentPanelChanged();
			}
		});
		mList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (!event.getValueIsAdjusting()) {
					mFileBrowser.updateActionState();
				}
			}
		});
		addKey("ENTER", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				open();
			}
		});
		addKey("DELETE", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				delete();
			}
		});
		addKey("F2", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				rename();
			}
		});

		new FileViewDropTarget(mList, this);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(mList, DnDConstants.ACTION_COPY,
				new DragSourceAdapter() {
					public void dragGestureRecognized(DragGestureEvent event) {
						IPXFile[] files = getSelectedFiles();
						if (isLeftMouseDrag(event) && files.length > 0 && !isEditing()) {
							event.startDrag(DragSource.DefaultCopyDrop, createTransferable(files), this);
						}
					}

					public void dragEnter(DragSourceDragEvent event) {
					}

					public void dragOver(DragSourceDragEvent event) {
					}

					public void dropActionChanged(DragSourceDragEvent event) {
					}

					public void dragDropEnd(DragSourceDropEvent event) {
					}
				});

		add(new JScrollPane(mList), BorderLayout.CENTER);
	}

	private void addKey(String keyStroke, AbstractAction action) {
		mList.getInputMap().put(KeyStroke.getKeyStroke(keyStroke), keyStroke);
		mList.getActionMap().put(keyStroke, action);
	}

	/**
	 * The transfer (drag or clipboard) of files: a file list for computer files, a DeviceFileList for handheld files.
	 */
	static Transferable createTransferable(IPXFile[] files) {
		if (files[0].getDevice() instanceof PXHost) {
			final List<File> hostFiles = new ArrayList<File>();
			for (IPXFile file : files) {
				hostFiles.add(new File(file.getFullPath()));
			}
			return new Transferable() {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.javaFileListFlavor };
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.javaFileListFlavor.equals(flavor);
				}

				public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
					if (!isDataFlavorSupported(flavor)) {
						throw new UnsupportedFlavorException(flavor);
					}
					return hostFiles;
				}
			};
		}
		DeviceFileList deviceFiles = new DeviceFileList();
		deviceFiles.addAll(Arrays.asList(files));
		return deviceFiles;
	}

	/** True when the clipboard holds files that can be pasted into a folder. */
	static boolean isClipboardPasteable() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		try {
			return clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)
					|| clipboard.isDataFlavorAvailable(DeviceFileList.DEVICEFILELISTFLAVOR);
		} catch (IllegalStateException e) {
			// another application is using the clipboard
			return false;
		}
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

	public boolean canGoToParentFolder() {
		return mTreePanel.canGoToParentFolder();
	}

	public void toParentFolder() {
		mTreePanel.toParentFolder();
	}

	public boolean openFolderAtPoint(Point p) {
		IPXFile file = getFileAtPoint(p);
		try {
			if (null != file && file.isFolder() && !file.isBundle()) {
				mTreePanel.selectFolderInCurrentFolder(file);
				return true;
			}
		} catch (DeviceException e) {
			LOG.log(Level.FINE, e.getMessage(), e);
		}
		return false;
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

	// Focus

	public void addCurrentPanelListener(CurrentPanelListener listener) {
		listenerList.add(CurrentPanelListener.class, listener);
	}

	public void fireCurrentPanelChanged() {
		for (CurrentPanelListener listener : listenerList.getListeners(CurrentPanelListener.class)) {
			listener.panelChanged(this);
		}
	}

	public void selectView(boolean selected) {
		mViewSelected = selected;
		setBorder(selected ? SELECTED_BORDER : UNSELECTED_BORDER);
	}

	public boolean isViewSelected() {
		return mViewSelected;
	}

	public FileBrowser getFileBrowser() {
		return mFileBrowser;
	}

	public TreePanel getTreePanel() {
		return mTreePanel;
	}

	private boolean isHostPanel() {
		return "Host".equalsIgnoreCase(mFileBrowser.getDevice().getTypeName());
	}

	// Actions

	public boolean canOpen() {
		return 1 == getSelectedFiles().length;
	}

	/** Opens the selected bundle, folder or file like a double-click. */
	public void open() {
		if (!canOpen()) {
			return;
		}
		IPXFile file = getSelectedFiles()[0];
		try {
			if (file.isBundle()) {
				LessonBundleWindow.createLessonBundleWindow(file).setVisible(true);
			} else if (file.isFolder()) {
				mTreePanel.selectFolderInCurrentFolder(file);
			} else if (mFileViewCommon.isOpenFileEnabled) {
				file.open();
			}
		} catch (DeviceException e) {
			LOG.log(Level.WARNING, e.getMessage(), e);
		}
	}

	public boolean canCopy() {
		return getSelectedFiles().length > 0;
	}

	public void copy() {
		if (canCopy()) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(createTransferable(getSelectedFiles()), null);
		}
	}

	public boolean canPaste() {
		return null != mFolderNode && isClipboardPasteable();
	}

	public void paste() {
		if (canPaste()) {
			SendProcessing.getInstance().doSendProcessing(Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null),
					mFolderNode.getFile(), mFileBrowser, false);
		}
	}

	public boolean canDelete() {
		IPXFile[] files = getSelectedFiles();
		for (IPXFile file : files) {
			if (!file.isDeleteable()) {
				return false;
			}
		}
		return files.length > 0;
	}

	public void delete() {
		if (canDelete()) {
			DeleteProcessing.getInstance().doDeleteProcessing(getSelectedFiles(), mFileBrowser);
		}
	}

	public boolean canRename() {
		return 1 == getSelectedFiles().length;
	}

	public void rename() {
		if (canRename()) {
			// FileViewCellEditor edits on a triple click only
			mList.editCellAt(mList.getSelectedIndex(), new MouseEvent(mList, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 3, false));
		}
	}

	public boolean canCreateFolder() {
		return null != mFolderNode;
	}

	public void createFolder() throws DeviceHierarchyException {
		if (canCreateFolder()) {
			mFileViewCommon.createFolder();
		}
	}

	/** Lesson bundles are computer folders. */
	public boolean canCreateLessonBundle() {
		return isHostPanel() && null != mFolderNode;
	}

	public void createLessonBundle() throws DeviceHierarchyException {
		if (canCreateLessonBundle()) {
			mFileViewCommon.createLessonBundle();
		}
	}

	public boolean cancreateLBFromSelected() {
		return isHostPanel() && getSelectedFiles().length > 0;
	}

	public void createLBFromSelected() throws DeviceHierarchyException {
		if (cancreateLBFromSelected()) {
			mFileViewCommon.createLBFromSelected(getSelectedFiles());
		}
	}

	private boolean isOneBundleSelected() {
		IPXFile[] files = getSelectedFiles();
		return 1 == files.length && files[0].isBundle();
	}

	public boolean canAddFilesToLBAction() {
		return isOneBundleSelected();
	}

	public void addFilesToLBAction() {
		if (canAddFilesToLBAction()) {
			mFileViewCommon.addFilesToLBAction(getSelectedFiles()[0]);
		}
	}

	public boolean canPackageLesson() {
		return isOneBundleSelected();
	}

	public void packageLesson() {
		if (canPackageLesson()) {
			LessonBundleAPI.packageBundle(getSelectedFiles()[0]);
		}
	}

	public boolean canSendToHandheld() {
		IPXFile[] files = getSelectedFiles();
		for (IPXFile file : files) {
			if (!file.isSendToHandheld()) {
				return false;
			}
		}
		return isHostPanel() && files.length > 0;
	}

	public void sendToHandheld(IPXFile destFolder, TreePanel deviceTree) {
		mFileViewCommon.sendToHandheld(destFolder, getSelectedFiles(), deviceTree.getFileBrowser());
	}
}
