/*
 * Tests lesson bundle operations on real files under one isolated root, each test in its own
 * subfolder, so they don't depend on each other or on run order. The single ScriptedPrompt is
 * installed on the application instance, so messages from LessonBundleAPI calls end up there and
 * can be read back with lastMessage. Calls that open a modal question are started with
 * SwingUtilities.invokeLater, which leaves the test thread free to find and click the dialog.
 * Window work goes through onEdt, which returns a value from the event thread.
 */
package com.ti.et.lb;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.et.lb.factory.LessonBundlePXFactory;
import com.ti.et.lb.gui.LessonBundleWindow;
import com.ti.et.lb.implementation.LessonBundlePXHostFile;

import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the lesson bundle jobs rest on: adding over an existing file, the path length limit, converting a
 * folder into a bundle, packaging an empty bundle, unpacking a corrupt package and the read-only bundle window.
 */
class LessonBundleRulesTest {

    private static Path root;
    private static TestSupport.ScriptedPrompt prompt;

    @BeforeAll
    static void setUp() {
        root = TestSupport.isolate();
        prompt = new TestSupport.ScriptedPrompt(null);
        // From here on, the application's user messages go to prompt.
        PXConnectApp.getInstance().setUserInfoAndPrompt(prompt);
    }

    @Test
    void addingOverAnExistingFileAsksBeforeReplacing() throws Exception {
        Path bundle = Files.createDirectories(root.resolve("clash/Unit.tilb"));
        Files.writeString(bundle.resolve("Linear.tns"), "old");
        Path added = Files.writeString(root.resolve("clash/Linear.tns"), "new");

        // "No" runs first so that the file still holds "old" when the "Yes" pass runs; the replace
        // is then visible as old turning into new.
        for (String answer : new String[] {"No", "Yes"}) {
            // Run later on the event thread because the replace question is modal; calling
            // addFileToBundle directly would block until the test clicked the dialog.
            SwingUtilities.invokeLater(() -> LessonBundleUtil.getInstance().addFileToBundle(bundle.toString(),
                    added.toFile(), (Component) null));
            JDialog question = TestSupport.waitForMessage("Linear.tns already exists. Do you want to replace it?");
            TestSupport.click(question, answer);
            // Waits for the dialog to close before reading the file.
            waitFor("the question answered", () -> !question.isShowing());
            assertEquals("No".equals(answer) ? "old" : "new", Files.readString(bundle.resolve("Linear.tns")), answer);
        }
    }

    @Test
    void aFileWhosePathInTheBundleIsTooLongIsRefused() throws Exception {
        // paths of 255 characters and more are refused: the bundle's path has 235
        String folder = "d".repeat(235 - root.toString().length() - "/long//Unit.tilb".length());
        Path bundle = Files.createDirectories(root.resolve("long").resolve(folder).resolve("Unit.tilb"));
        Path added = Files.writeString(root.resolve("long/Linear Functions.tns"), "doc");

        LessonBundleAPI.addFileToBundle(new PXHostFile(bundle.toFile()), added.toFile(), true);

        assertEquals("The file name or path is too long.", prompt.lastMessage());
        // The refused file must not be copied into the bundle.
        assertEquals(0, bundle.toFile().list().length);
    }

    @Test
    void aFolderConvertedIntoABundleIsGivenBackAtItsNewPath() throws Exception {
        Path folder = Files.createDirectories(root.resolve("convert/Unit"));
        Files.writeString(folder.resolve("Linear.tns"), "doc");

        // The bundle is expected next to the folder, as the folder's name with ".tilb" added.
        File bundle = LessonBundleUtil.getInstance().convertIntoLessonBundle(folder.toFile(), folder.toString());

        assertEquals(root.resolve("convert/Unit.tilb").toFile(), bundle);
        assertTrue(new File(bundle, "Linear.tns").isFile());
    }

