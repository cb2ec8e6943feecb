package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

/**
 * The drag payload of handheld files. The transfer data is this list itself,
 * so the flavor only works inside this JVM.
 */
public class DeviceFileList extends ArrayList<IPXFile> implements Transferable {
	private static final long serialVersionUID = 1L;

	public static final DataFlavor DEVICEFILELISTFLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List", "Handheld files");

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DEVICEFILELISTFLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DEVICEFILELISTFLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return this;
	}
}
