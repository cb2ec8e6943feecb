/*
 * Drives the Save to Handheld dialog and the direct saveToHandheld call as a host would. Each Doc
 * is registered in TestHost.docs, and its results list records each outcome. Helpers open the
 * dialog from the menu, enter the CAS in its table and set the name field; the tests then click
 * Save and check prompt messages, Doc results and the bytes in the handheld's folder. The tests
 * cover a new folder with a repeat save, refusals for bad names and read-only documents, a replace
 * question, and a handheld that vanishes mid-save.
 */
package com.ti.eps.pxconnect.ext;

import static com.ti.eps.pxconnect.TestSupport.onEdt;
import static com.ti.eps.pxconnect.TestSupport.waitFor;
import static com.ti.eps.pxconnect.TestSupport.waitForWindow;
import static com.ti.eps.pxconnect.ext.TestHost.api;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.TestHost.Doc;
import com.ti.eps.pxconnect.ext.gui.SaveToHandheldDialog;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Save As to Handheld (the dialog) and the direct save, as the host calls them. */
class SaveToHandheldTest {

    /**
     * The CAS's row label in the dialog's table of handhelds, not an electronic ID.
     */
    private static final String CAS = "TI-Nspire CX CAS 1A28";

    /**
     * Creates a Doc with the given text and registers it in TestHost.docs before any save is
     * started.
     */
    private static Doc document(String text) {
        Doc doc = new Doc();
        doc.text = text;
        TestHost.docs.add(doc);
        return doc;
    }

    private static SaveToHandheldDialog openSaveAs() {
        TestSupport.clickMenuItem("Save to Handheld...");
        return waitForWindow(SaveToHandheldDialog.class);
    }

    /** Opens the CAS in the dialog's table of handhelds; returns the table, showing its documents. */
    private static FileTable showCas(SaveToHandheldDialog dialog) {
        // Takes the dialog's first FileTable and enters the CAS row. It returns only once
        // Calculus.tns, which exists on the CAS, is listed.
        FileTable table = TestSupport.first(dialog, FileTable.class);
        TestHost.enter(TestHost.shownTable(dialog), CAS);
        waitFor("the handheld's documents", () -> TestSupport.row(table.getTable(), "Calculus.tns") >= 0);
        return table;
    }

    private static JTextField nameField(SaveToHandheldDialog dialog) {
        // The dialog's first text field is taken as the file name field.
        return TestSupport.first(dialog, JTextField.class);
    }

    private static void setName(SaveToHandheldDialog dialog, String name) {
        onEdt(() -> {
            nameField(dialog).setText(name);
            return null;
        });
    }

    @Test
    void saveAsIntoANewFolderThenSaveAgainToTheSamePlace() throws Exception {
        TestHost.start();
        Doc doc = document("first version");
        SaveToHandheldDialog dialog = openSaveAs();
        FileTable table = showCas(dialog);
        setName(dialog, "Homework1");
        // Clicks the button whose action command is CreateFolder; get() fails the test if there is
        // none.
        onEdt(() -> {
            TestSupport.all(dialog, AbstractButton.class).stream()
                    .filter(b -> "CreateFolder".equals(b.getActionCommand())).findFirst().get().doClick();
            return null;
        });
        // A new folder opens with its name cell in editing; the test types Homework and commits
        // the edit.
        waitFor("the new folder's name edited", () -> table.getTable().isEditing());
        onEdt(() -> {
            ((JTextField) table.getTable().getEditorComponent()).setText("Homework");
            table.getTable().getCellEditor().stopCellEditing();
            return null;
        });
        TestHost.enter(table.getTable(), "Homework");
        // Waits until the table's current folder is Homework, so that Save writes inside it.
        waitFor("in Homework", () -> table.getFolderNode().getFile().getName().equals("Homework"));
        TestSupport.click(dialog, "Save");

        // The name Homework1 was typed without an extension, and the file is expected as
        // Homework1.tns.
        File saved = new File(TestHost.handheld("TI-Nspire-CX-CAS"), "Homework/Homework1.tns");
        waitFor("the document saved", () -> doc.results.equals(List.of(Saveable.SAVE_SUCCESSFUL)));
        assertFalse(dialog.isShowing());
        assertEquals("first version", Files.readString(saved.toPath()));
        // The Doc now holds the saved file name, so the direct save below can reach the same
        // place.
        assertEquals("Homework1.tns", doc.getHandheldFilename());

        doc.text = "second version";
        // There is no dialog this time: the handheld, folder and name left by the Save As are
        // reused, and the file is overwritten.
        assertTrue(onEdt(() -> api().saveToHandheld(doc)));
        assertEquals("second version", Files.readString(saved.toPath()));
        assertEquals(List.of(Saveable.SAVE_SUCCESSFUL, Saveable.SAVE_SUCCESSFUL), doc.results);
    }

