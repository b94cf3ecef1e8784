/*
 * Collects a column name and a column value for a filter in a small modal dialog. The caller shows
 * it with showDialog, which blocks until Ok, Cancel or closing the window hides it. The caller
 * then reads the two text fields through their getters. Ok leaves the typed text in place and
 * returns true. Cancel and closing clear both fields and return false, so a caller that reads the
 * fields after a false result sees empty text.
 */
package com.bramemex.db2laui;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This dialog is called to input the filter for the column name and column 
 * value.
 */
public class ColumnFiltersDlg extends JDialog implements WindowListener {
    private JLabel lblColumnName;
    private JLabel lblColumnValue;
    private JTextField txtColumnName;
    private JTextField txtColumnValue;
    
    private JPanel namePanel;
    private JPanel valuePanel;
    private JPanel btnPanel;
    private BoxLayout layout;
    private Container contentPane;
    private JButton okBtn;
    private JButton cancelBtn;
    
    /**
     * This flag is shared by the button handlers, windowClosing and showDialog. It keeps its last
     * value between showings until a button or the close event changes it.
     */
    private boolean okPressed = false;

    public ColumnFiltersDlg(JDialog owner) {
        super(owner, "Column Filters", true);
        contentPane = getContentPane();
        addWindowListener(this);
        
        // Setting the layout of the dialog
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        
        namePanel  = new JPanel();
        valuePanel = new JPanel();
        btnPanel   = new JPanel();
        
        lblColumnName  = new JLabel("Column Name:");
        lblColumnValue = new JLabel("Column Value:");
        
        // Both fields are 10 columns wide, which sets their preferred width when the dialog is
        // packed.
        txtColumnName  = new JTextField(10);
        txtColumnValue = new JTextField(10);
        
        okBtn     = new JButton("Ok");
        cancelBtn = new JButton("Cancel");
        
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                okPressed = true;
                setVisible(false);
            }
        });
        
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                okPressed = false;
                txtColumnName.setText("");
                txtColumnValue.setText("");
                setVisible(false);
            }
        });
        
        namePanel.add(lblColumnName);
        namePanel.add(txtColumnName);
        
        valuePanel.add(lblColumnValue);
        valuePanel.add(txtColumnValue);
        
        btnPanel.add(okBtn);
        btnPanel.add(cancelBtn);
        
        contentPane.add(namePanel);
        contentPane.add(valuePanel);
        contentPane.add(btnPanel);
    }

    public JTextField getTxtColumnName() {
        return txtColumnName;
    }
    
    public JTextField getTxtColumnValue() {
        return txtColumnValue;
    }

    public boolean getOkPressed() {
        return okPressed;
    }
    
    public boolean showDialog(Point location) {
        pack();
        setLocation(location.x, location.y);
        // Because the dialog is modal, setVisible(true) blocks here, and okPressed is read only
        // after a handler has hidden the dialog.
        setVisible(true);
        return okPressed;
    }
    
    public void windowClosing(WindowEvent windowevent) {
        // Closing the window behaves like Cancel and also disposes the dialog.
        okPressed = false;
        txtColumnName.setText("");
        txtColumnValue.setText("");
        setVisible(false);
        dispose();
    }

    public void windowClosed(WindowEvent windowevent) {
    }

    public void windowDeiconified(WindowEvent windowevent) {
    }

    public void windowIconified(WindowEvent windowevent) {
    }

    public void windowOpened(WindowEvent windowevent) {
    }

    public void windowActivated(WindowEvent windowevent) {
    }

    public void windowDeactivated(WindowEvent windowevent) {
    }
}
