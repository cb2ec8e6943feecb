package com.ti.eps.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides some functions for operating on File names
 *
 *
 */
public class Filename
{
	/**
	 * Limit applied by truncate and getNextUniqueFilename; MAX_OS_FILE_NAME_LENGTH is used only by
	 * the length checks.
	 */
	public static final int MAX_FILE_NAME_LENGTH = 100;
	public static final int MAX_OS_FILE_NAME_LENGTH = 255;
	/**
	 * Letters, digits, '-', space, '_' and '.'. The '*' lets an empty name count as valid.
	 */
	private static final String VALID_REGEXP_STR = "[0-9a-zA-Z- _.]*";
	private static final String VALID_REGEXP_STR_DIR = "[0-9a-zA-Z- _]*";
	/**
	 * One character outside the valid set; fixName removes every match. Example: "my:file?.txt"
	 * becomes "myfile.txt".
	 */
	private static final String FIXER_REGEXP_STR = "[^0-9a-zA-Z- _.]";
	
	private static final Logger LOG = Logger.getLogger("Filename");

      
	/**
	 * @param filename
	 * @return valid file name, if original file name is valid, otherwise a valid file name is created from the filename supplied
	 */
	public static String getValidName(String filename)
	{
		return getValidName(filename, VALID_REGEXP_STR, FIXER_REGEXP_STR);
	}

	/**
	 * @param filename
	 * @return valid file name, if original file is valid in relationship to the CHARS supplied, otherwise a valid
	 * file name is created by removing the invalid CHARS
	 */
	public static String getValidName(String filename,String validCHAR_SET,String inValidCHAR_SET)
	{
		String rc;
		// Both branches truncate, so the result is at most 100 characters whether or not it was
		// fixed.
		if (isValid(filename,validCHAR_SET))
		{
			rc = truncate(filename);
		}
		else
		{
			rc = fixName(filename,inValidCHAR_SET);
			rc = truncate(rc);
		}

		return rc;
	}

	public static String getValidName(File file)
	{
		String filename = file.getName();

		String rc = getValidName(filename);

		return rc;
	}
////////////////////////////////////////////////////////////////////////
	/**
	 * @param dirName
     * @return true if the directory name is valid
	 */
	public static boolean isValidDirectoryName(String dirName)
	{
	return isValid(dirName, VALID_REGEXP_STR_DIR); 
	}
////////////////////////////////////////////////////////////////////////	
	/**
	 * Filename Length
	 * @param file
     * @return true if filename length is <= default value, false if filename length is > default value.
	 */
	public static boolean isValidFilenameLength(File file)
	{
	  return isValidFilenameLength(file,MAX_OS_FILE_NAME_LENGTH);
	}
	
	public static boolean isValidFilenameLength(File file,int limit)
	{
	String filename = file.getName();
		
	  return isValidFilenameLength(filename,limit);
	}
	
	public static boolean isValidFilenameLength(String name)
	{
	  return isValidFilenameLength(name,MAX_OS_FILE_NAME_LENGTH);
	}
	
	public static boolean isValidFilenameLength(String name,int limit)
	{
		int nameLength = name.length();
		if (nameLength <= limit)
		 return true;
		else
		return false;
	}
// *****************************************************************************************
	public static boolean isValid(String filename)
	{
		return isValid(filename,VALID_REGEXP_STR);
	}

	public static boolean isValid(String filename,String validCHAR_SET)
	{
		boolean rc;

		// String.matches needs the whole name to match, not just a part of it.
		if (!filename.matches(validCHAR_SET))
		{
			rc = false;
		}
		else
		{
			rc = true;
		}

		return rc;
	}

	public static String fixName(String filename)
	{
		return fixName(filename, FIXER_REGEXP_STR);
	}

	public static String fixName(String filename,String inValidCHAR_SET)
	{
		String replacement = "";

		// inValidCHAR_SET is a regex, compiled on every call.
		Pattern p = Pattern.compile(inValidCHAR_SET);
		Matcher m = p.matcher(filename);

		String rc = m.replaceAll(replacement);

		return rc;
	}

	public static String truncate(String filename)
	{
		return truncate(filename,MAX_FILE_NAME_LENGTH);
	}

	public static String truncate(String filename,int length)
	{
		String rc;

		// Only this overload lets null through; the three-argument truncate dereferences filename
		// at once.
		if (filename == null)
		{
			rc = filename;
		}
		else
		{
			int len = filename.length();

			if (len > length)
			{
				rc = filename.substring(0,length);
			}
			else
			{
				rc = filename;
			}
		}

		return rc;
	}

