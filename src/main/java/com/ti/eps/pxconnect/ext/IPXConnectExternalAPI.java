package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CopyAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.DeleteAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.PasteAction;

import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;

public interface IPXConnectExternalAPI
{
    /*
     *  configure PXConnect processing.
     */
    void init(JFrame mainFrame, String pxTempFolderName, File rootFolder, SaveableFactory saveableFactory, File userDataFolder, boolean canUpgradeApp);

    /**
     * CheckDeviceThread waits on areDeviceUpgradeChecksAllowed() only after this returns true.
     */
    boolean wasInitialized();
    
    /*
     * Whether to allow handheld specific controls
     */
    boolean isHandheldSpecificsAllow();

    /*
     *  Shutdown PXConnect  
     */
    void shutdown();
    
    PXDevice getActiveHandheld();
    
    JComponent getComputerFileBrowser();

    JComponent getHandheldFileBrowser();
    
    boolean saveAsToHandheld(Saveable saveable);

    boolean saveToHandheld(Saveable saveable);
    
	/*
	 * Gets Action to select a Handheld
	 */
	SelectHandheldAction getSelectHandheldAction();
	
	/*
	 * Gets Action to select a Handheld and save a file to it
	 */
	SaveAsToHandheldAction getSaveAsToHandheldAction();
	
	/*
	 * Gets a COPY Action to for file browsers
	 */
	CopyAction getCopyAction();
	
	/*
	 * Gets a PASTE Action to for file browsers
	 */
	PasteAction getPasteAction();

	/*
	 * Gets a DELETE Action to for file browsers
	 */
	DeleteAction getDeleteAction();

	/* Gets an Action to update handheld software
	 * 
	 * @return Action to check for updates
	 */
	CheckOSUpdateAction getCheckOSUpdateAction();

	/* Gets an Action to install software on a handheld
	 * 
	 * @return Action to install software
	 */
	Action getInstallOSAction();

	/* Gets an Action to start Live Presenter
	 * 
	 * @return Action to start Live Presenter
	 */
	Action getLivePresenterAction();
	
	/*
	 * Copies files from the transferable
	 */
	boolean openFiles(Transferable transferable);
	
	/*
	 * Copies files paths from PC
	 */
	boolean openComputerFiles(String[] computerFilePaths);
	
	/*
	 * Get the SaveableFactory that was set at init
	 */
	SaveableFactory getSaveableFactory();
	
	/*
	 * Get PX related data from transferable if it is valid
	 */
	boolean isTransferableValid(Transferable transferable);

	/*
	 * Check if we can open from the handheld, according to the transferable
	 */
	boolean isOpenFromDevice(Transferable transferable);

	/*
	 * Check if we can open from the computer, according to the transferable
	 */
	boolean isOpenFromComputer(Transferable transferable);
	
	/*
	 * Allow device upgrade checks to be executed.
	 * Note: no checks for upgrades will be running until this method is explicitly called by client code
	 */
	public void allowDeviceUpgradeChecks();
	
	/*
	 * Check if device upgrade checks are allowed
	 */
	boolean areDeviceUpgradeChecksAllowed();

	void refresh();

	void refreshComputerFileBrowser();

	void refreshHandheldFileBrowser();

	IPXDevice getConnectedDevice();
	
	void connectDevice(IPXDevice device);
	
	void disconnectDevice(IPXDevice device);
	
	void selectFileInComputerFileBrowser(String filePath);
	
	/**
	 * Sets the helper that answers document-open queries. It takes java.io.File, while
	 * isDocumentOpen here takes IPXFile.
	 */
	void setNspireDocumentHelper(INspireDocumentHelper nspireDocumentHelper);
	
	boolean isDocumentOpen(IPXFile file);

	/**
	 * Has the same signature as IProductConfig.isClassroomEdition, but this interface does not
	 * extend IProductConfig.
	 */
	boolean isClassroomEdition();
}
