/*
 * Edits a file name in place inside the lesson bundle table. getTableCellEditorComponent splits
 * the name into a base name and an extension and shows only the base name in a text field.
 * getCellEditorValue then renames the file on disk to the typed text plus the kept extension.
 * Enter, focus loss or the table's own stop end the edit, while Escape only clears the container's
 * renaming flag. A click on the single selected row schedules a delayed rename, and non-file cells
 * pass through unchanged.
 */
package com.ti.et.lb.gui;

import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.FilePathValidator;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Cell editor for allowing editing of file names in a JTable.
 *
 */
class FileTableCellEditor extends AbstractCellEditor implements TableCellEditor
{

	private static final long serialVersionUID = 1L;

	/**
	 * One text field serves every edit; file, ext and isFile carry state from
	 * getTableCellEditorComponent to getCellEditorValue, so both must be called in that order for
	 * the same cell.
	 */
	JComponent component = new JTextField();
	protected File file = null;
	protected Object image = null;
	protected String ext = "";
	LBContainer lbContainer;

	public FileTableCellEditor(final LBContainer window)
	{
		lbContainer = window;
		component.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent ke)
			{
				super.keyPressed(ke);

				if (ke.getKeyCode() == KeyEvent.VK_ENTER)
				{
					stopCellEditing();
				}
				if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					// Escape clears the renaming flag but does not cancel the editor itself.
					window.setRenaming(false);
				}
			}
		});

		component.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent arg0)
			{
			}

			@Override
			public void focusLost(FocusEvent arg0)
			{
				// Losing focus commits the typed name rather than dropping it.
				stopCellEditing();
			}
		});
	}

	protected String getRenameablePortion(File file)
	{
		String name = file.getName();
		// lastIndexOf keeps only the final extension: for notes.old.txt the field shows notes.old
		// and ext holds .txt; a name without a dot leaves ext empty, and .hidden gives an empty
		// base name.
		int indexOfDot = name.lastIndexOf(".");
		if (indexOfDot < 0)
		{
			ext = "";
			return name;
		}
		ext = name.substring(indexOfDot, name.length());
		return name.substring(0, indexOfDot);
	}

	boolean isFile = false;

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		if (value instanceof File)
		{
			isFile = true;
			file = (File) value;
			((JTextField) component).setText(getRenameablePortion(file));

			// Deferred so focus and selection run after the table has added the component.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					component.requestFocus();
					((JTextComponent) component).select(0, file.getName()
							.length());
				}
			});
			return component;
		}
		else
		{
			isFile = false;
			image = value;
			return component;
		}
	}

	@Override
	public Object getCellEditorValue()
	{
		if (isFile)
		{
			// The new path is parent + separator + typed text + ext; for example, typing lab2 for
			// /b/lab1.txt gives /b/lab2.txt. A name that fails a length check leaves the file
			// unchanged with no message.
			FilePathValidator fileValidator = new FilePathValidator(new File(file.getParentFile() +
					File.separator + ((JTextField) component).getText() + ext));
			
			if(fileValidator.isFileNameLengthValid() && fileValidator.isPathLengthValid()){
				File renamed = new File(file.getParentFile() + File.separator + 
					((JTextField) component).getText() + ext);
				// an existing file is not replaced; the message waits for the edit to end, as it takes the focus
				if (!renamed.equals(file) && (renamed.exists() || !file.renameTo(renamed)))
				{
					// The owner window is captured now because the dialog is shown later, after
					// the edit has finished.
					final Window owner = SwingUtilities.getWindowAncestor(component);
					SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(owner, ResourceManagement.getString("Error.RenameFailedOnHost")));
				}
			}
			
			lbContainer.setRenaming(false);
			lbContainer.refresh();
			// The original File object is returned even after a successful rename; the visible
			// change comes from the container's refresh.
			return file;
		}
		else
			return image;
	}

	/**
	 * Delays the rename after a click on the already selected row
	 */
	protected javax.swing.Timer mTimer;
	@Override
	public boolean isCellEditable(EventObject event)
	{
		// Read-only mode blocks all editing; while a rename is in progress, any event is allowed
		// through.
		if (lbContainer.isReadOnlyMode())
			return false;
		if (lbContainer.isRenaming())
		{
			return true;
		}
		if (event instanceof MouseEvent)
		{
			if (((MouseEvent) event).getClickCount() == 1
					&& ((MouseEvent) event).getButton() == MouseEvent.BUTTON1)
			{
				// only plain clicks without shift, ctrl or meta held down
				int mods = ((MouseEvent) event).getModifiersEx();
				if ((mods & (InputEvent.SHIFT_DOWN_MASK
						| InputEvent.META_DOWN_MASK | 
						InputEvent.CTRL_DOWN_MASK)) == 0)
				{
					int[] selectedRows = lbContainer.getSelectedRows();
					int clickedRow = lbContainer.rowAtPoint(((MouseEvent) event)
							.getPoint());

					// Only a single plain left click on the one row that is already selected
					// starts the timer; 500 ms later, renameFile is called once.
					if (selectedRows.length == 1 && clickedRow == selectedRows[0])
					{
						mTimer = new javax.swing.Timer(500, new ActionListener()
						{

							@Override
							public void actionPerformed(ActionEvent arg0)
							{
								mTimer.stop();
								lbContainer.renameFile();
							}
						});
						mTimer.setRepeats(false);
						mTimer.start();
					}
				}
			}
			// Mouse events never start editing directly; the rename comes later from the timer.
			return false;
		}
		// Other events, such as key presses, start editing only while renaming is set.
		return false;
	}

}
