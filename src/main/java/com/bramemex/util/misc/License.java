/*
 * Decides whether the product may run by asking the LUM client library for a nodelock license, and
 * if that fails without a library load error, by enrolling a try-and-buy trial from the license
 * folder under the install directory. The results are kept in static fields: the error message,
 * the trial flag, the remaining trial days, the LUM-error flag and the last transaction. The
 * public getters read these fields after validateLicense has run. Two further checks work on their
 * own: validateManually scans the nodelock file for a matching vendor line, and validateJarLicense
 * reads key=value license files from the classpath, matches a checksum, and checks fields and a
 * date window. The parallel arrays share their index: index 0 serves the LUM request and the first
 * checksum, and index 1 serves trial enrollment and the second checksum.
 */
package com.bramemex.util.misc;

import com.ibm.LUMClient.LicenseTransaction;
import com.ibm.LUMClient.LumClientDynamic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Validates product licenses through LUM or license files bundled in the jar.
 */
public class License
{

  /**
   * The one instance, set by the constructor; validateLicense creates it on its first call while
   * holding the class lock.
   */
  private static License instance = null;

  /*--- Constants ---*/
  public final static String MULTI  = "multiplatform";
  public final static String ISERIES= "iseries";
  public final static String ZOS    = "zos";
  public final static String TRIAL  = "trial";

  /**
   * The license file for node.
   */
  private final static String NODELOCK_FILE = Application.INSTALL_DIR + File.separator
                                                                      + "license"+ File.separator 
                                                                      + "nodelock";

  /**
   * The license file for try&buy.
   */
  private final static String TRY_BUY_FILE = Application.INSTALL_DIR + File.separator
                                                                      + "license"+ File.separator 
                                                                      + "aryudb.ecf";
  /**
   * The sharable library path reference.
   */
  private final static String LIB_PATH = Application.INSTALL_DIR + File.separator 
                                                                  + "lib";
                                                                        
  /**
   * Hashtable for valid licenses.
   */
  private static Hashtable hashValidLicenses;
  /**
   * Holds the file being read in validateJarLicense. Each file gets a fresh object, so the one
   * stored in hashValidLicenses keeps that file's contents.
   */
  private static Properties propLicense;
  /**
   * Set to MULTI or TRIAL by the checksum that matched, and used as the key in hashValidLicenses.
   */
  private static String strAnnotation;
  /**
   * The last LUM result; initSession and requestLicense each overwrite it.
   */
  private static LicenseTransaction licenseTransaction;
  /**
   * Starts empty, so getErrorMessage returns an empty string until a failure path stores a
   * message.
   */
  private static String strErrorMessage = new String("");
  private static boolean bIsTrial = false;
  /**
   * Set only when the native LUM library cannot be linked; validateLicense then skips trial
   * enrollment.
   */
  private static boolean bLumError = false;
  /**
   * Whole days left on a trial license, computed in requestLicense.
   */
  private static int iTrialLicenseDays = 0;

  /*--- Variables ---*/
  private static String[] strFileName = { "aryudb.lic", "aryudb.ecf" };
  
  /**
   * The position k of the checksum that matches picks entry k of every other parallel array below.
   * Position 0 yields the MULTI annotation and position 1 yields TRIAL.
   */
  private static String[] strProductCheckSum = { "23DA820B1389C800B4C5B2E2DC989CEC", 
                                                 "7B0D5FEC30028E7AA08B11BF30E928F7" };  
  
  /*--- option constants ---*/

  private static String[] strProductName = {"DB2 Recovery Expert for Mltplfm",
                                            "DB2 Recovery Expert for Mltplfm"};   
  /**
   * In an accepted license, this array and strProductRealID replace the file's ProductName and
   * ProductID values.
   */
  private static String[] strProductRealName = {"DB2 Recovery Expert for MultiPlatform", 
                                                "DB2 Recovery Expert for MultiPlatform"};   
  private static String[] strProductVersion = { "1.1",
                                                "1.1" };
  private static String[] strProductID = { "1",
                                           "1" };
  /**
   * Stored as ProductID in accepted jar licenses, in place of the short strProductID value that
   * the file itself must contain.
   */
  private static String[] strProductRealID = { "5724-B91",
                                               "5724-B91" };
  /**
   * A jar license file must contain exactly this ProductPassword. Index 0 is also compared with
   * field 1 of a nodelock line.
   */
  private static String[] strProductPassword = { "PRODUCT_PASSWORD_PLACEHOLDER_1",
                                                 "PRODUCT_PASSWORD_PLACEHOLDER_2" };
  private static String[] strVendorName = { "Example Vendor Inc.",
                                            "Example Vendor Inc." };  

