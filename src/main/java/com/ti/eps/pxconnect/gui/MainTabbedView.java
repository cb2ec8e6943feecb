package com.ti.eps.pxconnect.gui;

import com.jidesoft.swing.JideTabbedPane;
import com.ti.eps.pxconnect.app.DeviceNonResponsiveListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.CheckDeviceThread;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelector;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenCaptureView;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab 0 is the device explorer and tab 1 is screen capture. The fixed indices in the tooltips and
 * the change listener depend on this addTab order.
 */
public class MainTabbedView extends JideTabbedPane implements DeviceNonResponsiveListener {

    private static final long serialVersionUID = 1L;

    private static final String USER_PROPERTY_CURRENT_TAB = "currentTab";

    protected DeviceExplorer mDeviceExplorer;
    protected DeviceSelector mDeviceSelector;
    protected MainFrame mMainFrame = null;
    protected Component mCurrentTabComponent = null;

    public MainTabbedView(MainFrame pMainFrame) {

        mMainFrame = pMainFrame;
        // create our components.
        mDeviceSelector = new DeviceSelector(mMainFrame);

        // connect the dummy non-responsive device before creating the
        // DeviceExplorer.
        PXDevice pxNoDevFoundDev = PXDevice.getDummyNonResponsiveDevice();
        // This gives the app a connected device before the explorer exists and before a real
        // device is chosen. launchDeviceChooser reads connectedDevice() when nothing is chosen.
        PXConnectApp.getInstance().connect(pxNoDevFoundDev);

        mDeviceExplorer = new DeviceExplorer(mMainFrame);

        ImageIcon icon = UIUtilities.createImageIcon("phxDevice24.png");
        addTab(ResourceManagement.getRes().getString("Action.DeviceExplorer.Name"), icon, mDeviceExplorer);
        setToolTipTextAt(0, ResourceManagement.getRes().getString("Action.DeviceExplorer.ShortDescription"));

        icon = UIUtilities.createImageIcon("screenCapture.png");
        addTab(ResourceManagement.getRes().getString("Action.ScreenCapture.Name"), icon, new ScreenCaptureView());
        setToolTipTextAt(1, ResourceManagement.getRes().getString("Action.ScreenCapture.ShortDescription"));

        // add the menu items of the currently-selected tab and
        // tell the main menu to update it's menu display.

        addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {

                mCurrentTabComponent = getSelectedComponent();

                if (mCurrentTabComponent instanceof DeviceExplorer) {
                    mDeviceExplorer.getDeviceFileBrowser().refresh();
                    mMainFrame.setDevExpIconSelected(true);

                    // The component at 0 and the one at 1 must implement IMenuItemProvider, or
                    // these casts throw ClassCastException.
                    if (getComponentAt(1) != null) {
                        ((IMenuItemProvider) getComponentAt(1)).removeMenuItems(mMainFrame.getJMenuBar());
                    }

                } else if (mCurrentTabComponent instanceof ScreenCaptureView) {
                    mMainFrame.setScrCapIconSelected(true);
                    if (getComponentAt(0) != null) {
                        ((IMenuItemProvider) getComponentAt(0)).removeMenuItems(mMainFrame.getJMenuBar());
                    }
                }
                // The other tab's items were removed above before these are added.
                if (mCurrentTabComponent instanceof IMenuItemProvider) {
                    ((IMenuItemProvider) mCurrentTabComponent).addMenuItems(mMainFrame.getJMenuBar());
                    mMainFrame.getPXMenuBar().guaranteeMenuItemLocations();
                }

            }
        });

        PXConnectApp.getInstance().addDeviceNonResponsiveListener(this);

        loadUserSettings();

        // choose a device?
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                launchDeviceChooser();
            }
        });

    }

    public void persistUserSettings() {
        // This can store -1 when no tab is selected; loadUserSettings maps out-of-range values to
        // 0.
        UserPropertyManagement.setInteger(USER_PROPERTY_CURRENT_TAB, getSelectedIndex());

        mDeviceExplorer.persistUserSettings();// save state of appropriate
                                              // tabbed view
    }

    public void loadUserSettings() {

        int selected = UserPropertyManagement.getInteger(USER_PROPERTY_CURRENT_TAB, 0);

        // need to be within the range of the currently active tabs.
        if (selected < 0 || selected >= getTabCount()) {
            selected = 0;
        }

        setSelectedIndex(selected);

        // no change event fires if the selection did not change, so the menu
        // items of the initially selected tab are added here.
        mCurrentTabComponent = getSelectedComponent();
        if (mCurrentTabComponent instanceof IMenuItemProvider) {
            ((IMenuItemProvider) mCurrentTabComponent).addMenuItems(mMainFrame.getJMenuBar());
        }
    }

    // The device loss event. Re-chooses a device on the EDT.
    @Override
    public void deviceNonResponsive() {
        if (!SwingUtilities.isEventDispatchThread()) {

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    mDeviceExplorer.getDeviceFileBrowser().refresh();
                    launchDeviceChooser();
                }
            });
        } else {
            launchDeviceChooser();
        }
    }

    /**
     * Launch the device chooser dialog and connect to the chosen device.
     */
    public void launchDeviceChooser() {
        // A null result means no device was chosen and the current connection is kept.
        PXDevice newestDevice = mDeviceSelector.chooseADevice();

        if (newestDevice == null) {
            // disable the menu item
            mMainFrame.getCheckOSUpdateAction().setEnabled(false);

            // re-enable if the connected device still has device info and an inode id
            if (PXConnectApp.getInstance().connectedDevice().getDeviceInfo() != null
                    && PXConnectApp.getInstance().connectedDevice().getINodeID() != null) {
                mMainFrame.getCheckOSUpdateAction().setEnabled(true);
            }
            return;
        }

        PXConnectApp.getInstance().connect(newestDevice);
        CheckDeviceThread.checkDevice(newestDevice);

        // The busy cursor covers the responsiveness check, the refresh and the status update.
        MainFrame.busy(true);

        PXConnectApp.getInstance().checkDeviceStillResponsive();

        // NOTE: the device tree is refreshed even if we aren't sure
        // the current device is responsive.
        paintImmediately(0, 0, getWidth(), getHeight());
        mDeviceExplorer.refresh();

        PXConnectApp.getInstance().updateStatus();

        MainFrame.busy(false);
    }

    public DeviceExplorer getDeviceExplorer() {
        return mDeviceExplorer;
    }

    public Component getCurrentTabComponent() {
        return getSelectedComponent();
    }
}
