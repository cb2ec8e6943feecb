/*
 * Builds the device explorer panel: a vertical split pane holds two FileBrowser instances, one
 * over the host computer and one over the connected device, with a toolbar above and a shared
 * context popup menu. Toolbar buttons, menu-bar items and context items are built from one set of
 * Action objects, and updateActionState switches those actions on or off. The browsers report
 * focus changes through panelChanged, which records the focused view in mPanelWithFocus. Commands
 * such as copy, paste, delete and rename are then forwarded to that view when it implements the
 * matching interface. init must finish setupBrowsers before it names controls and calls
 * loadUserSettings, because both dereference the browsers. The saved state is read back by
 * loadUserSettings and written by persistUserSettings under the USER_PROPERTY keys.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.gui.ClassMenuBar;
import com.ti.eps.pxconnect.gui.IMenuItemProvider;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.actionSupport.ACDualMenuItem;
import com.ti.eps.pxconnect.gui.actionSupport.ACMenuItem;
import com.ti.eps.pxconnect.gui.actionSupport.ACRadioButtonMenuItem;
import com.ti.eps.pxconnect.gui.actionSupport.ACToggleButton;
import com.ti.eps.pxconnect.gui.actions.CaptureSelectedHandheldAction;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.gui.actions.LivePresenterConnectedHHAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.AddFilesToLBAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CopyAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CreateFolderAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CreateLBFromSelectedAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.DeleteAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.DetailViewAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.ExitHandheldPTT;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.FilterByNspireOnlyAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.FilterByShowAllAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.HideTreeAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.ListViewAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.NewLessonBundleAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.OpenAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.PackageLessonAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.PasteAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.RefreshAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.RenameAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.SelectAllAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.SendToHandheldAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.ShowTreeAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.ToParentFolderAction;
import com.ti.eps.pxconnect.gui.util.ButtonGroupGroup;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIContextMenu;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This is the main class of the device explorer window, 
 * in here an instance of File Browser is created for the computer and another for the device, 
 * a Toolbar is created, a Drop Down Pop Up Menu, a Menu Bar and all of your actions will be 
 * called here.
 * 
 */
public class DeviceExplorer extends JPanel implements CurrentPanelListener, IMenuItemProvider {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(DeviceExplorer.class.getName());
    /**
     * Keys under which loadUserSettings reads and persistUserSettings writes the explorer's state.
     * The file view type key is also read by setupBrowsers to choose the view each browser starts
     * with.
     */
    private static final String USER_PROPERTY_SPLITTER_LOCATION = "DeviceExplorerSplitterLoc";
    private static final String USER_PROPERTY_HOST_PATH = "HostPath";
    private static final String USER_PROPERTY_DEVICE_PATH = "DevicePath";
    private static final String USER_PROPERTY_FILE_VIEW_TYPE = "FileViewType";
    private static final String USER_PROPERTY_SELECTED_PANEL = "SelectedPanel";
    private static final String USER_PROPERTY_SHOW_HIDE_TREE_STATE = "ShowHideTreeState";

    /**
     * Browser over the host machine, built from PXConnectApp.hostAsDevice() in setupBrowsers. It
     * sits in the split pane's left slot, which is the top half because the split is vertical.
     */
    protected FileBrowser mComputerFileBrowser;
    /**
     * Browser over PXConnectApp.connectedDevice(), placed in the bottom half of the split pane.
     * updateActionState reads its device to decide whether the handheld actions are enabled.
     */
    protected FileBrowser mDeviceFileBrowser;
    private JToolBar mToolBar;
    private JSplitPane mSplitPane;
    private ACToggleButton mDetailViewButton;
    private ACToggleButton mListViewButton;
    /**
     * Makes the list and detail toggle buttons exclusive. persistUserSettings stores the action
     * command of its selected button as the file view type.
     */
    private ButtonGroup mButtonGroup;
    /**
     * The tree, table or list view most recently reported through panelChanged or restored by
     * setSelectedPanelFromString. Every forwarding command and updateActionState act on it, and it
     * is null until one of those sets it.
     */
    private ISelectableView mPanelWithFocus = null;
    /**
     * Main window handed to every action created in init and returned by getMainFrame.
     */
    JFrame mMainFrame = null;
    /**
     * One separator instance that updateActionState adds to the context menu together with the
     * live presenter item, and removes with it.
     */
    private JPopupMenu.Separator livepresenterSeparator = new JPopupMenu.Separator();

    /**
     * Actions are created once in init. The install OS and capture actions stay null unless the
     * external API was initialized. Within that case, the live presenter action exists only on the
     * classroom edition and the exit PTT action only otherwise.
     */
    private DetailViewAction mDetailViewAction = null;
    private ListViewAction mListViewAction = null;
    private RefreshAction mRefreshAction = null;
    private LivePresenterConnectedHHAction mlivepresenterAction = null;
    private SendToHandheldAction mSendToHandheldAction = null;
    private OpenAction mOpenAction = null;
    private ExitHandheldPTT mExitHandheldPTT = null;
    private CopyAction mCopyAction = null;
    private PasteAction mPasteAction = null;
    private DeleteAction mDeleteAction = null;
    private SelectAllAction mSelectAllAction = null;
    private PackageLessonAction mPackageLessonAction = null;
    private RenameAction mRenameAction = null;
    private CreateFolderAction mCreateFolderAction = null;
    private NewLessonBundleAction mNewLessonBundleAction = null;
    private CreateLBFromSelectedAction mCreateLBFromSelectedAction = null;
    private AddFilesToLBAction mAddFilesToLBAction = null;
    private ToParentFolderAction mToParentFolderAction = null;
    private ShowTreeAction mShowTreeAction = null;
    private HideTreeAction mHideTreeAction = null;
    private InstallOSAction mInstallOSAction = null;
    private CaptureSelectedHandheldAction captureSelectedHandheldAction = null;
    private FilterByNspireOnlyAction mFilterByNspireOnlyAction = null;
    private FilterByShowAllAction mFilterByShowAllAction = null;

    /**
     * Items for the application menu bar, attached by addMenuItems and detached by
     * removeMenuItems. They are separate objects from the context menu items, because a Swing
     * component can belong to only one parent container.
     */
    private JPopupMenu.Separator mSeparatorBeforeSelectAll = null;
    private ACMenuItem mSelectAllMenuItem = null;
    private ACMenuItem mPackageLessonItem = null;
    private ACMenuItem mToParentFolderMenuItem = null;
    private ACMenuItem mToParentMenuItem = null;
    private ACMenuItem mCreateFolderMenuItem = null;
    private ACMenuItem mNewLessonBundleMenuItem = null;
    private ACMenuItem mCreateLessonBundleFromSelected = null;
    private ACMenuItem mAddFilesToLessonBundle = null;
    private ACMenuItem mRenameMenuItem = null;
    private ACMenuItem mCopyMenuItem = null;
    private ACMenuItem mPasteMenuItem = null;
    private ACMenuItem mDeleteMenuItem = null;
    private ACMenuItem mRefreshMenuItem = null;

    /**
     * Filter submenu for the View menu. It has its own radio items over the same two filter
     * actions as the context menu's filterByMenu, and updateFilterBySubmenu keeps the two menus'
     * selections in step.
     */
    private JMenu mfilterByMenuItem = null;
    private ACMenuItem mSendToHandheldMenuItem = null;

    /**
     * Radio menu items for list and detail view, grouped in groupShowAll inside init and selected
     * to match the stored view in loadUserSettings.
     */
    private ACRadioButtonMenuItem mDetailViewMenuItem = null;
    private ACRadioButtonMenuItem mListViewMenuItem = null;
    private JPopupMenu.Separator mSeparatorAfterDetails = null;

    /**
     * Single View-menu item built over both the hide-tree and show-tree actions. loadUserSettings
     * decides which of the two actions is enabled.
     */
    private ACDualMenuItem mShowHideTreeMenuItem = null;
    private JPopupMenu.Separator mSeparatorAfterShowHideTree = null;

