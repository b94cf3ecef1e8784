package com.bramemex.recexui;

import com.ibm.db2.tools.recoveryexpert.nsu.api.GDBException;
import com.bramemex.db2.LumLicense;
import com.bramemex.util.misc.CommandLine;

import java.util.Iterator;
import java.util.Set;

/**
 *
 * Restore a backup image to database using the FAST restore method.
 * Switches:
 *  -b backup_image - backup image to restore.  Required.
 *  -d database  - name of the database to restore.  Required.
 *  -f force the use of fast restore even if it is not allowed normally
 *  -h show help
 *  -t tablespace or tablespace list
 *  -T test for table space conflicts without actually doing the restore
 *  -u userid - user id of the database.
 *  -p password - password of database.  Required if -u used.
 *  -v output diagnostic information
 */
public class FastBackupRestore {

  private static String backupImage;
  private static String username;
  private static String password;
  private static String database;
  private static String tablespace;

  /**
   * The main method that drives this app.
   */
  public static void main(String[] args) {

    try {
      // A result of -1 prints nothing; any other value is printed as the number of trial days
      // left.
      int trialDays = LumLicense.validateLicense();
      if (trialDays != -1) {
        System.out.println(Messages.getMessage("FastBackupRestore.Trial_will_expire_in__2", new Integer(trialDays)));
      }
    } catch (UnsatisfiedLinkError ule1) {
      System.out.println(Messages.getMessage("ARY1402E"));
      System.exit(1);
    } catch (Exception e) {
      System.out.println(e.getMessage());
      System.exit(1);
    }


    CommandLine cmd = null;
    try {
      // Set up allowed command line options
      cmd = new CommandLine(args, "b:u:p?d:t:fhvT");
    } catch (IllegalArgumentException iae) {
      System.out.println(iae.getMessage());
      DisplayUsageMessage();
      System.exit(1);
    }

    // cmd is never null here because a parse failure exits above.
    if (cmd.getKeySet().contains("h")) {
      DisplayHelp();
      System.exit(0);
    }

    if (cmd.getValue("d") == null) {
      System.out.println(Messages.getMessage("FastBackupRestore.Option_-d_must_be_used_to_specified_the_database_to_restore._7"));
      System.exit(1);
    }

    if (cmd.getValue("b") == null) {
      System.out.println(Messages.getMessage("FastBackupRestore.Option_-b_must_be_used_to_specified_the_restore_backup_image.__Use_9"));
      System.out.println(Messages.getMessage("FastBackupRestore.the_LIST_keyword_option_to_produce_a_list_of_matching_backup_images._10"));
      System.exit(1);
    }

    //  Check to see if there were any option combination errors

    if ( (cmd.getValue("u") != null) && (cmd.getValue("p") == null)) {
      System.out.println(Messages.getMessage("FastBackupRestore.Option_-p_must_be_used_to_specified_the_password_for_connecting_to_DB2._13"));
      System.exit(1);
    }

    try {

      FastRestore recex = new FastRestore();

      Set k = cmd.getKeySet();
      for (Iterator i = k.iterator(); i.hasNext(); ) {
        String option = (String) i.next();

        // Only the first character of each option key selects the case.
        switch (option.charAt(0)) {

          case 'b':
            backupImage = cmd.getValue(option);
            recex.setBackupImage( cmd.getValue(option));
            break;

          case 'u':
            username = cmd.getValue(option);
            recex.setUsername( cmd.getValue(option));
            break;

          case 'p':
            password = cmd.getValue(option);
            recex.setPassword( cmd.getValue(option));
            break;

          case 'd':
            database = cmd.getValue(option);
            recex.setDatabase( cmd.getValue(option));
            break;

          case 't':
            tablespace = cmd.getValue(option);
            recex.setTablespaces( cmd.getValue(option));
            break;

          case 'f':
            recex.setForceFastRestore(true);
            break;

          // Help exits, so control never reaches the -v case and no restore runs. -h is also
          // handled before the -d and -b checks.
          case 'h':
            DisplayHelp();
            System.exit(0);

          case 'v':
            recex.setVerbose(true);
            break;

          case 'T':
            recex.setTest(true);
            break;

          }
      }
      // Runs only after all options have been applied, whatever order the key set returns them in.
      recex.process();
    }
    catch (IllegalArgumentException e) {
      System.err.println(e.getMessage());
    }
    catch (GDBException e) {
      System.err.println(e.toString());
    }
  }

  /**
   * Display usage message
   */
  private static void DisplayUsageMessage() {
    String br = null;
    StringBuffer mesg =
      new StringBuffer(Messages.getMessage("FastBackupRestore._n_Usage__FastBackupRestore_-d_database_14"));
    System.out.println(mesg.toString());
  }

  /**
   * Display the help message
   */
  private static void DisplayHelp() {

    // Help always begins with the usage line.
    DisplayUsageMessage();

    String br = null;
    StringBuffer mesg =
      new StringBuffer(Messages.getMessage("FastBackupRestore._n_Command_line_options__n_19"));

    mesg.append(Messages.getMessage("FastBackupRestore._n_-b_Specifies_the_backup_image_create_date_and_time_to_be_used_by_Fast_Backup_restore._20"));
    mesg.append(Messages.getMessage("FastBackupRestore._n____If_the_LIST_keyword_is_used,_then_a_list_of_available_backup_images_for_the__21"));
    mesg.append(Messages.getMessage("FastBackupRestore._n_-d_Specifies_the_database_name_for_the_database_to_be_restored._23"));

    mesg.append(Messages.getMessage("FastBackupRestore._n_-f_Specifies_that_the_fast_restore_option_should_be_forced_even_if_it_is_not_normally_available._24"));
    mesg.append(Messages.getMessage("FastBackupRestore._n____This_option_will_result_in_data_being_overwritten_and_should_be_used_with_extreme_caution._25"));

    mesg.append(Messages.getMessage("FastBackupRestore._n_-h_Displays_this_help_message._26"));

    mesg.append(Messages.getMessage("FastBackupRestore._n_-p_If_this_option_contains_a_value,_it_is_used_as_the_password_to_connect_to_DB2._27"));
    mesg.append(Messages.getMessage("FastBackupRestore._n____If_this_option_contains_no_value,_the_user_is_prompted_for_a_password._28"));
    mesg.append(Messages.getMessage("FastBackupRestore._n____If_the_-u_option_is_used,_then_the_-p_option_is_required._29"));

    mesg.append(Messages.getMessage("FastBackupRestore._n_-t_Specifies_a_table_space,_or_tablespace_list,_to_restore._30"));

    mesg.append(Messages.getMessage("FastBackupRestore._n_-T_Do_not_actually_do_the_restore,_just_check_for_and_report_any_conflicts._31"));

    mesg.append(Messages.getMessage("FastBackupRestore._n_-u_Specifies_the_user_ID_to_use_for_the_restore_operation._If_you_omit_this__32"));

    mesg.append(Messages.getMessage("FastBackupRestore._n_-v_Output_diagnostic_information_34"));

    System.out.println(mesg.toString());
  }

}
