package com.ti.eps.pxconnect.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.gui.actions.ChangeLocaleAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The main window's shell jobs, in the running program with the simulated TI-Nspire CX. */
public class MainWindowTest {

    static Path root;

    /**
     * Runs once before all tests, so every test sees the same program and handheld.
     */
    @BeforeAll
    static void start() throws Exception {
        root = TestSupport.isolate();
        // user.home must point at the private home folder before the program starts, since the
        // program places its documents and logs under it.
        isolateHome(root);
        TestSupport.startWithHandheld("1003A6F2C45B0917");
    }

    /** The program's documents and logs folders live under user.home. */
    public static void isolateHome(Path root) throws Exception {
        // createDirectories returns the folder it made, so the property names a folder that
        // already exists.
        System.setProperty("user.home", Files.createDirectories(root.resolve("home")).toString());
    }

    @Test
    void tabsCarryTheExplorerMenuItemsInTheirPlaces() {
        MainFrame frame = (MainFrame) MainFrame.getJFrame();
        List<String> atStart = menuTexts("File");
        // The toString argument is the failure message, so a failure shows the whole File menu.
        assertTrue(atStart.contains(name("CreateFolder")), atStart.toString());

        // Choosing Screen Capture must select tab 1 and remove the explorer's items from the File
        // and Edit menus.
        click(item("ScreenCapture"));
        TestSupport.waitFor("Screen Capture tab", () -> frame.getTabbedView().getSelectedIndex() == 1);
        assertFalse(menuTexts("File").contains(name("CreateFolder")));
        assertFalse(menuTexts("Edit").contains(name("Copy")));
        assertTrue(TestSupport.onEdt(() -> frame.getPXMenuBar().getItScrCap().isSelected()));

        TestSupport.onEdt(() -> {
            frame.getTabbedView().setSelectedIndex(0); // what a click on the tab does
            return null;
        });
        // Back on tab 0, the File menu must equal its starting state exactly, in order and with
        // separators, because menuTexts keeps separators as "-".
        assertEquals(atStart, menuTexts("File"));
        assertTrue(menuTexts("Edit").contains(name("Copy")));
        assertTrue(TestSupport.onEdt(() -> frame.getPXMenuBar().getItDevExp().isSelected()));
    }

    @Test
    void aboutShowsProductNameAndVersion() {
        click(item("About"));
        AboutDialog about = TestSupport.waitForWindow(AboutDialog.class);
        // The labels are read on the event thread because the walk touches Swing components.
        List<String> texts = TestSupport.onEdt(() -> labels(about, new ArrayList<>()));
        // labels collects texts depth-first, so the product name has to come before the version.
        assertEquals(List.of("TI-Nspire Computer Link", "Version 4.5.0.0"), texts);
        TestSupport.click(about, "butnAboutOK");
        TestSupport.waitFor("About closed", () -> !about.isShowing());
    }

    @Test
    void helpItemsHandTheirOwnAddressesToTheBrowser() throws Exception {
        // With locale "de" the guidebook link carries the "_EN" suffix, and with "zh_TW" it
        // carries "_ZH_TW".
        UserPropertyManagement.setUserProperty("locale", "de");
        assertEquals(LinksConstants.TI_COMPUTERLINK_GUIDEBOOKS + "_EN", browse("guidebooks"));
        UserPropertyManagement.setUserProperty("locale", "zh_TW");
        assertEquals(LinksConstants.TI_COMPUTERLINK_GUIDEBOOKS + "_ZH_TW", browse("guidebooks"));
        // The remaining links are checked while zh_TW is still set, and they expect their
        // addresses with no suffix.
        assertEquals(LinksConstants.TI_KNOWLEDGE_BASE_ALL_APPS, browse("KBase"));
        assertEquals(LinksConstants.TI_EDUCATION_HOME, browse("TIWebSite"));
        assertEquals(LinksConstants.TI_ACTIVITIES_EXCHANGE_ALL_APPS, browse("ACTExchange"));
        assertEquals(LinksConstants.TI_REGISTER_ALL_APPS, browse("register"));
        // Clears the locale, so later tests in the shared program see no saved language.
        UserPropertyManagement.setUserProperty("locale", null);
    }