	/**
	  * Returs a file name that is truncated and if it is greater than the maximum length allowed
	  * a ellipses is added to the end.
	  *
	  * @param filename
	  * @param length The max length allowed for the filename
	  * @return a filename that is truncated to length with a '...' appened to the end if
	  * it was longer than the maxium length allowed
	  */
	public static String truncateAndDisplayFileName( String filename, int length )
	{
	    String name = filename;
		
		if( ( filename != null ) && ( filename.length() > length ) )
		{
		    // The ellipsis comes on top of the limit, so the result is length + 3 characters.
		    // Example: "abcdefgh" with 5 gives "abcde...".
		    name = filename.substring( 0 , length ) + "...";
		}

		return name;
	}

	/**
	 * Given a length truncate and pad file name to the middle or to the end
	 * @param filename
	 * @param length
	 * @return truncated file name based of length specified
	 */
	public static String truncate(String filename, int length, boolean truncateToTheMiddle)
	{
		String rc;

		int len = filename.length();

		if (len>length)
		{
			if (truncateToTheMiddle)
			{
			      // Remove room for the three dots as well.
			      int toTruncate=len-length+3;
			      // Centres the removed span. Example: "abcdefghij" (10) with length 7: toTruncate
			      // = 6, start = 2, end = 8, giving "ab...ij", exactly 7.
			      int startTruncate=len/2 - toTruncate/2;
			      int endTruncate=startTruncate + toTruncate;

			      StringBuffer buf= new StringBuffer();

			      // Appened the text and the ellipsis
			      buf.append(filename.substring(0, startTruncate));
			      buf.append("...");
			      // Appened the rest of the string.
			      buf.append(filename.substring(endTruncate));

			      rc= buf.toString();
			}
			else
			{
				// This branch cuts at the end with no ellipsis.
				rc = truncate(filename,length);
			}
		}
		else
		{
			rc = filename;
		}

		return rc;
	}
	
	/**
	 * Truncates a path to be the specified length. Maintains as many directories as possible by
	 * truncating intermediate portions of the path. This method does not do intelligent truncation
	 * based on file or directory names but if the last name is a file name and too long to be
	 * included with the whole path then it will be truncated without regard to word boundaries.
	 * 
	 * @param filenameAndPath file name and path (assumes valid path separators for the OS)
	 * @param desiredLength desired length
	 * @return the truncated file name and path
	 */
	public static String truncatePathname(String filenameAndPath, int desiredLength)
	{
		if(filenameAndPath.length() <= desiredLength)
		{
			return filenameAndPath;
		}
		
		List nameElements = new ArrayList();
		// StringTokenizer drops empty tokens, so a leading root separator is lost and doubled
		// separators collapse. Example: "/a/b/c.txt" gives [a, b, c.txt].
		StringTokenizer st = new StringTokenizer(filenameAndPath, File.separator);
		while(st.hasMoreTokens())
		{
			nameElements.add(st.nextToken());
		}
		
		// Starts with one leading directory and keeps adding directories while the result still
		// fits.
		return getLongestName(nameElements, 1, desiredLength); // assumes that call is made after verifying that truncation is needed
	}
	
	/**
	 * Helper for truncating pathname. Assumes all pieces of the path separated by directory
	 * separators (except possibly the last element) are short enough to fit when used.
	 * 
	 * @param nameElements list of name elements
	 * @param level the level of directories to retain names
	 * @param desiredLength desired length
	 * @return the longest name with the desired level of directories
	 */
	private static String getLongestName(List nameElements, int level, int desiredLength)
	{
		String result = "";
		String name = getPath(nameElements, level);
		// A candidate of exactly desiredLength counts as too long.
		if(name.length() >= desiredLength)
		{
			if(level==1)
			{
				// desiredLength - 3 characters plus "..." gives exactly desiredLength.
				name = name.substring(0, desiredLength-3)+"..."; // last path element will be truncated without regard to word boundaries
				result = name;
			}
			else
			{
				result = getPath(nameElements, level-1); // get path with one less level since current one is too long
			}
		}
		else
		{
			result = getLongestName(nameElements, level+1, desiredLength);
		}
		return result;
	}

	/**
	 * Helper for truncating pathname. Gets a path with the desired number of level of directory elements.
	 * 
	 * @param nameElements name elements 
	 * @param level number of levels for directories to be retained in path
	 * @return the path with the desired level, retaining the last element in the list (typically the name
	 * of the file).
	 */
	private static String getPath(List nameElements, int level) 
	{
		// Example: [a, b, c.txt] at level 1 gives "a/.../c.txt" with '/' as the separator.
		StringBuffer sb = new StringBuffer();
		for(int i=0; i < level; i++)
		{
			sb.append(nameElements.get(i));
			sb.append(File.separator);
		}
		sb.append("..." + File.separator);
		sb.append(nameElements.get(nameElements.size()-1));
		return sb.toString();
	}

	public static String getName(File file)
	{
		String filename = file.getName();

	  return getName(filename);
	}
	
