/*
 * Checks the handheld chooser against simulated device folders. Moving a device's folder out and
 * back stands for unplugging and plugging it in, and the test waits for the app's device count to
 * follow. The chooser is opened from the status bar button, refreshed to show the returned device,
 * and used to pick it. Reopening it from the menu and cancelling must leave that device connected,
 * responsive and shown in the status bar.
 */
package com.ti.eps.pxconnect.gui.deviceSelector;

import static com.ti.eps.pxconnect.gui.HandheldSteps.CAS;
import static com.ti.eps.pxconnect.gui.HandheldSteps.CX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.HandheldSteps;
import com.ti.eps.pxconnect.gui.MainFrame;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class DeviceChooserTest {

    @Test
    void statusBarButtonAndMenuOpenTheChooserRefreshFindsANewHandheldAndCancelKeepsTheChoice() throws Exception {
        HandheldSteps.start(CX);
        PXConnectApp app = (PXConnectApp) PXConnectApp.getInstance();
        Path cas = HandheldSteps.handheld("TI-Nspire-CX-CAS");
        Path unplugged = HandheldSteps.root.resolve("unplugged");
        // Moving the CAS folder away leaves one device, as the wait below checks.
        Files.move(cas, unplugged);
        TestSupport.waitFor("CAS unplugged", () -> app.enumerateConnectedDevices().length == 1);

        TestSupport.click(MainFrame.getJFrame(), "butnDevicePicker");
        DeviceSelectionDialog chooser = TestSupport.waitForWindow(DeviceSelectionDialog.class);
        JTable table = TestSupport.find(chooser, JTable.class, "tblDS");
        // The list fills after the dialog opens, so the test waits for the single row.
        TestSupport.waitFor("only the CX listed", () -> table.getRowCount() == 1);
        Files.move(unplugged, cas);
        TestSupport.waitFor("CAS plugged in", () -> app.enumerateConnectedDevices().length == 2);
        // The CAS came back after the list was filled, so Refresh is needed before it can be
        // chosen.
        TestSupport.click(chooser, "butnDSRefresh");
        TestSupport.chooseHandheld(CAS);
        JLabel status = TestSupport.find(MainFrame.getJFrame(), JLabel.class, "labelDeviceIndicator");
        TestSupport.waitFor("status bar shows the CAS", () -> CAS.equals(status.getText()));

        TestSupport.clickMenuItem("Select Handheld...");
        DeviceSelectionDialog again = TestSupport.waitForWindow(DeviceSelectionDialog.class);
        TestSupport.click(again, "butnDSCancel");
        TestSupport.waitFor("chooser closed", () -> !again.isShowing());
        PXDevice device = app.connectedDevice();
        // Cancel must keep the earlier choice, so the connected device is still the CAS.
        assertEquals(CAS, device.getElectronicID());
        assertFalse(device.isNonResponsive());
        assertEquals(CAS, TestSupport.onEdt(status::getText));
    }
}
