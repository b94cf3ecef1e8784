package com.bramemex.util.misc;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The Application class provides information about the currently running
 * application, and allows for easy access its configuration.
 * 
 */
public class Application {

	/** The installation base directory for the application */
	public static String INSTALL_DIR;

	/** The currently running instance of the application */
	private static Application instance = null;

	/** The name of the application */
	private static String name = "application"; // will be overridden by correct name in static init below

	/** The system defaults for the configuration */
	protected Configuration configDefaults;

	/** Configurations for each process type */
	private final Map configs = new HashMap();

	static {
		// Runs when the class loads, so INSTALL_DIR and name are set before any instance exists.
		// From /opt/x/lib/recex.jar the name is "recex" and INSTALL_DIR is /opt/x. Outside a jar,
		// "recex" and the working directory are used.
		Class cls = classForName("com.bramemex.util.misc.Application");
		URL mmcl = cls.getProtectionDomain().getCodeSource().getLocation();
		// Decoding turns escapes such as %20 in the jar path back into their characters.
		File mmf = new File(URLDecoder.decode(mmcl.getFile()));
		if (mmf.getName().endsWith(".jar")) {
			name = mmf.getName();
			name = name.substring(0, name.length() - 4);
			INSTALL_DIR = mmf.getParentFile().getParentFile().getAbsolutePath();
		} else {
			name = "recex";
			INSTALL_DIR = System.getProperty("user.dir");
		}
	}

	/**
	 * Construct an instance of the application. The application must have a default
	 * constructor.
	 */
	protected Application() {
		synchronized (Application.class) {
			// Only one instance may ever be created. getInstance() creates a plain Application if
			// none exists, so a subclass must be constructed before the first getInstance() call,
			// or its constructor will throw.
			if (instance != null) {
				throw new IllegalStateException("class does not allow instance creation.");
			}
			instance = this;
		}
	}

	/**
	 * Construct an instance of the application with the specified name.
	 * 
	 * @param name the name of the application
	 */
	protected Application(String name) {
		this();
		// name is static, so this renames the application for every caller and changes which
		// .properties files are looked up.
		Application.name = name;
	}

	/**
	 * @return the base directory used to install the application for this host
	 */
	public static String getInstallDirectory() {
		return (INSTALL_DIR);
	}

	/**
	 * @return the currently running instance of the application
	 */
	public static Application getInstance() {
		// Create a new instance if one isn't running yet
		synchronized (Application.class) {
			if (instance == null) {
				instance = new Application();
			}
		}
		return (instance);
	}

	/**
	 * @return the name of the current application
	 */
	public String getName() {
		return (name);
	}

	/**
	 * @return the default configuration for the currently running application
	 */
	public Configuration getConfiguration() {
		return (getConfiguration(null, null));
	}

