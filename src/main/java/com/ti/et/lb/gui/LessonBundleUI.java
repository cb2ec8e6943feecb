/*
 * Implements ILessonBundleUI as a singleton: it forwards flyout calls to a LessonBundleFlyout,
 * opens bundle windows through the factory, and confirms and opens a bundle's package folder.
 * configure must run before any other method, since each one uses the flyout, factory, util or
 * resource fields it sets. addFlyoutAsListener ties a window's resize, show, iconify, activation
 * and close events to either hiding the flyout or raising it.
 */
package com.ti.et.lb.gui;

import com.ti.et.lb.LessonBundleUtil;
import com.ti.et.lb.actions.OpenFileInWS1Action;
import com.ti.et.lb.exports.ILBResourceManagement;
import com.ti.et.lb.exports.ILessonBundleFile;
import com.ti.et.lb.factory.ILessonBundleFactory;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LessonBundleUI implements ILessonBundleUI
{
    /**
     * Lazily created shared instance, guarded by the class lock in getInstance.
     */
    private static LessonBundleUI sLessonBundleUI;
    private ILessonBundleFactory lbFactory;
    private ILBResourceManagement resourceManagement;
    private LessonBundleUtil lessonBundleUtil;
    private LessonBundleFlyout flyout;
    private OpenFileInWS1Action openFileCmd;
    private final static Logger LOG = Logger.getLogger(LessonBundleUI.class.getName());

    private LessonBundleUI() {}

    /**
     * Uses the same lock pattern as LessonBundleFlyout, so concurrent first callers all get the
     * same instance.
     */
    public static LessonBundleUI getInstance() {
        synchronized (LessonBundleUI.class) {
            if (sLessonBundleUI == null) {
                sLessonBundleUI = new LessonBundleUI();
            }
        }
        return sLessonBundleUI;
    }

    public void configure(LessonBundleFlyout aFlyout, LessonBundleUtil aLessonBundleUtil,
        ILessonBundleFactory aFactory, ILBResourceManagement aResourceManagement)
    {
        lessonBundleUtil = aLessonBundleUtil;
        flyout = aFlyout;
        lbFactory = aFactory;
        resourceManagement = aResourceManagement;

        // A new action object is created on each configure call and used by showPackageMessage.
        openFileCmd = new OpenFileInWS1Action();
    }

	@Override
	public void hideFlyout() {
		flyout.hideFlyout();
	}

	@Override
	public void hideFlyoutRegardlessFocus() {
		flyout.hideFlyoutRegardlessFocus();
	}

	@Override
	public boolean isFlyoutFocused() {
		return flyout.isFlyoutHasFocus();
	}

	@Override
	public boolean isFlyoutVisible() {
		return flyout.isFlyoutVisible();
	}

	@Override
	public JDialog getFlyout(Component ownFrame, ILessonBundleFile aLb) {
		return flyout.getFlyout(ownFrame, aLb);
	}

	@Override
	public void bringToFrontFlyout() {
		flyout.bringToFrontFlyout();
	}

	@Override
	public void showWindow(ILessonBundleFile aLb) {
		// The factory builds a new window on each call, and the window is shown at once.
		lbFactory.createLessonBundleWindow(aLb).setVisible(true);
	}

	@Override
	public void showWindow(ILessonBundleFile aLb, boolean readOnlyMode) {
		lbFactory.createLessonBundleWindow(aLb, readOnlyMode).setVisible(true);
	}

	@Override
	public JPanel getLessonBundlePanel(ILessonBundleFile aLb) {
		return null;
	}

	@Override
	public void showPackageMessage(ILessonBundleFile aLb) {
		final String PACKAGE_MESG_TITLE = resourceManagement.lookupMessage("LessonBundle.PackageDialog.Title");
		// The bundle name replaces each literal "{0}" in the message through plain String.replace,
		// without MessageFormat quoting rules.
		String PACKAGE_MESG = resourceManagement.lookupMessage("LessonBundle.PackageDialog.Message").replace("{0}", aLb.getName());
		// A null parent lets JOptionPane use its default frame for placement.
		int n = JOptionPane.showConfirmDialog(null, PACKAGE_MESG, PACKAGE_MESG_TITLE, JOptionPane.YES_NO_OPTION);

		// Only Yes proceeds; No, or closing the dialog, does nothing.
		if (n == JOptionPane.YES_OPTION){
			// The folder path is derived from the bundle's full path by the util; an IOException
			// from opening it is logged and then reported to the user with a resource message.
			try {
				// open the folder in WS1 via action
				openFileCmd.doOpenProcessing(new File(lessonBundleUtil
						.getPackageFolderPath(aLb.getFullPath())));
			} catch (IOException ex) {
				LOG.log(Level.SEVERE, "Error opening the package folder.", ex);
				final String PACKAGE_MESG_ERROR = resourceManagement
						.lookupMessage("LessonBundle.PackageDialog.ErrorMessage");
				JOptionPane.showMessageDialog(null, PACKAGE_MESG_ERROR);
			}
		}
	}

	@Override
	public void addFlyoutAsListener(Window aWindow) {
		// A resize hides the flyout without the focus check, showing the window raises the flyout,
		// and moves and hides are ignored.
		aWindow.addComponentListener(new ComponentListener() {

			@Override
			public void componentResized(ComponentEvent e) {
				flyout.hideFlyoutRegardlessFocus();

			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentShown(ComponentEvent e) {
				flyout.bringToFrontFlyout();

			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}

		});

		// Opening, iconifying, deiconifying, activating or closing the window hides the flyout,
		// while deactivation raises it instead.
		aWindow.addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(WindowEvent e) {
				flyout.hideFlyoutRegardlessFocus();

			}

			@Override
			public void windowIconified(WindowEvent e) {
				flyout.hideFlyoutRegardlessFocus();

			}

			@Override
			public void windowDeiconified(WindowEvent e) {
				flyout.hideFlyoutRegardlessFocus();

			}

			@Override
			public void windowDeactivated(WindowEvent e) {
				flyout.bringToFrontFlyout();
			}

			@Override
			public void windowClosing(WindowEvent e) {

			}

			@Override
			public void windowClosed(WindowEvent e) {
				flyout.hideFlyoutRegardlessFocus();

			}

			@Override
			public void windowActivated(WindowEvent e) {
				// The flyout is closed whenever this window becomes active again.
				flyout.hideFlyoutRegardlessFocus();
			}

		});
	}

}
