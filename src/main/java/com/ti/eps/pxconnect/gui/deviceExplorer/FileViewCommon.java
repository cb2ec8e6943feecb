package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.ListCellEditor;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.LessonBundleWindow;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellEditor;

/**
 * This class will provide common methods for the FileList and FileTable
 * Made it for consistency of the JTable and JList
 */
public class FileViewCommon {
	// LOGGING
	
	private static final Logger LOG = Logger.getLogger(FileViewCommon.class.getName());
	// Variables
	
	protected IFileView mFileView = null;
	protected FileViewMouseAdapter mFileViewMouseAdapter = null;
	protected FileViewCellEditor mFileViewCellEditor = null;
	
	protected IPXFile mCreatedFolder = null;
	protected IPXFile[] mSelectedPXFiles = null;
	
	// Constructor
	
	public FileViewCommon(IFileView fileView) {
		mFileView = fileView;
		mFileViewMouseAdapter = new FileViewMouseAdapter();
		mFileViewCellEditor = new FileViewCellEditor();
	}

	// classes

	class FileViewMouseAdapter extends MouseAdapter {
		/**
		 * mFile is the first selected file from the last press that did not repeat it. A second
		 * press on the same file, by reference, while the view is selected primes a rename for the
		 * next click.
		 */
		IPXFile mFile = null;
		Timer mTimer = null;
		boolean mDoRenameOnNextClick = false;
		
		@Override
		public void mousePressed(MouseEvent evt) {
			LessonBundleAPI.hideFlyout();
			if(evt.isPopupTrigger()) { // the trigger is the press on Mac and Linux, the release on Windows
				mFileView.fireCurrentPanelChanged();
				mFileView.getComponentPopupMenu().show((Component)evt.getSource(), evt.getX(), evt.getY());
			}

			// Only the first selected file counts; an empty selection gives null.
			IPXFile[] files = mFileView.getSelectedFiles();
			IPXFile file = (files.length > 0)? files[0] : null; 
			// Each press clears the primer, so only a press directly on the already-held file can
			// set it.
			mDoRenameOnNextClick = false;
			if(mFile == file && mFileView.isViewSelected()) {
				// The same file was pressed again, so prime a rename on the next click
				if(mTimer != null) {
					// A new press on the same file cancels any rename still waiting to fire.
					mTimer.stop();
					mTimer = null;
				}
				// Don't start a rename while a cell is already being edited
				if(mFileView.isEditing()) {
					mDoRenameOnNextClick = false;
				} else {
					mDoRenameOnNextClick = true;
				}
			} else {
				mFile = file;
			}
			// The popup is shown here when the press is the trigger; mouseReleased covers
			// platforms other than Mac, where the release is the trigger.
			super.mousePressed(evt);
		}

		@Override
		public void mouseReleased(MouseEvent evt) {
			if(evt.isPopupTrigger() && !PlatformManagement.isMac()) {
				mFileView.getComponentPopupMenu().show((Component)evt.getSource(), evt.getX(), evt.getY());
			}

			super.mouseReleased(evt);
		}

