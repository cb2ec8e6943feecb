/*
 * Checks for a newer handheld OS and newer desktop software against a local copy of the update
 * server's files, with one simulated handheld attached. The three tests share a single started
 * application plus the server, downloads and prompt fields set in start, and run in the fixed
 * order given by @Order. Order 1 must come first because it answers the offer raised at startup,
 * before any menu item is clicked. Order 3 rewrites the server's catalogue and then restores it.
 */
package com.ti.eps.pxconnect.util.webUpdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.gui.MainWindowTest;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** OS and software update checks against the update-server stand-in, with the simulated TI-Nspire CX (OS 4.5.0). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UpdateCheckTest {

    /**
     * Title shared by every offer and by the up-to-date answer, so each test finds its dialog by
     * this one string.
     */
    private static final String UPDATE_DIALOG = "Software Update";

    /**
     * Set once in start and shared by all tests; server is a writable copy so that the third test
     * can rewrite its catalogue.
     */
    static Path server;
    static Path downloads;
    static TestSupport.ScriptedPrompt prompt;

    @BeforeAll
    static void start() throws Exception {
        Path root = TestSupport.isolate();
        MainWindowTest.isolateHome(root);
        server = root.resolve("server");
        TestSupport.copyTree(Paths.get("stubs/update-server"), server); // offers OS 5.3.0 and software 6.0.0.0
        // The server property and the downloads folder are set before startWithHandheld, so they
        // are in place for the check whose offer the first test answers.
        System.setProperty("pxconnect.updateserver", server.toString());
        downloads = Files.createDirectories(root.resolve("downloads"));
        UserPropertyManagement.setUserProperty("upgrade.downloads.folder", downloads.toString());
        prompt = TestSupport.startWithHandheld("1003A6F2C45B0917");
    }

    @Test
    @Order(1)
    void choosingAHandheldChecksItsOsAndADeclinedDownloadLeavesNothing() throws Exception {
        // No menu item is clicked here; the offer comes from the check set off by starting with
        // the handheld.
        JDialog offer = TestSupport.waitForDialog(UPDATE_DIALOG);
        assertTrue(TestSupport.message(offer).startsWith("A newer version of TI-Nspire CX OS is available: 5.3.0"));
        // While an offer is open, both CheckOS and CheckSW must be disabled.
        assertUpdateItemsEnabled(false);
        TestSupport.click(offer, UIManager.getString("OptionPane.noButtonText"));
        waitForUpdateItemsEnabled();
        // Declining must leave the downloads folder empty.
        assertEquals(0, downloads.toFile().list().length);
        assertTrue(prompt.messages.isEmpty(), prompt.messages.toString()); // no install offered
    }

    @Test
    @Order(2)
    void newerOsIsDownloadedAndOfferedForInstall() {
        // The scripted prompt answers the later install question with NO, so no install starts.
        prompt.answer(IUserInfoAndPrompt.NO); // the install itself is not this test's job
        MainWindowTest.click(MainWindowTest.item("CheckOS"));
        JDialog offer = TestSupport.waitForDialog(UPDATE_DIALOG);
        assertUpdateItemsEnabled(false);
        TestSupport.click(offer, UIManager.getString("OptionPane.yesButtonText"));
        String installQuestion = ResourceManagement.getString("SendFile.UpdateOSConsequence.Message");
        // The install question reaching the prompt is the sign that the download has finished; the
        // file check follows it.
        TestSupport.waitFor("install offered", () -> prompt.messages.contains(installQuestion));
        assertTrue(Files.isRegularFile(downloads.resolve("TI-Nspire_CX-5.3.0.tco")));
        waitForUpdateItemsEnabled();
    }

    @Test
    @Order(3)
    void softwareCheckSaysUpToDateOrDownloadsAndOpensTheInstaller() throws Exception {
        Path catalogue = server.resolve("catalog.properties");
        String offering = Files.readString(catalogue);
        Files.writeString(catalogue, offering.replace("desktop.WIN.version=6.0.0.0", "desktop.WIN.version=4.5.0.0"));
        MainWindowTest.click(MainWindowTest.item("CheckSW"));
        JDialog answer = TestSupport.waitForDialog(UPDATE_DIALOG);
        assertEquals("No newer version of TI-Nspire Computer Link is available (you have 4.5.0.0).",
                TestSupport.message(answer));
        TestSupport.click(answer, UIManager.getString("OptionPane.okButtonText"));
        waitForUpdateItemsEnabled();

        Files.writeString(catalogue, offering);
        // PXCONNECT_SHELL_LOG must be set for the run; Paths.get throws NullPointerException on
        // null. Deleting the log first means any log that appears later was written by this run.
        Path shellLog = Paths.get(System.getenv("PXCONNECT_SHELL_LOG"));
        Files.deleteIfExists(shellLog);
        MainWindowTest.click(MainWindowTest.item("CheckSW"));
        JDialog offer = TestSupport.waitForDialog(UPDATE_DIALOG);
        assertUpdateItemsEnabled(false);
        TestSupport.click(offer, UIManager.getString("OptionPane.yesButtonText"));
        File installer = new File(System.getProperty("java.io.tmpdir"), "TI-Nspire_Computer_Link-6.0.0.0-setup.txt");
        TestSupport.waitFor("installer opened", () -> Files.exists(shellLog));
        // The log must hold exactly one line: the command used to open the downloaded installer.
        assertEquals(List.of("rundll32: " + installer.getPath()), Files.readAllLines(shellLog));
        assertTrue(installer.isFile());
        waitForUpdateItemsEnabled();
    }

    private static void assertUpdateItemsEnabled(boolean enabled) {
        JMenuItem os = MainWindowTest.item("CheckOS");
        JMenuItem sw = MainWindowTest.item("CheckSW");
        // Both states are read together in one call on the event thread and compared as a pair, so
        // a mismatch shows which item is wrong.
        assertEquals(List.of(enabled, enabled), TestSupport.onEdt(() -> List.of(os.isEnabled(), sw.isEnabled())));
    }

    private static void waitForUpdateItemsEnabled() {
        JMenuItem os = MainWindowTest.item("CheckOS");
        JMenuItem sw = MainWindowTest.item("CheckSW");
        // Polls rather than asserts, because the items may be re-enabled some time after the
        // dialog closes.
        TestSupport.waitFor("update items enabled", () -> os.isEnabled() && sw.isEnabled());
    }
}
