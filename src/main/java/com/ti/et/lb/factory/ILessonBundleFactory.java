package com.ti.et.lb.factory;

import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.et.lb.LessonBundleUtil;
import com.ti.et.lb.exports.ILBResourceManagement;
import com.ti.et.lb.exports.ILessonBundleFile;
import com.ti.et.lb.gui.ILessonBundleUI;
import com.ti.et.lb.gui.LessonBundleWindow;

import javax.swing.JFrame;

/**
 * Creates and hands out the parts of the lesson bundle support.
 */
public interface ILessonBundleFactory {

    /**
     * @param lbFile the bundle to show
     * @return a new, editable window showing the files of the bundle
     */
    LessonBundleWindow createLessonBundleWindow(ILessonBundleFile lbFile);

    /**
     * @param lbFile the bundle to show
     * @param readOnlyMode if true, the window does not let the user add, delete or rename files
     * @return a new window showing the files of the bundle
     */
    LessonBundleWindow createLessonBundleWindow(ILessonBundleFile lbFile, boolean readOnlyMode);

    ILessonBundleUI getLessonBundleUI();

    LessonBundleUtil getLessonBundleUtil();

    ILBResourceManagement getResourceManagement();

    /**
     * @return the main window of the application, owner of the flyout
     */
    JFrame getMainAppFrame();

    /**
     * Implementations must override this method with the name exactly as spelled here.
     */
    IUserInfoAndPrompt getUserInfoAndPromt();
}
