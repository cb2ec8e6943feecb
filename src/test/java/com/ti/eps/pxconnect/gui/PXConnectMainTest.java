/*
 * Starts the program through its real main method on private folders. It picks the first handheld
 * in the device chooser, then checks that the main window shows and that a responsive sample
 * handheld is connected and can list its root folder.
 */
package com.ti.eps.pxconnect.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelectionDialog;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class PXConnectMainTest {

    @Test
    void startOpensTheMainWindowAndConnectsTheChosenHandheld() throws Exception {
        TestSupport.isolate();
        PXConnectMain.main(new String[0]);

        // main returns while the chooser is still opening, so the test waits for the window.
        DeviceSelectionDialog chooser = TestSupport.waitForWindow(DeviceSelectionDialog.class);
        JTable handhelds = TestSupport.find(chooser, JTable.class, "tblDS");
        // The rows arrive asynchronously, and both simulated handhelds must be listed before one
        // is picked.
        TestSupport.waitFor("both sample handhelds listed", () -> handhelds.getRowCount() == 2);
        TestSupport.onEdt(() -> {
            handhelds.setRowSelectionInterval(0, 0);
            return null;
        });
        TestSupport.click(chooser, "butnDSSelect");

        // Polls until the connected device has an inode id.
        TestSupport.waitFor("a handheld connected",
                () -> PXConnectApp.getInstance().connectedDevice().getINodeID() != null);
        PXDevice device = PXConnectApp.getInstance().connectedDevice();
        assertFalse(device.isNonResponsive());
        // Row 0 may hold either handheld, so either electronic id is accepted.
        assertTrue(Set.of("1003A6F2C45B0917", "1035A2EF3E5C3C9D").contains(device.getElectronicID()));

        MainFrame frame = (MainFrame) MainFrame.getJFrame();
        assertTrue(frame.isShowing());
        Set<String> names = Arrays.stream(
                PXConnectApp.getInstance().dirListing(device.getRoot(), null))
                .map(IPXFile::getName).collect(Collectors.toSet());
        // Either sample document is accepted, to match whichever handheld row 0 held.
        assertTrue(names.contains("Calculus.tns") || names.contains("Welcome.tns"), names.toString());
        // Expects exactly the two tabs the main window offers.
        assertEquals(2, frame.getTabbedView().getTabCount());
    }
}
