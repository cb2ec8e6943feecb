/*
 * STAND-IN for TI's shared utilities (com.ti.education.utils), which are not available
 * outside TI. Written from the calls PXConnect makes; see README.md "Stand-ins".
 */
package com.ti.education.utils.files;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class FileUtilsGen {
    private FileUtilsGen() {
    }

    /** The system temp folder; callers add their own sub-folders. */
    public static File getNspireTempFolder() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    public static File createTmpFile(String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix, getNspireTempFolder());
    }

    /** Creates a new empty folder in parent, or in the temp folder when parent is null. */
    public static File createTmpFolder(String prefix, File parent) {
        try {
            return Files.createTempDirectory((parent != null ? parent : getNspireTempFolder()).toPath(), prefix).toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
