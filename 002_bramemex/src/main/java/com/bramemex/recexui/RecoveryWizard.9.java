/*
 * Builds and runs a six-tab Swing wizard that leads the user from choosing a database, through
 * object, point-in-time, path and option selection, to a summary of the recovery. The constructor
 * gathers database aliases and node names and builds each tab from help text, a navigation code,
 * content, body and footer panels. It then wires the buttons and a tab-change listener, and
 * finally sizes, centers and shows the frame. The listener uses the shared prevtab field to run
 * the leave step of the tab just left, while recoveryParameters carries the user's choices between
 * tabs. main sets system properties, the look and feel and the license checks, then builds the
 * wizard and loads the database driver, exiting with a message at each failure.
 */
package com.bramemex.recexui;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.util.misc.Application;
import com.bramemex.util.misc.License;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RecoveryWizard extends JFrame {

	/**
	 * Set to this frame during construction so code holding only the field can reach the wizard.
	 */
	RecoveryWizard recoveryWizard;
	/**
	 * Assigned by main only after construction succeeds; stays null for wizards built any other
	 * way.
	 */
	JFrame frameRecoveryWizard;

	/**
	 * Both are captured each time the first tab (index 0) becomes selected: the alias then held in
	 * recoveryParameters and the frame title.
	 */
	String prevConDB, prevTitle;

	/**
	 * Filled once in the constructor with zero-padded parts of the moment the wizard was built;
	 * each starts empty so the padding digit can be prepended by concatenation.
	 */
	private String thisdate = "", thishour = "", thismin = "", thissec = "";

	/**
	 * Alias list from DB2Info; the node loop reads it from index 1 on, so the first entry never
	 * supplies a node name.
	 */
	String[] strChooseDB;
	ConnectionBox conbox;
	/**
	 * Both node combo boxes receive exactly the same items in the same order.
	 */
	JComboBox nodeChoose;
	JComboBox nodeChoose5;
	/**
	 * Taken from a fresh JTable so the renderer below paints selected rows in the platform's usual
	 * table selection color.
	 */
	private Color defaultSelectionColor;

	/**
	 * Index of the tab shown before the current change; starts at 0 because the first tab is
	 * selected when the pane is built.
	 */
	private int prevtab = 0;

	private JPanel summarypanel = new JPanel(false);

	/**
	 * Read-only 14-row, 50-column status area; it is detached from DB2Info listeners when the
	 * window closes.
	 */
	private JTextArea jtaStatus;

	JTabbedPane recoveryPane = new JTabbedPane();

	JComboBox dbChoose = null;
	
	/**
	 * Shared wizard state: the change listener reads its alias on returning to the first tab, and
	 * the renderer compares entries with its node.
	 */
	RecoveryParameters recoveryParameters = new RecoveryParameters();

	// Runs the leave-actions of the previously shown tab when the selected tab changes.
	public void AssignChangeAction(
			final JTabbedPane recoveryPanel,
			final RecoveryWizard.ContentPanel cp2,
			final RecoveryWizard.ContentPanel cp4,
			final RecoveryWizard.ContentPanel cp5,
			final RecoveryWizard.ContentPanel cpsummary) {

		// The listener fires after the new tab is already selected, so getSelectedIndex is the
		// destination while prevtab still names the tab being left.
		recoveryPanel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				// Remember the connected database and title when returning to the first tab.
				if (recoveryPanel.getSelectedIndex() == 0) {
					prevConDB = recoveryParameters.getDbAlias();
					prevTitle = getTitle();
				}

				// A leave step runs only when moving forward past the tab being left. Going from
				// index 2 to 4 runs LeavePanel3, but going from 2 back to 1 runs nothing. Leaving
				// index 0 runs LeavePanel1 for any destination, and index 4 has no case here.
				switch (prevtab) {

					case 0:
						LeavePanel1(recoveryPanel, cp2, cp4, cp5);
						break;
					case 1:
						if (recoveryPanel.getSelectedIndex() > 1)
							LeavePanel2(recoveryPanel, cp2, cp4, cp5);
						break;
					case 2:
						if (recoveryPanel.getSelectedIndex() > 2)
							LeavePanel3(recoveryPanel, cp4, cp5);
						break;
					case 3:
						if (recoveryPanel.getSelectedIndex() > 3)
							LeavePanel4(recoveryPanel, cp5);
						break;
				}

				// Selecting the summary always runs LeavePanel5 and then prepareRecovery, whatever
				// tab was left, so a jump from 3 to 5 runs LeavePanel4 first and then these two.
				if (recoveryPanel.getSelectedIndex() == 5) {
					LeavePanel5(recoveryPanel);
					prepareRecovery(recoveryPanel);
				}

				// Updated last so that the switch above still sees the tab that was left.
				prevtab = recoveryPanel.getSelectedIndex();
			}
		});
	}

	public RecoveryWizard() {
		super("DB2 Recovery Expert");

		// Each part below two digits gets a leading zero. Calendar months are zero-based, so a
		// MONTH value of 2 becomes 3 and is written "03"; an hour of 9 becomes "09".
		Calendar c = Calendar.getInstance();
		thisdate = thisdate + Integer.toString(c.get(Calendar.YEAR)) + "/";
		if ((c.get(Calendar.MONTH) + 1) < 10)
			thisdate = thisdate + "0";
		thisdate = thisdate + Integer.toString((c.get(Calendar.MONTH) + 1))
				+ "/";
		if ((c.get(Calendar.DAY_OF_MONTH)) < 10)
			thisdate = thisdate + "0";
		thisdate = thisdate + Integer.toString(c.get(Calendar.DAY_OF_MONTH));

		if ((c.get(Calendar.HOUR_OF_DAY)) < 10)
			thishour = thishour + "0";
		thishour = thishour + Integer.toString(c.get(Calendar.HOUR_OF_DAY));

		if (c.get(Calendar.MINUTE) < 10)
			thismin = thismin + "0";
		thismin = thismin + Integer.toString(c.get(Calendar.MINUTE));

		if (c.get(Calendar.SECOND) < 10)
			thissec = thissec + "0";
		thissec = thissec + Integer.toString(c.get(Calendar.SECOND));

		// Fetched before dbChoose is built; setSelectedIndex(0) there requires at least one alias.
		strChooseDB = DB2Info.getDBAliases();

		defaultSelectionColor = new JTable().getSelectionBackground();

		// The menu bar is handed this frame before any tab exists.
		setJMenuBar(new RecoveryExpertMenuBar(this));

		// The help text for each help tab.
		String statusHelp = "<HTML><B><FONT FACE = \"Arial\" SIZE = 4>"
				+ "Confirm the state and status of your database."
				+ "</font></b><P><FONT FACE = \"Times New Roman\">"
				+ "This wizard will help you to perform various "
				+ "actions made available by the DB2 Recovery "
				+ "Expert suite of products as pertains to the chosen "
				+ "database.  It will restore the database to a point in "
				+ "time, or it will recover a specified object.  Choose "
				+ "the database that you want to restore (or the database "
				+ "that contains the object that you want to restore) and "
				+ "click Next to continue.</font></p></html>";
		String objectHelp = "<HTML><B><FONT FACE = \"Arial\" SIZE = 4>"
				+ "Select the object to restore."
				+ "</font></b><P><FONT FACE = \"Times New Roman\">"
				+ "Choose the type of object that you would like "
				+ "to restore, and then determine the exact object "
				+ "to recover.</font></p></html>";
		String pointInTimeHelp = "<HTML><B><FONT FACE = \"Arial\" SIZE = 4>"
				+ "Select the point in time to recover to."
				+ "</font></b><P><FONT FACE = \"Times New Roman\">"
				+ "Choose a point in time to recover the selected "
				+ "object to. </font></p></html>";
		String pathHelp = "<HTML><B><FONT FACE = \"Arial\" SIZE = 4>"
				+ "Select the desired recovery path."
				+ "</font></b><P><FONT FACE = \"Times New Roman\">"
				+ "Select the path that you would like Recovery "
				+ "Expert to follow.  The overall "
				+ "least costly/safest option is pre-selected, but you can "
				+ "override this recommendation by choosing any of the other "
				+ "displayed paths.  Pressing the button beside each radio "
				+ "button will provide a dialog box displaying the recovery "
				+ "assets that will be used for the corresponding "
				+ "path.</font></p></html>";
		String optionsHelp = "<HTML><B><FONT FACE = \"Arial\" SIZE = 4>"
				+ "Specify recovery options "
				+ "</font></b><P><FONT FACE = \"Times New Roman\">"
				+ "Below are the remaining options that must be "
				+ "specified in order to perform the desired recovery "
				+ "operation.  Choose the appropriate option in each category "
				+ "and click Next to see a summary of the requested "
				+ "recovery.</font></p></html>";
		String summaryHelp = "<HTML><B><FONT FACE = \"Arial\" SIZE = 4>"
				+ "Review the actions that will take place when you click "
				+ "Run Now."
				+ "</font></b><P><FONT FACE = \"Times New Roman\">"
				+ "When you click Run Now, the wizard will restore the "
				+ "database.  To change any of the parameters, go back to the "
				+ "appropriate tab in this wizard.</font></p></html>";

		// Body components for each tab.
		JPanel statusBody = new JPanel(false);
		JPanel objectBody = new JPanel(false);
		JPanel pointInTimeBody = new JPanel(false);
		JPanel pathBody = new JPanel(false);
		JPanel optionsBody = new JPanel(false);
		JPanel summaryBody = new JPanel(false);

		// Navigation components for each tab.
		String statusNavigation = "-n-";
		// Each tab's three-character code goes to its TabPanel; the middle four tabs share one
		// code, and only the first and last tabs differ.
		String objectNavigation = "bn-";
		String pointInTimeNavigation = "bn-";
		String pathNavigation = "bn-";
		String optionsNavigation = "bn-";
		String summaryNavigation = "b-f";

		// Content components for each tab.
		dbChoose = new JComboBox(strChooseDB);
		dbChoose.setSelectedIndex(0);

		conbox = new ConnectionBox(this);

		// node choice combo box
		nodeChoose = new JComboBox();
		nodeChoose5 = new JComboBox();
		// Collects each distinct trimmed node name for the aliases at index 1 onward. A linear
		// scan of nodeChoose rejects repeats, so nodes n1, n1, n2 give the items n1, n2. With
		// exactly one alias, the default instance is the only entry.
		if (strChooseDB.length != 1) {
			for (int ii = 1; ii < strChooseDB.length; ii++) {
				String tempstring = DB2Info.getNodename(strChooseDB[ii]).trim();
				// Only nodeChoose is scanned because nodeChoose5 always receives the same
				// additions.
				boolean add = true;
				for (int jj = 0; jj < nodeChoose.getItemCount(); jj++) {
					if ((nodeChoose.getItemAt(jj)).toString().equals(
							tempstring))
						add = false;
				}
				if (add) {
					nodeChoose.addItem(tempstring);
					nodeChoose5.addItem(tempstring);
				}
			}
		} else {
			nodeChoose.addItem(DB2Info.getDefaultInstance());
			nodeChoose5.addItem(DB2Info.getDefaultInstance());
		}

		recoveryWizard = this;

		jtaStatus = new JTextArea(14, 50);
		jtaStatus.setEditable(false);

		// The overloaded ContentPanel constructors choose each tab's content; the first tab's
		// content also gets the alias combo box.
		ContentPanel statusContent = new ContentPanel(this, dbChoose,
				recoveryPane);
		ContentPanel objectContent = new ContentPanel(this, recoveryPane);
		ContentPanel pointInTimeContent = new ContentPanel(this, recoveryPane,
				'a');
		ContentPanel pathContent = new ContentPanel(this);
		ContentPanel optionsContent = new ContentPanel(this, 4, recoveryPane);
		ContentPanel summaryContent = new ContentPanel(this, summarypanel);

		// Footer components for each tab.
		JPanel statusFooter = new JPanel(false);
		JPanel objectFooter = new JPanel(false);
		JPanel pointInTimeFooter = new JPanel(false);
		JPanel pathFooter = new JPanel(false);
		JPanel optionsFooter = new JPanel(false);
		JPanel summaryFooter = new JPanel(false);

		// TabPanel numbers run 1 to 6 while pane indexes run 0 to 5; every tab passes -1 as its
		// second number.
		TabPanel statusTab = new TabPanel(this, 1, // panel number
				-1,
				statusHelp, statusNavigation, statusContent, // panel content
				statusBody, // panel body
				statusFooter); // footer

		TabPanel objectTab = new TabPanel(this, 2, // panel number
				-1,
				objectHelp, objectNavigation, objectContent, // panel content
				objectBody, // panel body
				objectFooter); // footer

		TabPanel pointInTimeTab = new TabPanel(this, 3, // panel number
				-1,
				pointInTimeHelp, pointInTimeNavigation, pointInTimeContent,
				pointInTimeBody, // panel body
				pointInTimeFooter); // footer

		TabPanel pathTab = new TabPanel(this, 4, // panel number
				-1,
				pathHelp, pathNavigation, pathContent, // panel content
				pathBody, // panel body
				pathFooter); // footer

		TabPanel optionsTab = new TabPanel(this, 5, // panel number
				-1,
				optionsHelp, optionsNavigation, optionsContent, // panel content
				optionsBody, // panel body
				optionsFooter); // footer

		TabPanel summaryTab = new TabPanel(this, 6, // panel number
				-1,
				summaryHelp, summaryNavigation, summaryContent, summaryBody,
				summaryFooter); // footer

		// And now the actions for each button
		AssignButtonAction(1, recoveryPane, statusContent, statusBody, null,
				objectTab);
		AssignButtonAction(2, recoveryPane, objectContent, objectBody,
				statusTab, pointInTimeTab);
		AssignButtonAction(3, recoveryPane, pointInTimeContent, pointInTimeBody,
				objectTab, pathTab);

		AssignButtonAction(4, recoveryPane, pathContent, pathBody, pointInTimeTab, optionsTab);
		AssignButtonAction(5, recoveryPane, optionsContent, optionsBody,
				pathTab, summaryTab);
		AssignButtonAction(6, recoveryPane, summaryContent, summaryBody,
				optionsTab, null);

		// Add the tabs to the tabbed pane.
		recoveryPane.addTab("Database Status", statusTab);
		recoveryPane.addTab("Object Selection", objectTab);
		recoveryPane.addTab("Point-in-time Selection", pointInTimeTab);
		recoveryPane.addTab("Recovery Path", pathTab);
		recoveryPane.addTab("Recovery Options", optionsTab);
		recoveryPane.addTab("Summary", summaryTab);

		// All tabs but the first start disabled, so the user cannot reach a later step by clicking
		// its title.
		recoveryPane.setEnabledAt(1, false);
		recoveryPane.setEnabledAt(2, false);
		recoveryPane.setEnabledAt(3, false);
		recoveryPane.setEnabledAt(4, false);
		recoveryPane.setEnabledAt(5, false);

		// Disable the second navigation button of the first tab.
		Component jb;
		// Reaches into the first tab's layout: its third child panel, that panel's first child
		// panel, then that panel's second child. It must be a JButton, so a layout change in
		// TabPanel would cause a ClassCastException here.
		jb = ((JPanel) statusTab.getComponent(2)).getComponent(0);
		jb = ((JPanel) jb).getComponent(1);
		((JButton) jb).setEnabled(false);

		// Registered only after all tabs are added, so the selection change that adding the first
		// tab causes runs no leave step.
		AssignChangeAction(recoveryPane, objectContent, pathContent,
				optionsContent, summaryContent);

		// A 1x1 grid makes the tabbed pane fill the whole content area.
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(recoveryPane);

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// For a trial license, the expiry string supplies the year from characters 0-3,
				// the month from 5-6 and the day from 8-9, with the month reduced by one for
				// Calendar; "03" gives index 2. Past midnight of that day the process exits at
				// once. Otherwise the status area is detached from DB2Info first, so closing
				// always ends the process.
				if (License.isTrial()) {
					Calendar c = Calendar.getInstance();
					c.set(Integer.parseInt(License.expires()
							.substring(0, 4)), Integer.parseInt(License
							.expires().substring(5, 7)) - 1, Integer
							.parseInt(License.expires().substring(8, 10)), 0, 0,
							0);
					if (Calendar.getInstance().getTimeInMillis() > c
							.getTimeInMillis())
						System.exit(0);
				}

				DB2Info.removeListener(jtaStatus);
				System.exit(0);
			}

			public void windowOpened(WindowEvent e) {

			}
		});

		// Width is fixed at 800; the height is 620 when the OS name starts with AIX or SUN, 600
		// for HP, and 570 otherwise.
		if (System.getProperty("os.name").toUpperCase().startsWith("AIX")
				|| System.getProperty("os.name").toUpperCase().startsWith("SUN"))
			setSize(800, 620);
		else if (System.getProperty("os.name").toUpperCase().startsWith("HP"))
			setSize(800, 600);
		else
			setSize(800, 570);

		// Centering reads the current size, so it must follow setSize.
		centerWindow(this);
		// Set the window icon image
		setIconImage(getImageResource(getClass(), "RecoveryExpert.gif"));
		setVisible(true);
	}

	// Creates a wizard without building any of its tabs or showing it.
	public RecoveryWizard(boolean z) {
	}

	/**
	 * Shrinks the window to fit the screen width and the screen height minus 20 pixels, then
	 * centers it in that reduced area. On a 1280x800 screen, an 800x570 window lands at (240,
	 * 105), since (1280-800)/2 = 240 and (780-570)/2 = 105.
	 */
	public static void centerWindow(Window w) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		if (d.width < w.getSize().width) {
			w.setSize(d.width, w.getSize().height);
		}

		if ((d.height - 20) < w.getSize().height) {
			w.setSize(w.getSize().width, d.height - 20);
		}

		w.setLocation((d.width - w.getSize().width) / 2, ((d.height - 20) - w
				.getSize().height) / 2);

	}

	// Get an image from a resource relative to the specified class.
	public static Image getImageResource(Class c, String resource) {
		Image image = null;
		InputStream in = null;
		try {
			// A leading slash makes getResourceAsStream resolve the name from the classpath root
			// instead of the class's package.
			resource = "/" + resource; // Prepend a "/" for a resource path.
			in = c.getResourceAsStream(resource);
			// A missing resource gives a null stream, so readAllBytes throws; the catch then logs
			// the failure and the method returns null.
			image = Toolkit.getDefaultToolkit().createImage(in.readAllBytes());
		} catch (Exception ex) {
			System.out
					.println("getImageResource() - Cannot load '" + resource
							+ "' with class '" + c.getName() + "'.");
			ex.printStackTrace();
			Logger.getRootLogger().error("Error getting image source",ex);
		} finally {
			// A failure to close is ignored because the image bytes have already been read.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return image;
	}

	/**
	 * Tries the platform look and feel. Any Exception only prints a note and keeps the default,
	 * while an Error shows a dialog with the icon and ends the process with status 1.
	 */
	private static void chooseLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			System.err.println("Class not found.  Using default look and feel.");
		} catch (UnsupportedLookAndFeelException e) {
			System.err
					.println("Unsupported look and feel.  Using default.");
		} catch (Exception e) {
			System.err.println("There was an exception: " + e.getMessage());
			System.err.println("Using default look and feel.");
		} catch (Error e) {
			System.err.println("Unrecoverable error: " + e.getMessage());
			try {
				ImageIcon errorIcon = new ImageIcon(getImageResource(Class
						.forName("com.bramemex.recexui.RecoveryWizard"),
						"RecoveryExpert.gif"));
				JOptionPane
						.showMessageDialog(null, "Unrecoverable Error: "
								+ e.getMessage(), "Recovery Expert",
								JOptionPane.ERROR_MESSAGE, errorIcon);
			} catch (Throwable ctt) {
			}
			System.exit(1);
		}
	}

	/**
	 * Maps the alias to its node name, then reads the key from that node's DB2INSTANCE
	 * configuration.
	 */
	final String getConfigurationValue(String alias, String key) {
		String node = DB2Info
				.getNodename(alias);
		return Application.getInstance()
				.getConfiguration("DB2INSTANCE", node).getProperty(key);
	}

	public static void main(String argv[]) {

		RecoveryWizard mainwindow = null;
		boolean jdbcAvailable = false;
		DB2Info db2Info = null;

		// Arguments of the form D_name=value become system properties.
		for (int i = 0; i < argv.length; i++) {
			String property = argv[i];
			int eqIndex = property.indexOf('=');
			if (property.startsWith("D_")
					&& eqIndex > 2) {
				System.setProperty(property.substring(
						2, eqIndex), property
						.substring(eqIndex + 1));
			}
		}

        // Set before any dialog is created so the license and trial dialogs already use the chosen
        // look and feel.
        RecoveryWizard.chooseLookAndFeel();
               
        // Verify that we have a valid license.
        if (!License.validateLicense()) {
            // mainwindow is still null here, so the dialog has no parent frame.
            JOptionPane.showMessageDialog(mainwindow, License.getErrorMessage(),
                "Recovery Expert", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        
        // Display a popup containing the expiration information
        // if this is a trial license
        if (License.isTrial()) {
            JOptionPane
            .showMessageDialog(null, "Trial will expire in "
                + License.getTrialLicenseDays() + " days.",
                "Recovery Expert", JOptionPane.INFORMATION_MESSAGE);
        }

        // UnsatisfiedLinkError is caught before the general Error branch because it is a subclass
        // of Error, which keeps its specific message.
        try {
            mainwindow = new RecoveryWizard();

            mainwindow.frameRecoveryWizard = mainwindow;
            // Reached only when construction succeeds, since every catch branch below exits, so
            // the check at 518 sees true whenever it runs.
            jdbcAvailable = true;
		} catch (UnsatisfiedLinkError dllNotFound) {
			JOptionPane.showMessageDialog(
					mainwindow,
					"Recovery Expert API library not found.",
					"Recovery Expert", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(mainwindow,
							"Error, cannot load Recovery Expert API library: "
									+ e.getMessage(), "Recovery Expert",
							JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		} catch (Error e) {
			System.err.println("Unrecoverable error: " + e.getMessage());
			try {
				ImageIcon errorIcon = new ImageIcon(getImageResource(Class
						.forName("com.bramemex.recexui.RecoveryWizard"),
						"RecoveryExpert.gif"));
				JOptionPane
						.showMessageDialog(null, "Unrecoverable Error: "
								+ e.getMessage(), "Recovery Expert",
								JOptionPane.ERROR_MESSAGE, errorIcon);
			} catch (Throwable ctt) {
			}
			System.exit(1);
		}

		if (jdbcAvailable) {
			db2Info = new DB2Info();
			db2Info.loadDbDriver();

			// The driver loads after the frame is already visible, so on failure the frame is
			// hidden before the warning and the exit.
			if (!db2Info.isDriverLoaded()) {
				mainwindow.setVisible(false);
				JOptionPane.showMessageDialog(mainwindow, db2Info
						.getDriverMessage(), "Recovery Expert",
						JOptionPane.WARNING_MESSAGE);
				System.exit(0);
			}
		}
	}

	/**
	 * Draws each combo entry as a label. The entry equal to the current recovery node is yellow
	 * when selected and blue on white otherwise, while other entries are white when selected and
	 * black on white otherwise. Selected rows always use the wizard's default selection color.
	 */
	public static class ComboBoxRenderer extends JLabel implements
	ListCellRenderer {
		private final RecoveryWizard owner;

		public ComboBoxRenderer(RecoveryWizard prev) {
			owner = prev;
			// JLabel is not opaque by default, so without this the background colors set below
			// would never be painted.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setText(value.toString());

			// Highlight the node of the current recovery parameters.
			if (value.toString().equals(owner.recoveryParameters.getNode())) {
				if (isSelected) {
					setBackground(owner.defaultSelectionColor);
					setForeground(Color.yellow);
				} else {
					setBackground(Color.white);
					setForeground(Color.blue);
				}
			} else {
				if (isSelected) {
					setBackground(owner.defaultSelectionColor);
					setForeground(Color.white);
				} else {
					setBackground(Color.white);
					setForeground(Color.black);
				}
			}
			return this;
		}
	}
}
