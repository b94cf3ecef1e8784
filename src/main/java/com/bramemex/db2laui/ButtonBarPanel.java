package com.bramemex.db2laui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Display a set of buttons in the standard bar format for row Buttons at the
 * bottom of the window
 *
 * <p> Public Functions:
 * <ul>
 * <li> buildPanel() - create and layout the buttons and labels
 * </ul>
 * <p> Private Variables:
 * <ul>
 * <li> JButton btnStart
 * <li> JButton btnStop
 * <li> JButton btnHelp
 * <li> JButton btnExit
 * <li> JLabel  lblStatus
 * </ul>
 */
public class ButtonBarPanel extends JPanel {

    private JButton btnStart;
    private JButton btnStop;
    private JButton btnHelp;
    private JButton btnExit;
    private JLabel lblStatus;

    /**
     * Creates new button and label objects on every call. Only buildPanel calls it, so the getters
     * return null until buildPanel has run.
     */
    private void initComponents() {
        btnStart = new JButton(Messages.getString("ButtonBarPanel.okButtonLabel"));
        btnStart.setActionCommand("Start");
        btnStart.setMnemonic(Messages.getChar("ButtonBarPanel.startButtonMnemonic"));

        btnStop = new JButton(Messages.getString("ButtonBarPanel.cancelButtonLabel"));
        btnStop.setActionCommand("Stop");
        btnStop.setMnemonic(Messages.getChar("ButtonBarPanel.stopButtonMnemonic"));
        // Stop starts disabled.
        btnStop.setEnabled(false);

        btnHelp = new JButton(" " + Messages.getString("ButtonBarPanel.Help_6"));
        btnHelp.setActionCommand("Help");
        btnHelp.setMnemonic(Messages.getChar("ButtonBarPanel.helpButtonMnemonic"));

        btnExit = new JButton(Messages.getString("ButtonBarPanel.closeButtonLabel"));
        btnExit.setActionCommand("Exit");
        btnExit.setMnemonic(Messages.getChar("ButtonBarPanel.exitButtonMnemonic"));

        lblStatus = new JLabel("", SwingConstants.LEFT);
    }

    /**
     * Call once, before using the getters. Returns this so the result can be added directly. The
     * status label sits on the left and the buttons in a row on the right.
     */
    public JPanel buildPanel() {
        initComponents();
        setLayout(new BorderLayout(5, 5));

        JPanel flowRight = new JPanel();
        flowRight.setLayout(new FlowLayout());
        flowRight.add(btnStart);
        flowRight.add(btnStop);
        flowRight.add(btnHelp);
        flowRight.add(btnExit);

        JPanel flowLeft = new JPanel();
        flowLeft.setLayout(new FlowLayout());
        flowLeft.add(lblStatus);

        add(flowLeft, BorderLayout.WEST);
        add(flowRight, BorderLayout.EAST);

        return this;
    }

    /**
     Getters
     **/

    public JButton getBtnStart() {
        return btnStart;
    }

    public JButton getBtnStop() {
        return btnStop;
    }

    public JButton getBtnHelp() {
        return btnHelp;
    }

    public JButton getBtnExit() {
        return btnExit;
    }

    public JLabel getLblStatus() {
        return lblStatus;
    }
}
