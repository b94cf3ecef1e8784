package com.bramemex.util.misc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The Configuration object provides a way to isolate configuration settings, and easily
 * override setting defaults. This class extends the java.util.Properties object, and provides
 * support for property name substitution via {name:/} syntax.
 * 
 */
public class Configuration extends Properties {
    
    /** The start constant for substituted properties */
	private static final String START_CONST = "{";
	 
	/** The end constant for substituted properties */
	private static final String END_CONST = "}";
	
	/** The maximum substitution depth */
	private static final int MAX_SUBST_DEPTH = 5;

	/**
     * Create an empty Configuration instance
     */
    public Configuration() {
        super();
    }
    
    /**
     * Load a configuration from the given file name.
     * 
     * @param fileName
     *            the properties file name.
     * @throws ConfigurationException
     *             if there is any error during loading
     */
    public Configuration(String fileName) throws ConfigurationException {
        this(fileName, null);
    }
    
    /**
     * Load a Configuration file and link it to a Properties default option
     * 
     * @param fileName
     *            the properties file to load
     * @param defaults
     *            the set of Properties default for the values not found in
     *            fileName
     * @throws ConfigurationException
     */
    public Configuration(String fileName, Properties defaults) throws ConfigurationException {
        // Defaults are linked before the file loads, so file values shadow them.
        super(defaults);
        
        InputStream in = null;
        if (fileName == null) {
			throw new IllegalArgumentException("file name parameter missing");
        }
        
        try {
            in = new BufferedInputStream(new FileInputStream(fileName));
            load(in);
        } catch (FileNotFoundException e) {
			throw new ConfigurationException("Unable to load configuration file: " + fileName, e);
        } catch (java.io.IOException e) {
			throw new ConfigurationException("Unable to load configuration file: " + fileName, e);
        } finally {
            // A close failure is ignored so it cannot mask the load result or exception.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates an empty configuration link to a set of Properties defaults value
     * 
     * @param defaults the Properties defaults
     */
    public Configuration(Properties defaults) {
        super(defaults);
    }

    /**
     * Get a property from this collection or its defaults.
     */
    public Object get(String key) {
        // This overloads Hashtable.get(Object) for String keys and walks the whole defaults chain.
        // A key missing from this level and from its defaults yields null.
        Object value = super.get(key);
        if (value == null && defaults != null) {
            if (defaults instanceof Configuration){
                value = ((Configuration) defaults).get(key);
            } else {
                value = defaults.get(key);
            }
        }
        return value;
    }

    /**
     * Get the property of given name
     */
    public String getProperty(String key) {
        Object oval = get(key);
        // Values are expanded each time they are read, so changing a referenced property affects
        // later reads.
        return ((oval != null) ? expandValue((String) oval, 0) : null);
    }

    /**
     * Get the property of given name, or the expanded default if it is not set
     */
    public String getProperty(String key, String dflt) {
        String val = getProperty(key);
        // The default is expanded as well, so a default such as "{INSTALL_DIR}{/}x" resolves too.
        return expandValue(val == null ? dflt : val, 0);
    }
    
    /**
     * Get a Configuration instance from the set of basic property of this
     * Configuration. The values are extracted based on their property prefix.
     * 
     * @param prefix The prefix string by which the values are extracted.
     * @return The Configuration subset extracted.
     */
    public Configuration getConfiguration(String prefix) {
        Configuration subset = new Configuration();
        // propertyNames() includes keys from the defaults chain. The prefix is stripped, so prefix
        // "db." with key "db.host" gives "host". Values are copied already expanded.
        Enumeration names = propertyNames();

        while (names.hasMoreElements()) {
            String key = (String)names.nextElement();

            if (key.startsWith(prefix)) {
                subset.setProperty(key.substring(prefix.length()), getProperty(key));
            }
        }
        
        return (subset);
    }
    
    /**
     * Get a Configuration subset extracted by property prefix, linked to the
     * given defaults
     */
    public Configuration getConfiguration(String prefix, Properties dflt) {
        Configuration subset = new Configuration(dflt);
        Enumeration names = propertyNames();

        while (names.hasMoreElements()) {
            String key = (String)names.nextElement();

            if (key.startsWith(prefix)) {
                subset.setProperty(key.substring(prefix.length()), getProperty(key));
            }
        }

        return (subset);
    }
    
    /**
     * Get a List instance from the set of basic property of this Configuration.
     * The values are extracted based on their property prefix and having numeric index values.
     * The property names have to match the pattern: &lt;prefix&gt;&lt;index&gt;
     * 
     * The value is added to the list only if &lt;index&gt; is numeric
     * 
     * @param prefix The prefix string by which the values are extracted.
     * @return The Configuration list extracted.
     */
    public List getList(String prefix){
    	List list = new ArrayList();
		Enumeration names = propertyNames();
		String key;
		while (names.hasMoreElements()) {
			key = null;
			try	{
				// Only keys whose suffix parses as an int are taken, so "srv1" and "srv2" are kept
				// and "srvX" is not. List order follows the enumeration, not the numeric suffix.
				if ((key = (String)names.nextElement()).startsWith(prefix) ) {
					try {
						Integer.parseInt(key.substring(prefix.length()));	// We could also use it as index
						list.add(getProperty(key));
					} catch (NumberFormatException nfe) {
						continue;
					}
				}
			} catch (IndexOutOfBoundsException iobe){
				// Don't process the property
			}
		}
        return (list);
    }

    /**
     * Get a Map instance from the set of basic property of this Configuration.
     * The values are extracted based on their property prefix.
     * 
     * The property names have to match the pattern: &lt;prefix&gt;&lt;key&gt;
     * &lt;key&gt; is used as the key of the map.
     * 
     * @param prefix The prefix string by which the values are extracted.
     * @return The Configuration map extracted.
     */
    public Map getMap(String prefix){
    	Map map = new HashMap();
		Enumeration names = propertyNames();
		String key;
		while (names.hasMoreElements()) {
			key = null;
			try	{
				if ((key = (String)names.nextElement()).startsWith(prefix) ) {
					// A key equal to the prefix maps under the empty string.
					map.put(key.substring(prefix.length()), getProperty(key));
				}
			} catch (IndexOutOfBoundsException iobe){
				// Don't process the property
			}
		}
        return (map);
    }
    

    /**
     * Get the boolean property
     */
    public boolean getBoolean(String key, boolean d) {
        String b = getProperty(key);
        // Any non-empty value other than "true", in any case, gives false rather than d.
        return (b == null || b.length() == 0) ? d : java.lang.Boolean.valueOf(
                b).booleanValue();
    }

    /**
     * Get the integer property
     */
    public int getInteger(String key, int d) {
        String x = getProperty(key);
        // A non-numeric value throws NumberFormatException instead of returning d.
        return (x == null || x.length() == 0) ? d : Integer.parseInt(x);
    }
    
    /**
     * Expand {name} references in a property value with the named property,
     * system property, {:} (path separator) or {/} (file separator)
     * 
     * @param value the value of property which should be expanded
     * @param depth the current substitution depth
     */
    private String expandValue(String value, int depth) {
    	// Deeper nesting is returned unexpanded, which stops cycles such as a={b} with b={a}.
    	if (depth > MAX_SUBST_DEPTH) {
    		return (value);		// Avoid never ending substitutional nesting
    	}
    	if (value != null) {
            int start = 0;
            String valSub;
            String name;
            int stop;

            while ((start = value.indexOf(START_CONST, start)) != -1) {
                stop = value.indexOf(END_CONST, start);
                // An unclosed brace leaves the rest of the value as is.
                if (stop == -1) {
                    break;
                }

                name = value.substring(start + 1, stop);
                if (name.equals(":")) {
                	valSub = File.pathSeparator;
                } else if (name.equals("/")) {
                	valSub = File.separator;
                } else {
                    // The named property is looked up with its defaults and expanded one level
                    // deeper. It falls back to a system property, then to "", so an unknown {x}
                    // simply disappears.
                    valSub = expandValue(super.getProperty(name), depth + 1);
                    if (valSub == null) {
                    	valSub = System.getProperty(name);
                    	if (valSub == null) {
                    		valSub = "";
                    	}
                    }
                }
				value = value.substring(0, start) + valSub + value.substring(stop + 1);
				// Continue searching after the substituted text
				start += valSub.length();
            }
    	}
        return (value);
    }
    
}
