/*
 * Runs the Device Explorer's file jobs end to end against one program started once in start(),
 * with a folder of computer files (docs) and the simulated handheld's folder (hh) on disk. Each
 * test drives the GUI through ExplorerDriver and then checks the result with Files on disk, not in
 * the panes. Questions and errors go through the shared ScriptedPrompt: a test sets the reply with
 * answer before the action that asks, and reads lastMessage to learn which text was shown. Because
 * program and folders are shared, each of the computer files a to f, z and big is used by one test
 * only.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.TestSupport.clickMenuItem;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.button;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.click;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.computer;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.contextMenu;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.doubleClick;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.drag;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.explorer;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.focus;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.handheld;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.onEdt;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.onScreen;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.row;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.select;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.show;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.table;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.waitForFile;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.waitForProgressDone;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.TestSupport.ScriptedPrompt;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 3, 4 and 5 of the Device Explorer (open, copy and paste, drag and drop, delete, rename, create folder) on
 * the computer pane and the simulated TI-Nspire CX, and the error paths they rest on.
 */
class ExplorerFilesTest {

    /**
     * Computer folder shown in the computer pane from start on; every computer-side check resolves
     * its file names against it.
     */
    private static Path docs;
    /**
     * Disk folder of the simulated handheld; a handheld-side result is checked by whether a file
     * exists here.
     */
    private static Path hh;
    /**
     * Returned by startWithHandheld; answer sets the reply the program gets to its questions, and
     * lastMessage holds the text it showed last.
     */
    private static ScriptedPrompt prompt;

    /**
     * The files are written and the handheld's properties edited before startWithHandheld, so the
     * program starts against the changed folders.
     */
    @BeforeAll
    static void start() throws Exception {
        Path root = TestSupport.isolate();
        docs = Files.createDirectories(root.resolve("docs"));
        // Seven copies of the same document give each job its own computer file to work on.
        for (String name : new String[] { "a.tns", "b.tns", "c.tns", "d.tns", "e.tns", "f.tns", "z.tns" }) {
            Files.copy(Paths.get("stubs/handhelds/TI-Nspire-CX/Welcome.tns"), docs.resolve(name));
        }
        // 20000 zero bytes, more than the storage=12000 written below, so copying this file to the
        // handheld must fail with the disk-full message.
        Files.write(docs.resolve("big.tns"), new byte[20000]);
        hh = root.resolve("handhelds/TI-Nspire-CX");
        // Written straight into the handheld's folder so it shows as a handheld file;
        // existingInvalidAndReservedNamesAreRefused copies it to the computer.
        Files.writeString(hh.resolve("com1.tns"), "reserved name on Windows");
        // a handheld with 12000 bytes of storage: big.tns does not fit
        Path info = hh.resolve(".handheld.properties");
        // The regex swaps whatever digits follow storage=; if the key were absent, replaceAll
        // would leave the text unchanged.
        Files.writeString(info, Files.readString(info).replaceAll("storage=\\d+", "storage=12000"));
        // Starts the program with this handheld chosen and keeps the prompt for scripting replies
        // and reading messages.
        prompt = TestSupport.startWithHandheld("1003A6F2C45B0917");
        // Shows docs in the computer pane so that rows can be found by plain file name.
        show(computer(), docs.toString());
    }

    /**
     * Reads the message from the resource bundle, so checks compare against the exact text the
     * program shows.
     */
    private static String text(String key) {
        return ResourceManagement.getRes().getString(key);
    }

