/*
 * Supplies UserInfoAndPrompt with this application's window and localized text. Titles and button
 * labels are read from the resource bundle, and the parent for prompts is chosen from the open
 * dialog, the frame or the active window.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.util.UserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Component;
import java.awt.Window;

import javax.swing.FocusManager;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class MyUserInfoAndPrompt extends UserInfoAndPrompt {

    protected JFrame mFrame = null;

    public MyUserInfoAndPrompt(JFrame pFrame) {
        mFrame = pFrame;
    }

    public JDialog getMainDialog() {
        return mDialog;
    }

    @Override
    public JFrame getMainFrame() {
        return mFrame;
    }

    @Override
    public Component getParent() {
        Window toReturn = FocusManager.getCurrentManager().getActiveWindow();

        // The inherited dialog takes precedence. Next comes the frame, but only while it is
        // active. Otherwise the focus manager's active window is used, which may be null.
        if (mDialog != null) {
            toReturn = mDialog;
        } else if (mFrame != null && mFrame.isActive()) {
            toReturn = mFrame;
        }

        return toReturn;
    }

    @Override
    public String getErrorTitle() {
        return ResourceManagement.getRes().getString("Error.Title");
    }

    @Override
    public String getInfoTitle() {
        return ResourceManagement.getRes().getString("Information.Title");
    }

    @Override
    public String getWarningTitle() {
        return ResourceManagement.getRes().getString("Warning.Title");
    }

    @Override
    public String getPromptTitle() {
        return ResourceManagement.getRes().getString("Prompt.Title");
    }

    @Override
    public String getCancelText() {
        return ResourceManagement.getRes().getString("Prompt.Cancel");
    }

    @Override
    public String getNoText() {
        return ResourceManagement.getRes().getString("Prompt.No");
    }

    @Override
    public String getYesText() {
        return ResourceManagement.getRes().getString("Prompt.Yes");
    }

    @Override
    public String getYesToAllText() {
        return ResourceManagement.getRes().getString("Prompt.YesToAll");
    }

    @Override
    public Component getParentFrame() {
        // Returns the inherited static parentFrame, which may differ from the frame passed to the
        // constructor.
        return UserInfoAndPrompt.parentFrame;
    }

}