	/**
	 * Get the configuration for the specified configuration file and property name.
	 * If a property is specified, the configuration is for a specific instance of a
	 * group of processes of the same configuration, such as a connection to a
	 * specific server or a specific named job. If a property isn't specified, a
	 * common sub-type is asked for, such as the connection to a specific type of
	 * server for use by other processes on the machine. If both a property and
	 * subtype are asked for, a configuration specific to one instance of a
	 * connection of a specified subtype is assumed. If neither is specified, the
	 * common configuration is returned.
	 * 
	 * @param propName    the property name that defined the instance of a configuration
	 *                    for the application to local this machine.
	 * @param subtypeName they value of the property defined above the defines the
	 *                    instance of the application being requested for the this
	 *                    machine.
	 */
	public Configuration getConfiguration(String propName, String subtypeName) {
		Configuration rc;
		synchronized (configs) {

			// The cache is keyed by subtypeName only, with null for the common configuration. The
			// first call for a subtype fixes its result whatever propName later calls pass.
			rc = (Configuration) configs.get(subtypeName);
			if (rc == null) {

				loadConfigurationDefaults();

				// Subtype configurations are layered over the common one. The nested call takes
				// the same lock again, which Java monitors allow.
				Configuration base = (subtypeName == null ? configDefaults : getConfiguration());

				// Get the configuration property location
				String loc = base.getProperty("CONF_DIR");

				// The path is CONF_DIR[/subtype]/<name>.properties, for example
				// <conf>/db1/recex.properties.
				StringBuffer path = new StringBuffer(loc);

				// Add subtype if needed
				if (subtypeName != null) {
					path.append(File.separator);
					path.append(subtypeName);
				}

				// Add application name
				path.append(File.separator);
				path.append(name);

				// Add file extension
				path.append(".properties");

				try {
					// A missing or unreadable subtype file is not an error. The result is then an
					// empty configuration over base.
					rc = new Configuration(path.toString(), base);
				} catch (ConfigurationException e) {
					// Just ignore it
					rc = new Configuration(base);
				}

				// Set INSTALL_DIR in case it was re-set in config file(s)
				rc.setProperty("INSTALL_DIR", INSTALL_DIR);

				// Set defaults for configuration and data directories if a property name
				// was supplied, which indicates the start of a properties instance.
				if (propName != null) {
					if (subtypeName != null) {
						rc.setProperty(propName, subtypeName);
					}
					// Braces stay literal here and are expanded on read, so DATA_DIR resolves to
					// the base DATA_DIR plus the value of propName, which was just set to
					// subtypeName.
					setPropertyDefault(rc, "DATA_DIR", base.getProperty("DATA_DIR") + "{/}{" + propName + "}",
							name + ".data");
				}

				configs.put(subtypeName, rc);
			}
		}
		return rc;
	}

	/**
	 * Loads the default configuration file for the application, from the defaults:
	 * &lt;name&gt;.properties in the {INSTALL_DIR}{/}conf directory. Sub classes can
	 * re-implement this load method if they want to do any additional configuration
	 * of the defaults.
	 * 
	 * @throws IllegalStateException if the default configuration file cannot be loaded
	 */
	protected void loadConfigurationDefaults() {
		// The defaults load once; later calls reuse them.
		if (configDefaults != null) {
			return;
		}

		// Load the defaults for the application
		String fn = INSTALL_DIR + File.separator + "conf" + File.separator + name + ".properties";
		try {
			// Unlike subtype files, a missing default file is fatal.
			configDefaults = new Configuration(fn);
		} catch (ConfigurationException e) {
			throw new IllegalStateException("Unable to load default configuration file: " + fn);
		}

		// Set install directory
		configDefaults.setProperty("INSTALL_DIR", INSTALL_DIR);

		// Set defaults for configuration and data directories
		setPropertyDefault(configDefaults, "CONF_DIR", "{INSTALL_DIR}{/}conf", name + ".conf");
		// The system properties "<name>.conf" and "<name>.data" override these keys. Otherwise a
		// value from the file is kept, and only if neither is set does the brace default apply.
		setPropertyDefault(configDefaults, "DATA_DIR", "{INSTALL_DIR}{/}data", name + ".data");
	}

	/**
	 * Set the default for the specified property
	 * 
	 * @param cfg         the configuration to set the default for
	 * @param name         the name of the property to set
	 * @param dflt        the value to set the default to
	 * @param systemPropertyName the name of the system property that can override this value, if set.
	 */
	protected void setPropertyDefault(Configuration cfg, String name, String dflt, String systemPropertyName) {
		// If a property is set, use it or the default
		String value = System.getProperty(systemPropertyName);
		if (value != null) {
			// A set system property wins even over a value already in cfg.
			cfg.setProperty(name, value);
		} else {
			if (!cfg.containsKey(name)) {
				cfg.setProperty(name, dflt);
			}
		}
	}

	/**
	 * Assuming the program is installed correctly, this method will return a reference to 
	 * the class for the name specified. If the class is not found, the exception is rethrown
	 * as an NoClassDefFoundError, which is thrown instead of checked.
	 * 
	 * @param className the fully qualified class name
	 * @return the class for the given name
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error so static initialisers can call this
			// without a try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
