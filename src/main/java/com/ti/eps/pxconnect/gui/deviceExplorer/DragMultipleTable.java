/*
 * Gives a JTable drag-friendly selection: pressing a row that is already selected keeps the whole
 * multi-row selection so it can be dragged. Collapsing the selection to that single row is put off
 * until the release, and happens only when the release lands on the same row and no popup was
 * involved. The state saved on a press (popUp, rowThatWouldHaveBeenSelected) is read and cleared
 * on the following release, so the two events must arrive in that order.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class DragMultipleTable extends JTable 
{
    private static final long serialVersionUID = 1L;
    /**
     * Whether the last press was a popup trigger; read on the next release.
     */
    private boolean	popUp = false;
    /**
     * The already-selected row hit by the last plain press, or -1 when no collapse is pending.
     */
    private int		rowThatWouldHaveBeenSelected = -1;

	public DragMultipleTable(TableModel dataModel) 
	{
		super(dataModel); 
	}
		
	@Override
    protected void processMouseEvent( MouseEvent e ) 
	{

        boolean isMac = PlatformManagement.isMac();
        // Calculate the row that the mouse is currently over.
        int row = rowAtPoint( e.getPoint() );
        
		// rowAtPoint gives -1 for a point below the last row, which never matches a selected
		// index, so such a press goes through the unselected-row path.
		switch(e.getID())
		{
		    case MouseEvent.MOUSE_PRESSED:
		    	popUp = e.isPopupTrigger();
		    	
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
		    	
		    	int[]	selectedRows = getSelectedRows();
		    	boolean	selectionAlreadyExisted = false;
		    	
		    	for( int i=0; i < selectedRows.length; i++ ) 
		    	{
		    		if( selectedRows[i] == row ) 
		    		{
		    			selectionAlreadyExisted = true;
		    		}
		    	}
	
				if ( !hasFocus() )
					requestFocus();
	
				if ( selectionAlreadyExisted ) 
				{
					rowThatWouldHaveBeenSelected = row;
					e.consume(); // ensure that our drag can still happen
				}
				else
				{
					// On a Mac a control press counts the same as a right press here: both replace
					// the selection with the pressed row before the default handling sees the
					// event.
					if ( ( SwingUtilities.isRightMouseButton(e) ) || 
						 ( isMac && ( (e.getModifiersEx() & ( MouseEvent.CTRL_DOWN_MASK  ) ) != 0 ) ) ) 
					{
						ListSelectionModel lsm = getSelectionModel();
						lsm.clearSelection();
						lsm.addSelectionInterval( row, row );
					}
	            }
	                
				super.processMouseEvent(e);
	            break;
	            
	        case MouseEvent.MOUSE_RELEASED:
				// On a Mac, a release that follows a popup-trigger press is consumed and never
				// passed on.
				if ( isMac && popUp )
	            {
	            	e.consume();
	            }
				else
				{
					// Completes a deferred click: e.g. with rows {2,3,5} selected, a press and
					// release on row 3 leaves only row 3 selected, while a drag that ends on row 6
					// keeps all three.
					if ( !popUp && !e.isPopupTrigger() && rowThatWouldHaveBeenSelected >= 0 && rowThatWouldHaveBeenSelected == row )
					{
						ListSelectionModel lsm = getSelectionModel();
						lsm.clearSelection();
						lsm.addSelectionInterval( row, row );				
	            	}
					else
					{
						super.processMouseEvent(e);
	            	}
				}
	                
				// Cleared after every release so an old row cannot collapse the selection on a
				// later release.
				rowThatWouldHaveBeenSelected = -1;
				break;
				
			default:
	            super.processMouseEvent(e);
	            break;
 		}
	}
     
    @Override
    protected void processMouseMotionEvent( MouseEvent e ) 
    {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) 
        {
        	// consume mouse drag events to prevent changes to our selection
        	e.consume();
        	super.processMouseMotionEvent(e);
        }
        else
        {
        	super.processMouseMotionEvent(e);
        }
    }       
    /**
     * @return the rowThatWouldHaveBeenSelected
     */
    public int getRowThatWouldHaveBeenSelected() {
        // Holds a row only between a press on a selected row and the release that follows it.
        return rowThatWouldHaveBeenSelected;
    }
}
