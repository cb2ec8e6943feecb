/*
 * Holds the creation and lesson-bundle actions of a pane, each with a can-method that says whether
 * it applies now. FileViewPanel and TreePanel both implement it.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceHierarchyException;

/**
 * A view in which folders and lesson bundles can be made.
 */
public interface ICreateFolderable {
	/**
	 * Only the three creating actions declare DeviceHierarchyException; the two actions on an
	 * existing bundle declare none.
	 */
	public void createFolder() throws DeviceHierarchyException;

	public void createLessonBundle() throws DeviceHierarchyException;

	public void createLBFromSelected() throws DeviceHierarchyException;

	public void addFilesToLBAction();

	public void packageLesson();

	public boolean canCreateFolder();

	public boolean canCreateLessonBundle();

	public boolean cancreateLBFromSelected();

	public boolean canAddFilesToLBAction();

	public boolean canPackageLesson();
}
