/*
 * Opens a readable stream for either a plain file or an entry inside a zip archive, and forwards
 * every InputStream call to that stream. The constructor asks ArchiveFileUtilities whether the
 * path lies within an archive. If it does, the path is split into an archive part and an entry
 * part. The archive is then opened recursively through its parent path, and the zip is scanned
 * forward to the entry. This object owns the one wrapped stream and releases it in close().
 */
package com.ti.eps.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveInputStream extends InputStream
{ 
	/**
	 * Every override delegates to this stream, which the constructor assigns before returning
	 * normally.
	 */
	private InputStream mIs = null;
	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(ArchiveInputStream.class.getName());
	
	public ArchiveInputStream(File file) throws IOException
	{
		try 
		{
			if( ArchiveFileUtilities.isArchiveFileOrChild( file.getAbsolutePath()) )
				mIs = getInputStream( file ); 
			else
				mIs = new FileInputStream(file); 
		}
		catch (IOException exception) 
		{
			LOGGER.log(Level.FINE, exception.getMessage(), exception );
			// The exception is rethrown after logging, so the caller sees the original failure and
			// no half-built object escapes.
			throw exception;
		} 			
	}
	
	public ArchiveInputStream(String filename) throws IOException
	{
		this(new File(filename));
	}
	
	
	private InputStream getInputStream( File file ) throws FileNotFoundException, IOException
	{
		return getInputStream(ArchiveFileUtilities.getArchivePart( file.getAbsolutePath() ), ArchiveFileUtilities.getEntryPart( file.getAbsolutePath() ));
	}
	
	private InputStream getInputStream(String archiveFile, String entryName) throws FileNotFoundException, IOException
	{
		InputStream inputStream = null;
		
		if( archiveFile == null )
		{
			// When there is no archive part, the entry part is opened as an ordinary path on disk.
			inputStream = new FileInputStream(entryName);
		}
		else
		{
			File file = new File(archiveFile);
			File parentFile = file.getParentFile();
			// Recursing on the archive's parent path lets an archive stored inside another archive
			// be read through the outer zip stream. The recursion ends when the archive part comes
			// back null.
			inputStream = getInputStream(ArchiveFileUtilities.getArchivePart( parentFile.getAbsolutePath() 			), 
										 ArchiveFileUtilities.getEntryPart(   parentFile.getAbsolutePath(), 
										 file.getName(), true) );
		
			// An empty or null entry name returns the archive's own bytes unchanged.
			if( entryName == null ||  entryName.equals(""))	
			{
				// there is no entry within parent -- process is complete
			}
			else
			{
				ZipInputStream zipInputStream = new ZipInputStream(inputStream);
				try 
				{

					ZipEntry zipEntry = null;
					// running past the last entry yields a null entry, which is reported as not found
					while( true )
					{
						zipEntry = zipInputStream.getNextEntry();
						try 
						{
							String entryPart = zipEntry.getName();
							entryPart = ArchiveFileUtilities.removeEndingSeparator(entryPart);
							if( entryPart.equals( entryName ) )
							{
								break;
							}
						} 
						catch (Exception exception) 
						{
							// The message joins the archive path and entry name with no separator
							// between them.
							FileNotFoundException fileNotFoundException = new FileNotFoundException(archiveFile+entryName);
							fileNotFoundException.initCause(exception);
							throw fileNotFoundException;
						} 
					}
					
					// the stream is now positioned at the entry and is read by the caller
					inputStream = zipInputStream;
				}
				catch (IOException | RuntimeException exception)
				{
					// Closing the ZipInputStream also closes the stream it wraps, which releases
					// the archive opened by the recursion.
					zipInputStream.close();
					throw exception;
				}
			}			
		}

		return inputStream;
	}
	
	@Override
	public int available() throws IOException 
	{
		return mIs.available();
	}

	@Override
	public void close() throws IOException 
	{
		mIs.close();
	}

	@Override
	public void mark(int readlimit) 
	{
		mIs.mark(readlimit);
	}

	@Override
	public boolean markSupported() 
	{
		// Mark and reset support comes entirely from the wrapped stream, so it differs between
		// plain files and zip entries.
		return mIs.markSupported();
	}

	@Override
	public int read() throws IOException 
	{
		return mIs.read();
	}

	@Override
	public int read(byte[] b) throws IOException 
	{
		return mIs.read(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException 
	{
		return mIs.read(b, off, len);
	}

	@Override
	public void reset() throws IOException 
	{
		mIs.reset();
	}

	@Override
	public long skip(long n) throws IOException 		
	{
		return mIs.skip(n);
	}
}
