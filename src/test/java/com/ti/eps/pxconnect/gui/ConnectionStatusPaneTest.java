/*
 * Checks that the status bar names the handheld picked at start, then shows the nothing-connected
 * text once that handheld's folder has been moved away.
 */
package com.ti.eps.pxconnect.gui;

import static com.ti.eps.pxconnect.gui.HandheldSteps.CX;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ConnectionStatusPaneTest {

    @Test
    void statusBarShowsTheChosenHandheldAndNothingConnectedOnceItIsGone() throws Exception {
        HandheldSteps.start(CX);
        JLabel status = TestSupport.find(MainFrame.getJFrame(), JLabel.class, "labelDeviceIndicator");
        assertEquals(CX, TestSupport.onEdt(status::getText));

        // Moving the folder out of the handhelds folder unplugs the simulated handheld.
        Files.move(HandheldSteps.handheld("TI-Nspire-CX"), HandheldSteps.root.resolve("unplugged"));
        String nothing = ResourceManagement.getRes().getString("ConnectionStatus.NothingConnected");
        // The text is polled because the status updates asynchronously.
        TestSupport.waitFor("status bar shows nothing connected", () -> nothing.equals(status.getText()));
    }
}
