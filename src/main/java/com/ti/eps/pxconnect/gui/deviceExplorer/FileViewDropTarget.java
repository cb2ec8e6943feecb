package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXFile;

import java.awt.Cursor;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Timer;

/**
 * This class acts as a drop target for any FileView
 */
class FileViewDropTarget implements DropTargetListener {
	
	// Logging
	
	public static final Logger LOG = Logger.getLogger(FileViewDropTarget.class.getName());
    
    // Variables
		
	DropTarget target;
	/**
	 * Installs itself as the DropTarget of the component. It drives hover selection, delayed
	 * opening of folders and edge scrolling from a 100 ms timer.
	 */
	JComponent mTargetComponent;
	IFileView mFileView;
	Point mCurrentDragLocation = null;
	long mRecurenceOfSameLocationTime;
	
	// We use this timer to continue to check for the folder that
	// we are going to open... wait a certain duration before opening
	// the folder - however we don't have to wait while the
	// selection is being highlighted - this is because the user may
	// want to send the file there... 
	static Timer mTimer = null;
	/**
	 * The last drag event is kept so the timer can accept or reject the drag between events.
	 */
	DropTargetDragEvent auxDropTarget = null;
	
	// Keep track of the original selection so we'll know who to select
	// on drop or on exit
	int[] origSelection = {};
	/**
	 * newSelection is always one slot longer than origSelection; the last slot holds the hovered
	 * folder row. For example, {2, 5} becomes {2, 5, 7} while hovering row 7.
	 */
	int[] newSelection = {};
	
