package com.ti.eps.util;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Extracts the contents of a jar file to a local folder
 */
public class JarExtractor
{
	private static final Logger LOG = Logger.getLogger(JarExtractor.class.getName());

	
	protected final static String URLFILEPROTOCOLSTRING = "file:";
	/**
	 * One buffer shared by every recursiveZipBackupFile call, nested ones included; each use is
	 * finished before the recursion moves on.
	 */
	private static byte[] buf = new byte[1024];
	
	
	public static boolean urlIsJarEmbeddedPath(String path)
	{
		// '!' separates the jar path from the entry path in a jar URL, as in
		// "file:/x/app.jar!/res".
		return (path.indexOf("!") != -1);
	}
	
	public static String getJarPathFromURL(String path)
	{
		int beginIndex = 0;
		int endIndex = path.length();
	
		// The prefix is removed by length, assuming "file:" starts the string. Example:
		// "file:/opt/my%20app.jar!/a" gives "/opt/my app.jar". Only %20 is decoded.
		if (path.indexOf(URLFILEPROTOCOLSTRING) != -1)
		{
			beginIndex = URLFILEPROTOCOLSTRING.length();
		}
		
		int separatorIndex = path.indexOf("!");
		if (separatorIndex != -1)
		{
			endIndex = separatorIndex;
		}

		String rc = path.substring(beginIndex,endIndex).replaceAll("\\%20"," ");

		return rc;
	}

	/**
	 * Returns the extracted files only, not directories. Any IOException, including an entry
	 * outside dest, stops extraction and propagates.
	 */
	public static List extractZipFileToTempFolder(File zipFile, File dest) throws IOException
	{
		List extractedFileList = new ArrayList();
			try(ZipFile zip = constructZipFileObj(zipFile))
			{
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while(entries.hasMoreElements())
				{
					Object obj = entries.nextElement();
					if(obj instanceof ZipEntry)
					{
						ZipEntry entry = (ZipEntry)obj;
						String entryName = entry.getName();
						String outFilenameStr = dest.getAbsolutePath() + File.separator + entryName;
						File outFile = new File(outFilenameStr);
						// Checked before anything is written, so an entry such as "../x" aborts
						// the extraction.
						checkInsideFolder(dest, outFile);
						// deleteOnExit removes in reverse registration order, so files go before
						// the directories registered ahead of them.
						outFile.deleteOnExit();
						if(entry.isDirectory())
						{
							outFile.mkdirs();
							continue;
						}
						// A file entry may come without its directory entry, so the parents are
						// created here.
						outFile.getParentFile().mkdirs();
						try(InputStream in = zip.getInputStream(entry);OutputStream out = new FileOutputStream(outFile))
						{
							copy(in, out);
							extractedFileList.add(outFile);
						}
					}
				}
		}		
		return extractedFileList;
	}

	/**
	 * Returns false on any IOException, including an entry outside dest. Files already written are
	 * left in place.
	 */
	public static boolean extractBackupFileToTempFolder(File zipFile, File dest)
	{
		boolean status = true;
		try
		{
			try (ZipFile zip = constructZipFileObj(zipFile))
			{
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while(entries.hasMoreElements())
				{
					Object obj = entries.nextElement();
					if(obj instanceof ZipEntry)
					{
						String absPath = dest.getAbsolutePath();
						ZipEntry entry = (ZipEntry)obj;
						String entryName = entry.getName();
						File outFile = null;
						// if the node is a folder then create a directory
						// also if there is a empty folder to be restored then create
						// directory under that file name
						if(entry.isDirectory())
						{
							// A directory name of length 1 is just "/", the archive root, so there
							// is nothing to create.
							if(entryName.length()==1)
								continue;
							// No separator is inserted because folder entries written by
							// createBackupZipFile keep their leading separator. The trailing '/'
							// is dropped.
							String outFilenameStr = absPath + entryName.substring(0,entryName.length()-1);
							outFile = new File(outFilenameStr);
							checkInsideFolder(dest, outFile);
							if(!outFile.exists())
								outFile.mkdirs();
							continue;
						}
						else
							outFile = new File(absPath + File.separator + entryName);	
						checkInsideFolder(dest, outFile);
						File outFileParent = new File(outFile.getParent());
						if(!outFileParent.exists())
							outFileParent.mkdirs();
						try(InputStream inp = zip.getInputStream(entry);OutputStream outp = new FileOutputStream(outFile))
						{
							copy(inp, outp);
						}
					}
				}
			}
		}
		catch(IOException ioex)
		{
			status = false;
		}
		return status;
	}


