package com.ti.eps.pxconnect.util;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A key is looked up in the bundle for the requested locale, then the design bundle, then the dev
 * bundle, through ResourceBundle's parent fallback.
 */
public class TIAppResources extends ResourceBundle {

    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(TIAppResources.class.getName());
    
    /** Developer files have a postfix of "dev". */
    private static final String DEV_POSTFIX = "dev";
    
    /** The resources. */
    private ResourceBundle resources;
    
    /** The prefix. */
    private String prefix;
    
    /**
     * Constructor that reads from a design file with values from a design file
     * that overrides any values set in the native resource file.
     * @param localResource the local resource
     * @param locale the locale
     */
    public TIAppResources(final String localResource, final Locale locale) {
	final String localResourceFile = "resources/" + localResource;

	prefix = "";
	
	ResourceBundle resources = null;
	// The dev locale comes from the OS; for example, Windows XP gives dev_WIN_XP. On failure the
	// variant is dropped, then the country. If all three fail, resources stays null.
	Locale dloc = getOSLocale(DEV_POSTFIX);
	try {
	    resources = ResourceBundle.getBundle(localResourceFile, dloc);
	} catch (final Exception ex) {
	    try {
		dloc = Locale.of(dloc.getLanguage(), dloc.getCountry(), "");
		resources = ResourceBundle.getBundle(localResourceFile, dloc);
	    } catch (final Exception ex1) {
		try {
		    dloc = Locale.of(dloc.getLanguage(), "", "");
		    resources = ResourceBundle.getBundle(localResourceFile, dloc);
		} catch (final Exception ex2) {
		    LOGGER.log(Level.FINE, ex2.getMessage(), ex2);
		}
	    }
	}

	ResourceBundle defaultResources = resources;
	Locale dsnLoc = getOSLocale("design");

	// Override the default resources file with design parameters
	try {
	    // The design bundle becomes primary with the dev bundle as its parent, so design values
	    // override. If no design bundle loads, the dev bundle is used alone.
	    defaultResources = new TIAppResources(ResourceBundle.getBundle(localResourceFile, dsnLoc), resources);
	} catch (final Exception ex) {
	    LOGGER.log(Level.FINE, ex.getMessage(), ex);
	}

	try {
	    // The requested locale overrides both. If it cannot load, the design-over-dev chain is
	    // used directly with no parent.
	    this.resources = ResourceBundle.getBundle(localResourceFile, locale);
	    setParent(defaultResources);
	} catch (final Exception ex) {
	    this.resources = defaultResources;
	    setParent(null);
	}
	
    }

    /**
     * Constructor for TIResources using another TIResource and a prefix to
     * create subsets of TIResources.
     * Example  :
     * TIResources subSetResources = new TIResources(appResources, "Welcome");
     * Then to get a String (using the Key "Welcome.topText"
     * String topText = subSetResources.getString("topText");
     * @param resources the TIResources  to use for the prefixed TIResources.
     * @param prefix the prefix to use for this TIResources.
     */
    public TIAppResources(final TIAppResources resources, final String prefix) {
    	// No parent is set. Every lookup goes through the wrapped resources with this prefix
    	// added, and a null prefix means no prefix.
    	this.resources = resources;
    	this.prefix = prefix;
    	if(null == this.prefix){
    	    this.prefix = "";
    	}
	}

	/**
     * Constructor for TIResources that does not have a prefix.
     * This is constructor is use by the public constructors.
     * @param resources the resources to associate with this.
     * @param parent the parent of this TIResources
     * and makes a call to the ResourceBundle.setParent() method.
     * Note that updateing the parent directly will not affect this TIResources
     * only what it will see when requesting keys that it doesn's have obviously.
     */
    private TIAppResources(final ResourceBundle resources, final ResourceBundle parent) {
        super();
    	this.resources = resources;
    	setParent(parent);
    	this.prefix = "";
    	
    }
    
    /**
     * Gets the oS locale.
     * 
     * @param dsnString the dsn string
     * 
     * @return the oS locale
     */
    private Locale getOSLocale(final String dsnString) {

	String platform = "";
	String variant = "";

	String OSNAME = null;
	try {
	    OSNAME = System.getProperty("os.name");
	} catch (final Exception ex) {
	    LOGGER.log(Level.FINE, ex.getMessage(), ex);
	}
	if (OSNAME != null) {
	    if (OSNAME.startsWith("Windows")) {
		platform = "WIN";
		// Mac OS X gives MAC and X. Any other OS, or a missing os.name, gives an empty country and
		// variant.
		if (OSNAME.endsWith(" XP")) {
		    variant = "XP";
		} else if (OSNAME.endsWith(" 95")) {
		    variant = "95";
		} else if (OSNAME.endsWith(" 98")) {
		    variant = "98";
		} else if (OSNAME.endsWith(" NT")) {
		    variant = "NT";
		}
	    } else if (OSNAME.startsWith("Mac OS")) {
		platform = "MAC";
		if (OSNAME.endsWith(" X"))
		    variant = "X";
	    }
	}
	return Locale.of(dsnString, platform, variant);
    }
    
	/* (non-Javadoc)
     * @see java.util.ResourceBundle#getKeys()
     */
    public Enumeration<String> getKeys(){
	// Returns only the wrapped bundle's keys, without the parent's and with any prefix still on
	// them.
	return resources.getKeys();
    }
    