		@Override
		public void mouseClicked(MouseEvent evt) {
			LessonBundleAPI.hideFlyout();
			super.mouseClicked(evt); 
			// Show the flyout for a bundle
			if(evt.getButton() == MouseEvent.BUTTON1 && (evt.getModifiersEx() & ~MouseEvent.BUTTON1_DOWN_MASK) == 0) { // a click reports the button as released
				// The flyout is shown only for a bundle in a FileTable that is not editing, and
				// only once the external API has been initialized.
				if (mFile != null &&   
						mFile.isBundle() && 
						mFileView != null && 
						mFileView instanceof FileTable && !mFileView.isEditing() && 
						PXConnectExternalAPI.getInstance().wasInitialized()) {
					LessonBundleAPI.showFlyout((FileTable)mFileView,mFile);
				}
			}

			if(evt.getClickCount() == 2) {
				LessonBundleAPI.hideFlyout();
				try {
					// stop the timer
					if(mTimer != null) {
						mTimer.stop();
						mTimer = null;
					}
					//The rest is for opening files.
					if (mFile.isBundle()) {
						if (mFile.doesExist()) {
							LessonBundleWindow.createLessonBundleWindow(mFile).setVisible(true);
							// mFile is cleared after opening a bundle or entering a folder, so the
							// next press on the same item does not prime a rename.
							mFile = null;
							LessonBundleAPI.hideFlyoutRegardless(evt.toString());
						} else {
							mFileView.refresh();
						}
					} else 	if (mFile.isFolder()) {
						mFileView.getTreePanel().selectFolderInCurrentFolder(mFile);
						mFile = null;
					} else if (mFile.isFile() && isOpenFileEnabled) {
						mFile.open(); 
					}
				} catch (DeviceException e) {
					LOG.log(Level.WARNING,e.getMessage(),e);
				} catch (Exception e) {
					LOG.log(Level.WARNING,e.getMessage(),e);
				}
			} else if(evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON1 && 
					((evt.getModifiersEx() & (MouseEvent.SHIFT_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK | MouseEvent.META_DOWN_MASK)) == 0)) {
				// if a single click and the primer boolean is true then setup a small delay 
				// to give it a chance to be a double click before we call rename
				if(mDoRenameOnNextClick) {
					// The rename waits 500 ms and does not repeat. A second click arriving within
					// that time takes the clickCount == 2 branch and cancels it.
					mTimer = new Timer(500, new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent event) {
							mTimer.stop();
							mFileView.rename();
						}
					});
					mTimer.setRepeats(false);
					mTimer.start();
				}
			}
			// The primer lasts one click only, whichever branch ran.
			mDoRenameOnNextClick = false;
		}
	}

	// Allow the text field to be edited in place so users can rename files
	class FileViewCellEditor extends AbstractCellEditor implements	TableCellEditor, ListCellEditor {
		/**
		 * One JTextField is shared by the table and list editors. Enter commits the edit through
		 * stopCellEditing.
		 */
		private static final long serialVersionUID = 1L;
		JTextField mComponent = new JTextField();
		IPXFile mCurrentFile = null;
		String mOrigFilename = "";

		public FileViewCellEditor() {
			mComponent.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent event) {
					super.keyPressed(event);
					if(event.getKeyCode() == KeyEvent.VK_ENTER) {
						stopCellEditing();
					}
				}
			});
		}
		
		protected Component getCommonCellEditorComponent(Object value) {
			mCurrentFile = (IPXFile)value;
			// value must be an IPXFile. Only the renameable portion of the name is put in the
			// field, and it is all selected.
			mOrigFilename = mCurrentFile.getRenameablePortionOfName();
			mComponent.setText(mOrigFilename);
			// Deferred so focus and selection are applied after the caller has added the editor
			// component to the view.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mComponent.requestFocus();
					mComponent.select(0, mOrigFilename.length());
				}
			});
			
			return mComponent;			
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			return getCommonCellEditorComponent(value);
		}

		@Override
		public Component getListCellEditorComponent(JList<?> list, Object value, boolean isSelected, int index) {
			return getCommonCellEditorComponent(value);
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			// Make it only possible to edit by triple clicking
			if(anEvent instanceof MouseEvent) {
				// Any non-mouse event, including null, returns false.
				return ((MouseEvent)anEvent).getClickCount() == 3;
			}
			return false;
		}

		@Override
		public Object getCellEditorValue() {
			final String newFilename = mComponent.getText();
			// An unchanged name skips the rename, refresh and status update. Either way the file
			// object, not the text, is returned as the edited value.
			if(!mOrigFilename.equals(newFilename)) {
				// The rename call may take awhile so execute it in another thread
				ProgressStatus status = new ProgressStatus();
				new CouldTakeAwhile(new Runnable() {
					@Override
					public void run() {
						PXConnectApp.getInstance().renameFile(mCurrentFile, newFilename,status);
					}
				}).start();

				// The status is read as soon as start() returns.
				if(status.errorOccured()) {
					PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(status.getError()));
				}
				
				// Refresh so the new name is shown
				mFileView.getFileBrowser().refresh();
				PXConnectApp.getInstance().updateStatus();
			}
			return mCurrentFile;
		}
	}

	public FileViewMouseAdapter getFileViewMouseAdapter() {
		return mFileViewMouseAdapter;
	}

	public FileViewCellEditor getFileViewCellEditor() {
		return mFileViewCellEditor;
	}
	
	protected boolean isOpenFileEnabled = true;
	/**
	 * This allows the functionality to prevent the open file action to be disabled.
	 * @param value true: Uses default tool for file type  false: files will do nothing when opened
	 */
	public void enableOpenFile(boolean value) {
		// Read only on double-click of a plain file.
		isOpenFileEnabled = value;
	}
	
    /** 
     * Creates a new folder in the current folder with a
     * default name and immediately selects it for
     * immediate renaming.
	 * @throws DeviceHierarchyException 
     */
	public synchronized void createFolder() throws DeviceHierarchyException {
		final IPXFile parent = mFileView.getFolderNode().getFile();
		// Cleared first so a folder from an earlier call is never selected if this one fails.
		mCreatedFolder = null;
		
		// Check the hierarchy rules for this 
		// Devices without nested folder support only allow folders at the root
		if((parent.getDevice() instanceof PXDevice) && 
				!((PXDevice)parent.getDevice()).isNestedFoldersSupported() && 
				((parent instanceof PXFile) && 
				!parent.equals(parent.getDevice().getRoot()))) {
			// This is thrown when a PXDevice without nested-folder support is asked for a folder
			// inside any PXFile other than its root.
			throw new DeviceHierarchyException("Error.DeviceHirarchyRule");
		}
		
		final ProgressStatus status = new ProgressStatus();
		new CouldTakeAwhile(new Runnable() {
			public void run() {
				
			mCreatedFolder = PXConnectApp.getInstance().mkUniqueChildDir(
				parent,
				ResourceManagement.getRes().getString(
					"CreateFolder.NewFolderName"),
				status);
			}
		}).start();
		
		if(status.errorOccured()) {
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(status.getError()));
			PXConnectApp.getInstance().updateStatus();
		} else {
			// Refresh and then select the new folder for renaming
			mFileView.getFileBrowser().refresh();
			
			// Selection and rename are queued after the refresh, so the new folder is already in
			// the view when it is selected.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mFileView.selectFile(mCreatedFolder);
					mFileView.rename();			
				}
			});
		}
	}
	
    /** 
     * Creates a new lesson bundle in the current folder with a
     * default name and immediately selects it for
     * immediate renaming.
	 * @throws DeviceHierarchyException 
     */
    
    
	public synchronized void createLessonBundle() throws DeviceHierarchyException{
		
		final IPXFile parent = mFileView.getFolderNode().getFile();
		mCreatedFolder = null;

		final ProgressStatus status = new ProgressStatus();
		new CouldTakeAwhile(new Runnable() {
			public void run() {
				
			mCreatedFolder = PXConnectApp.getInstance().mkUniqueLessonBundle(
				parent,
				ResourceManagement.getRes().getString(
					"LessonBundle.NewBundleName"),
					status);
			}	
		}).start();	
			
		if(status.errorOccured()) {
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(status.getError()));
			PXConnectApp.getInstance().updateStatus();
		} else {

			mFileView.getFileBrowser().refresh();
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mFileView.selectFile(mCreatedFolder);
					mFileView.rename();			
				}
			});
		}
	}
	
    /** 
     * Creates a new lesson bundle in the current folder with a
     * default name, adds the given files to it and immediately
     * selects it for immediate renaming.
	 * @throws DeviceHierarchyException 
     */
    public synchronized void createLBFromSelected(IPXFile[] pxFiles) throws DeviceHierarchyException{

		final IPXFile parent = mFileView.getFolderNode().getFile();
		mCreatedFolder = null;
		if(pxFiles != null) {
			// The array is copied so later changes to the caller's array do not affect the
			// deferred add. A null argument leaves whatever array an earlier call stored.
			mSelectedPXFiles = pxFiles.clone();	
		}
		final ProgressStatus status = new ProgressStatus();
		new CouldTakeAwhile(new Runnable() {
			public void run() {
			mCreatedFolder = PXConnectApp.getInstance().mkUniqueLessonBundle(
				parent,
				ResourceManagement.getRes().getString(
					"LessonBundle.NewBundleName"),
					status);
			}	
		}).start();	
			
		if(status.errorOccured()) {
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(status.getError()));
			PXConnectApp.getInstance().updateStatus();
		} else {
			
			mFileView.getFileBrowser().refresh();
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					
					for(int i = 0; i < mSelectedPXFiles.length; i++) {
						try {
							// Only plain files are added to the bundle; folders are skipped. A
							// DeviceException on one file is logged and the rest are still added.
							if(mSelectedPXFiles[i].isFile()) {
								LessonBundleAPI.addFileToBundle(mCreatedFolder, new File(mSelectedPXFiles[i].getFullPath()), true);
						}} catch (DeviceException e) {
							LOG.log(Level.WARNING,e.getMessage(),e);
						}
					}
					mFileView.selectFile(mCreatedFolder);
					mFileView.rename();					
				}
			});
		}
    }
    
    /**
     * Functionality that allows a user to select external files from their host disk and add them to a bundle
     * 
     */
    public synchronized void addFilesToLBAction(IPXFile selectedFile) { 
    	//Check that they can add a file to a bundle
		if(selectedFile.isBundle()) { 		  
			// Nothing happens when selectedFile is not a bundle or the dialog is cancelled.
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);// allow selecting several files
			chooser.setApproveButtonText(ResourceManagement.getRes().getString("LessonBundle.SelectFile.Accept"));
			chooser.setDialogTitle(ResourceManagement.getRes().getString("LessonBundle.SelectFile.Title"));

			if(chooser.showOpenDialog((Component)mFileView) == JFileChooser.APPROVE_OPTION) { 
				File[] selectedFiles = chooser.getSelectedFiles(); 
				for (File currentFile : selectedFiles) { 
					LessonBundleAPI.addFileToBundle(selectedFile,currentFile,true); 
						}
				}
			}
		}


 
	public synchronized void sendToHandheld(IPXFile dstParent, IPXFile[] files, IRefreshable refreshListener) {
		try {
			// Dropping onto a plain file sends to that file's parent folder instead.
			if (!dstParent.isFolder() && !dstParent.isBundle())  {
				dstParent = dstParent.getParent();
			}
			SendProcessing.getInstance().doSendProcessing(files,dstParent,refreshListener);
		} catch (Exception ex) {
			// Any failure is logged and not rethrown to the caller.
			LOG.log(Level.WARNING,ex.getMessage(),ex);
		}
	}

	
}
