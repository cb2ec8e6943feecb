/*
 * Runs OS upgrade checks on one background thread, one queued device at a time. checkDevice starts
 * the thread on first use and enqueues the device. run skips devices that are already checked or
 * unresponsive, and waits while an upgrade is active or checks are not yet allowed. It then runs
 * autoUpgrade if the device is still the connected one, and records the device as checked.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.webUpdate.OSUpgradeHandler;
import com.ti.et.utils.upgrade.UpgradeAPI;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Logger;

public final class CheckDeviceThread extends Thread
{
    static final Logger LOGGER = Logger
        .getLogger(CheckDeviceThread.class.getName());

    static CheckDeviceThread instance = null;

    /**
     * Holds at most 100 pending devices; add on a full queue throws IllegalStateException out of
     * checkDevice.
     */
    private ArrayBlockingQueue<PXDevice> queue = new ArrayBlockingQueue<PXDevice>(
        100);

    private boolean stopped = false;

    private CheckDeviceThread()
    {
        super("CheckDeviceThread");
    }

    public void run()
    {

        PXDevice device = null;

        while (!stopped)
        {
            try
            {
                device = queue.take();

                // Null, unresponsive and already-checked devices are dropped before any waiting or
                // polling.
                if (device != null && !device.isNonResponsive()
                        && !PXConnectApp.getInstance().isDeviceUpdateChecked(device))
                {
                    // wait until upgrade is not running and upgrade checks are allowed
                    while (!stopped && (UpgradeAPI.isActive()
                            ||
                            (PXConnectExternalAPI.getInstance().wasInitialized() &&
                                    !PXConnectExternalAPI.getInstance().areDeviceUpgradeChecksAllowed())))
                    {
                        try
                        {
                            Thread.sleep(250);
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupt during the wait sets stopped, which ends both loops and
                            // the thread.
                            stopped = true;
                        }
                    }

                    // The connected device may have changed or stopped responding during the wait;
                    // a device rejected here stays unmarked.
                    if (!stopped && PXConnectApp.getInstance().connectedDevice().equals(device)
                            && !device.isNonResponsive())
                    {
                        OSUpgradeHandler handler
                            = OSUpgradeHandler.createUpgradeHandlerInstanceForDevice(device);
                        // disable Upgrade menu items while the upgrade check runs
                        MainFrame.getMainFrameInstance().enableUpgradeMenuItems(false);

                        UpgradeAPI.autoUpgrade(handler);

                        // Marked only after autoUpgrade returns, so later queue entries for this
                        // device are skipped at the first check.
                        PXConnectApp.getInstance().deviceUpdateChecked(device);
                    }
                }
            }
            catch (InterruptedException e)
            {
                stopped = true;
            }
        }
    }

    public static synchronized void checkDevice(PXDevice device)
    {
        if (instance == null)
        {
            instance = new CheckDeviceThread();
            instance.start();
        }

        instance.queue.add(device);
    }
}
