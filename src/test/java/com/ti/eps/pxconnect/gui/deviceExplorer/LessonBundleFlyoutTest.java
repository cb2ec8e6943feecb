/*
 * Drives external mode end to end. A host JFrame embeds the computer file browser, and each bundle
 * is made as a .tilb folder on disk. A single click on a bundle must show an undecorated flyout
 * dialog that lists the bundle's files and then the link row. Files clicked in the flyout reach
 * the host through the SaveableFactory, whose open calls are recorded in hostOpened. The link must
 * open a LessonBundleWindow for that bundle. The helpers read whichever undecorated dialog
 * currently shows a JTable, so each check sees the flyout that is open at that moment.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.ext.IPXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.Saveable;
import com.ti.eps.pxconnect.ext.SaveableAdapter;
import com.ti.eps.pxconnect.ext.SaveableFactory;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.gui.LessonBundleWindow;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * A host application's computer file browser (external mode): a single click on a bundle shows the flyout
 * with the bundle's files; a file clicked there opens in the host, the link opens the bundle window.
 */
class LessonBundleFlyoutTest {

    /**
     * Text of the flyout's last row; flyoutRows turns that row's non-File value into this string
     * with String.valueOf.
     */
    private static final String LINK = "Show all files in this lesson bundle";

    /**
     * Written from the Saveable callback and polled by waitFor, so it is a list that allows
     * concurrent reads and writes.
     */
    private final List<String> hostOpened = new CopyOnWriteArrayList<>();

    @Test
    void singleClickShowsTheFlyoutOfTheBundle() throws Exception {
        // The two bundles hold different files, one and two, so rows left over from the first
        // flyout would show up in the second.
        Path dir = Files.createDirectories(TestSupport.isolate().resolve("computer"));
        Path algebra = Files.createDirectory(dir.resolve("Algebra.tilb"));
        Files.writeString(algebra.resolve("Linear.tns"), "doc");
        Path geometry = Files.createDirectory(dir.resolve("Geometry.tilb"));
        Files.writeString(geometry.resolve("Circles.tns"), "doc");
        Files.writeString(geometry.resolve("Triangles.tns"), "doc");
        FileTable table = startHost(dir);

        click(table.getTable(), "Algebra.tilb", 1);
        assertEquals(List.of("Linear.tns", LINK), flyoutRows());
        // another bundle clicked while the flyout shows: the flyout shows that bundle only
        click(table.getTable(), "Geometry.tilb", 1);
        List<String> rows = flyoutRows();
        // The test does not fix the order of the two files, so the first two rows compare as a
        // set; the remaining rows must be exactly the link, which rules out a leftover Linear.tns
        // row.
        assertEquals(Set.of("Circles.tns", "Triangles.tns"), Set.copyOf(rows.subList(0, 2)));
        assertEquals(List.of(LINK), rows.subList(2, rows.size()));

        click(flyoutTable(), "Triangles.tns", 1);
        // The host receives the file's full path as a string, built here the same way from the
        // bundle folder.
        waitFor("the file opened in the host", () -> hostOpened.contains(geometry.resolve("Triangles.tns").toString()));
        assertFalse(onEdt(LessonBundleAPI::isFlyoutHasFocus), "the flyout, hidden and dropped, has no focus");

        // Clicking Algebra and then Geometry opens the flyout on Geometry again after it was
        // dropped; the link must then open a window whose bundle path is the Geometry folder.
        click(table.getTable(), "Algebra.tilb", 1);
        click(table.getTable(), "Geometry.tilb", 1);
        click(flyoutTable(), LINK, 1);
        TestSupport.waitForWindow(LessonBundleWindow.class, w -> geometry.toString().equals(w.getBundle().getFullPath()));
    }

    /** Starts the external API in a host frame showing its computer file browser at the given folder. */
    private FileTable startHost(Path dir) {
        // Each Saveable handed out is an adapter whose only override records the path it is asked
        // to open; createSaveableForCurrentDoc returns the same kind.
        SaveableFactory documents = new SaveableFactory() {
            public Saveable createSaveable() {
                return new SaveableAdapter() {
                    @Override
                    public void open(String path) {
                        hostOpened.add(path);
                    }
                };
            }

            public Saveable createSaveableForCurrentDoc() {
                return createSaveable();
            }
        };
        // The frame, the API init and the browser navigation all run on the event thread; the
        // result is the browser's current view after dir is selected.
        return onEdt(() -> {
            JFrame host = new JFrame("host");
            IPXConnectExternalAPI api = PXConnectExternalAPI.getInstance();
            // The application data folder comes from the user.appdata.path system property and is
            // passed for both folder arguments of init.
            File appData = new File(System.getProperty("user.appdata.path"));
            api.init(host, "Host", appData, documents, appData, true);
            host.add(api.getComputerFileBrowser(), BorderLayout.CENTER);
            host.setSize(700, 500);
            host.setVisible(true);
            FileBrowser browser = DeviceExplorer.getInstance().getComputerFileBrowser();
            // The folder was created just before, so the browser is refreshed before it is asked
            // to select it.
            browser.refresh();
            browser.selectFolderNode(dir.toString());
            return (FileTable) browser.getCurrentView();
        });
    }

    private static JTable flyoutTable() {
        // The flyout is recognised as an undecorated dialog whose first JTable is showing, so a
        // flyout that was hidden does not match.
        JDialog flyout = TestSupport.waitForWindow(JDialog.class, d -> d.isUndecorated()
                && TestSupport.first(d, JTable.class) != null && TestSupport.first(d, JTable.class).isShowing());
        return onEdt(() -> TestSupport.first(flyout, JTable.class));
    }

    /** What the flyout lists: file names, then the link's text. */
    private static List<String> flyoutRows() {
        JTable flyout = flyoutTable();
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            // Column 0 holds a File for each file row, reduced to its name; any other value, such
            // as the link, becomes its string form.
            for (int row = 0; row < flyout.getRowCount(); row++) {
                Object value = flyout.getValueAt(row, 0);
                rows.add(value instanceof File ? ((File) value).getName() : String.valueOf(value));
            }
            return rows;
        });
    }
}
