package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.TitledPanel;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * The individual tab component in the DeviceExplorer.
 */
@SuppressWarnings("restriction")
public class FileBrowser extends TitledPanel implements CurrentPanelListener, IRefreshable {
	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The device separator is appended to this key, so each separator value stores its own divider
	 * location.
	 */
	private static final String		USER_PROPERTY_SPLITTER_LOCATION	= "FileBrowserSplitterLoc";

	/**
	 * The PXDevice that the browser browses.
	 */
	private IPXDevice mDevice;

	/**
	 * The JSplitPane containing the TreePanel on the left, and the file browser view on the right.
	 *
	 */
	private JSplitPane					mSplitPane;

	/**
	 * The currently displayed view.
	 */
	private IFileView					mCurrentView;

	/**
	 * The list view of the file system.
	 */
	private IFileView					mListView;

	/**
	 * The table (detail) view of the file system.
	 */
	private IFileView					mTableView;
	
	/**
	 * The JPanel holding the JTree of the directory structure of the device.
	 */
	private TreePanel				   mTreePanel;

	/**
	 * Whether to show the root node in the tree list.
	 */
	private boolean						mShowRoot;

	/**
	 * Reference to the DeviceExplorer; null when the browser was created without one.
	 */
	private DeviceExplorer				mDeviceExplorer;

	/**
	 * Must be assigned before init(), because FileTable is built from it there. Only the
	 * seven-argument constructor sets it; every other path leaves it false.
	 */
	private boolean isSaveToHHDialog = false;
	
	private JComponent					mCurrentViewPanel;

	/**
	 * FileBrowser Constructor.
	 * @param device The device to browse for its file system.
	 * @param title The title to be displayed on the tab.
	 * @param showRoot Whether to show the root node of the file directory hierarchy.
	 */
	public FileBrowser(IPXDevice device, String title, boolean showRoot) {
		this(device, title, null, showRoot);
	}
	
	/**
	 * Creates a new FileBrowser object appropriate for the specified device.
	 * @param device The device to browse for its file system.
	 * @param title The title to be displayed on the tab.
	 * @param icon The icon to be displayed on the tab.
	 * @param showRoot Whether to show the root node of the file directory hierarchy.
	 */
	public FileBrowser(IPXDevice device, String title, Icon icon, boolean showRoot) {
		// Without a DeviceExplorer, updateActionState() does nothing. The detail view is the
		// default.
		init(null, device, title, icon, showRoot, "DetailView");
	}

	public FileBrowser(DeviceExplorer deviceExplorer, IPXDevice device, String title, Icon icon, boolean showRoot, String panelType, boolean isSaveToHHDialog) {
		// Set before init() so that the FileTable created there sees it.
		this.isSaveToHHDialog = isSaveToHHDialog;
		init(deviceExplorer, device, title, icon, showRoot, panelType);
	}	
	
	/**
	 * Creates a new FileBrowser object appropriate for the specified device.
	 * @param deviceExplorer Reference to the DeviceExplorer.
	 * @param device The device to browse for file system.
	 * @param title The title to be displayed on the tab.
	 * @param icon The icon to be displayed on the tab.
	 * @param showRoot Whether to show the root node of the file directory hierarchy.
	 * @param panelType Indicates the panel type that should be displayed by default
	 */
	public FileBrowser(DeviceExplorer deviceExplorer, IPXDevice device, String title, Icon icon, boolean showRoot, String panelType) {
		init(deviceExplorer, device, title, icon, showRoot, panelType);
	}

