package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupFilesMap;
import com.ti.eps.util.Filename;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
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
	 * @return true if the file has the backup extension, reads as a zip and is laid out as a
	 *         backup: a readable map of the backed-up files, or else (older backups) one folder
	 *         holding everything. A restore first empties the handheld, so anything else is refused.
	 */
	public static boolean isQualifiedBackupFile(File file) {
		if (!getFileExtension(file.getName()).equalsIgnoreCase(backupExt)) {
			return false;
		}
		try (ZipFile zip = new ZipFile(file)) {
			ZipEntry map = zip.getEntry("directory" + bckFileMapExt);
			if (map == null) {
				Set<String> tops = zip.stream().map(e -> e.getName().replaceFirst("^/", ""))
						.map(n -> n.contains("/") ? n.substring(0, n.indexOf('/')) : "").collect(Collectors.toSet());
				return tops.size() == 1 && !tops.contains("");
			}
			try (ObjectInputStream in = new ObjectInputStream(zip.getInputStream(map))) {
				in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
						BackupFilesMap.class.getName() + ";java.util.*;java.lang.*;!*"));
				return in.readObject() instanceof BackupFilesMap;
			}
		}
		catch (IOException | ClassNotFoundException e) {
			return false;
		}
	}
}
