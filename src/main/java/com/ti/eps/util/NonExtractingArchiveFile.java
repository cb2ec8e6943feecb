/*
 * ArchiveFile subclass that NavFileSystemView uses when inline extraction is off. Its isDirectory
 * is taken from superIsDirectory. Its static createFile factories return an instance only for a
 * path that is an archive or lies inside one, and return a plain File otherwise.
 */
package com.ti.eps.util;

import java.io.File;

public class NonExtractingArchiveFile extends ArchiveFile {

  protected NonExtractingArchiveFile(File pFile, boolean pInterpret, long pSize, long pLastModified) {
    super(pFile, pInterpret, pSize, pLastModified);
  }

  protected NonExtractingArchiveFile(File pFile) {
    super(pFile);
  }

  protected NonExtractingArchiveFile(String pPath, boolean pInterpret, long pSize, long pLastModified) {
    super(pPath, pInterpret, pSize, pLastModified);
  }

  protected NonExtractingArchiveFile(String pParent, String pChild, boolean pInterpret, long pSize, long pLastModified) {
    super(pParent, pChild, pInterpret, pSize, pLastModified);
  }

  protected NonExtractingArchiveFile(String pParent, String pChild) {
    super(pParent, pChild);
  }

  protected NonExtractingArchiveFile(String pPath) {
    super(pPath);
  }
  
  /**
   * Returns null for null input; a path unrelated to archives becomes a new plain File.
   */
  public static File createFile(String pFile) {
		if (pFile == null)
			return null;
		if (ArchiveFileUtilities.isArchiveFileOrChild(pFile)) {
			return new NonExtractingArchiveFile(pFile);
		}
		return new File(pFile);
	}
	
  /**
   * When the path is not archive-related, the File overloads return the very object passed in, so
   * a wrapper such as a ShortcutDirectory survives.
   */
  public static File createFile(File pFile) {
		if (pFile == null)
			return null;
		if (ArchiveFileUtilities.isArchiveFileOrChild(pFile.getAbsolutePath())) {
			return new NonExtractingArchiveFile(pFile);
		}
		return pFile;
	}
  
	/**
	 * There is no null check here. Parent and child are joined with new File for the archive test,
	 * and the same join builds the result.
	 */
	public static File createFile(String pParent, String pChild) {
		if (ArchiveFileUtilities.isArchiveFileOrChild(new File(pParent, pChild)
				.getAbsolutePath())) {
			return new NonExtractingArchiveFile(pParent, pChild);
		}
		return new File(pParent, pChild);
	}

	/**
	 * pInterpret, pSize and pLastModified reach the constructor only for archive paths; for other
	 * paths they are dropped.
	 */
	public static File createFile(File pFile, boolean pInterpret, long pSize,
			long pLastModified) {
		
		if(pFile == null)
			return null;

		if (ArchiveFileUtilities.isArchiveFileOrChild(pFile
				.getAbsolutePath())) {
			return new NonExtractingArchiveFile(pFile, pInterpret, pSize, pLastModified);
		}
		return pFile;
	}

	public static File createFile(String pParent, String pChild,
			boolean pInterpret, long pSize, long pLastModified) {
		if (ArchiveFileUtilities.isArchiveFileOrChild(new File(pParent, pChild)
				.getAbsolutePath())) {
			return new NonExtractingArchiveFile(pParent, pChild, pInterpret, pSize, pLastModified);
		}
		return new File(pParent, pChild);
	}

	public static File createFile(String pFile,
			boolean pInterpret, long pSize, long pLastModified) {
		if (ArchiveFileUtilities.isArchiveFileOrChild(pFile)) {
			return new NonExtractingArchiveFile(pFile, pInterpret, pSize, pLastModified);
		}
		return new File(pFile);
	}

  /**
   * In non-extracting mode, this override is what the default view finds on the archive paths that
   * isTraversable passes it.
   */
  @Override
  public boolean isDirectory() {
    return superIsDirectory();
  }
}
