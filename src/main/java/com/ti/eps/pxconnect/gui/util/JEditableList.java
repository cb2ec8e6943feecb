package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * A JList whose cells can be edited in place with a ListCellEditor, the way a JTable edits its cells.
 * The edited value is written back when the model is an EditableListModel.
 */
public class JEditableList<E> extends JList<E> {
    private static final long serialVersionUID = 1L;

    private ListCellEditor mCellEditor = null;

    private Component mEditorComp = null;

    private int mEditingIndex = -1;

    private final CellEditorListener mEditorListener = new CellEditorListener() {
        public void editingStopped(ChangeEvent e) {
            ListCellEditor editor = mCellEditor;
            int index = mEditingIndex;
            editor.removeCellEditorListener(this);
            Object value = editor.getCellEditorValue();
            // EditableListModel is a ListModel<Object>, so it can only be recognized at runtime
            if (getModel() instanceof EditableListModel && ((EditableListModel) getModel()).isCellEditable(index)) {
                ((EditableListModel) getModel()).setValueAt(value, index);
            }
            removeEditor();
        }

        public void editingCanceled(ChangeEvent e) {
            removeEditor();
        }
    };

    private boolean mEditorFocused = false;

    // Leaving the editor for another component keeps the new value (a focus loss that is older than this editing
    // does not count: the editor component is shared)
    private final FocusListener mEditorFocusListener = new FocusListener() {
        public void focusGained(FocusEvent e) {
            mEditorFocused = true;
        }

        public void focusLost(FocusEvent e) {
            if (mEditorFocused && !e.isTemporary() && isEditing()) {
                mCellEditor.stopCellEditing();
            }
        }
    };

    public JEditableList(ListModel<E> dataModel) {
        super(dataModel);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelEditing");
        getActionMap().put("cancelEditing", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                mCellEditor.cancelCellEditing();
            }

            // only take the Escape key while a cell is edited
            public boolean isEnabled() {
                return isEditing();
            }
        });
    }

    public void setCellEditor(ListCellEditor cellEditor) {
        if (isEditing()) {
            mCellEditor.cancelCellEditing();
        }
        mCellEditor = cellEditor;
    }

    public boolean isEditing() {
        return null != mEditorComp;
    }

    /**
     * Starts editing the cell at <code>index</code> when the editor accepts <code>event</code>.
     *
     * @return true if the editor is shown.
     */
    public boolean editCellAt(int index, EventObject event) {
        if (null == mCellEditor || index < 0 || index >= getModel().getSize() || !mCellEditor.isCellEditable(event)) {
            return false;
        }
        if (isEditing() && !mCellEditor.stopCellEditing()) {
            return false;
        }
        if (index >= getModel().getSize()
                || (getModel() instanceof EditableListModel && !((EditableListModel) getModel()).isCellEditable(index))) {
            return false;
        }
        ensureIndexIsVisible(index);
        mEditorComp = mCellEditor.getListCellEditorComponent(this, getModel().getElementAt(index), isSelectedIndex(index), index);
        mEditingIndex = index;
        mEditorFocused = false;
        mCellEditor.addCellEditorListener(mEditorListener);
        mEditorComp.addFocusListener(mEditorFocusListener);
        mEditorComp.setBounds(getCellBounds(index, index));
        add(mEditorComp);
        mEditorComp.validate();
        mEditorComp.repaint();
        return true;
    }

    private void removeEditor() {
        if (!isEditing()) {
            return;
        }
        Component comp = mEditorComp;
        boolean hadFocus = comp.isFocusOwner();
        mCellEditor.removeCellEditorListener(mEditorListener);
        comp.removeFocusListener(mEditorFocusListener);
        mEditorComp = null;
        mEditingIndex = -1;
        Rectangle bounds = comp.getBounds();
        remove(comp);
        repaint(bounds);
        if (hadFocus) {
            requestFocusInWindow();
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // a press on the list (not on the editor) ends the editing
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEditing()) {
            mCellEditor.stopCellEditing();
        }
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            int index = locationToIndex(e.getPoint());
            if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                editCellAt(index, e);
            }
        }
    }
}
