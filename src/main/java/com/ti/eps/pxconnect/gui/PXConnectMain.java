package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.actions.ChangeLocaleAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.eps.util.LoggerUtil;
import com.ti.et.education.commproxy.CommProxyMux;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Starts the desktop application: logging, the saved language, the comm proxy and the main window.
 */
public final class PXConnectMain {

    private static final Logger LOGGER = Logger.getLogger(PXConnectMain.class.getName());

    private PXConnectMain() {
    }

    public static void main(String[] args) throws Exception {
        try {
            LoggerUtil.setupLogging(PlatformManagement.getApplicationLogsFolder() + "pxconnect.log");
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
        applySavedLocale();
        PXConnectApp.getInstance().setCommProxy(CommProxyMux.getInstance());
        SwingUtilities.invokeAndWait(PXConnectMain::start);
    }

    /**
     * Makes the language chosen in the Change Language dialog the default locale.
     */
    private static void applySavedLocale() {
        String saved = UserPropertyManagement.getUserProperty("locale");
        for (String abbreviation : ChangeLocaleAction.LOCALE_ABBREVIATIONS) {
            if (abbreviation.equals(saved)) {
                String[] parts = saved.split("_");
                Locale.setDefault(parts.length > 1 ? Locale.of(parts[0], parts[1]) : Locale.of(parts[0]));
            }
        }
    }

    static MainFrame start() {
        // building the window checks the expiry and lists folders, which may prompt before the frame exists
        PXConnectApp.getInstance().setUserInfoAndPrompt(new MyUserInfoAndPrompt(null));
        MainFrame frame = new MainFrame();
        PXConnectApp.getInstance().setUserInfoAndPrompt(new MyUserInfoAndPrompt(frame));
        frame.setVisible(true);
        return frame;
    }
}
