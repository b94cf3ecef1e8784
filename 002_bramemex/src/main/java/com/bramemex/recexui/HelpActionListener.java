/*
 * Opens the installed HTML help in the user's browser when its menu action fires. A wait cursor
 * shows on the menu bar while the browser is launched. If opening fails, a warning dialog appears
 * over the wizard frame and the error is logged.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Logger;
import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.BrowserLauncher;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class HelpActionListener implements
        java.awt.event.ActionListener {
    /**
     * Menu bar whose cursor is switched during the launch; its wizard field supplies the parent
     * frame for the failure dialog.
     */
    private final RecoveryWizard.RecoveryExpertMenuBar menuBar;

        HelpActionListener(final RecoveryWizard.RecoveryExpertMenuBar bar) {
            this.menuBar = bar;
         }

         public void actionPerformed(final ActionEvent e) {
            final StringBuffer url = new StringBuffer();
            try {
                menuBar.setCursor(java.awt.Cursor.
                        getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

                // With an install directory of /opt/recex the URL becomes
                // file:/opt/recex/htmlhelp/recexhelp.htm.
                url.append("file:").append(Application.getInstallDirectory());
                url.append("/htmlhelp/recexhelp.htm");

                BrowserLauncher.openURL(url.toString());

                menuBar.setCursor(java.awt.Cursor.getDefaultCursor());
            }
            catch (Exception ex) {
                // Restored here as well, because the exception skips the reset inside the try
                // block.
                menuBar.setCursor(java.awt.Cursor.getDefaultCursor());
                JOptionPane.showMessageDialog(menuBar.wizard.frameRecoveryWizard,
                                              "Unable to display help.",
                                              "Recovery Expert",
                                              JOptionPane.WARNING_MESSAGE);
                Logger.getRootLogger().error("Unable to display help.", ex);
            }
         }

    }
