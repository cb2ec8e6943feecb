package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.TestSupport.waitFor;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/** Drives the Device Explorer of the running program as a user does: panes, rows, buttons, menus, mouse. */
final class ExplorerDriver {

    private ExplorerDriver() {
    }

    /** TestSupport.onEdt, also callable from a waitFor condition (which already runs on the event thread). */
    static <T> T onEdt(java.util.concurrent.Callable<T> call) {
        // Off the event thread this delegates. On it, the call runs directly and checked
        // exceptions come out wrapped in IllegalStateException.
        if (!SwingUtilities.isEventDispatchThread()) {
            return TestSupport.onEdt(call);
        }
        try {
            return call.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static DeviceExplorer explorer() {
        return DeviceExplorer.getInstance();
    }

    static FileBrowser computer() {
        return explorer().getComputerFileBrowser();
    }

    static FileBrowser handheld() {
        return explorer().getDeviceFileBrowser();
    }

    static JTable table(FileBrowser browser) {
        // Uses the table view even when the list view is current.
        return ((FileTable) browser.getmTableView()).getTable();
    }

    /** The names the browser's current view shows, in their order. */
    static List<String> names(FileBrowser browser) {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            if (browser.getCurrentView() instanceof FileList) {
                JList<IPXFile> list = ((FileList) browser.getCurrentView()).getmList();
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    names.add(list.getModel().getElementAt(i).getName());
                }
            } else {
                JTable table = table(browser);
                for (int row = 0; row < table.getRowCount(); row++) {
                    // The first column holds the IPXFile of the row.
                    names.add(((IPXFile) table.getValueAt(row, 0)).getName());
                }
            }
            return names;
        });
    }

    static void waitForNames(FileBrowser browser, String what, java.util.function.Predicate<List<String>> test) {
        waitFor(what, () -> test.test(names(browser)));
    }

    /** Chooses a folder in the browser's tree (a full path on its device). */
    static void show(FileBrowser browser, String folder) {
        onEdt(() -> {
            browser.selectFolderNode(folder);
            return null;
        });
    }

    /** Clicks into the browser's file view: it gets the keyboard focus and becomes the explorer's focused panel. */
    static void focus(FileBrowser browser) {
        onEdt(() -> {
            IFileView view = browser.getCurrentView();
            JComponent c = (view instanceof FileList) ? ((FileList) view).getmList() : table(browser);
            c.requestFocus();
            // Focus alone does not make the panel the explorer's focused panel; this event does.
            view.fireCurrentPanelChanged();
            return null;
        });
        // requestFocus takes effect later, hence the wait.
        waitFor("focus in the view", () -> {
            IFileView view = browser.getCurrentView();
            return ((view instanceof FileList) ? ((FileList) view).getmList() : table(browser)).isFocusOwner();
        });
    }

    /** Selects the rows with these names in the detail view and focuses it. */
    static void select(FileBrowser browser, String... names) {
        onEdt(() -> {
            JTable table = table(browser);
            table.clearSelection();
            for (String name : names) {
                int row = row(table, name);
                // Rows are added one by one, so the selection need not be contiguous. A missing
                // name throws with the selection already cleared.
                table.addRowSelectionInterval(row, row);
            }
            return null;
        });
        // Focused after selecting, so the actions of the focused panel apply to these rows.
        focus(browser);
    }

    static int row(JTable table, String name) {
        int row = TestSupport.row(table, name);
        if (row < 0) {
            throw new AssertionError("no row " + name);
        }
        return row;
    }

    /** Presses, releases and clicks the left button on the row (clickCount 2 for the second click of a double-click). */
    static void click(JTable table, String name, int clickCount) {
        onEdt(() -> {
            Rectangle cell = table.getCellRect(row(table, name), 0, false);
            int x = cell.x + 10;
            int y = cell.y + cell.height / 2;
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                // Only the press carries the button-down mask; at release and click the button is
                // already up.
                int modifiers = (id == MouseEvent.MOUSE_PRESSED) ? InputEvent.BUTTON1_DOWN_MASK : 0;
                // Dispatched straight to the table; the real mouse never moves.
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), modifiers, x, y,
                        clickCount, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    static void doubleClick(JTable table, String name) {
        // A real double-click sends the second click with count 2. Listeners checking for 2 act on
        // that one.
        click(table, name, 1);
        click(table, name, 2);
    }

    /** Clicks a toolbar button of the main window. */
    static void button(String name) {
        TestSupport.click(MainFrame.getJFrame(), name);
    }

    /**
     * Right-clicks the row (the popup trigger comes with the press, as on X11 and Mac) and clicks an item of the
     * context menu that shows.
     */
    static void contextMenu(JTable table, String row, String itemName) {
        onEdt(() -> {
            Rectangle cell = table.getCellRect(row(table, row), 0, false);
            int x = cell.x + 10;
            int y = cell.y + cell.height / 2;
            // Only the press is marked as the popup trigger.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y,
                    1, false, MouseEvent.BUTTON3));
            return null;
        });
        waitFor("context menu shown", () -> explorer().getContextualMenu().isShowing());
        JMenuItem item = TestSupport.menuItem(explorer().getContextualMenu(), itemName);
        // Runs after this method returns, so the test can wait for whatever the item opens.
        SwingUtilities.invokeLater(() -> {
            // as a click on a menu item does: the menu closes, then the item acts
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick(0);
        });
    }

    static void waitForFile(Path file) {
        waitFor(file.toString(), () -> Files.exists(file));
        waitForProgressDone();
    }

    /** Waits until no progress dialog (copy, delete) is showing any more. */
    static void waitForProgressDone() {
        // A short pause first, so a dialog that has not opened yet is not missed.
        TestSupport.sleep(300);
        waitFor("progress dialogs closed", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ProgressDialog && w.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Drags with the real mouse (java.awt.Robot) from one point on the screen to another. */
    static void drag(Point from, Point to) throws Exception {
        Robot robot = new Robot();
        // Twenty moves 40 ms apart, not a jump, so the table sees the motion that starts a drag; a
        // 500 ms rest over the target comes before the release.
        robot.setAutoDelay(40);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++) {
            // Integer steps; the last one, i = 20, lands exactly on the target.
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        }
        robot.delay(500);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /** The screen point of the middle of a row's first cell. */
    static Point onScreen(JTable table, int row) {
        return onEdt(() -> {
            Rectangle cell = table.getCellRect(row, 0, false);
            // 20 pixels into the cell, at half its height.
            Point p = new Point(cell.x + 20, cell.y + cell.height / 2);
            SwingUtilities.convertPointToScreen(p, table);
            return p;
        });
    }

    /** The screen point of the middle of a component. */
    static Point onScreen(JComponent c) {
        return onEdt(() -> {
            Point p = new Point(c.getWidth() / 2, c.getHeight() / 2);
            SwingUtilities.convertPointToScreen(p, c);
            return p;
        });
    }
}
