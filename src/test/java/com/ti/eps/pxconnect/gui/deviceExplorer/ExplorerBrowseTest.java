/*
 * Drives the Device Explorer of a program started with one handheld. It works against three
 * computer folders of the same shape and a folder reached through a Windows shortcut. Each test
 * shows its own folder in the computer pane, so the tests do not touch one another's files. The
 * tests browse into and out of folders in both panes, switch views through the toolbar and the
 * menu, and toggle the tree and the TI-Nspire file filter. The last test opens the shortcut as its
 * target folder, with openHandles and shellLink supporting it.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.TestSupport.clickMenuItem;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.button;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.computer;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.doubleClick;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.focus;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.handheld;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.names;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.show;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.table;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.waitForNames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.gui.MainFrame;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1, 2 and 7 of the Device Explorer: browsing, views and filter, Windows shortcuts. */
class ExplorerBrowseTest {

    private static Path root;

    @BeforeAll
    static void start() throws Exception {
        root = TestSupport.isolate();
        for (String name : new String[] { "browse", "views", "shortcut" }) {
            docs(name);
        }
        Files.writeString(Files.createDirectories(root.resolve("linked")).resolve("inside.tns"), "x");
        Files.write(root.resolve("shortcut/linked.lnk"), shellLink(root.resolve("linked").toString()));
        TestSupport.startWithHandheld("1003A6F2C45B0917");
    }

    /** A computer folder with a document, an OS file, another file and a subfolder with a document. */
    private static void docs(String name) throws Exception {
        // The sample path is relative to the working directory, so the tests must run from the
        // project folder; resolveSibling places a.tns, os.tco and notes.txt next to Sub, in the
        // named folder.
        Path sub = Files.createDirectories(root.resolve(name).resolve("Sub"));
        Path sample = Paths.get("stubs/handhelds/TI-Nspire-CX/Welcome.tns");
        Files.copy(sample, sub.resolveSibling("a.tns"));
        Files.copy(sample, sub.resolve("b.tns"));
        Files.writeString(sub.resolveSibling("os.tco"), "os");
        Files.writeString(sub.resolveSibling("notes.txt"), "notes");
    }

    @Test
    void browseComputerAndHandheldFolders() throws Exception {
        Path docs = root.resolve("browse");
        show(computer(), docs.toString());
        // The folder is listed before the files, which follow in name order.
        assertEquals(List.of("Sub", "a.tns", "notes.txt", "os.tco"), names(computer()));

        doubleClick(table(computer()), "Sub");
        waitForNames(computer(), "Sub listed", n -> n.equals(List.of("b.tns")));

        focus(computer());
        button("tbutDEToParentFolder");
        waitForNames(computer(), "back in docs", n -> n.contains("a.tns"));

        Files.writeString(docs.resolve("new.tns"), "new");
        button("butnDERefresh");
        waitForNames(computer(), "new file after refresh", n -> n.contains("new.tns"));

        // Only these three entries are required here; others may also be present.
        assertTrue(names(handheld()).containsAll(List.of("Geometry", "Welcome.tns", "Quadratics.tns")));
        doubleClick(table(handheld()), "Geometry");
        waitForNames(handheld(), "Geometry listed", n -> n.equals(List.of("Triangles.tns")));
        focus(handheld());
        button("tbutDEToParentFolder");
        waitForNames(handheld(), "handheld root", n -> n.contains("Welcome.tns"));
    }