  /**
   * A jar license file's VendorPassword must equal the entry at the matched index.
   */
  private static String[] strVendorPassword = { "VENDOR_PASSWORD_PLACEHOLDER",
                                                "VENDOR_PASSWORD_PLACEHOLDER" }; 
  
  /**
   * Used as the LUM session key, as the line prefix searched in the nodelock file, and as the
   * VendorID a jar license must carry.
   */
  private static String[] strVendorID = { "VENDOR_ID_PLACEHOLDER" ,
                                          "VENDOR_ID_PLACEHOLDER" };
  
  /**
   * Resolved on first use by the conditional expressions below, then serves as the lock monitor
   * and for resource lookup.
   */
  static Class licenseClass;

  protected License(){
	  // Resolves licenseClass inside the expression if it is still null, then locks on it. This is
	  // the same monitor validateLicense uses, so instance creation is serialized.
	  synchronized (licenseClass == null ? licenseClass = classForName("com.bramemex.util.misc.License") : licenseClass) {
	      if (instance != null)
	      {
	        // A second construction fails, so only one instance can exist.
	        throw new IllegalStateException("class does not allow instance creation.");
	      }
	      else
	      {
	        instance = this;
	      }
	    }
  }
  /**
   * Validate license by requesting a license or Enroll for a Try license.
   * @return true or false.
   */
  public static boolean validateLicense()
  {
	  
	  // Creates the instance once, under the same lock as the constructor.
	  synchronized (licenseClass == null ? licenseClass = classForName("com.bramemex.util.misc.License") : licenseClass) {
	      if (instance == null)
	      {
	        instance = new License();
	      }
	    }
	  
	// A granted LUM license ends the check here. Otherwise the LUM-error flag decides whether
	// trial enrollment is attempted.
	if (License.requestLicense())
    {
      
      return true;
    }
    else if (License.getLumError())
    {
      
      // The library failed to link, so enrollTrial is not tried, since it uses the same library.
      return false;
    }
    else if (License.enrollTrial())
    {
      
      return true;
    }

    return false;
  }

  /**
   * Call LUM client to request a license.
   * @return A boolean.
   */
  public static boolean requestLicense()
  {
    try
    {
      // Loads the native client from the install lib directory; a link failure surfaces as the
      // UnsatisfiedLinkError caught below.
      LumClientDynamic client = LumClientDynamic.getLumClient(LIB_PATH);
      client.setOption(strVendorID[0], 1, NODELOCK_FILE);
      licenseTransaction = client.initSession(strVendorID[0]);
      // A session failure returns false without setting a message or the LUM-error flag, so
      // validateLicense goes on to enrollTrial.
      if (licenseTransaction.getServerStatus() != 0)
      {
        return false;
      }
      int iRequestType = 1;
      int iProductNumber = Integer.parseInt(strProductID[0].trim());
      int iLicenseType = 1;
      int iDuration = 0;
      boolean bUseTrial = false;
      String strUserName = new String("");
      String strUserPassword = new String("");
      byte[] bAttributes = new byte[5];
      bAttributes[0] = 0;
      bAttributes[1] = 0;
      bAttributes[2] = 0;
      bAttributes[3] = 0;
      bAttributes[4] = 1;

      licenseTransaction = client.requestLicense(iRequestType,
                                                 iProductNumber,
                                                 strProductVersion[0],
                                                 iLicenseType,
                                                 iDuration,
                                                 bUseTrial,
                                                 strUserName,
                                                 strUserPassword, 
                                                 bAttributes);
      // A refused request records the server's message. The LUM-error flag stays false, so
      // validateLicense falls through to trial enrollment.
      if (licenseTransaction.getServerStatus() != 0)
      {
        License.setErrorMessage(licenseTransaction.getServerErrMsg());
        return false;
      }

      // attribute mask value 1 marks a trial license
      if (licenseTransaction.getAttrMaskHashValue() == 1)
      {
        License.setIsTrial(true);
        // The expiration date and the current time are both in epoch seconds, and the integer
        // division truncates. For example, an expiry 907200 seconds away gives 907200/86400 = 10
        // days.
        License.setTrialLicenseDays((int) ((licenseTransaction.getExpirationDate()-System.currentTimeMillis()/1000)/86400));  
      }
    }
    catch (UnsatisfiedLinkError ule)
    {
      // Only UnsatisfiedLinkError is caught here; it sets the flag that stops validateLicense from
      // attempting enrollment.
      License.setErrorMessage("LUM library error validating license.");
      License.setLumError(true);
      return false;
    }

    
    // A granted non-trial license leaves bIsTrial and iTrialLicenseDays at whatever values they
    // held before.
    return true;
  }

