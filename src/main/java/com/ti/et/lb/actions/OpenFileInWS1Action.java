package com.ti.et.lb.actions;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.gui.OpenProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.io.File;
import java.io.IOException;

/**
 * Opens a file of a lesson bundle (or its package folder) from the computer.
 */
public class OpenFileInWS1Action {

    /**
     * Opens a document in the host application when the external API was initialized;
     * anything else opens with the computer's default application.
     *
     * @param file the file or folder to open
     * @throws IOException if the computer cannot open it
     */
    public void doOpenProcessing(File file) throws IOException {
        if (SupportedFileTypes.isDocumentFileType(file.getName())
                && PXConnectExternalAPI.getInstance().wasInitialized()) {
            OpenProcessing.getInstance().doOpenProcessing(new IPXFile[] {new PXHostFile(file)});
        } else {
            PlatformManagement.open(file);
        }
    }
}
