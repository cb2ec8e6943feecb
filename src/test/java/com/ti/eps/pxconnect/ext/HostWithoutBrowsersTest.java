/*
 * Checks that saving to a handheld works when the host embeds no browsers. The test connects the
 * CX by its electronic ID, cancels a Save As, and then saves directly using a folder and file name
 * set on the document. The written file is read back from the handheld's folder, and selecting it
 * in the computer browser must not throw.
 */
package com.ti.eps.pxconnect.ext;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.TestSupport.waitForWindow;
import static com.ti.eps.pxconnect.ext.TestHost.api;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.TestHost.Doc;
import com.ti.eps.pxconnect.ext.gui.SaveToHandheldDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A host that embeds none of PXConnect's browsers (its own JVM: the browsers are never made). */
class HostWithoutBrowsersTest {

    @Test
    void aCancelledSaveAsGivesTheHandheldBackAndASaveToItSucceeds() throws Exception {
        // This must come before TestHost.start, because start is where the browsers are made or
        // skipped.
        TestHost.browsers = false;
        TestHost.start();
        // Finds the CX by electronic ID among the connected devices. get() throws if it is absent,
        // which fails the test early.
        PXDevice cx = onEdt(() -> Arrays.stream(PXConnectApp.getInstance().enumerateConnectedDevices())
                .filter(d -> "1003A6F2C45B0917".equals(d.getElectronicID())).findFirst().get());
        onEdt(() -> {
            api().connectDevice(cx);
            return null;
        });
        // The Doc's text is what a save writes, and its results list records each save outcome in
        // order.
        Doc doc = new Doc();
        doc.text = "no browsers";
        TestHost.docs.add(doc);
        TestSupport.clickMenuItem("Save to Handheld...");
        TestSupport.click(waitForWindow(SaveToHandheldDialog.class), "Cancel");
        // Cancelling must yield exactly one SAVE_CANCELLED, and the CX must become the active
        // handheld again.
        waitFor("the save cancelled", () -> doc.results.equals(List.of(Saveable.SAVE_CANCELLED)));
        waitFor("the handheld given back", () -> cx.equals(api().getActiveHandheld()));

        // With handheld, folder and file name set, saveToHandheld writes without any dialog; true
        // means the save succeeded.
        doc.setHandheld(cx);
        doc.setHandheldFolderPath("/documents");
        doc.setHandheldFilename("NoBrowsers.tns");
        assertTrue(onEdt(() -> api().saveToHandheld(doc)));
        File saved = new File(TestHost.handheld("TI-Nspire-CX"), "NoBrowsers.tns");
        assertEquals("no browsers", Files.readString(saved.toPath()));
        // Called with no computer browser present; it must return without throwing.
        onEdt(() -> {
            api().selectFileInComputerFileBrowser(saved.getPath());
            return null;
        });
    }
}
