package com.bramemex.orrepository;

import com.bramemex.db2.BackupImage;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.HistoryFile;
import com.bramemex.db2.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Prune command for the versioning repository.
 */
public class Prune
{
   public static void main(String[] args)
   {
      Connection con = null;
      String dbName = null;
      String userName = null;
      String passWord = null;
      ObjresCommand pruneCommand = null;
      Date timestampDate = null;
      Timestamp timestamp = null;
      CLIConnection cliCon = null;
      
   	  try
      {
   		  // Create ObjresCommand and make sure all arguments are correct
      	pruneCommand = new ObjresCommand(3, args);
          // The repository connection is opened only when the arguments check out. Otherwise con
          // stays null and nothing is pruned.
          if (pruneCommand.isArgsCorrect())
          {
   			dbName = pruneCommand.getDbName();
   			userName = pruneCommand.getUserName();
   			passWord = pruneCommand.getPassword();
   			timestampDate = pruneCommand.getDate();

   	   		// Open a connection to the repository database
             con = ORToolBox.startConnection(dbName, userName, passWord);
         }
          if (con != null)
          {
      	  // Extract the timestamp, either from the command's date or from
	  	 // the history file
	         if (timestampDate != null)
	         {
	            timestamp = new Timestamp(timestampDate.getTime());
	         }
	         else
	         {
	         	cliCon = new CLIConnection(dbName, userName, passWord);
	         	cliCon.attach();
	            // A null here, e.g. when the history file could not be read, is passed to prune
	            // unchanged.
	            timestamp = getFirstBkpTime(cliCon);
	         }

	         ObjectRestore.prune(timestamp, con);
          }
      }
      catch (Exception e)
      {
         System.err.println(Messages.getMessage("ARY1301E", e.getMessage()));
      }
      finally
      {
         // Close failures are ignored so that the second connection is still released.
         if (con != null)
         {
         	try
         	{
         		con.close();
         	}
         	catch (SQLException e)
         	{
         	}
         }
         if (cliCon != null)
         {
         	try
         	{
         		cliCon.disconnect();
         	}
         	catch (SQLException e)
         	{
         	}
         }
       }
   }

   /**
    * Returns first backup timestamp recorded in the history file
    * @param cliCon CLI connection to the database
    * @return the first backup timestamp found in the history file
    */
   public static Timestamp getFirstBkpTime(CLIConnection cliCon)
   {
   	  BackupImage firstBkp = null;
   	  List bkpImages = null;
   	  Timestamp firstBkpTime = null;
   	  
   	  try
   	  {
   	  	// On SQLException the error is logged and the method returns null.
   	  	bkpImages = HistoryFile.getBackupImages(cliCon, null);
   	  }
   	  catch (SQLException e)
   	  {
   	  	Logger.getRootLogger().error(
   	  		Messages.getMessage("Prune.Error_getting_backup_images_from_history_file_5"), e);
   	  }
   	  if (bkpImages != null && !bkpImages.isEmpty())
   	  {
   	  	// The first element of the returned list is taken as the first backup.
   	  	firstBkp = (BackupImage) bkpImages.get(0);
   	  	firstBkpTime = new Timestamp(firstBkp.getStartTimestamp().getTime());
   	  }
   	  
   	  return firstBkpTime;
   }
}
