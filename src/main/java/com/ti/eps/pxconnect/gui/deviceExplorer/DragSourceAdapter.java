package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Base class for drag sources. Implements dragExit so that on Mac OS X the cursor
 * is reset to the default when a drag leaves the application window.
 */
public abstract class DragSourceAdapter implements DragSourceListener,
        DragGestureListener {

	/**
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	@Override
	public abstract void dragGestureRecognized(DragGestureEvent dge);

	/**
	 * return true if this was a mouse drag started with the primary mouse button 
	 */
	protected boolean isLeftMouseDrag(DragGestureEvent dge) {
		
		if (dge.getTriggerEvent() instanceof MouseEvent) {
			MouseEvent trigger = (MouseEvent) dge.getTriggerEvent();
			// Only the primary button counts. Triggers that are not mouse events, such as
			// keyboard-started drags, return false.
			return (trigger.getButton() == MouseEvent.BUTTON1);
		}
		
		return false;
	}
	
	/**
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public abstract void dragEnter(DragSourceDragEvent dsde);

	/**
	 * Resets the cursor on a Mac when the mouse leaves the application window.
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragExit(DragSourceEvent dse) {
		
		// The drag location is in screen coordinates, as is the location of the top-level frame,
		// so the two compare directly.
		Point mouseLoc = dse.getLocation(); 
		JFrame frame = MainFrame.getJFrame();
		Point appLoc = frame.getLocation();
		Dimension appSize = frame.getSize();
		
		int right = appLoc.x + appSize.width;
		int bottom = appLoc.y + appSize.height;
		
		DragSourceContext dsc = dse.getDragSourceContext();
		
		// verify that mouse left the app window viewable area
		if ( !(mouseLoc.x < right && mouseLoc.x > appLoc.x) ||
				!(mouseLoc.y > appLoc.y && mouseLoc.y < bottom) ) 
		{
			// Only the Mac resets the cursor. Other platforms keep the current drag cursor.
			if ( PlatformManagement.isMac() )
				dsc.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public abstract void dragOver(DragSourceDragEvent dsde);

	/**
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public abstract void dropActionChanged(DragSourceDragEvent dsde);

	/**
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	@Override
	public abstract void dragDropEnd(DragSourceDropEvent dsde);

}
