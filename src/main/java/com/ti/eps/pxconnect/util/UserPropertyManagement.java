package com.ti.eps.pxconnect.util;

import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;
import com.ti.et.utils.upgrade.util.PropertiesHandler;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static facade over one IUserPropertyManagement instance that is created when the class loads.
 */
public class UserPropertyManagement
{
  private static final Logger LOGGER = Logger.getLogger(UserPropertyManagement.class.getName());

  private static final String PREF_FILE_NAME = "CLinkPreferences";
  private static PropertiesHandler propertiesHandlerInstance = null;
  
  public static final String USER_PROPERTY_INSTALL_FOLDER = "Install.Folder.Path";

  /**
   * Created during class initialisation. An exception here surfaces as ExceptionInInitializerError
   * on first use of the class.
   */
  static IUserPropertyManagement userPropertyManagement =
    UserPropertyManagementFactory.getUserPropertyManagement(PlatformManagement.getApplicationFolderName(), PREF_FILE_NAME, null);

  /**
   * Loads the locale properties.
   *
   * @return result of the underlying load operation
   */
  public static boolean loadLocaleProperties()
  {
    // Loads are serialised on the class lock. The getters and setters take no lock, so they can
    // run during a load.
    synchronized (UserPropertyManagement.class)
    {
      return userPropertyManagement.loadLocaleProperties();
    }
  }

  /**
   * Gets locale property value referenced by key
   * 
   * @param key Key of the property
   * @return the value for the property
   */
  public static String getLocaleProperty(String key)
  {
    return userPropertyManagement.getLocaleProperty(key);
  }

  /**
   * Loads the user properties.
   *
   * @return result of the underlying load operation
   */
  public static boolean loadUserProperties()
  {
    synchronized (UserPropertyManagement.class)
    {
      return userPropertyManagement.loadUserProperties();
    }
  }

  /**
   * Possibility to write out a property object into some persistent storage
   * 
   * @return - true when operation is done, otherwise false
   */
  public static boolean storeUserProperties()
  {
    return userPropertyManagement.storeUserProperties();
  }

  /**
   * Setting for a <property>, <value>
   * 
   * @param property Property parameter
   * @param value Value of the property
   */
  public static void setUserProperty(String property, String value)
  {
    userPropertyManagement.setUserProperty(property, value);
  }

  /**
   * Getting the value as a string for a given property
   * 
   * @param property Property parameter
   * 
   * @return value - string representing property
   */
  public static String getUserProperty(String property)
  {
    return userPropertyManagement.getUserProperty(property);
  }

  /**
   * Getting the value as a string for a given property
   * 
   * @param property Property
   * @param defaultValue Default value of the property
   * @return value - property value
   */
  public static String getString(String property, String defaultValue)
  {
    return userPropertyManagement.getString(property, defaultValue);
  }

  /**
   * Set property in map for a given propName and propValue
   * 
   * @param propName Property name
   * @param propValue Property value
   */
  public static void setInteger(String propName, int propValue)
  {
    userPropertyManagement.setInteger(propName, propValue);
  }

  /**
   * Getting the value as a integer for a given property name
   * 
   * @param propName Name of the property
   * @param defaultValue Default value of the property
   * 
   * @return property value, IntValue
   */
  public static int getInteger(String propName, int defaultValue)
  {
    return userPropertyManagement.getInteger(propName, defaultValue);
  }

  /**
   * Setting of property for integer array
   * 
   * @param propName Property name
   * @param valueArray Integer array value
   */
  public static void setIntArray(String propName, int[] valueArray)
  {
    userPropertyManagement.setIntArray(propName, valueArray);
  }

  /**
   * Getting the property value for a given property with a integer array
   * 
   * @param propName Name of the property
   * 
   * @return array - integer values
   */
  public static int[] getIntArray(String propName)
  {
    return userPropertyManagement.getIntArray(propName);
  }

  /**
   * Getting the user data path
   * 
   * @return user data path
   */
  public static String getUserDataPath()
  {
    return userPropertyManagement.getUserDataPath();
  }

  /**
   * Gets root path where the product is installed.
   * 
   * @return installation path
   */
  public static String getInstallPath()
  {
    return userPropertyManagement.getInstallPath();
  }

  /**
   * Getting the property handler for web upgrade
   * 
   * @return PropertyHandler
   */
  public static PropertiesHandler getWebUpgradePropertiesHandler()
  {
    synchronized (UserPropertyManagement.class)
    {
      // A single handler is created lazily under the class lock and then shared.
      if (propertiesHandlerInstance == null)
      {
        propertiesHandlerInstance = new WebUpgradePropertiesHandler();
      }
      return propertiesHandlerInstance;
    }
  }
  
  public static void saveLastFolderSelected(File folderPath)
  {
	  // Stores the parent folder by cutting the name and one separator from the absolute path,
	  // e.g. "/home/u/dl/app.zip" becomes "/home/u/dl".
	  setUserProperty(USER_PROPERTY_INSTALL_FOLDER, folderPath.getAbsolutePath().substring(0, folderPath.getAbsolutePath().length() - folderPath.getName().length() - 1));
  }
  
  /**
   * Get the last USER OS Folder used for downloadable items filesystem
   * @return the last folder, or the downloads folder if it is not available
   */
  public static String readLoadLastOSFolder()
  {
	  String sRet = null;
	  try
	  {
		// A null value makes new File throw NullPointerException. The catch below then falls back
		// to the downloads folder.
		sRet = getUserProperty(USER_PROPERTY_INSTALL_FOLDER);	
		File file = new File(sRet);
		// Only an existing directory is returned. Anything else gives the downloads folder.
		if ((!file.exists()) || (!file.isDirectory()))
		{
			sRet = PlatformManagement.getApplicationDocumentsDownloadsFolder();
		}
	  }
	  catch (Exception ex)
	  {
		  LOGGER.log(Level.INFO, "Unable to load the last OS folder paht: " + ex.getMessage());
		  sRet = PlatformManagement.getApplicationDocumentsDownloadsFolder();
	  }
	  return sRet;
  }

  /**
   * Class which handles the properties for web upgrade
   */
  private static class WebUpgradePropertiesHandler implements PropertiesHandler
  {
    /**
     * Web upgrade values are read and written through the same user property store.
     */
    public String getProperty( String key )
    {
      return UserPropertyManagement.getUserProperty(key);
    }

    public void setProperty( String key, String value )
    {
      UserPropertyManagement.setUserProperty(key, value);
    }
  }
}
