/*
 * Runs the lesson bundle actions in the whole program, started with one simulated handheld. Each
 * test builds its own folder under the isolated root and shows it in the computer file view. It
 * then triggers a context-menu item, a drop, a double click or a dialog answer, and checks the
 * result on disk. Files opened through the desktop are recorded in opened by a replaced
 * PlatformManagementHelper. The handheld's files live under handheld, so copies in either
 * direction can be compared byte for byte. Swing access goes through onEdt, and all tests share
 * the program state set up once in start.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.click;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.computer;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.doubleClick;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.row;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.PlatformManagementHelper;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.gui.LessonBundleWindow;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The lesson bundle jobs, run in the program with the simulated TI-Nspire CX: the computer file view's
 * context menu, its drop target, the bundle window and the send to the handheld.
 */
class LessonBundleJobsTest {

    private static Path root;
    private static Path handheld;
    /**
     * Shared by all tests; checks use contains, so entries added by other tests do not matter.
     */
    private static final List<File> opened = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        root = TestSupport.isolate();
        // The simulated handheld's files are plain files under this folder, read directly by the
        // send and drop checks.
        handheld = root.resolve("handhelds/TI-Nspire-CX");
        TestSupport.startWithHandheld("1003A6F2C45B0917");
        // the desktop's "open with its application" is recorded
        PlatformManagement.setPlatformManagementHelper(new PlatformManagementHelper() {
            @Override
            public void open(File file) {
                opened.add(file);
            }
        });
    }

    @Test
    void newLessonBundleGetsAUniqueNameAndIsRenamedAtOnce() throws Exception {
        Path dir = folder("new");
        // An existing New Lesson Bundle1.tilb takes the first number, so the new bundle must get
        // the next free name, New Lesson Bundle2.tilb.
        Files.createDirectory(dir.resolve("New Lesson Bundle1.tilb"));
        FileTable table = show(dir);

        clickContextMenuItem("menuDENewLesson");

        waitFor("the new bundle selected for renaming", () -> table.isEditing()
                && "New Lesson Bundle2.tilb".equals(table.getSelectedFiles()[0].getName()));
        assertTrue(Files.isDirectory(dir.resolve("New Lesson Bundle2.tilb")));
        // Only the base name Algebra is typed and the folder becomes Algebra.tilb, so the rename
        // appends the extension.
        onEdt(() -> {
            ((javax.swing.text.JTextComponent) table.getTable().getEditorComponent()).setText("Algebra");
            return table.getTable().getCellEditor().stopCellEditing();
        });
        waitFor("the bundle renamed", () -> Files.isDirectory(dir.resolve("Algebra.tilb")));
    }

    @Test
    void renamingABundleKeepsTheDotInItsName() throws Exception {
        Path dir = folder("rename");
        // The base name itself has a dot, so a rename that split the name at its first dot would
        // lose the .2.
        Files.createDirectory(dir.resolve("Unit 3.2.tilb"));
        FileTable table = show(dir);
        select(table, "Unit 3.2.tilb");

        TestSupport.clickMenuItem("menuDERename");
        waitFor("the bundle being renamed", table::isEditing);
        onEdt(() -> {
            javax.swing.text.JTextComponent editor = (javax.swing.text.JTextComponent) table.getTable().getEditorComponent();
            // The result Unit 3.2 review.tilb shows that the editor starts with the name without
            // .tilb and that the extension is put back after the appended text.
            editor.setText(editor.getText() + " review");
            return table.getTable().getCellEditor().stopCellEditing();
        });
        waitFor("the bundle renamed", () -> Files.isDirectory(dir.resolve("Unit 3.2 review.tilb")));
    }

    @Test
    void lessonBundleFromTheSelectedFiles() throws Exception {
        Path dir = folder("selected");
        document(dir.resolve("Linear.tns"));
        document(dir.resolve("Quadratics.tns"));
        document(dir.resolve("Welcome.tns"));
        FileTable table = show(dir);
        select(table, "Linear.tns", "Welcome.tns");

        // the right button opens the context menu (Linux: on the press) and keeps the selection
        rightClick(table.getTable(), row(table.getTable(), "Welcome.tns"));
        assertTrue(onEdt(() -> DeviceExplorer.getInstance().getComponentPopupMenu().isShowing()), "context menu");
        // Two files still selected shows that the right click did not reduce the selection to the
        // clicked row.
        assertEquals(2, onEdt(() -> table.getSelectedFiles().length));
        clickContextMenuItem("menuDECreatelbContext");

        // No bundle exists in this folder yet, so the new one takes the first number, 1.
        Path bundle = dir.resolve("New Lesson Bundle1.tilb");
        waitFor("the new bundle selected for renaming", () -> table.isEditing()
                && bundle.toString().equals(table.getSelectedFiles()[0].getFullPath()));
        // names lists only regular files, sorted, so the bundle must hold exactly the two selected
        // documents and not Quadratics.tns.
        assertArrayEquals(new String[] {"Linear.tns", "Welcome.tns"}, names(bundle));
    }

    @Test
    void addFilesFromTheChooserAndByDroppingOntoTheBundle() throws Exception {
        Path bundle = unitBundle("add");
        Path dir = bundle.getParent();
        document(dir.resolve("Linear.tns"));
        document(dir.resolve("Welcome.tns"));
        FileTable table = show(dir);
        select(table, "Unit.tilb");

        clickContextMenuItem("menuDEAddFileslbContext");
        // The chooser is modal, which is why the menu item was clicked with invokeLater; it is
        // filled in and approved on the event thread.
        JFileChooser chooser = TestSupport.waitForFileChooser();
        onEdt(() -> {
            chooser.setSelectedFiles(new File[] {dir.resolve("Linear.tns").toFile()});
            chooser.approveSelection();
            return null;
        });
        waitFor("the chosen file in the bundle", () -> Files.exists(bundle.resolve("Linear.tns")));

        // a computer file and a handheld file dropped onto the bundle's row
        Point bundleRow = onEdt(() -> center(table.getTable(), row(table.getTable(), "Unit.tilb")));
        // Both drops target the same point in the bundle's row, found once above.
        TestSupport.drop(table.getTable(), bundleRow, dragged(computerFile(dir.resolve("Welcome.tns"))));
        waitFor("the dropped computer file in the bundle", () -> Files.exists(bundle.resolve("Welcome.tns")));
        TestSupport.drop(table.getTable(), bundleRow, dragged(handheldFile("Quadratics.tns")));
        waitFor("the dropped handheld file in the bundle", () -> Files.exists(bundle.resolve("Quadratics.tns")));
        // The handheld file must arrive unchanged, byte for byte.
        assertArrayEquals(Files.readAllBytes(handheld.resolve("Quadratics.tns")),
                Files.readAllBytes(bundle.resolve("Quadratics.tns")));
    }

    @Test
    void dropComputerAndHandheldFilesIntoTheBundleWindow() throws Exception {
        Path bundle = unitBundle("window-drop");
        Path linear = bundle.resolveSibling("Linear.tns");
        document(linear);
        FileTable table = show(bundle.getParent());
        LessonBundleWindow window = openBundleWindow(table, "Unit.tilb");
        // The first JTable in the window is its file list, used as the drop target.
        JTable files = onEdt(() -> TestSupport.first(window, JTable.class));

        // Both drops, from the computer and from the handheld, must report completed at the same
        // point near the table's top-left corner.
        assertEquals("completed", TestSupport.drop(files, new Point(5, 5), dragged(computerFile(linear))));
        assertEquals("completed", TestSupport.drop(files, new Point(5, 5), dragged(handheldFile("Welcome.tns"))));

        waitFor("both files listed in the window",
                () -> Arrays.asList(listed(files)).containsAll(List.of("Linear.tns", "Welcome.tns")));
        assertArrayEquals(new String[] {"Linear.tns", "Welcome.tns"}, names(bundle));
    }

    @Test
    void packageABundleAndOpenItsPackageFolder() throws Exception {
        Path bundle = unitBundle("package", "Linear.tns", "Welcome.tns");
        FileTable table = show(bundle.getParent());
        select(table, "Unit.tilb");

        clickContextMenuItem("menuDEPackageLessonContext");
        JDialog message = TestSupport.waitForMessage("The lesson bundle Unit.tilb was packaged");
        // Answering Yes opens the package folder through the desktop helper, which is what the
        // next wait checks.
        TestSupport.click(message, "Yes");

        Path packageFolder = bundle.resolve("Package");
        waitFor("the package folder opened", () -> opened.contains(packageFolder.toFile()));
        // The package folder holds Unit.tilb as a zip whose entries, sorted, are the bundle's two
        // documents.
        assertEquals(List.of("Linear.tns", "Welcome.tns"), entries(packageFolder.resolve("Unit.tilb")));
    }

    @Test
    void viewABundleOpenAFileAndDeleteFiles() throws Exception {
        Path bundle = unitBundle("view", "Linear.tns", "Welcome.tns");
        FileTable table = show(bundle.getParent());

        // standalone: a single click only selects, the flyout belongs to a host application
        click(table.getTable(), "Unit.tilb", 1);
        assertFalse(LessonBundleAPI.isFlyoutVisible());

        LessonBundleWindow window = openBundleWindow(table, "Unit.tilb");
        JTable files = onEdt(() -> TestSupport.first(window, JTable.class));
        // The window fills its list after it opens, so the test waits for both rows.
        waitFor("the files listed", () -> listed(files).length == 2);
        doubleClick(files, "Linear.tns");
        waitFor("the file opened", () -> opened.contains(bundle.resolve("Linear.tns").toFile()));

        // Delete asks first: No keeps the file (the window is refreshed), Yes deletes it
        for (String answer : new String[] {"No", "Yes"}) {
            onEdt(() -> {
                // Row 1 must be Welcome.tns, the file the assertion below checks.
                files.setRowSelectionInterval(1, 1);
                return null;
            });
            TestSupport.click(window, "Delete");
            JDialog question = TestSupport.waitForMessage("Do you want to remove the selected files");
            TestSupport.click(question, answer);
            waitFor("the question answered", () -> !question.isShowing());
            // After No the file must still exist and after Yes it must be gone; the answer is the
            // failure message.
            assertEquals("No".equals(answer), Files.exists(bundle.resolve("Welcome.tns")), answer);
        }
        waitFor("the file gone from the window", () -> Arrays.equals(listed(files), new String[] {"Linear.tns"}));
    }

    @Test
    void packagedBundlesAreUnpackedWhileBrowsing() throws Exception {
        Path dir = folder("unpack");
        // A zip file carrying the .tilb name stands for a packaged bundle.
        zip(dir.resolve("Shared.tilb"), "Linear.tns", "Welcome.tns");

        FileTable table = show(dir);

        // Showing the folder is enough to replace the zip with a folder of the same name that
        // holds its entries as files.
        assertTrue(Files.isDirectory(dir.resolve("Shared.tilb")));
        assertArrayEquals(new String[] {"Linear.tns", "Welcome.tns"}, names(dir.resolve("Shared.tilb")));
        assertTrue(onEdt(() -> TestSupport.row(table.getTable(), "Shared.tilb") >= 0), "the bundle in the view");
    }

    @Test
    void copyABundleToTheHandheldSendsItsDocuments() throws Exception {
        Path dir = folder("send");
        // ".tilb" is stripped from the name as plain text
        Path bundle = Files.createDirectory(dir.resolve("Stilbite Minerals.tilb"));
        document(bundle.resolve("Crystals.tns"));
        document(bundle.resolve("Rocks.tns"));
        FileTable table = show(dir);
        select(table, "Stilbite Minerals.tilb");

        clickContextMenuItem("menuDESendtoHH");

        Path sent = handheld.resolve("Stilbite Minerals");
        waitFor("the bundle's documents on the handheld",
                () -> Files.exists(sent.resolve("Crystals.tns")) && Files.exists(sent.resolve("Rocks.tns")));
        // The document must reach the handheld with its bytes unchanged.
        assertArrayEquals(Files.readAllBytes(bundle.resolve("Rocks.tns")), Files.readAllBytes(sent.resolve("Rocks.tns")));
    }

    // the program's views

    private static Path folder(String name) throws IOException {
        // Each test passes its own name, so the tests never share a folder.
        return Files.createDirectories(root.resolve("computer").resolve(name));
    }

    /** Shows a computer folder in the computer file view, which becomes the view the actions work on. */
    private static FileTable show(Path dir) {
        return onEdt(() -> {
            FileBrowser browser = computer();
            browser.refresh(); // the folder is new
            browser.selectFolderNode(dir.toString());
            FileTable table = (FileTable) browser.getCurrentView();
            table.fireCurrentPanelChanged();
            return table;
        });
    }

    private static void select(FileTable table, String... names) {
        onEdt(() -> {
            // addRowSelectionInterval adds to the selection, so it is cleared first; otherwise an
            // earlier selection would stay.
            table.getTable().clearSelection();
            for (String name : names) {
                int row = row(table.getTable(), name);
                table.getTable().addRowSelectionInterval(row, row);
            }
            return null;
        });
    }

    /** Clicks an item of the explorer's context menu later, as it may open a modal dialog. */
    private static void clickContextMenuItem(String name) {
        JMenuItem item = TestSupport.menuItem(DeviceExplorer.getInstance().getComponentPopupMenu(), name);
        // Asserting the item enabled first makes a disabled item fail here, with its name in the
        // message.
        assertTrue(onEdt(item::isEnabled), name + " enabled");
        // invokeLater returns at once, so the test thread is not held by a modal dialog the action
        // may open, and it waits for that dialog or the result itself.
        SwingUtilities.invokeLater(item::doClick);
    }

    private static Point center(JTable table, int row) {
        // The point is 5 pixels into column 0 and vertically centred; for example, a cell at x=0,
        // y=32, height 16 gives (5, 40).
        Rectangle cell = table.getCellRect(row, 0, true);
        return new Point(cell.x + 5, cell.y + cell.height / 2);
    }

    /** A right click with the platform's popup trigger on the press, as on Linux. */
    private static void rightClick(JTable table, int row) {
        onEdt(() -> {
            Point p = center(table, row);
            // Only the press carries BUTTON3_DOWN_MASK and popupTrigger true; release and click
            // have no modifiers and popupTrigger false, so the menu must open on the press.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                int mods = (id == MouseEvent.MOUSE_PRESSED) ? MouseEvent.BUTTON3_DOWN_MASK : 0;
                // dispatchEvent on the event thread delivers each event to the table's listeners
                // before the next is built.
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), mods, p.x, p.y, 1,
                        id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
            }
            return null;
        });
    }

    private static LessonBundleWindow openBundleWindow(FileTable table, String name) {
        // The full path is read before the double click so the window can be matched by its
        // bundle's path.
        String path = onEdt(() -> ((IPXFile) table.getTable().getValueAt(row(table.getTable(), name), 0)).getFullPath());
        doubleClick(table.getTable(), name);
        return TestSupport.waitForWindow(LessonBundleWindow.class, w -> path.equals(w.getBundle().getFullPath()));
    }

    /** The files the bundle window lists (on the event thread). */
    private static String[] listed(JTable files) {
        List<String> names = new java.util.ArrayList<>();
        for (int row = 0; row < files.getRowCount(); row++) {
            // Only cells holding a File count, so any other row value is skipped.
            if (files.getValueAt(row, 0) instanceof File) {
                names.add(((File) files.getValueAt(row, 0)).getName());
            }
        }
        return names.toArray(new String[0]);
    }

    /** A file as the explorer's views drag it. */
    private static Transferable dragged(IPXFile file) {
        return FileList.createTransferable(new IPXFile[] {file});
    }

    private static IPXFile computerFile(Path file) throws Exception {
        return PXConnectApp.getInstance().hostAsDevice().getFile(file.toString());
    }

    private static IPXFile handheldFile(String name) throws Exception {
        PXConnectApp app = (PXConnectApp) PXConnectApp.getInstance();
        // Lists the handheld's root folder and fails the test if the name is not there, so the
        // tests rely on those documents already being at the root.
        for (IPXFile file : app.dirListing(app.connectedDevice().getRoot(), null)) {
            if (name.equals(file.getName())) {
                return file;
            }
        }
        throw new AssertionError("no " + name + " on the handheld");
    }

    // files

    /** The lesson bundle Unit.tilb with these documents in a new computer folder. */
    private static Path unitBundle(String folder, String... documents) throws IOException {
        // createDirectory fails if Unit.tilb already exists, which the distinct folder names per
        // test avoid.
        Path bundle = Files.createDirectory(folder(folder).resolve("Unit.tilb"));
        for (String name : documents) {
            document(bundle.resolve(name));
        }
        return bundle;
    }

    /** A small document, a zip as real .tns files are. */
    private static void document(Path file) throws IOException {
        // Each document is a zip with one Document.xml entry that contains the file's own name, so
        // different documents have different bytes.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("Document.xml"));
            zip.write(("<doc name='" + file.getFileName() + "'/>").getBytes());
        }
    }

    /** A packaged bundle: a zip of documents. */
    static void zip(Path file, String... documents) throws IOException {
        try (OutputStream out = Files.newOutputStream(file); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : documents) {
                // Each entry's content is its own name.
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
    }

    private static String[] names(Path dir) throws IOException {
        try (var files = Files.list(dir)) {
            // Only regular files are kept, sorted by name, so subfolders such as Package are left
            // out.
            return files.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().toArray(String[]::new);
        }
    }

    private static List<String> entries(Path zip) throws IOException {
        try (java.util.zip.ZipFile file = new java.util.zip.ZipFile(zip.toFile())) {
            // The entry names are sorted so the comparison does not depend on their order in the
            // zip.
            return file.stream().map(ZipEntry::getName).sorted().toList();
        }
    }
}