    @Test
    void changeLanguagePreselectsTheSavedLanguageAndQuitLaterSavesIt() throws Exception {
        // The test assumes the combo box lists the languages in the order of LOCALE_ABBREVIATIONS.
        int german = Arrays.asList(ChangeLocaleAction.LOCALE_ABBREVIATIONS).indexOf("de");
        click(item("changeLocale"));
        JDialog dialog = TestSupport.waitForDialog(ResourceManagement.getString("changeLocaleDialog.title"));
        JComboBox<?> languages = TestSupport.find(dialog, JComboBox.class, "LocaleCB");
        assertEquals(0, (int) TestSupport.onEdt(languages::getSelectedIndex)); // nothing saved: English
        TestSupport.onEdt(() -> {
            languages.setSelectedIndex(german);
            return null;
        });
        // Quit Later must close the dialog and still write locale=de to
        // CLinkPreferences.properties in the user-properties folder.
        TestSupport.click(dialog, "QuitLaterPB");
        TestSupport.waitFor("language dialog closed", () -> !dialog.isShowing());
        Path saved = Paths.get(System.getProperty("pxconnect.userprops.dir"), "CLinkPreferences.properties");
        assertTrue(Files.readAllLines(saved).contains("locale=de"));

        // Resetting the box to English shows that the reopened dialog selects the saved language
        // by itself. The code reads the same combo box again, so the dialog object is expected to
        // be reused.
        TestSupport.onEdt(() -> {
            languages.setSelectedIndex(0);
            return null;
        });
        click(item("changeLocale"));
        TestSupport.waitForDialog(ResourceManagement.getString("changeLocaleDialog.title"));
        assertEquals(german, (int) TestSupport.onEdt(languages::getSelectedIndex));
        // Cancel closes the dialog, and the saved locale is then cleared for the other tests.
        TestSupport.click(dialog, "CancelPB");
        TestSupport.waitFor("language dialog closed", () -> !dialog.isShowing());
        UserPropertyManagement.setUserProperty("locale", null);
    }

    @Test
    void logRecordsGoToTheProgramsLogsFolder() throws Exception {
        Path logs = Paths.get(PlatformManagement.getApplicationLogsFolder());
        // The logs folder must sit under the private home folder, and the first log file must hold
        // the plug-in record from start-up.
        assertEquals(root.resolve("home/TI-Nspire Computer Link/Logs"), logs);
        String log = Files.readString(logs.resolve("pxconnect.log.0"));
        assertTrue(log.contains("Handheld plugged in"), log);
    }

    /** Runs the Help item of the action and returns the address the browser stand-in was given. */
    private static String browse(String actionId) throws Exception {
        Path shellLog = Paths.get(System.getenv("PXCONNECT_SHELL_LOG"));
        int before = Files.exists(shellLog) ? Files.readAllLines(shellLog).size() : 0;
        click(item(actionId));
        TestSupport.waitFor("the browser stand-in", () -> lines(shellLog).size() > before);
        // A line reads "explorer.exe: " followed by the address, and only the address is returned.
        return lines(shellLog).get(before).replaceFirst("^explorer\\.exe: ", "");
    }

    private static List<String> lines(Path file) {
        try {
            return Files.exists(file) ? Files.readAllLines(file) : List.of();
        } catch (Exception e) {
            // The IOException is wrapped because the polling lambda cannot throw checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Searches depth-first and does not look inside a JLabel. It fills and returns the list passed
     * in.
     */
    private static List<String> labels(Container in, List<String> texts) {
        for (Component c : in.getComponents()) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof Container) {
                labels((Container) c, texts);
            }
        }
        return texts;
    }

    static String name(String actionId) {
        // For example, "Copy" looks up the key Action.Copy.Name.
        return ResourceManagement.getString("Action." + actionId + ".Name");
    }

    /** The texts of a main-menu's items, separators as "-". */
    public static List<String> menuTexts(String menu) {
        return TestSupport.onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (Component c : menu(menu).getMenuComponents()) {
                // Every component that is not a separator is cast to JMenuItem.
                texts.add(c instanceof JPopupMenu.Separator ? "-" : ((JMenuItem) c).getText());
            }
            return texts;
        });
    }

    private static JMenu menu(String menu) {
        ClassMenuBar bar = ((MainFrame) MainFrame.getJFrame()).getPXMenuBar();
        // Matches the menu by its localized title, from the key MainFrame.<menu>.Name, and fails
        // the test if no menu has that title.
        String text = ResourceManagement.getString("MainFrame." + menu + ".Name");
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (text.equals(bar.getMenu(i).getText())) {
                return bar.getMenu(i);
            }
        }
        throw new AssertionError("no menu " + menu);
    }

    /** The main-menu item of the action with the given id. */
    public static JMenuItem item(String actionId) {
        // Searches the whole menu bar for the item's localized name.
        return TestSupport.menuItem(MainFrame.getJFrame().getJMenuBar(), name(actionId));
    }

    /** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
    public static void click(JMenuItem item) {
        SwingUtilities.invokeLater(item::doClick);
    }
}