    @Test
    void listAndDetailViewsTreeFilterAndSelectAll() throws Exception {
        Path docs = root.resolve("views");
        show(computer(), docs.toString());
        JMenuItem listView = TestSupport.menuItem(MainFrame.getJFrame().getJMenuBar(), "rbutDEListView");
        button("tbutDEListView");
        // The toolbar's list button must switch both panes and also select the menu's list item;
        // the menu's detail item must in turn select the toolbar's detail button.
        waitFor("list views", () -> computer().getCurrentView() instanceof FileList
                && handheld().getCurrentView() instanceof FileList && listView.isSelected());
        assertTrue(names(computer()).contains("a.tns"));
        clickMenuItem("rbutDEDetailView");
        waitFor("detail views", () -> computer().getCurrentView() instanceof FileTable
                && handheld().getCurrentView() instanceof FileTable
                && TestSupport.find(MainFrame.getJFrame(), AbstractButton.class, "butnDEDetailView").isSelected());

        clickMenuItem("menuDEShowHideTree");
        // A hidden tree panel has zero width; showing it again is checked on the computer pane
        // only.
        waitFor("trees hidden", () -> computer().getmTreePanel().getWidth() == 0 && handheld().getmTreePanel().getWidth() == 0);
        clickMenuItem("menuDEShowHideTree");
        waitFor("trees shown", () -> computer().getmTreePanel().getWidth() > 0);

        clickMenuItem("rbutDENspireOnly");
        // The filter must keep the OS file but hide the plain text file.
        waitForNames(computer(), "TI-Nspire files only", n -> n.contains("os.tco") && !n.contains("notes.txt"));
        clickMenuItem("rbutDEShowAll");
        waitForNames(computer(), "all files", n -> n.contains("notes.txt"));

        // Focus moves to the computer pane first, and that pane's table is the one checked for a
        // full selection.
        focus(computer());
        clickMenuItem("menuDESelectAll");
        waitFor("all selected", () -> table(computer()).getSelectedRowCount() == table(computer()).getRowCount());
    }

    @Test
    void windowsShortcutToAFolderIsBrowsedAsThatFolder() {
        show(computer(), root.resolve("shortcut").toString());
        assertTrue(names(computer()).contains("linked.lnk"));

        doubleClick(table(computer()), "linked.lnk");
        waitForNames(computer(), "target's files", n -> n.equals(List.of("inside.tns")));
        // Opening the shortcut must not leave the file held open.
        assertEquals(0, openHandles(root.resolve("shortcut/linked.lnk")), "handles left open on the shortcut");
    }

    /** How many files the program holds open at the path (Linux: /proc/self/fd). */
    private static int openHandles(Path file) {
        int n = 0;
        // listFiles returns null where /proc/self/fd does not exist, so this count works only on
        // such a system; each entry's link target is compared with the path exactly as given.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                n += Files.readSymbolicLink(fd.toPath()).equals(file) ? 1 : 0;
            } catch (IOException e) {
                // closed while listed
            }
        }
        return n;
    }

    /** A Windows shell link (.lnk) whose link info holds a local base path. */
    private static byte[] shellLink(String targetPath) {
        // The target path is NUL-terminated and encoded as one byte per character.
        byte[] path = (targetPath + "\0").getBytes(StandardCharsets.ISO_8859_1);
        int volumeIdSize = 17;
        // The link info header is seven ints (28 bytes), followed by a 17-byte volume ID (four
        // ints and a zero byte), so the base path starts at 45 and one zero byte after it ends the
        // block; a 9-character target gives a 10-byte path, suffixOffset 55, linkInfoSize 56 and a
        // 132-byte array.
        int basePathOffset = 28 + volumeIdSize;
        int suffixOffset = basePathOffset + path.length;
        int linkInfoSize = suffixOffset + 1;
        ByteBuffer b = ByteBuffer.allocate(76 + linkInfoSize).order(ByteOrder.LITTLE_ENDIAN);
        // In the leading bytes, only the first int and the flags at offset 20 are set; the rest
        // stays zero.
        b.putInt(0x4C).position(20);
        b.putInt(0x2); // HasLinkInfo
        // The link info block starts at offset 76, right after those leading bytes.
        b.position(76);
        b.putInt(linkInfoSize).putInt(0x1C).putInt(1).putInt(28).putInt(basePathOffset).putInt(0).putInt(suffixOffset);
        b.putInt(volumeIdSize).putInt(3).putInt(0).putInt(0x10).put((byte) 0);
        b.put(path).put((byte) 0);
        return b.array();
    }
}