	/**
	 * Returns the last entry that isOSMANType accepts, or null when there is none or reading
	 * fails.
	 */
	public static File getManifestInZipFile(File zipFile, File dest)
	{
		File outFile = null;
		try
		{
			try (ZipFile zip = constructZipFileObj(zipFile))
			{
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while(entries.hasMoreElements())
				{
					Object obj = entries.nextElement();
					if(obj instanceof ZipEntry)
					{
						ZipEntry entry = (ZipEntry)obj;
						if(SupportedFileTypes.isOSMANType(entry.getName()))
						{
							String entryName = entry.getName();
							String outFilenameStr = dest.getAbsolutePath() + File.separator + entryName;
							File extractedFile = new File(outFilenameStr);
							checkInsideFolder(dest, extractedFile);
							File outFileParent = new File(extractedFile.getParent());
							if(!outFileParent.exists())
								outFileParent.mkdirs();
							
							try(InputStream inp = zip.getInputStream(entry);OutputStream outp = new FileOutputStream(extractedFile))
							{
								copy(inp, outp);
							}
							outFile = extractedFile;
						}						
					}
				}
			}
		}
		catch(IOException exception)
		{
			LOG.log(Level.FINER, exception.getMessage(), exception);
		}
	
		return outFile;
	}
	
	/*
	 * Get the total size of a ZipFile
	 */
	public static long getZipFileSize(File zipFile)
	{
		long totalSize = 0;
		try(ZipFile zip = constructZipFileObj(zipFile))
		{
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while(entries.hasMoreElements())
			{
				Object obj = entries.nextElement();
				if(obj instanceof ZipEntry)
				{
					ZipEntry entry = (ZipEntry)obj;
					// Uncompressed sizes. ZipEntry.getSize gives -1 when the size is unknown, and
					// that is added as is. The method returns 0 when the archive cannot be opened.
					totalSize+= entry.getSize();
				}
			}
		}
		catch(IOException ioEx)
		{
			LOG.log(Level.FINER, ioEx.getMessage(), ioEx);
		}
		return totalSize;
	}
	