  /**
   * Call LUM client for trial enrollment.
   * @return A boolean.
   */
  public static boolean enrollTrial()
  {
    File f = new File(TRY_BUY_FILE);
    // Without the try-and-buy file there is nothing to enroll, so the method fails before loading
    // the client.
    if (!f.exists())
    {
      License.setErrorMessage("No license for this product is available.");
      return false;
    }
    LumClientDynamic client = LumClientDynamic.getLumClient(LIB_PATH);
    client.setOption(strVendorID[1], 1, NODELOCK_FILE);
    licenseTransaction = client.initSession(strVendorID[1]);
    int iProductNumber = Integer.parseInt(strProductID[1].trim());
    // Epoch seconds, the same unit used for expiration dates in requestLicense.
    long currentTime = System.currentTimeMillis() / 1000;

    try
    {
      long status = client.addTryBuy(iProductNumber, strProductVersion[1], TRY_BUY_FILE, currentTime);
      // Any non-zero status from addTryBuy counts as a failed enrollment.
      if (status != 0)
      {
        License.setErrorMessage("ARY Trial license enrollment failed.");
        return false;
      }
      else
      {
        // Requests a license after enrolling so that the trial flag and remaining days come from
        // the new transaction. enrollTrial's return value depends only on the enrollment status.
        License.requestLicense();
      }
    }
    catch (java.lang.SecurityException se)
    {
      License.setErrorMessage("ARY Trial license enrollment failed: " + se.getMessage());
      return false;
    }
    
    return true;
  }

  /**
   * Validate the license by reading the nodelock file directly.
   * @return A boolean.
   */
  public static boolean validateManually()
  {
      try
    {
      // Ten slots. splitString fills unused slots with empty strings, and a line with more than
      // ten space-separated fields overruns the array; the catch below records that error and
      // returns false.
      String[] strValue = new String[10];
      BufferedReader reader = new BufferedReader(new FileReader(NODELOCK_FILE));
      String line;
      while ((line = reader.readLine()) != null)
      {
        if (line.startsWith(strVendorID[0]))
        {
          StringUtil.splitString(line, ' ', strValue);
          // Field 1 must be the product password, and field 3 the version wrapped in double
          // quotes, for example "1.1" with the quotes included.
          if (strValue[1].equals(strProductPassword[0]) && strValue[3].equals("\""+strProductVersion[0]+"\""))
          {
            reader.close();
            return true;
          }
        }
      }
      // The whole file was read without a matching line.
      License.setErrorMessage("No license for this product is available.");
      reader.close();
    }
    catch (Exception e)
    {
      License.setErrorMessage("Error obtaining license: " + e.getMessage());
      return false;
    }

    return false;
  }