    @Test
    void packagingAnEmptyBundleMakesAnEmptyPackage() throws Exception {
        Path bundle = Files.createDirectories(root.resolve("empty/Unit.tilb"));
        // packaged[0] stays null until packageBundle returns on the event thread, so the wait
        // below sees TRUE only once packaging has finished and succeeded.
        Boolean[] packaged = {null};
        SwingUtilities.invokeLater(() -> packaged[0] = LessonBundleAPI.packageBundle(new PXHostFile(bundle.toFile())));

        TestSupport.click(TestSupport.waitForMessage("The lesson bundle Unit.tilb was packaged."), "No");
        waitFor("the packaging done", () -> Boolean.TRUE.equals(packaged[0]));
        // The package goes into a Package subfolder of the bundle, under the bundle's own name; an
        // empty bundle gives a zip with zero entries.
        Path pack = bundle.resolve("Package/Unit.tilb");
        try (ZipFile zip = new ZipFile(pack.toFile())) {
            assertEquals(0, zip.size());
        }
        // unpacked again, it is an empty bundle
        LessonBundleAPI.extractLessonBundle(pack.toString());
        assertTrue(Files.isDirectory(pack));
        assertEquals(0, pack.toFile().list().length);
    }

    @Test
    void aCorruptPackagedBundleIsKeptAsItIsWhileBrowsing() throws Exception {
        Path dir = Files.createDirectories(root.resolve("corrupt"));
        Path bytes = root.resolve("whole.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(bytes))) {
            byte[] data = new byte[4000];
            // The fixed seed gives the same bytes on every run, and random bytes barely compress,
            // so the entry's data reaches well past the 200-byte cut.
            new Random(1).nextBytes(data);
            zip.putNextEntry(new ZipEntry("Linear.tns"));
            zip.write(data);
        }
        // cut inside the first entry's data
        byte[] cut = Arrays.copyOf(Files.readAllBytes(bytes), 200);
        Files.write(dir.resolve("Broken.tilb"), cut);

        // each listing of the folder tries to unpack it
        for (int listing = 0; listing < 2; listing++) {
            PXConnectApp.getInstance().dirListing(new PXHostFile(dir.toFile()), null);
        }

        assertArrayEquals(cut, Files.readAllBytes(dir.resolve("Broken.tilb")));
        // Exactly one name may remain: the original file.
        assertArrayEquals(new String[] {"Broken.tilb"}, dir.toFile().list(), "no half-unpacked folder left");
    }

    @Test
    void aReadOnlyBundleWindowRefusesDrops() throws Exception {
        Path bundle = Files.createDirectories(root.resolve("readonly/Unit.tilb"));
        Files.writeString(bundle.resolve("Linear.tns"), "doc");
        Path dropped = Files.writeString(root.resolve("readonly/Welcome.tns"), "doc");

        LessonBundleWindow window = onEdt(() -> {
            LessonBundleWindow w = LessonBundlePXFactory.getInstance().createLessonBundleWindow(
                    new LessonBundlePXHostFile(bundle.toFile()), true);
            w.setVisible(true);
            return w;
        });
        JTable files = onEdt(() -> TestSupport.first(window, JTable.class));

        // The drop is made at (5, 5), within the table's first row, and must be reported as
        // rejected; the next line checks that no file was copied.
        assertEquals("rejected", TestSupport.drop(files, new Point(5, 5), TestSupport.fileList(List.of(dropped.toFile()))));
        assertFalse(Files.exists(bundle.resolve("Welcome.tns")));
        assertNull(onEdt(() -> TestSupport.find(window, AbstractButton.class, "Delete")), "no Delete button");
        // Waits rather than asserts because the table may fill in after the window is shown; its
        // first cell holds a File equal to the bundle's only document.
        waitFor("only the bundle's file listed, no add link", () -> files.getRowCount() == 1
                && bundle.resolve("Linear.tns").toFile().equals(files.getValueAt(0, 0)));
        // The window is disposed on the event thread; onEdt needs a return value, hence the null.
        onEdt(() -> {
            window.dispose();
            return null;
        });
    }
}
