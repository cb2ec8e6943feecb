/*
 * Embeds the computer and handheld browsers in a host frame through the external API, with no
 * handheld chosen. The setup copies the CX sample into an unplugged folder under a different
 * electronic ID. Moving that folder into and out of the handhelds folder plugs and unplugs a third
 * handheld. devicesTable and shownIds read the handheld pane's table on the event thread. The
 * tests check that its rows follow plugging and that a file dropped on a row lands in that
 * handheld's folder.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.computer;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.drag;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.handheld;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.onEdt;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.onScreen;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.row;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.show;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.table;
import static com.ti.eps.pxconnect.gui.deviceExplorer.ExplorerDriver.waitForFile;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.et.education.commproxy.CommProxyMux;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The table of all connected handhelds, which the handheld pane shows when a host application embeds the explorer
 * through the external API and no handheld is chosen: it follows plugging (job 6) and takes drops (job 4).
 */
class AllHandheldsTableTest {

    private static Path root;

    @BeforeAll
    static void start() throws Exception {
        root = TestSupport.isolate();
        Files.writeString(Files.createDirectories(root.resolve("docs")).resolve("g.tns"), "g");
        Path third = root.resolve("unplugged/Third");
        TestSupport.copyTree(root.resolve("handhelds/TI-Nspire-CX"), third);
        Path info = third.resolve(".handheld.properties");
        // Giving the copy its own ID lets the table tell it apart from the CX it was copied from.
        Files.writeString(info, Files.readString(info).replace("1003A6F2C45B0917", "1006000000000003"));
        PXConnectExternalAPI api = (PXConnectExternalAPI) PXConnectExternalAPI.getInstance();
        onEdt(() -> {
            JFrame host = new JFrame("Host");
            api.init(host, "Host", root.resolve("appdata").toFile(), null, root.resolve("logs").toFile(), true);
            // The computer browser sits above the handheld browser, split at 400 pixels in a 1000
            // by 800 frame.
            host.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, api.getComputerFileBrowser(), api.getHandheldFileBrowser()));
            host.setBounds(0, 0, 1000, 800);
            host.setVisible(true);
            ((JSplitPane) host.getContentPane().getComponent(0)).setDividerLocation(400);
            return null;
        });
        // The comm proxy multiplexer is handed to the API only after the frame has been built and
        // shown.
        api.nspireNetworkInterfaceAvailable(CommProxyMux.getInstance());
    }

    private static JTable devicesTable() {
        return onEdt(() -> find((Container) handheld().getCurrentView()));
    }

    /**
     * Searches the component tree depth-first for the first JTable whose model is the sortable
     * devices decorator, and returns null when there is none.
     */
    private static JTable find(Container in) {
        for (Component c : in.getComponents()) {
            if (c instanceof JTable && ((JTable) c).getModel() instanceof SortableDevicesTableModelDecorator) {
                return (JTable) c;
            }
            JTable inner = (c instanceof Container) ? find((Container) c) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Returns the electronic IDs in row order, or an empty list while the view is not the devices
     * table; the current view must be a FileTable, or the cast fails.
     */
    private static List<String> shownIds() {
        return onEdt(() -> {
            List<String> ids = new ArrayList<>();
            JTable table = devicesTable();
            if (((FileTable) handheld().getCurrentView()).getCurrentView() == ViewType.DEVICES_TABLE) {
                for (int row = 0; row < table.getRowCount(); row++) {
                    ids.add(((DeviceValueHolder) table.getValueAt(row, 0)).getElectronicID());
                }
            }
            return ids;
        });
    }

    @Test
    void tableFollowsHandheldsPluggedInAndUnplugged() throws Exception {
        waitFor("both sample handhelds", () -> shownIds().size() == 2);
        Files.move(root.resolve("unplugged/Third"), root.resolve("handhelds/Third"));
        waitFor("third handheld shown", () -> shownIds().contains("1006000000000003") && shownIds().size() == 3);
        Files.move(root.resolve("handhelds/Third"), root.resolve("unplugged/Third"));
        waitFor("third handheld gone", () -> shownIds().size() == 2 && !shownIds().contains("1006000000000003"));
    }

    @Test
    void fileDroppedOnAHandheldGoesToItsTopFolder() throws Exception {
        show(computer(), root.resolve("docs").toString());
        waitFor("handhelds shown", () -> shownIds().contains("1004B7E3D56C1A28"));
        // The index in shownIds equals the table row because both walk the rows in the same order.
        int cas = shownIds().indexOf("1004B7E3D56C1A28");
        drag(onScreen(table(computer()), onEdt(() -> row(table(computer()), "g.tns"))), onScreen(devicesTable(), cas));
        // The file must arrive in the CAS handheld's top folder, not in a subfolder.
        waitForFile(root.resolve("handhelds/TI-Nspire-CX-CAS/g.tns"));
    }
}
