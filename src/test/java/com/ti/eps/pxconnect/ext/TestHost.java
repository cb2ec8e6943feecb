package com.ti.eps.pxconnect.ext;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.TestSupport.ScriptedPrompt;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.ViewType;
import com.ti.et.education.commproxy.CommProxyMux;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTable;

/**
 * Plays the host application as the example host does: a frame, init(...) with a factory of small
 * text documents, the simulated handhelds announced as the host's network layer does, the browsers
 * and the Select Handheld button in the frame. Prompts are answered by a ScriptedPrompt.
 */
final class TestHost {

    /**
     * Set by the first init() and shared by every test in the JVM.
     */
    static Path root;
    static JFrame frame;
    static ScriptedPrompt prompt;
    /** Whether the host embeds PXConnect's computer and handheld browsers (set before the first init). */
    static boolean browsers = true;
    /**
     * Set before announcing, so no later start() in the JVM announces again.
     */
    private static boolean announced;
    /**
     * Every Doc made by the factory or added by a test, newest last. createSaveableForCurrentDoc
     * returns the last one.
     */
    static final List<Doc> docs = new ArrayList<>();

    /** The host's document: its text is what it saves and what it has opened. */
    static class Doc extends SaveableAdapter {
        /**
         * text is what save writes. opened and results record each open and each saveComplete, in
         * order.
         */
        String text = "";
        final List<String> opened = new ArrayList<>();
        final List<Integer> results = new ArrayList<>();

        @Override
        public void save(String path) throws IOException {
            Files.writeString(Path.of(path), text);
        }

        @Override
        public void open(String path) throws IOException {
            opened.add(Files.readString(Path.of(path)));
        }

        @Override
        public void saveComplete(int saveResult) {
            results.add(saveResult);
        }
    }

    private TestHost() {
    }

    static IPXConnectExternalAPI api() {
        return PXConnectExternalAPI.getInstance();
    }

    /** Initializes the API once, with the network not yet available. */
    static synchronized void init() {
        // A non-null frame means init has run. Later calls keep the first root and browsers
        // setting. synchronized stops two callers from both passing this check.
        if (frame != null) {
            return;
        }
        root = TestSupport.isolate();
        onEdt(() -> {
            frame = new JFrame("Test host");
            api().init(frame, "Test host", root.resolve("appdata").toFile(), new SaveableFactory() {
                public Saveable createSaveable() {
                    Doc doc = new Doc();
                    docs.add(doc);
                    return doc;
                }

                public Saveable createSaveableForCurrentDoc() {
                    return docs.get(docs.size() - 1);
                }
            }, root.resolve("logs").toFile(), true);
            api().allowDeviceUpgradeChecks();
            // Installed before any prompt can appear, so no real dialog ever waits for a user.
            prompt = new ScriptedPrompt(frame);
            PXConnectApp.getInstance().setUserInfoAndPrompt(prompt);
            // Without browsers, only the Select Handheld button is added to the frame.
            if (browsers) {
                frame.add(api().getHandheldFileBrowser(), "Center");
                frame.add(api().getComputerFileBrowser(), "North");
            }
            frame.add(new JButton(api().getSelectHandheldAction()), "South");
            JMenu edit = new JMenu("Edit");
            edit.add(api().getCopyAction());
            edit.add(api().getPasteAction());
            edit.add(api().getDeleteAction());
            JMenu handheld = new JMenu("Handheld");
            handheld.add(api().getSaveAsToHandheldAction());
            handheld.add(api().getInstallOSAction());
            handheld.add(api().getCheckOSUpdateAction());
            // This action is null outside the classroom edition.
            if (api().getLivePresenterAction() != null) {
                handheld.add(api().getLivePresenterAction());
            }
            JMenuBar menus = new JMenuBar();
            menus.add(edit);
            menus.add(handheld);
            frame.setJMenuBar(menus);
            frame.setSize(900, 700);
            frame.setVisible(true);
            return null;
        });
    }

    /** init, then the host's network layer announces the simulated handhelds (once, as it does). */
    static synchronized Path start() {
        init();
        // Announced once; later calls only wait for the two handhelds.
        if (!announced) {
            announced = true;
            ((PXConnectExternalAPI) api()).nspireNetworkInterfaceAvailable(CommProxyMux.getInstance());
        }
        // Returns only after both simulated handhelds are listed.
        waitFor("two handhelds", () -> PXConnectApp.getInstance().enumerateConnectedDevices().length == 2);
        return root;
    }

    /** Picks a handheld as the Select Handheld popup's items do. */
    static PXDevice connect(String electronicId) {
        // Connects on the event thread, as a popup item does. An unknown ID fails at once.
        PXDevice device = onEdt(() -> {
            for (PXDevice d : PXConnectApp.getInstance().enumerateConnectedDevices()) {
                if (electronicId.equals(d.getElectronicID())) {
                    api().getSelectHandheldAction().getSelectHanheldController().connectADevice(d);
                    return d;
                }
            }
            throw new AssertionError("no handheld " + electronicId);
        });
        FileTable handheld = table(false);
        // Returns once the handheld browser shows a folder of that very device.
        waitFor("handheld browser shows " + electronicId, () -> handheld.getCurrentView() == ViewType.FILES_TABLE
                && handheld.getFolderNode().getFile().getDevice().equals(device));
        return device;
    }

    /** The file table of the host's computer or handheld browser. */
    static FileTable table(boolean computer) {
        // The first FileTable found inside the chosen browser component.
        return TestSupport.first((Container) (computer ? api().getComputerFileBrowser() : api().getHandheldFileBrowser()),
                FileTable.class);
    }

    /**
     * java.util.logging holds loggers only weakly. Keeping them here stops a watched logger and
     * its handler from being collected.
     */
    private static final List<Logger> watched = new ArrayList<>();

    /** The messages logged from now on by the named logger (how the host-module stand-ins report). */
    static List<String> log(String loggerName) {
        // Copy-on-write, as records may be published on other threads than the test reads on.
        List<String> messages = new CopyOnWriteArrayList<>();
        Logger logger = Logger.getLogger(loggerName);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        watched.add(logger);
        return messages;
    }

    static File handheld(String folder) {
        return root.resolve("handhelds").resolve(folder).toFile();
    }

    /** Clicks an item of the context menu of the handheld browser, as the user does who works in it. */
    static void clickHandheldContextMenuItem(String text) {
        FileTable handheld = table(false);
        JMenuItem item = TestSupport.menuItem(handheld.getFileBrowser().getDeviceExplorer().getContextualMenu(), text);
        onEdt(() -> {
            // The context menu acts on the current panel, so the handheld browser is made current
            // first.
            handheld.fireCurrentPanelChanged();
            item.doClick();
            return null;
        });
    }

    /** The JTable of the view the file table shows now (files or handhelds). */
    static JTable shownTable(Container in) {
        // Both views hold a JTable; only the one showing is the current view. Returns null if none
        // is showing.
        return TestSupport.all(in, JTable.class).stream().filter(JTable::isShowing).findFirst().orElse(null);
    }

    /** Selects the row and presses Enter, as a user opens a folder or a handheld in a table. */
    static void enter(JTable table, String text) {
        // Waits for the row first, since the table may still be filling.
        waitFor(text + " listed", () -> TestSupport.row(table, text) >= 0);
        onEdt(() -> {
            int r = TestSupport.row(table, text);
            table.setRowSelectionInterval(r, r);
            // Runs the table's ENTER action with a null event, as a key press would.
            table.getActionMap().get("ENTER").actionPerformed(null);
            return null;
        });
    }
}
