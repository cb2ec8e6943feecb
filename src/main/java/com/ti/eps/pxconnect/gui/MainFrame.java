/*
 * Builds and runs the application's main window, and keeps static references through which other
 * code reaches it. The constructor first records itself in the static fields, runs the build-date
 * check (which may exit the JVM), and installs the icon and menu bar. It then builds a content
 * pane with a tabbed view over a connection status pane, binds keys, packs, and restores the saved
 * window geometry. The static busy, isBusy and accessor methods work through those static fields,
 * which setAlternativeFrame can replace. A window-closing event goes to exitApp, which saves
 * geometry and tab settings, asks the user, and then either returns or shuts the application down
 * and exits.
 */
package com.ti.eps.pxconnect.gui;

import com.jidesoft.swing.JideTabbedPane;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.gui.util.UserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class MainFrame extends JFrame implements IMainFrame {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(MainFrame.class.getName());

    /**
     * Created in createContentPane and null until then; the constructor reads it right after
     * setContentPane.
     */
    private MainTabbedView mMainTabbedView;
    private static String mMainTabbedViewName = "tpaneSwitcher";

    private ConnectionStatusPane mStatusBar;

    /**
     * Read and written by the static busy and isBusy methods through singletonMainFrame, not
     * directly.
     */
    private boolean mBusy = false;

    // single instance per jvm.
    private static IMainFrame singletonMainFrame = null;
    /**
     * busy() sets the cursor on this frame but keeps the busy flag on singletonMainFrame; after
     * setAlternativeFrame the two may be different objects.
     */
    private static JFrame singletonJFrame = null;

    /**
     * Keys for the saved window geometry; persistUserSettings writes them and loadUserSettings
     * reads them back.
     */
    private static final String USER_PROPERTY_WIDTH = "MainFrame.width";
    private static final String USER_PROPERTY_HEIGHT = "MainFrame.height";
    private static final String USER_PROPERTY_LEFT = "MainFrame.left";
    private static final String USER_PROPERTY_TOP = "MainFrame.top";
    private static final String USER_PROPERTY_STATE = "MainFrame.state";

    /**
     * Returned by isClosed; exitApp sets it to false when the user chooses to keep the application
     * open.
     */
    private boolean closeFlag = false;

    private ClassMenuBar mMenuBar = null;

    // replaces the frame instances returned by the static accessors.
    public static void setAlternativeFrame(IMainFrame pMainFrame, JFrame pFrame) {
        // Both fields are overwritten together; constructing another MainFrame afterwards resets
        // them to that frame through initFrames.
        singletonMainFrame = pMainFrame;
        singletonJFrame = pFrame;
    }

    private void initFrames() {
        // Runs first in the constructor, so the static accessors and busy() already refer to this
        // frame while the rest of construction runs.
        singletonMainFrame = this;
        singletonJFrame = this;
    }

    public MainFrame() {

        // register this frame as the singleton instance.
        initFrames();

        // Runs before any UI is built, so an expired build exits without showing the window.
        checkExpiration();

        ImageIcon frameIcon = null;
        if (PlatformManagement.isMac()) {
            frameIcon = UIUtilities.createImageIcon("phxConnect64.png");
        } else {
            frameIcon = UIUtilities.createImageIcon("phxConnect32.png");
        }
        // The icon is applied only when the resource loaded; otherwise the frame keeps its default
        // icon.
        if (frameIcon != null) {
            setIconImage(frameIcon.getImage());
        }

        // The menu bar has to be installed before the content pane, because the MainTabbedView
        // constructor adds the selected tab's menu items to getJMenuBar().
        mMenuBar = new ClassMenuBar(this);
        setJMenuBar(mMenuBar.init());

        setContentPane(createContentPane());

        // When the restored tab index equals the current selection, no change event fires, so the
        // menu selection for the Device Explorer tab is set here.
        if (mMainTabbedView.getCurrentTabComponent() instanceof DeviceExplorer) {
            setDevExpIconSelected(true);
        }

        addKeyActions();

        // Runs after the tabbed view has added its tab's menu items, so it sees the final menu
        // contents.
        mMenuBar.guaranteeMenuItemLocations();

        // pack sets the preferred size first; loadUserSettings then overrides size and location,
        // so it must come after pack.
        pack();

        loadUserSettings();
    }

    public void setDevExpIconSelected(Boolean val) {
        mMenuBar.getItDevExp().setSelected(val);
    }

    public void setScrCapIconSelected(Boolean val) {
        mMenuBar.getItScrCap().setSelected(val);
    }

    /**
     * Reads the builddate resource as a year in the first four characters, then a two-digit month
     * and a two-digit day. A missing, short or non-numeric value throws, and the exception is
     * logged at FINER, so the check is skipped. The program exits when the build date is in the
     * future or more than 61 days old: 61 days passes, 62 exits.
     */
    protected void checkExpiration() {
        try {
            String dateStr = ResourceManagement.getRes().getString("builddate");
            if (dateStr == null || dateStr.length() == 0) {
                return;
            }
            String yearStr = dateStr.substring(0, 4);
            String monthStr = dateStr.substring(4, 6);
            String dayStr = dateStr.substring(6, 8);

            int year = Integer.parseInt(yearStr);
            int month = Integer.parseInt(monthStr);
            int day = Integer.parseInt(dayStr);
            // GregorianCalendar months are zero-based, so the parsed month is reduced by one.
            Date buildDate = new GregorianCalendar(year, month - 1, day).getTime();
            Date currentDate = new Date();
            // Integer division truncates toward zero. A clock 12 hours before the build date's
            // midnight gives 0 rather than -1, and 36 hours after it gives 1.
            long days = (currentDate.getTime() - buildDate.getTime()) / (1000L * 60 * 60 * 24);
            if (days < 0 || days > 61) {

                com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt uip = PXConnectApp.getInstance().getUserInfoAndPrompt();

                uip.displayError(ResourceManagement.getRes().getString("ExpirationMessage"));
                // Status 1 is used only after the error dialog returns.
                System.exit(1);

            }
        } catch (Exception e) {
            LOGGER.log(Level.FINER, e.getMessage(), e);
        }
    }

    // some setup on catching the window closing event.
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // The closing event is not passed to super, so the default close operation never runs;
        // exitApp alone decides whether the application ends.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            exitApp();
        } else {
            super.processWindowEvent(e);
        }
    }

    /**
     * Set up the accelerator shortcut keys for Mac OS X. The program "Help" command will always be available using cmd-?
     * <p/>
     * The cmd-? key is more specifically cmd-shift-/ on an English keyboard. Since 'shift-/' is '?', the user never really
     * sees the intervening 'shift' command, so the key code is bound both with and without shift.
     */
    public static KeyStroke initMacHelpAccelerator(JComponent component, AbstractAction action) {
        Character chQuestionMark = new Character('?');
        // The question-mark key code comes from a resource string parsed as a KeyStroke
        // specification.
        int question_mark_key = KeyStroke.getKeyStroke(ResourceManagement.getRes().getString("key.question_mark"))
                .getKeyCode();
        // This is the platform's menu shortcut modifier (Command on Mac, Control elsewhere).
        int key_mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

        // The character keystroke is used only as the displayed accelerator; the two key-code
        // variants below go into the input map.
        KeyStroke cmd_question_mark = KeyStroke.getKeyStroke(chQuestionMark, key_mask);
        KeyStroke cmd_shift_question_mark = KeyStroke.getKeyStroke(question_mark_key, key_mask);
        KeyStroke cmd_shift_slash = KeyStroke.getKeyStroke(question_mark_key, key_mask | KeyEvent.SHIFT_DOWN_MASK);

        action.putValue(Action.ACCELERATOR_KEY, cmd_question_mark);

        InputMap im = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(cmd_shift_question_mark, action);
        im.put(cmd_shift_slash, action);
        // The action object is both the key and the value, matching the values placed in the input
        // map above.
        component.getActionMap().put(action, action);

        return cmd_question_mark;
    }

    private Container createContentPane() {

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setOpaque(true);

        mMainTabbedView = new MainTabbedView(this);

        // Normal and selected tabs share the same bold 14-point font, so switching tabs does not
        // change the tab width.
        mMainTabbedView.setFont(mMainTabbedView.getFont().deriveFont(Font.BOLD, 14.0f));
        mMainTabbedView.setName(mMainTabbedViewName);
        mMainTabbedView.setSelectedTabFont(mMainTabbedView.getFont().deriveFont(Font.BOLD, 14.0f));
        mMainTabbedView.setBoldActiveTab(true);
        mMainTabbedView.setFocusable(false);
        mMainTabbedView.setTabAreaInsets(new Insets(2, 10, 0, 10));
        mMainTabbedView.setHideOneTab(true);
        mMainTabbedView.setTabResizeMode(JideTabbedPane.RESIZE_MODE_FIT);

        // status text - device state, etc.
        mStatusBar = new ConnectionStatusPane(this);

        // special colors - white tab text, black for the selected tab and the
        // tab under the mouse.
        mMainTabbedView.setTabColorProvider(new JideTabbedPane.ColorProvider() {
            @Override
            public Color getForegroundAt(int index) {

                Color rv = Color.WHITE;

                // The selected tab is always black. Other tabs turn black only while the mouse is
                // over them; a null or non-Integer client property never equals the boxed index.
                if (mMainTabbedView.getSelectedIndex() == index) {
                    rv = Color.BLACK;
                } else {

                    Object idx = mMainTabbedView.getClientProperty("JideTabbedPane.mouseOverTabIndex");

                    if (new Integer(index).equals(idx)) {
                        rv = Color.BLACK;
                    }

                }

                return rv;
            }

            @Override
            public Color getBackgroundAt(int index) {
                return null;
            }

            @Override
            public float getGradientRatio(int i) {
                return 0;
            }

        });

        contentPane.add(mMainTabbedView, BorderLayout.CENTER);
        contentPane.add(mStatusBar, BorderLayout.SOUTH);

        setTitle(ResourceManagement.getRes().getString("Prompt.Title"));

        return contentPane;
    }

    /**
     * exitApp calls this before its prompt, so geometry and the selected tab are saved even when
     * the user keeps the application open.
     */
    public void persistUserSettings() {
        UserPropertyManagement.setInteger(USER_PROPERTY_WIDTH, getWidth());
        UserPropertyManagement.setInteger(USER_PROPERTY_HEIGHT, getHeight());
        Point p = getLocation();
        UserPropertyManagement.setInteger(USER_PROPERTY_LEFT, p.x);
        UserPropertyManagement.setInteger(USER_PROPERTY_TOP, p.y);
        UserPropertyManagement.setInteger(USER_PROPERTY_STATE, getExtendedState());

        mMainTabbedView.persistUserSettings();
    }

    public void loadUserSettings() {

        // Branches on the saved extended-state bits, with NORMAL as the default when nothing is
        // saved.
        int state = UserPropertyManagement.getInteger(USER_PROPERTY_STATE, Frame.NORMAL);

        // maximized of full screen, make position and size default
        if ((state & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) != 0) {
            makeDefaultLocSize();
            // Only the maximize bits are kept. For a saved MAXIMIZED_BOTH (6), the frame reopens
            // maximized, and un-maximizing returns it to 800x600 centered.
            setExtendedState(state & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT));
        } else if ((state & (Frame.ICONIFIED)) != 0) {
            // An iconified frame reopens at the default size and position, not iconified.
            makeDefaultLocSize();
        } else {

            int iWidth = UserPropertyManagement.getInteger(USER_PROPERTY_WIDTH, 800);
            int iHeight = UserPropertyManagement.getInteger(USER_PROPERTY_HEIGHT, 600);
            int iLeft = UserPropertyManagement.getInteger(USER_PROPERTY_LEFT, 0);
            int iTop = UserPropertyManagement.getInteger(USER_PROPERTY_TOP, 0);

            setSize(iWidth, iHeight);

            // Zero on either axis, which is also the value when nothing was saved, means
            // centering. A window saved at x=0 is therefore re-centered.
            if (iLeft == 0 || iTop == 0) {
                UIUtilities.centerWindow(this);
            } else {
                setLocation(iLeft, iTop);
                guaranteeOnScreen();
            }
        }

    }

    public void exitApp() {
        persistUserSettings();
        // Settings are already saved above, so they are kept whichever option the user picks.
        int iOption = PXConnectApp.getInstance().getUserInfoAndPrompt().displayYesNoCancelPrompt(
                ResourceManagement.getRes().getString("ScreenCapture.SaveScreenShotsConfirmation"));
        // option 0 keeps the application open
        if (0 == iOption && 1 != iOption) {
            closeFlag = false;
            return;
        }
        // The application shuts down before the JVM exits.
        PXConnectApp.getInstance().shutDown();
        System.exit(0);
    }

    public boolean isClosed() {
        return closeFlag;
    }

    public MainTabbedView getTabbedView() {
        return mMainTabbedView;
    }

    public ConnectionStatusPane getStatusPane() {
        return mStatusBar;
    }

    /**
     * Public method used by various parts of the program to set the system to busy or non-busy.
     *
     * @param busy - whether to turn on the wait cursor or not.
     */
    public static synchronized void busy(boolean busy) {
        // Nothing happens when no frame is registered or the state is unchanged. Calls do not
        // nest: busy(true) twice followed by busy(false) once clears the wait cursor.
        if (singletonMainFrame != null && busy != singletonMainFrame.getBusyState()) {
            if (busy) {
                singletonJFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else {
                singletonJFrame.setCursor(Cursor.getDefaultCursor());
            }

            singletonMainFrame.setBusyState(busy);
        }
    }

    public static synchronized boolean isBusy() {
        boolean bBusy = false;
        // Returns false when no frame has been registered.
        if (null != singletonMainFrame) {
            bBusy = singletonMainFrame.getBusyState();
        }
        return bBusy;
    }

    // The saved user properties could place the window off screen. This
    // falls back to the default location and size in that case.
    private void guaranteeOnScreen() {

        Dimension dCurrSize = getSize();
        Point pt = getLocation();
        Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Only the default toolkit's screen size is checked. For example, on a 1920x1080 screen an
        // 800x600 window at (1200,100) ends at 2000 and is reset; any negative coordinate is reset
        // as well.
        if (pt.x + dCurrSize.width > dScreenSize.width || pt.y + dCurrSize.height > dScreenSize.height || pt.x < 0
                || pt.y < 0) {

            makeDefaultLocSize();

        }

    }

    private void makeDefaultLocSize() {
        // Uses the same 800x600 as the fallback size in loadUserSettings, then centers the window.
        setSize(800, 600);
        UIUtilities.centerWindow(this);
    }

    public static JFrame getJFrame() {
        return singletonJFrame;
    }

    public static IMainFrame getMainFrameInstance() {
        return singletonMainFrame;
    }

    @Override
    public void enableUpgradeMenuItems(boolean val) {
        mMenuBar.enableUpgradeMenuItems(val);
    }

    @Override
    public CheckOSUpdateAction getCheckOSUpdateAction() {
        return mMenuBar.getCheckOSUpdateAction();
    }

    public boolean getBusyState() {
        return mBusy;
    }

    public void setBusyState(boolean bBusy) {
        this.mBusy = bBusy;
    }

    // binds cmd-M to minimize the window on the Mac.
    private void addKeyActions() {

        // Mac OS X specific behaviors
        if (!PXConnectExternalAPI.getInstance().wasInitialized() && PlatformManagement.isMac()) {

            KeyStroke minimizeKey = KeyStroke.getKeyStroke("meta M");

            AbstractAction action = new AbstractAction() {

                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {

                    // minimize the window
                    MainFrame.this.setState(Frame.ICONIFIED);
                }
            };
            // WHEN_IN_FOCUSED_WINDOW makes Cmd-M work whichever component has focus; the string
            // key links the input map entry to the action map entry.
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(minimizeKey, "ICONIFIED_WINDOW");
            getRootPane().getActionMap().put("ICONIFIED_WINDOW", action);

        }
    }

    /**
     * Returns the wrapper object rather than the JMenuBar; MainTabbedView uses it to call
     * guaranteeMenuItemLocations after a tab change.
     */
    public ClassMenuBar getPXMenuBar() {
        return mMenuBar;
    }

}
