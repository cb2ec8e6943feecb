package com.ti.eps.pxconnect.gui.screenCapture;

import com.ti.eps.pxconnect.app.AppSelectedDeviceChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.ext.ICaptureSelectedHandheldListener;
import com.ti.eps.pxconnect.gui.IMenuItemProvider;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The Screen Capture tab: shows the chosen handheld's screen, captured when the tab is shown,
 * when another handheld is chosen while it is shown, and whenever a capture of the selected handheld is asked for.
 */
public class ScreenCaptureView extends JPanel
		implements ICaptureSelectedHandheldListener, AppSelectedDeviceChangedListener, IMenuItemProvider {

	private static final long serialVersionUID = 1L;

	private final JLabel mScreen = new JLabel("", SwingConstants.CENTER);

	public ScreenCaptureView() {
		super(new BorderLayout());
		mScreen.setName("lblScreenCapture");
		add(new JScrollPane(mScreen), BorderLayout.CENTER);
		addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
				capture();
			}
		});
		PXConnectApp.getInstance().addICaptureSelectedHandheldListener(this);
		PXConnectApp.getInstance().addAppSelectedDeviceChangedListener(this);
	}

	@Override
	public void appSelectedDeviceChanged() {
		if (isShowing()) {
			capture();
		}
	}

	@Override
	public void captureSelectedHanheldChanged() {
		capture();
	}

	/**
	 * Captures the chosen handheld's screen and shows it, or the error's message.
	 */
	private void capture() {
		ProgressStatus status = new ProgressStatus();
		final BufferedImage image = PXConnectApp.getInstance().getScreenCaptureImage(status);
		final String message = image == null ? ResourceManagement.getString(status.getError()) : "";
		SwingUtilities.invokeLater(() -> {
			mScreen.setIcon(image == null ? null : new ImageIcon(image));
			mScreen.setText(message);
		});
	}

	@Override
	public void addMenuItems(JMenuBar mainMenuBar) {
		// the view has no menu items of its own
	}

	@Override
	public void removeMenuItems(JMenuBar mainMenuBar) {
		// the view has no menu items of its own
	}
}
