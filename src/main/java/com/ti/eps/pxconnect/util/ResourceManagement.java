package com.ti.eps.pxconnect.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/** used for application resources
 */
public final class ResourceManagement {

    /** The logger. */
    private static final Logger LOGGER = Logger.
                        getLogger(ResourceManagement.class.getName());
    
    /** The Constant APPNAME. */
    private static final String APP_NAME = "pxconnect";
    
    /**
     * Constant for where in the drive the resources are kept.
     */
    public static final String RESOURCE_PATH = "/resources/";

    /**
     * Constant for where in the drive the resource images are kept.
     */
    public static final String IMAGE_PATH = RESOURCE_PATH + "images/";

    /** The s resources. */
    protected static TIAppResources sResources = new TIAppResources(getAPPNAME(), Locale.getDefault());
    
    /** The Constant HARDWARE_VERSION_LENGTH. */
    public static final int HARDWARE_VERSION_LENGTH = 4;
    /** The Constant SOFTWARE_VERSION_LENGTH. */
    public static final int SOFTWARE_VERSION_LENGTH = 4;
    
    /** The Constant OS_VERSION_LENGTH. */
    public static final int OS_VERSION_LENGTH = 4;
    
    /** The Constant SERIAL_NUM_LENGTH. */
    public static final int SERIAL_NUM_LENGTH = 8;
    
    /** The Constant DEVICE_NAME_LENGTH. */
    public static final int DEVICE_NAME_LENGTH = 8;
    
    /** The Constant MAXWIDTH. */
    private static final int MAXWIDTH = 100;

    /** The Constant WRAPRE. */
    private static final Pattern WRAPRE = Pattern.compile("(\\S\\S{" + MAXWIDTH 
        + ",}|.{1," + MAXWIDTH + "})(\\s+|$)");

    /**
     * private empty constructor.  Not used. This class should contain only static methods
     */
    private ResourceManagement() {
        super();
    }
    
    /**
     * Gets the {@link TIAppResources} for this application.
     * Makes sure resources always matches the Locale
     * 
     * @see TIAppResources
     * 
     * @return the requested resources.
     */
    public static TIAppResources getRes() {
        // The null check and the rebuild run under the class lock, so concurrent callers do not
        // each rebuild when the default locale changes.
        synchronized (ResourceManagement.class) {
            if (sResources == null 
                    || sResources.getLocale() != Locale.getDefault()) {
                sResources = new TIAppResources(getAPPNAME(), Locale.getDefault());

            }
        }
        return sResources;
    }
    
    /** (aka FormatString)
     * Returns the String referred to by the specified key in the given bundle,
     * formatted with the given parameters.
     * @param key the language resource key.
     * @param parameters message format params.
     * @param truncate whether String parameters longer than 45 characters are shortened.
     * 
     * @return the formatted string
     */
    public static String getFormattedString(final String key, final Object[] parameters, final boolean truncate) {
    	// Works on a shallow copy so the caller's array is left unchanged. A null parameters array
    	// throws NullPointerException.
    	final Object[] arguments = parameters.clone();
    	for (int i = 0; i < parameters.length; i++) {
    		if (parameters[i] instanceof String) {
    			String param = (String)parameters[i];
    			// A 50-char String becomes its first 45 chars plus "...", 48 chars in all.
    			// Non-String arguments pass through unchanged.
    			if (param.length() > 45 && truncate) {
    				arguments[i] = param.substring(0, 45) + "...";
    			}
    		}
    	}
      return MessageFormat.format(getRes().getString(key), arguments);
    }

	public static String getFormattedString(final String key, final Object[] parameters) {
		// Truncation is on by default.
		return getFormattedString(key, parameters, true);
    }
 
    /**
     * Returns the String referred to by the specified key in the bundle.
     * 
     * @param key the language resource key.
     * @return the string.
     */
    public static String getString(final String key) {
        return getRes().getString(key);
    }
    
    /**
     * Returns the String referred to by the specified key in the given bundle.
     *  Allows other bundles to be passed as params.
     * @param bundle the name of the bundle to use for the strin.
     * @param key the id of the string in the bundle.
     * 
     * @return the string.
     */
    public static String getString(final String bundle, final String key) {
        // Builds a fresh bundle on every call, with no caching.
        final TIAppResources resources = new TIAppResources(bundle, Locale.getDefault());
        return resources.getString(key);
    }
    
    /**
     * word wrap.
     * @param str the str
     * 
     * @return the string
     */
    private static String wordWrap(final String str) {
        if (str == null) {
            // An empty string gives an empty result, since the pattern needs at least one char.
            return str;
        }

        StringBuffer ret = new StringBuffer("");
        // WRAPRE matches either a word longer than 100 chars, kept whole, or up to 100 chars
        // ending at whitespace or the end. So lines break at spaces with at most 100 chars, except
        // for single long words.
        Matcher m = WRAPRE.matcher(str);
        while (m.find()) {
            // Each piece keeps its trailing whitespace, and every piece, including the last, gets
            // a newline.
            ret.append(m.group());
            ret.append('\n');
        }
        return ret.toString();
    }

    /**
     * Returns the String referred to by the specified key in language resources 
     * for the application. The String is word wrapped to fit within the
     * margins of a dialog box.
     * @param key the language resource key
     * @return the string
     */
    public static String getStringAndWrap(final String key) {
        return wordWrap(getString(key));
    }
    
    /**
     * Gets the app name.
     * 
     * @return the APPNAME
     */
    public static String getAPPNAME() {
        return APP_NAME;
    }
    
    /**
     * Returns an ImageIcon, or null if the resource referred to by the given pathname
     * does not exist or could not be loaded.
     * @param pathName the icon pathname referred to by the resource key.
     * @return the image icon or null if there as an error retrieving it or it didn't exist.
     */
    public static ImageIcon getIcon(final String pathName) {
        // pathName is a resource key whose value is the classpath path. A missing key throws
        // MissingResourceException here, outside the guarded lookup.
        final String imagePath = getString(pathName);
        ImageIcon imageIcon = null;
        URL imgURL = null;
        try {
            imgURL = ResourceManagement.class.getResource(imagePath);
        } catch (Exception ex) {
            LOGGER.log(Level.FINE, ex.getMessage(), ex);
        }
        if (null != imgURL) {
          imageIcon = new ImageIcon(imgURL);
        }
        return imageIcon;
    }

}
