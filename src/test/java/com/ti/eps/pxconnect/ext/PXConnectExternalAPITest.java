/*
 * Plays the host against PXConnectExternalAPI from end to end. The tests cover starting and
 * shutting down, browsing and refreshing both file browsers, choosing a handheld from the popup,
 * and opening dragged or named documents. They also cover copy, paste and delete from the host's
 * menus, and screen capture. The first test is ordered first because it calls init before start
 * and checks that shutdown writes settings; the rest call TestHost.start and work on the folders
 * it returns. Asynchronous results are awaited with waitFor polling, and API calls that touch
 * Swing run through onEdt.
 */
package com.ti.eps.pxconnect.ext;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.ext.TestHost.api;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceFileList;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.ViewType;

import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The host's jobs through PXConnectExternalAPI, with the test playing the host (see TestHost). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PXConnectExternalAPITest {

    /**
     * Electronic IDs of the two handhelds the network announces. The popup labels show their last
     * four characters, "...0917" and "...1A28".
     */
    private static final String CX = "1003A6F2C45B0917";
    private static final String CAS = "1004B7E3D56C1A28";

    @Test
    @Order(1) // what a host does first
    void initThenTheNetworkListsTheHandheldsAndShutdownKeepsTheSettings() throws Exception {
        // init is called alone first so that wasInitialized can be checked before the network
        // starts.
        TestHost.init();
        assertTrue(api().wasInitialized());
        // A copy-on-write list, since the listener may run on any thread; each entry records
        // whether one call ran on the event thread.
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        PXConnectApp.getInstance().addConnectedDevicesChangedListener(
                () -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        Path root = TestHost.start(); // the network layer announces the handhelds from its own thread
        FileTable handhelds = TestHost.table(false);
        // Waits for the devices table view with two rows, one per announced handheld.
        waitFor("the handhelds listed", () -> handhelds.getCurrentView() == ViewType.DEVICES_TABLE
                && TestHost.shownTable(handhelds).getRowCount() == 2);
        // Passes only if the listener ran at least once and every call was on the event thread.
        assertTrue(onEventThread.contains(true) && !onEventThread.contains(false), "device listeners on the event thread");

        onEdt(() -> {
            api().shutdown();
            return null;
        });
        // Shutdown must persist preferences under props/ in the root that start returned; a
        // DevicePath= entry is the evidence.
        String settings = Files.readString(root.resolve("props/CLinkPreferences.properties"));
        assertTrue(settings.contains("DevicePath="), settings);
    }

    @Test
    void theBrowsersBrowseRefreshAndSelectAFileByItsPath() throws Exception {
        Path root = TestHost.start();
        FileTable computer = TestHost.table(true);
        // writeString returns the path, so each file is written and then selected in one step.
        selectByPath(computer, Files.writeString(root.resolve("First.tns"), "1"));
        // a folder made after its parent was listed
        Path algebra = Files.createDirectories(root.resolve("docs/Algebra"));
        selectByPath(computer, Files.writeString(algebra.resolve("Quadratics.tns"), "x^2"));
        // Cubics.tns is written after its folder was already shown, so only the refresh can list
        // it.
        Files.writeString(algebra.resolve("Cubics.tns"), "x^3");
        onEdt(() -> {
            api().refreshComputerFileBrowser();
            return null;
        });
        waitFor("Cubics.tns listed", () -> TestSupport.row(computer.getTable(), "Cubics.tns") >= 0);

        // the handheld browser: a handheld, then one of its folders; a refresh shows a new document
        TestHost.connect(CAS);
        FileTable handheld = TestHost.table(false);
        // Opens the Algebra folder on the CAS, which already holds Factoring.tns.
        TestHost.enter(handheld.getTable(), "Algebra");
        waitFor("Factoring.tns listed", () -> TestSupport.row(handheld.getTable(), "Factoring.tns") >= 0);
        // Written straight into the handheld's folder on disk, so only refreshHandheldFileBrowser
        // can make it appear.
        Files.writeString(TestHost.handheld("TI-Nspire-CX-CAS").toPath().resolve("Algebra/Roots.tns"), "roots");
        onEdt(() -> {
            api().refreshHandheldFileBrowser();
            return null;
        });
        waitFor("Roots.tns listed", () -> TestSupport.row(handheld.getTable(), "Roots.tns") >= 0);
    }

    /**
     * Asks the API to select a path, then polls until the computer browser has exactly one file
     * selected whose full path equals that path as a string.
     */
    private static void selectByPath(FileTable computer, Path file) {
        onEdt(() -> {
            api().selectFileInComputerFileBrowser(file.toString());
            return null;
        });
        waitFor(file + " selected", () -> computer.getSelectedFiles().length == 1
                && computer.getSelectedFiles()[0].getFullPath().equals(file.toString()));
    }

    @Test
    void theSelectHandheldPopupConnectsAHandheldAndTheLabelShowsIt() {
        TestHost.start();
        onEdt(() -> {
            // Starts with no handheld connected, so the popup is the only way one gets chosen.
            api().disconnectDevice(api().getConnectedDevice());
            return null;
        });
        TestSupport.click(TestHost.frame, "Select Handheld");
        // Popup items are labelled with the model and the last four characters of the electronic
        // ID.
        waitFor("the popup", () -> TestSupport.find(TestHost.frame, AbstractButton.class, "TI-Nspire CX (...0917)") != null
                && TestSupport.find(TestHost.frame, AbstractButton.class, "TI-Nspire CX CAS (...1A28)") != null);
        TestSupport.click(TestHost.frame, "TI-Nspire CX (...0917)");
        waitFor("CX connected", () -> CX.equals(api().getActiveHandheld().getElectronicID()));
        JLabel label = api().getSelectHandheldAction().getSelectHandheldStatusLabel();
        assertTrue(label.getText().startsWith("TI-Nspire CX (...0917)"), label.getText());
        // Both ends of the label are checked: its start names the chosen handheld, and it must end
        // in "2".
        assertTrue(label.getText().endsWith("2"), label.getText());

        onEdt(() -> {
            api().disconnectDevice(api().getConnectedDevice());
            return null;
        });
        // After a disconnect the active handheld is still set, but it reports itself
        // non-responsive.
        assertTrue(api().getActiveHandheld().isNonResponsive());
    }

    @Test
    void handheldAndComputerDocumentsOpenInTheHost() throws Exception {
        Path root = TestHost.start();
        Files.writeString(TestHost.handheld("TI-Nspire-CX-CAS").toPath().resolve("Lesson.tns"), "from the handheld");
        PXDevice cas = TestHost.connect(CAS);
        // A DeviceFileList holding one handheld file acts as a drag from the handheld: it is
        // valid, from a device, and not from the computer.
        DeviceFileList dragged = new DeviceFileList();
        dragged.add(cas.getFile("/documents", "Lesson.tns"));
        assertTrue(api().isTransferableValid(dragged));
        assertTrue(api().isOpenFromDevice(dragged));
        assertFalse(api().isOpenFromComputer(dragged));
        // openFiles reads the file into the newest Doc, whose opened list must hold exactly the
        // handheld text.
        assertTrue(onEdt(() -> api().openFiles(dragged)));
        assertEquals(List.of("from the handheld"), TestHost.docs.get(TestHost.docs.size() - 1).opened);

        DeviceFileList folder = new DeviceFileList();
        folder.add(cas.getFile("/documents", "Algebra"));
        // A list holding only a folder is not a valid transfer.
        assertFalse(api().isTransferableValid(folder));

        Path notes = Files.writeString(root.resolve("Notes.tns"), "from the computer");
        // A plain file-list transfer of a computer file is valid and counts as from the computer.
        Transferable computerDrag = TestSupport.fileList(List.of(notes.toFile()));
        assertTrue(api().isTransferableValid(computerDrag));
        assertTrue(api().isOpenFromComputer(computerDrag));
        // openFiles refuses the computer drag, while openComputerFiles with the path succeeds.
        assertFalse(onEdt(() -> api().openFiles(computerDrag)));
        assertTrue(onEdt(() -> api().openComputerFiles(new String[] {notes.toString()})));
        assertEquals(List.of("from the computer"), TestHost.docs.get(TestHost.docs.size() - 1).opened);
        // A folder path, here the root, is refused.
        assertFalse(onEdt(() -> api().openComputerFiles(new String[] {root.toString()})));
    }

    @Test
    void theExplorersCopyPasteAndDeleteWorkFromTheHostsMenu() throws Exception {
        Path root = TestHost.start();
        Path worksheet = Files.writeString(Files.createDirectories(root.resolve("copy")).resolve("Worksheet.tns"), "w");
        FileTable computer = TestHost.table(true);
        onEdt(() -> {
            api().selectFileInComputerFileBrowser(worksheet.toString());
            return null;
        });
        waitFor("Worksheet.tns selected", () -> computer.getSelectedFiles().length == 1);
        // Marking the computer browser current, as a click would, makes it the panel that the Copy
        // menu item acts on.
        onEdt(() -> {
            computer.fireCurrentPanelChanged(); // as when the user clicks in it
            return null;
        });
        TestSupport.clickMenuItem("Copy");

        TestHost.connect(CX);
        FileTable handheld = TestHost.table(false);
        onEdt(() -> {
            // The handheld browser becomes current, and Paste becomes enabled there.
            handheld.fireCurrentPanelChanged();
            return null;
        });
        waitFor("Paste enabled", () -> api().getPasteAction().isEnabled());
        TestSupport.clickMenuItem("Paste");
        // The pasted copy is expected directly in the CX's folder on disk.
        File copy = new File(TestHost.handheld("TI-Nspire-CX"), "Worksheet.tns");
        waitFor("the copy on the handheld", copy::isFile);

        waitFor("Worksheet.tns listed", () -> TestSupport.row(handheld.getTable(), "Worksheet.tns") >= 0);
        // Selecting the row and marking the panel current happen in one event-thread task, so
        // Delete acts on that row of the handheld browser.
        onEdt(() -> {
            int row = TestSupport.row(handheld.getTable(), "Worksheet.tns");
            handheld.getTable().setRowSelectionInterval(row, row);
            handheld.fireCurrentPanelChanged();
            return null;
        });
        TestSupport.clickMenuItem("Delete");
        waitFor("the copy deleted", () -> !copy.exists());
    }

    @Test
    void captureSelectedHandheldReachesTheHostsListener() {
        TestHost.start();
        AtomicReference<BufferedImage> picture = new AtomicReference<>();
        // The listener captures the picture itself when it is called, passing a fresh
        // ProgressStatus.
        PXConnectApp.getInstance().addICaptureSelectedHandheldListener(() -> picture.set(
                PXConnectApp.getInstance().getScreenCaptureImage(new com.ti.et.navnetcommproxy.ProgressStatus())));
        TestHost.connect(CX);
        TestHost.clickHandheldContextMenuItem("Capture Selected Handheld");
        waitFor("the picture", () -> picture.get() != null);
        // The captured image must be 320 by 240 pixels.
        assertEquals(320, picture.get().getWidth());
        assertEquals(240, picture.get().getHeight());
    }
}
