/*
 * Checks handheld backups on a simulated CX. A named backup and a one-click backup must each hold
 * every document and folder. A backup whose map file cannot be written must fail with an I/O error
 * and leave no file, and a backup of an unplugged handheld must fail with a not-responding error.
 * The tests share one running program and its prompt recorder and run in order. contents reads a
 * .tnsp archive back into the same path-to-content map form as the handheld folder's snapshot, so
 * the two compare directly.
 */
package com.ti.eps.pxconnect.gui.backupAndRestore;

import static com.ti.eps.pxconnect.gui.HandheldSteps.CX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.gui.HandheldSteps;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupTest {

    private static TestSupport.ScriptedPrompt prompt;

    @Test
    @Order(1)
    void namedAndOneClickBackupsHoldEveryDocumentAndFolder() throws Exception {
        prompt = HandheldSteps.start(CX);
        Path cx = HandheldSteps.handheld("TI-Nspire-CX");
        Files.createDirectory(cx.resolve("Empty"));
        for (int i = 0; i < 12; i++) {
            Files.write(cx.resolve("Geometry/Doc" + i + ".tns"), ("document " + i).getBytes());
        }
        Map<String, String> handheld = HandheldSteps.contents(cx);

        TestSupport.clickMenuItem("Back Up Handheld...");
        HandheldSteps.choose(HandheldSteps.root.resolve("mine").toFile());
        HandheldSteps.waitForMessage(prompt, "Backup.Success");
        // The chosen name "mine" comes back as a file with .tnsp appended.
        assertEquals(handheld, contents(HandheldSteps.root.resolve("mine.tnsp").toFile()));

        File backups = HandheldSteps.root.resolve("home/TI-Nspire Computer Link/Backups").toFile();
        TestSupport.clickMenuItem("Quick Backup");
        TestSupport.waitFor("one-click backup written", () -> backups.list() != null && backups.list().length == 1);
        // One message each is expected, for the named backup and for the one-click backup.
        TestSupport.waitFor("two backups reported", () -> prompt.messages.size() == 2);
        File oneClick = backups.listFiles()[0];
        assertTrue(oneClick.getName().matches("Backup_\\d{12}\\.tnsp"), oneClick.getName());
        assertEquals(handheld, contents(oneClick));
    }

    @Test
    @Order(2)
    void backupWhoseMapFileCannotBeWrittenSaysSoAndWritesNoFile() throws Exception {
        // Pointing java.io.tmpdir at a folder under the test root puts the backup's working folder
        // where the test can reach it; the loop below waits up to 20 seconds for that folder to
        // appear.
        System.setProperty("java.io.tmpdir", Files.createDirectories(HandheldSteps.root.resolve("tmp")).toString());
        Path work = PlatformManagement.getTempFolder().toPath().resolve("backup1");
        TestSupport.clickMenuItem("Back Up Handheld...");
        HandheldSteps.choose(HandheldSteps.root.resolve("nomap").toFile());
        // while the documents are copied, a folder takes the name of the backup's map file
        long end = System.currentTimeMillis() + 20000;
        while (!Files.isDirectory(work) && System.currentTimeMillis() < end) {
            TestSupport.sleep(5);
        }
        // An existing directory named directory.bck makes writing the map file fail; if the work
        // folder never appeared, createDirectory throws instead and the test fails here.
        Files.createDirectory(work.resolve("directory.bck"));
        HandheldSteps.waitForMessage(prompt, "Error.DeviceFileXfer.HostIOFailed");
        assertFalse(Files.exists(HandheldSteps.root.resolve("nomap.tnsp")));
    }

    @Test
    @Order(3)
    void backupOfAHandheldThatIsGoneSaysSoAndWritesNoFile() throws Exception {
        // the previous backup posts its wrap-up (which checks the handheld) just after its message
        TestSupport.sleep(500);
        // The empty task returns only after the events queued ahead of it on the event thread have
        // run, so the earlier wrap-up is finished before the handheld is moved away.
        TestSupport.onEdt(() -> null);
        Files.move(HandheldSteps.handheld("TI-Nspire-CX"), HandheldSteps.root.resolve("unplugged"));
        TestSupport.clickMenuItem("Back Up Handheld...");
        HandheldSteps.choose(HandheldSteps.root.resolve("gone").toFile());
        HandheldSteps.waitForMessage(prompt, "Error.DeviceNotResponse");
        assertFalse(Files.exists(HandheldSteps.root.resolve("gone.tnsp")));
    }

    /** What a backup file says the handheld held, in the form of HandheldSteps.contents. */
    static Map<String, String> contents(File backup) throws Exception {
        Map<String, String> result = new TreeMap<>();
        try (ZipFile zip = new ZipFile(backup)) {
            BackupFilesMap map;
            // directory.bck holds a serialized BackupFilesMap that gives, for each archive entry
            // name, the path on the handheld.
            try (ObjectInputStream in = new ObjectInputStream(zip.getInputStream(zip.getEntry("directory.bck")))) {
                map = (BackupFilesMap) in.readObject();
            }
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (!entry.getName().equals("directory.bck")) {
                    result.put(relative(map.get(entry.getName())),
                            Base64.getEncoder().encodeToString(zip.getInputStream(entry).readAllBytes()));
                }
            }
            // Folders come from the map's folder keys with the first key skipped; each is recorded
            // with the value "folder" instead of content.
            for (String key : map.getFoldersKeysList().subList(1, map.getFoldersKeysList().size())) {
                result.put(relative(map.get(key)), "folder");
            }
        }
        return result;
    }

    /**
     * Strips the "/documents/" prefix by its length, so "/documents/Geometry/Doc3.tns" becomes
     * "Geometry/Doc3.tns"; the path must start with that prefix.
     */
    private static String relative(String handheldPath) {
        return handheldPath.substring("/documents/".length());
    }
}
