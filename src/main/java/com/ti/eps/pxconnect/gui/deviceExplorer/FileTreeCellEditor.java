/*
 * Lets the user rename a tree node in place: a triple click opens a text field holding the
 * renameable part of the name, Enter ends editing, and getCellEditorValue starts the rename when
 * the text changed. mCurrentFile and mOrigFilename carry the edited node and its starting text
 * from the moment the component is built until getCellEditorValue reads them.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellEditor;

@SuppressWarnings("serial")
class FileTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

	private static final long serialVersionUID = -3002532746803728602L;

	JTextField mComponent = new JTextField();

	FileNode mCurrentFile = null;
	
	String mOrigFilename = "";

	public FileTreeCellEditor() {
		// Enter commits the edit through stopCellEditing.
		mComponent.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				super.keyPressed(e);
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					stopCellEditing();
				}
			}
		});
	}

	protected Component getCommonCellEditorComponent(Object value) {

		// A value that is not a FileNode keeps the previously edited node.
		if (value instanceof FileNode) {
			mCurrentFile = (FileNode) value;
		}

		mOrigFilename = mCurrentFile.getFile().getRenameablePortionOfName();
		mComponent.setText(mOrigFilename);

		// Focus the editor and select the name once it is shown
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mComponent.requestFocus();
				mComponent.select(0, mOrigFilename.length());
			}
		});

		return mComponent;
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {
		return getCommonCellEditorComponent(value);
	}

	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			MouseEvent mouseEvent = (MouseEvent) anEvent;
			// Only a triple click starts editing; keyboard and other events never do.
			return (mouseEvent.getClickCount() == 3);
		}

		return false;
	}

	public Object getCellEditorValue() {
		final String newFilename = mComponent.getText();

	    // Unchanged text skips the rename entirely.
	    if (!mOrigFilename.equals(newFilename)) {
			ProgressStatus status = new ProgressStatus();

			// The rename runs inside a CouldTakeAwhile wrapper, and status is checked for an error
			// once start returns.
			new CouldTakeAwhile(new Runnable() {
				public void run() {
					PXConnectApp.getInstance().renameFile(
							mCurrentFile.getFile(), newFilename, status);
				}
			}).start();

			if (status.errorOccured()) {
				PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(status.getError()));

			}
		}

		// The edited node is returned whether or not a rename was started.
		return mCurrentFile;
	}

}
