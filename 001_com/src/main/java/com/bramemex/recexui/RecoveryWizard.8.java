package com.bramemex.recexui;
import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Logger;
import com.bramemex.db2.LumLicense;
import com.bramemex.util.misc.Launcher;
import com.bramemex.util.ui.SplashScreen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

/*
 * Main frame of the recovery wizard: a tabbed sequence of panels leading from
 * the database status to the recovery summary.
 */
public class RecoveryWizard extends JFrame {

	private RecoveryWizard recoveryWizard;

	private JFrame frameRecoveryWizard;

	private RecoveryExpertMenuBar recexMenuBar;

	/**
	 * Starts true.
	 */
	private boolean resetWizard = true;

	private String thisdate = "";

	private String thishour = "";

	private String thismin = "";

	private String thissec = "";

	private ConnectionBox conbox;

	private JComboBox nodeChoose;

	private ButtonPanel buttonPanel;

	private boolean objectChanged;

	private DefaultListModel logDirListModel = new DefaultListModel();

	private String setToRecover;

	private String versionToRecover;

	private GroupViewer groupViewer;

	private boolean leaveRollFwdPend;

	private boolean backupNeeded;

	private JPanel summarypanel = new JPanel(false);

	private JTextArea jtaStatus;

	private JTabbedPane recoveryPane = new JTabbedPane();

	private RecoveryTask recoveryTask = null;

	private DBStatusPanel contentpanel1;

	private ObjectSelectionPanel contentpanel2;

	private PathPanel contentpanel4;

	private OptionsPanel contentpanel5;

	private SummaryPanel contentpanel6;

	private PITPanel contentpanel3;

	private String[] strChooseDB;

