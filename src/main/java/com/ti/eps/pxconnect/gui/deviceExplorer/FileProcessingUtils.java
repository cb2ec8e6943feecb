/*
 * Static helpers for copy operations: flatten a selection into every file beneath it, map a source
 * file's parent folder onto a destination folder, and sum sizes over the flattened list.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.lb.LessonBundleAPI;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class FileProcessingUtils {

	/**
	 * Return a list of files from the input array, expanded to include files
	 * and folders inside any folders in the array.
	 */
	public static Vector<IPXFile> expandFoldersInFileArray(IPXFile[] documents) throws DeviceException {
		Vector<IPXFile> reducedList = new Vector<IPXFile>(documents.length);
		for (int i = 0; i < documents.length; i++) {
			// Each entry is kept itself; a plain folder is followed by its recursive expansion,
			// and a lesson bundle by host files built from its bundle file list instead of being
			// recursed into.
			reducedList.add(documents[i]);
			boolean isBundle = LessonBundleAPI.isLessonBundle(documents[i]);
			if (documents[i].isFolder() && !isBundle) {
				reducedList.addAll(
					expandFoldersInFileArray(documents[i].listAllFiles()));
			} else if (isBundle) {
				File[] dFiles = LessonBundleAPI.getBundleFileList(documents[i]);
				for (File f : Arrays.asList(dFiles)) {
					reducedList.add(new PXHostFile(f.getAbsolutePath()));
				}
				
			}
		}
		return reducedList;
	}
	


	/**
	 * Strips rootPath from the source's parent path to get the relative folder, then resolves it
	 * under destRoot. Example: root /A and parent /A/B/C give /B/C, then B/C once one leading
	 * separator character is dropped.
	 */
	public static IPXFile determineCurrentDestFolder(String rootPath,
			IPXFile sourceFile, IPXFile destRoot) {
		if (null == destRoot) {
			// With no destination, returns null before touching the source.
			return null;
		}
		String shortenedPath = sourceFile.getParentPath().substring(
				rootPath.length());

		if (shortenedPath.startsWith(sourceFile.getDevice().getSeparator())) {
			shortenedPath = shortenedPath.substring(1);
		}

		// Copying from the device root to the host goes into the documents folder
		if (sourceFile instanceof PXFile && rootPath.equals("") && destRoot instanceof PXHostFile) {
			String documentsFolderName = ResourceManagement.getRes().getString(
			"NameOfDocumentsFolder");
			// Uses the local file separator because the destination is on the host.
			shortenedPath = documentsFolderName + System.getProperty("file.separator")
					+ shortenedPath;
		}
				
		return destRoot.getDevice().getFile(destRoot.getFullPath(),
				shortenedPath);
	}
	
	public static long calcTotalSizeOfDocuments(IPXFile[] documents) throws DeviceException {
		// Folders are in the expanded list as well, so their own getSize values are added too.
		Vector<IPXFile> v = expandFoldersInFileArray(documents);
		long total = 0L;
		for (int i = 0; i < v.size(); i++) {
			total += v.elementAt(i).getSize();
		}
		return total;
	}
}
