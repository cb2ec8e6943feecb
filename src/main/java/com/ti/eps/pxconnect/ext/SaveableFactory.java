package com.ti.eps.pxconnect.ext;

/**
 * A factory interface to create a serializable context so that we can later do
 * a Save-As-To-Handheld operation.
 * 
 */
public interface SaveableFactory {
    /**
     * Creates a serializable context (Saveable)
     * 
     * @return a serializable context
     */
    public Saveable createSaveable();

    /**
     * Creates a serializable context for the current document (Saveable)
     * 
     * @return a serializable context for the current document
     */
    public Saveable createSaveableForCurrentDoc();
}
