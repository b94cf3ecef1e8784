/*
 * Extends Properties with a chain of defaults and placeholder expansion: get looks in this table
 * first and then in the defaults, and getProperty expands {NAME} references in the result. The
 * group helpers walk propertyNames, which includes keys from the defaults, pick keys by prefix and
 * store values that are already expanded. The typed getters treat missing or empty values as the
 * given default.
 */
package com.bramemex.util.misc;

import com.bramemex.util.Messages;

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
 * Purpose: this class provides a consistent view of an application's
 * configuration options. Values may reference other properties with
 * {NAME}; {/} and {:} expand to the file and path separators.
 */
public class Configuration extends Properties
{
	public static final String WORK_PATH = "work.path"; 
	/**
	 * These defaults refer to DATA_DIR and are expanded only when read, so they follow whatever
	 * DATA_DIR resolves to.
	 */
	public static final String WORK_PATH_DEFAULT = "{DATA_DIR}"; 

	public static final String MINILOGS_PATH = "minilogs.path"; 
	public static final String MINILOGS_PATH_DEFAULT = "{DATA_DIR}{/}minilogs"; 

	public static final String SYSSTORAGE_PATH = "sysstorage.path"; 
	public static final String SYSSTORAGE_PATH_DEFAULT = "{DATA_DIR}{/}sysstorage"; 

	private static final String START_CONST = "{";
	private static final String END_CONST = "}";

	/**
	 * Bounds nested expansion, so values that refer to each other, such as A={B} and B={A}, stop
	 * expanding instead of recursing without end.
	 */
	private static final int MAX_SUBST_DEPTH = 5;
      
	public Configuration() {
		super();
	}

	public Configuration(String fileName) throws ConfigurationException {
		this(fileName, null);
	}

	/**
	 * A null name is rejected before anything is opened. A missing file and other read errors
	 * become ConfigurationException with different message keys, and the finally block closes the
	 * stream and ignores close errors.
	 */
	public Configuration(String fileName, Properties defaults) throws ConfigurationException {
		super(defaults);
        InputStream in = null;
        if (fileName == null) {
        	throw new IllegalArgumentException(Messages.getMessage("ARY1208E"));
        }
		try
		{
			in = new BufferedInputStream(new FileInputStream(fileName));
			load(in);
		}
		catch (FileNotFoundException ex) {
			throw(new ConfigurationException(Messages.getMessage("ARY1209E", fileName), ex));

		}
		catch (IOException ex) {
			throw(new ConfigurationException(Messages.getMessage("ARY1208E", fileName), ex));
		}
		finally {
			try {
				if( in != null ) {
					in.close();
				}    
			} catch(Exception e) {}
		}
	}
   
	public Configuration(Properties defaults) {
		super(defaults);
	}
    
	/**
	 * The defaults are consulted only when this table has no entry, and the lookup recurses
	 * through nested Configuration defaults.
	 */
	public Object get(String key) {
		Object val = super.get(key);
		if (val == null && defaults != null) {
			if (defaults instanceof Configuration) {
				val = ((Configuration) defaults).get(key);
			} else {
				val = defaults.get(key);
			}
		}
		return val;
	}

	public String getProperty(String key) {
		Object oval = get(key);
		return oval != null ? expandValue((String) oval, 0) : null;
	}
    
	/**
	 * The fallback is expanded too, so a default such as {DATA_DIR}{/}minilogs still resolves.
	 */
	public String getProperty(String key, String defaultValue) {
		String val = getProperty(key);
		val = (val == null) ? defaultValue : val; 
		return expandValue(val, 0);
	}

	
	public Configuration getConfiguration(String group) {
		Configuration newConfig = new Configuration();

		Enumeration keys = propertyNames();
		while( keys.hasMoreElements() ) {
			String key = (String) keys.nextElement();
			if( key.startsWith(group) ) {
				newConfig.setProperty(key.substring(group.length()), getProperty(key));
			}
		}
		return newConfig;
	}

	public Configuration getConfiguration(String group, Properties defaults) {
		Configuration newConfig = new Configuration(defaults);

		Enumeration keys = propertyNames();
		while( keys.hasMoreElements() ) {
			String key = (String) keys.nextElement();
			if( key.startsWith(group) ) {
				newConfig.setProperty(key.substring(group.length()), getProperty(key));
			}
		}
		return newConfig;
	}

	/**
	 * Keeps only keys whose rest after the prefix parses as an int: with group host., the keys
	 * host.1 and host.2 are kept and host.name is skipped. Values come in propertyNames order, not
	 * numeric order.
	 */
	public List getList(String group) {
		List values = new ArrayList();

		Enumeration keys = propertyNames();
		while( keys.hasMoreElements() ) {
			String key = (String) keys.nextElement();
			try {
				if( key.startsWith(group) ) {
					Integer.parseInt(key.substring(group.length())); 
					values.add(getProperty(key));
				}
			} catch(NumberFormatException ex){
			} catch(IndexOutOfBoundsException ex){
			}
		}
		return values;
	}
      
	public Map getMap(String group) {
		Map values = new HashMap();

		Enumeration keys = propertyNames();
		while( keys.hasMoreElements() ) {
			String key = (String) keys.nextElement();
			try {
				if( key.startsWith(group) ) {
					values.put(key.substring(group.length()), getProperty(key));
				}
			} catch(IndexOutOfBoundsException ex){
			}
		}
		return values;
	}

	/**
	 * Only a value of true, ignoring case, gives true; any other non-empty text gives false.
	 */
	public boolean getBoolean(String key, boolean defaultVal) {
		String value = getProperty(key);
		return value == null || value.length() == 0 ? 
					defaultVal : Boolean.valueOf(value).booleanValue();
	}
      
	/**
	 * Non-numeric text throws NumberFormatException instead of returning the default.
	 */
	public int getInteger(String key, int defaultVal) {
		String value = getProperty(key);
		return value == null || value.length() == 0 ? 
					defaultVal : Integer.parseInt(value);
	}
  
    /**
     * Expands the value string passed in
     * @param val the value to expand
     * @param rec the current substitution depth
     * @return the expanded value
     */
	private String expandValue(String val, int rec) {
		// Past the depth limit, the text comes back unexpanded.
		if (rec > MAX_SUBST_DEPTH) {
			return val;
		}

		if (val != null) {
			int cidx = val.indexOf(START_CONST);
			String key;
			String subst;

			while (cidx != -1) {
				int ecidx = val.indexOf(END_CONST, cidx);
				// An unclosed brace ends expansion and leaves the rest of the text as it is.
				if (ecidx == -1)
					break;

				// {:} and {/} become the path and file separators. Any other name is looked up and
				// expanded one level deeper, then tried as a system property, and becomes empty if
				// it is still unknown. With INSTALL_DIR=/opt/app on Unix, {INSTALL_DIR}{/}data
				// gives /opt/app/data.
				key = val.substring(cidx + 1, ecidx);
				if (key.equals(":")) {
					subst = File.pathSeparator;
				} else if (key.equals("/")) {
					subst = File.separator;
				} else {
					subst = expandValue(super.getProperty(key), rec + 1);
					if (subst == null) {
						subst = System.getProperty(key);
						if (subst == null)
							subst = "";
					}
				}
				val = val.substring(0, cidx) + subst + val.substring(ecidx + 1);
				// continue searching after the substituted text
				cidx = val.indexOf(START_CONST, cidx + subst.length());
			}
		}
		return val;
	}
}
