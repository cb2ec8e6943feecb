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

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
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

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Plays the host application as the example host does: a frame, init(...) with a factory of small
 * text documents, the simulated handhelds announced as the host's network layer does, the browsers
 * and the Select Handheld button in the frame. Prompts are answered by a ScriptedPrompt.
 */
final class TestHost {

    static Path root;
    static JFrame frame;
    static ScriptedPrompt prompt;
    private static boolean announced;
    static final List<Doc> docs = new ArrayList<>();

    /** The host's document: its text is what it saves and what it has opened. */
    static class Doc extends SaveableAdapter {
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
            prompt = new ScriptedPrompt(frame);
            PXConnectApp.getInstance().setUserInfoAndPrompt(prompt);
            frame.add(api().getHandheldFileBrowser(), "Center");
            frame.add(api().getComputerFileBrowser(), "North");
            frame.add(new JButton(api().getSelectHandheldAction()), "South");
            JMenu edit = new JMenu("Edit");
            edit.add(api().getCopyAction());
            edit.add(api().getPasteAction());
            edit.add(api().getDeleteAction());
            JMenu handheld = new JMenu("Handheld");
            handheld.add(api().getSaveAsToHandheldAction());
            handheld.add(api().getInstallOSAction());
            handheld.add(api().getCheckOSUpdateAction());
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
        if (!announced) {
            announced = true;
            ((PXConnectExternalAPI) api()).nspireNetworkInterfaceAvailable(CommProxyMux.getInstance());
        }
        waitFor("two handhelds", () -> PXConnectApp.getInstance().enumerateConnectedDevices().length == 2);
        return root;
    }

    /** Picks a handheld as the Select Handheld popup's items do. */
    static PXDevice connect(String electronicId) {
        PXDevice device = onEdt(() -> {
            for (PXDevice d : PXConnectApp.getInstance().enumerateConnectedDevices()) {
                if (electronicId.equals(d.getElectronicID())) {
                    api().getSelectHandheldAction().getSelectHanheldController().connectADevice(d);
                    return d;
                }
            }
            throw new AssertionError("no handheld " + electronicId);
        });
        waitFor("handheld browser shows " + electronicId,
                () -> table(browser(false)).getCurrentView() == ViewType.FILES_TABLE
                        && table(browser(false)).getFolderNode().getFile().getDevice().equals(device));
        return device;
    }

    static Container browser(boolean computer) {
        return (Container) (computer ? api().getComputerFileBrowser() : api().getHandheldFileBrowser());
    }

    /** A menu item of the host's menus, clicked as the user does. */
    static void menu(String text) {
        onEdt(() -> {
            for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
                for (Component item : frame.getJMenuBar().getMenu(m).getMenuComponents()) {
                    if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                        SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
                        return null;
                    }
                }
            }
            throw new AssertionError("no menu item " + text);
        });
    }

    private static final List<Logger> watched = new ArrayList<>();

    /** The messages logged from now on by the named logger (how the host-module stand-ins report). */
    static List<String> log(String loggerName) {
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

    static FileTable table(Container browser) {
        return first(browser, FileTable.class);
    }

    /** The JTable of the view the file table shows now (files or handhelds). */
    static JTable shownTable(Container in) {
        for (JTable t : all(in, JTable.class)) {
            if (t.isShowing()) {
                return t;
            }
        }
        return null;
    }

    /** The row whose first cell reads as the given text (a file name, or a handheld name and id). */
    static int row(JTable table, String text) {
        for (int r = 0; r < table.getRowCount(); r++) {
            String cell = String.valueOf(table.getValueAt(r, 0));
            if (cell.equals(text) || cell.endsWith("/" + text)) {
                return r;
            }
        }
        return -1;
    }

    /** Selects the row and presses Enter, as a user opens a folder or a handheld in a table. */
    static void enter(JTable table, String text) {
        waitFor(text + " listed", () -> row(table, text) >= 0);
        onEdt(() -> {
            int r = row(table, text);
            table.setRowSelectionInterval(r, r);
            table.getActionMap().get("ENTER").actionPerformed(null);
            return null;
        });
    }

    /** A button or menu item with the given text in any showing window (popups included). */
    static AbstractButton button(String text) {
        for (Window w : Window.getWindows()) {
            for (AbstractButton b : all(w, AbstractButton.class)) {
                if (text.equals(b.getText()) && b.isShowing()) {
                    return b;
                }
            }
        }
        return null;
    }

    static <T extends Component> T first(Container in, Class<T> type) {
        List<T> found = all(in, type);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends Component> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }
}
