package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

/**
 * Instance of this class listen for the drop-target events on different instances of all devices view.
 * 
 * 
 */
public class AllDevicesViewDropTarget implements DropTargetListener {

	public static final Logger LOG = Logger.getLogger(FileViewDropTarget.class.getName());
	private DropTarget target;
	private JComponent mTargetComponent;
	private Point mCurrentDragLocation = null;
	private long mRecurenceOfSameLocationTime;
	private DropTargetDragEvent auxDropTarget = null;
	private IFileView allDevicesView = null;
	private int[] origSelection = new int[0];
	private int[] newSelection = new int[0];

	/**
	 * Constructs a new AllDevicesViewDropTarget given the actual component of which the drop-target is
	 * based and the allDeviceView like FileTable, FileTree etc.
	 * 
	 * @param targetComponent
	 *            The component to associate this DropTarget with.
	 * @param allDevicesView
	 * 			the object representing which device returned by the view
	 */
	public AllDevicesViewDropTarget(JComponent targetComponent, IFileView allDevicesView) {
		this.mTargetComponent = targetComponent;
		// Constructing the DropTarget attaches this listener to the component.
		target = new DropTarget(mTargetComponent, this);
		this.allDevicesView = allDevicesView;
	}

	/** {@inheritDoc} */
	public void dragEnter(DropTargetDragEvent dte) {
		this.auxDropTarget = dte;
		// The drag is accepted first. The check on the transferable's contents below then accepts
		// or rejects it.
		auxDropTarget.acceptDrag(DnDConstants.ACTION_COPY);
		// getMousePosition is null when the pointer is not over the component, so the event
		// location is used instead.
		Point currentDragLocation = mTargetComponent.getMousePosition();
		if (null == currentDragLocation)
			currentDragLocation = auxDropTarget.getLocation();

		// Check to see if there is data in the transferable
		if (isValidTransfer(auxDropTarget.getTransferable()).length > 0)
			auxDropTarget.acceptDrag(DnDConstants.ACTION_COPY);
		else
			auxDropTarget.rejectDrag();

		/*-If user request to drop documents on any Store device, 
		 * make sure that that perspective is selected.-*/
		if (!allDevicesView.isViewSelected()) {
			// A drag entering a view that is not selected selects that view.
			allDevicesView.selectView(true);
		}
		// The selection changes only when the location moved. The target component must be a
		// JTable, because it is cast without a check.
		if (mCurrentDragLocation == null || !mCurrentDragLocation.equals(currentDragLocation)) {

			mCurrentDragLocation = currentDragLocation;
			ListSelectionModel lsm = ((JTable) mTargetComponent).getSelectionModel();
			if (null != mCurrentDragLocation) {
				int row = ((JTable) mTargetComponent).rowAtPoint(mCurrentDragLocation);
				lsm.setSelectionInterval(row, row);
			}
		}

		// Add the ability to scroll the files
		if (mTargetComponent instanceof DragMultipleTable) {

			DragMultipleTable table = (DragMultipleTable) mTargetComponent;
			JViewport view = (JViewport) table.getParent();
			int visibleHeight = view.getHeight();
			// For example, with a viewport height of 200 the bottom scroll zone starts at y = 192.
			// The top zone is y < 5.
			int roomForScrolling = 8;

			// buffer to ensure access the scrollbar at the bottom
			int scrollZoneTopY = visibleHeight - roomForScrolling;

			int buffer = 5;
			currentDragLocation = view.getMousePosition();
			// The view scrolls down by one row only when the pointer is in the bottom zone and the
			// table is taller than the viewport.
			if (null != currentDragLocation && currentDragLocation.y > scrollZoneTopY
				&& visibleHeight < mTargetComponent.getHeight()
				&& mCurrentDragLocation.y < mTargetComponent.getHeight() - roomForScrolling
				&& (new Date().getTime()) - mRecurenceOfSameLocationTime > 5) {

				Point viewPosition = view.getViewPosition();
				int newOffset = viewPosition.y + table.getRowHeight();
				viewPosition.y = newOffset;
				view.setViewPosition(viewPosition);
				view.updateUI();
			}
			// The view scrolls up by one row under the same conditions for the top zone.
			if (null != currentDragLocation && currentDragLocation.y < buffer
				&& visibleHeight < mTargetComponent.getHeight() && mCurrentDragLocation.y > buffer
				&& (new Date().getTime()) - mRecurenceOfSameLocationTime > 5) {
				Point viewPosition = view.getViewPosition();
				int newOffset = viewPosition.y - table.getRowHeight();
				viewPosition.y = newOffset;
				view.setViewPosition(viewPosition);
				view.updateUI();
			}
		}

		// The current selection is captured at each drag entry.
		origSelection = ((JTable) mTargetComponent).getSelectedRows();
		newSelection = new int[origSelection.length + 1];
	}

