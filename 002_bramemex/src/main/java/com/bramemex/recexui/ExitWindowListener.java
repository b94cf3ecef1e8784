/*
 * Closes any open database connection when the wizard window is closing and then ends the JVM. A
 * failure to close is ignored so that the exit always happens.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

class ExitWindowListener extends WindowAdapter {
	private final RecoveryWizard wizard;

	ExitWindowListener(RecoveryWizard script) {
		wizard = script;
	}

	public void windowClosing(WindowEvent we) {
		try {
			if (wizard.recoveryParameters.getConnection() != null) {
				DB2Info info = wizard.db2info;
				DB2Info.closeConnection(wizard.recoveryParameters.getConnection());
				wizard.recoveryParameters.setConnection(null);
			} 
		} 
		catch(SQLException sqlex) {}
		System.exit(0);
	}
}
