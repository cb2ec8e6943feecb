package com.ti.eps.util;

import com.ti.eps.pxconnect.util.PlatformManagement;

import java.io.File;

/**
 * Class for collection of utility methods that validate path names
 *
 */
public class FilePathValidator 
{

	private File file;
	
	/**
	 * Matches a name holding any of ? " / < > * | or :. A name with none of them passes.
	 */
	private static final String WIN_INVALID_FILENAME_CHARS_REGEXP = ".*[?\"/\\<>*|:]+.*";
	private static final int MAX_WINDOWS_PATH_LENGTH = 255;
	private static final int MAX_WINDOWS_FILE_NAME_LENGTH = 255;
	/**
	 * Compared case-insensitively against the name with its last extension removed, so "CON.txt"
	 * and "nul" both match.
	 */
	private static final String[] WINDOWS_INVALID_NAMES = {"lpt1", "lpt2", "lpt3", "lpt4", "lpt5", "lpt6", "lpt7", "lpt8", "lpt9", 
		"com1", "com2", "com3", "com4", "com5", "com6", "com7", "com8", "com9", "con", "prn", "aux", "nul" };
	
	private static final String MAC_INVALID_FILENAME_CHARS_REGEXP = ".*[:]+.*";
	private static final int MAX_MAC_PATH_LENGTH = 1024;
	private static final int MAX_MAC_FILE_NAME_LENGTH = 255;
	
	/**
	 * A path name validator object. This object cannot be constructed without an accompanying File object
	 * @param file A file object whose name and path need to be validated
	 */	
	public FilePathValidator(File file)
	{
		this.file = file;
	}
	
	/**
	 * Checks to see if file is a valid file object -- checks name and length only (no check of file existance is made)
	 * @return true if file is valid, false if not
	 * @see #isNameValid()
	 * @see #isPathLengthValid()
	 */
	public boolean isValid()
	{
		if( file == null )
			return false;
		
		// File name length is not part of this check; isFileNameLengthValid tests it separately.
		if( !isNameValid() ) //name of single path element is valid -- does NOT verify existance of the element.
			return false;
		
		if( !isPathLengthValid() ) //length of path is valid
			return false;
		
		return true;
	}
	
	/**
	 * Checks to see if path length is valid -- checks length only (no check of file existance is made)
	 * This method should only be used after validating the name of an accompanying file.
	 * 
	 * Note: Mac paths are checked against a limit of 1024, other platforms against 255
	 * @see #isNameValid()
	 * @return true if path length valid, false if not 
	 */	
	public boolean isPathLengthValid()
	{
		if(file == null)
			return false;
		
		String filePath = file.getPath();
		int MAX_PATH_LENGTH = MAX_WINDOWS_PATH_LENGTH;
		if(PlatformManagement.isMac())
			MAX_PATH_LENGTH = MAX_MAC_PATH_LENGTH;		
		// Strictly less than: a path of exactly 255 characters (1024 on Mac) fails.
		if (filePath.length() < MAX_PATH_LENGTH)
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if file name length is valid -- checks length only (no check of file existance is made)
	 * This method should only be used after validating the name of an accompanying file.
	 * 
	 * @see #isNameValid()
	 * @return true if file name length valid, false if not 
	 */	
	public boolean isFileNameLengthValid()
	{
		if(file == null)
			return false;
		
		String fileName = file.getName();
		int MAX_FILENAME_LENGTH = MAX_WINDOWS_FILE_NAME_LENGTH;
		if(PlatformManagement.isMac())
			MAX_FILENAME_LENGTH = MAX_MAC_FILE_NAME_LENGTH;	
		
		// Strictly less than, so a name of exactly 255 characters fails.
		if (fileName.length() < MAX_FILENAME_LENGTH)
		{
			return true;
		}
		return false;
	}
		
	/**
	 * Checks to see if name of potential path elements are valid (individually).
	 * Method does NOT verify combination of path elements forms a valid path.
	 * @return true if all path elements are valid (individually), false if not.
	 */	
	public boolean isNameValid()
	{
		if(containsIllegalCharacters())
		{
			return false;
		}
		
		if(isIllegalName())
		{
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Checks to see if string constructed from getPath() contained any illegal
	 * characters or empty path elements
	 * 
	 * Note: the set of illegal characters depends on the platform
	 * 
	 * @return true if it contains illegal characters, false if not
	 */
	public boolean containsIllegalCharacters() {

		if (file == null) 
		{
			return false;
		}

		String filePath = file.getPath();
		
		// Skips everything up to the first separator, so a prefix such as "C:" is not tested for
		// ':'. Example: "C:\a\b.txt" leaves "a\b.txt". With no separator, indexOf gives -1 and the
		// whole path is tested.
		int startingIndex = filePath.indexOf(File.separator)+1;

		String filePathMinusDrive = filePath.substring(startingIndex);
		
		// The separator is escaped because split takes a regex. An empty element from a doubled
		// separator counts as illegal; split drops trailing empty strings, so a trailing separator
		// does not.
		String stringArray[] = filePathMinusDrive.split("\\"+File.separator);
		String matchString = WIN_INVALID_FILENAME_CHARS_REGEXP;
		
		if(PlatformManagement.isMac())
		{
			matchString = MAC_INVALID_FILENAME_CHARS_REGEXP;
		}
		
		boolean illegalCharacters = false;
		// Scans from the last element backwards and stops at the first illegal one.
		for (int i = stringArray.length - 1; illegalCharacters == false && i >= 0; i--) 
		{
			if (stringArray[i].matches(matchString) || stringArray[i].length() == 0 )
			{
				illegalCharacters = true;
			}
		}
		
		return illegalCharacters;
	}
	
	/**
	 * Checks to see if file name is empty or matches any illegal names
	 * 
	 * Note: reserved device names are only checked on Windows
	 * 
	 */
	public boolean isIllegalName() {
		if (file == null) 
		{
			return false;
		}
		
		String fileName = file.getName();
		
		if(fileName.equals(""))
		{
			return true;
		}
		
		// Every platform other than Mac gets the reserved-name check.
		if(!PlatformManagement.isMac())
		{
			int index = fileName.lastIndexOf('.');
			// index > 0 keeps a dot-leading name such as ".con" whole. Only the last extension is
			// removed, so "con.tar.gz" becomes "con.tar" and does not match.
			if(index>0 && index < fileName.length())
			{
				fileName = fileName.substring(0, index);
			}
			
			for(int i=0; i<WINDOWS_INVALID_NAMES.length; i++)
			{
				if(fileName.equalsIgnoreCase(WINDOWS_INVALID_NAMES[i]) )
				{
					return true;
				}
			}
		}
		return false;
	}

}
