package com.ti.eps.util;

import com.ti.education.utils.files.FileUtilsGen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Limitations: - It is based on file extensions (Little convenient - but more perfomrant then checking if the file is a zip based
 * on content structure) - Will assume that an archive can only have 1 sublevel.
 *
 */
public class ArchiveFileUtilities {
    /** A class logger. */
    public static final Logger LOG = Logger.getLogger(ArchiveFileUtilities.class.getName());

    public static final String TEMP_ROOT_DIR = "TINavTemp";

    public static final String TIP_FILE_EXTENSION = ".tip";
    public static final String TIG_FILE_EXTENSION = ".tig";
    public static final String ZIP_FILE_EXTENSION = ".zip";

    /**
     * Extensions are matched case-insensitively.
     */
    protected static final String[] VALID_EXTENSIONS = new String[] { TIP_FILE_EXTENSION, TIG_FILE_EXTENSION,
        ZIP_FILE_EXTENSION };

    public static boolean isArchiveFile(final String path) {

        // Separators become '/' and one trailing '/' is removed. For example "C:\d\a.ZIP\" becomes
        // "C:/d/a.ZIP", which matches.
        final String _path = removeEndingSeparator(path);
        boolean valid = false;

        for (int i = 0; i < VALID_EXTENSIONS.length; i++) {
            if (_path.toLowerCase().endsWith(VALID_EXTENSIONS[i])) {

                // Make sure that there is no folder with normal file name and extension that ends the same (for example MyDocs.zip)
                if (!new File(_path).isDirectory()) {
                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }

    public static boolean isPartOfArchiveFile(final File file) {
        if (file == null) {
            return false;
        }
        return isPartOfArchiveFile(file, File.separator);
    }

    public static boolean isPartOfArchiveFile(final File file, final String separator) {

        if (file == null) {
            return false;
        }
        return isPartOfArchiveFile(file.getAbsolutePath(), separator);
    }

    /**
     * Only an extension followed by the separator matches, so "a.zip" itself is not part of an
     * archive but "a.zip/b" is. Unlike isArchiveChild, this does not check whether that segment is
     * a directory.
     */
    public static boolean isPartOfArchiveFile(final String path, final String separator) {

        if (path == null) {
            return false;
        }

        int index = -1;
        for (int i = 0; i < VALID_EXTENSIONS.length; i++) {
            index = path.toLowerCase().indexOf(VALID_EXTENSIONS[i] + separator);
            if (index != -1) {
                break;
            }
        }

        if (index == -1) {
            return false;
        }

        return true;
    }

    public static boolean isNormalFile(final File file) {
        return isNormalFile(file.getAbsolutePath());
    }

    /**
     * The path must not be null. Normal means neither an archive nor inside one.
     */
    public static boolean isNormalFile(final String path) {
        return (!isArchiveFile(path) && !isArchiveChild(path));
    }

    public static boolean isArchiveFileOrChild(final File file) {
        return isArchiveFileOrChild(file.getAbsolutePath());
    }

    public static boolean isArchiveFileOrChild(final String path) {
        return !isNormalFile(path);
    }

    public static boolean isArchiveChild(final String path) {

        int index = -1;
        int i;
        for (i = 0; i < VALID_EXTENSIONS.length; i++) {
            // The first extension in list order that occurs anywhere in the path decides which
            // archive is found.
            index = path.toLowerCase().indexOf(VALID_EXTENSIONS[i] + File.separator);
            if (index != -1) {
                break;
            }
        }

        if (index == -1) {
            return false;
        }

        // Found the first archive
        final File file = new File(path.substring(0, index + VALID_EXTENSIONS[i].length()));

        // A folder whose name ends like an archive is not an archive
        if (file.isDirectory()) {
            return false;
        }

        return true;
    }

    /**
     * Directories inside archives are not detected here; always answers false
     *
     * @param file
     * @return false
     */
    public static Boolean isDirInArchive(final File file) {
        return false;
    }

    public static String getArchivePart(final String path) {
        try {
            // Climbs parent paths until one is an archive; for example "/d/a.zip/x/y" gives
            // "/d/a.zip". When none is found, the walk ends in an exception and null is returned.
            return isArchiveFile(path) ? path : getArchivePart(ArchiveFile.createFile(path).getParent());
        } catch (final Exception e) {
            return null;
        }
    }

    public static String getEntryPart(final String path) {
        // Defaults to '/' separators, as zip entry names use.
        return getEntryPart(path, true);
    }

    /**
     * @param path
     *            path of the enclosing entry
     * @param file
     *            name to append to the entry part
     * @param forExport
     *            whether to convert separators to '/'
     * @return the entry path of the file
     */
    public static String getEntryPart(final String path, final String file, final boolean forExport) {
        String entryPart = getEntryPart(path);

        // An empty entry part (the archive itself) gets no leading separator.
        if (!entryPart.equals("")) {
            entryPart += File.separator;
        }

        String fullPath = entryPart + file;

        if (forExport) {
            fullPath = fullPath.replace(File.separatorChar, '/');
        }

        return fullPath;
    }

    public static String getEntryPart(final String path, final boolean convertToForwardSlash) {

        String entry = null;

        final String archivePart = getArchivePart(path);

        if (archivePart == null) {
            // With no archive part, the whole path is the entry.
            entry = path;
        } else {
            // The +1 skips the separator. Archive "/d/a.zip" with path "/d/a.zip/x/y" gives "x/y";
            // the archive path itself gives "".
            final int start = archivePart.length() + 1;
            entry = (start <= path.length()) ? path.substring(start) : "";
        }

        if (convertToForwardSlash) {
            entry = entry.replace(File.separatorChar, '/');
        }

        return entry;
    }

    protected static String removeEndingSeparator(final String path) {
        String result = path.replace(File.separatorChar, '/');

        if (result.endsWith("/")) {
            // Only one trailing '/' is removed.
            result = result.substring(0, result.lastIndexOf("/"));
        }

        return result;
    }

    protected static String addEndingSeparator(final String path) {
        String result = path.replace(File.separatorChar, '/');

        // An empty folder stays empty, so every entry matches the prefix check in isInDirectory.
        if (!result.equals("")) {
            if (!result.endsWith("/")) {
                result += "/";
            }
        }

        return result;
    }

    public static String getEntryName(final String path) {
        return new File(path).getName();
    }

    public static File getFile(final File file) throws FileNotFoundException {

        // Split the path into archive and entry parts
        String archivePart = getArchivePart(file.getAbsolutePath());
        String backEndPath = getEntryPart(file.getAbsolutePath());

        // An empty entry part means the archive itself. It is resolved against its parent, so an
        // archive on disk ends with no archive part and is checked as a normal file.
        if (backEndPath.equals("")) {
            //
            // Request for the archive file itself through the back end
            //
            archivePart = getArchivePart(file.getParentFile().getAbsolutePath());
            backEndPath = removeEndingSeparator(getEntryPart(file.getParentFile().getAbsolutePath() + File.separator)
                    + file.getName());
        }

        //
        // Request for something inside the archive
        //

        if (archivePart == null) {
            // Not Archive file
            // Normal file
            final File normalFile = new File(backEndPath);

            if (!normalFile.exists()) {
                throw new FileNotFoundException(normalFile.getAbsolutePath());
            }

            // Returns the given object, not the new File.
            return file;

        } else {

            ZipInputStream zip = null;

            try {
                zip = new ZipInputStream(new ArchiveInputStream(archivePart));
                ZipEntry entry = null;

                while ((entry = zip.getNextEntry()) != null) {
                    // Directory entries may end in '/'. Both sides are compared without it, and
                    // backEndPath already uses '/'.
                    if (removeEndingSeparator(entry.getName()).equals(backEndPath)) {
                        return ArchiveFile.createFile(new File(archivePart, removeEndingSeparator(entry.getName())), entry.isDirectory(),
                                entry.getSize(), entry.getTime());
                    }
                }
            } catch (final IOException e) {
                // Read errors are logged and lead to the FileNotFoundException below.
                LOG.log(Level.FINE, e.getMessage(), e);
            } catch (final Exception e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            } finally {
                try {
                    if (zip != null) {
                        zip.close();
                    }
                } catch (final IOException e) {
                    // Nothing to be done
                }
            }
        }

        // Reached when no entry matches or the archive cannot be read.
        throw new FileNotFoundException(file.getAbsolutePath());
    }

    /**
     * @param file
     *            a directory in an archive, or the archive itself
     * @return the entries directly under the given directory
     */
    public static File[] getFiles(final File file) {

        // Get all zipped files
        final String archivePart = getArchivePart(file.getAbsolutePath());
        // On a read error the entries collected so far are returned, possibly none.
        final String backEndPath = getEntryPart(file.getAbsolutePath());

        final ArrayList<File> files = new ArrayList<File>();

        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new ArchiveInputStream(archivePart));
            ZipEntry entry = null;

            while ((entry = zip.getNextEntry()) != null) {
                if (isInDirectory(backEndPath, entry.getName())) {
                    // Each child is placed under the given file using only the last segment of the
                    // entry name.
                    files.add(ArchiveFile.createFile(new File(file, getEntryName(entry.getName())), entry.isDirectory(), entry.getSize(),
                            entry.getTime()));
                }
            }
        } catch (final IOException e) {
            LOG.log(Level.FINE, e.getMessage(), e);
        } catch (final Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (final IOException e) {
                // Nothing to be done
            }
        }

        return files.toArray(new File[files.size()]);
    }

    /**
     * @param folder
     *            the directory entry path
     * @param searchFor
     *            the entry name to check
     * @return true if the entry is directly under the directory
     */
    private static boolean isInDirectory(final String folder, final String searchFor) {
        // Folder "x" becomes "x/". Entry "x/y/" gives "x/y" with its last '/' at 1, matching "x/",
        // so it is a direct child. "x/y/z" has its last '/' at 3 and is rejected. The folder entry
        // "x/" itself fails the prefix check. With an empty folder, top-level entries (no '/',
        // index -1) match.
        String _folder = addEndingSeparator(folder);
        String _searchFor = removeEndingSeparator(searchFor);

        if (!_searchFor.startsWith(_folder)) {
            // Not under directory at all
            return false;
        }

        
        final int folderIndex = _folder.lastIndexOf("/");
        final int searchForIndex = _searchFor.lastIndexOf("/");

        // Compare position of last "/" in search and the rest of the folder string
        // Determines how deep the directory is in the search for
        if (folderIndex != searchForIndex) {
            return false;
        }

        return true;
    }

    public static String getFileSystemDirectory(final String what) {

        File current = ArchiveFile.createFile(what);

        // Climbs until the path is a normal one; for example "/d/a.zip/x" gives "/d".
        while (isArchiveFileOrChild(current)) {
            current = current.getParentFile();
        }

        return current.getAbsolutePath();
    }

    public static File extractFileFromArchive(final String path, final String dir) {

        ArchiveInputStream zipInputStream = null;
        FileOutputStream fOutputStream = null;

        try {
            zipInputStream = new ArchiveInputStream(path);

            // The output keeps the source name inside dir, and any existing file of that name is
            // deleted first.
            final File f = new File(dir, new File(path).getName());
            if (f.exists()) {
                f.delete();
            }

            try {
                fOutputStream = new FileOutputStream(f);
                final byte[] buf = new byte[1024];
                int i = 0;

                // Copies the whole stream in 1024-byte chunks.
                while ((i = zipInputStream.read(buf)) != -1) {
                    fOutputStream.write(buf, 0, i);
                }

                return f;

            } finally {
                try {
                    if (fOutputStream != null) {
                        fOutputStream.close();
                    }
                } finally {
                    // The input is closed even when opening or closing the output fails.
                    zipInputStream.close();
                }
            }

        } catch (final IOException e) {
            // Any IOException gives null instead of a partial result.
            return null;
        }
    }

    public static String createTempDir(final String prefix) {
        return FileUtilsGen.createTmpFolder(prefix,null).getAbsolutePath();
    }
}
