/*
 * Runs the program as separate JVM sessions on the same private folders. It checks that settings
 * written by one session are read by the next, that a saved Traditional Chinese locale gives its
 * menu names, and that an old build date stops the program at the expiry message. Each session is
 * the nested Session class, launched by runSession. A session prints "STATE " lines, which
 * runSession collects from an output file and strips of that prefix. A shutdown hook in every
 * normal session reports whether the simulated-handheld poller thread outlived the exit.
 */
package com.ti.eps.pxconnect.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.gui.actions.ChangeLocaleAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileList;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;

/** Settings, language and exit across a restart: each session is the program in its own JVM. */
public class RestartTest {

    @Test
    void windowViewAndLanguageAreKeptAcrossARestartAndExitShutsTheCommProxyDown() throws Exception {
        Path root = TestSupport.isolate();
        // The first session runs with English menus. Closing the window after a Yes answer leaves
        // it open, and the poller has stopped by the time the session exits.
        List<String> first = runSession(root, "change", 0);
        assertEquals(List.of("menus=File Edit View Tools Help", "open after Yes=true", "poller running=false"), first);
        Properties saved = new Properties();
        try (Reader in = Files.newBufferedReader(root.resolve("props/CLinkPreferences.properties"))) {
            saved.load(in);
        }
        // Values written by the change session: bounds 30,20,560,420, tab 1 from Screen Capture,
        // list view, tree hidden (1) and splitter 150.
        assertEquals(List.of("de", "30", "20", "560", "420", "1", "ListView", "1", "150"),
                Arrays.stream(new String[] {"locale", "MainFrame.left", "MainFrame.top", "MainFrame.width",
                        "MainFrame.height", "currentTab", "FileViewType", "ShowHideTreeState",
                        "DeviceExplorerSplitterLoc"}).map(saved::getProperty).toList());

        // A second session on the same root must read all of those values back, including the
        // German menu titles.
        List<String> second = runSession(root, "report", 0);
        assertEquals(List.of("menus=Datei Bearbeiten Ansicht Extras Hilfe", "locale=de", "bounds=30,20,560,420",
                "tab=1", "list view=true", "tree hidden=true", "splitter=150", "poller running=false"), second);
    }

    @Test
    void savedTraditionalChineseGivesItsMenuNames() throws Exception {
        Path root = TestSupport.isolate();
        // The preferences file is written before the session starts, so zh_TW is read on the first
        // start.
        Files.writeString(Files.createDirectories(root.resolve("props")).resolve("CLinkPreferences.properties"),
                "locale=zh_TW\n");
        assertTrue(runSession(root, "report", 0).contains("menus=檔案(F) 編輯(E) 檢視(V) 工具(T) 說明(H)"));
    }

    @Test
    void anExpiredBuildShowsTheExpiryMessageAndEndsBeforeTheChooser() throws Exception {
        Path root = TestSupport.isolate();
        // Copies the build's resource bundle into classpath-first, which runSession places ahead
        // of the class path. The copy has builddate replaced by an early value, so the session
        // treats its build as expired.
        String bundle = new String(RestartTest.class.getResourceAsStream("/resources/pxconnect.properties").readAllBytes(),
                StandardCharsets.UTF_8);
        Files.writeString(Files.createDirectories(root.resolve("classpath-first/resources")).resolve("pxconnect.properties"),
                bundle.replaceFirst("builddate=\\d+", "builddate=20000101"));
        // Only a JDialog may open, before any device chooser, and the session must end with exit
        // value 1.
        assertEquals(List.of("opened JDialog", "message=" + ResourceManagement.getString("ExpirationMessage")),
                runSession(root, "expired", 1));
    }

