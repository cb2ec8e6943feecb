package com.ti.eps.pxconnect.gui.util;

import javax.swing.ListModel;

/**
 * Add functionality for updating records to the JListModel
 */
public interface EditableListModel extends ListModel<Object> {

    /**
     * Rows are addressed by the same index as in ListModel.getElementAt.
     */
    public abstract boolean isCellEditable(int rowIndex);

    public abstract void setValueAt(Object aValue, int rowIndex);

}
