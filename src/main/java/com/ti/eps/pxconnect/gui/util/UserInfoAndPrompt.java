/*
 * Base class for modal message and prompt dialogs built on JOptionPane. Subclasses supply the
 * titles, button labels and parent component. Each display method first calls setUIManagerLAF. On
 * platforms other than Mac, whenever the look-and-feel defaults lack an OptionPane action map,
 * that method installs bindings that turn the Left and Right arrows into Shift+Tab and Tab, so the
 * arrow keys move between option buttons. Prompts with three or four buttons map the index of the
 * chosen button to the interface's result constants.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;

public abstract class UserInfoAndPrompt implements IUserInfoAndPrompt {
    public static IUserInfoAndPrompt mInstance = null;
    /**
     * Assigned in setUIManagerLAF after the arrow bindings are installed.
     */
    public static JOptionPane panel;
    protected JDialog mDialog = null;

    // Turns an arrow key into a (shift-)tab press to move focus between option buttons
    private static class OptionPaneArrowAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private boolean myMoveRight;

        OptionPaneArrowAction(boolean pMoveRight) {
            this.myMoveRight = pMoveRight;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JOptionPane pane = (JOptionPane) e.getSource();
            // The synthetic Tab goes through normal dispatch, where focus traversal moves to the
            // next button, or with Shift to the previous one.
            Toolkit.getDefaultToolkit().getSystemEventQueue()
                    .postEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, e.getWhen(), this.myMoveRight ? 0 : KeyEvent.SHIFT_DOWN_MASK,
                            KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_UNKNOWN));
        }
    }

    @Override
    public void setMainDialog(JDialog mDialog) {
        this.mDialog = mDialog;
    }

    public abstract String getErrorTitle();

    public abstract String getWarningTitle();

    public abstract String getInfoTitle();

    public abstract String getPromptTitle();

    public abstract String getYesText();

    public abstract String getNoText();

    public abstract String getCancelText();

    public abstract String getYesToAllText();

    public static Component parentFrame = null;

    @Override
    public abstract Component getParent();

    @Override
    public void displayError(String message) {
        setUIManagerLAF();

        JOptionPane.showConfirmDialog(getParent(), message, getErrorTitle(), JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void displayInfo(String message) {
        setUIManagerLAF();

        JOptionPane.showConfirmDialog(getParent(), message, getInfoTitle(), JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public int displayOKCancelPrompt(String message) {
        setUIManagerLAF();

        return JOptionPane.showConfirmDialog(getParent(), message, getPromptTitle(), JOptionPane.OK_CANCEL_OPTION);
    }

    @Override
    public int displayYesNoPrompt(String message) {
        setUIManagerLAF();

        Object[] options = { getYesText(), getNoText() };
        // Only this prompt records its parent in the shared static parentFrame.
        parentFrame = getParent();
        // The default button is options[1] (No), so pressing Enter declines. The result is 0 for
        // Yes, 1 for No, or CLOSED_OPTION (-1) if the dialog is dismissed.
        return JOptionPane.showOptionDialog(getParent(), message, getPromptTitle(), JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
    }

    @Override
    public int displayYesNoCancelPrompt(String message) {
        setUIManagerLAF();

        Object[] options = { getYesText(), getNoText(), getCancelText() };
        // No is again the default. Dismissing the dialog returns -1, not the Cancel index 2.
        return JOptionPane.showOptionDialog(getParent(), message, getPromptTitle(), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
    }
    @Override
    public int displayYesNoWarning(String message) {
        setUIManagerLAF();

        Object[] options = { getYesText(), getNoText() };
        if (UIManager.getLookAndFeelDefaults().get("OptionPane.actionMap") == null) {
            setUIManagerLAF();

        }
        return JOptionPane.showOptionDialog(getParent(), message, getWarningTitle(), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[1]);
    }

    @Override
    public int displayYesYesToAllNoCancelPrompt(String message) {

        setUIManagerLAF();

        Object[] options = { getYesText(), getYesToAllText(), getNoText(), getCancelText() };

        // The options array decides the buttons whatever the option type, so the returned index
        // runs from 0 to 3, or is -1 when the dialog is closed.
        int choice = JOptionPane.showOptionDialog(getParent(), message, getPromptTitle(),
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        int result;

        // A closed dialog (-1) falls through to CANCEL, the same as pressing the fourth button.
        if (choice == 0) { // Yes
            result = YES;
        } else if (choice == 1) { // Yes to all
            result = YESTOALL;
        } else if (choice == 2) { // No
            result = NO;
        } else
            // Cancel
            result = CANCEL;

        return result;
    }

    @Override
    public int displayReplaceReplaceAllSkipCancelPrompt(String message) {

        setUIManagerLAF();

        Object[] options = { ResourceManagement.getRes().getString("ScreenCapture.Replace"),
                ResourceManagement.getRes().getString("ScreenCapture.ReplaceAll"),
                ResourceManagement.getRes().getString("ScreenCapture.Skip"),
                ResourceManagement.getRes().getString("ScreenCapture.Cancel") };

        int choice = JOptionPane.showOptionDialog(getParent(), message, getPromptTitle(),
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[2]);
        int result;

        if (choice == 0) { // Replace
            result = REPLACE;
        } else if (choice == 1) { // Replace all
            result = REPLACEALL;
        } else if (choice == 2) { // Skip
            result = SKIP;
        } else
            // Cancel
            result = CANCEL;

        return result;
    }

    @Override
    public String displayFileFormatPrompt(String[] fileFormats) {

        setUIManagerLAF();

        // A null parent centres the chooser on the screen. It returns the chosen format, or null
        // if the user cancels, and an empty array throws at fileFormats[0].
        return (String) JOptionPane.showInputDialog(null,
                ResourceManagement.getRes().getString("FormatOption.Label"),
                ResourceManagement.getRes().getString("FormatOption.Title"), JOptionPane.INFORMATION_MESSAGE, null,
                fileFormats, fileFormats[0]);
    }

    private void setUIManagerLAF() {
        // The check reads the look-and-feel defaults, so the bindings are installed once per look
        // and feel and again after the look and feel changes; on Mac they are never installed.
        if (UIManager.getLookAndFeelDefaults().get("OptionPane.actionMap") == null) {
            if (!PlatformManagement.isMac()) {
                // Pairs each key-stroke name with an action key in the action map below; the
                // option pane UI binds these while its window has focus.
                UIManager.put("OptionPane.windowBindings", new Object[] { "LEFT", "left", "RIGHT", "right" });
                ActionMap actionMap = new ActionMapUIResource();
                actionMap.put("left", new OptionPaneArrowAction(false));
                actionMap.put("right", new OptionPaneArrowAction(true));
                // Stored as a UI resource under OptionPane.actionMap, the key the basic option
                // pane UI reads when it installs a pane's actions.
                UIManager.getLookAndFeelDefaults().put("OptionPane.actionMap", actionMap);
                panel = new JOptionPane(UIManager.getLookAndFeelDefaults());

            }
        }
    }

}
