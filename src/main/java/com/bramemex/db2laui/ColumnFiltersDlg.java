/*
 * Modal dialog that asks for a column name and a value in two text fields and reports whether OK
 * was pressed. The constructor stacks three rows vertically: the name row, the value row and the
 * OK/Cancel row. showDialog blocks until a button or the window close hides the dialog, then
 * returns okPressed, and the caller reads the text through the field getters. Cancel and the
 * window close both empty the two fields, so after either of them the getters give empty text.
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

public class ColumnFiltersDlg extends JDialog implements WindowListener {

    private JLabel lblColumnName, lblColumnValue;
    private JTextField txtColumnName, txtColumnValue;
    private JPanel namePanel, valuePanel, btnPanel;
    private BoxLayout layout;
    private Container contentPane;
    private JButton okBtn, cancelBtn;
    /**
     * Set to true only by OK; Cancel and windowClosing reset it to false.
     */
    private boolean okPressed = false;

    // 常量
    private static final int TXT_FIELD_WIDTH = 10;

    public ColumnFiltersDlg(JDialog parent) {
        super(parent, Messages.getString("ColumnFiltersDlg.columnFiltersTitle"), true);

        contentPane = getContentPane();
        addWindowListener(this);

        // 设置BoxLayout
        layout = new BoxLayout(contentPane, BoxLayout.Y_AXIS);
        // BoxLayout along the Y axis stacks the panels top to bottom in the order layoutComponents
        // adds them.
        contentPane.setLayout(layout);

        // Panels and components must exist before listeners are attached and before
        // layoutComponents places them.
        setupPanels();
        setupComponents();
        setupEventListeners();
        layoutComponents();
    }

    private void setupPanels() {
        namePanel = new JPanel();
        valuePanel = new JPanel();
        btnPanel = new JPanel();
    }

    private void setupComponents() {
        // 标签
        lblColumnName = new JLabel(Messages.getString("ColumnFiltersDlg.columnNameLabel"));
        lblColumnValue = new JLabel(Messages.getString("ColumnFiltersDlg.columnValueLabel"));

        // 文本框
        txtColumnName = new JTextField(TXT_FIELD_WIDTH);
        txtColumnValue = new JTextField(TXT_FIELD_WIDTH);

        // 按钮
        okBtn = new JButton(Messages.getString("ColumnFiltersDlg.okButtonLabel"));
        cancelBtn = new JButton(Messages.getString("ColumnFiltersDlg.cancelButtonLabel"));
    }

    private void setupEventListeners() {
        okBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                okPressed = true;
                setVisible(false);
            }
        });

        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                okPressed = false;
                // Clearing both fields on Cancel means a caller reading them afterwards sees empty
                // text rather than what was typed.
                txtColumnName.setText("");
                txtColumnValue.setText("");
                setVisible(false);
            }
        });
    }

    private void layoutComponents() {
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

    /**
     * Gives the same value showDialog returns, and can be read again after the dialog is hidden.
     */
    public boolean getOkPressed() {
        return okPressed;
    }

    public boolean showDialog(Point pt) {

        // pack sizes the window to its three rows, and the modal setVisible(true) blocks until OK,
        // Cancel or closing hides it.
        pack();
        setLocation(pt.x, pt.y);
        setVisible(true);
        return okPressed;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // simulate cancel button pressed
        okPressed = false;

        // Closing the window clears the fields the same way Cancel does.
        txtColumnName.setText("");
        txtColumnValue.setText("");
        setVisible(false);
        dispose();
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
