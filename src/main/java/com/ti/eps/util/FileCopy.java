package com.ti.eps.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files on the computer.
 */
public class FileCopy
{
	/**
	 * Copies src to dst, replacing dst if it exists.
	 */
	public static void copy(File src, File dst) throws IOException
	{
		// Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException when dst exists.
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