	/**
	 * Creates the FileBrowser with the tree view and the browser to the right.
	 * @param deviceExplorer The explorer to which the browser belongs.
	 * @param device The device to browse for its file system.
	 * @param title The title to be displayed on the tab.
	 * @param icon The icon to be displayed on the tab.
	 * @param showRoot Whether to show the root node of the file directory hierarchy.
	 * @param panelType Indicates the panel type that should be displayed by default
	 */
	public void init (DeviceExplorer deviceExplorer, IPXDevice device, String title, Icon icon, boolean showRoot, String panelType) {
		mDeviceExplorer = deviceExplorer;
		mShowRoot = showRoot;
		mDevice = device;

		mSplitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
		mTreePanel = new TreePanel(this, mDevice, mShowRoot);
		mTreePanel.setName(device.getTypeName());
		setName(device.getTypeName());
		mSplitPane.setLeftComponent( mTreePanel );
		mTableView = new FileTable(this, mTreePanel, isSaveToHHDialog);
		mListView = new FileList(this, mTreePanel);
		// Any panelType other than exactly "DetailView" selects the list view. panelType must not
		// be null.
		mCurrentView = (panelType.equals("DetailView")) ? mTableView : mListView;
		// Both views follow the tree selection, so the hidden one is already current when it is
		// switched in.
		mTreePanel.addSelectionChangedListener( mTableView );
		mTreePanel.addSelectionChangedListener( mListView );
		mCurrentViewPanel = (JComponent) mCurrentView;
		mSplitPane.setRightComponent( mCurrentViewPanel );
		setContentPane( mSplitPane );

		setTitle( title );
		setIcon( icon );

		// Needs mSplitPane and mDevice, so it must run after both are set above.
		loadUserSettings();

		( (FileList) mListView ).addCurrentPanelListener( this );
		// All three panels start deselected, so no panel is current until the user selects one.
		mListView.selectView(false);
		
		( (FileTable) mTableView ).addCurrentPanelListener( this );
		mTableView.selectView(false);
		
		mTreePanel.addCurrentPanelListener( this );
		mTreePanel.selectView(false);
	}
	
	/**
	 * Will return the TreePanel object within the FileBrowser object
	 * @return mTreePanel
	 */
	public TreePanel getmTreePanel() {
		return mTreePanel;
	}
	
	public ISelectableView getTreePanel(){
		return mTreePanel;
	}

	/**
	 * Returns the PXDevice for which the browser browses.
	 * @return the PXDevice for which the browser browses.
	 */
	public IPXDevice getDevice() {
		// For a PXDevice, the reference is replaced on every call with whatever connectedDevice()
		// currently returns. Other IPXDevice kinds are returned as given.
		if (mDevice instanceof PXDevice) {
			mDevice = PXConnectApp.getInstance().connectedDevice();
		}
		return mDevice;
	}
	
	public void selectFolderNode(String folderPath) {
		mTreePanel.selectFolderNode(folderPath);
	}
	
	public FileNode getSelectedFolderNode() {
		return mTreePanel.getSelectedFolderNode();
	}

	/**
	 * Loads user preferences from the user preferences folder.
	 *
	 */
	public void loadUserSettings() {
		// Defaults to 250 pixels when nothing is stored for this separator.
		int loc = UserPropertyManagement.getInteger( USER_PROPERTY_SPLITTER_LOCATION + mDevice.getSeparator(), 250 );
		mSplitPane.setDividerLocation( loc );
	}

	/**
	 * Saves user preferences to the user preferences folder.
	 *
	 */
	public void persistUserSettings() {
		mListView.persistUserSettings();
		mTableView.persistUserSettings();
		UserPropertyManagement.setInteger( USER_PROPERTY_SPLITTER_LOCATION + mDevice.getSeparator(), mSplitPane.getDividerLocation() );
	}
	
	/**
	 * Switches to List view mode.
	 *
	 */
	public void switchToListView() {
		if( mCurrentView != mListView ) switchToNewView( mListView );
	}

	/**
	 * Switches to Detail view mode.
	 *
	 */
	public void switchToDetailView() {
		if( mCurrentView != mTableView ) switchToNewView( mTableView );
	}

	/**
	 * Refreshes the file browser view for this <code>FileBrowser</code>.
	 */
	public void refresh() {
		mTreePanel.refresh();
	}

