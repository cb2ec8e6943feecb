package com.ti.et.lb.exports;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * Resource access (strings, images, remembered paths) used by the lesson bundle code.
 */
public interface ILBResourceManagement {

    String getFormattedString(String key, Object[] params);

    String lookupMessage(String key);

    ImageIcon createImageIcon(String filename);

    /**
     * @return the folder the "add file" dialog of a bundle window starts in
     */
    File getAddFileDialogStartingPath();

    void setAddFileStartingPath(File addFileStartingPath);
}
