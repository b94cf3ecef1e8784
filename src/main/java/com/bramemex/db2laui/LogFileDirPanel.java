/*
 * Builds a panel holding a list of log directories with Add and Remove buttons, and hands that
 * list to callers as a List or as a semicolon-joined string. buildPanel must be called first,
 * because it creates the list model that every other method reads. Paths enter through
 * addUserLogPath, either from callers or from the directory chooser opened by the Add button; it
 * appends a trailing separator and skips duplicates. The Remove button deletes the selected entry
 * and moves the selection to a neighbouring row, and list selection events turn the Remove button
 * back on.
 */
package com.bramemex.db2laui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LogFileDirPanel
    extends JPanel
    implements ListSelectionListener
{

    /** UI components */
    private JScrollPane dirScrollPane = null;
    /**
     * Single-interval selection allows a range to be highlighted, but removeButtonAction removes
     * only the row at getSelectedIndex, the lowest selected one.
     */
    private JList logDirList = null;
    private JButton browseButton = null;
    private JButton removeButton = null;
    /** data model for the JList component */
    private DefaultListModel logDirListModel = null;

    public LogFileDirPanel()
    {
        super();
    }

    public JPanel buildPanel()
    {
        logDirListModel = new DefaultListModel();
        
        JLabel dirLabel = new JLabel(Messages.getString("LogFileDirPanel.logFileDirectoriesLabel"));
        
        logDirList = new JList(logDirListModel);
        logDirList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        logDirList.addListSelectionListener(this);

        dirScrollPane = new JScrollPane(logDirList);
        // Fixed preferred size, in pixels, for the directory list.
        dirScrollPane.setPreferredSize(new Dimension(345, 355));

        browseButton = new JButton(Messages.getString("LogFileDirPanel.addButtonLabel"));
        browseButton.setMnemonic(Messages.getChar("LogFileDirPanel.addButtonMnemonic"));
        browseButton.setEnabled(true);
        browseButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    browseButtonAction();
                }
            });

        removeButton = new JButton(Messages.getString("LogFileDirPanel.removeButtonLabel"));
        removeButton.setMnemonic(Messages.getChar("LogFileDirPanel.removeButtonMnemonic"));
        // Starts disabled because the list is empty until paths are added.
        removeButton.setEnabled(false);
        removeButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    removeButtonAction();
                }
            });

        Container buttonHorizontalPanel = new JPanel(false);
        buttonHorizontalPanel.setLayout(new BoxLayout(buttonHorizontalPanel, BoxLayout.X_AXIS));
        
        buttonHorizontalPanel.add(Box.createHorizontalStrut(10));
        buttonHorizontalPanel.add(browseButton);
        buttonHorizontalPanel.add(Box.createHorizontalStrut(5));
        buttonHorizontalPanel.add(removeButton);
        buttonHorizontalPanel.add(Box.createHorizontalGlue());

        Container buttonVerticalPanel = new JPanel(false);
        buttonVerticalPanel.setLayout(new BorderLayout());
        buttonVerticalPanel.add(buttonHorizontalPanel, BorderLayout.NORTH);

        Container gridContainer = new JPanel(false);
        gridContainer.setLayout(new BoxLayout(gridContainer, BoxLayout.X_AXIS));
        gridContainer.add(dirScrollPane);
        gridContainer.add(buttonVerticalPanel);

        this.setLayout(new BorderLayout());
        this.add(dirLabel, BorderLayout.NORTH);
        this.add(gridContainer, BorderLayout.CENTER);
        return this;
    }

    /**
     * Joins the entries with ";" and no trailing separator: entries "a/" and "b/" give "a/;b/",
     * and an empty list gives an empty string.
     */
    public String getUserLogPathsAsString()
    {
        StringBuffer sb = new StringBuffer();

        for (int i=0; i<logDirListModel.size(); i++)
        {
            if (sb.length() != 0)
                sb.append(";");
            sb.append((String)logDirListModel.getElementAt(i));
        }
        return sb.toString();
    }

    public List getUserLogPaths()
    {
        // toArray copies the model, so the returned fixed-size list does not change when entries
        // are later added to or removed from the panel.
        Object[] dirs = logDirListModel.toArray();
        return Arrays.asList(dirs);
    }

    public void addUserLogPath(String logPath)
    {
        // Null and empty paths are ignored. The separator is appended before the duplicate check,
        // so on a platform using "/", "logs" and "logs/" count as the same entry.
        if ((logPath != null) && (logPath.length() > 0))
        {
            if (!logPath.endsWith(File.separator)) 
                logPath = logPath + File.separator;
            if (!logDirListModel.contains(logPath))   // don't add dups
                logDirListModel.addElement(logPath);
        }    
    }

    public void addUserLogPaths(List logPaths)
    {
        for (Iterator iterator = logPaths.iterator(); iterator.hasNext();)
        {
            // Each element must be a String or the cast throws ClassCastException; null elements
            // are then ignored by addUserLogPath.
            String logPath = (String) iterator.next();
            addUserLogPath(logPath);
        }
    }

    public void clearUserLogPaths()
    {
        logDirListModel.removeAllElements();
    }

    /* selection was changed in the list box */ 
    public void valueChanged(ListSelectionEvent e)
    {
        // Reacts only to the final event of a selection change.
        if ( e.getValueIsAdjusting() == false )
        {
            removeButton.setEnabled(true);
        }
    }

    /* does the user want to add a log path? */ 
    private void browseButtonAction()
    {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle(Messages.getString("LogFileDirPanel.pathBrowserTitle"));
        fc.setApproveButtonMnemonic(Messages.getChar("LogFileDirPanel.browseApproveButtonMnemonic"));
        // Opens the chooser in the selected directory if there is one, otherwise in the JVM's
        // working directory.
        if (logDirList.getSelectedIndex() != -1)
            fc.setCurrentDirectory(new File(((String)logDirList.getSelectedValue()).trim()));
        else
            fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
        int returnVal = fc.showDialog(this, Messages.getString("LogFileDirPanel.okButtonLabel")); 

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            String logPath = "";
            try 
            {
                // getCanonicalPath turns the chosen file into an absolute path; if it throws
                // IOException or SecurityException, an error dialog is shown and nothing is added.
                logPath = fc.getSelectedFile().getCanonicalPath();
                addUserLogPath(logPath);
                removeButton.setEnabled(true);
            } 
            catch (SecurityException e)
            {
                JOptionPane.showMessageDialog(this, Messages.getMessage("ARY1002E",e.getMessage()), Messages.getString("LogFileDirPanel.logAnalysisTitle"), JOptionPane.ERROR_MESSAGE);
            } 
            catch (IOException e)
            {
                JOptionPane.showMessageDialog(this, Messages.getMessage("ARY1002E",e.getMessage()), Messages.getString("LogFileDirPanel.logAnalysisTitle"), JOptionPane.ERROR_MESSAGE);
            } 
        }
    }

    /* button clicked to remove a log path */     
    private void removeButtonAction()
    {
        int index = logDirList.getSelectedIndex();
        if (index == -1)   // nothing selected
            return;
        // After removal the selection moves to the row that took the removed row's place, or to
        // the new last row when the last row was removed. For example, removing index 2 of 3 rows
        // leaves 2 rows, so index equals size and row 1 is selected. An empty list disables
        // Remove.
        logDirListModel.removeElementAt(index);
        if (logDirListModel.isEmpty())
            removeButton.setEnabled(false);
        else if (index == logDirListModel.getSize())
            logDirList.setSelectedIndex(index-1);
        else
            logDirList.setSelectedIndex(index);
    }
}
