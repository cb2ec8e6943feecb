package com.ti.eps.pxconnect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.MyUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.PXConnectMain;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelectionDialog;

/**
 * Test helpers: a private copy of the sample handhelds and settings folders, and waiting for and
 * clicking in windows. Each test class runs in its own JVM (see pom.xml), so the program's
 * singletons start fresh.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Points the simulated handhelds, the user properties and the update server at fresh temp folders. */
    public static Path isolate() {
        try {
            // Each call gets its own temporary root, so tests never share handheld files or
            // settings.
            Path root = Files.createTempDirectory("pxtest");
            Path handhelds = root.resolve("handhelds");
            // This relative path resolves against the working directory, so tests must run from
            // the project folder.
            copyTree(Paths.get("stubs/handhelds"), handhelds);
            System.setProperty("pxconnect.handhelds", handhelds.toString());
            System.setProperty("pxconnect.userprops.dir", root.resolve("props").toString());
            System.setProperty("user.appdata.path", root.resolve("appdata").toString());
            System.setProperty("pxconnect.updateserver", root.resolve("no-update-server").toString());
            return root;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts the program as PXConnectMain does, chooses the handheld with the given electronic ID in
     * the device chooser, and then answers the program's prompts with the returned ScriptedPrompt.
     */
    public static ScriptedPrompt startWithHandheld(String electronicId) throws Exception {
        PXConnectMain.main(new String[0]);
        chooseHandheld(electronicId);
        ScriptedPrompt prompt = new ScriptedPrompt(MainFrame.getJFrame());
        // The scripted prompt is installed only after the handheld is connected. Prompts shown
        // before that go to the program's own dialogs.
        PXConnectApp.getInstance().setUserInfoAndPrompt(prompt);
        return prompt;
    }

    /** Picks a handheld in the open device chooser and waits until the program has connected it. */
    public static void chooseHandheld(String electronicId) {
        DeviceSelectionDialog chooser = waitForWindow(DeviceSelectionDialog.class);
        JTable table = find(chooser, JTable.class, "tblDS");
        waitFor("handheld " + electronicId + " in the chooser", () -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 1 holds the electronic ID. The selection is made inside waitFor, which
                // runs on the event thread.
                if (electronicId.equals(table.getValueAt(row, 1))) {
                    table.setRowSelectionInterval(row, row);
                    return true;
                }
            }
            return false;
        });
        click(chooser, "butnDSSelect");
        waitFor("handheld " + electronicId + " connected", () -> {
            PXDevice device = PXConnectApp.getInstance().connectedDevice();
            // The handheld counts as connected only when the chooser is closed, a node ID exists
            // and the ID matches.
            return !chooser.isShowing() && device.getINodeID() != null
                    && electronicId.equals(device.getElectronicID());
        });
    }

    /**
     * The program's own prompt, answering from a script instead of a dialog: each question takes the
     * next queued answer (YES when none is queued); every message shown is recorded.
     */
    public static class ScriptedPrompt extends MyUserInfoAndPrompt {
        public final List<String> messages = new ArrayList<>();
        private final Deque<Integer> answers = new ArrayDeque<>();

        public ScriptedPrompt(JFrame frame) {
            super(frame);
        }

        public synchronized ScriptedPrompt answer(int... next) {
            for (int a : next) {
                answers.add(a);
            }
            return this;
        }

        private synchronized int ask(String message) {
            messages.add(message);
            // Answers are taken in the order they were queued. With none queued, YES is given, so
            // unscripted questions go ahead.
            return answers.isEmpty() ? YES : answers.poll();
        }

        public synchronized String lastMessage() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        @Override
        public synchronized void displayError(String message) {
            messages.add(message);
        }

        @Override
        public synchronized void displayInfo(String message) {
            messages.add(message);
        }

        /**
         * This method is not synchronized itself; ask() is.
         */
        @Override
        public int displayYesNoPrompt(String message) {
            return ask(message);
        }

        @Override
        public int displayYesNoCancelPrompt(String message) {
            return ask(message);
        }

        @Override
        public int displayYesNoWarning(String message) {
            return ask(message);
        }

        @Override
        public int displayYesYesToAllNoCancelPrompt(String message) {
            return ask(message);
        }

        @Override
        public int displayOKCancelPrompt(String message) {
            return ask(message);
        }

        @Override
        public int displayReplaceReplaceAllSkipCancelPrompt(String message) {
            return ask(message);
        }
    }

    public static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk visits a folder before its contents, so each folder exists before files
            // are copied into it.
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Resolving the relative path as a string keeps this working when from and to are
                // on different file systems.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // The whole wait times out after 20 seconds, checking every 100 ms. The condition runs on
        // the event thread so it can read Swing state.
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(100);
        }
    }

    /** Waits until a window of the given class is showing and returns it. */
    public static <T extends Window> T waitForWindow(Class<T> type) {
        return waitForWindow(type, w -> true);
    }

    /** Waits until a showing window of the given class passes the test and returns it. */
    public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> which) {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                // The first matching window in Window.getWindows() order is returned.
                if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w))) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    public static JDialog waitForDialog(String title) {
        return waitForWindow(JDialog.class, d -> title.equals(d.getTitle()));
    }

    /** Waits for a dialog whose option pane's message starts with the text. */
    public static JDialog waitForMessage(String start) {
        return waitForWindow(JDialog.class, d -> {
            JOptionPane pane = first(d, JOptionPane.class);
            return pane != null && String.valueOf(pane.getMessage()).startsWith(start);
        });
    }

    /** The message of the option pane in a dialog. */
    public static String message(JDialog dialog) {
        return onEdt(() -> String.valueOf(first(dialog, JOptionPane.class).getMessage()));
    }

    /** Waits for the program's open file chooser and returns it. */
    public static JFileChooser waitForFileChooser() {
        // Any showing window that holds a file chooser matches, whether a dialog or a frame.
        Window w = waitForWindow(Window.class, x -> first(x, JFileChooser.class) != null);
        return onEdt(() -> first(w, JFileChooser.class));
    }

    public static <T extends Component> T find(Container in, Class<T> type, String nameOrText) {
        for (Component c : in.getComponents()) {
            // A component matches by its name, or, for buttons, by its text. The search is depth
            // first and the first hit wins.
            if (type.isInstance(c) && (nameOrText.equals(c.getName())
                    || (c instanceof AbstractButton && nameOrText.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type, nameOrText);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The first component of the given type inside a container, depth first. */
    public static <T extends Component> T first(Container in, Class<T> type) {
        List<T> found = all(in, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The components of the given type inside a container, depth first. */
    public static <T extends Component> List<T> all(Container in, Class<T> type) {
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

    /** The item with the given name or text in a menu bar or popup menu, submenus included. */
    public static JMenuItem menuItem(MenuElement menu, String nameOrText) {
        JMenuItem item = onEdt(() -> findMenuItem(menu, nameOrText));
        if (item == null) {
            throw new AssertionError("no menu item " + nameOrText);
        }
        return item;
    }

    private static JMenuItem findMenuItem(MenuElement menu, String nameOrText) {
        for (MenuElement element : menu.getSubElements()) {
            // The instanceof pattern needs Java 16 or later.
            if (element instanceof JMenuItem item
                    && (nameOrText.equals(item.getName()) || nameOrText.equals(item.getText()))) {
                return item;
            }
            JMenuItem inner = findMenuItem(element, nameOrText);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Clicks an item of the main window's menu bar later on the event thread, as it may open a modal dialog. */
    public static void clickMenuItem(String nameOrText) {
        // The item is found now on the event thread. Only the click is deferred, so a modal dialog
        // it opens does not block the test.
        SwingUtilities.invokeLater(menuItem(MainFrame.getJFrame().getJMenuBar(), nameOrText)::doClick);
    }

    /** The row whose first cell is the file (computer or handheld) or shows the text; -1 if there is none. */
    public static int row(JTable table, String nameOrText) {
        for (int row = 0; row < table.getRowCount(); row++) {
            Object cell = table.getValueAt(row, 0);
            // Cells may be handheld files, computer files or plain values shown as text.
            String name = cell instanceof IPXFile ? ((IPXFile) cell).getName()
                    : cell instanceof File ? ((File) cell).getName() : String.valueOf(cell);
            if (nameOrText.equals(name)) {
                return row;
            }
        }
        return -1;
    }

    /** Computer files as the desktop's drag and drop hands them over. */
    public static Transferable fileList(List<File> files) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return files;
            }
        };
    }

    /**
     * Drops the data on the component's drop target at the point, as the desktop's drag and drop does; returns what
     * the target did with the drop: "completed", "failed", "rejected" or "nothing".
     */
    public static String drop(Component target, Point at, Transferable data) {
        // An array is used so the anonymous event can set the outcome. It stays "nothing" if the
        // target neither rejects nor completes the drop.
        String[] outcome = {"nothing"};
        onEdt(() -> {
            DropTarget dropTarget = target.getDropTarget();
            // The event offers copy or move and asks for copy.
            dropTarget.drop(new DropTargetDropEvent(dropTarget.getDropTargetContext(), at, DnDConstants.ACTION_COPY,
                    DnDConstants.ACTION_COPY_OR_MOVE) {
                private static final long serialVersionUID = 1L;

                @Override
                public Transferable getTransferable() {
                    return data;
                }

                @Override
                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return data.isDataFlavorSupported(flavor);
                }

                @Override
                public void rejectDrop() {
                    outcome[0] = "rejected";
                }

                @Override
                public void dropComplete(boolean success) {
                    outcome[0] = success ? "completed" : "failed";
                }
            });
            return null;
        });
        return outcome[0];
    }

    /** Clicks a button later on the event thread, so a modal dialog it opens does not block the test. */
    public static void click(Container in, String nameOrText) {
        AbstractButton b = onEdt(() -> find(in, AbstractButton.class, nameOrText));
        if (b == null) {
            throw new AssertionError("no button " + nameOrText);
        }
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * This runs the call on the event thread and waits. It must not be called from the event
     * thread, where invokeAndWait throws an Error. Any exception from the call is rethrown wrapped
     * in an IllegalStateException.
     */
    public static <T> T onEdt(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (failure.get() != null) {
            throw new IllegalStateException(failure.get());
        }
        return result.get();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the caller can still see it. The waiting loop
            // itself keeps going.
            Thread.currentThread().interrupt();
        }
    }
}
