package com.ti.et.lb.exports;

import com.ti.et.lb.gui.LBContainer;

import java.awt.datatransfer.Transferable;

/**
 * Decides what may be dropped into a lesson bundle window.
 */
public interface ILBDragAndDropHelper {

    /**
     * @param transferable the dragged data
     * @param lbContainer the window the data is dragged into
     * @return true if the data may be dropped into the window's bundle
     * @throws Exception if the dragged data cannot be read
     */
    boolean isTransferableValid(Transferable transferable, LBContainer lbContainer) throws Exception;
}
