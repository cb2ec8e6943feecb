/*
 * Plugs simulated handhelds in and out while the program runs, by moving their folders between
 * handhelds and unplugged, then waits for enumerateConnectedDevices to reach the new count or for
 * the chosen device to turn non-responsive. start builds a third handheld, Old, from a copy of the
 * CX folder with another id and osVersion 1.7.0, and a docs tree Lesson/Part/p.tns to copy from.
 * The tests check the device chooser, the refused copies and folders on the old handheld, pasting
 * between handhelds, and a paste onto a handheld that has gone. Because program and folders are
 * shared, each test leaves Old in unplugged and CX chosen.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.button;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.computer;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.doubleClick;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.focus;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.handheld;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.onEdt;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.select;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.show;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.table;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.waitForFile;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.waitForNames;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.waitForProgressDone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.TestSupport.ScriptedPrompt;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelectionDialog;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 6 (handhelds plugged in and unplugged while the program runs) and what rests on the handheld being there. */
class HandheldPlugTest {

    /**
     * Ids the tests choose; OLD replaces CX's id in Old's copied properties, so it counts as a
     * separate handheld.
     */
    private static final String CX = "1003A6F2C45B0917";
    private static final String CAS = "1004B7E3D56C1A28";
    private static final String OLD = "1005C0DE00000001";

    /**
     * Every folder under handhelds is a plugged-in handheld; unplugged holds the folders that were
     * taken out.
     */
    private static Path handhelds;
    private static Path unplugged;
    private static Path docs;
    private static ScriptedPrompt prompt;

    @BeforeAll
    static void start() throws Exception {
        Path root = TestSupport.isolate();
        handhelds = root.resolve("handhelds");
        unplugged = Files.createDirectories(root.resolve("unplugged"));
        // a handheld whose OS (1.7) allows folders only at its top level
        Path old = unplugged.resolve("Old");
        // replace swaps every occurrence of the CX id, and the regex sets the osVersion line to
        // 1.7.0 whatever it held.
        TestSupport.copyTree(handhelds.resolve("TI-Nspire-CX"), old);
        Path info = old.resolve(".handheld.properties");
        Files.writeString(info, Files.readString(info).replace(CX, OLD).replaceAll("osVersion=.*", "osVersion=1.7.0"));
        // docs first points at Lesson/Part to write p.tns, then two getParent calls take it back
        // to root/docs.
        docs = Files.createDirectories(root.resolve("docs/Lesson/Part"));
        Files.writeString(docs.resolve("p.tns"), "p");
        docs = docs.getParent().getParent();
        prompt = TestSupport.startWithHandheld(CX);
    }

