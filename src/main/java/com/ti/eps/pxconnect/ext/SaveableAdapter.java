/*
 * Provides a Saveable whose save, saveComplete and open do nothing and whose isAlreadyOpen reports
 * false, while the destination handheld, folder path, filename and read-only flag are kept in
 * plain fields, so a subclass overrides only the callbacks it needs.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.PXDevice;

import java.io.IOException;

/**
 * An adapter class for the saveable interface to obviate unnecessary
 * implementations.
 * 
 */
public class SaveableAdapter implements Saveable {
    /**
     * Stays null until setHandheld is called.
     */
    private PXDevice handheld = null;
    /**
     * Folder path and filename start as empty strings rather than null, so their getters return
     * non-null values unless a setter is given null.
     */
    private String handheldFolderPath = "";
    private String handheldFilename = "";
    private boolean isReadOnly = false;

    public SaveableAdapter() {
    }

    /**
     * A save through this adapter writes no data unless a subclass overrides it.
     */
    @Override
    public void save(String path) throws IOException {
    }

    @Override
    public void saveComplete(int saveResult) {
    }

    @Override
    public void open(String filePath) throws IOException {
    }

    @Override
    public boolean isAlreadyOpen() {
        return false; // default is NO (always save/restore as a cheap insurance)
    }

    @Override
    public void setHandheld(PXDevice handheld) {
        this.handheld = handheld;
    }

    @Override
    public PXDevice getHandheld() {
        return handheld;
    }

    @Override
    public void setHandheldFolderPath(String handheldFolderPath) {
        this.handheldFolderPath = handheldFolderPath;
    }

    @Override
    public String getHandheldFolderPath() {
        return this.handheldFolderPath;
    }

    @Override
    public void setHandheldFilename(String handheldFilename) {
        this.handheldFilename = handheldFilename;
    }

    @Override
    public String getHandheldFilename() {
        return this.handheldFilename;
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    @Override
    public boolean isReadOnly() {
        return isReadOnly;
    }
}
