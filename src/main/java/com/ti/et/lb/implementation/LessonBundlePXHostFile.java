/*
 * Adapts a host file from the PX connect layer to the lesson bundle file interface. Most methods
 * forward straight to the inherited file behaviour. Size, packaged state, extraction and packaging
 * are instead handled by the LessonBundleUtil singleton, which is given either this object or its
 * full path. Metadata and preview text come back null, and deletion is always reported as allowed.
 */
package com.ti.et.lb.implementation;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.et.lb.LessonBundleUtil;
import com.ti.et.lb.exports.ILessonBundleFile;
import com.ti.et.lb.metadata.IMetadataStorage;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

public class LessonBundlePXHostFile extends PXHostFile implements ILessonBundleFile {

	public LessonBundlePXHostFile(String path){
		super(path);
	}

	public LessonBundlePXHostFile(File file){
		super(file);
	}

	/**
	 * Only the other file's full path is passed on, so the new object is built from that path
	 * rather than from the given object itself.
	 */
	public LessonBundlePXHostFile(PXHostFile file){
		super(file.getFullPath());
	}
	
	public void delete() throws DeviceException {
		super.delete();
	}
	
	public boolean isDeleteable() {
		return true;
	}

	public boolean doesExist() {
		return super.doesExist();
	}

	/**
	 * An unpackaged bundle returns without doing anything. Any IOException raised during
	 * extraction reaches the caller.
	 */
	public void extractLessonBundle() throws IOException {
		if (this.isPackaged()){
			// only extract when packaged
			LessonBundleUtil.getInstance().extractLessonBundle(this.getFullPath());
		}
	}

	public String getDisplayName() {
		return super.getDisplayName();
	}

	public String getExtension() {
		return super.getExtension();
	}

	public String getFullPath() {
		return super.getFullPath();
	}

	public String[] getHierarchy() {
		return super.getHierarchy();
	}

	public Icon getIcon() {
		return super.getIcon();
	}

	/**
	 * No metadata store is provided, so callers must handle a null result.
	 */
	public IMetadataStorage getMetadata() {
		return null;
	}

	public long getModifiedDate() {
		return super.getModifiedDate();
	}

	public String getName() {
		return super.getName();
	}

	public String getParentName() {
		return super.getParentName();
	}

	public String getParentPath() {
		return super.getParentPath();
	}

	public String getPreviewString() {
		return null;
	}

	public String getRenameablePortionOfName() {
		return super.getRenameablePortionOfName();
	}

	/**
	 * Size is worked out by LessonBundleUtil for this bundle, not taken from the inherited file
	 * size.
	 */
	public long getSize() {
		return LessonBundleUtil.getInstance().getLessonBundleSize(this);
	}

	public String getTypeString() {
		return super.getTypeString();
	}

	public boolean isFile() {
		return super.isFile();
	}

	public boolean isFolder() {
		return super.isFolder();
	}

	public boolean isPackaged() {
		return LessonBundleUtil.getInstance().isPackaged(this);		
	}

	public boolean isReadable() {
		return super.isReadable();
	}

	public boolean isWritable() {
		return super.isWritable();
	}

	public void mkDir() throws DeviceException {
		super.mkDir();
	}

	/**
	 * The success flag comes directly from LessonBundleUtil.
	 */
	public boolean packageLessonBundle() {
		return LessonBundleUtil.getInstance().packageBundle(this);		
	}

	public void rename(String newName) throws DeviceException {
		super.rename(newName);
	}

}
