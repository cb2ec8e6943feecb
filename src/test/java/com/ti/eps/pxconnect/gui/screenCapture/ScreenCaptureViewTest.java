/*
 * Starts the whole program, cancels the first chooser and opens the screen-capture tab. It checks
 * first the message shown with no handheld, then the captured screen of each handheld chosen
 * afterwards. A second device is made by copying an existing simulated handheld folder and
 * rewriting its electronic id and node type code. Its capture is compared as grey, the original's
 * as colour. Before each choice the label's icon is cleared, so captured waits for a new image
 * rather than reading the previous one.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.PXConnectMain;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelectionDialog;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ScreenCaptureViewTest {

    private static final String CX = "1003A6F2C45B0917";
    private static final String GREY = "1005C8F4E67D2B39";

    @Test
    void openTabShowsTheMessageWithoutAHandheldThenEachNewlyChosenHandheldsScreen() throws Exception {
        Path handhelds = TestSupport.isolate().resolve("handhelds");
        Path grey = handhelds.resolve("TI-Nspire-Grey");
        TestSupport.copyTree(handhelds.resolve("TI-Nspire-CX-CAS"), grey);
        Path info = grey.resolve(".handheld.properties");
        List<String> lines = Files.readAllLines(info);
        // Only the two keys are rewritten; every other line of the properties file is kept.
        lines.replaceAll(l -> l.startsWith("electronicId=") ? "electronicId=" + GREY
                : l.startsWith("nodeTypeCode=") ? "nodeTypeCode=14" : l);
        Files.write(info, lines);

        PXConnectMain.main(new String[0]);
        TestSupport.click(TestSupport.waitForWindow(DeviceSelectionDialog.class), "butnDSCancel");
        MainFrame frame = (MainFrame) MainFrame.getJFrame();
        JLabel screen = TestSupport.find(frame, JLabel.class, "lblScreenCapture");
        TestSupport.onEdt(() -> {
            // Index 1 is the tab that holds lblScreenCapture.
            frame.getTabbedView().setSelectedIndex(1);
            return null;
        });
        String noHandheld = ResourceManagement.getString("Error.DeviceNotResponse");
        TestSupport.waitFor("the no-handheld message", () -> noHandheld.equals(screen.getText()));
        // While the message shows, the label has no image.
        assertEquals(null, screen.getIcon());

        captureFrom(CX, frame);
        assertMatches(handhelds.resolve("TI-Nspire-CX/.screen.png"), captured(screen), false);
        captureFrom(GREY, frame);
        assertMatches(grey.resolve(".screen.png"), captured(screen), true);
    }

    /** Clears the shown screen, then chooses the handheld with the status bar's Select Handheld button. */
    private static void captureFrom(String electronicId, MainFrame frame) {
        TestSupport.onEdt(() -> {
            ((JLabel) TestSupport.find(frame, JLabel.class, "lblScreenCapture")).setIcon(null);
            return null;
        });
        TestSupport.click(frame, "Select Handheld...");
        TestSupport.chooseHandheld(electronicId);
    }

    private static BufferedImage captured(JLabel screen) {
        TestSupport.waitFor("a captured screen", () -> screen.getIcon() != null);
        // The cast requires the icon's image to be a BufferedImage.
        return (BufferedImage) ((ImageIcon) screen.getIcon()).getImage();
    }

    /** Every pixel as the handheld shows it: RGB565 colour, or 4-bit grey of the luminance. */
    private static void assertMatches(Path screenFile, BufferedImage image, boolean grey) throws Exception {
        BufferedImage expected = ImageIO.read(screenFile.toFile());
        assertEquals(expected.getWidth(), image.getWidth());
        assertEquals(expected.getHeight(), image.getHeight());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int e = expected.getRGB(x, y);
                // Splits the expected pixel's packed RGB into its 8-bit channels.
                int er = e >> 16 & 0xff, eg = e >> 8 & 0xff, eb = e & 0xff;
                boolean same;
                if (grey) {
                    int level = image.getRaster().getSample(x, y, 0);
                    // Luminance with weights of thousandths, 299, 587 and 114: white 255,255,255
                    // gives 255, and a captured level from 240 to 255 passes, a tolerance just
                    // under one step of 17 on a 0 to 255 scale with 16 levels.
                    same = Math.abs((er * 299 + eg * 587 + eb * 114) / 1000 - level) < 16;
                } else {
                    int a = image.getRGB(x, y);
                    // RGB565 keeps 5 bits of red and blue, in steps of 8, and 6 bits of green, in
                    // steps of 4, so each channel may differ by up to one step.
                    same = Math.abs(er - (a >> 16 & 0xff)) <= 8 && Math.abs(eg - (a >> 8 & 0xff)) <= 4
                            && Math.abs(eb - (a & 0xff)) <= 8;
                }
                assertTrue(same, "pixel " + x + "," + y);
            }
        }
    }
}
