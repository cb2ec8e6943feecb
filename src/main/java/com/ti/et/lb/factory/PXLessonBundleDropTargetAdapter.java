/*
 * Handles drag and drop onto a lesson bundle container: dragEnter screens incoming data, and drop
 * adds it to the bundle through the LBContainer. A plain file list has each file added with
 * addFile, followed by one refresh and one ADD_FILE notification. A device file list is handed to
 * SendProcessing, which sends it into the bundle file. At drag time, any other data form is
 * checked by the ILBDragAndDropHelper. Drops are refused while the container is read only, and
 * each accepted drop reports its outcome through dropComplete.
 */
package com.ti.et.lb.factory;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceFileList;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.et.lb.exports.ILBDragAndDropHelper;
import com.ti.et.lb.gui.ILBUpdateListener;
import com.ti.et.lb.gui.LBContainer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DropTargetAdapter for use with lesson bundle containers.
 *
 */

class PXLessonBundleDropTargetAdapter implements DropTargetListener
{
    private final ILBDragAndDropHelper dragAndDropHelper;
	private LBContainer lbContainer = null;
    private static final Logger LOG = Logger.getLogger("NspireDropTargetAdapter");

	public PXLessonBundleDropTargetAdapter(LBContainer lbContainer, ILBDragAndDropHelper dragAndDropHelper) {
	    this.lbContainer = lbContainer;
	    this.dragAndDropHelper = dragAndDropHelper;
	}

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
       Transferable transferable = dtde.getTransferable();
        try {
            if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
                // reject the drag if a folder is being dragged
            	for (File file:files){
            		// Any directory in the list rejects the whole drag, even when the other
            		// entries are plain files.
            		if (file.isDirectory()  ) {
            			dtde.rejectDrag();
            		}
            	}
            }
            else if  (!dragAndDropHelper.isTransferableValid(transferable, lbContainer))
            {
            	// Every data form other than a file list is left to the helper to accept or
            	// reject, including device file lists.
            	dtde.rejectDrag();
            }
        } catch (Exception e) {
                // A failure to read the transfer data is only logged, so the drag is neither
                // accepted nor rejected here.
                LOG.log(Level.SEVERE,e.getMessage(),e);
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {}

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {        
    }

    @Override
    public void dragExit(DropTargetEvent dte) {     
    }

    @Override
    public void drop(DropTargetDropEvent dtde)
    {
    	LOG.finest("drop event received");

        //only drop if the viewer is in edit mode
        if  (!lbContainer.isReadOnlyMode())
        {
            // The drop must be accepted before its transfer data is read; success or failure is
            // reported later through dropComplete.
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            
            Transferable transferable = dtde.getTransferable();
            
            // Stays false unless a branch fully handles the data, so an unknown data form or an
            // exception reports the drop as failed.
            boolean drop_completed = false;
            try {
                
            
                if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            	
            	    List<File> files = (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
                
            		for (File file:files){
                        lbContainer.addFile(file);
                    }
            		lbContainer.refresh();
            		// Listeners are told once for the whole batch, after every file has been added
            		// and the view refreshed.
            		lbContainer.notifyListeners(ILBUpdateListener.ADD_FILE);
                    drop_completed = true;
                }
                // files dragged from the device explorer are sent into the bundle
                else if (transferable.isDataFlavorSupported(DeviceFileList.DEVICEFILELISTFLAVOR) )
                {       
                    // The cast assumes the bundle also implements IPXFile; if it does not, the
                    // exception is caught below and the drop reports failure.
                    IPXFile file = (IPXFile) lbContainer.getBundle();
                    
                    //only send into a Lesson Bundle file that already exists
                    if (file.doesExist())
                    {
                        // the window is refreshed when the files have arrived
                        SendProcessing.getInstance().doSendProcessing(transferable, file, lbContainer::refresh);
                    	
                    	// Set as soon as doSendProcessing returns without throwing.
                    	drop_completed = true;
                    }
                    
                }      
            	
                
            } catch (Exception e) {
                LOG.log(Level.SEVERE,e.getMessage(),e);
            } finally {
                // In finally so the drag source is told the outcome even after an exception.
                dtde.dropComplete(drop_completed);
            }    
        } else {
            // A read-only container refuses the drop outright, without reading its data.
            dtde.rejectDrop();
        }
    }

    /**
     * Logs the dropped path, and logs a severe message when nothing exists there; nothing else is
     * done with the file.
     */
    public static void openDocument(String fileLocation)
    {
        File file  = new File(fileLocation);
        LOG.info("File Dropped in viewer, Opening..." + fileLocation);
        if (!file.exists())
        {

            LOG.severe("documentOpen failed " + fileLocation + " invalid? ");
        }
    }
 
}