    /**
     * Popup menu installed on this panel in init and on each view passed to panelChanged.
     * turnOffContextMenu replaces it.
     */
    private JPopupMenu mContextMenu = null;

    /**
     * Holds the first DeviceExplorer whose init completes. Explorers created later do not replace
     * it, and getInstance returns null before any explorer has been built.
     */
    private static DeviceExplorer instance = null;
    private ACMenuItem createLessonBundle  = null;
    private JMenu filterByMenu= null;
    private JMenu lessonBundle = null;
    /**
     * Passed unchanged to both FileBrowser constructors.
     */
    private final boolean isSaveToHHDialog;
    /**
     * When false, init neither creates nor adds the install, capture and exit PTT context items.
     * It is set only by the constructors.
     */
    private boolean handheldSpecificsAllow;

    public static DeviceExplorer getInstance() {
        return instance;
    }
    /**
     * Toolbar buttons wrapping the shared actions. init adds them to mToolBar in groups split by
     * separators.
     */
    private ACButton mCreateFolderbutton = null;
    private ACButton mCopybutton = null;
    private ACButton mPastebutton = null;
    private ACButton mDeletebutton = null;
    private ACButton mToParentFolderbutton = null;
    private ACButton mRefreshbutton = null;

    /**
     * Context menu counterparts of the menu-bar items, built from the same actions. Which of them
     * init adds depends on whether the external API was initialized.
     */
    private  ACMenuItem open = null;
    private ACMenuItem copy = null;
    private ACMenuItem paste = null;
    private ACMenuItem delete = null;
    private ACMenuItem selectall = null;
    private ACMenuItem packagelesson = null;
    private ACMenuItem createfolder = null;
    private ACMenuItem exitHanndheldPTT = null;
    private ACMenuItem install = null;
    private ACMenuItem capture = null;
    private ACMenuItem rename = null;
    private ACMenuItem refresh = null;
    private ACMenuItem livepresenter = null;

    /**
     * Component names applied with setName, so each control can be found by name. setupBrowsers
     * gives a browser's detail table and its list the same name.
     */
    private static String mCreateFolderbuttonName = "butnDECreateFolder";
    private static String mCopybuttonName = "butnDECopy";
    private static String mPastebuttonName = "butnDEPaste";
    private static String mDeletebuttonName = "butnDEDelete";
    private static String mDetailViewbuttonName = "butnDEDetailView";
    private static String mListViewbuttonName = "tbutDEListView";
    private static String mToParentFolderbuttonName = "tbutDEToParentFolder";
    private static String mRefreshButtonName = "butnDERefresh";
    private static String mSelectAllMenuItemName = "menuDESelectAll";
    private static String mPackageLessonItemName = "mPackagemenuDEPackageLesson";
    private static String mToParentFolderMenuItemName = "menuDEToParentFolder";
    private static String mToParentMenuItemName = "menuDEToParentContext";
    private static String mCreateFolderMenuItemName = "menuDECreateFolder";
    private static String mNewLessonBundleMenuItemName = "menuDENewLesson";
    private static String mRenameMenuItemName = "menuDERename";
    private static String mCopyMenuItemName = "menuDECopy";
    private static String mPasteMenuItemName = "menuDEPaste";
    private static String mDeleteMenuItemName = "menuDEDelete";
    private static String mRefreshMenuItemName = "menuDERefresh";
    private static String mDetailViewMenuItemName = "rbutDEDetailView";
    private static String mListViewMenuItemName = "rbutDEListView";
    private static String mShowHideTreeMenuItemName = "menuDEShowHideTree";
    private static String mComputerFileBrowserName = "panelDECompFileB";
    private static String mDeviceFileBrowserName = "panelDEDeviceFileB";
    private static String mComputerTreePanelName = "panelDECompTP";
    private static String mDeviceTreePanelName = "panelDEDeviceTF";
    private static String mComputerFileTableName = "panelDEComputerFT";
    private static String mDeviceFileTableName = "panelDEDeviceFT";
    private static String mContextMenuName = "menuDEContext";
    private static String filterByMenuName = "menuDEFilterByContext";
    private static String mFilterByNspireOnlyButtonName = "rbutDENspireOnlyContext";
    private static String mFilterByShowAllButtonName = "rbutDEShowAllContext";
    private static String createLessonBundleName = "menuDELessonBundle";
    private static String createfolderName = "menuDECreateFolderContext";
    private static String openName = "menuDEOpenContext";
    private static String copyName = "menuDECopyContext";
    private static String pasteName = "menuDEPasteContext";
    private static String deleteName = "menuDEDeleteContext";
    private static String selectallName = "menuDESelectAllContext";
    private static String renameName = "menuDERenameContext";
    private static String refreshName = "menuDERefreshContext";
    private static String packagelessonName = "menuDEPackageLessonContext";
    private static String lessonBundleName = "menuDElessonBundleContext";
    private static String mCreateLessonBundleFromSelectedName = "menuDECreatelbContext";
    private static String mAddFilesToLessonBundleName = "menuDEAddFileslbContext";
    private static String mfilterByMenuItemName = "menuDEFilterByMenu";
    private static String mFilterByShowAllButtonMenuName = "rbutDEShowAll";
    private static String mFilterByNspireOnlyButtonMenuName = "rbutDENspireOnly";
    private static String mSendToHandheldMenuItemName = "menuDESendtoHH";
    private static String mDeviceFTScrollPaneName = "panelDEDeviceFileList";
    private static String mComputerFTScrollPaneName = "panelDEComputerFileList";
    private static String mComputerTPTreePanelName = "panelDEComputerTreePanel";
    private static String mDeviceTPTreePanelName = "panelDEDeviceTreePanel";

    /**
     * Inner table and list components of each browser's views. They are fetched in setupBrowsers
     * only so they can be named.
     */
    private JComponent mDeviceFTScrollPaneDetail;
    private JComponent mComputerFTScrollPaneDetail;
    private JComponent mComputerFTScrollPaneList;
    private JComponent mDeviceFTScrollPaneList;

    /**
     * Creates an ordinary explorer that is not a save-to-handheld dialog and shows the
     * handheld-specific menu items.
     */
    public DeviceExplorer(JFrame mainFrame) {
        isSaveToHHDialog = false;
        handheldSpecificsAllow = true;
        init(mainFrame);
    }

    /**
     * Lets the caller choose dialog mode and whether the handheld-specific context items appear
     * before init builds the panel.
     */
    public DeviceExplorer(JFrame mainFrame, boolean isSaveToHHDialog, boolean handheldSpecificsAllow) {
        this.isSaveToHHDialog = isSaveToHHDialog;
        this.handheldSpecificsAllow = handheldSpecificsAllow;
        init(mainFrame);
    }

