/*
 * Serves as the common base of a browser's file views. It wires a Swing component for focus, keys,
 * mouse clicks and drag and drop, and runs the actions on whatever the subclass's getSelectedFiles
 * returns. Folder moves go to the TreePanel, whose selected folder is the folder shown, and
 * getFolderNode marks where pastes and new folders go. Drag and copy both build their data through
 * createTransferable, and paste hands the clipboard contents to SendProcessing with the shown
 * folder as target. Most actions check their can-method again before acting, so a key or menu that
 * fires an action that does not apply does nothing.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.LessonBundleWindow;

import java.awt.LayoutManager;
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
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * What the List view (FileList) and the Detail view (FileTable) of a FileBrowser share: focus, key bindings, drag
 * and drop, and the actions on the selected files and the shown folder.
 */
abstract class FileViewPanel extends JPanel implements IFileView, ICopyPasteable, IDeletable, IOpenable, IRenameable,
		ICreateFolderable, ISendToHandheld {
	private static final long serialVersionUID = 1L;

	/**
	 * TreePanel draws its own focus with these same two borders.
	 */
	static final Border SELECTED_BORDER = BorderFactory.createLineBorder(SystemColor.textHighlight);

	/**
	 * One pixel on each side, the same width as the default line border, so the view does not
	 * shift when the focus moves.
	 */
	static final Border UNSELECTED_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	private static final Logger LOG = Logger.getLogger(FileViewPanel.class.getName());

	protected FileBrowser mFileBrowser;

	protected TreePanel mTreePanel;

	protected FileViewCommon mFileViewCommon;

	/**
	 * Set only by selectView and read by isViewSelected.
	 */
	protected boolean mViewSelected = false;

	/**
	 * When false, selectView keeps the empty border even when the view is selected.
	 */
	protected boolean mSelectionBorder = true;

	/**
	 * When false, a drag gesture on the files starts no drag.
	 */
	protected boolean mDragAndDrop = true;

	/** Updates the explorer's actions when a selection is made. */
	protected final ListSelectionListener mActionStateUpdater = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent event) {
			// Skips the events of a selection that is still being dragged out, so the browser's
			// action state is recomputed once per finished change.
			if (!event.getValueIsAdjusting()) {
				mFileBrowser.updateActionState();
			}
		}
	};

	FileViewPanel(LayoutManager layout, FileBrowser fileBrowser, TreePanel treePanel) {
		super(layout);
		mFileBrowser = fileBrowser;
		mTreePanel = treePanel;
		mFileViewCommon = new FileViewCommon(this);
	}

	/** Lets the files be dragged from and dropped on the component, with FileViewCommon's clicks. */
	protected void setUpFilesComponent(JComponent component) {
		component.addMouseListener(mFileViewCommon.getFileViewMouseAdapter());
		new FileViewDropTarget(component, this);
		// Only copy is offered as a drag action. A drag starts only when dragging is on, the
		// gesture passes isLeftMouseDrag, files are selected and no cell is being edited.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_COPY,
				new DragSourceAdapter() {
					public void dragGestureRecognized(DragGestureEvent event) {
						IPXFile[] files = getSelectedFiles();
						if (mDragAndDrop && isLeftMouseDrag(event) && files.length > 0 && !isEditing()) {
							event.startDrag(DragSource.DefaultCopyDrop, createTransferable(files), this);
						}
					}

					// The feedback callbacks do nothing, so the cursor given to startDrag stays
					// for the whole drag.
					public void dragEnter(DragSourceDragEvent event) {
					}

					public void dragOver(DragSourceDragEvent event) {
					}

					public void dropActionChanged(DragSourceDragEvent event) {
					}

					public void dragDropEnd(DragSourceDropEvent event) {
					}
				});
	}

	/** Focus tracking and Enter/Delete/F2 on a component of the view. */
	protected void setUpComponent(JComponent component) {
		// without the component's text transfer, ctrl C/V reach the explorer's Copy/Paste
		component.setTransferHandler(null);
		component.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent event) {
				fireCurrentPanelChanged();
			}
		});
		// Each key is bound under its own name, and the action compares that captured name. ENTER
		// opens, DELETE deletes, and anything else (F2) renames.
		for (final String key : new String[] { "ENTER", "DELETE", "F2" }) {
			component.getInputMap().put(KeyStroke.getKeyStroke(key), key);
			component.getActionMap().put(key, new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent event) {
					if ("ENTER".equals(key)) {
						open();
					} else if ("DELETE".equals(key)) {
						delete();
					} else {
						rename();
					}
				}
			});
		}
	}

	/**
	 * The transfer (drag or clipboard) of files: a file list for computer files, a DeviceFileList for handheld files.
	 */
	static Transferable createTransferable(IPXFile[] files) {
		// Only files[0] decides the form for the whole array, so the array must not be empty. copy
		// checks canCopy and the drag checks the length first.
		if (files[0].getDevice() instanceof PXHost) {
			// Computer files go out as java.io.File paths in javaFileListFlavor, the standard
			// flavor for a list of files.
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
					// Each call returns the same list that was built when the transfer was made.
					return hostFiles;
				}
			};
		}
		// Handheld files travel as a DeviceFileList, which is itself the Transferable.
		DeviceFileList deviceFiles = new DeviceFileList();
		deviceFiles.addAll(Arrays.asList(files));
		return deviceFiles;
	}

	/** True when the clipboard holds files that can be pasted into a folder. */
	static boolean isClipboardPasteable() {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		try {
			// Either form made by createTransferable qualifies, so files copied from the computer
			// or from a handheld both enable paste.
			return clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)
					|| clipboard.isDataFlavorAvailable(DeviceFileList.DEVICEFILELISTFLAVOR);
		} catch (IllegalStateException e) {
			// another application is using the clipboard
			return false;
		}
	}

	// Folders

	public boolean canGoToParentFolder() {
		return mTreePanel.canGoToParentFolder();
	}

	public void toParentFolder() {
		mTreePanel.toParentFolder();
	}

	public boolean openFolderAtPoint(Point p) {
		IPXFile file = getFileAtPoint(p);
		try {
			// Bundles can also report isFolder, so they are excluded here. A point on a lesson
			// bundle returns false instead of entering it.
			if (null != file && file.isFolder() && !file.isBundle()) {
				mTreePanel.selectFolderInCurrentFolder(file);
				return true;
			}
		} catch (DeviceException e) {
			// A DeviceException from the folder or bundle test is only logged at FINE, and the
			// method returns false.
			LOG.log(Level.FINE, e.getMessage(), e);
		}
		return false;
	}

	// Focus

	public void addCurrentPanelListener(CurrentPanelListener listener) {
		// Uses JComponent's listenerList, so these listeners share one list with any other
		// listener types added to this panel.
		listenerList.add(CurrentPanelListener.class, listener);
	}

	public void fireCurrentPanelChanged() {
		for (CurrentPanelListener listener : listenerList.getListeners(CurrentPanelListener.class)) {
			listener.panelChanged(this);
		}
	}

	public void selectView(boolean selected) {
		mViewSelected = selected;
		// For example, selectView(true) with mSelectionBorder false still gives UNSELECTED_BORDER,
		// while mViewSelected becomes true.
		setBorder((selected && mSelectionBorder) ? SELECTED_BORDER : UNSELECTED_BORDER);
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

	public boolean isHostPanel() {
		// Matches the device's type name against "Host" ignoring case. This test, not the PXHost
		// test in createTransferable, gates the lesson-bundle and send actions.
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
			// The bundle test comes first, so a bundle that also counts as a folder opens its
			// window instead of being entered.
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
			// Passes a null owner, so the view gets no notice when another copy replaces these
			// contents.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(createTransferable(getSelectedFiles()), null);
		}
	}

	public boolean canPaste() {
		return null != getFolderNode() && isClipboardPasteable();
	}

	public void paste() {
		if (canPaste()) {
			SendProcessing.getInstance().doSendProcessing(Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null),
					getFolderNode().getFile(), mFileBrowser, false);
		}
	}

	public boolean canDelete() {
		IPXFile[] files = getSelectedFiles();
		// Every selected file must be deletable. An empty selection passes the loop but gives
		// false, and three files with one undeletable also give false.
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

	public boolean canCreateFolder() {
		return null != getFolderNode();
	}

	public void createFolder() throws DeviceHierarchyException {
		if (canCreateFolder()) {
			mFileViewCommon.createFolder();
		}
	}

	/** Lesson bundles are computer folders. */
	public boolean canCreateLessonBundle() {
		// Lesson bundles are made only where getFolderNode gives a folder on the computer.
		return isHostPanel() && null != getFolderNode();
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

	/**
	 * Shared by canAddFilesToLBAction and canPackageLesson, which both need exactly one bundle.
	 * Both actions then use element 0.
	 */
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
		// Needs a computer view, at least one file, and every file marked as sendable.
		return isHostPanel() && files.length > 0;
	}

	public void sendToHandheld(IPXFile destFolder, TreePanel deviceTree) {
		// Does not check canSendToHandheld. The files come from this view, and the browser passed
		// on is the target tree's.
		mFileViewCommon.sendToHandheld(destFolder, getSelectedFiles(), deviceTree.getFileBrowser());
	}
}
