/*
 * Builds the wizard's Swing menu bar with File, Tools and Help menus and wires every item to state
 * held by the RecoveryWizard. The constructor reads the connection box, recovery parameters,
 * tabbed pane, status panel and frame from the wizard once, and the anonymous listeners capture
 * those locals. Menu listeners recompute which items are enabled each time a menu opens, reading
 * the live connection, the roll-forward setting, the object type and the static repository flags
 * in DB2Info. Action listeners then open or close the connection, update those flags and set the
 * wizard's "since last" markers that other wizard steps read. The relationship viewer item is kept
 * as a field so that enableRelViewerMenu can toggle it after construction.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Grouper;
import com.bramemex.db2.Logger;
import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.db2laui.DB2LADialog;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.misc.EclipseHelp;
import com.bramemex.util.misc.TaskRunner;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** The menu bar. */

public class RecoveryExpertMenuBar extends JMenuBar
{
    /** The relationship viewer menu item. */
    private JMenuItem   rvMenuItem;

    
/** Constructs a new <code>RecoveryExpertMenuBar</code> instance.
   * @param recWiz  this <code>RecoveryExpertMenuBar</code>'s 
   *          <code>RecoveryWizard</code>
   */
  public RecoveryExpertMenuBar(final RecoveryWizard recWiz)
  {
    JMenu       fileMenu;
    JMenu       toolsMenu;
    JMenu       helpMenu;
    TaskRunner  taskRunner;
    
    // Not declared final, but it is never reassigned, so the Connect listener can still capture
    // it.
    ConnectionBox connectionBox = recWiz.getConBox();
    final RecoveryParameters recoveryParameters = recWiz.getRecoveryParameters();
    final JTabbedPane recoveryPane = recWiz.getTabbedPane();
    final DBStatusPanel contentPanel = recWiz.getDBStatusPanel();
    recWiz.getDB2Info();
    final JFrame frameRecoveryWizard = recWiz.getFrameRecWiz();
    
    /** File menu */
    fileMenu = new JMenu (Messages.getMessage("RecoveryExpertMenuBar.File_1"));
    // Each mnemonic is looked up through Messages with its own key, in the same way as the menu
    // labels.
    fileMenu.setMnemonic(Messages.getChar("RecoveryExpertMenuBar.fileMenuMnemonic"));
    
    /** Connect sub-menu */
    final JMenuItem connectMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Connect_2"),
                                                     Messages.getChar("RecoveryExpertMenuBar.connectMenuMnemonic"));
    fileMenu.add(connectMenuItem);
    /** Disconnect sub-menu */
    final JMenuItem disconnectMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Disconnect_3"),
                                                        Messages.getChar("RecoveryExpertMenuBar.disconnectMenuMnemonic"));
    fileMenu.add(disconnectMenuItem);
    /** Exit sub-menu */
    final JMenuItem exitMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Exit_4"),
                                                  Messages.getChar("RecoveryExpertMenuBar.exitMenuMnemonic"));
    fileMenu.add(exitMenuItem);
    
    add(fileMenu);
    
    /** Tools menu */
    toolsMenu = new JMenu (Messages.getMessage("RecoveryExpertMenuBar.Tools_5"));
    toolsMenu.setMnemonic(Messages.getChar("RecoveryExpertMenuBar.toolsMenuMnemonic"));
    
    /** Log Analyis sub-menu */
    final JMenuItem laMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Log_Analysis_6"),
                                                Messages.getChar("RecoveryExpertMenuBar.logAnalysisMenuMnemonic"));
    toolsMenu.add(laMenuItem);
    /** Versioning Repository sub-menu */
    final JMenu orSubMenu = new JMenu (Messages.getMessage("RecoveryExpertMenuBar.Versioning_Repository_7"));
    orSubMenu.setMnemonic(Messages.getChar("RecoveryExpertMenuBar.versioningRepositoryMenuMnemonic"));
    toolsMenu.add(orSubMenu);
    /** Create sub-menu */
    final JMenuItem repMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Create_8"),
                                                 Messages.getChar("RecoveryExpertMenuBar.vrCreateMenuMnemonic"));
    orSubMenu.add(repMenuItem);
    /** Update sub-menu */
    final JMenuItem updateRepMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Update_9"),
                                                       Messages.getChar("RecoveryExpertMenuBar.vrUpdateMenuMnemonic"));
    orSubMenu.add(updateRepMenuItem);
    /** Clean sub-menu */
    final JMenuItem cleanRepMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Clean_10"),
                                                      Messages.getChar("RecoveryExpertMenuBar.vrCleanMenuMnemonic"));
    orSubMenu.add(cleanRepMenuItem);
    /** Relationship Viewer sub-menu */
    rvMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Relationship_Viewer_11"),
                                Messages.getChar("RecoveryExpertMenuBar.relationshipViewerMenuMnemonic"));
    // Starts disabled, so it stays unavailable until the Tools menu is opened while connected,
    // with a TABLE or TABLESPACE object, grouping in use and valid object text in the
    // selected-object panel.
    rvMenuItem.setEnabled(false);
    toolsMenu.add(rvMenuItem);
    
    add(toolsMenu);
    
    /** Help menu */
    helpMenu = new JMenu (Messages.getMessage("RecoveryExpertMenuBar.Help_12"));
    helpMenu.setMnemonic(Messages.getChar("RecoveryExpertMenuBar.helpMenuMnemonic"));
    /** Recovery Expert Help sub-menu */
    JMenuItem helpMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.Recovery_Expert_Help_13"),
                                            Messages.getChar("RecoveryExpertMenuBar.helpMenuMnemonic"));
    helpMenu.add(helpMenuItem);
    /** About Recovery Expert sub-menu */
    JMenuItem aboutMenuItem = new JMenuItem (Messages.getMessage("RecoveryExpertMenuBar.About_Recovery_Expert_14"),
                                             Messages.getChar("RecoveryExpertMenuBar.aboutMenuMnemonic"));
    helpMenu.add(aboutMenuItem);
    
    add(helpMenu);
    
    // One runner is shared by the Create and Update repository dialogs built below.
    taskRunner = new TaskRunner();
    
    // Connect and Disconnect are re-evaluated each time File opens, and they are always enabled or
    // disabled together.
    fileMenu.addMenuListener(new MenuListener()
    {
      public void menuSelected (MenuEvent evt) 
      {
        // With no open connection both items are disabled, so neither can be chosen until a
        // connection exists.
        if (recoveryParameters.getConnection() == null)
        {
          connectMenuItem.setEnabled(false);
          disconnectMenuItem.setEnabled(false);
        }
        else
        {
          connectMenuItem.setEnabled(true);
          disconnectMenuItem.setEnabled(true);
        }
      }
      
      public void menuDeselected (MenuEvent evt) {}
      public void menuCanceled (MenuEvent evt) {}
    });
    
    exitMenuItem.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt)
      {
        // The database connection is closed before help is shut down, and any help failure is
        // ignored, so System.exit is always reached.
        recoveryParameters.closeConnection();
        try
        {
          EclipseHelp.shutdownHelpCommand();
        }
        catch (Exception e)
        {
        }
        System.exit(0);
      }
    });
    
    toolsMenu.addMenuListener(new MenuListener()
    {
      public void menuSelected (MenuEvent evt)
      {
        // Without a connection only Log Analysis and the repository submenu are disabled, and the
        // relationship viewer keeps whatever state it already had.
        if (recoveryParameters.getConnection() == null)
        {
          laMenuItem.setEnabled(false);
          orSubMenu.setEnabled(false);
        }
        else
        {
          // Log Analysis is offered only when roll-forward is enabled for the connected database.
          if (recoveryParameters.isRollFwdEnabled())
          {
            laMenuItem.setEnabled(true);
          }
          else
          {
            laMenuItem.setEnabled(false);
          }
          orSubMenu.setEnabled(true);
          // For any other object type the relationship viewer is not touched here, so it keeps its
          // previous enabled state.
          if (recoveryParameters.getObjectType() == RecoveryParameters.TABLE || recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
          {
            if (recoveryParameters.isUsingGrouper() && (recWiz.getContentpanel2().getSelectedObjPanel()).objectTextOk())
            {
              enableRelViewerMenu(true);
            }
            else
            {
              enableRelViewerMenu(false);
            }
          }
        }
      }
      
      public void menuDeselected (MenuEvent evt) {}
      public void menuCanceled (MenuEvent evt) {}
    });
    
    orSubMenu.addMenuListener(new MenuListener()
    {
      public void menuSelected (MenuEvent evt)
      {
        // The repository counts as present only when both static flags are true; then Create is
        // disabled and Update and Clean are enabled. If, for example, the tablespaces flag is true
        // but the tables flag is false, only Create is offered.
        if (DB2Info.getRTablespacesExists() && DB2Info.getRTablesExists())
        {
          repMenuItem.setEnabled(false);
          updateRepMenuItem.setEnabled(true);
          cleanRepMenuItem.setEnabled(true);
        }
        else
        {
          repMenuItem.setEnabled(true);
          updateRepMenuItem.setEnabled(false);
          cleanRepMenuItem.setEnabled(false);
        }
      }
      
      public void menuDeselected (MenuEvent evt) {}
      public void menuCanceled (MenuEvent evt) {}
    });
    
    connectMenuItem.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt)
      {
        boolean wasConnected = false;
        
        // The wait cursor goes up before any existing connection is closed, because closing and
        // later reopening can take time.
        frameRecoveryWizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Remembers that a connection was open, so that cancelling the dialog below can reopen it.
        if (recoveryParameters.getConnection() != null)
        {
          wasConnected = true;
          recoveryParameters.closeConnection();
        }
        // Repeats the connect dialog until a connection opens or the user cancels, so each
        // SQLException shows its message and then prompts again.
        while (true)
        {
          // A multi-node flag is passed only when the wizard reports more than one node; a false
          // return means the user cancelled.
          if (!connectionBox.showConnect(recoveryParameters.getDbAlias(),
                                         (recWiz.getNumNodes() > 1) ? true : false))
          {
            frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
            break;
          }
          // Set again because the error dialog path resets the cursor to the default before
          // looping.
          frameRecoveryWizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          Object catalogInfo = null;
          try
          {
            recoveryParameters.openConnection(recoveryParameters.getDbAlias(),
                                              connectionBox.getNodeNumber(),
                                              connectionBox.getUsername(),
                                              connectionBox.getPassword());

            // The title is the localized prefix followed by the database alias and the partition
            // title, with no separators added here.
            String partitionTitle = recWiz.getPartitionTitle();

            recWiz.setTitle(new StringBuffer().append(Messages.getMessage("RecoveryExpertMenuBar.DB2_Recovery_Expert_-_Database__16")).append(recoveryParameters.getDbAlias()).append(partitionTitle).toString());
            frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
            break;
          }
          catch (SQLException e)
          {
            frameRecoveryWizard.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(frameRecoveryWizard,
                                          e.getMessage(),
                                          Messages.getMessage("RecoveryExpertMenuBar.1"),
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
        // If the dialog was cancelled after an existing connection was closed, this reopens it
        // with whatever node, user and password the connection box now holds. A failure here is
        // shown to the user, and the wizard is left disconnected.
        if ((recoveryParameters.getConnection() == null) && (wasConnected))
        {
          try
          {
            recoveryParameters.openConnection(recoveryParameters.getDbAlias(),
                                              connectionBox.getNodeNumber(),
                                              connectionBox.getUsername(),
                                              connectionBox.getPassword());
          }
          catch (SQLException e)
          {
            JOptionPane.showMessageDialog(frameRecoveryWizard,
                                          e.getMessage(),
                                          Messages.getMessage("RecoveryExpertMenuBar.1"),
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
        // Runs after a successful connect, a cancel or a failed reopen, so the wizard is always
        // flagged as changed and the info panel is always handed the current CLI connection.
        recWiz.setObjectChanged(true);
        recWiz.setConSinceLastLP2(true);
        (contentPanel.getInfoPanel()).setDatabase(recoveryParameters.getCLIConnection());
        contentPanel.updateDirScrollPane();
        // Returns the user to the first tab whatever the outcome.
        recoveryPane.setSelectedIndex(0);
      }
    });
    
    disconnectMenuItem.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt)
      {
        // The database alias is cleared to an empty string, and the wizard title falls back to the
        // plain product title without an alias.
        recoveryParameters.closeConnection();
        recoveryParameters.setDbAlias("");
        recWiz.setTitle(Messages.getMessage("RecoveryExpertMenuBar.DB2_Recovery_Expert_20"));
        (contentPanel.getDBChoose()).setSelectedIndex(0);
        (contentPanel.getInfoPanel()).setDatabase(null);
        contentPanel.updateDirScrollPane();
        // Tabs 1 through 5 and the Next button are disabled and tab 0 is selected, so the user can
        // only act from the first tab until they reconnect.
        recoveryPane.setEnabledAt(1, false);
        recoveryPane.setEnabledAt(2, false);
        recoveryPane.setEnabledAt(3, false);
        recoveryPane.setEnabledAt(4, false);
        recoveryPane.setEnabledAt(5, false);
        recWiz.getButtonPanel().getNextbutton().setEnabled(false);
        recoveryPane.setSelectedIndex(0);
      }
    });
        
    laMenuItem.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt)
      {
        // Copies the wizard's log directory list into the parameters first, because the dialog is
        // given its directories from the parameters on the next line.
        recoveryParameters.setLogFileDirs(recWiz.getLogDirListModel());
        // The dialog receives the alias, credentials, node and both connections. getStartPressed
        // is read as soon as the constructor returns, so this code relies on the dialog's outcome
        // being known by then.
        DB2LADialog logAnalysisDialog = new DB2LADialog(recWiz,
                                                        recoveryParameters.getDbAlias(),
                                                        recoveryParameters.getUsername(),
                                                        recoveryParameters.getPassword(),
                                                        recoveryParameters.getLogFileDirs(),
                                                        false,
                                                        recoveryParameters.getNodeNumber(),
                                                        recoveryParameters.getConnection(),
                                                        recoveryParameters.getCLIConnection());

        if (logAnalysisDialog.getStartPressed())
        {
          // Reads the catalog info array: elements 0 and 1 go to the Flog and Llog labels, and
          // element 2 is a fourteen-digit timestamp used for the Lu label.
          String[] logCatalogInfo = ReApi.getLogCatalogInfo(recoveryParameters.getCLIConnection());

          contentPanel.getInfoPanel().setFlogLabel(logCatalogInfo[0]);
          contentPanel.getInfoPanel().setLlogLabel(logCatalogInfo[1]);
          // The Lu label is cleared when element 2 is null or blank, or when element 0 is blank.
          // Otherwise element 2 is parsed and stored both in the wizard and in the label.
          if ((logCatalogInfo[2] == null) || (logCatalogInfo[2].trim().equals("")))
          {
            contentPanel.getInfoPanel().setLuLabel(null);
          }
          else
          {
            if (logCatalogInfo[0].trim().equals(""))
            {
              contentPanel.getInfoPanel().setLuLabel(null);
            }
            else
            {
              Date lastCatalogUpdate = DateUtil.parseTimestamp(logCatalogInfo[2], DateUtil.FOURTEEN_DIGIT);

              recWiz.setLastCatalogUpdate(lastCatalogUpdate);
              contentPanel.getInfoPanel().setLuLabel(lastCatalogUpdate);
            }
          }
          // Set only when Start was pressed, so a dialog closed without starting leaves the marker
          // unchanged.
          recWiz.setLavrRunSinceLastLP3(true);
        }
      }
    });

    repMenuItem.addActionListener(new ActionListener ()
     {
       public void actionPerformed (ActionEvent evt)
       {
         // Mode 1 is passed for Create, while the Update item below passes 0.
         VRModal VRDialog = new VRModal(taskRunner,
                                        recoveryParameters,
                                        1,
                                        frameRecoveryWizard,
                                        contentPanel.getInfoPanel());

         VRDialog.showDialog();
         // Both repository flags follow the dialog's result, so a cancelled or failed Create also
         // records the repository as absent, and the next opening of the submenu offers Create
         // again.
         if (VRDialog.isCreated())
         {
           DB2Info.setRTablespacesExists(true);
           DB2Info.setRTablesExists(true);
           recWiz.setLavrRunSinceLastLP3(true);
         }
         else
         {
           DB2Info.setRTablespacesExists(false);
           DB2Info.setRTablesExists(false);
         }
       }
     });

    updateRepMenuItem.addActionListener(new ActionListener ()
     {
       public void actionPerformed (ActionEvent evt)
       {
         // Update leaves the DB2Info flags alone and sets the wizard's marker only when the update
         // reports success.
         VRModal VRDialog = new VRModal(taskRunner,
                                        recoveryParameters,
                                        0,
                                        frameRecoveryWizard,
                                        contentPanel.getInfoPanel());

         VRDialog.showDialog();
         if (VRDialog.wasUpdatedOk())
         {
           recWiz.setLavrRunSinceLastLP3(true);
         }
         VRDialog = null;
       }
     });
    
    // Pruning changes no repository flags or markers here; whatever it does goes through the frame
    // and wizard passed to VRPruner.
    cleanRepMenuItem.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt)
      {
        (new VRPruner(frameRecoveryWizard, recWiz)).showDialog();
      }
    });
    
    rvMenuItem.addActionListener(new ActionListener ()
     {
       public void actionPerformed (ActionEvent evt)
       {
         String tsList[][];
         String msg;
         GroupViewer gv;

         // TABLESPACE looks up relationships by tablespace, and every other type looks them up by
         // owner and table.
         if (recoveryParameters.getObjectType() == RecoveryParameters.TABLESPACE)
         {
           tsList = Grouper.getTablespacesInGroup(recoveryParameters.getConnection(),
                                                  null,
                                                  null,
                                                  recoveryParameters.getTablespace(),
                                                  Grouper.ALL,
                                                  true);
           // An empty first cell of the result means no relationships were found, and the user
           // gets an information message naming the object instead of a viewer.
           if (!tsList[0][0].equals(""))
           {
             gv = new GroupViewer(frameRecoveryWizard,
                                  recoveryParameters.getConnection(),
                                  recoveryParameters.getDbAlias(),
                                  0,
                                  null,
                                  recoveryParameters.getTablespace(),
                                  true);
             // The new viewer is handed to the wizard, which holds a reference to it.
             recWiz.setGroupViewer(gv);
           }
           else
           {
             msg = Messages.getMessage("RecoveryExpertMenuBar._does_not_have_any_Grouper_relationships._52",
                                       recoveryParameters.getTablespace());
             JOptionPane.showMessageDialog(recWiz,
                                           msg,
                                           Messages.getMessage("RecoveryExpertMenuBar.Recovery_Expert_53"),
                                           JOptionPane.INFORMATION_MESSAGE);
           }
         }
         else
         {
           tsList = Grouper.getTablesInGroup(recoveryParameters.getConnection(),
                                             null,
                                             null,
                                             recoveryParameters.getOwner(),
                                             recoveryParameters.getTable(),
                                             Grouper.ALL,
                                             true);
           // Same empty-first-cell check as in the tablespace branch, applied to the owner and
           // table lookup.
           if (!tsList[0][0].equals(""))
           {
             gv = new GroupViewer(frameRecoveryWizard, 
                                  recoveryParameters.getConnection(),
                                  recoveryParameters.getDbAlias(),
                                  1,
                                  recoveryParameters.getOwner(),
                                  recoveryParameters.getTable(),
                                  true);
             recWiz.setGroupViewer(gv);
           }
           else
           {
             // The message is built from the owner and the table as two separate arguments, unlike
             // the single tablespace argument above.
             msg = Messages.getMessage("RecoveryExpertMenuBar._does_not_have_any_Grouper_relationships._55",
                                       recoveryParameters.getOwner(),
                                       recoveryParameters.getTable());
             JOptionPane.showMessageDialog(recWiz,
                                           msg,
                                           Messages.getMessage("RecoveryExpertMenuBar.Recovery_Expert_53"),
                                           JOptionPane.INFORMATION_MESSAGE);
           }
         }
       }
     });
    
    aboutMenuItem.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt)
     {
       // A new AboutBox is created on every selection, and no reference to it is kept.
       new AboutBox(frameRecoveryWizard);
     }
    });
    
    helpMenuItem.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt)
     {
       try 
       {
         // Any exception while opening help is caught, so a help failure never leaves the menu
         // action unfinished.
         EclipseHelp.displayHelpCommand();
       }
       catch (Exception e)
       {
         // Resets the cursor on the menu bar itself, then warns the user and logs the same message
         // together with the exception for later diagnosis.
         setCursor(Cursor.getDefaultCursor());
         JOptionPane.showMessageDialog(frameRecoveryWizard,
                                       Messages.getMessage("RecoveryExpertMenuBar.Unable_to_display_help._57"),
                                       Messages.getMessage("RecoveryExpertMenuBar.Recovery_Expert_53"),
                                       JOptionPane.WARNING_MESSAGE);
         Logger.getRootLogger().error(Messages.getMessage("RecoveryExpertMenuBar.Unable_to_display_help._57"), e);
       }
     }
    });
  }
  
  /** 
   * Enable/disable relationship viewer menu item.
   * @param enable true if enable, false if disable
   */
  public void enableRelViewerMenu (boolean enable)
  {
    // The Tools menu listener overwrites this state each time the menu opens for object type TABLESPACE or
    // TABLE.
    rvMenuItem.setEnabled(enable);
  }
}
