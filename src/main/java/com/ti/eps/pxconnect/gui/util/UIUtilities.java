/*
 * Static helpers for Swing windows: centring a window on screen, loading icons from the classpath,
 * wrapping text in HTML, and building menus from resource keys. The class cannot be instantiated.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.education.utils.gui.JTIMenu;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

public final class UIUtilities {

    private static final Logger LOG = Logger.getLogger(UIUtilities.class.getName());

    public static final String MNEMONIC_LOCALE = "en";

    private UIUtilities() {

    }

    public static void centerWindow(Window window) {
        Dimension windowSize = window.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Example: a 400x300 window on a 1920x1080 screen is placed at (760, 390). A window larger
        // than the screen gets negative coordinates.
        window.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
    }

    public static ImageIcon createImageIcon(String fileName) {
        // The file is resolved from the classpath root through MainFrame's class. A missing file
        // returns null and is logged only at FINER, so callers must check for null.
        URL imgURL = MainFrame.class.getResource("/resources/images/" + fileName);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            LOG.log(Level.FINER, "Couldn't find file: " + fileName);
            return null;
        }
    }

    /**
     * Wraps the text in a single pair of HTML tags
     *
     * @param text String to convert to an HTML label
     * @return HTML representation of the text
     */
    public static String getHtmlLabel(String text) {
        // Example: "<HTML>Hi</html>" becomes "Hi" and then "<html>Hi</html>". The tags are
        // stripped case-insensitively wherever they occur, so the result has exactly one pair.
        text = Pattern.compile("<html>", Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("");
        text = Pattern.compile("</html>", Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("");

        return new StringBuilder("<html>").append(text).append("</html>").toString();

    }

    public static JTIMenu createMenu(String menuName) {
        // Reads MainFrame.<name>.Name and MainFrame.<name>.Mnemonic, and uses only the first
        // character of the mnemonic. An empty mnemonic string throws
        // StringIndexOutOfBoundsException.
        return new JTIMenu(PlatformManagement.isMac(),
                ResourceManagement.getRes().getString("MainFrame." + menuName + ".Name"), ResourceManagement.getRes()
                        .getString("MainFrame." + menuName + ".Mnemonic").charAt(0));
    }
}