	public RecoveryWizard() {
		super(Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_101"));
//		Start a splash screen
		try {		
			SplashScreen sp = null;
			String imagename = Messages.getMessage("ary.welcome");
			if (!(Messages.getLocale().getLanguage().equals("")) && imagename.indexOf(Messages.getLocale().toString()) ==-1) {
				imagename = "/resources/" + Messages.getLocale() + imagename;				
			}
			URL url = RecoveryWizard.class.getResource(imagename);		
			ImageIcon icon = new ImageIcon(url);
			if (icon != null) {
				sp = new SplashScreen(icon, null, 5000);
			}
		} catch (NullPointerException e) {
			System.err.println(Messages.getMessage("RecoveryWizard.Splash_screen_image_not_found._821"));
		}
		
		String strWelcomeTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Confirm_the_state_and") + "</font>"
				+ "</b><p>" + Messages.getMessage("RecoveryWizard.This_wizard_will_help")
				+ Messages.getMessage("RecoveryWizard.It_will_restore_the_database") + Messages.getMessage("RecoveryWizard.Choose_the_database")
				+ "</p></html>";

		String strObjectTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Select_the_object_to") + "</font>"
				+ "</b><p>"
				+ Messages.getMessage("RecoveryWizard.Choose_the_type_of_object_that")
				+ "</p></html>";

		String strPitTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Select_the_point_in_time_to") + ""
				+ "</font></b><p>"
				+ Messages.getMessage("RecoveryWizard.Choose_a_point_in_time_to")
				+ "</p></html>";

		String strPathTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Select_the_desired_recovery_path") + ""
				+ "</font></b><p>"
				+ Messages.getMessage("RecoveryWizard.Select_the_path_that_you_would_like")
				+ Messages.getMessage("RecoveryWizard.The_overall_least_costly")
				+ Messages.getMessage("RecoveryWizard.Pressing_the_button") + "</p></html>";

		String strOptionsTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Specify_recovery_options") + ""
				+ "</font></b><p>"
				+ Messages.getMessage("RecoveryWizard.Below_are_the_remaining_options")
				+ Messages.getMessage("RecoveryWizard.Choose_the_appropriate_option") + "</p></html>";

		String strSummaryTab = "<html><b><font size=+1>"
				+ Messages.getMessage("RecoveryWizard.Review_the_actions_that") + "</font>"
				+ "</b>";

		String ButtonFlags1 = "-n-";
		String ButtonFlags2 = "bn-";
		String ButtonFlags3 = "bn-";
		String ButtonFlags4 = "bn-";
		String ButtonFlags5 = "bn-";
		String ButtonFlags6 = "b-f";

		Calendar cal = Calendar.getInstance();

		thisdate = cal.get(Calendar.YEAR) + "/";

		// Calendar.MONTH counts from 0, so one is added before padding; month index 2 becomes
		// "03".
		if (cal.get(Calendar.MONTH) + 1 < 10)
			thisdate = thisdate + "0";

		thisdate = thisdate + Integer.toString(cal.get(Calendar.MONTH) + 1) + "/";

		if (cal.get(Calendar.DAY_OF_MONTH) < 10)
			thisdate = thisdate + "0";

		thisdate = thisdate + cal.get(Calendar.DAY_OF_MONTH);

		// Each time field is padded to two digits; 9:05:03 gives thishour "09", thismin "05" and
		// thissec "03".
		if (cal.get(Calendar.HOUR_OF_DAY) < 10)
			thishour = thishour + "0";

		thishour = thishour + cal.get(Calendar.HOUR_OF_DAY);

		if (cal.get(Calendar.MINUTE) < 10)
			thismin = thismin + "0";

		thismin = thismin + cal.get(Calendar.MINUTE);

		if (cal.get(Calendar.SECOND) < 10)
			thissec = thissec + "0";

		thissec = thissec + cal.get(Calendar.SECOND);

		strChooseDB = DB2Info.getDBAliases();

		
		recoveryWizard = this;

		conbox = new ConnectionBox(recoveryWizard);

		nodeChoose = new JComboBox();

		JComboBox nodeChoose1 = new JComboBox();

		boolean alreadyAdded;

		// With exactly one alias the default instance is the only node; otherwise entry 0 is never
		// read, and an empty array leaves both node lists empty.
		if (strChooseDB.length != 1) {

			for (int i = 1; i < strChooseDB.length; i++) {

				// Node names are trimmed and added once, so aliases sharing a node give a single
				// entry. nodeChoose1 gets the same items as nodeChoose, and duplicates are only
				// checked against nodeChoose.
				String tempstr = DB2Info.getNodename(strChooseDB[i]).trim();

				alreadyAdded = false;
				for (int j = 0; j < nodeChoose.getItemCount(); j++) {

					if (nodeChoose.getItemAt(j).toString().equals(tempstr)) {

						alreadyAdded = true;
						break;
					}
				}

				if (!alreadyAdded) {
					nodeChoose.addItem(tempstr);
					nodeChoose1.addItem(tempstr);
				}

			}

		} else {

			nodeChoose.addItem(CLIConnection.getDefaultInstance());
			nodeChoose1.addItem(CLIConnection.getDefaultInstance());

		}

		jtaStatus = new JTextArea(14, 50);
		jtaStatus.setEditable(false);

		contentpanel1 = new DBStatusPanel(recoveryWizard);

		contentpanel2 = new ObjectSelectionPanel(recoveryPane, recoveryWizard);

		contentpanel3 = new PITPanel(recoveryPane, 'a', recoveryWizard);

		contentpanel4 = new PathPanel();

		contentpanel5 = new OptionsPanel(recoveryPane, recoveryWizard, nodeChoose1);

		contentpanel6 = new SummaryPanel(summarypanel);

		recoveryWizard.frameRecoveryWizard = recoveryWizard;

		recexMenuBar = new RecoveryExpertMenuBar(recoveryWizard);
		setJMenuBar(recexMenuBar);

		buttonPanel = new ButtonPanel(recoveryWizard);

		TabsPanel welcomePanel = new TabsPanel(1, -1, strWelcomeTab, ButtonFlags1,
				contentpanel1);

		TabsPanel objectPanel = new TabsPanel(2, -1, strObjectTab, ButtonFlags2,
				contentpanel2);

		TabsPanel pitPanel = new TabsPanel(3, -1, strPitTab, ButtonFlags3, contentpanel3);

		TabsPanel pathPanel = new TabsPanel(4, -1, strPathTab, ButtonFlags4, contentpanel4);

		TabsPanel optionsPanel2 = new TabsPanel(5, -1, strOptionsTab, ButtonFlags5,
				contentpanel5);

		TabsPanel summaryPanel = new TabsPanel(6, -1, strSummaryTab, ButtonFlags6,
				contentpanel6);

		JComponent scrollingWelcome = new JScrollPane(welcomePanel);
		scrollingWelcome.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		// The preferred size sets the area the welcome scroll pane scrolls over.
		welcomePanel.setPreferredSize(new Dimension(760,480));

		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Database_Status_866"), scrollingWelcome);
		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Object_Selection_867"), objectPanel);
		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Point-in-time_Selection_868"), pitPanel);
		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Recovery_Path_869"), pathPanel);

		if(Messages.getLocale().getLanguage().equals(""))
			recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Recovery_Options_870"), optionsPanel2);
		else {
			// Translated texts need more room, so the options tab scrolls
			JComponent scrollingOptions = new JScrollPane(optionsPanel2);
			scrollingOptions.setBorder(new EmptyBorder(0, 0, 0, 0));
			// A preferred width of 1160 is wider than the 800 pixel frame, so the options tab
			// scrolls sideways.
			optionsPanel2.setPreferredSize(new Dimension(1160,480));
			recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Recovery_Options_870"), scrollingOptions);
		}
		recoveryPane.addTab(Messages.getMessage("RecoveryWizard.Summary_871"), summaryPanel);

		// Indexes follow the addTab order above, so only the database status tab can be reached at
		// start; inserting a tab shifts these indexes.
		recoveryPane.setEnabledAt(1, false);
		recoveryPane.setEnabledAt(2, false);
		recoveryPane.setEnabledAt(3, false);
		recoveryPane.setEnabledAt(4, false);
		recoveryPane.setEnabledAt(5, false);
		
		AssignChangeAction(recoveryPane, contentpanel2, contentpanel4);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(recoveryPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Closing the frame ends the whole program.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		String strOS = System.getProperty("os.name");
		// AIX, and SUN systems where getJavaVersionNumber() returns 3, get a window 70 pixels
		// taller.
		if (strOS.toUpperCase().startsWith("AIX") || (strOS.toUpperCase().startsWith("SUN") && Launcher.getJavaVersionNumber() == 3))
		{
			setSize(800,720);
		}
		else 
		{
			setSize(800,650);
		}
		// The window is sized first so centring uses its final size, then shown.
		centerWindow(this);
		setIconImage(getImageResource(this.getClass(),"RecoveryExpert.gif"));
		setVisible(true);
	}

	/**
	 * Centers the specified Window on the desktop screen.
	 **/
	public static void centerWindow(Window w) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension ss = tk.getScreenSize();
		// Make sure window will fit on this screen
		if (ss.width < w.getSize().width)
			w.setSize(ss.width, w.getSize().height);
		// The bottom 20 pixels of the screen are kept out of both the size limit and the centring.
		// A 1024x768 screen with an 800x720 window gives location (112, 14).
		if (ss.height - 20 < w.getSize().height)
			w.setSize(w.getSize().width, ss.height - 20);
		// Center window relative to screen
		w.setLocation((ss.width - w.getSize().width) / 2,
				(ss.height - 20 - w.getSize().height) / 2);
	}

	// Loads an image file from the root of the classpath through the given class;
	// returns null if it cannot be read.
	public static Image getImageResource(Class cls, String name) {
		Image image = null;
		try {
			// The leading slash makes the name absolute, so the file is looked up at the classpath
			// root, not in the class's package.
			name = "/" + name;
			InputStream is = cls.getResourceAsStream(name);
			byte[] b = new byte[is.available()];
			is.read(b);
			image = Toolkit.getDefaultToolkit().createImage(b);
		} catch (Exception e) {
			System.out.println(Messages.getMessage("RecoveryWizard.Cannot_load", name, cls.getName()));
			e.printStackTrace();
			Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_getting_image_source_883"),e);
		}
		return image;
	} 
	  
	  private static void chooseLookAndFeel()
	  {
		try
		{
		  // Use the native l&f
		  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(ClassNotFoundException e)
		{
		  // The l&f class is not in the classpath
		  System.err.println(Messages.getMessage("RecoveryWizard.Class_not_found.__Using_default_look_and_feel._884"));
		}
		catch (UnsupportedLookAndFeelException exc)
		{
		  // The l&f is not supported on the current platform
		  System.err.println(Messages.getMessage("RecoveryWizard.Unsupported_look_and_feel.__Using_default._885"));
		}
		catch (Exception e)
		{
		  // any other exception thrown ..
		  System.err.println(Messages.getMessage("RecoveryWizard.There_was_an_exception___886",e.getMessage()));
		  System.err.println(Messages.getMessage("RecoveryWizard.Using_default_look_and_feel._887"));
		}
		catch(Error err) {
			// The wizard cannot start: report the error and quit
			System.err.println(Messages.getMessage("ARY1400E",err.getMessage()));
			try {
				ImageIcon icon = new ImageIcon(getImageResource(Class.forName("com.bramemex.recexui.RecoveryWizard"),"RecoveryExpert.gif"));
				JOptionPane.showMessageDialog(null ,Messages.getMessage("ARY1400E",err.getMessage()), Messages.getMessage("RecoveryWizard.Recovery_Expert_88"),JOptionPane.ERROR_MESSAGE,icon);
			} catch(Throwable t) {}
			System.exit(1);
		}
		
	  }
	  
	public static void main(String args[]) {
	
		int arch = 32;
		
		//Check JVM architecture first of all
		if (System.getProperties().containsKey("sun.arch.data.model"))
			arch = Integer.parseInt(System.getProperty("sun.arch.data.model"));
		else if (System.getProperties().containsKey("com.ibm.vm.bitmode"))
			arch = Integer.parseInt(System.getProperty("com.ibm.vm.bitmode"));
		// Only a 32-bit JVM may continue; anything else exits with status 1 after dumping the
		// system properties.
		if (arch!=32) {
			System.err.println(Messages.getMessage("ARY1400E","32bit JVM required"));
			printSystemProperties(System.err);
			System.exit(1);
		}
	
		RecoveryWizard recoveryExpert = null;
		// For a non-default locale the image name is prefixed with "/resources/" and the locale,
		// unless it already contains the locale string; for locale "de_DE" the lookup path becomes
		// "/resources/de_DE" followed by the message value.
		if (args.length != 0) {
			try {
		
			int nHasDays = LumLicense.validateLicense();
			// A result of -1 means no trial notice is shown; any other value, including 0, is
			// reported as days left.
			if (nHasDays != -1) {
				String strTrial = Messages.getMessage(
						"RecoveryWizard.Trial_will_expire_in__898",
						new Integer(nHasDays));
				System.out.println(strTrial);
			}
			
			// The driver must load before the named class runs; a failure exits with status 1.
			DB2Info.loadDbDriver();
			if (!DB2Info.isDriverLoaded()) {
				System.err.println(DB2Info.getDriverMessage());
				System.exit(1);
			}
	
				// Run the main() of the class named by the first argument with the remaining arguments
				Class c = Class.forName(args[0]);
				// getDeclaredMethod finds only a main declared in that class, not an inherited
				// one; invoking with a null target requires it to be static.
				Method m = c.getDeclaredMethod("main", new Class[] {args.getClass()});
				// The first argument names the class and is dropped; {"X", "a", "b"} passes {"a",
				// "b"}.
				String[] args2 = new String[args.length-1];
				System.arraycopy(args, 1, args2, 0, args2.length);
				m.invoke(null, new Object[] {args2});
				// Exit explicitly so the program ends even if threads started by the invoked main
				// are still running.
				System.exit(0); // exit when main() returns
			} catch (ClassNotFoundException e) {
				System.err.println(Messages.getMessage("ARY1405E",args[0]));
				System.exit(1);
			} catch (UnsatisfiedLinkError e) {
				System.err.println(Messages.getMessage("ARY1402E"));
				e.printStackTrace();
				printSystemProperties(System.err);
				System.exit(1);
			} catch (Throwable e) {
				System.err.println(Messages.getMessage("ARY1400E",e.getMessage()));
				e.printStackTrace();
				printSystemProperties(System.err);
				System.exit(1);
			}
		} else {
			try {
				// The look and feel is set before any Swing component is created, including the
				// license dialog, so every window uses it.
				chooseLookAndFeel();
				int nHasDays = LumLicense.validateLicense();
				if (nHasDays != -1) {
					String strTrial = Messages.getMessage(
							"RecoveryWizard.Trial_will_expire_in__898",
							new Integer(nHasDays));
					JOptionPane.showMessageDialog(
							null,
							strTrial,
							Messages.getMessage("RecoveryWizard.recoveryExpert"),
							JOptionPane.INFORMATION_MESSAGE);
				}
				DB2Info.loadDbDriver();
				if (!DB2Info.isDriverLoaded()) {
					JOptionPane.showMessageDialog(
							null,
							DB2Info.getDriverMessage(),
							Messages.getMessage("RecoveryWizard.recoveryExpert"),
							JOptionPane.ERROR_MESSAGE);
					System.exit(1);
				}
			recoveryExpert = new RecoveryWizard();
			} catch (UnsatisfiedLinkError e) {
				String msg = Messages.getMessage("ARY1402E");
				System.err.println(msg);
				e.printStackTrace();
				printSystemProperties(System.err);
				// The assignment to recoveryExpert is the last statement of the try, so it is
				// still null here and the dialog has no parent.
				JOptionPane.showMessageDialog(recoveryExpert, msg, Messages.getMessage("RecoveryWizard.recoveryExpert"), JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			} catch (Throwable e) {
				String msg = Messages.getMessage("ARY1400E",e.getMessage());
				System.err.println(msg);
				e.printStackTrace();
				printSystemProperties(System.err);

				// If the image cannot be loaded, icon stays null and the dialog uses its default
				// error icon.
				ImageIcon icon = null;
				try {
					Class c = RecoveryWizard.class;
					icon = new ImageIcon(getImageResource(c,"RecoveryExpert.gif"));
				} catch (Exception e1) {}				
				JOptionPane.showMessageDialog(
					null, msg,
					Messages.getMessage("RecoveryWizard.recoveryExpert"),
					JOptionPane.ERROR_MESSAGE,icon);
				System.exit(1);
			}
		}
	}
	/**
	 * Writes every system property as key=value, used to diagnose startup failures.
	 */
	public static void printSystemProperties(PrintStream out) {
		for (Iterator i = System.getProperties().entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			out.print(e.getKey());
			out.print('=');
			out.println(e.getValue());
		}
	}

	public PathPanel getContentpanel4() {
		return contentpanel4;
	}

	public void setContentpanel4(PathPanel contentpanel4) {
		this.contentpanel4 = contentpanel4;
	}

	public boolean isObjectChanged() {
		return objectChanged;
	}

	public boolean isLeaveRollFwdPend() {
		return leaveRollFwdPend;
	}

	public void setLeaveRollFwdPend(boolean leaveRollFwdPend) {
		this.leaveRollFwdPend = leaveRollFwdPend;
	}

	public ButtonPanel getButtonPanel() {
		return buttonPanel;
	}

	public void setbuttonPanel(ButtonPanel buttonPanel) {
		this.buttonPanel = buttonPanel;
	}

	public String getSetToRecover() {
		return setToRecover;
	}

	public String getVersionToRecover() {
		return versionToRecover;
	}

	public OptionsPanel getContentpanel5() {
		return contentpanel5;
	}

	public void setContentpanel5(OptionsPanel contentpanel5) {
		this.contentpanel5 = contentpanel5;
	}

	public RecoveryTask getRecoveryTask() {
		return recoveryTask;
	}

	public boolean isResetWizard() {
		return resetWizard;
	}

	public void setRecoveryTask(RecoveryTask recoveryTask) {
		this.recoveryTask = recoveryTask;
	}

	public void setResetWizard(boolean resetWizard) {
		this.resetWizard = resetWizard;
	}

	public boolean isBackupNeeded() {
		return backupNeeded;
	}

	public JTextArea getJtaStatus() {
		return jtaStatus;
	}

	public void setBackupNeeded(boolean backupNeeded) {
		this.backupNeeded = backupNeeded;
	}

	public void setJtaStatus(JTextArea jtaStatus) {
		this.jtaStatus = jtaStatus;
	}

	public void setStrChooseDB(String[] strChooseDB) {
		this.strChooseDB = strChooseDB;
	}
	public DefaultListModel getLogDirListModel() {
		return logDirListModel;
	}

	public void setLogDirListModel(DefaultListModel logDirListModel) {
		this.logDirListModel = logDirListModel;
	}
	
	public GroupViewer getGroupViewer() {
		return groupViewer;
	}

	public void setGroupViewer(GroupViewer groupViewer) {
		this.groupViewer = groupViewer;
	}
	
	public RecoveryExpertMenuBar getRecexMenuBar() {
		return recexMenuBar;
	}


	public ObjectSelectionPanel getContentpanel2() {
		return contentpanel2;
	}

	public PITPanel getContentpanel3() {
		return contentpanel3;
	}
}
