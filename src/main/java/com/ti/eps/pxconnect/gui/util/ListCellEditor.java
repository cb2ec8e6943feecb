/*
 * Lets a JList entry be edited in place by supplying the editor component for one item.
 */
package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JList;

public interface ListCellEditor extends CellEditor {

    public Component getListCellEditorComponent(JList<?> list, Object value, boolean isSelected, int index);

}
