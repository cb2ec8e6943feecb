package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.TestSupport;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Steps the handheld-job tests share: file choosers, messages and the simulated handhelds' folders. */
public final class HandheldSteps {

    /**
     * Electronic IDs as the simulated handhelds report them; start connects the one it is given.
     */
    public static final String CX = "1003A6F2C45B0917";
    public static final String CAS = "1004B7E3D56C1A28";

    /** The private folder of all test files; set by {@link #start}. */
    public static Path root;

    private HandheldSteps() {
    }

    /** Starts the program on private folders (the home folder too: it holds the backup folder). */
    public static TestSupport.ScriptedPrompt start(String electronicId) throws Exception {
        root = TestSupport.isolate();
        // Set before the program starts, so its home-based folders (the backup folder among them)
        // land under root.
        System.setProperty("user.home", root.resolve("home").toString());
        return TestSupport.startWithHandheld(electronicId);
    }

    /** The folder of a simulated handheld ("TI-Nspire-CX" or "TI-Nspire-CX-CAS"). */
    public static Path handheld(String folderName) {
        return Paths.get(System.getProperty("pxconnect.handhelds"), folderName);
    }

    /** Picks a file (or folder) in the open file chooser as the user would, and approves it. */
    public static void choose(File file) {
        JFileChooser chooser = TestSupport.waitForFileChooser();
        // Selection and approval run on the event thread, and this call returns without waiting
        // for them.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Waits until the prompt has shown the message of the resource key (with its arguments). */
    public static void waitForMessage(TestSupport.ScriptedPrompt prompt, String key, Object... args) {
        // Without arguments the plain resource text is expected, untouched by any formatting.
        String text = args.length == 0 ? ResourceManagement.getRes().getString(key)
                : ResourceManagement.getFormattedString(key, args);
        try {
            TestSupport.waitFor("message " + text, () -> {
                // Locks the prompt while reading its messages, which can change while the test
                // waits.
                synchronized (prompt) {
                    return prompt.messages.contains(text);
                }
            });
        } catch (AssertionError e) {
            // Adds the messages that were actually shown, so a failure tells what came instead.
            throw new AssertionError(e.getMessage() + "; shown: " + prompt.messages, e);
        }
    }

    /** The handheld's folders and documents: relative path to content (Base64), or "folder". */
    public static Map<String, String> contents(Path handheld) throws IOException {
        // Sorted by relative path, so printed contents read the same whatever order the walk took.
        Map<String, String> result = new TreeMap<>();
        List<Path> paths = new ArrayList<>();
        try (Stream<Path> all = Files.walk(handheld)) {
            // Only the first path element is tested: a dot file at the top, such as
            // .handheld.properties, and everything inside a top-level dot folder are skipped, but
            // "a/.x" is kept.
            all.filter(p -> !p.equals(handheld) && !handheld.relativize(p).toString().startsWith("."))
                    .forEach(paths::add);
        }
        for (Path p : paths) {
            result.put(handheld.relativize(p).toString(),
                    Files.isDirectory(p) ? "folder" : Base64.getEncoder().encodeToString(Files.readAllBytes(p)));
        }
        return result;
    }

    /** Changes one line of what the handheld reports (.handheld.properties). */
    public static void setInfo(Path handheld, String key, String value) throws IOException {
        Path file = handheld.resolve(".handheld.properties");
        List<String> lines = new ArrayList<>();
        // Only lines starting exactly with "key=" change, and a missing key adds no line.
        // ISO-8859-1 maps every byte to one char, so the other lines are written back byte for
        // byte.
        for (String line : Files.readAllLines(file, StandardCharsets.ISO_8859_1)) {
            lines.add(line.startsWith(key + "=") ? key + "=" + value : line);
        }
        Files.write(file, lines, StandardCharsets.ISO_8859_1);
    }
}