	public FileViewDropTarget(JComponent targetComponent, IFileView fileView) {
		mTargetComponent = targetComponent;
		mFileView = fileView;
		target = new DropTarget(mTargetComponent, this);
	}
	@Override
	public void dragEnter(DropTargetDragEvent dropTarget) {   
		// Keep the drag event for the timer
		auxDropTarget = dropTarget;
		// By default we tell that we accept the file to be dropped
		auxDropTarget.acceptDrag(DnDConstants.ACTION_COPY);
		
		// Stop the timer if any is created
		if(mTimer != null) {
			// mTimer is static, so entering any drop target stops the timer of whichever one was
			// active.
			mTimer.stop();
			mTimer = null;
		}
		
		// Start a timer to monitor the drag and select folders
		// For this version we just look at it every 100ms 
		// to see if we need to select a new view item
		mTimer = new Timer(100, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Get the mouse current position
				Point mousePosition = mTargetComponent.getMousePosition();

				// If there is no file with a parent under the mouse, only accept the drag where the target allows it
				if(mFileView.getFileAtPoint(mousePosition) == null || mFileView.getFileAtPoint(mousePosition).getParentPath() == null) {
					// Over empty space or a top-level item, the drag is accepted when the view can
					// go up, the device supports nested folders, or the browser is named "host".
					// Otherwise it is accepted only if every dragged item is a folder.
					if(mFileView.canGoToParentFolder() || 
							PXConnectApp.getInstance().connectedDevice().isNestedFoldersSupported() ||
							mFileView.getFileBrowser().getName().equalsIgnoreCase("host")) {
						auxDropTarget.acceptDrag(DnDConstants.ACTION_COPY);
					} else {
						// Display Not Supported Icon
						if(!PXConnectApp.getInstance().connectedDevice().isNestedFoldersSupported() && 
								hasOnlyFolders(auxDropTarget.getTransferable())) {
							auxDropTarget.acceptDrag(DnDConstants.ACTION_COPY);
							
						} else {
							auxDropTarget.rejectDrag();
						}
					}
				} else {
					// Accept the file as per the default
					auxDropTarget.acceptDrag(DnDConstants.ACTION_COPY);	
				}
				
				// If the current drag location was null or the drag location changed then update its
				// location. And set the time for that location.
				if(null == mCurrentDragLocation || 
						!mCurrentDragLocation.equals(mousePosition)) {
					// A moved pointer restarts the 750 ms hover clock and recomputes the hover
					// selection.
					mCurrentDragLocation = mousePosition;
					mRecurenceOfSameLocationTime = (new Date()).getTime(); //get time at the moment of update. 
					
					try {
						// If the view is not selected then select it
						if(!mFileView.isViewSelected()) {
							mFileView.selectView(true);
						}
						
						// If there is a hover folder then add it to the selection otherwise
						// keep the original selection
						IPXFile currentFile = mFileView.getFileAtPoint(mousePosition);
						if(currentFile != null && currentFile.isFolder()) { 
							// copy our original selection to the new selection array
							System.arraycopy(origSelection, 0, newSelection, 0,
									origSelection.length);
							int currentFilePosition = mFileView.getRowAtPoint(mousePosition);
							if (currentFilePosition >=0) { 
								// A negative row means no row was found, so the original selection
								// is restored.
								newSelection[newSelection.length - 1] = currentFilePosition;
								mFileView.setSelectedRows(newSelection);
							} else {
								mFileView.setSelectedRows(origSelection);
							}
						} else {
							// If the item underneath is null or is not a folder
							// keep the original selection
							mFileView.setSelectedRows(origSelection);
						}
					} catch (DeviceException e1) {
						LOG.log(Level.FINE,e1.getMessage(),e1);
					}
				}
				
				// Open the folder under the mouse when it has been hovered over for more than 750ms
				long delta = ((new Date()).getTime()) - mRecurenceOfSameLocationTime; 
				if (delta > 750) {    // check to see what time the cursor has been on the same spot
					// open the folder at the current location
					// Opening the folder changes the row we originally had selected
					// So when the folder is opened we need to reset the selection or else
					// we won't be deselecting anything.
					if(mFileView.openFolderAtPoint(mousePosition)) {
						// Opening a folder replaces the rows, so the old indices are dropped.
						// newSelection becomes a single slot for the hover row.
						origSelection = new int[0];
						newSelection = new int[origSelection.length + 1];
					}
					
					// Reset the timer after you open the folder
					mRecurenceOfSameLocationTime = (new Date()).getTime();
					// Clearing the location makes the next tick count as a move, which restarts
					// the hover clock inside the new folder.
					mCurrentDragLocation = null;
				}
				
				/*
				 * Scroll Code 
				 * 
				 * -When we are near the view port edge and the mouse is inside move the scroll up and down one increment respectively
				 */
				if(mTargetComponent instanceof DragMultipleTable) {
					DragMultipleTable multiTable = (DragMultipleTable)mTargetComponent;
					
					// Define here the bounds of when we start scrolling up and down
					Point viewPosition = null;
					//get the viewport and check its height.
					JViewport viewport = (JViewport)multiTable.getParent();
					int vpHeight = viewport.getHeight();//get current viewports size
					int upScrollSens = 5;// area of mouse movement downwards < than this will cause the up scroll
					int downScrollSens = 8;// area of movement upwards < than this will cause the down scroll 
					// For example, with vpHeight 300 the view scrolls down while the pointer is
					// below y 292 in the viewport, and up while it is above y 5. It moves one row
					// height per 100 ms tick, and only when the table is taller than the viewport.
					int bottomOfViewPort = vpHeight - downScrollSens;//set the bottom point of this view port minus the hover area  
					
					// GetMousePosition get position relative to the thing its on. 
					Point viewportMousePos = viewport.getMousePosition();

					//Check down first, if hover over the point and the rows are not displayed then display them.
					if (null != viewportMousePos	//check that the point on the viewport is not null, this is important if the mouse is outside the view area. 
							&& 	viewportMousePos.y > bottomOfViewPort 
							&& 	vpHeight < mTargetComponent.getHeight() //only scroll if the table is taller than the viewport
							&& 	mousePosition.y < mTargetComponent.getHeight() - downScrollSens  // check table pos, general check to make sure that the rows have not become invisible. 
							&& 	((new Date()).getTime() - mRecurenceOfSameLocationTime) > 5   
							) 
					{	 
						viewPosition = viewport.getViewPosition();
	      				viewPosition.y += multiTable.getRowHeight();//add the height of the table row to that point
	     				viewport.setViewPosition(viewPosition);//set the position of the viewport to the new point
	     				viewport.updateUI();
 	
					} 
					//Bring the table back up. 
					if (null != viewportMousePos 
							&& 	viewportMousePos.y < upScrollSens 
							&& 	vpHeight < mTargetComponent.getHeight() 
							&& 	mousePosition.y > upScrollSens 
							&& 	((new Date()).getTime() - mRecurenceOfSameLocationTime) > 5						
							) 
					{	 
		     			viewPosition = viewport.getViewPosition();
	      				viewPosition.y -= multiTable.getRowHeight();//subtract the height of the table row from that point
	     				viewport.setViewPosition(viewPosition);//set the position of the viewport to the new point
	     				viewport.updateUI();
						}
					}

			}
		});

		// origSelection is captured after start(). The first tick cannot run before this method
		// returns, because it runs on the same event thread.
		mTimer.start();
		
		// As soon as you enter the folder set our original selection
		// We then need to create a new selection array that is one element
		// bigger in order to hold the "Hover" folder icon.
		origSelection = mFileView.getSelectedRows();
		newSelection = new int[origSelection.length + 1];
	}

	@Override
	public void dragOver(DropTargetDragEvent dropTarget) {
	}

	@Override
	public void dragExit(DropTargetEvent event) {
		// Stop the timer as soon as the mouse exits this component
		if(mTimer != null) {
			mTimer.stop();
			mTimer = null;
		}
		// Leaving the component restores the selection from when the drag entered.
		mFileView.setSelectedRows(origSelection);
		event.getDropTargetContext().getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dropTarget) {


	}

	@Override
	public void drop(DropTargetDropEvent dropTarget) {
		
		// Stop the timer as soon as the drop happens
		if(mTimer != null) {
			mTimer.stop();
			mTimer = null;
		}
		dropTarget.getDropTargetContext().getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		// Get what we are dropping on
		IPXFile droppingFile = mFileView.getFileAtPoint(dropTarget.getLocation());
		
		// Open the folder and drop it into the location that the
		// mouse drop target event is at
		mFileView.openFolderAtPoint(dropTarget.getLocation());
		
		// Accept the file drop
		dropTarget.acceptDrop(DnDConstants.ACTION_COPY);
		
		// Find the Files to process
		Transferable transferable = dropTarget.getTransferable();
		
		// Get our current location in the file view that we will be downloading to
		FileNode droppingFolderNode = mFileView.getFolderNode();
		// droppingFolder is null when the view has no folder node.
		IPXFile droppingFolder = (droppingFolderNode == null)? null : droppingFolderNode.getFile();
		
		// If we are dropping onto a bundle then send the files into the bundle
		if(droppingFile != null && droppingFile.isBundle()) {
		    // A bundle under the pointer takes precedence over the current folder.
		    droppingFolder = droppingFile;
		}

		// Send the dropped files to the target folder
		SendProcessing.getInstance().doSendProcessing(transferable, droppingFolder,	mFileView.getFileBrowser(),true);

		// Notify the host that the drop complete was successful
		dropTarget.dropComplete(true);
    }
	
	/*
	 * Make sure that all of the files in the transferable object are folders
	 */
	private boolean hasOnlyFolders(Transferable transferable) {
		IPXConnectApp app = PXConnectApp.getInstance();
		
		if(!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && 
			!transferable.isDataFlavorSupported(DeviceFileList.DEVICEFILELISTFLAVOR)) {
			LOG.log(Level.SEVERE, "hasOnlyFolders is not returning valid data.");
			return false;
		}
		
		// Figure out which data flavor we are using
		DataFlavor dataFlavor = transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)?
				DataFlavor.javaFileListFlavor:DeviceFileList.DEVICEFILELISTFLAVOR;
		
		// Get the list of files
		List files = null;
		try {
			files = (List)transferable.getTransferData(dataFlavor);
		} catch (UnsupportedFlavorException e1) {
			LOG.log(Level.SEVERE, e1.getMessage(), e1);
			return false;
		} catch (IOException e1) {
			LOG.log(Level.SEVERE, e1.getMessage(), e1);
			return false;
		}

		IPXFile[] pxFiles = new IPXFile[files.size()];
		// we are going to want to create files for it based on
		// the JVM file
		for(int i = 0; i < files.size(); i++) {
		
			// If using the java file list flavor convert it and create a file for the host
			if(dataFlavor.equals(DataFlavor.javaFileListFlavor)) {
				File file = (File)files.get(i);
				
				// Look up the host file for this path
				pxFiles[i] = app.hostAsDevice().getFile(file.getAbsolutePath());	
			} else {
				pxFiles[i] = (PXFile)files.get(i);
			}
		}

		for(IPXFile currentPXFile : pxFiles) {
			try {
				// If they contain any file return false... we don't have the same folder
				// hierarchy that the desktop does. 
				if(currentPXFile.isFile()) {
					// A single plain file makes the result false. An item whose check throws is
					// logged and not counted as a file, and an empty list returns true.
					return false;
				}
			} catch (DeviceException e) {
				LOG.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		// ONLY RETURN THIS IF ALL FOLDERS
		return true;
	}
}
