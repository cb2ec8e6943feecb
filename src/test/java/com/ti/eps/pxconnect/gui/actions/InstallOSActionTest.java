/*
 * Checks OS installation on a simulated handheld, both through the menu's file chooser and through
 * a drop on the handheld's root folder. The four tests run in order on one running program. The
 * first starts it with the CX handheld and installs 5.4.1, the second reinstalls by drop after
 * choosing the handheld again, the third expects a CAS OS file to be refused both ways, and the
 * fourth turns the handheld into another type and installs that type's file. Each install is
 * confirmed by reading the OS version back from the handheld.
 */
package com.ti.eps.pxconnect.gui.actions;

import static com.ti.eps.pxconnect.gui.HandheldSteps.CX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.HandheldSteps;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.gui.util.UserInfoAndPrompt;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InstallOSActionTest {

    private static TestSupport.ScriptedPrompt prompt;

    @Test
    @Order(1)
    void menuOffersTheHandheldsOSFilesShowsProgressAndTheHandheldReportsTheNewOS() throws Exception {
        prompt = HandheldSteps.start(CX);
        TestSupport.clickMenuItem("Install OS...");
        JFileChooser chooser = TestSupport.waitForFileChooser();
        // The chooser's filter is judged on file names alone: the CX .tco name passes and the CAS
        // .tcc name is rejected.
        assertTrue(chooser.getFileFilter().accept(new File("TI-Nspire_CX-5.4.1.tco")));
        assertFalse(chooser.getFileFilter().accept(new File("TI-Nspire_CX_CAS-5.4.1.tcc")));

        HandheldSteps.choose(osFile("CX-5.4.1.tco", "5.4.1"));
        TestSupport.waitForWindow(ProgressDialog.class);
        HandheldSteps.waitForMessage(prompt, "SendFile.UpdateOSSuccessful.Message");
        assertEquals("5.4.1", reportedOS());
    }

    @Test
    @Order(2)
    void droppingOneOSFileOnAHandheldFolderInstallsIt() throws Exception {
        TestSupport.click(MainFrame.getJFrame(), "butnDevicePicker"); // the handheld restarted: choose it again
        TestSupport.chooseHandheld(CX);
        // Clearing the recorded messages leaves only those posted after this point, so the first
        // test's success message is not among them.
        prompt.messages.clear();
        drop(osFile("CX-5.5.0.tco", "5.5.0"));
        HandheldSteps.waitForMessage(prompt, "SendFile.UpdateOSSuccessful.Message");
        assertEquals("5.5.0", reportedOS());
    }

    @Test
    @Order(3)
    void osFileOfAnotherHandheldTypeIsRefused() throws Exception {
        File casOS = osFile("CAS-6.0.0.tcc", "6.0.0");
        prompt.messages.clear();
        drop(casOS);
        HandheldSteps.waitForMessage(prompt, "Error.DeviceInstallOS.WrongDeviceType");

        prompt.messages.clear();
        TestSupport.clickMenuItem("Install OS...");
        HandheldSteps.choose(casOS);
        HandheldSteps.waitForMessage(prompt, "Error.DeviceInstallOS.WrongDeviceType");
        // Both refusals leave the version installed by the second test in place.
        assertEquals("5.5.0", reportedOS());
    }

    @Test
    @Order(4)
    void droppedOSFileOfACMHandheldIsInstalled() throws Exception {
        HandheldSteps.setInfo(HandheldSteps.handheld("TI-Nspire-CX"), "nodeTypeCode", "32"); // now a TI-Nspire CM
        TestSupport.click(MainFrame.getJFrame(), "butnDevicePicker");
        TestSupport.chooseHandheld(CX);
        prompt.messages.clear();
        drop(osFile("CM-5.6.0.tmo", "5.6.0"));
        HandheldSteps.waitForMessage(prompt, "SendFile.UpdateOSSuccessful.Message");
        assertEquals("5.6.0", reportedOS());
    }

    /**
     * Writes a small text file under the test root; its version line is the value the test then
     * expects reportedOS to return.
     */
    private static File osFile(String name, String version) throws Exception {
        Path file = HandheldSteps.root.resolve(name);
        Files.write(file, ("simulated OS\nversion=" + version + "\n").getBytes());
        return file.toFile();
    }

    /** Drops the file on the handheld's root folder as the explorer's drop target does. */
    private static void drop(File file) {
        // the real Yes/No prompt remembers its window as the parent of the install's progress dialog
        UserInfoAndPrompt.parentFrame = MainFrame.getJFrame();
        // The send runs later on the event dispatch thread, as a real drop would, so this method
        // returns at once and the caller must wait for the resulting message.
        SwingUtilities.invokeLater(() -> SendProcessing.getInstance().doSendProcessing(TestSupport.fileList(List.of(file)),
                PXConnectApp.getInstance().connectedDevice().getRoot(), null, true));
    }

    /**
     * Asks the comm proxy for the connected handheld's node info and wraps it in DeviceInfo, so
     * the version string is the one the handheld now reports.
     */
    private static String reportedOS() throws Exception {
        PXConnectApp app = (PXConnectApp) PXConnectApp.getInstance();
        return new DeviceInfo(app.getCommProxy().getNodeInfo(app.connectedDevice().getINodeID()))
                .getStringVersion(true);
    }
}
