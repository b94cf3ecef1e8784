package com.bramemex.recexui;

import com.bramemex.util.misc.EclipseHelp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RecoveryWizardWindowAdapter extends WindowAdapter {
  private final RecoveryWizard wizard;

  RecoveryWizardWindowAdapter(RecoveryWizard _wizard) {
    wizard = _wizard;
  }

  public void windowClosing(WindowEvent e) {
    // The connection is closed first. Help shutdown failures are ignored so that System.exit
    // always ends the process.
    wizard.recoveryParameters.closeConnection();
    try {
        EclipseHelp.shutdownHelpCommand();
    } catch (Exception ex) {
        // the application exits regardless of help shutdown failures
    }
    System.exit(0);
  } // end windowClosing
} // end RecoveryWizardWindowAdapter