    /* (non-Javadoc)
     * @see java.util.ResourceBundle#getLocale()
     */
    public Locale getLocale(){
	// Reports the wrapped bundle's locale, which ResourceManagement.getRes compares with the
	// default locale to decide on a rebuild.
	return resources.getLocale();
    }

    /**
     * Gets a string for the given key from this
     * resource bundle or one of its parents.
     * If the key is not found it sets the result to the passed default.
     * The default result value is set to null prior to invoking getString 
     * in order to determine whether or not a string was returned.
     * @param key the key for the desired string
     * @param defaultResult the result string to use in case the string isn't found.
     * @return the string for the given key
     */
	public String getString(final String key, final String defaultResult) {
		String result = null;
		try {
	    	result = getString(key);
		} catch (final MissingResourceException ex) {
		    LOGGER.log(Level.FINE, ex.getMessage(), ex);
		}

		if( result == null ){
		    result = defaultResult;
		}

		return result;
	}
	
	/**
	 * Gets a boolean for the given key from this
	 * resource bundle or one of its parents.
	 * If the key is not found it sets the result to the passed default.
	 * @param key the key for the desired boolean
	 * @param defaultResult the result boolean to use in case the string isn't found.
	 * @return the boolean for the given key
	 */
	public boolean getBoolean(final String key, final boolean defaultResult) {
	    boolean result;
	    final String value = getString(key, "");

	    // Only exact lowercase true or false are recognized; TRUE, blank or missing values give
	    // the default.
	    if("true".equals(value)){
		result = true;
	    } else if("false".equals(value)) {
		result = false;
	    } else {
	    	result = defaultResult;
	    }

	    return result;
	}

	/**
	 * Gets a integer for the given key from this
	 * resource bundle or one of its parents.
	 * If the key is not found it sets the result to the passed default.
	 * @param key the key for the desired integere
	 * @param defaultResult the result string to use in case the string isn't found.
	 * @return the integer for the given key
	 */
	public int getInt(final String key, final int defaultResult) {
	    int result=0;

	    final String value = getString(key, "");
	    try{
	    	// A missing key gives an empty string, which fails parsing. So do surrounding spaces
	    	// and values outside int range.
	    	result = Integer.parseInt(value);
	    } catch (final Exception ex) {
	    	result = defaultResult;
	    }
	    return result;
	}

	/**
	 * Gets a color for the given key from this
	 * resource bundle or one of its parents.
	 * If the key is not found it sets the result to the passed default.
	 * @param key the key for the desired color
	 * @param defaultResult the result color to use in case the string isn't found.
	 * @return the color for the given key
	 */
	public Color getColor(final String key, final Color defaultResult) {
    		Color result = null;
    		final String value = getString(key, null);
    		try{
    		    // Accepts forms like #336699 or 0x336699. A missing key passes null, which throws
    		    // and falls back to the default.
    		    result = Color.decode(value);
    		}catch(final Exception ex){
    		    result = defaultResult;
    		}
		return result;
	}

	/**
	 * Gets a font for the given key from this
	 * resource bundle or one of its parents.
	 * If the key is not found it sets the result to the passed default.
	 * @param key the key for the desired font
	 * @param defaultResult the result Font to use in case the string isn't found.
	 * @return the font for the given key 
	 */
	public Font getFont(final String key, final Font defaultResult) {
		Font result = null;
	
		final String value = getString(key, null);
	
		if (value != null) {
		    // A present value always goes to Font.decode, for example Arial-BOLD-12. The default
		    // is used only when the key is missing.
		    result = Font.decode(value);
		} else {
		    result = defaultResult;				
		}
	
		return result;
	}

	/**
     * Handle get object.
     * 
     * @param key the key
     * 
     * @return the object
     */
	protected Object handleGetObject(final String key) {
	    Object result = null;
	    
	    // Prefix Welcome and key topText give Welcome.topText. Returning null lets ResourceBundle
	    // continue to the parent.
	    String fullKey = prefix;
	    
	    if(!"".equals(fullKey)){
		fullKey += ".";
	    }
	    
	    fullKey += key;

	    try {
		result = resources.getObject(fullKey);
	    } catch (final MissingResourceException exception) {
		LOGGER.log(Level.FINER, exception.getMessage(), exception);
	    }
	    return result;
	}
	
	/**
	 * Retrieves the prefix used for keys on which  <code>getXXXX</code> searches. 
	 * If the resources of this TIResources is a TIResources then the prefix of those
	 * resources is prepended, separated by a dot, to <code>this</code> prefix.
	 *
	 * @return the public String used to prefix keys prior to a lookup.
	 */
	public String getKeyPrefix() {
		String result = null;
		
		// Build the appletResources Prefix.
		String appletResourcePrefix = null;
		// Prefixes nest outward: inner Welcome wrapped by prefix top gives Welcome.top, matching
		// the key handleGetObject builds through both layers.
		if(resources instanceof TIAppResources) {
			TIAppResources appletResources = (TIAppResources)resources;
			appletResourcePrefix = appletResources.getKeyPrefix();
		}
	    
	    
	    if(appletResourcePrefix == null || "".equals(appletResourcePrefix)){
	    	result = prefix;
	    } else {
	    	result = appletResourcePrefix + "." + prefix;
	    }

		
		return result;
	}
	
}