    @Test
    void theDialogRefusesBadNamesAndReadOnlyDocumentsAndAsksBeforeReplacing() throws Exception {
        TestHost.start();
        Path calculus = TestHost.handheld("TI-Nspire-CX-CAS").toPath().resolve("Calculus.tns");
        byte[] before = Files.readAllBytes(calculus);
        Doc doc = document("new calculus");
        SaveToHandheldDialog dialog = openSaveAs();
        FileTable table = showCas(dialog);

        // A colon is one of the refused characters, and the message lists them all.
        setName(dialog, "Calc:ulus");
        TestSupport.click(dialog, "Save");
        String badChars = ResourceManagement.getFormattedString("SaveFile.Error.BadChars",
                new String[] {"\\ / * ? : | < > \""});
        waitFor("the bad-name message", () -> badChars.equals(TestHost.prompt.lastMessage()));

        // the document came read-only from this very place
        doc.setHandheld(PXConnectApp.getInstance().connectedDevice());
        // Handheld, folder and name now match the chosen target exactly, which is the case where
        // the read-only refusal applies.
        doc.setHandheldFolderPath(table.getFolderNode().getFile().getFullPath());
        doc.setHandheldFilename("Calculus.tns");
        doc.setReadOnly(true);
        setName(dialog, "Calculus");
        TestSupport.click(dialog, "Save");
        String readOnly = ResourceManagement.getFormattedString("Error.SaveFile.documentReadOnly",
                new String[] {"Calculus.tns"});
        waitFor("the read-only message", () -> readOnly.equals(TestHost.prompt.lastMessage()));

        doc.setReadOnly(false);
        // The first replace question is answered NO, so the dialog must stay open.
        TestHost.prompt.answer(IUserInfoAndPrompt.NO);
        TestSupport.click(dialog, "Save");
        String replace = ResourceManagement.getFormattedString("Error.FileAlreadyExists", new Object[] {"Calculus.tns"});
        waitFor("the replace question", () -> replace.equals(TestHost.prompt.lastMessage()));
        assertTrue(dialog.isShowing());
        TestSupport.click(dialog, "Save"); // and yes
        waitFor("the document saved", () -> doc.results.equals(List.of(Saveable.SAVE_SUCCESSFUL)));
        // The replace question is asked once for each of the two Saves.
        assertEquals(2, TestHost.prompt.messages.stream().filter(replace::equals).count());
        assertEquals("new calculus", Files.readString(calculus));
        // This makes sure the file did not already hold the new text before the save.
        assertFalse(new String(before).equals("new calculus"));
    }

    @Test
    void aHandheldUnpluggedWhileTheDocumentIsSavedFailsTheSave() throws Exception {
        Path root = TestHost.start();
        File cas = TestHost.handheld("TI-Nspire-CX-CAS");
        PXDevice device = TestHost.connect("1004B7E3D56C1A28");
        // This Doc moves the CAS folder away right after writing, as if the handheld were
        // unplugged during the save.
        Doc doc = new Doc() {
            @Override
            public void save(String path) throws IOException {
                super.save(path);
                Files.move(cas.toPath(), root.resolve("unplugged"));
            }
        };
        doc.text = "lost";
        doc.setHandheld(device);
        doc.setHandheldFolderPath(TestHost.table(false).getFolderNode().getFile().getFullPath());
        doc.setHandheldFilename("Lost.tns");
        // Counts the messages shown so far, so that only this save's messages are compared.
        int shown = TestHost.prompt.messages.size();
        try {
            assertFalse(onEdt(() -> api().saveToHandheld(doc)));
            assertEquals(List.of(Saveable.SAVE_FAILED), doc.results);
            // Exactly one new message, the device-not-responding text.
            assertEquals(List.of(ResourceManagement.getString("Error.DeviceNotResponse")),
                    TestHost.prompt.messages.subList(shown, TestHost.prompt.messages.size()));
            // The written file must not survive in the moved folder.
            assertFalse(new File(root.resolve("unplugged").toFile(), "Lost.tns").exists());
        } finally {
            // In finally so the folder returns even when an assertion fails. Waiting for one
            // connected device first lets the unplugging be seen before the folder is moved back.
            waitFor("the unplugging seen", () -> PXConnectApp.getInstance().enumerateConnectedDevices().length == 1);
            Files.move(root.resolve("unplugged"), cas.toPath());
        }
    }
}
