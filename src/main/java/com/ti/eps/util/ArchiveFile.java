/*
 * Lets a path inside a .tip, .tig or .zip archive be handled as a java.io.File: the archive itself
 * reports as a directory and its entries as files or directories. The createFile factories test
 * the path with ArchiveFileUtilities and return an ArchiveFile only for an archive or a path under
 * one, and a plain File otherwise. getType classifies the path, and isDirectory, isFile, exists,
 * canRead and canWrite answer from that class or from a lookup inside the archive. Size, time and
 * the directory flag can be given up front so that later calls need not reopen the archive.
 */
package com.ti.eps.util;

import java.io.File;

public class ArchiveFile extends File {
    private static final long serialVersionUID = 1L;

    /**
     * The file does not exist
     */
    protected static final int TYPE_NON_EXISTS = 0;

    /**
     * A normal file
     */
    protected static final int TYPE_NORMAL = 10;

    /**
     * An archive file (zip, tip or tig).
     */
    protected static final int TYPE_ARCHIVE = 11;

    /**
     * Zipped directory inside the archive
     */
    protected static final int TYPE_DIRECTORY_IN_ARCHIVE = 12;

    /**
     * Zipped file inside the archive
     */
    protected static final int TYPE_FILE_IN_ARCHIVE = 13;

    /**
     * Null until known; set by a constructor or by the first isArchiveDirectory lookup.
     */
    private Boolean mIsArchiveDirectory = null;
    /**
     * -1 means not supplied, so length and lastModified fall back to the file on disk.
     */
    private long mFileSize = -1;
    private long mModTime = -1;

    public static File createFile(final String path) {

        if (path == null) {
            return null;
        }

        if (ArchiveFileUtilities.isArchiveFileOrChild(path)) {
            return new ArchiveFile(path);
        } else {
            return new File(path);
        }
    }

    /**
     * For a path that is not archive-related, the same File object is returned, not a copy.
     */
    public static File createFile(final File file) {

        if (file == null) {
            return null;
        }

        if (ArchiveFileUtilities.isArchiveFileOrChild(file.getAbsolutePath())) {
            return new ArchiveFile(file);
        } else {
            return file;
        }
    }

    public static File createFile(final String parent, final String child) {

        final String absPath = new File(parent, child).getAbsolutePath();

        if (ArchiveFileUtilities.isArchiveFileOrChild(absPath)) {
            return new ArchiveFile(parent, child);
        } else {
            return new File(parent, child);
        }
    }

    /**
     * These overloads give entries read from a zip their metadata; for normal paths the extra
     * values are dropped.
     */
    public static File createFile(final File file, final boolean directory, final long fileSize, final long lastModified) {

        if (file == null) {
            return null;
        }

        if (ArchiveFileUtilities.isArchiveFileOrChild(file.getAbsolutePath())) {
            return new ArchiveFile(file, directory, fileSize, lastModified);
        } else {
            return file;
        }
    }

    public static File createFile(final String parent, final String child, final boolean directory, final long fileSize,
            final long lastModified) {

        final String absPath = new File(parent, child).getAbsolutePath();

        if (ArchiveFileUtilities.isArchiveFileOrChild(absPath)) {
            return new ArchiveFile(parent, child, directory, fileSize, lastModified);
        } else {
            return new File(parent, child);
        }
    }

    public static File createFile(final String path, final boolean directory, final long fileSize, final long lastModified) {
        if (ArchiveFileUtilities.isArchiveFileOrChild(path)) {
            return new ArchiveFile(path, directory, fileSize, lastModified);
        } else {
            return new File(path);
        }
    }

    protected ArchiveFile(final String path) {
        super(path);
    }

    protected ArchiveFile(final File file) {
        this((file.isAbsolute()) ? file.getAbsolutePath() : file.getPath());
    }

    protected ArchiveFile(final String parent, final String child) {
        // Joins by string concatenation with the platform separator, so "a.zip" and "b.txt" become
        // "a.zip/b.txt" on Unix.
        this(parent + File.separatorChar + child);
    }