    /**
     * Reads column 1 of each chooser row, the value the tests compare with the ids above.
     */
    private static List<String> chooserIds(DeviceSelectionDialog chooser) {
        return onEdt(() -> {
            JTable table = TestSupport.find(chooser, JTable.class, "tblDS");
            List<String> ids = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                ids.add((String) table.getValueAt(row, 1));
            }
            return ids;
        });
    }

    @Test
    void pluggedHandheldIsOfferedAndTheChosenOneLeavingReopensTheChooser() throws Exception {
        // Moving the folder in plugs Old in; 3 is the two starting handhelds plus Old.
        Files.move(unplugged.resolve("Old"), handhelds.resolve("Old"));
        waitFor("plugged in", () -> PXConnectApp.getInstance().enumerateConnectedDevices().length == 3);
        button("butnDevicePicker");
        DeviceSelectionDialog chooser = TestSupport.waitForWindow(DeviceSelectionDialog.class);
        waitFor("three handhelds offered", () -> chooserIds(chooser).size() == 3);
        TestSupport.chooseHandheld(OLD);
        // Old is a copy of CX, so Welcome.tns in the pane shows that Old's files are being listed.
        waitForNames(handheld(), "old handheld's files", n -> n.contains("Welcome.tns"));

        // Unplugging the chosen handheld makes it non-responsive; Refresh then has to open the
        // chooser again, now offering two handhelds.
        Files.move(handhelds.resolve("Old"), unplugged.resolve("Old"));
        waitFor("unplugged", () -> PXConnectApp.getInstance().connectedDevice().isNonResponsive());
        button("butnDERefresh");
        DeviceSelectionDialog again = TestSupport.waitForWindow(DeviceSelectionDialog.class);
        waitFor("two handhelds offered", () -> chooserIds(again).size() == 2);
        assertFalse(chooserIds(again).contains(OLD));
        TestSupport.chooseHandheld(CX);
    }

    @Test
    void handheldPluggedInWhileTheListIsReadWaitsForTheReader() throws Exception {
        PXConnectApp app = (PXConnectApp) PXConnectApp.getInstance();
        // While this thread holds the app's lock, enumerateConnectedDevices (reentrant here) still
        // reports 2 after 1500 ms; only after the lock is released does the count reach 3.
        synchronized (app) { // the lock that enumerateConnectedDevices and a disconnect hold
            Files.move(unplugged.resolve("Old"), handhelds.resolve("Old"));
            TestSupport.sleep(1500); // three polls of the simulated handhelds
            assertEquals(2, app.enumerateConnectedDevices().length);
        }
        waitFor("plugged in", () -> app.enumerateConnectedDevices().length == 3);
        Files.move(handhelds.resolve("Old"), unplugged.resolve("Old"));
        waitFor("unplugged", () -> app.enumerateConnectedDevices().length == 2);
    }

    @Test
    void oldOsAllowsFoldersOnlyAtTheTop() throws Exception {
        Files.move(unplugged.resolve("Old"), handhelds.resolve("Old"));
        waitFor("plugged in", () -> PXConnectApp.getInstance().enumerateConnectedDevices().length == 3);
        button("butnDevicePicker");
        TestSupport.chooseHandheld(OLD);
        waitForNames(handheld(), "old handheld's files", n -> n.contains("Geometry"));

        // Lesson holds a subfolder, Part, which the 1.7 handheld refuses, so the paste ends with
        // the hierarchy message and no Lesson folder on disk.
        show(computer(), docs.toString());
        select(computer(), "Lesson");
        button("butnDECopy");
        focus(handheld());
        button("butnDEPaste");
        waitFor("hierarchy message", () -> ResourceManagement.getRes().getString("Error.DeviceVersionHirarchyRule")
                .equals(prompt.lastMessage()));
        waitForProgressDone();
        assertFalse(Files.exists(handhelds.resolve("Old/Lesson")));

        // Inside Geometry a new folder would be nested, so Create Folder is refused and the folder
        // still holds Triangles.tns alone.
        doubleClick(table(handheld()), "Geometry");
        waitForNames(handheld(), "in Geometry", n -> n.contains("Triangles.tns"));
        focus(handheld());
        button("butnDECreateFolder");
        waitFor("nested folder refused", () -> ResourceManagement.getRes().getString("Error.DeviceHirarchyRule")
                .equals(prompt.lastMessage()));
        assertEquals(List.of("Triangles.tns"), Files.list(handhelds.resolve("Old/Geometry"))
                .map(p -> p.getFileName().toString()).toList());

        // Goes back to the top folder and to CX before unplugging Old, so the chosen handheld is
        // not the one removed.
        button("tbutDEToParentFolder");
        waitForNames(handheld(), "back at the top", n -> n.contains("Geometry"));
        button("butnDevicePicker");
        TestSupport.chooseHandheld(CX);
        Files.move(handhelds.resolve("Old"), unplugged.resolve("Old"));
    }

    @Test
    void copyFromOneHandheldToAnotherAsksBeforeReplacing() throws Exception {
        // The clipboard keeps Quadratics.tns across the change of handheld to CAS.
        select(handheld(), "Quadratics.tns");
        button("butnDECopy");
        button("butnDevicePicker");
        TestSupport.chooseHandheld(CAS);
        waitForNames(handheld(), "CAS files", n -> n.contains("Calculus.tns"));
        // The message count is saved so the check below proves that a paste without a name clash
        // asks nothing; on failure it prints the messages.
        int shown = prompt.messages.size();
        focus(handheld());
        button("butnDEPaste");
        Path copy = handhelds.resolve("TI-Nspire-CX-CAS/Quadratics.tns");
        waitForFile(copy);
        assertEquals(shown, prompt.messages.size(), prompt.messages.toString());
        waitForProgressDone();

        // the same folder path on another handheld is not the source's own folder: No keeps the document
        Files.writeString(copy, "changed");
        // With NO set, the clash is asked about and the changed document on CAS stays as it is.
        prompt.answer(IUserInfoAndPrompt.NO);
        button("butnDEPaste");
        waitFor("overwrite prompt", () -> String.valueOf(prompt.lastMessage()).contains("Quadratics.tns"));
        waitForProgressDone();
        assertEquals("changed", Files.readString(copy));

        button("butnDevicePicker");
        TestSupport.chooseHandheld(CX);
    }

    @Test
    void pasteOntoAHandheldThatIsGoneTellsSoAndAsksForAnother() throws Exception {
        // Copies p.tns from Lesson/Part to the clipboard before the handheld goes.
        show(computer(), docs.resolve("Lesson/Part").toString());
        select(computer(), "p.tns");
        button("butnDECopy");
        focus(handheld());
        Path cx = handhelds.resolve("TI-Nspire-CX");
        // Moving the chosen handheld's folder away unplugs it; Paste waits until the program sees
        // it as non-responsive.
        Files.move(cx, unplugged.resolve("CX"));
        waitFor("unplugged", () -> PXConnectApp.getInstance().connectedDevice().isNonResponsive());
        button("butnDEPaste");
        waitFor("not responding message", () -> ResourceManagement.getRes().getString("Error.DeviceNotResponse")
                .equals(prompt.lastMessage()));
        // After the not-responding message the chooser opens to pick another handheld.
        DeviceSelectionDialog chooser = TestSupport.waitForWindow(DeviceSelectionDialog.class);

        // Plugging CX back and pressing the chooser's Refresh lets it be chosen again; p.tns is
        // absent because the failed paste copied nothing.
        Files.move(unplugged.resolve("CX"), cx);
        waitFor("plugged in again", () -> PXConnectApp.getInstance().enumerateConnectedDevices().length == 2);
        TestSupport.click(chooser, "butnDSRefresh");
        TestSupport.chooseHandheld(CX);
        assertFalse(Files.exists(cx.resolve("p.tns")));
    }
}
