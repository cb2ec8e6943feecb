package com.ti.eps.util;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Simple class for setting up file and console logging.
 * <p>
 * Output is always logged to a file and, unless the console level is OFF,
 * also to the console. By default the file is logged at the INFO level and
 * the console at the ALL level.
 * <p>
 */
public class LoggerUtil 
{
    
	/**
	 * 1048576 = 1024 * 1024 bytes.
	 */
	private static final int LOG_SIZE_LIMIT = 1048576; //max file size --1MB

	/**
	 * The number of persistent log files to accumulate via FileHandler limiting.
	 * FileHandler rolls over on a file size basis.
	 */
	private static final int LOG_MAX_FILES = 3;
	
	/**
	 *  Whether to append to an existing log file or to overwrite it.
	 */
	private static final boolean LOG_APPEND = false;

	/**
	 * Log level for file logging. This can be overridden by a system property of the
	 * same name set to one of the logging levels.  
	 */
	private static Level fileLogLevel = Level.INFO;
	
	/**
	 * Log level for console logging.  This can be overidden by a system property of the
	 * same name set to one of the logging levels.
	 */
	private static Level consoleLogLevel = Level.ALL;
	
	/**
	 * One SimpleFormatter is shared by the file and console handlers.
	 */
	private static Formatter formatter;
	public static final Logger LOG = Logger.getLogger(LoggerUtil.class.getName());
	
	static
	{
		try 
		{
			// An unset property gives null, and Level.parse(null) throws; the catch keeps the
			// default. Names such as "FINE" and numbers such as "500" both parse.
			fileLogLevel = Level.parse(System.getProperty("fileLogLevel"));
		} 
		catch (Exception e) 
		{
			LOG.log(Level.FINER, e.getMessage(), e);
		}
		try 
		{
			consoleLogLevel = Level.parse(System.getProperty("consoleLogLevel"));
		} 
		catch (Exception e) 
		{
			LOG.log(Level.FINER, e.getMessage(), e);
		}
		formatter = new SimpleFormatter(); 
	}
	
	/**
	 * Log at the default levels to the specified file and to the console.
	 * Overwrite the log file if it already exists.  Set the log file size to 1MB and limits
	 * the number of <i>persistent</i> log files to three. Note that the individual logging
	 * classes have independent levels. Typically class instantiation has most restrictive level
	 * and this level is then used to override the more liberal root level.
	 * @param logFileName Name of the file to which to write the log
	 * @throws IOException if a problem occurs creating or writing to the log file
	 */
	public static void setupLogging(String logFileName) throws IOException 
	{
		setupLogging(logFileName, null, null);
	}

	/**
	 * Log at specified levels to the specified file and log at specified level to console.
	 * Overwrite the log file if it already exists.  Set the log file size to 1MB and limits
	 * the number of <i>persistent</i> log files to three. Note that the individual logging
	 * classes have independent levels. Typically class instantiation has most restrictive level
	 * and this level is then used to override the more liberal root level.
	 * @param logFileName Name of the file to which to write the log
	 * @param fileLevel file logging level - will override default if not null
	 * @param consoleLevel console logging level - will override default if not null
	 * @throws IOException if a problem occurs creating or writing to the log file
	 */
	public static void setupLogging(String logFileName, Level fileLevel, Level consoleLevel) throws IOException 
	{
		// The overrides go into static fields, so later calls passing null keep them.
		if(fileLevel !=null )
			fileLogLevel = fileLevel;
		if(consoleLevel != null)
			consoleLogLevel = consoleLevel;
		
		// Existing root handlers are removed and closed, so repeated calls neither duplicate
		// output nor keep earlier log files open.
		Logger rootLogger = Logger.getLogger("");
		Handler[] handlers = rootLogger.getHandlers();
		// remove default handlers
		for(Handler handler : handlers)
		{
			rootLogger.removeHandler(handler);
			handler.close();
		}

		// add new handlers
		FileHandler fh = new FileHandler( logFileName, LOG_SIZE_LIMIT, LOG_MAX_FILES, LOG_APPEND );
		fh.setLevel(fileLogLevel);
		fh.setFormatter(formatter);
		rootLogger.addHandler(fh);
		// No point in writing ot the console if it is disabled by level
		if(!Level.OFF.equals(consoleLevel))
		{
			StreamHandler consoleHandler = new ConsoleHandler();
			consoleHandler.setLevel(consoleLogLevel);
			consoleHandler.setFormatter(formatter);
			rootLogger.addHandler(consoleHandler);
		}
	}
}
