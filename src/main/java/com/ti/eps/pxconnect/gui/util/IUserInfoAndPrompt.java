package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * This interface allows us to get some bare minimum information from the
 * gui/calling code and then have that called in a generic way, but still
 * enhance the pop-up message dialogs with some feedback.
 */
public interface IUserInfoAndPrompt {
    /**
     * These values equal JOptionPane's YES_OPTION, NO_OPTION and CANCEL_OPTION.
     */
    public static final int NO = 1;
    public static final int YES = 0;
    public static final int CANCEL = 2;
    /**
     * OK shares the value of YES, so a test for YES also accepts OK.
     */
    public static final int OK = YES;
    public static final int YESTOALL = 3;

    /**
     * These aliases share values with NO, YES and YESTOALL, so replace prompts can be checked
     * against either set of names.
     */
    public static final int SKIP = NO;
    public static final int REPLACE = YES;
    public static final int REPLACEALL = YESTOALL;

    public void displayError(String message);

    public void displayInfo(String message);

    public int displayYesNoPrompt(String message);

    public int displayYesNoCancelPrompt(String message);

    /**
     * Simple Yes/No prompt, but shown as a warning.
     */
    public int displayYesNoWarning(String message);

    public int displayYesYesToAllNoCancelPrompt(String message);

    public int displayOKCancelPrompt(String message);

    public int displayReplaceReplaceAllSkipCancelPrompt(String message);

    public JFrame getMainFrame();

    public Component getParent();

    public Component getParentFrame();

    public String displayFileFormatPrompt(String formats[]);
    
    public void setMainDialog( JDialog dlg );
}
