package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.util.Filename;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * The file types PXConnect knows: handheld documents, handheld OS images and backups.
 * Extensions are given with the leading dot.
 */
public final class SupportedFileTypes {

	/** Extension of a handheld backup (a zip of the handheld's documents). */
	public static final String backupExt = ".tnsp";

	/** Extension of the map file inside a backup (backup file name → original path). */
	public static final String bckFileMapExt = ".bck";

	/** The document type of the connected handheld. */
	public static String docExt = ".tns";

	/* All document types the connected handheld accepts; docExt is the first. */
	private static List<String> docExts = Arrays.asList(docExt);

	private static final List<String> OS_EXTS = Arrays.asList(
			".tcc", ".tco", ".tmc", ".tmo", ".tlo", ".tcc2", ".tco2", ".tct2");

	private SupportedFileTypes() {
	}

	public static String getDocExt() {
		return docExt;
	}

	/**
	 * @param extensions the document extensions of the connected handheld,
	 *        separated by DeviceInfo.EXTENSIONS_SEPARATOR; the first is its document type
	 */
	public static void setDocExt(String extensions) {
		String[] exts = extensions.trim().toLowerCase().split("\\s*" + DeviceInfo.EXTENSIONS_SEPARATOR + "\\s*");
		if (exts[0].length() > 0) {
			docExts = Arrays.asList(exts);
			docExt = exts[0];
		}
	}

	/**
	 * @return the extension of the file name, with the dot; "" if it has none
	 */
	public static String getFileExtension(String fileName) {
		return Filename.getExtension(new File(fileName));
	}

	/**
	 * @return the path without the extension of its file name
	 */
	public static String getFileNameNoExt(String path) {
		return Filename.getName(path);
	}

	/**
	 * @return true if the file is a document of the connected handheld's type
	 */
	public static boolean isDocumentFileType(String fileName) {
		return getFileExtension(fileName).equalsIgnoreCase(docExt);
	}

	/**
	 * @return true if the file is a document of any type the connected handheld accepts
	 */
	public static boolean isDocumentFileTypeSupported(String fileName) {
		return docExts.contains(getFileExtension(fileName).toLowerCase());
	}

	/**
	 * @return true if the file is a handheld OS image
	 */
	public static boolean isOSType(String fileName) {
		return OS_EXTS.contains(getFileExtension(fileName).toLowerCase());
	}

	/**
	 * @return true if the zip entry is the manifest of an OS image
	 */
	public static boolean isOSMANType(String entryName) {
		return new File(entryName).getName().toLowerCase().startsWith("manifest");
	}

	/**
	 * @return true if the file has the backup extension and can be read as a zip
	 */
	public static boolean isQualifiedBackupFile(File file) {
		if (!getFileExtension(file.getName()).equalsIgnoreCase(backupExt)) {
			return false;
		}
		try (ZipFile zip = new ZipFile(file)) {
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}
}