	/** {@inheritDoc} */
	public void dragExit(DropTargetEvent dte) {
	}

	/** {@inheritDoc} */
	public void dragOver(DropTargetDragEvent dte) {

		// dragOver only tracks the row under the pointer. It neither re-checks the data nor
		// scrolls.
		Point currentDragLocation = mTargetComponent.getMousePosition();
		if (null == currentDragLocation)
			currentDragLocation = dte.getLocation();
		if (mCurrentDragLocation == null || !mCurrentDragLocation.equals(currentDragLocation)) {

			mCurrentDragLocation = currentDragLocation;
			ListSelectionModel lsm = ((JTable) mTargetComponent).getSelectionModel();
			if (null != mCurrentDragLocation) {
				int row = ((JTable) mTargetComponent).rowAtPoint(mCurrentDragLocation);
				lsm.setSelectionInterval(row, row);
			}
		}
	}

	/** {@inheritDoc} */
	public void dropActionChanged(DropTargetDragEvent dte) {
	}

	/** {@inheritDoc} */
	public void drop(DropTargetDropEvent dtde) {
		// Views that are not IAllDevicesView neither accept nor reject the drop.
		if (allDevicesView instanceof IAllDevicesView) {
			if (dtde.getTransferable().isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				/* Make sure that view with proxy connect perspective is selected */
				if (allDevicesView instanceof FileTable) {
					((FileTable) allDevicesView).silentConnectionProcess();
					PXConnectApp.getInstance().setChangeViewOnConnect(true);
				}
				// The drop is accepted before its data is read and sent.
				dtde.acceptDrop(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
				// The target device comes from the last location tracked during the drag, not from
				// the drop event.
				IPXDevice device = ((IAllDevicesView) allDevicesView).getDeviceAtPoint(mCurrentDragLocation);
				SendProcessing.getInstance().doSendProcessing(dtde.getTransferable(),
					device.getRoot(), null);
			}
			else
				dtde.rejectDrop();
		}
	}

	/**
	 * This takes the Transferable and determines if it is a compatible data flavor object that is going to
	 * be uploaded onto the device.
	 * 
	 * @param trans
	 *            of type Transferable.
	 * @return The array of IPXFile in case of transfer is valid, else returns
	 *         empty array of IPXFile.
	 */
	private IPXFile[] isValidTransfer(Transferable trans) {

		IPXConnectApp app = PXConnectApp.getInstance();
		IPXFile[] files = new IPXFile[0];
		if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			DataFlavor fileListFlavor = DataFlavor.javaFileListFlavor;
			List fileList = null;
			try {
				fileList = (List) trans.getTransferData(fileListFlavor);
			}
			catch (UnsupportedFlavorException e) {
				LOG.log(Level.SEVERE, e.getMessage(), e);
				return files;
			}
			catch (IOException e) {
				LOG.log(Level.SEVERE, e.getMessage(), e);
				return files;
			}
			// The result keeps the list's length and order. Each host path is wrapped by the host
			// device.
			files = new IPXFile[fileList.size()];
			for (int i = 0; i < fileList.size(); i++) {
				if (!fileListFlavor.equals(DataFlavor.javaFileListFlavor)) {
					return new IPXFile[0];
				}
				File f = (File) fileList.get(i);
				files[i] = app.hostAsDevice().getFile(f.getAbsolutePath());

			}

		}
		else
			LOG.log(Level.SEVERE, "isValidTransfer is not returning valid data.");

		return files;
	}

}
