package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * This class extends the {@link FilenameFilter} class to allow for multiple file extensions to be handled 
 * at once by a single filter
 * <p>
 * In order to set up a filter, you first create a new object using the no-args constructor.  Then you use the
 * {@link #addFileType(String, String...)} to add a {@link FileType} to the filter's list.  Each file type has 
 * a description (which can be null) and a List of Strings representing the extensions associated with that 
 * file type.
 * <p>
 * This this filter can be configured to handle an arbitrary number of extensions of arbitrary type, much as 
 * the back end of an OS might
 */
public class CustomFilenameFilter implements FilenameFilter {
	/**
	 * List of the different FileTypes this Filter can filter
	 */
	private HashSet<FileType> fileTypes = null;
	/**
	 * The File type that represents the current default filter
	 */
	private FileType defaultType = null;
	
	/**
	 * No-Args constructor.  Initializes the necessary variables.
	 */
	public CustomFilenameFilter() {
		// FileType overrides neither equals nor hashCode, so the set compares by identity and
		// adding the same type twice keeps two entries. Iteration order is unspecified, so the
		// getters need not follow insertion order.
		this.fileTypes = new HashSet<FileType>();
	}
	
	/**
	 * Constructor that takes the description and extensions of the 
	 * default file type
	 * @param desc
     * description of default type.
	 * @param exts
     * Array of this type's extensions.
	 */
	public CustomFilenameFilter(String desc, String... exts) {
		this();
		// The set is still empty here, so this type becomes the default.
		this.addFileType(desc, exts);
	}
	
	/**
	 * Appends a file type to this filter's list
	 * @param desc
     * description of the type to be added.
	 * @param exts
     * this type's extensions.
	 */
	public void addFileType(String desc, String... exts) {
		// Throws IllegalArgumentException for null or empty exts, and NullPointerException for a
		// null element, before anything is stored, so a failed call leaves the filter unchanged.
		FileType newType = new FileType(desc, exts);
		this.fileTypes.add(newType);
		// Only the first type ever added becomes the default; later additions never replace it.
		if (this.defaultType == null) {
			this.defaultType = newType;
		}
	}
	/**
	 * Determines whether the name is acceptable to this filter
	 * @param dir the directory that holds this file (not used withen this implementation)
	 * @param name the name of the file in question
	 * @return true if the file extension matches one of those in the list; false, otherwise.
	 */
	public boolean accept(File dir, String name) {
		// Both sides are lowercased with the English locale, so case never blocks a match and
		// locale-specific case rules do not apply.
		String fileExt = SupportedFileTypes.getFileExtension(name).toLowerCase(Locale.ENGLISH);
		
		// The dir argument is ignored. The first matching extension returns true, and a filter
		// with no types accepts nothing.
		for (FileType type: this.fileTypes) {
			for (String ext: type.extensions) {
				if (ext != null && fileExt != null && ext.equals(fileExt)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Returns an array of the extensions of all file types associated with this filter
	 * @return
     * an Array of the extensions of all file types of this filter
	 */
	public String[] getExtensions() {
		ArrayList<String> result = new ArrayList<String>();
		for (FileType type: this.fileTypes) {
			for (String ext: type.extensions) {
				result.add(ext);
			}
		}
		return result.toArray(new String[result.size()]);
	}
	/**
	 * Returns the descriptions associated with this filter
	 * @return
     * the array of descriptions associated with this filter
	 */
	public String[] getDescriptions() {
		ArrayList<String> result = new ArrayList<String>();
		for (FileType type: this.fileTypes) {
			// Never null here, because FileType stores a null description as an empty string.
			result.add(type.description);
		}
		return result.toArray(new String[result.size()]);
	}
	/**
	 * Returns the description associated with this filter
	 * @return
     * the description associated with this filter
	 */
	public String getDescription() {
		return this.defaultType.description;
	}
	/**
	 * Returns the extensions associated with the named file type
	 * @param desc the description of the fileType whose extensions are desired
	 * @return an array of Strings that holds the extensions for this filetype.
	 * @throws IllegalArgumentException if desc is not found in the list of filterTypes
	 */
	public String[] getExtensions(String desc) {
		String[] ret = null;
		boolean badArg = true;
		for (FileType type: this.fileTypes) {
			// A null desc never matches, so it throws IllegalArgumentException. If several types
			// share a description, the last one visited in set order wins.
			if (type.description.equalsIgnoreCase(desc)) {
				badArg = false;
				ArrayList<String> exts = type.extensions;
				ret = exts.toArray(new String[exts.size()]);
			}
		}
		if (badArg) {
			throw new IllegalArgumentException("The description must be from a fileType already in the filter");
		}
		return ret;
	}
	
	/**
	 * Used to set a filenameFilter to the preferred filter in the callings JFileChooser's AcceptAllFilter
	 * @param desc
     * the description of the preferred filter
	 * @throws IllegalArgumentException if the passed desc isn't associated with this filter.
	 */
	public void setPreferedfilenameFilter(String desc) {
		boolean badArg = true;
		for (FileType type: this.fileTypes) {
			if (type.description.equalsIgnoreCase(desc)) {
				badArg = false;
				// Matching works as in getExtensions(String): case-insensitive, with the last
				// match in set order becoming the default.
				this.defaultType = type;
			}
		}
		if (badArg) {
			throw new IllegalArgumentException("The description must be from a fileType already in the filter");
		}
	}

	/**
	 * This class represents a file type that can be added to the list of fileTypes
	 */
	class FileType {
		/**
		 * The description associated with this file type
		 */
		private String description;
		/**
		 * all the extensions that this file type is associated with
		 */
		private ArrayList<String> extensions = new ArrayList<String>();
		
		/**
		 * Constructs a fileType with the given description and array of Strings to be added 
		 * to the extensions list
		 * @param desc
         * the description to associate with this type
		 * @param exts
         * a list of the extensions to be used to identify files by this type
		 * @throws IllegalArgumentException if the passed exts is null or of zero length
		 */
		FileType(String desc, String... exts) {
			if (exts != null && exts.length != 0) {
				for (String ext: exts) {
					this.extensions.add(ext.toLowerCase(Locale.ENGLISH));
				}
				if (desc != null) {
					this.description = desc;
				}
				else {
					this.description = "";
				}
			}
			else {
				throw new IllegalArgumentException("Extensions must be non-null and not empty");
			}
		}
	}

}