    /**
     * Builds the whole panel in one pass: split pane and browsers, then actions, then buttons and
     * menu items, then names, toolbar, filter listeners, and the context menu layout. It ends with
     * the stored settings. loadUserSettings runs last because it selects buttons and menu items
     * and calls updateActionState, which needs every action that this configuration creates.
     */
    public void init(JFrame mainFrame) {
        mContextMenu = new TIContextMenu();
        this.mMainFrame = mainFrame;

        setLayout(new BorderLayout());

        // A vertical split stacks the two browsers, host on top and device below.
        mSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(mSplitPane, BorderLayout.CENTER);

        // Must run before the setName calls and loadUserSettings below, because both dereference
        // the browser fields that this call assigns.
        setupBrowsers();

        mToolBar = new JToolBar();
        mToolBar.setRollover(true);

        mOpenAction = new OpenAction(mMainFrame, this);
        mCreateFolderAction = new CreateFolderAction(mMainFrame, this);
        mRenameAction = new RenameAction(mMainFrame, this);
        mCopyAction = new CopyAction(mMainFrame, this);
        mPasteAction = new PasteAction(mMainFrame, this);
        mDeleteAction = new DeleteAction(mMainFrame, this);
        mListViewAction = new ListViewAction(mMainFrame, this);
        mDetailViewAction = new DetailViewAction(mMainFrame, this);
        mShowTreeAction = new ShowTreeAction(mMainFrame,this);
        mHideTreeAction = new HideTreeAction(mMainFrame,this);
        mToParentFolderAction = new ToParentFolderAction(mMainFrame, this);
        mRefreshAction = new RefreshAction(mMainFrame, this);
        mSendToHandheldAction = new SendToHandheldAction(mMainFrame, this);
        mSelectAllAction = new SelectAllAction(mMainFrame, this);
        mPackageLessonAction = new PackageLessonAction(mMainFrame, this);

        // Handheld actions exist only when the external API was initialized. In that case the
        // classroom edition gets the live presenter action and other editions get the exit PTT
        // action, so exactly one of the two is non-null. Both stay null when the API was not
        // initialized.
        if(PXConnectExternalAPI.getInstance().wasInitialized())
        {
            mInstallOSAction = new InstallOSAction(mMainFrame);
            captureSelectedHandheldAction = new CaptureSelectedHandheldAction(mMainFrame);
            if(PXConnectExternalAPI.getInstance().isClassroomEdition()) {
                mlivepresenterAction = new LivePresenterConnectedHHAction(mMainFrame);
            }else{
                mExitHandheldPTT = new ExitHandheldPTT(mainFrame);
            }
        }

        mNewLessonBundleAction = new NewLessonBundleAction(mMainFrame, this);
        mCreateLBFromSelectedAction = new CreateLBFromSelectedAction(mMainFrame, this);
        mAddFilesToLBAction = new AddFilesToLBAction(mMainFrame, this);
        mFilterByNspireOnlyAction = new FilterByNspireOnlyAction(mMainFrame, this);
        mFilterByShowAllAction = new FilterByShowAllAction(mMainFrame, this);

        //buttons
        mCreateFolderbutton = new ACButton(mCreateFolderAction);
        mCopybutton = new ACButton(mCopyAction);
        mPastebutton = new ACButton(mPasteAction);
        mDeletebutton = new ACButton(mDeleteAction);

        // A fresh group, so choosing list or detail on the toolbar deselects the other toggle
        // button.
        mButtonGroup = new ButtonGroup();

        mListViewButton = new ACToggleButton(mListViewAction, mButtonGroup);
        mDetailViewButton = new ACToggleButton(mDetailViewAction, mButtonGroup);
        mToParentFolderbutton = new ACButton(mToParentFolderAction);

        mRefreshbutton = new ACButton(mRefreshAction);

        //menu items
        mCreateFolderMenuItem = new ACMenuItem(mCreateFolderAction, true);
        mRenameMenuItem = new ACMenuItem(mRenameAction, true);

        mCopyMenuItem = new ACMenuItem(mCopyAction, true);
       
        mPasteMenuItem = new ACMenuItem(mPasteAction, true);

        mDeleteMenuItem = new ACMenuItem(mDeleteAction, true);

        mSeparatorBeforeSelectAll = new JPopupMenu.Separator();
        mSelectAllMenuItem = new ACMenuItem(mSelectAllAction,true);

        // Groups the View-menu radio items for list and detail view so that only one of them is
        // selected at a time.
        ButtonGroup groupShowAll = new ButtonGroup();

        mListViewMenuItem = new ACRadioButtonMenuItem(mListViewAction, true);
        mDetailViewMenuItem = new ACRadioButtonMenuItem(mDetailViewAction, true);
        groupShowAll.add(mListViewMenuItem);
        groupShowAll.add(mDetailViewMenuItem);

        mSeparatorAfterDetails = new JPopupMenu.Separator();

        // The hide action comes first and the show action second, matching the pair that
        // loadUserSettings enables or disables from the stored tree state.
        mShowHideTreeMenuItem = new ACDualMenuItem(mHideTreeAction,mShowTreeAction,true);
        
        mSeparatorAfterShowHideTree = new JPopupMenu.Separator();

        // Two separate items share the parent-folder action. This one goes in the View menu and in
        // the context menu used when the API is initialized. mToParentMenuItem goes only in the
        // other context layout.
        mToParentFolderMenuItem = new ACMenuItem(mToParentFolderAction, true);
      
        mRefreshMenuItem = new ACMenuItem(mRefreshAction, true);

        mToParentMenuItem = new ACMenuItem(mToParentFolderAction, true);
        mPackageLessonItem = new ACMenuItem(mPackageLessonAction, true);
        mNewLessonBundleMenuItem = new ACMenuItem(mNewLessonBundleAction, true);
        mCreateLessonBundleFromSelected = new ACMenuItem(mCreateLBFromSelectedAction,true);
        mAddFilesToLessonBundle = new ACMenuItem(mAddFilesToLBAction,true);

        // These items are created only when handheld specifics are allowed and the API was
        // initialized, and stay null otherwise. The context menu adds them under the same two
        // conditions. The exit item also requires its action, which exists only outside the
        // classroom edition.
        if(handheldSpecificsAllow && PXConnectExternalAPI.getInstance().wasInitialized()){
            install = new ACMenuItem(mInstallOSAction,true);
            if(mExitHandheldPTT != null) {
                exitHanndheldPTT = new ACMenuItem(mExitHandheldPTT,true);
            }
            capture = new ACMenuItem(captureSelectedHandheldAction,true);
            
        }       

        //menu Items for pop up menu
        createfolder = new ACMenuItem(mCreateFolderAction,true);
        open = new ACMenuItem(mOpenAction,true); 
        copy = new ACMenuItem(mCopyAction,true);
        paste = new ACMenuItem(mPasteAction,true);
        delete = new ACMenuItem(mDeleteAction,true);
        selectall = new ACMenuItem(mSelectAllAction,true);
        rename = new ACMenuItem(mRenameAction,true);
        refresh = new ACMenuItem(mRefreshAction,true);
        // Created for the classroom edition. updateActionState later adds it to the end of the
        // context menu, or removes it, depending on which browser has focus.
        if(PXConnectExternalAPI.getInstance().isClassroomEdition()) {
            livepresenter = new ACMenuItem(mlivepresenterAction, true);
        }
        packagelesson = new ACMenuItem(mPackageLessonAction,true);
        mSendToHandheldMenuItem = new ACMenuItem(mSendToHandheldAction, true);
        // Filter submenu for the View menu. filterByMenu, built below, is a second menu with the
        // same entries for the context menu.
        mfilterByMenuItem = new JMenu(ResourceManagement.getRes().getString(
                "Action.FilterBy.Name"));
        
        createLessonBundle = new ACMenuItem(mNewLessonBundleAction,true);

       // Each filter menu gets its own radio group, so each menu's pair of items is exclusive on
       // its own. Both menus share the two filter actions.
       final ButtonGroup groupFilter = new ButtonGroup();
       final ButtonGroup groupFilterSubmenu = new ButtonGroup();
       filterByMenu = new JMenu(ResourceManagement.getRes().getString(
                "Action.FilterBy.Name"));
        

        // Items are added in the same order to both filter menus, Nspire-only first and show-all
        // second. updateFilterBySubmenu depends on this because it uses one index for both menus.
        final JRadioButtonMenuItem filterByNspireOnlyMenuButton = new JRadioButtonMenuItem(mFilterByNspireOnlyAction);
        filterByNspireOnlyMenuButton.setName(mFilterByNspireOnlyButtonName);
        groupFilter.add(filterByNspireOnlyMenuButton);
        filterByMenu.add(filterByNspireOnlyMenuButton);

        final JRadioButtonMenuItem filterByNspireOnlyMenuButtonSub = new JRadioButtonMenuItem(mFilterByNspireOnlyAction);
        groupFilterSubmenu.add(filterByNspireOnlyMenuButtonSub);
        mfilterByMenuItem.add(filterByNspireOnlyMenuButtonSub);

        final JRadioButtonMenuItem filterByShowAllMenuButton = new JRadioButtonMenuItem(mFilterByShowAllAction);
        filterByShowAllMenuButton.setName(mFilterByShowAllButtonName);
        groupFilter.add(filterByShowAllMenuButton);
       filterByMenu.add(filterByShowAllMenuButton);

        final JRadioButtonMenuItem filterByShowAllMenuButtonSub = new JRadioButtonMenuItem(mFilterByShowAllAction);
        groupFilterSubmenu.add(filterByShowAllMenuButtonSub);
        mfilterByMenuItem.add(filterByShowAllMenuButtonSub);
 
 
        // Names for toolbar buttons, menu-bar items and context items, matching the static name
        // fields above.
        mCreateFolderbutton.setName(mCreateFolderbuttonName);
        mCopybutton.setName(mCopybuttonName);
        mPastebutton.setName(mPastebuttonName);
        mDeletebutton.setName(mDeletebuttonName);
        mDetailViewButton.setName(mDetailViewbuttonName);
        mListViewButton.setName(mListViewbuttonName);
        mToParentFolderbutton.setName(mToParentFolderbuttonName);
        mRefreshbutton.setName(mRefreshButtonName);

        mSelectAllMenuItem.setName(mSelectAllMenuItemName);
        mPackageLessonItem.setName(mPackageLessonItemName);
        mToParentFolderMenuItem.setName(mToParentFolderMenuItemName);
        mToParentMenuItem.setName(mToParentMenuItemName);
        mCreateFolderMenuItem.setName(mCreateFolderMenuItemName);
        mNewLessonBundleMenuItem.setName(mNewLessonBundleMenuItemName);
        mRenameMenuItem.setName(mRenameMenuItemName);
        mCopyMenuItem.setName(mCopyMenuItemName);
        mPasteMenuItem.setName(mPasteMenuItemName);
        mDeleteMenuItem.setName(mDeleteMenuItemName);
        mRefreshMenuItem.setName(mRefreshMenuItemName);
        mDetailViewMenuItem.setName(mDetailViewMenuItemName);
        mListViewMenuItem.setName(mListViewMenuItemName);
        mShowHideTreeMenuItem.setName(mShowHideTreeMenuItemName);
        mComputerFileBrowser.setName(mComputerFileBrowserName);
        mDeviceFileBrowser.setName(mDeviceFileBrowserName);
        mContextMenu.setName(mContextMenuName);
        createLessonBundle.setName(createLessonBundleName);
        filterByMenu.setName(filterByMenuName);

        createfolder.setName(createfolderName);
        open.setName(openName);
        copy.setName(copyName);
        paste.setName(pasteName);
        delete.setName(deleteName);
        selectall.setName(selectallName);
        rename.setName(renameName);
        refresh.setName(refreshName);
        packagelesson.setName(packagelessonName);
        mfilterByMenuItem.setName(mfilterByMenuItemName);
        filterByShowAllMenuButtonSub.setName(mFilterByShowAllButtonMenuName);
        filterByNspireOnlyMenuButtonSub.setName(mFilterByNspireOnlyButtonMenuName);
        mSendToHandheldMenuItem.setName(mSendToHandheldMenuItemName);

        // Toolbar layout: create folder, then copy, paste and delete, then list and detail view,
        // then parent folder, then refresh, with a separator between each group.
        mToolBar.add(mCreateFolderbutton);
        mToolBar.addSeparator();
        mToolBar.add(mCopybutton);
        mToolBar.add(mPastebutton);
        mToolBar.add(mDeletebutton);
        mToolBar.addSeparator();
        mToolBar.add(mListViewButton);
        mToolBar.add(mDetailViewButton);
        mToolBar.addSeparator();
        mToolBar.add(mToParentFolderbutton);
        mToolBar.addSeparator();
        mToolBar.add(mRefreshbutton);

        //Listeners for check boxes and radio buttons of Filter By
        filterByMenu.addMenuListener(new MenuListener() {
              @Override
              public void menuSelected(MenuEvent me) {
                  updateFilterBySubmenu();
              }

              @Override
              public void menuDeselected(MenuEvent me) {
              }

              @Override
              public void menuCanceled(MenuEvent me) {
              }
          });

          // Same resync for the View-menu filter submenu, so a filter chosen in one menu shows as
          // selected in the other.
          mfilterByMenuItem.addMenuListener(new MenuListener() {
              @Override
              public void menuSelected(MenuEvent me) {
                  updateFilterBySubmenu();
              }

              @Override
              public void menuDeselected(MenuEvent me) {
              }

              @Override
              public void menuCanceled(MenuEvent me) {

              }
          });

        // Lesson bundle submenu, added to the context menu only in the layout used when the API
        // was not initialized. packagelesson joins it here, and only the other layout adds
        // packagelesson directly, so the item ends up with a single parent.
        lessonBundle = new JMenu(ResourceManagement.getRes().getString(
                "Action.LessonBundle.Name"));
        lessonBundle.add(mNewLessonBundleMenuItem);
        lessonBundle.add(mCreateLessonBundleFromSelected);
        lessonBundle.add(mAddFilesToLessonBundle);
        lessonBundle.add(packagelesson);
        lessonBundle.setName(lessonBundleName);
        mCreateLessonBundleFromSelected.setName(mCreateLessonBundleFromSelectedName);
        mAddFilesToLessonBundle.setName(mAddFilesToLessonBundleName);

        // Layout used when the API was initialized: file commands, editing commands, refresh, the
        // optional handheld items, and the filter menu. updateActionState may later append the
        // live presenter separator and item at the end.
        if(PXConnectExternalAPI.getInstance().wasInitialized()) {
            mContextMenu.add(open);
            mContextMenu.add(mToParentFolderMenuItem);
            mContextMenu.add(createfolder);
            mContextMenu.add(createLessonBundle);
            mContextMenu.add(rename);
            mContextMenu.add(new JPopupMenu.Separator());
            mContextMenu.add(copy);
            mContextMenu.add(paste);
            mContextMenu.add(delete);
            mContextMenu.add(selectall);
            mContextMenu.add(packagelesson);
            mContextMenu.add(new JPopupMenu.Separator());
            mContextMenu.add(refresh);

            if (handheldSpecificsAllow) {
                mContextMenu.add(new JPopupMenu.Separator());
                mContextMenu.add(capture);
                mContextMenu.add(install);

                if (mExitHandheldPTT != null) {
                    mContextMenu.add(exitHanndheldPTT);
                }
            }

            mContextMenu.add(new JPopupMenu.Separator());
            mContextMenu.add(filterByMenu);

       }else{

            mContextMenu.add(open);
            mContextMenu.add(new JPopupMenu.Separator());
            mContextMenu.add(copy);
            mContextMenu.add(paste);
            mContextMenu.add(delete);
            mContextMenu.add(rename);
            mContextMenu.add(selectall);
            mContextMenu.add(refresh);
            mContextMenu.add(new JPopupMenu.Separator());
            mContextMenu.add(mToParentMenuItem);
            mContextMenu.add(createfolder);
            mContextMenu.add(new JPopupMenu.Separator());
            mContextMenu.add(lessonBundle);
            mContextMenu.add(new JPopupMenu.Separator());
            mContextMenu.add(filterByMenu);
            mContextMenu.add(new JPopupMenu.Separator());
            mContextMenu.add(mSendToHandheldMenuItem);

       }

        //The following code is for taking out Hotkey combination on acceleros when in a MAC OS 
        if(PlatformManagement.isMac()) {
            open.setAccelerator(null);
            mToParentFolderMenuItem.setAccelerator(null);
            copy.setAccelerator(null);
            paste.setAccelerator(null);
            delete.setAccelerator(null);
            selectall.setAccelerator(null);
            createfolder.setAccelerator(null);
            rename.setAccelerator(null);
            refresh.setAccelerator(null);

            // Repeats the creation guard used for these items, because install, capture and
            // exitHanndheldPTT are null outside it. The live presenter item exists only for the
            // classroom edition.
            if(handheldSpecificsAllow && PXConnectExternalAPI.getInstance().wasInitialized()) {
                if(mExitHandheldPTT != null) {
                    exitHanndheldPTT.setAccelerator(null);
                }
                install.setAccelerator(null);
                if(PXConnectExternalAPI.getInstance().isClassroomEdition()) {
                    livepresenter.setAccelerator(null);
                }
            }

        }
        // Sized now that every item is in place. The menu is set on this panel itself, and
        // panelChanged sets it on each view as that view gains focus.
        mContextMenu.pack();
        setComponentPopupMenu(mContextMenu);

        // Passes both groups that cover list and detail view, the menu radio group and the toolbar
        // toggle group, to ButtonGroupGroup.
        new ButtonGroupGroup(groupShowAll, mButtonGroup);

        add(mToolBar, BorderLayout.NORTH);

        // Runs after the context menu and all actions exist, since it selects view controls,
        // restores the focused panel and calls updateActionState.
        loadUserSettings();

        // Only the first completed explorer is stored, so getInstance keeps returning it even when
        // a dialog explorer is built later.
        if(instance == null) {
            instance = this;
        }
    }
    