    protected ArchiveFile(final File file, final boolean directory, final long fileSize, final long lastModified) {
        this((file.isAbsolute()) ? file.getAbsolutePath() : file.getPath(), directory, fileSize, lastModified);
    }

    protected ArchiveFile(final String parent, final String child, final boolean directory, final long fileSize,
            final long lastModified) {
        this(parent + File.separatorChar + child, directory, fileSize, lastModified);
    }

    protected ArchiveFile(final String path, final boolean directory, final long fileSize, final long lastModified) {

        this(path);

        mIsArchiveDirectory = directory;
        mFileSize = fileSize;
        mModTime = lastModified;
    }

    /**
     * The order matters: a missing path is settled first, a path with no archive segment is
     * normal, a path ending in an archive extension is the archive, and only then is the entry
     * checked for being a directory.
     */
    protected int getType() {

        if (!exists()) {
            return TYPE_NON_EXISTS;
        }

        if (ArchiveFileUtilities.isNormalFile(getAbsolutePath())) {
            return TYPE_NORMAL;
        }

        if (ArchiveFileUtilities.isArchiveFile(getAbsolutePath())) {
            return TYPE_ARCHIVE;
        }

        if (isArchiveDirectory()) {
            return TYPE_DIRECTORY_IN_ARCHIVE;
        }

        return TYPE_FILE_IN_ARCHIVE;
    }

    //
    // File Interface
    //

    @Override
    public long lastModified() {
        // When no time was supplied and the path exists on disk, the disk value is used; otherwise
        // the stored value, which stays -1 when nothing was supplied.
        return (mModTime == -1 && super.exists()) ? super.lastModified() : mModTime;
    }

    @Override
    public long length() {
        return (mFileSize == -1 && super.exists()) ? super.length() : mFileSize;
    }

    @Override
    public boolean isDirectory() {

        switch (getType()) {
            case TYPE_NON_EXISTS: {
                return false;
            }
            case TYPE_NORMAL: {
                return super.isDirectory();
            }
            case TYPE_ARCHIVE: {
                return true;
            }
            case TYPE_DIRECTORY_IN_ARCHIVE: {
                return true;
            }
            case TYPE_FILE_IN_ARCHIVE: {
                return false;
            }
        }

        return false;
    }

    /**
     * Gives callers the plain disk answer, bypassing the archive classification.
     */
    public boolean superIsDirectory() {
        return super.isDirectory();
    }

    @Override
    public boolean isFile() {
        return exists() && !isDirectory();
    }

    protected boolean isArchiveDirectory() {

        // The archive is opened only when the flag was not supplied; a failed lookup caches false,
        // so the archive is not searched again.
        if (mIsArchiveDirectory == null) {
            // Look up the entry inside the archive
            File backend = null;

            try {
                backend = ArchiveFileUtilities.getFile(this);
                mIsArchiveDirectory = backend.isDirectory();
            } catch (final Exception e) {
                mIsArchiveDirectory = false;
            }
        }

        return mIsArchiveDirectory;
    }

    @Override
    public void deleteOnExit() {
        super.deleteOnExit();
    }

    @Override
    public boolean exists() {

        // Archives and ordinary files exist on disk; entries are found by scanning the archive,
        // and a throw from getFile means absent.
        if (super.exists()) {
            return true;
        }

        try {
            ArchiveFileUtilities.getFile(this);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public boolean canWrite() {

        // Make sure that the path is not something inside an archive
        if (!ArchiveFileUtilities.isArchiveFileOrChild(getAbsolutePath())) {
            return super.canWrite();
        }

        // Contents of an archive are always reported as not writable.
        return false;
    }

    @Override
    public boolean canRead() {

        // Make sure that the path is not something inside an archive
        if (!ArchiveFileUtilities.isArchiveFileOrChild(getAbsolutePath())) {
            return super.canRead();
        }

        // An archive entry counts as readable exactly when it can be found.
        return exists();
    }

}
