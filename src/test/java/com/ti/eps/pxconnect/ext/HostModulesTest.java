/*
 * Drives the host through two menu jobs that hand work to other modules, and checks what those
 * modules record. Each test starts the host and acts through a menu, a dialog or the handheld's
 * context menu. The result is read either from the log list that TestHost.log returns for a named
 * class, or from a properties file in a handheld's folder.
 */
package com.ti.eps.pxconnect.ext;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.TestSupport.waitForWindow;
import static com.ti.eps.pxconnect.ext.TestHost.api;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.gui.util.InstallOSDialog;

import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The jobs that reach modules of the host (the stand-ins in stubs/), outside the classroom edition. */
class HostModulesTest {

    @Test
    void installOSOnSeveralHandheldsLaunchesTheTransferTool() {
        TestHost.start();
        // The log list is taken before any action so that the later launch is caught. It fills
        // asynchronously, so the test polls it below instead of reading it at once.
        List<String> transferTool = TestHost.log("com.ti.et.transferTool.implementation.TransferTool");
        onEdt(() -> {
            // With no handheld connected, Install OS works from its dialog's table of handhelds.
            api().disconnectDevice(api().getConnectedDevice());
            return null;
        });
        TestSupport.clickMenuItem("Install OS...");
        InstallOSDialog dialog = waitForWindow(InstallOSDialog.class);
        JTable handhelds = TestSupport.find(dialog, JTable.class, "tblInstallOS");
        onEdt(() -> {
            // Selects rows 0 through 1 inclusive, that is both handhelds, so the single launch
            // must name both.
            handhelds.setRowSelectionInterval(0, 1);
            return null;
        });
        TestSupport.click(dialog, "butnInstallOSSelect");
        waitFor("the Transfer Tool launched", () -> !transferTool.isEmpty());
        String launch = transferTool.get(0);
        // The first logged launch must hold "mode 2" and both node descriptions. The line itself
        // is the assertion message, so a failure shows it whole.
        assertTrue(launch.contains("mode 2") && launch.contains("[TI-Nspire-CX, type 31]")
                && launch.contains("[TI-Nspire-CX-CAS, type 15]"), launch);
    }

    @Test
    void exitPressToTestFromTheContextMenu() throws Exception {
        TestHost.start();
        // Outside the classroom edition the host is given no Live Presenter action.
        assertNull(api().getLivePresenterAction());
        TestHost.connect("1004B7E3D56C1A28");
        TestHost.clickHandheldContextMenuItem("Exit Press-to-Test");
        // The context-menu action is expected to rewrite the CAS's .handheld.properties with
        // pressToTest=false.
        String properties = Files.readString(
                TestHost.handheld("TI-Nspire-CX-CAS").toPath().resolve(".handheld.properties"));
        assertTrue(properties.contains("pressToTest=false"), properties);
    }
}