  /**
   * Validate the license with the checksum token in the license files of the jar.
   * If license is found the static Hashtable hashValidLicenses will be populated,
   * otherwise size() method on Hashtable will be empty.
   * @return A boolean.
   */
  public static boolean validateJarLicense()
  {
    // Declared outside both loops so the checksum index found in the inner loop stays available
    // for the field checks and the real-name lookup.
    int k = 0;

    strAnnotation = new String();
    // Each call starts a new table, so size() reflects only the files checked in this call.
    hashValidLicenses = new Hashtable();
  TOP:
    for (int i=0; i<strFileName.length; i++)
    {
      // A fresh object per file keeps one file's fields from carrying over into the next.
      propLicense = new Properties();

      try
      {
        // getResourceAsStream returns null for a missing resource, and the InputStreamReader
        // constructor then throws NullPointerException. That is caught below, leaving propLicense
        // empty so the checksum test skips the file.
        BufferedReader reader = new BufferedReader(new InputStreamReader((licenseClass == null ? licenseClass = classForName("com.bramemex.util.misc.License") : licenseClass).getResourceAsStream("/"+strFileName[i])));
        String line;
        String[] strValue = new String[2];
        
        while ((line = reader.readLine()) != null)
        { 
          // A line without '=' yields the whole line as the key and an empty value, because
          // splitString blanks the unused slot.
          StringUtil.splitString(line, '=', strValue);

          propLicense.put(strValue[0].trim(), strValue[1].trim());
        }      

        reader.close();
      }
      catch (NullPointerException npe)
      {
      }
      catch (IOException ioe)
      {
      }
      
      boolean bValid = false;

      // A file with no CheckSum key leaves bValid false and is skipped.
      if ( ((String) propLicense.get("CheckSum")) != null )
      {
      FOR:
        for (k=0; k<strProductCheckSum.length; k++)
        {
          if ( ((String) propLicense.get("CheckSum")).equals(strProductCheckSum[k]) )
          {
            switch (k)
            {
            case 0: 
              strAnnotation = License.MULTI;
              break;
              
            case 1: 
              strAnnotation = License.TRIAL;
              break;
            }
            bValid = true;
            break FOR;
          }
        }
      }
      if (bValid == false)
      {
        // No checksum matched, so this file is skipped and the next one is read.
        continue TOP;
      }
      else if ( (propLicense.get("VendorName") == null) ||
                (propLicense.get("VendorPassword") == null) ||
                (propLicense.get("VendorID") == null) ||
                (propLicense.get("ProductName") == null) ||
                (propLicense.get("ProductID") == null) ||
                (propLicense.get("ProductVersion") == null) ||
                (propLicense.get("ProductPassword") == null) ||
                (propLicense.get("LicenseStartDate") == null) ||
                (propLicense.get("LicenseEndDate") == null) )
      {
        // All nine fields must be present; a missing field rejects the file.
        bValid = false;
      }
      else if ( (bValid == true) && (!((String) propLicense.get("VendorName")).equals(strVendorName[k])) )
      {
        // Each field is compared exactly, case included, with the entry at the matched index k.
        bValid = false;
      }
      else if ( (bValid == true) && (!((String) propLicense.get("VendorPassword")).equals(strVendorPassword[k])) )
      {
        bValid = false;
      }
      else if ( (bValid == true) && (!((String) propLicense.get("VendorID")).equals(strVendorID[k])) )
      {
        bValid = false;
      }
      else if ( (bValid == true) && (!((String) propLicense.get("ProductName")).equals(strProductName[k])) )
      {
        bValid = false;
      }
      else if ( (bValid == true) && (!((String) propLicense.get("ProductID")).equals(strProductID[k])) )
      {
        bValid = false;
      }
      else if ( (bValid == true) && (!((String) propLicense.get("ProductVersion")).equals(strProductVersion[k])) )
      {
        bValid = false;
      }
      else if ( (bValid == true) && (!((String) propLicense.get("ProductPassword")).equals(strProductPassword[k])) )
      {
        bValid = false;
      }
      /*
       * This is where the wall-clock date check occurs.
       */
      if ( bValid == true )
      {
         try
        {
        	DateFormat df = null;
        	// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
        	// into a later date instead of raising ParseException.
        	df = new SimpleDateFormat("MM/dd/yyyy");
          Calendar cal = Calendar.getInstance();
          
          cal.setTime(df.parse((String) propLicense.get("LicenseStartDate")));
          Calendar today = Calendar.getInstance();
          // The start date parses to midnight local time, so the license is valid from the first
          // moment of that day.
          if (today.before(cal)) { bValid = false; }
        }
        catch (java.text.ParseException pe)
        {
          /*
           * If exception is thrown here, then bad license start date.
           */
          bValid = false;
        }
     }
      if ( bValid == true )
      {
        try
        {
          DateFormat df = null;
          df = new SimpleDateFormat("MM/dd/yyyy");

          Calendar cal = Calendar.getInstance();
          cal.setTime(df.parse((String) propLicense.get("LicenseEndDate")));

          Calendar today = Calendar.getInstance();
          // The end date also parses to midnight at the start of that day, so today.after(cal) is
          // true anytime during the end date itself.
          if (today.after(cal)) { bValid = false; }
        }
        catch (java.text.ParseException pe)
        {
          bValid = false;
        }     
      }

      if (bValid == true)
      {
        
        // Replaces the file's short product ID and name with the entries at index k before the
        // properties are stored.
        propLicense.put("ProductID", strProductRealID[k]);
        propLicense.put("ProductName", strProductRealName[k]);
        // Only the first valid file for each annotation is kept; a later file with the same
        // checksum is ignored.
        if (((Properties)hashValidLicenses.get(strAnnotation)) == null)
        {
          hashValidLicenses.put(strAnnotation, propLicense);
        }
      }
    }

    // True when at least one file passed every check.
    return (hashValidLicenses.size() != 0);
  }