	/**
	 * Returns the current file browser view for this <code>FileBrowser</code>.
	 *
	 * @return the current file browser view for this <code>FileBrowser</code>.
	 */
	public IFileView getCurrentView() {
		return mCurrentView;
	}

	/**
	 * Returns the current file browser view panel for this <code>FileBrowser</code>.
	 *
	 * @return the current view panel for this <code>FileBrowser</code>.
	 */
	public JComponent getCurrentViewPanel() {
		return mCurrentViewPanel;
	}

	public IFileView getmListView() {
		return mListView;
	}

	public IFileView getmTableView() {
		return mTableView;
	}
	

	/**
	 * Replaces the view on the right side of the split pane, keeping the selected rows.
	 *
	 * @param newView The new View mode.
	 */
	private synchronized void switchToNewView (IFileView newView) {
		// The rows, divider location and selected flag must all be read from the old view before
		// mCurrentView is replaced.
		int[] rows = mCurrentView.getSelectedRows();
		int loc = mSplitPane.getDividerLocation();
		mSplitPane.remove( (JComponent) mCurrentView );
		boolean selected = mCurrentView.isViewSelected();
		mCurrentView = newView;
		mCurrentViewPanel = (JComponent) mCurrentView;
		mCurrentView.setSelectedRows( rows );
		mSplitPane.setRightComponent( (JComponent) mCurrentView );
		// Restores the divider position taken before the swap, so changing the view does not move
		// it.
		mSplitPane.setDividerLocation( loc );
		// Listeners hear of the new view only if the old view was the selected panel.
		if( selected ) panelChanged( mCurrentView );
	}

	/**
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.CurrentPanelListener#panelChanged(com.ti.eps.pxconnect.gui.deviceExplorer.ISelectableView)
	 */
	public void panelChanged(ISelectableView panel) {
		fireCurrentPanelChanged(panel);
	}
	
	/**
	 * Will call updateActionState method in DeviceExplorer object
	 */
	public void updateActionState()
	{
		if(null != mDeviceExplorer)
			mDeviceExplorer.updateActionState();
	}

	/**
	 * Show or hides the TreePanel side of the device explorer.
	 *
	 * @param show If <b>true</b> the panel is shown, else it's hidden.
	 */
	public void showTreePanel(boolean show) {
		if( show ) {
			// A divider below 10 pixels counts as hidden and reopens at the same 250 default used
			// on load.
			if( mSplitPane.getDividerLocation() < 10 ) mSplitPane.setDividerLocation( 250 );
		} else {
			if( mSplitPane.getDividerLocation() > 0 ) mSplitPane.setDividerLocation( 0 );
		}
	}

	/**
	 * Adds a listener to listen to changes in the current view - List or Table.
	 *
	 * @param listener The listener to be added.
	 */
	public void addCurrentViewListener (CurrentPanelListener listener) {
		// Uses the listenerList inherited from JComponent, shared with fireCurrentPanelChanged().
		listenerList.add( CurrentPanelListener.class, listener );
	}

	/**
	 * Removes a listener that listened to changes in the current view.
	 *
	 * @param listener The listener to be removed.
	 */
	public void removeCurrentViewListener (CurrentPanelListener listener) {
		listenerList.remove( CurrentPanelListener.class, listener );
	}
	
	/**
	 * Returns a reference to the Device explorer that created this file browser.
	 * @return the a reference to the Device explorer that created this file browser.
	 */
	public DeviceExplorer getDeviceExplorer() {
		return mDeviceExplorer;
	}

	/**
	 * Fires an event to notify listeners that the current view has changed.
	 *
	 * @param selected The selected file browser view.
	 */
	private void fireCurrentPanelChanged (ISelectableView selected) {
		// getListeners returns a fresh array, so listeners added or removed during notification do
		// not disturb this loop.
		Object[] listeners = listenerList.getListeners( CurrentPanelListener.class );
		for( int i = 0; i < listeners.length; i++ ) {
			( (CurrentPanelListener) listeners[i] ).panelChanged( selected );
		}
	}
}