	public static String getName(String filename)
	{
		String rc;
		// Only the last dot splits: "a.tar.gz" gives "a.tar", and ".profile" gives "".
		int i = filename.lastIndexOf('.');

		if (i > -1)
		{
			rc = filename.substring(0,i);
		}
		else
		{
			rc = filename;
		}

		return rc;
	}

	public static String getExtension(File file)
	{
		String rc;

		String filename = file.getName();
		int i = filename.lastIndexOf('.');

		if (i > -1)
		{
			// The extension keeps its dot ("x.txt" gives ".txt"); no dot gives "".
			rc = filename.substring(i);
		}
		else
		{
			rc = "";
		}

		return rc; 
	}

	public static boolean isFolderWritable(File folder)
	{
		File testFile = null;
		boolean isFolderWritable = false;
		try
		{
			if (folder != null)
			{
			if(folder.isFile()) {
				// For a file, the probe is created in the file's parent folder.
				testFile = File.createTempFile("FCC","tmp",folder.getParentFile());
			} else {
				testFile = File.createTempFile("FCC","tmp",folder);
			}
			
			testFile.delete(); // Delete file if it exists otherwise create fails
			testFile.createNewFile();
			if (testFile.canWrite())
			{
				isFolderWritable = true;
				if (testFile.exists())
					testFile.delete();
			}
			}
		}
		catch (IOException ioe)
		{
			// folder is non-null here; a null folder skips the try body entirely.
			LOG.log(Level.SEVERE, "isFolderWritable:" + folder.getAbsolutePath(), ioe);
			isFolderWritable = false;
		}
		catch (Exception e)
		{
			LOG.log(Level.SEVERE, "isFolderWritable:" + folder.getAbsolutePath(), e);
			isFolderWritable = false;
		}
		return (isFolderWritable);
	}
	
	public static File getNextUniqueFilename( File origFile, String newExt ) 
	{
		File newNextUniqueFile = null;
		boolean isNextUniqueNameFound = false;
		String strNewFilename, strNewExt;
		// The original extension is dropped, so with a null or empty newExt every candidate has no
		// extension.
		String strRawOrigFilename = Filename.getName(origFile);
		strNewFilename = strRawOrigFilename; 
		
		strNewExt = newExt;
		if (strNewExt == null || strNewExt.equalsIgnoreCase("")) {
			LOG.fine("No extension specified for new filename!");
			strNewExt = ""; 
		} 
				
		else {
			strNewExt = "." + strNewExt;
			strNewFilename += strNewExt;
		}
		
		// A bare name has no parent, so candidates resolve against the working directory.
		String origFilePathWithOutName = (origFile.getParent() == null) ? "" : origFile.getParent() + File.separator;
		newNextUniqueFile = new File(origFilePathWithOutName + strNewFilename);
		
		if (newNextUniqueFile.exists()) {	
			// The original filename already exists so lets get a new unique
			int maxAppend = MAX_FILE_NAME_LENGTH - strRawOrigFilename.length()-2;
			// We are limiting the increments up to max filename length - keeping 2 spaces for parenthesis
			if (maxAppend <= 0) {
				LOG.warning("The file name is too long to add additional characters!");
				return null; // error message
			}
			LOG.fine ("New file name can append up to " + maxAppend + " characters!");
			String maxTime;
			maxTime = new String("9");
			// Caps the count at 8 appended digits so maxTime ("9" plus eight "9"s = 999999999)
			// still fits in an int. Example: "report" gives 100 - 6 - 2 = 92, capped to 8.
			if (maxAppend > 8) {
				maxAppend = 8;
			}
			for (int j = 1; j<=maxAppend; j++) {
				maxTime += "9";
			}
			int maxTimes = Integer.parseInt(maxTime); // the max number of times we can try to generate a next logical name
			// Numbering starts at 2. Example: "data.csv" with "bak" tries "data.bak", then
			// "data(2).bak", "data(3).bak", and so on.
			int i = 2; 
			while(i<=maxTimes) {
				// simply add "(" + tryCount+ ")" to the original file as a next logical name
				String nextUniqueFilename = strRawOrigFilename + "(" + i + ")";
				nextUniqueFilename = nextUniqueFilename + strNewExt;
				newNextUniqueFile = new File(origFilePathWithOutName + nextUniqueFilename);
				if (!newNextUniqueFile.exists()) {
					// this filename does not exist - we can use this as the nextUniqueFilename
					isNextUniqueNameFound = true;
					break;
				}
				// Else keep trying to get next unique Name from next logical unique filename
				i++;
				
			} // end while
		} else {
			// The name built from the original file with the new extension is free
			isNextUniqueNameFound = true;
		}
		
		if (!isNextUniqueNameFound) {
			newNextUniqueFile = null;
			LOG.severe("Next unique file from orig file could not be determined");
		} else {
			LOG.fine("Next unique file name from orig file shall be:" + newNextUniqueFile.getPath());
		}
		
		return newNextUniqueFile;
	}
}