  /**
   * Print license information to stout.
   * @param translicenseTransaction A LicenseTransaction object.
   */
  public static void printLicense(LicenseTransaction translicenseTransaction)
  {
    System.out.println("LUM requestLicense succeded.");
    System.out.println();

    System.out.println("license granted - trans ID = " + 
                        translicenseTransaction.getTransactionID());
    System.out.println("lic type       : " + translicenseTransaction.getLicenseTypeString());
    System.out.println("product ID     : " + translicenseTransaction.getProductID());
    System.out.println("version        : " + translicenseTransaction.getProductVersion());
    System.out.println("lic attributes : " + translicenseTransaction.getAttrMaskString());
    System.out.println("annotation     : " + translicenseTransaction.getAnnotation());
    System.out.println("serial number  : " + translicenseTransaction.getSerialNumber());
    System.out.println("ACID           : " + translicenseTransaction.getAcid());
    System.out.println();
    System.out.println("Target ID      : " + Integer.toHexString(translicenseTransaction.getTargetID()));
    System.out.println("Target Type    : " + translicenseTransaction.getTargetTypeString());
    System.out.println("Target Source  : " + translicenseTransaction.getTargetSrcHashValue());
    System.out.println();
    System.out.println("Expiration Date: " + translicenseTransaction.getExpirationDateString());
    if (translicenseTransaction.getAttrMaskHashValue() == 1)
    {
      // The same truncating epoch-seconds calculation as in requestLicense, kept here as a long.
      long days = (translicenseTransaction.getExpirationDate()-System.currentTimeMillis()/1000)/86400;
      System.out.println("Trial will expire in " + days + " days."); 
    }
  }

  public static boolean isTrial()
  {
    // Set only by requestLicense, when the attribute mask marks a trial.
    return bIsTrial;
  }

  private static void setIsTrial(boolean bFlag)
  {
    License.bIsTrial = bFlag;
  }

  public static boolean getLumError()
  {
    // Read by validateLicense to decide whether trial enrollment should be tried.
    return bLumError;
  }

  private static void setLumError(boolean bFlag)
  {
    License.bLumError = bFlag;
  }

  public static int getTrialLicenseDays()
  {
    // Zero until a trial license is granted.
    return iTrialLicenseDays;
  }

  private static void setTrialLicenseDays(int iDays)
  {
    License.iTrialLicenseDays = iDays;
  }

  public static String getErrorMessage()
  {
    // Holds the message from the most recent failure path that set one.
    return strErrorMessage;
  }

  private static void setErrorMessage(String strMessage)
  {
    License.strErrorMessage = strMessage;
  }
  
  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the lock
   * expressions that call this need no checked-exception handling.
   */
  static Class classForName(String clsn){
	  	try {
          return Class.forName(clsn);
        } 
        catch(ClassNotFoundException x) {
          throw new NoClassDefFoundError(x.getMessage());
        }
  }

}