	/**
	 * Canonical paths resolve ".." and links before comparing. Adding the separator to the prefix
	 * stops "/tmp/out2" from passing as inside "/tmp/out".
	 */
	private static void checkInsideFolder(File folder, File target) throws IOException
	{
		String basePath = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if(!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
		{
			throw new IOException("Entry is outside of the target folder: " + target.getPath());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int bytesRead;
		bytesRead = in.read(buffer);
		while(bytesRead!= -1)
		{
			out.write(buffer, 0, bytesRead);
			bytesRead = in.read(buffer);
		}
		out.flush();
	}

	/**
	 * This method groups the content of a source Directory into a
	 * backup file representing a file system 
	 * 
	 * @param files - the array of source files and folders
	 * @param dest - the destination file
	 * 
	 * @return boolean - true if successfully zipped into a archive file
	 * false otherwise
	 */
	public static boolean createBackupZipFile(IPXFile[] files, IPXFile dest)
	{
		boolean status = true;
		String dstPath = dest.getFullPath();
		File dstParent = (new File(dstPath)).getParentFile();
		if(!dstParent.exists())
			dstParent.mkdirs();
		try (ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(dstPath)))
		{
			zipStream.setLevel(Deflater.DEFAULT_COMPRESSION);
			// Entry names are made relative to the path of the first file.
			status = recursiveZipBackupFile(files, zipStream, files[0].getFullPath());
		}
		catch(FileNotFoundException fnfex)
		{
			status = false;
			LOG.log(Level.SEVERE, fnfex.getMessage(), fnfex);
		}
		catch(IOException ioex)
		{
			status = false;
			LOG.log(Level.SEVERE, ioex.getMessage(), ioex);
		}

		return status;
	}

	
	/**
	 * Recursively zip contents of a source directory
	 * 
	 * @param files - the array of source files and folders
	 * to be added
	 * @param zipOut - Zip file handler for output
	 * 
	 * @param basePath -  the base file path
	 * 
	 * @return boolean - true if successfully zipped into archive file
	 * false otherwise
	 */
	private static boolean recursiveZipBackupFile(IPXFile[] files, ZipOutputStream zipOut, String basePath)
	{
		boolean status = true;
		String prevParentFolder = "";
		if(zipOut == null)
		{
			return false;
		}
		else if(files == null)
		{
			return false;
		}
		try
		{
			for(int i=0; i< files.length; i++)
			{
				if(files[i].isFolder())
				{
					String entryName = getBackupFileEntryName(files[i].getFullPath(), basePath);
					// add a folder entry to the zip for every folder except the base folder itself
					if(!entryName.equals(prevParentFolder))
					{
						entryName = entryName + "/";
						zipOut.putNextEntry(new ZipEntry(entryName));
					}
					zipOut.closeEntry();
					// The recursion runs before "&& status" is evaluated, so every subfolder is
					// still zipped after an earlier failure.
					status = recursiveZipBackupFile(files[i].listAllFiles(), zipOut, basePath) && status;
				}
				else
				{
					try (FileInputStream in = new FileInputStream(files[i].getFullPath()))
					{
						// Drops the leading separator and converts separators to '/'. Example:
						// base "/d/bk" and file "/d/bk/a/b.txt" give "a/b.txt". Folder entries
						// keep both the leading separator and the platform separator.
						String entryName = getBackupFileEntryName(files[i].getFullPath(), basePath).substring(1).replace(File.separatorChar, '/');
						zipOut.putNextEntry(new ZipEntry(entryName));
						int bufLen = in.read(buf);
						// read returns -1 at end of file.
						while(bufLen > 0)
						{
							zipOut.write(buf,0,bufLen);
							bufLen = in.read(buf);
						}
						zipOut.flush();
						zipOut.closeEntry();
					}
				}
			}
		}
		catch(IllegalArgumentException iex)
		{
			status = false;
			LOG.log(Level.SEVERE, iex.getMessage(), iex);
		}
		catch(FileNotFoundException fnfex)
		{
			status = false;
			LOG.log(Level.SEVERE, fnfex.getMessage(), fnfex);
		}
		catch(IOException ioex)
		{
			status = false;
			LOG.log(Level.SEVERE, ioex.getMessage(), ioex);
		} 
		catch (DeviceException dEx) 
		{
			status = false;
			LOG.log(Level.SEVERE, dEx.getMessage(), dEx);
		}
		return status;
	}
	
	/**
	 * This method returns the correct entry name for a backup folder from for its
	 * parent folder
	 *
	 *@param filename - parent fullpath
	 * @param basePath - backup base path
	 *
	 * @return String entryname
	 */
	 
	 protected static String getBackupFileEntryName(String filename, String basePath)
	 {
		//get the normalized path of filename
		String entryName = "";
		int backupLength = 0;
		String normalizedFileName = filename;
		String normalizedBasePath = basePath;
		
		try
		{
			File file = new File(normalizedFileName);
			// Both paths are canonicalized so their prefixes agree; if that fails, the raw paths
			// are compared.
			normalizedFileName = file.getCanonicalPath();
			file = new File(normalizedBasePath);
			normalizedBasePath = file.getCanonicalPath();
		}
		catch(Exception e)
		{
			LOG.log(Level.FINER, e.getMessage(), e);
		}

		//strip the base path from the front of the filename
		backupLength = normalizedBasePath.length();
		// Assumes filename starts with basePath. The base path itself gives "".
		entryName = normalizedFileName.substring(backupLength);
		return entryName; 
	}
	
	/**
	 * getting a {@link ZipFile} object. If the file opens fine, its direct return, there is no copy involved. However, in case
	 * of failure, the zip file is copied to a temporary file which is opened instead.
	 * @param zipFile Zip file associated with
	 * @return zip file object associated with it.
	 * @throws IOException if an error occurs getting the {@link ZipFile} object.
	 */
	public static ZipFile constructZipFileObj(File zipFile) throws IOException
	{
		ZipFile zip = null;
		try
		{
			zip = new ZipFile(zipFile);
		}
		catch(IOException io)
		{
			// On failure the archive is read from a temporary copy, removed at exit. If copying or
			// reopening fails, that exception reaches the caller.
			File copiedZipFile = FileUtilsGen.createTmpFile("PHX",SupportedFileTypes.backupExt);
			FileCopy.copy(zipFile, copiedZipFile);
			copiedZipFile.deleteOnExit();
			zip = new ZipFile(copiedZipFile);
		}

		return zip;
	}

}
