/*
 * Drives the handheld information dialog end to end. The first test starts the program with the CX
 * handheld and fixes the storage and OS values the handheld reports. It then adds a 1 MB document,
 * opens the dialog from the menu and compares the dialog's second column with the expected name,
 * ID, versions and sizes. The second test unplugs that same handheld and expects an error message
 * and no dialog. Both tests share the prompt recorder and the handheld folder, so they must run in
 * the order the Order annotations give.
 */
package com.ti.eps.pxconnect.gui.actions;

import static com.ti.eps.pxconnect.gui.HandheldSteps.CX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.gui.DeviceInfoDialog;
import com.ti.eps.pxconnect.gui.HandheldSteps;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceInfoDialogActionTest {

    private static TestSupport.ScriptedPrompt prompt;

    @Test
    @Order(1)
    void infoDialogShowsWhatTheHandheldReports() throws Exception {
        prompt = HandheldSteps.start(CX);
        Path cx = HandheldSteps.handheld("TI-Nspire-CX");
        HandheldSteps.setInfo(cx, "storage", "2097152");
        HandheldSteps.setInfo(cx, "osVersion", "5.2.1");
        Files.write(cx.resolve("Big.tns"), new byte[1024 * 1024]);

        TestSupport.clickMenuItem("Handheld Information...");
        DeviceInfoDialog dialog = TestSupport.waitForWindow(DeviceInfoDialog.class);
        JTable table = TestSupport.find(dialog, JTable.class, "tblDeviceInformation");
        List<Object> values = TestSupport.onEdt(() -> {
            List<Object> column = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                column.add(table.getValueAt(row, 1));
            }
            return column;
        });
        // Free space is the reported storage less Big.tns and every other document, turned to
        // whole KB by integer division, and used space is 2048 KB less that; with 3000 bytes of
        // other documents, free is 1045576 / 1024 = 1021 KB and used is 1027 KB.
        long usedKB = 2048 - (2097152 - (Files.size(cx.resolve("Big.tns")) + documentBytes(cx))) / 1024;
        assertEquals(Arrays.asList("TI-Nspire CX", CX, "5.2.1", "3.0.0", "4.5.0", mb(2048), mb(usedKB),
                mb(2048 - usedKB)), values);
        TestSupport.click(dialog, "butnDeviceInfo");
        TestSupport.waitFor("info dialog closed", () -> !dialog.isShowing());
    }

    @Test
    @Order(2)
    void handheldGoneIsReportedInsteadOfItsLastInfo() throws Exception {
        Files.move(HandheldSteps.handheld("TI-Nspire-CX"), HandheldSteps.root.resolve("unplugged"));
        TestSupport.waitFor("CX unplugged",
                () -> com.ti.eps.pxconnect.app.PXConnectApp.getInstance().connectedDevice().isNonResponsive());
        TestSupport.clickMenuItem("Handheld Information...");
        HandheldSteps.waitForMessage(prompt, "Error.DeviceNotConnected");
        assertFalse(TestSupport.onEdt(() -> Arrays.stream(Window.getWindows())
                .anyMatch(w -> w instanceof DeviceInfoDialog && w.isShowing())));
    }

    /**
     * Sums the sizes of the handheld folder's regular files. Big.tns is left out because the
     * caller adds it separately, and so is any path that begins with a dot relative to the folder.
     */
    private static long documentBytes(Path handheld) throws Exception {
        long sum = 0;
        for (Path p : (Iterable<Path>) Files.walk(handheld)::iterator) {
            String name = handheld.relativize(p).toString();
            if (Files.isRegularFile(p) && !name.startsWith(".") && !name.equals("Big.tns")) {
                sum += Files.size(p);
            }
        }
        return sum;
    }

    /**
     * Formats KB as MB with two decimals, so 2048 gives "2.00 MB" and 1027 gives "1.00 MB"; the
     * decimal separator follows the default locale.
     */
    private static String mb(long kiloBytes) {
        return String.format("%.2f", kiloBytes / 1024.0) + " MB";
    }
}