    /**
     * Returns null for a missing or unreadable file instead of throwing, so a waitFor condition
     * such as "changed".equals(content(...)) just stays false.
     */
    private static String content(Path file) {
        try {
            return Files.readString(file);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Copies the file with the Copy button and pastes it into the other browser's folder. */
    private static void copy(FileBrowser from, String file, FileBrowser to) {
        // select also focuses the source pane; focusing the target before Paste makes it the
        // explorer's focused panel, which is where the pasted file goes.
        select(from, file);
        button("butnDECopy");
        focus(to);
        button("butnDEPaste");
    }

    /** Renames the file with the Rename menu item. */
    private static void rename(FileBrowser browser, String file, String newName) {
        // The Rename menu item acts on the selection of the focused pane, which select sets.
        select(browser, file);
        clickMenuItem("menuDERename");
        edit(table(browser), newName);
    }

    /** Types a name into the in-place editor of the table and presses Enter. */
    private static void edit(JTable table, String name) {
        // The editor opens after the menu click has been handled, so its component is fetched only
        // once isEditing is true; stopCellEditing commits the text as Enter would.
        waitFor("editing", table::isEditing);
        onEdt(() -> {
            ((JTextField) table.getEditorComponent()).setText(name);
            return table.getCellEditor().stopCellEditing();
        });
    }

    /**
     * The file named by PXCONNECT_SHELL_LOG gets one line per file handed to the desktop; deleting
     * it first makes the counts below start at zero.
     */
    @Test
    void openComputerFileWithTheDesktopAndHandheldFileThroughACopy() throws Exception {
        Path shellLog = Paths.get(System.getenv("PXCONNECT_SHELL_LOG"));
        Files.deleteIfExists(shellLog);
        select(computer(), "a.tns");
        contextMenu(table(computer()), "a.tns", "menuDEOpenContext");
        // A computer file is opened where it lies, so the single logged path equals docs/a.tns.
        waitFor("computer file opened", () -> opened(shellLog).size() == 1);
        assertEquals(docs.resolve("a.tns").toFile(), opened(shellLog).get(0));

        // A handheld file is opened through a copy on the computer: the second logged file keeps
        // the name Welcome.tns and must have the same bytes as the handheld's file.
        doubleClick(table(handheld()), "Welcome.tns");
        waitFor("handheld file opened", () -> opened(shellLog).size() == 2);
        File copy = opened(shellLog).get(1);
        assertEquals("Welcome.tns", copy.getName());
        assertArrayEquals(Files.readAllBytes(hh.resolve("Welcome.tns")), Files.readAllBytes(copy.toPath()));
    }

    /** The files handed to the desktop's application, as the rundll32 stand-in logged them. */
    private static List<File> opened(Path shellLog) {
        // Each line loses its "rundll32: " prefix, so "rundll32: /x/docs/a.tns" becomes the File
        // /x/docs/a.tns; a missing log yields an empty list, so waitFor can poll before anything
        // is opened.
        try {
            return Files.exists(shellLog) ? Files.readAllLines(shellLog).stream()
                    .map(l -> new File(l.substring("rundll32: ".length()))).toList() : List.of();
        } catch (java.io.IOException e) {
            // Rethrown unchecked because this is called inside waitFor lambdas.
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    void copyAndPasteBetweenComputerAndHandheld() throws Exception {
        copy(computer(), "a.tns", handheld());
        waitForFile(hh.resolve("a.tns"));

        // The same Copy and Paste path, from the handheld to the computer.
        copy(handheld(), "Quadratics.tns", computer());
        waitForFile(docs.resolve("Quadratics.tns"));

        // Pasting into the source's own folder without changing the focused pane yields a "Copy of
        // " name instead of a question.
        select(handheld(), "Welcome.tns");
        button("butnDECopy");
        button("butnDEPaste");
        waitForFile(hh.resolve("Copy of Welcome.tns"));

        // the name exists: No keeps the handheld's file, Yes replaces it
        Files.writeString(docs.resolve("a.tns"), "changed");
        // a.tns already sits on the handheld from the first paste, so this paste meets an existing
        // name; the text "changed" tells which version ended up there.
        select(computer(), "a.tns");
        button("butnDECopy");
        focus(handheld());
        // The reply is set before Paste because the question comes during the paste.
        prompt.answer(IUserInfoAndPrompt.NO);
        button("butnDEPaste");
        // The prompt naming a.tns shows the question was asked; waiting for the progress dialogs
        // to close makes the following check see the finished paste.
        waitFor("overwrite prompt", () -> String.valueOf(prompt.lastMessage()).contains("a.tns"));
        waitForProgressDone();
        assertFalse("changed".equals(content(hh.resolve("a.tns"))));
        // The clipboard still holds a.tns, so a second Paste with YES replaces the handheld's
        // file.
        prompt.answer(IUserInfoAndPrompt.YES);
        button("butnDEPaste");
        waitFor("replaced", () -> "changed".equals(content(hh.resolve("a.tns"))));
        waitForProgressDone();

        // The Send to handheld item copies in one step, with no clipboard or focus change.
        select(computer(), "b.tns");
        contextMenu(table(computer()), "b.tns", "menuDESendtoHH");
        waitForFile(hh.resolve("b.tns"));
    }

    /**
     * Uses the real mouse through Robot, so it needs a screen; each drag goes from a row's first
     * cell to the middle of the other pane's table.
     */
    @Test
    void dragAndDropBetweenPanes() throws Exception {
        drag(onScreen(table(computer()), onEdt(() -> row(table(computer()), "c.tns"))), onScreen(table(handheld())));
        waitForFile(hh.resolve("c.tns"));

        drag(onScreen(table(handheld()), onEdt(() -> row(table(handheld()), "Linear Functions.tns"))),
                onScreen(table(computer())));
        waitForFile(docs.resolve("Linear Functions.tns"));
    }

    @Test
    void aDropIntoAnotherFolderDoesNotStopALaterSendIntoTheSourceFolder() {
        // Shows the handheld's root folder first, so the drop lands in a different folder from the
        // later send.
        show(handheld(), PXConnectApp.getInstance().connectedDevice().getRoot().getFullPath());
        JTable target = table(handheld());
        // Drops a file list at 5 pixels from the table's lower-left corner; the expected
        // "completed" is what TestSupport.drop reports.
        assertEquals("completed", TestSupport.drop(target, onEdt(() -> new Point(5, target.getHeight() - 5)),
                TestSupport.fileList(List.of(docs.resolve("z.tns").toFile()))));
        waitForFile(hh.resolve("z.tns"));

        // after that drop into another folder, a send of the file into its own folder still runs
        IPXFile file = PXConnectApp.getInstance().hostAsDevice().getFile(docs.resolve("z.tns").toString());
        onEdt(() -> {
            SendProcessing.getInstance().doSendProcessing(new IPXFile[] { file }, file.getParent(), null);
            return null;
        });
        // Sending into the file's own folder produces a "Copy of " name, the check that the send
        // ran.
        waitForFile(docs.resolve("Copy of z.tns"));
    }

    @Test
    void deleteAfterConfirmation() {
        select(computer(), "d.tns");
        // NO is set before Delete, so the confirmation is refused and d.tns must still exist
        // afterwards.
        prompt.answer(IUserInfoAndPrompt.NO);
        button("butnDEDelete");
        waitFor("confirmation", () -> String.valueOf(prompt.lastMessage()).contains("d.tns"));
        assertTrue(Files.exists(docs.resolve("d.tns")));
        // The second Delete sets no new answer and is expected to delete the file.
        button("butnDEDelete");
        waitFor("computer file deleted", () -> !Files.exists(docs.resolve("d.tns")));
        waitForProgressDone();

        // The context menu's Delete item removes a handheld file the same way.
        select(handheld(), "Quadratics.tns");
        contextMenu(table(handheld()), "Quadratics.tns", "menuDEDeleteContext");
        waitFor("handheld file deleted", () -> !Files.exists(hh.resolve("Quadratics.tns")));
        waitForProgressDone();
    }

    @Test
    void renameByMenuSlowSecondClickAndFolderTree() throws Exception {
        // The new name is typed without extension, and the file appears as renamed.tns.
        rename(computer(), "e.tns", "renamed");
        waitForFile(docs.resolve("renamed.tns"));

        select(handheld(), "Welcome.tns");
        // Two separate clicks with clickCount 1 and 600 ms apart, not a double click, make the
        // table start its in-place editor.
        click(table(handheld()), "Welcome.tns", 1);
        Thread.sleep(600);
        click(table(handheld()), "Welcome.tns", 1);
        edit(table(handheld()), "Hello");
        waitForFile(hh.resolve("Hello.tns"));

        // Selecting the tree row and reporting the tree panel as current makes Rename act on the
        // folder rather than on the table.
        JTree tree = handheld().getmTreePanel().getTree();
        onEdt(() -> {
            tree.setSelectionRow(1); // Geometry
            explorer().panelChanged(handheld().getmTreePanel());
            return null;
        });
        clickMenuItem("menuDERename");
        waitFor("tree editing", tree::isEditing);
        onEdt(() -> {
            // While the tree edits, its editor's text field is one of the tree's child components,
            // so it is found among them.
            for (java.awt.Component c : tree.getComponents()) {
                if (c instanceof JTextField) {
                    ((JTextField) c).setText("Shapes");
                }
            }
            // stopEditing commits the typed name; the folder then has to appear as Shapes on disk.
            return tree.stopEditing();
        });
        waitFor("folder renamed", () -> Files.isDirectory(hh.resolve("Shapes")));
        onEdt(() -> {
            // Puts the tree back on its first row once the folder rename is done.
            tree.setSelectionRow(0);
            return null;
        });
    }

    @Test
    void createFolderStartsItsRenaming() {
        focus(handheld());
        button("butnDECreateFolder");
        waitForFile(hh.resolve("New Folder1"));
        edit(table(handheld()), "Made");
        waitFor("folder named", () -> Files.isDirectory(hh.resolve("Made")));
    }

    @Test
    void existingInvalidAndReservedNamesAreRefused() throws Exception {
        // Each refused rename is recognised by the exact resource message the prompt shows last.
        rename(handheld(), "Linear Functions.tns", "Welcome");
        waitFor("exists message", () -> text("Error.RenameAlreadyExists").equals(prompt.lastMessage()));
        rename(handheld(), "Linear Functions.tns", "x/y");
        waitFor("bad characters message", () -> text("Error.RenameBadChars").equals(prompt.lastMessage()));
        // After both refusals the file still has its old name.
        assertTrue(Files.exists(hh.resolve("Linear Functions.tns")));

        // FilePathValidator: the computer's path would be too long
        rename(computer(), "f.tns", "x".repeat(300));
        waitFor("path too long message", () -> text("Error.RenameFailedOnHost").equals(prompt.lastMessage()));
        assertTrue(Files.exists(docs.resolve("f.tns")));

        // a Windows reserved name is not copied to the computer
        copy(handheld(), "com1.tns", computer());
        // Waiting for the progress dialogs to close makes sure the copy has finished before the
        // file's absence is checked.
        waitFor("invalid name message", () -> text("Error.InvalidFileName").equals(prompt.lastMessage()));
        waitForProgressDone();
        assertFalse(Files.exists(docs.resolve("com1.tns")));
    }

    @Test
    void copyToAFullHandheldIsRefused() {
        // big.tns holds 20000 bytes, but the handheld was given storage=12000 in start.
        copy(computer(), "big.tns", handheld());
        waitFor("disk full message", () -> text("Error.DeviceFileXfer.DeviceDiskFull").equals(prompt.lastMessage()));
        waitForProgressDone();
        assertFalse(Files.exists(hh.resolve("big.tns")));
    }
}
