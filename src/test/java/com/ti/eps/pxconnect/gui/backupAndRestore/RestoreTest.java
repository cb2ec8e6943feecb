/*
 * Checks restoring a backup onto a simulated CX from the File menu. The first test backs up the
 * handheld, changes it and expects the restore to bring back exactly the backed-up content. Later
 * tests reuse that handheld folder, backup file and snapshot through static fields, so the Order
 * annotations must be kept. They then cover a handheld reported as too full, where the backup is
 * extracted to a computer folder instead, corrupted backup files, and a handheld whose OS version
 * refuses backups with folders.
 */
package com.ti.eps.pxconnect.gui.backupAndRestore;

import static com.ti.eps.pxconnect.gui.HandheldSteps.CX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.HandheldSteps;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RestoreTest {

    private static TestSupport.ScriptedPrompt prompt;
    private static Path cx;
    private static File backup;
    private static Map<String, String> backedUp;

    @Test
    @Order(1)
    void restoreGivesBackExactlyTheBackedUpDocumentsAndFolders() throws Exception {
        prompt = HandheldSteps.start(CX);
        cx = HandheldSteps.handheld("TI-Nspire-CX");
        Files.createDirectory(cx.resolve("Empty"));
        backedUp = HandheldSteps.contents(cx);
        backup = backUp("mine");

        Files.write(cx.resolve("Welcome.tns"), "changed".getBytes());
        Files.delete(cx.resolve("Quadratics.tns"));
        Files.delete(cx.resolve("Empty"));
        Files.createDirectories(cx.resolve("Extra"));
        Files.write(cx.resolve("Extra/New.tns"), "new".getBytes());
        // One document is changed, one removed and one added, and one folder is removed and
        // another added, so the restore must overwrite, recreate and delete.
        assertNotEquals(backedUp, HandheldSteps.contents(cx));

        restore(backup, "Restore.Success");
        assertEquals(backedUp, HandheldSteps.contents(cx));
    }

    @Test
    @Order(2)
    void tooFullAHandheldGetsTheBackupExtractedToAComputerFolderInstead() throws Exception {
        // A storage of 1 leaves the backup no room, so the restore offers extraction to the
        // computer, and the chooser below picks the target folder.
        report("storage", "1");
        Map<String, String> handheld = HandheldSteps.contents(cx);
        Path folder = Files.createDirectory(HandheldSteps.root.resolve("computer"));

        restore(backup, "Error.DeviceRestore.DiskFull");
        HandheldSteps.choose(folder.toFile());
        HandheldSteps.waitForMessage(prompt, "Restore.ExtractToComputerSuccess");
        assertEquals(handheld, HandheldSteps.contents(cx));
        Map<String, String> extracted = new TreeMap<>();
        // The extracted files sit flat in a folder named after the backup and must match every zip
        // entry by name and bytes, directory.bck included.
        for (File f : folder.resolve("mine").toFile().listFiles()) {
            extracted.put(f.getName(), Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
        }
        Map<String, String> inBackup = new TreeMap<>();
        try (ZipFile zip = new ZipFile(backup)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                inBackup.put(e.getName(), Base64.getEncoder().encodeToString(zip.getInputStream(e).readAllBytes()));
            }
        }
        assertEquals(inBackup, extracted);
        // Storage is set back to a larger value so the following tests are not refused as too
        // full.
        report("storage", "104857600");
    }

    @Test
    @Order(3)
    void corruptedBackupsAreRefusedAndTheHandheldKeptAsItIs() throws Exception {
        Map<String, String> handheld = HandheldSteps.contents(cx);
        Path notAZip = Files.write(HandheldSteps.root.resolve("corrupted.tnsp"), "not a backup".getBytes());
        Path damagedMap = HandheldSteps.root.resolve("damaged.tnsp");
        // The damaged copy keeps every document entry but replaces the map entry with bytes that
        // cannot be read back as a map.
        try (ZipFile zip = new ZipFile(backup);
                ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(damagedMap))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(e.getName().equals("directory.bck") ? "damaged".getBytes()
                        : zip.getInputStream(e).readAllBytes());
            }
        }
        for (Path corrupted : new Path[] {notAZip, damagedMap}) {
            // The error message is expected to carry the refused file's path as its argument.
            restore(corrupted.toFile(), "Error.CorruptedBackupFile", corrupted.toString());
            assertEquals(handheld, HandheldSteps.contents(cx));
        }
    }

    @Test
    @Order(4)
    void handheldWithoutFolderSupportTakesOnlyBackupsWithoutFolders() throws Exception {
        report("osVersion", "1.7.0");
        Map<String, String> handheld = HandheldSteps.contents(cx);
        restore(backup, "Error.DeviceVersionHirarchyRule");
        assertEquals(handheld, HandheldSteps.contents(cx));

        // The file is deleted before its folder because Files.delete fails on a folder that is not
        // empty.
        for (String name : new String[] {"Geometry/Triangles.tns", "Geometry", "Empty"}) {
            Files.delete(cx.resolve(name));
        }
        Map<String, String> flat = HandheldSteps.contents(cx);
        File flatBackup = backUp("flat");
        Files.write(cx.resolve("Welcome.tns"), "changed again".getBytes());
        // The Backup.Success posted by backUp is cleared so the wait below sees only what the
        // restore posts.
        prompt.messages.clear();
        restore(flatBackup, "Restore.Success");
        assertEquals(flat, HandheldSteps.contents(cx));
    }

    /** Restores the file with the File menu's Restore and waits for the message of the key. */
    private static void restore(File file, String key, Object... args) {
        TestSupport.clickMenuItem("Restore...");
        HandheldSteps.choose(file);
        HandheldSteps.waitForMessage(prompt, key, args);
    }

    /** Changes one value the handheld reports and has the program read them again. */
    private static void report(String key, String value) throws Exception {
        HandheldSteps.setInfo(cx, key, value);
        PXConnectApp.getInstance().connectedDevice().updateDeviceInfo();
    }

    /**
     * Clears old messages first so the wait looks only at this backup's messages, and returns the
     * file the program writes, whose name has .tnsp appended.
     */
    private static File backUp(String name) {
        prompt.messages.clear();
        TestSupport.clickMenuItem("Back Up Handheld...");
        HandheldSteps.choose(HandheldSteps.root.resolve(name).toFile());
        HandheldSteps.waitForMessage(prompt, "Backup.Success");
        return HandheldSteps.root.resolve(name + ".tnsp").toFile();
    }
}