    /**
     * Copies each filter action's isSelected state onto its radio item in both filter menus. It
     * uses one index i for both menus, which works because init adds the items to each menu in the
     * same order. For example, index 0 holds the Nspire-only item in both menus and index 1 holds
     * the show-all item. The action class found in filterByMenu decides which cast is applied to
     * the item at the same index in mfilterByMenuItem.
     */
    public void updateFilterBySubmenu(){

  for (int i =0; i<this.filterByMenu.getItemCount();){

           if((filterByMenu.getItem(i).getAction()) instanceof FilterByShowAllAction){

                     (filterByMenu).getItem(i).setSelected(((FilterByShowAllAction)filterByMenu.getItem(i).getAction()).isSelected());
                     (mfilterByMenuItem).getItem(i).setSelected(((FilterByShowAllAction)mfilterByMenuItem.getItem(i).getAction()).isSelected());
           }
           if((filterByMenu.getItem(i).getAction()) instanceof FilterByNspireOnlyAction){

                   (filterByMenu).getItem(i).setSelected(((FilterByNspireOnlyAction)filterByMenu.getItem(i).getAction()).isSelected());
                    (mfilterByMenuItem).getItem(i).setSelected(((FilterByNspireOnlyAction)mfilterByMenuItem.getItem(i).getAction()).isSelected());
            }
           i++;
  }

 }
    @Override
    public void addMenuItems(JMenuBar menuBar) {
        ((ClassMenuBar)menuBar).getFileMenu().add(mCreateFolderMenuItem);
        ((ClassMenuBar)menuBar).getFileMenu().add(mRenameMenuItem);
        ((ClassMenuBar)menuBar).getEditMenu().add(mCopyMenuItem);
        ((ClassMenuBar)menuBar).getEditMenu().add(mPasteMenuItem);
        ((ClassMenuBar)menuBar).getEditMenu().add(mDeleteMenuItem);
        ((ClassMenuBar)menuBar).getEditMenu().add(mSeparatorBeforeSelectAll);
        ((ClassMenuBar)menuBar).getEditMenu().add(mSelectAllMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().add(mListViewMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().add(mDetailViewMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().add(mSeparatorAfterDetails);
        ((ClassMenuBar)menuBar).getViewMenu().add(mShowHideTreeMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().add(mSeparatorAfterShowHideTree);
        ((ClassMenuBar)menuBar).getViewMenu().add(mToParentFolderMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().add(mRefreshMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().add(mfilterByMenuItem);
    }

    @Override
    public void removeMenuItems(JMenuBar menuBar) {
        ((ClassMenuBar)menuBar).getFileMenu().remove(mCreateFolderMenuItem);
        ((ClassMenuBar)menuBar).getFileMenu().remove(mRenameMenuItem);
        ((ClassMenuBar)menuBar).getEditMenu().remove(mCopyMenuItem);
        ((ClassMenuBar)menuBar).getEditMenu().remove(mPasteMenuItem);
        ((ClassMenuBar)menuBar).getEditMenu().remove(mDeleteMenuItem);
        ((ClassMenuBar)menuBar).getEditMenu().remove(mSeparatorBeforeSelectAll);
        ((ClassMenuBar)menuBar).getEditMenu().remove(mSelectAllMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().remove(mListViewMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().remove(mDetailViewMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().remove(mSeparatorAfterDetails);
        ((ClassMenuBar)menuBar).getViewMenu().remove(mShowHideTreeMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().remove(mSeparatorAfterShowHideTree);
        ((ClassMenuBar)menuBar).getViewMenu().remove(mToParentFolderMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().remove(mRefreshMenuItem);
        ((ClassMenuBar)menuBar).getViewMenu().remove(mfilterByMenuItem);
    }

    /**
     * loads user settings based on previous sessions 
     */
    public void loadUserSettings() {
        // set the divider (based on stored settings, default to 300 pixels)
        int dividerLocation = UserPropertyManagement.getInteger(
            USER_PROPERTY_SPLITTER_LOCATION, 300);
        // The divider position comes from the stored value, or 300 pixels when none was saved.
        mSplitPane.setDividerLocation(dividerLocation);

        // Default folders are the user's home directory on the host and /documents on the device.
        // Each browser is asked to select its folder by that path.
        String hostPath = UserPropertyManagement.getString(
            USER_PROPERTY_HOST_PATH, System.getProperty("user.home"));
        String devicePath = UserPropertyManagement.getString(
            USER_PROPERTY_DEVICE_PATH, "/documents");

        mComputerFileBrowser.selectFolderNode(hostPath);

        mDeviceFileBrowser.selectFolderNode(devicePath);

        String currentView = UserPropertyManagement.getString(
            USER_PROPERTY_FILE_VIEW_TYPE, "DetailView");

        // Only the exact value DetailView selects the detail view. Any other stored value selects
        // the list view, and the button and menu item of each view are set together.
        if (currentView.equals("DetailView")) {
            mDetailViewButton.setSelected(true);
            mDetailViewMenuItem.setSelected(true);
            mListViewButton.setSelected(false);
            mListViewMenuItem.setSelected(false);
        } else {
            mDetailViewButton.setSelected(false);
            mDetailViewMenuItem.setSelected(false);
            mListViewButton.setSelected(true);
            mListViewMenuItem.setSelected(true);
        }

        // A nonzero value means the tree was hidden when persistUserSettings last ran. The show
        // action is then enabled and the hide action disabled, which is the same state
        // persistUserSettings checks when it writes the value.
        if(UserPropertyManagement.getInteger(
            USER_PROPERTY_SHOW_HIDE_TREE_STATE, 0) != 0)
        {
            mHideTreeAction.setEnabled(false);
            mShowTreeAction.setEnabled(true);
        }

        // With no saved value, the empty default contains no colon, so setSelectedPanelFromString
        // leaves no panel focused and updateActionState disables the file actions.
        String panelAsString = UserPropertyManagement.getString(USER_PROPERTY_SELECTED_PANEL,"");

        setSelectedPanelFromString(panelAsString);

        updateActionState();
    }

    /**
     * persists user settings for presets for the next session
     */
    public void persistUserSettings() {
        // Each browser saves its own settings first. This panel then stores its divider position,
        // its selected folders, the view type, the focused panel and the tree state.
        mComputerFileBrowser.persistUserSettings();
        mDeviceFileBrowser.persistUserSettings();
        UserPropertyManagement.setInteger(USER_PROPERTY_SPLITTER_LOCATION,
            mSplitPane.getDividerLocation());

        FileNode fileNode = mComputerFileBrowser.getSelectedFolderNode();

        // A folder path is written only when a folder is selected, so the previously stored path
        // survives a session that ends with no selection.
        if (null != fileNode) {
            UserPropertyManagement.setUserProperty(USER_PROPERTY_HOST_PATH,
                fileNode.getHierarchy());
        }

        fileNode = mDeviceFileBrowser.getSelectedFolderNode();

        if (null != fileNode) {
            UserPropertyManagement.setUserProperty(USER_PROPERTY_DEVICE_PATH,
                fileNode.getHierarchy());
        }

        // Stores the selected toggle button's action command. loadUserSettings treats DetailView
        // as detail view and anything else as list view.
        UserPropertyManagement.setUserProperty(USER_PROPERTY_FILE_VIEW_TYPE,
            mButtonGroup.getSelection().getActionCommand());

        // Stored as browser name, colon, view class name. setSelectedPanelFromString parses that
        // format on the next load.
        UserPropertyManagement.setUserProperty(USER_PROPERTY_SELECTED_PANEL, this.selectedPanelAsString());

        // Stores 0 while the hide action is enabled and 1 otherwise. For example, after the tree
        // is hidden the hide action is disabled, so 1 is stored and loadUserSettings re-enables
        // the show action.
        UserPropertyManagement.setInteger(USER_PROPERTY_SHOW_HIDE_TREE_STATE,
                mHideTreeAction.isEnabled() ? 0 : 1);
    }

    /**
     * Refreshes both browsers, host first and then device.
     */
    public void refresh() {
        getComputerFileBrowser().refresh();
        getDeviceFileBrowser().refresh();
    }

    public FileBrowser getDeviceFileBrowser() {
        return mDeviceFileBrowser;
    }

    public FileBrowser getComputerFileBrowser() {
        return mComputerFileBrowser;
    }

    public JPopupMenu getContextualMenu() {
        return mContextMenu;
    }

    /**
     * Applies the view switch to both browsers together, so they always show the same view type.
     */
    public void switchToListView() {
        mComputerFileBrowser.switchToListView();
        mDeviceFileBrowser.switchToListView();
    }
    
    /**
     * Same as switchToListView, but for the detail view.
     */
    public void switchToDetailView() {
        mComputerFileBrowser.switchToDetailView();
        mDeviceFileBrowser.switchToDetailView();
    }
    
    @Override
    public void panelChanged(ISelectableView panel)
    {
        // save the context menu to each component (lists, tables, trees) when one of them is used
        ((JComponent)panel).setComponentPopupMenu(mContextMenu);

        if(mPanelWithFocus == panel)
        {
            updateActionState();
            return;
        }

        if(null != mPanelWithFocus)
        {
            mPanelWithFocus.selectView(false);
        }
        mPanelWithFocus = panel;
        mPanelWithFocus.selectView(true);
        updateActionState();
    }

    /**
     * Shows or hides the tree in both browsers. When hiding, if the focused view is a tree panel,
     * focus moves through panelChanged to that browser's current view, so the actions stop
     * following a hidden tree.
     */
    public void showTreePanel(boolean show) {
        mComputerFileBrowser.showTreePanel(show);
        mDeviceFileBrowser.showTreePanel(show);

        if(!show)
        {
            if(mPanelWithFocus instanceof TreePanel)
            {
                panelChanged(mPanelWithFocus
                        .getFileBrowser()
                        .getCurrentView());

            }
        }

    }

    /**
     * Forwards to the focused view only when it supports copying. Otherwise nothing happens. The
     * forwarding methods below follow the same pattern with their own interfaces.
     */
    public void copy() {
        if((null != mPanelWithFocus) && (mPanelWithFocus instanceof ICopyPasteable)) {
            ((ICopyPasteable) mPanelWithFocus).copy();
        }
    }

    /**
     * When no pasteable view has focus, only a FINER log entry is written.
     */
    public void paste() {
        if((null != mPanelWithFocus) && (mPanelWithFocus instanceof ICopyPasteable)) {
            ((ICopyPasteable) mPanelWithFocus).paste();
        } else 
        {
            LOG.log(Level.FINER,"Clipboard no null !!");
        }
    }

    public void delete() {
        if((null != mPanelWithFocus) && (mPanelWithFocus instanceof IDeletable)) {
            ((IDeletable) mPanelWithFocus).delete();
        }
    }

    public void open() {
        if((null != mPanelWithFocus) && (mPanelWithFocus instanceof IOpenable)) {
            ((IOpenable) mPanelWithFocus).open();
        }
    }
    
    /**
     * Any IFileView can select all. updateActionState enables the action on the same condition,
     * except for a device browser's table while it shows the devices table.
     */
    public void selectAll() {
        if((null != mPanelWithFocus) && (mPanelWithFocus instanceof IFileView)) {
            ((IFileView) mPanelWithFocus).selectAll();
        }
    }

    /**
     * Unlike the other forwarding methods, this one casts without an instanceof check, so the
     * focused view must be an ICreateFolderable. updateActionState enables the package action only
     * in that case.
     */
    public void packageLesson() {
        if(null != mPanelWithFocus) {
            ((ICreateFolderable) mPanelWithFocus).packageLesson();
        }
    }
    
    /**
     * A DeviceHierarchyException's message is used as a resource key. The localized text for that
     * key is shown to the user as an error, and the exception is not rethrown.
     */
    public void newLessonBundle()
    {
      if ((null != mPanelWithFocus) && (mPanelWithFocus instanceof ICreateFolderable))
      {
        try
        {
          ((ICreateFolderable) mPanelWithFocus).createLessonBundle();
        }
        catch(DeviceHierarchyException e)
        {
          PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(e.getMessage()));
        }
      }
    }
    
    /**
     * Forwards only to a view that implements IRenameable. Otherwise nothing happens.
     */
    public void rename()
    {
        if ((null != mPanelWithFocus) && (mPanelWithFocus instanceof IRenameable))
          ((IRenameable) mPanelWithFocus).rename();
    }

    // create a new empty folder in the focused panel
    public void createFolder()
    {
      if ((null != mPanelWithFocus) && (mPanelWithFocus instanceof ICreateFolderable))
      {
        try
        {
          ((ICreateFolderable) mPanelWithFocus).createFolder();
        }
        catch(DeviceHierarchyException e)
        {
          PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(e.getMessage()));
        }
      }
    }

    /**
     * mPanelWithFocus is declared as ISelectableView, so the instanceof test passes for any
     * non-null view and only the null check can skip the call.
     */
    public void toParentFolder() {
        if ((null != mPanelWithFocus) && (mPanelWithFocus instanceof ISelectableView))
        {
          mPanelWithFocus.toParentFolder();
        }
    }

    public ToParentFolderAction getToParentFolderAction() {
        return mToParentFolderAction;
    }

    public CreateFolderAction getCreateFolderAction() {
        return mCreateFolderAction;
    }
    public NewLessonBundleAction getNewLessonBundleAction()
    {
      return mNewLessonBundleAction;
    }

    /**
     * 
     * @return the rename action
     */
    public RenameAction getRenameAction() {
        return mRenameAction;
    }
    public OpenAction getOpenAction() {
     return mOpenAction;
    }
    public CopyAction getCopyAction() {
     return mCopyAction;
    }
    
   
    public PasteAction getPasteAction() {
     return mPasteAction;
    }

    public DeleteAction getDeleteAction() {
     return mDeleteAction;
    }
    
    public SelectAllAction getSelectAllAction() {
     return mSelectAllAction;
    }
    
    public PackageLessonAction getPackageLessonAction() {
     return mPackageLessonAction;
    }

    public RefreshAction getRefreshAction() {
     return mRefreshAction;
    }
    /**
     * Null unless the external API was initialized when init ran.
     */
    public Action getInstallOSAction(){
    	    return mInstallOSAction;
    }

    /**
     * Null unless the external API was initialized and the edition is the classroom edition.
     */
    public Action getLivePresenterAction(){

        return mlivepresenterAction;

    }
    /**
     * Returns the capture action. It is null unless the external API was initialized.
     */
    public Action getCapture() {
        return captureSelectedHandheldAction;
    }
    /**
     * Will turn off the context menu
     */
    public void turnOffContextMenu() {
        // replace the context menu with one whose "show" method does nothing
        mContextMenu = new TIContextMenu()
        {
            private static final long serialVersionUID = -6140515693604510511L;

            @Override
            public void show(java.awt.Component invoker, int x, int y)
            {
                //do nothing
            }
        };
        setComponentPopupMenu(mContextMenu);
        if(null != mPanelWithFocus)
        {
            ((JComponent)mPanelWithFocus).setComponentPopupMenu(mContextMenu);
        }
    }

    /**
     * 
     * @return a string value to that can be convert to hold information regarding the current
     *         selected view to be used for persitent user settings
     */
    protected String selectedPanelAsString()
    {
        String panelName;

        if(mPanelWithFocus != null)
        {
            // save the panel name by saving it's file browser(name) and the panel classname
            // colon separated.
            // i.e. <name>:<classname>
            panelName = mPanelWithFocus.getFileBrowser().getName() + ":" 
            + mPanelWithFocus.getClass().getName();
        }
        else
        {
            panelName = "";
        }

        return panelName;
    }

    protected void setSelectedPanelFromString(String panelName)
    {
        mPanelWithFocus = null;
        // extract the file browser name and the panel classname
        // as saved from selectedPanelAsString() and colon separated:
        // i.e. <name>:<classname>
        if(null == panelName)
        {
            return;
        }
       
        int idx = panelName.indexOf(":");

        if(idx == -1)
        {
            return;
        }
        
        String browserName = panelName.substring(0, idx);
        String className = panelName.substring(idx + 1);
        
        FileBrowser browser = null;

        // Any browser name other than the host browser's name, including an unknown one, selects
        // the device browser. The names compared here are set in init before loadUserSettings
        // runs.
        if(browserName.equals(mComputerFileBrowser.getName()))
        {
            browser = mComputerFileBrowser;
        } else 
        {
            browser = mDeviceFileBrowser;
        }
        
        // Only the TreePanel class restores the tree. Any other stored class restores whichever
        // view is current in that browser. For example, panelDEDeviceFileB:...FileTable gives the
        // device browser's current view, even if that view is now the list.
        if(className.equals(TreePanel.class.getName()))
        {
            mPanelWithFocus = browser.getTreePanel();
        } else 
        {
            mPanelWithFocus = browser.getCurrentView();
        }

        mPanelWithFocus.selectView(true);
    }

    /**
     * Creates both browsers with the stored view type and this explorer as their owner, places
     * them in the split pane, and registers this explorer as their focus listener. It then names
     * the tree panels, the views, the trees inside the trees panels, and the inner table and list
     * components. The casts assume each browser's tree, table and list views are TreePanel,
     * FileTable and FileList.
     */
    protected void setupBrowsers() 
    {
        String type = UserPropertyManagement.getString(
            USER_PROPERTY_FILE_VIEW_TYPE, "DetailView");
        
        mComputerFileBrowser = new FileBrowser(this, PXConnectApp.getInstance()
            .hostAsDevice(), ResourceManagement.getRes().getString(
            "DeviceExplorer.ComputerFileBrowser.Name"), UIUtilities
            .createImageIcon("pc24.png"), true, type,isSaveToHHDialog);
        
        mDeviceFileBrowser = new FileBrowser(this, PXConnectApp.getInstance()
            .connectedDevice(), ResourceManagement.getRes().getString(
            "DeviceExplorer.DeviceFileBrowser.Name"), UIUtilities
            .createImageIcon("phxDevice24.png"), true, type,isSaveToHHDialog);
        mSplitPane.setLeftComponent(mComputerFileBrowser);
        mSplitPane.setRightComponent(mDeviceFileBrowser);

        // Registering here is what makes the browsers report focus changes through panelChanged.
        mComputerFileBrowser.addCurrentViewListener(this);
        mDeviceFileBrowser.addCurrentViewListener(this);
        
        // Update the status bar
        PXConnectApp.getInstance().updateStatus();

        /*
         * Get them and set their name(IDs)
         */
        TreePanel computerTreePanel = (TreePanel) mComputerFileBrowser.getTreePanel();
        computerTreePanel.setName(mComputerTreePanelName);
        TreePanel deviceTreePanel = (TreePanel) mDeviceFileBrowser.getTreePanel();
        deviceTreePanel.setName(mDeviceTreePanelName);
        
        mComputerFileBrowser.getCurrentViewPanel().setName(mComputerFileTableName);
        mDeviceFileBrowser.getCurrentViewPanel().setName(mDeviceFileTableName);

        /*
         * set the names for the JTrees in the tree panels
        */
        computerTreePanel.getTree().setName(mComputerTPTreePanelName);
        deviceTreePanel.getTree().setName(mDeviceTPTreePanelName);

        /*
         * set the names for the FileTable components
        */
        mDeviceFTScrollPaneDetail = ((FileTable) mDeviceFileBrowser.getmTableView()).getTable();
        mComputerFTScrollPaneDetail = ((FileTable) mComputerFileBrowser.getmTableView()).getTable();

        /*
           * set the names for FileList component
           */
        mDeviceFTScrollPaneList = ((FileList) mDeviceFileBrowser.getmListView()).getmList();
        mComputerFTScrollPaneList = ((FileList) mComputerFileBrowser.getmListView()).getmList();

        mDeviceFTScrollPaneDetail.setName(mDeviceFTScrollPaneName);
        mComputerFTScrollPaneDetail.setName(mComputerFTScrollPaneName);
        mDeviceFTScrollPaneList.setName(mDeviceFTScrollPaneName);
        mComputerFTScrollPaneList.setName(mComputerFTScrollPaneName);

    }
    /**
     * Recomputes which actions are enabled from the focused view and the device state. All file
     * actions are disabled when no view has focus or when the device of the focused view's browser
     * is non-responsive. The install, capture, exit PTT and live presenter actions follow the
     * device browser's device, whichever view has focus.
     */
    protected void updateActionState()
    {
        // On the classroom edition, the live presenter separator and item are kept at the end of
        // the context menu while the focused view belongs to the device browser, matched by name,
        // and removed otherwise. Adding a component that already has a parent moves it, so
        // repeated calls still leave a single copy.
        if (PXConnectExternalAPI.getInstance().wasInitialized() && PXConnectExternalAPI.getInstance().isClassroomEdition()) {
            if (mPanelWithFocus != null && mPanelWithFocus.getFileBrowser().getName().equals(getDeviceFileBrowser().getName())) {
                mContextMenu.add(livepresenterSeparator);
                mContextMenu.add(livepresenter);
            } else {
                mContextMenu.remove(livepresenterSeparator);
                mContextMenu.remove(livepresenter);
            }
        }
         // Checks the device of the focused view's own browser, so a focused host view stays
         // usable even when the handheld is non-responsive.
         if(null != mPanelWithFocus && !mPanelWithFocus.getFileBrowser().getDevice().isNonResponsive())
        {
            mOpenAction.setEnabled(mPanelWithFocus instanceof IOpenable && ((IOpenable) mPanelWithFocus).canOpen());

            mCopyAction.setEnabled(mPanelWithFocus instanceof ICopyPasteable && ((ICopyPasteable) mPanelWithFocus).canCopy());

            mPasteAction.setEnabled(mPanelWithFocus instanceof ICopyPasteable && ((ICopyPasteable) mPanelWithFocus).canPaste());

            mDeleteAction.setEnabled(mPanelWithFocus instanceof IDeletable && ((IDeletable) mPanelWithFocus).canDelete());

            mRenameAction.setEnabled(mPanelWithFocus instanceof IRenameable && ((IRenameable) mPanelWithFocus).canRename());

            // check for HH specific capabilities
            if (PXConnectExternalAPI.getInstance().wasInitialized())
            {
                // disable these actions when a non-host file table shows the devices table
                if((mPanelWithFocus instanceof FileTable) && (((FileTable)mPanelWithFocus).isHostPanel() != true) && (((FileTable)mPanelWithFocus).getCurrentView() == ViewType.DEVICES_TABLE))
                {
                    mCreateFolderAction.setEnabled(false);
                } else
                {
                    mCreateFolderAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable && ((ICreateFolderable) mPanelWithFocus).canCreateFolder());
                }

                if((mPanelWithFocus instanceof FileTable) && (((FileTable)mPanelWithFocus).isHostPanel() != true) && (((FileTable)mPanelWithFocus).getCurrentView() == ViewType.DEVICES_TABLE))
                {
                    mSelectAllAction.setEnabled(false);
                } else
                {
                    mSelectAllAction.setEnabled(mPanelWithFocus instanceof IFileView);
                }

                if((mPanelWithFocus instanceof FileTable) && (((FileTable)mPanelWithFocus).isHostPanel() != true) && (((FileTable)mPanelWithFocus).getCurrentView() == ViewType.DEVICES_TABLE))
                {                  
                    mToParentFolderAction.setEnabled(false);

                } else
                {
                    mToParentFolderAction.setEnabled(mPanelWithFocus.canGoToParentFolder());
                }

                // Uses the device browser's device, not the focused one, so these four actions can
                // stay enabled while a host view has focus.
                if(getDeviceFileBrowser().getDevice().isNonResponsive())
                {
                	mInstallOSAction.setEnabled(false);
                    if(mExitHandheldPTT != null) {
                        mExitHandheldPTT.setEnabled(false);
                    }
                    captureSelectedHandheldAction.setEnabled(false);
                    if (mlivepresenterAction != null) mlivepresenterAction.setEnabled(false);

                }
                else
                {
                	mInstallOSAction.setEnabled(true);
                    if (mlivepresenterAction != null) mlivepresenterAction.setEnabled(true);
                    if(mExitHandheldPTT != null) {
                        mExitHandheldPTT.setEnabled(true);
                    }

                    // Capture is turned off only when the device is a PXDevice with device info
                    // whose code equals UNIT_NSPIRE_LAB_CRADLE. Any other device, or missing
                    // device info, leaves capture enabled.
                    if(getDeviceFileBrowser().getDevice() != null&&getDeviceFileBrowser().getDevice() instanceof PXDevice &&  ((PXDevice)getDeviceFileBrowser().getDevice()).getDeviceInfo() != null && ((PXDevice)getDeviceFileBrowser().getDevice()).getDeviceInfo().getDeviceCode() == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE)
                    {
                    	captureSelectedHandheldAction.setEnabled(false);
                    }
                    else{
                            captureSelectedHandheldAction.setEnabled(true);
                    }
                }
            } else
            {
                mCreateFolderAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable && ((ICreateFolderable) mPanelWithFocus).canCreateFolder());

                mSelectAllAction.setEnabled(mPanelWithFocus instanceof IFileView);

                mToParentFolderAction.setEnabled(mPanelWithFocus.canGoToParentFolder());

                mCreateLBFromSelectedAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable && ((ICreateFolderable) mPanelWithFocus).cancreateLBFromSelected());
                mAddFilesToLBAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable && ((ICreateFolderable) mPanelWithFocus).canAddFilesToLBAction());
                mSendToHandheldAction.setEnabled(mPanelWithFocus instanceof ISendToHandheld && ((ISendToHandheld) mPanelWithFocus).canSendToHandheld() && isHandheldConnected());
            }            

            // Applied in both API branches whenever a responsive view has focus.
            mNewLessonBundleAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable && ((ICreateFolderable) mPanelWithFocus).canCreateLessonBundle());
            mPackageLessonAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable && ((ICreateFolderable) mPanelWithFocus).canPackageLesson());

        } else
        {
            // Reached when no view has focus or the focused browser's device is non-responsive.
            // Every file action is disabled here.
            mOpenAction.setEnabled(false);
            mCopyAction.setEnabled(false);
            mPasteAction.setEnabled(false);
            mDeleteAction.setEnabled(false);
            mRenameAction.setEnabled(false);
            mCreateFolderAction.setEnabled(false);
            mSelectAllAction.setEnabled(false);
            mToParentFolderAction.setEnabled(false);

            if(PXConnectExternalAPI.getInstance().wasInitialized())
            {
            	  if(getDeviceFileBrowser().getDevice().isNonResponsive())
                  {
                	  mInstallOSAction.setEnabled(false);
                	  if(mExitHandheldPTT != null) {
                          mExitHandheldPTT.setEnabled(false);
                      }
                      captureSelectedHandheldAction.setEnabled(false);
                      // The classroom edition check stands in for a null check, because inside the
                      // initialized-API branch the live presenter action exists exactly when the
                      // edition is classroom.
                      if(PXConnectExternalAPI.getInstance().isClassroomEdition()){
                          mlivepresenterAction.setEnabled(false);
                      }
                  }
                  else
                  {
                	  mInstallOSAction.setEnabled(true);
                	  if(mExitHandheldPTT != null) {
                          mExitHandheldPTT.setEnabled(true);
                      }
                      captureSelectedHandheldAction.setEnabled(true);
                      if(PXConnectExternalAPI.getInstance().isClassroomEdition()){
                          mlivepresenterAction.setEnabled(true);
                      }
                  }
            }
            mPackageLessonAction.setEnabled(false);
            mNewLessonBundleAction.setEnabled(false);
            mCreateLBFromSelectedAction.setEnabled(false);
            mAddFilesToLBAction.setEnabled(false);
            mSendToHandheldAction.setEnabled(false);
        }
    }

    public JFrame getMainFrame() {
        return mMainFrame;
    }

    /**
     * Uses the same error display as newLessonBundle: the exception message is looked up as a
     * resource key and shown.
     */
    public void createLBFromSelected() {
        if((null != mPanelWithFocus) && (mPanelWithFocus instanceof ICreateFolderable)) {
            try {
                ((ICreateFolderable) mPanelWithFocus).createLBFromSelected();
            } catch(DeviceHierarchyException e) {
                PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(e.getMessage()));
            }
        }
    }

    /**
     * Forwards only to an ICreateFolderable view. No exceptions are handled here.
     */
    public void addFilesToLBAction() {
        if((null != mPanelWithFocus) && (mPanelWithFocus instanceof ICreateFolderable)) {
            ((ICreateFolderable) mPanelWithFocus).addFilesToLBAction();
        }
    }

    /**
     * Sends to the folder selected in the device browser and passes that browser's tree panel as
     * well. Any exception raised here, including one from the unchecked cast or from a missing
     * folder selection, is logged as a warning and not rethrown. updateActionState enables the
     * send action only for an ISendToHandheld view.
     */
    public void sendToHandheld() {
        try {
            ((ISendToHandheld)mPanelWithFocus).sendToHandheld(mDeviceFileBrowser.getSelectedFolderNode()
                .getFile(), mDeviceFileBrowser.getmTreePanel());
        } catch (Exception e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
        }
    }

    /** Is there a connected device to the PC?
     *
     * @return true if a device is connected and false otherwise
     */
    public boolean isHandheldConnected() {
        // Returns false when there is no connected device, when that device is non-responsive, or
        // when enumerateConnectedDevices returns an empty array. The checks short-circuit in that
        // order, so the array is only requested for a responsive device.
        PXDevice poweredOnHH = PXConnectApp.getInstance()
                .connectedDevice();
        if(poweredOnHH == null || poweredOnHH.isNonResponsive() ||
                PXConnectApp.getInstance().enumerateConnectedDevices().length < 1 ) {

            return false;
        }

        return true;
    }

}