    /**
     * Runs a {@link Session} in a new JVM with the isolated folders (and the files in root/classpath-first ahead of
     * the build's); checks its exit value and returns its "STATE" lines.
     */
    private static List<String> runSession(Path root, String mode, int exitValue) throws Exception {
        // Uses the same java binary and puts classpath-first ahead of the test class path. UTF-8
        // standard output keeps the Chinese menu names intact.
        List<String> command = new ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                root.resolve("classpath-first") + File.pathSeparator + System.getProperty("java.class.path"),
                "-Dstdout.encoding=UTF-8"));
        // Passes on this JVM's folder properties, so the session uses the same private folders. A
        // property unset here is passed as the text "null".
        for (String p : List.of("pxconnect.handhelds", "pxconnect.userprops.dir", "user.appdata.path",
                "pxconnect.updateserver")) {
            command.add("-D" + p + "=" + System.getProperty(p));
        }
        command.add("-Duser.home=" + Files.createDirectories(root.resolve("home")));
        command.addAll(List.of(Session.class.getName(), mode));
        File out = root.resolve(mode + ".out").toFile();
        // Standard error is merged into the same file, so the exit-value assertion message shows
        // all of the output.
        Process session = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
        // A hung session is killed after 90 seconds rather than blocking the test run.
        if (!session.waitFor(90, TimeUnit.SECONDS)) {
            session.destroyForcibly();
        }
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(exitValue, session.exitValue(), String.join("\n", lines));
        // For example, "STATE tab=1" becomes "tab=1", and every other line is dropped.
        return lines.stream().filter(l -> l.startsWith("STATE ")).map(l -> l.substring(6)).toList();
    }

    /** One run of the program: "change" alters the settings and quits through Change Language; "report" prints them and exits. */
    public static final class Session {
        public static void main(String[] args) throws Exception {
            // expired never returns normally, because it ends the JVM itself.
            if (args[0].equals("expired")) {
                expired();
            }
            TestSupport.ScriptedPrompt prompt = TestSupport.startWithHandheld("1003A6F2C45B0917");
            MainFrame frame = (MainFrame) MainFrame.getJFrame();
            DeviceExplorer explorer = frame.getTabbedView().getDeviceExplorer();
            // Runs at JVM exit. Both normal sessions expect this line to read "poller
            // running=false".
            Runtime.getRuntime().addShutdownHook(new Thread(() -> state("poller running=" + pollerRunning())));
            // The menu titles are joined by single spaces, so the test can compare them as one
            // line.
            state("menus=" + TestSupport.onEdt(() -> IntStream.range(0, frame.getJMenuBar().getMenuCount())
                    .mapToObj(i -> frame.getJMenuBar().getMenu(i).getText()).collect(Collectors.joining(" "))));
            if (args[0].equals("change")) {
                // The items are found before the event-thread block, because the lookup runs its
                // own event-thread call.
                AbstractButton hideTree = MainWindowTest.item("HideTree");
                AbstractButton screenCapture = MainWindowTest.item("ScreenCapture");
                TestSupport.onEdt(() -> {
                    // validate lays out the frame at its new size before the views and the
                    // splitter are changed.
                    frame.setBounds(30, 20, 560, 420);
                    frame.validate();
                    TestSupport.find(explorer, AbstractButton.class, "tbutDEListView").doClick();
                    hideTree.doClick();
                    splitPane(explorer).setDividerLocation(150);
                    screenCapture.doClick();
                    return null;
                });
                prompt.answer(IUserInfoAndPrompt.YES); // "go back and save them?" Yes keeps the program open
                TestSupport.onEdt(() -> {
                    // The close request raises the prompt that the queued Yes answers.
                    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                    return null;
                });
                state("open after Yes=" + TestSupport.onEdt(frame::isShowing));

                // The No is queued for the next prompt, so that prompt does not keep the program
                // open during the quit through Change Language.
                prompt.answer(IUserInfoAndPrompt.NO);
                MainWindowTest.click(MainWindowTest.item("changeLocale"));
                JDialog dialog = TestSupport.waitForDialog(ResourceManagement.getString("changeLocaleDialog.title"));
                JComboBox<?> languages = TestSupport.find(dialog, JComboBox.class, "LocaleCB");
                TestSupport.onEdt(() -> {
                    languages.setSelectedIndex(Arrays.asList(ChangeLocaleAction.LOCALE_ABBREVIATIONS).indexOf("de"));
                    return null;
                });
                // Quit Now ends the session, and locale=de is then found in the saved preferences.
                TestSupport.click(dialog, "QuitNowPB");
            } else {
                state("locale=" + Locale.getDefault());
                state("bounds=" + TestSupport.onEdt(() -> frame.getX() + "," + frame.getY() + ","
                        + frame.getWidth() + "," + frame.getHeight()));
                state("tab=" + TestSupport.onEdt(frame.getTabbedView()::getSelectedIndex));
                state("list view=" + (explorer.getDeviceFileBrowser().getCurrentView() instanceof FileList));
                // The tree counts as hidden when the split pane of the device file browser has its
                // divider under 10 pixels.
                state("tree hidden=" + TestSupport.onEdt(
                        () -> splitPane(explorer.getDeviceFileBrowser()).getDividerLocation() < 10));
                state("splitter=" + TestSupport.onEdt(() -> splitPane(explorer).getDividerLocation()));
                prompt.answer(IUserInfoAndPrompt.NO);
                MainWindowTest.click(MainWindowTest.item("Exit"));
            }
            // If the program has not exited after 60 seconds, exit value 2 fails the test's
            // exit-value check.
            Thread.sleep(60000); // the program exits
            System.exit(2);
        }

        /** Starts the program, reports the windows it opens and answers the message once anything queued has run. */
        private static void expired() throws Exception {
            // Records the class of each window as it opens, so the output shows every window that
            // appeared before the end.
            Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
                if (e.getID() == WindowEvent.WINDOW_OPENED) {
                    state("opened " + e.getSource().getClass().getSimpleName());
                }
            }, AWTEvent.WINDOW_EVENT_MASK);
            // A separate thread reads the error dialog while the program's main blocks on it. The
            // thread records the message, then clicks OK after two seconds.
            new Thread(() -> {
                JDialog error = TestSupport.waitForDialog(ResourceManagement.getString("Error.Title"));
                state("message=" + TestSupport.message(error));
                TestSupport.sleep(2000);
                TestSupport.click(error, "OK");
            }).start();
            // If main returns instead of ending the program, the following exit value 2 fails the
            // check for 1.
            PXConnectMain.main(new String[0]);
            System.exit(2); // the program did not end
        }

        private static void state(String line) {
            // runSession keeps only the lines that carry this prefix.
            System.out.println("STATE " + line);
        }

        /**
         * Finds the poller by its thread name and waits up to two seconds for it to end. Returns
         * false if no thread has that name.
         */
        private static boolean pollerRunning() {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("Simulated handheld poller")) {
                    try {
                        t.join(2000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag. The thread is then reported as it stands.
                        Thread.currentThread().interrupt();
                    }
                    return t.isAlive();
                }
            }
            return false;
        }

        /**
         * Returns the first JSplitPane found depth-first among the descendants of in, not in
         * itself, or null if there is none.
         */
        private static JSplitPane splitPane(Container in) {
            for (Component c : in.getComponents()) {
                JSplitPane found = c instanceof JSplitPane ? (JSplitPane) c
                        : c instanceof Container ? splitPane((Container) c) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }
}
