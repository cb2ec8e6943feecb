package com.ti.eps.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * File helpers for the computer's file system.
 */
public class FileUtility
{
	/**
	 * @return the extension of the file name, without the dot; "" if it has none
	 */
	public static String getExtension(File file)
	{
		String ext = Filename.getExtension(file);
		return ext.isEmpty() ? ext : ext.substring(1);
	}

	/**
	 * Creates a new, empty folder in the system temp folder.
	 */
	public static File createTempFolder()
	{
		try
		{
			File folder = Files.createTempDirectory("PXConnect").toFile();
			folder.deleteOnExit();
			return folder;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Deletes the files, and folders with everything in them.
	 *
	 * @return true if everything was deleted
	 */
	public static boolean recursiveDelete(File[] files)
	{
		boolean deleted = true;
		for (File file : files)
		{
			File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
			if (children != null)
			{
				deleted &= recursiveDelete(children);
			}
			deleted &= file.delete();
		}
		return deleted;
	}
}
