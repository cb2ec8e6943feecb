package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The folder tree on the left side of a FileBrowser. The selected folder is the folder shown by the file views.
 */
public class TreePanel extends JPanel implements ISelectableView, ICopyPasteable, IDeletable, IRenameable,
		ICreateFolderable {
	private static final long serialVersionUID = 1L;

	private FileBrowser mFileBrowser;

	private DefaultTreeModel mModel;

	private JTree mTree;

	public TreePanel(FileBrowser fileBrowser, IPXDevice device, boolean showRoot) {
		super(new BorderLayout());
		mFileBrowser = fileBrowser;
		mModel = new DefaultTreeModel(new FileNode(device.getRoot())) {
			private static final long serialVersionUID = 1L;

			@Override
			public void valueForPathChanged(TreePath path, Object newValue) {
				// FileTreeCellEditor has already renamed the file: read the folders again
				refresh();
			}
		};
		mTree = new JTree(mModel) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isPathEditable(TreePath path) {
				// the root cannot be renamed
				return path.getPathCount() > 1 && super.isPathEditable(path);
			}
		};
		mTree.setRootVisible(showRoot);
		mTree.setShowsRootHandles(true);
		mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		mTree.setCellRenderer(new FileTreeCellRenderer());
		mTree.setCellEditor(new FileTreeCellEditor() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(EventObject event) {
				// rename() starts the editing without an event
				return null == event || super.isCellEditable(event);
			}
		});
		mTree.setEditable(true);
		mTree.setInvokesStopCellEditing(true);
		// without the tree's text transfer, ctrl C/V reach the explorer's Copy/Paste
		mTree.setTransferHandler(null);

		mTree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
				explore((FileNode) event.getPath().getLastPathComponent());
			}

			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
		mTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {
				FileNode node = getSelectedFolderNode();
				if (null != node) {
					explore(node);
					for (SelectionChangedListener listener : listenerList.getListeners(SelectionChangedListener.class)) {
						listener.selectionChanged(node);
					}
				}
				mFileBrowser.updateActionState();
			}
		});
		mTree.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent event) {
				fireCurrentPanelChanged();
			}
		});
		mTree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				showPopup(event);
			}

			public void mouseReleased(MouseEvent event) {
				showPopup(event);
			}
		});

		explore((FileNode) mModel.getRoot());
		add(new JScrollPane(mTree), BorderLayout.CENTER);
	}

	private void showPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {
			TreePath path = mTree.getPathForLocation(event.getX(), event.getY());
			if (null != path) {
				mTree.setSelectionPath(path);
			}
			mTree.requestFocusInWindow();
			fireCurrentPanelChanged();
			JPopupMenu menu = getComponentPopupMenu();
			if (null != menu) {
				menu.show(mTree, event.getX(), event.getY());
			}
		}
	}

	/** Lists the subfolders of the node once. */
	private void explore(FileNode node) {
		if (!node.isExplored()) {
			node.explore();
			mModel.nodeStructureChanged(node);
		}
	}

	public void addSelectionChangedListener(SelectionChangedListener listener) {
		listenerList.add(SelectionChangedListener.class, listener);
	}

	public void addCurrentPanelListener(CurrentPanelListener listener) {
		listenerList.add(CurrentPanelListener.class, listener);
	}

	private void fireCurrentPanelChanged() {
		for (CurrentPanelListener listener : listenerList.getListeners(CurrentPanelListener.class)) {
			listener.panelChanged(this);
		}
	}

	public void selectView(boolean selected) {
		setBorder(selected ? FileViewPanel.SELECTED_BORDER : FileViewPanel.UNSELECTED_BORDER);
	}

	public FileBrowser getFileBrowser() {
		return mFileBrowser;
	}

	public JTree getTree() {
		return mTree;
	}

	public FileNode getSelectedFolderNode() {
		TreePath path = mTree.getSelectionPath();
		return (null == path) ? null : (FileNode) path.getLastPathComponent();
	}

	private void select(FileNode node) {
		TreePath path = new TreePath(node.getPath());
		mTree.setSelectionPath(path);
		mTree.scrollPathToVisible(path);
	}

	/**
	 * Selects a folder, given as a FileNode.getHierarchy() string or as a full path on the device.
	 * When the folder no longer exists its nearest existing parent is selected.
	 */
	public void selectFolderNode(String folderPath) {
		FileNode node = findFolderNode(folderPath);
		if (!folderPath.equals(node.getHierarchy()) && !folderPath.equals(node.getFile().getFullPath())
				&& (leadsTo(node, folderPath, true) || leadsTo(node, folderPath, false))) {
			// the folder may be newer than the tree's listing of its parent
			refresh();
			node = findFolderNode(folderPath);
		}
		select(node);
	}

	private FileNode findFolderNode(String folderPath) {
		FileNode byHierarchy = findNode(folderPath, true);
		FileNode byPath = findNode(folderPath, false);
		return (null != byHierarchy && byHierarchy.getLevel() >= byPath.getLevel()) ? byHierarchy : byPath;
	}

	/**
	 * Walks down from the root along the nodes that lead to <code>target</code>.
	 *
	 * @return the deepest such node; null if, by hierarchy, even the root does not lead to it.
	 */
	private FileNode findNode(String target, boolean byHierarchy) {
		FileNode node = (FileNode) mModel.getRoot();
		if (byHierarchy && !leadsTo(node, target, true)) {
			return null;
		}
		while (!target.equals(byHierarchy ? node.getHierarchy() : node.getFile().getFullPath())) {
			explore(node);
			FileNode next = null;
			for (int i = 0; null == next && i < node.getChildCount(); i++) {
				if (leadsTo((FileNode) node.getChildAt(i), target, byHierarchy)) {
					next = (FileNode) node.getChildAt(i);
				}
			}
			if (null == next) {
				break;
			}
			node = next;
		}
		return node;
	}

	private static boolean leadsTo(FileNode node, String target, boolean byHierarchy) {
		String key = byHierarchy ? node.getHierarchy() : node.getFile().getFullPath();
		String separator = byHierarchy ? FileNode.HIERARCHY_SEPARATOR : node.getFile().getDevice().getSeparator();
		return target.equals(key) || target.startsWith(key.endsWith(separator) ? key : key + separator);
	}

	/**
	 * Selects a subfolder of the selected folder (a folder opened in the file view).
	 */
	public void selectFolderInCurrentFolder(IPXFile folder) {
		FileNode parent = getSelectedFolderNode();
		if (null == parent) {
			return;
		}
		explore(parent);
		FileNode child = findChild(parent, folder);
		if (null == child) {
			// the folder is newer than the tree: read the folder again
			parent.explore();
			mModel.nodeStructureChanged(parent);
			child = findChild(parent, folder);
		}
		if (null != child) {
			select(child);
		}
	}

	private static FileNode findChild(FileNode parent, IPXFile file) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			FileNode child = (FileNode) parent.getChildAt(i);
			if (child.getFile().getFullPath().equals(file.getFullPath())) {
				return child;
			}
		}
		return null;
	}

	public boolean canGoToParentFolder() {
		FileNode node = getSelectedFolderNode();
		return null != node && null != node.getParent();
	}

	public void toParentFolder() {
		if (canGoToParentFolder()) {
			select((FileNode) getSelectedFolderNode().getParent());
		}
	}

	/**
	 * Reads the folders of the browser's device again (its device may have changed), keeping the expanded folders
	 * and the selection where they still exist.
	 */
	public void refresh() {
		if (mTree.isEditing()) {
			mTree.cancelEditing();
		}
		List<String> expanded = new ArrayList<String>();
		Enumeration<TreePath> paths = mTree.getExpandedDescendants(new TreePath(mModel.getRoot()));
		while (null != paths && paths.hasMoreElements()) {
			expanded.add(((FileNode) paths.nextElement().getLastPathComponent()).getHierarchy());
		}
		FileNode selected = getSelectedFolderNode();
		String selectedHierarchy = (null == selected) ? null : selected.getHierarchy();

		mTree.clearSelection();
		FileNode root = new FileNode(mFileBrowser.getDevice().getRoot());
		mModel.setRoot(root);
		explore(root);
		for (String hierarchy : expanded) {
			FileNode node = findNode(hierarchy, true);
			if (null != node) {
				mTree.expandPath(new TreePath(node.getPath()));
			}
		}
		if (null != selectedHierarchy) {
			FileNode node = findNode(selectedHierarchy, true);
			select((null == node) ? root : node);
		}
	}

	/** True when a folder other than the root is selected. */
	private boolean isSubfolderSelected() {
		return canGoToParentFolder();
	}

	private IPXFile[] getSelectedFolders() {
		return new IPXFile[] { getSelectedFolderNode().getFile() };
	}

	public boolean canCopy() {
		return isSubfolderSelected();
	}

	public void copy() {
		if (canCopy()) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(FileViewPanel.createTransferable(getSelectedFolders()), null);
		}
	}

	public boolean canPaste() {
		return null != getSelectedFolderNode() && FileViewPanel.isClipboardPasteable();
	}

	public void paste() {
		if (canPaste()) {
			SendProcessing.getInstance().doSendProcessing(
					Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null),
					getSelectedFolderNode().getFile(), mFileBrowser, false);
		}
	}

	public boolean canDelete() {
		return isSubfolderSelected() && getSelectedFolderNode().getFile().isDeleteable();
	}

	public void delete() {
		if (canDelete()) {
			DeleteProcessing.getInstance().doDeleteProcessing(getSelectedFolders(), mFileBrowser);
		}
	}

	public boolean canRename() {
		return isSubfolderSelected();
	}

	public void rename() {
		if (canRename()) {
			mTree.startEditingAtPath(mTree.getSelectionPath());
		}
	}

	/*
	 * New folders and lesson bundles go into the selected folder, which is the folder the file view shows:
	 * the view creates them, selects them and starts their renaming.
	 */
	private ICreateFolderable getCreatingView() {
		IFileView view = mFileBrowser.getCurrentView();
		return (null != getSelectedFolderNode() && view instanceof ICreateFolderable) ? (ICreateFolderable) view : null;
	}

	public boolean canCreateFolder() {
		return null != getCreatingView() && getCreatingView().canCreateFolder();
	}

	public void createFolder() throws DeviceHierarchyException {
		if (canCreateFolder()) {
			getCreatingView().createFolder();
		}
	}

	public boolean canCreateLessonBundle() {
		return null != getCreatingView() && getCreatingView().canCreateLessonBundle();
	}

	public void createLessonBundle() throws DeviceHierarchyException {
		if (canCreateLessonBundle()) {
			getCreatingView().createLessonBundle();
		}
	}

	// The actions below work on the files selected in a file view; the tree shows no files.

	public boolean cancreateLBFromSelected() {
		return false;
	}

	public void createLBFromSelected() throws DeviceHierarchyException {
	}

	public boolean canAddFilesToLBAction() {
		return false;
	}

	public void addFilesToLBAction() {
	}

	public boolean canPackageLesson() {
		return false;
	}

	public void packageLesson() {
	}
}
