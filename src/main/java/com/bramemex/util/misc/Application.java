package com.bramemex.util.misc;

import com.bramemex.util.Messages;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides functionalities for an {@link Application}.
 */
public class Application {
   /** Directory of the application. */
   public static String INSTALL_DIR;
   
   protected Configuration configDefaults;
   
   /** An instance of the {@link Application} (typically a singleton). */
   private static Application instance = null;
   
   /** Name of the application. */
   private static String name = "application";
   
   /** Used to locate Application.class. */
   private static Class applicationClass;
   
   /** Contains distinct {@link Configuration}s for various groups, e.g. one for each repository */
   private final Map configs = new HashMap();

   /**
    * Determines the application name and install directory from the code location
    */
   static {
      // Inside a jar, the name is the jar file name without ".jar" and the install dir is the
      // jar's grandparent. For example, /opt/app/lib/recex.jar gives name "recex" and dir
      // /opt/app. Otherwise the name is "recex" and the dir is the working directory.
      File installFile;
      Class clazz = applicationClass != null ? applicationClass : 
            (applicationClass = classForName("com.bramemex.util.misc.Application"));
      URL resource = clazz.getProtectionDomain().getCodeSource().getLocation();
      // The URL path is percent-encoded, e.g. a space as %20; decoding gives a usable file path.
      installFile = new File(URLDecoder.decode(resource.getFile()));
      if (installFile.getName().endsWith(".jar")) {
         name = installFile.getName();
         name = name.substring(0, name.length() - 4); // remove .jar
         INSTALL_DIR = installFile.getParentFile().getParentFile().getAbsolutePath();
         
      } else {
         name = "recex";
         INSTALL_DIR = System.getProperty("user.dir");
      }
   }

   /**
    * Constructor for an explicitly named Application.
    * 
    * @param name the name to assign to this Application
    */
   protected Application(String name) {
      this();
      // name is static, so this renames every use of the application, not just this instance.
      Application.name = name;
   }

   /**
    * Constructor.
    * 
    * @throws IllegalStateException
    *         if an application has already been created.
    */
   protected Application() {
      // Locks on the Application class object. Any second construction throws, including a
      // subclass built after getInstance has created a plain Application.
      synchronized (applicationClass != null ? applicationClass : 
         (applicationClass = classForName("com.bramemex.util.misc.Application"))) {
         if (instance != null) {
            throw new IllegalStateException(Messages.getMessage("ARY1212E")); 
         }
         instance = this;
      }
   }

   /**
    * Returns the homedir of the installation.
    * 
    * @return the homedir of the installation
    */
   public static String getInstallDirectory() {
      return INSTALL_DIR;
   }

   /**
    * Returns the application.
    * 
    * @return the application
    */
   public static Application getInstance() {
      // A subclass must be constructed before the first call here, or its constructor will throw.
      synchronized (applicationClass != null ? applicationClass : 
         (applicationClass = classForName("com.bramemex.util.misc.Application"))) {
         if (instance == null) {
            instance = new Application();
         }
      }

      return instance;
   }

   /**
    * Returns the name of this application.
    * 
    * @return the name of this application
    */
   public String getName() {
      return name;
   }

   /**
    * Get this application's configuration.
    * 
    * @return this application's configuration
    */
   public Configuration getConfiguration() {
      return getConfiguration(null, null);
   }

   /**
    * Get this application's configuration.
    * 
    * @param groupName the name of the group for which to obtain a configuration,
    *           or null for the application
    * @param groups the group value stored under groupName, or null for none
    * @return this application's configuration for the group
    */
   public Configuration getConfiguration(String groupName, String groups) {
   	// Configs are cached by the groups value only, so a later call with the same groups but
   	// another groupName returns the first config. The application config is cached under the null
   	// key.
   	Configuration config;
   	synchronized (configs) {
   		config = (Configuration) configs.get(groups);
   		if (config == null) {
   			loadConfigurationDefaults();
   			// Group configs chain to the application config, which in turn chains to
   			// configDefaults.
   			Configuration defaults = groups == null ? configDefaults : getConfiguration();
   			// The file read is CONF_DIR/[groups/]name.properties. A missing or unreadable file
   			// leaves a config holding only the defaults.
   			StringBuffer propFile = new StringBuffer(defaults.getProperty("CONF_DIR"));
   			
   			if (groups != null) {
   				propFile.append(File.separator).append(groups);
   			}
   			propFile.append(File.separator).append(name).append(".properties");
   			try {
   				config = new Configuration(propFile.toString(), defaults);
   			} catch (ConfigurationException e) {
   		     	config = new Configuration(defaults);
   			}
   		      
   			config.setProperty("INSTALL_DIR", INSTALL_DIR);
   			if (groupName != null) {
   				if (groups != null) {
   					config.setProperty(groupName, groups);
   				}
   				// Default DATA_DIR is the parent DATA_DIR plus the value stored under groupName.
   				// For example, /opt/app/data with groups "r1" gives /opt/app/data/r1. The system
   				// property name.data overrides it.
   				setPropertyDefault(config, "DATA_DIR", 
   						defaults.getProperty("DATA_DIR") + "{/}{" + groupName + "}", 
   						name + ".data");
   			}
   			configs.put(groups, config);
         }
   	}
   	return config;
   }
   
   /**
    * Load configuration defaults for this application
    */
   protected void loadConfigurationDefaults() {
   	// Do nothing if the defaults are assigned
   	if (configDefaults != null) {
   		return;
   	}
   	
   	StringBuffer file = new StringBuffer(INSTALL_DIR).append(File.separator).
   									append("conf").append(File.separator).
   									append(name).append(".properties");
   	String fileName = file.toString();
   	try {
   		configDefaults = new Configuration(fileName);
   	} catch(ConfigurationException e) {
   		throw new IllegalStateException(Messages.getMessage("ARY1213E", fileName));
   	}
   	
   	configDefaults.setProperty("INSTALL_DIR", INSTALL_DIR);
   	setPropertyDefault(configDefaults, "CONF_DIR", "{INSTALL_DIR}{/}conf", 
   			name + ".conf");
   	setPropertyDefault(configDefaults, "DATA_DIR", "{INSTALL_DIR}{/}data", 
   			name + ".data");
   }
   
   /**
    * If the specified property is not defined use the default value provided.
    * 
    * @param conf the {@link Configuration} to place values into
    * @param property the property to place a value in
    * @param value the value to assign if the property is not yet defined
    * @param sysProp a property from the System properties
    */
   protected void setPropertyDefault(Configuration conf, String property, String value, 
   								String sysProp) {
	   // first, see if the java property sysProp is set
	   String prop = System.getProperty(sysProp);
   	if (prop != null) {
   		conf.setProperty(property, prop);
   	} else if (!conf.containsKey(property)) {
   		conf.setProperty(property, value);
   	}
   }

	/**
	 * returns the {@link Class} for a given class name.
	 * 
	 * @param className a String Name of the Class 
	 * @return The {@link Class} corresponding to <CODE>className</CODE>
	 */
	static Class classForName(String className) {
		Class toReturn;
		try {
			toReturn = Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw(new NoClassDefFoundError(ex.getMessage()));
		}

		return(toReturn);
	}

}
