/*
 * Builds the main window's File, Edit, View, Tools and Help menus from action objects that are
 * tied to the MainFrame. The File, Edit and View menus are kept in fields and exposed through
 * getters so that other code can add items to them. Exit stays at the end of File through
 * guaranteeMenuItemLocations. init() must run before any other method, because every menu field,
 * the two View items and the update actions stay null until it does.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.actionSupport.ACMenuItem;
import com.ti.eps.pxconnect.gui.actionSupport.ACRadioButtonMenuItem;
import com.ti.eps.pxconnect.gui.actions.AboutAction;
import com.ti.eps.pxconnect.gui.actions.ActivitiesExchangeMenuAction;
import com.ti.eps.pxconnect.gui.actions.BackupAction;
import com.ti.eps.pxconnect.gui.actions.ChangeLocaleAction;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.actions.CheckSWUpdateAction;
import com.ti.eps.pxconnect.gui.actions.DeviceExplorerAction;
import com.ti.eps.pxconnect.gui.actions.DeviceInfoDialogAction;
import com.ti.eps.pxconnect.gui.actions.ExitAction;
import com.ti.eps.pxconnect.gui.actions.GuidebookAction;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.gui.actions.KBaseMenuAction;
import com.ti.eps.pxconnect.gui.actions.OneClickBackupAction;
import com.ti.eps.pxconnect.gui.actions.RegisterAction;
import com.ti.eps.pxconnect.gui.actions.RestoreAction;
import com.ti.eps.pxconnect.gui.actions.ScreenCaptureAction;
import com.ti.eps.pxconnect.gui.actions.SelectDeviceAction;
import com.ti.eps.pxconnect.gui.actions.TIWebSiteAction;
import com.ti.eps.pxconnect.gui.util.UIUtilities;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The main window's menu bar. The tabs (see {@link IMenuItemProvider}) add
 * their own items to the File, Edit and View menus.
 */
public class ClassMenuBar extends JMenuBar {

    private static final long serialVersionUID = 1L;

    private final MainFrame mMainFrame;

    private JMenu mFileMenu;
    private JMenu mEditMenu;
    private JMenu mViewMenu;

    /**
     * This is a field so that guaranteeMenuItemLocations can remove and re-add the same separator
     * instance. A new separator each time would pile up extra lines in the menu.
     */
    private final JPopupMenu.Separator mExitSeparator = new JPopupMenu.Separator();
    private JMenuItem mExitItem;

    private AbstractButton mItDevExp;
    private AbstractButton mItScrCap;

    private CheckOSUpdateAction mCheckOSUpdateAction;
    private CheckSWUpdateAction mCheckSWUpdateAction;

    public ClassMenuBar(MainFrame mainFrame) {
        mMainFrame = mainFrame;
    }

    /**
     * Builds the menus.
     * @return this menu bar
     */
    public JMenuBar init() {
        mFileMenu = UIUtilities.createMenu("File");
        mFileMenu.add(item(new BackupAction(mMainFrame)));
        mFileMenu.add(item(new OneClickBackupAction(mMainFrame)));
        mFileMenu.add(item(new RestoreAction(mMainFrame)));
        // Exit is built separately and held in a field for the same reason as the separator, which
        // is then added just before it.
        mExitItem = item(new ExitAction(mMainFrame));
        mFileMenu.add(mExitSeparator);
        mFileMenu.add(mExitItem);
        add(mFileMenu);

        // The Edit menu starts empty here and is only filled through getEditMenu.
        mEditMenu = UIUtilities.createMenu("Edit");
        add(mEditMenu);

        mViewMenu = UIUtilities.createMenu("View");
        // Both view items share one ButtonGroup, so selecting one clears the other, like the tabs
        // they switch between.
        mItDevExp = new ACRadioButtonMenuItem(new DeviceExplorerAction(mMainFrame), true);
        mItScrCap = new ACRadioButtonMenuItem(new ScreenCaptureAction(mMainFrame), true);
        ButtonGroup tabs = new ButtonGroup();
        tabs.add(mItDevExp);
        tabs.add(mItScrCap);
        mViewMenu.add(mItDevExp);
        mViewMenu.add(mItScrCap);
        add(mViewMenu);

        JMenu toolsMenu = UIUtilities.createMenu("Tools");
        toolsMenu.add(item(new SelectDeviceAction(mMainFrame)));
        toolsMenu.add(item(new DeviceInfoDialogAction(mMainFrame)));
        InstallOSAction installOSAction = new InstallOSAction(mMainFrame);
        // InstallOSAction ignores the value and follows the connected handhelds;
        // this brings its stored state in line so later changes reach the menu item
        installOSAction.setEnabled(false);
        toolsMenu.add(item(installOSAction));
        toolsMenu.addSeparator();
        // Both update-check actions are kept in fields so that enableUpgradeMenuItems can toggle
        // them later.
        mCheckOSUpdateAction = new CheckOSUpdateAction(mMainFrame);
        toolsMenu.add(item(mCheckOSUpdateAction));
        mCheckSWUpdateAction = new CheckSWUpdateAction();
        toolsMenu.add(item(mCheckSWUpdateAction));
        toolsMenu.addSeparator();
        toolsMenu.add(item(new ChangeLocaleAction(mMainFrame)));
        add(toolsMenu);

        JMenu helpMenu = UIUtilities.createMenu("Help");
        helpMenu.add(item(new GuidebookAction(mMainFrame)));
        helpMenu.add(item(new KBaseMenuAction(mMainFrame)));
        helpMenu.add(item(new TIWebSiteAction(mMainFrame)));
        helpMenu.add(item(new ActivitiesExchangeMenuAction(mMainFrame)));
        helpMenu.add(item(new RegisterAction(mMainFrame)));
        helpMenu.addSeparator();
        helpMenu.add(item(new AboutAction(mMainFrame)));
        add(helpMenu);

        return this;
    }

    /**
     * Wraps every plain menu action; passing true tells ACMenuItem to drop the action's icon.
     */
    private static JMenuItem item(ACAction action) {
        return new ACMenuItem(action, true);
    }

    /**
     * Keeps Exit, with its separator, at the end of the File menu after a tab
     * has appended its items.
     */
    public void guaranteeMenuItemLocations() {
        // Removing and re-adding moves the pair after anything appended since. For example, File
        // holding Backup, One-click, Restore, separator, Exit, X becomes Backup, One-click,
        // Restore, X, separator, Exit.
        mFileMenu.remove(mExitSeparator);
        mFileMenu.remove(mExitItem);
        mFileMenu.add(mExitSeparator);
        mFileMenu.add(mExitItem);
    }

    /**
     * Enables or disables the OS and software update checks.
     */
    public void enableUpgradeMenuItems(boolean enable) {
        // Works through the actions rather than the items, so every component bound to these
        // actions follows the change.
        mCheckOSUpdateAction.setEnabled(enable);
        mCheckSWUpdateAction.setEnabled(enable);
    }

    public CheckOSUpdateAction getCheckOSUpdateAction() {
        return mCheckOSUpdateAction;
    }

    /**
     * Like the other getters, this returns null until init() has built the menus.
     */
    public AbstractButton getItDevExp() {
        return mItDevExp;
    }

    public AbstractButton getItScrCap() {
        return mItScrCap;
    }

    public JMenu getFileMenu() {
        return mFileMenu;
    }

    public JMenu getEditMenu() {
        return mEditMenu;
    }

    public JMenu getViewMenu() {
        return mViewMenu;
    }
}
