/*
 * Maps each backup key to the original full path, and keeps an ordered list of the keys that stand
 * for folders.
 */
package com.ti.eps.pxconnect.gui.backupAndRestore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackupFilesMap extends HashMap<String, String> implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Order matters here, because restore takes the first folder key as the backup root and does
	 * not recreate that folder.
	 */
	private List<String> foldersKeysList = new ArrayList<String>();
	
	public void addFolderKey(String key) {
		foldersKeysList.add(key);
	}
	
	public List<String> getFoldersKeysList() {
		return foldersKeysList;
	}
	

}
