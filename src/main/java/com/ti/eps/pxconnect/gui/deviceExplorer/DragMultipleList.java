/*
 * Keeps a multi-item selection in a JEditableList of files when the user presses on an item that
 * is already selected, so the whole selection can be dragged. Plain presses are inspected in
 * processMouseEvent before the default handling runs, while shift and control presses (shift and
 * meta on a Mac) pass through untouched. Drag motion events are marked consumed in
 * processMouseMotionEvent before being handed on.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.gui.util.JEditableList;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class DragMultipleList<T extends IPXFile> extends JEditableList<IPXFile> 
{
    private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger( DragMultipleList.class.getName() );
        
	public DragMultipleList(ListModel<IPXFile> dataModel) 
	{
		super(dataModel); 
	}
		
	@Override
    protected void processMouseEvent( MouseEvent e ) 
	{
        LOG.log( Level.FINER, "DragMultipleList.processMouseEvent(" + e + ")" );
        
        // Only presses get the custom handling; releases, clicks and all other mouse events go
        // straight to the default list behavior.
        if (e.getID() == MouseEvent.MOUSE_PRESSED) 
        {
        	boolean isMac = PlatformManagement.isMac();

        	// Shift or meta presses (other than button 3) on a Mac, and shift or control
        	// presses elsewhere, keep the default selection handling.
        	if ( isMac && e.getButton() != MouseEvent.BUTTON3 && ( (e.getModifiersEx() & ( MouseEvent.SHIFT_DOWN_MASK | MouseEvent.META_DOWN_MASK  ) ) != 0 ) )
        	{
        		super.processMouseEvent(e);
        		
        		return;
        	}

			if ( !isMac && (e.getModifiersEx() & ( MouseEvent.SHIFT_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK ) ) != 0 )
        	{
        		super.processMouseEvent(e);
        		
        		return;
			}

			// JList gives the cell index closest to the point, so a press in empty space below the
			// last item still yields the nearest item's index.
			int index = getUI().locationToIndex( this, e.getPoint() );
        	
        	int[] selectedRows = getSelectedIndices();
        	boolean selectionAlreadyExisted = false;
        	
        	for( int i=0; i < selectedRows.length; i++ ) 
        	{
        		if( selectedRows[i] == index ) 
        		{
        			selectionAlreadyExisted = true;
        		}
        	}

			if ( !hasFocus() )
				requestFocus();

			// Pressing an item that is already part of the selection, e.g. item 2 while {1,2,4}
			// are selected, marks the press consumed so the default handling does not collapse the
			// selection to one item before a drag.
			if ( selectionAlreadyExisted ) 
			{
				e.consume(); // ensure that our drag can still happen
			}
			else
			{
				// A right press on an unselected item first makes that item the only selection, so
				// a later action works on the item that was clicked.
				if ((SwingUtilities.isRightMouseButton(e)) ) 
				{
					ListSelectionModel lsm = getSelectionModel();
					lsm.clearSelection();
					lsm.addSelectionInterval( index, index );
				}
            }
          
			// The press is passed on whether or not it was consumed, so registered mouse listeners
			// still receive it.
			super.processMouseEvent(e);
        }
        else
        {
        	super.processMouseEvent(e);
        }
    }
     
    @Override
    protected void processMouseMotionEvent( MouseEvent e ) 
    {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) 
        {
        	// consume mouse drag events to prevent changes to our selection
        	e.consume();
        	// The drag is still handed on, only marked consumed.
        	super.processMouseMotionEvent(e);
        }
        else
        {
        	super.processMouseMotionEvent(e);
        }
    }
}
