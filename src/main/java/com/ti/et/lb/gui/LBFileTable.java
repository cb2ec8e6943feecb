/*
 * Shows a lesson bundle's files in a drag-enabled table and handles renaming in place. A single
 * click in the name column arms a rename flag for 1.5 seconds. While the flag is armed, another
 * single click on the only selected row calls renameFile on the container. editCellAt installs the
 * FileTableCellEditor for File cells only, then registers a focus listener that stops the edit
 * when focus moves elsewhere in the same window; removeNotify unregisters it.
 */
package com.ti.et.lb.gui;

import com.ti.eps.pxconnect.gui.deviceExplorer.DragMultipleTable;

import java.applet.Applet;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.EventObject;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * File table of a LB with in-place renaming of file names.
 * 
 */
class LBFileTable extends DragMultipleTable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The last File cell that editCellAt was asked to edit.
	 */
	File editingFile = null;
	LBContainer lbContainer;
	protected TableCellEditor tableCelleditor;

	/**
	 * Registered with the keyboard focus manager on the first edit and cleared in removeNotify, so
	 * at most one is registered at a time.
	 */
	private PropertyChangeListener editorRemover = null;
	private boolean rename = false;




	javax.swing.Timer timer;
	/**
	 * Constructor
	 * @param lbContainer
	 */
	public LBFileTable(LBContainer lbContainer)
	{
		super(new DefaultTableModel());
		this.lbContainer = lbContainer;
		// This table's own editor, used by editCellAt in place of JTable's per-column editor
		// lookup.
		tableCelleditor = new FileTableCellEditor(lbContainer);
		setShowGrid(false);
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		// Negative indices are ignored rather than passed to the model.
		if (row >= 0 && col >= 0)
			super.setValueAt(value, row, col);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		// The last row and the second column are never editable; with 5 rows, for example, row 4
		// is read only.
		if (row == this.getRowCount() - 1 || col == 1)
			return false;
		return true;
	}

	/**
	 * This is overridden so that a second single click on the selected
	 * file name starts a rename.
	 */
	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		int clickedRow = rowAtPoint(e.getPoint());
		int clickedColumn = columnAtPoint(e.getPoint());
		int eventType = e.getID();
		if (eventType == MouseEvent.MOUSE_RELEASED && !e.isPopupTrigger())
		{
			//single select and deselect
			int [] rows = getSelectedRows();
			
			//a click on the only selected row while the rename is armed
			//starts the rename
			if(rows.length == 1 && getRowThatWouldHaveBeenSelected() == clickedRow)
			{
				// The rename fires only while armed by an earlier click, never on a double click,
				// and only in the name column; returning early skips the superclass, so the
				// selection does not change.
				if (rename && e.getClickCount() != 2 && clickedColumn == 0)
				{
					lbContainer.renameFile();
					return;
				}
			}
		}
		//a first click on the name column arms the rename until the timer runs out
		if (e.getClickCount() == 1 && eventType == MouseEvent.MOUSE_RELEASED && clickedColumn == 0)
		{
			// Each new click restarts the arming window, so only the newest timer can disarm it.
			if(timer != null && timer.isRunning()){
				timer.stop();
			}
			rename = true;
			// If no further click restarts it, the timer fires once after 1500 ms and disarms the
			// rename.
			timer = new javax.swing.Timer(1500, new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					timer.stop();
					rename = false;
				}
			});
			timer.setRepeats(false);
			timer.start();
		}
		else if (e.getClickCount() == 1 && eventType == MouseEvent.MOUSE_RELEASED
				&& clickedColumn != 0)
		{
			if(timer != null && timer.isRunning()){
				timer.stop();
			}
			// A click in any other column disarms at once.
			rename = false;
		}
		
		// All other paths pass the event on, so selection and dragging work as usual.
		super.processMouseEvent(e);
	}

	@Override
	public boolean editCellAt(int row, int column, EventObject e)
	{
		if (row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount())
			return false;

		Object cell = this.getValueAt(row, column);
		// Only File cells are edited; for any other value, the method returns false before any
		// editor state changes.
		if (cell instanceof File)
		{
			editingFile = (File) cell;
		}
		else
			return false;

		if (row > getRowCount() || column > getColumnCount())
		{
			return false;
		}

		// A running edit must stop first; if its editor refuses, the new edit is not started.
		if (cellEditor != null && !cellEditor.stopCellEditing())
		{
			return false;
		}

		if (isCellEditable(row, column) == false)
			return false;

		if (editorRemover == null)
		{
			KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			editorRemover = new CellEditorRemover(fm);
			fm.addPropertyChangeListener("permanentFocusOwner", editorRemover);
		}

		/**
		 * The following code is basically a hacked up version of
		 * JTable.editCellAt.
		 */
		TableCellEditor editor = tableCelleditor;
		// The editor decides from the event; for mouse clicks it returns false and may only
		// schedule a later rename.
		if (editor != null && editor.isCellEditable(e))
		{
			editorComp = prepareEditor(editor, row, column);
			if (editorComp == null)
			{
				removeEditor();
				return false;
			}
			// The editor component is laid over the cell's rectangle as a child of the table, and
			// the table then records the editor, row and column and listens for the edit to end.
			editorComp.setBounds(getCellRect(row, column, false));
			add(editorComp);
			editorComp.validate();
			editorComp.repaint();
			setCellEditor(editor);
			setEditingRow(row);
			setEditingColumn(column);
			editor.addCellEditorListener(this);

			return true;
		}
		
		return false;

	}

	@Override
	public void removeNotify()
	{
		if (editorRemover != null)
		{
			// Unregistering here keeps the focus manager from holding this table after it leaves
			// the component hierarchy.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", editorRemover);
			editorRemover = null;
		}
		super.removeNotify();
	}

	/**
	 * A variant of the CellEditorRemover inside the JTable class,
	 * used for this table's own cell editor.
	 */
	class CellEditorRemover implements PropertyChangeListener
	{
		KeyboardFocusManager focusManager;

		public CellEditorRemover(KeyboardFocusManager fm)
		{
			this.focusManager = fm;
		}

		@Override
		public void propertyChange(PropertyChangeEvent ev)
		{
			// Does nothing unless an edit is running and the terminateEditOnFocusLost client
			// property is Boolean.TRUE.
			if (!isEditing() || getClientProperty("terminateEditOnFocusLost") != Boolean.TRUE)
			{
				return;
			}

			Component permanentFocusOwner = focusManager.getPermanentFocusOwner();
			// Walks up from the new focus owner. Reaching this table means focus stayed inside it.
			// Reaching a top-level window ends the walk, and the edit is stopped only when that
			// window is this table's own root.
			while (permanentFocusOwner != null)
			{
				if (permanentFocusOwner == LBFileTable.this)
				{
					return;
				}
				else if (permanentFocusOwner instanceof Window
						|| (permanentFocusOwner instanceof Applet && permanentFocusOwner.getParent() == null))
				{
					if (permanentFocusOwner == SwingUtilities.getRoot(LBFileTable.this))
					{
						if (!getCellEditor().stopCellEditing())
						{
							getCellEditor().stopCellEditing();
						}
					}
					break;
				}
				permanentFocusOwner = permanentFocusOwner.getParent();
			}
		}
	}

}
