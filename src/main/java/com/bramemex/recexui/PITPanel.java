/*
 * Builds the wizard page where the user picks the recovery target: either a typed point in time
 * (date field plus hour, minute and second choosers) or end of logs. Every listener set up in the
 * constructor applies one rule. Tabs 3 to 5 of the passed tabbed pane and the wizard's Next button
 * are enabled for end of logs, or for a date that DateTime.isValidARYDate accepts, and disabled
 * otherwise. The Advanced button opens a PITSelectionDialog seeded with the current timestamp and
 * copies its result back into the fields. When the dialog's getLAStartPressed flag is set, it also
 * refreshes the status info panel from the log catalog.
 */
package com.bramemex.recexui;

import com.bramemex.db2.ReApi;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.ui.DateTime;
import com.bramemex.util.ui.TimestampSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class PITPanel extends JPanel {
	  //------Start of Field declarations----------------------------------------------

	  //------button variables
	  private JButton        pitBtn;

	  //------radio button getGroup variables
	  private JRadioButton pitRbtn;
	  private JRadioButton eolRbtn;
	  
	  //------other variables
	  private PITSelectionDialog pitSelDlg;
	  /**
	   * Shared by all listeners below; its date text and time choosers are the source of every
	   * timestamp this panel reads.
	   */
	  private TimestampSelectionPanel timestampSelPanel;
	  //------End of Field declarations------------------------------------------------		

	  /*
	   * Constructor of PITPanel
	   */
	  public PITPanel(JTabbedPane recoveryPanel, char level, 
			  RecoveryWizard recWiz) {
			super();	  	
			this.setLayout(new BorderLayout());
			// Kept as locals so the Advanced listener can use the same recovery parameters and
			// info panel when it runs later.
			RecoveryParameters rParameters=recWiz.getRecoveryParameters();
			DBInfoPanel infopanel=(recWiz).getDBStatusPanel().getInfoPanel();
			// Seeded from the wizard's current date, hour, minute and second, so the fields start
			// with the wizard's values.
			timestampSelPanel = new TimestampSelectionPanel(recWiz, recWiz.getThisDate(), 
					recWiz.getThisHour(), recWiz.getThisMin(), recWiz.getThisSec());
		    //--------------------------------------------
		    // text panel PIT Selection Situation
		    //-------------------------------------------	    
			JPanel PITTextPanel = new JPanel(false);
			PITTextPanel.setLayout(new BorderLayout());
			JPanel PITButtonPanel = new JPanel(false);
		    PITButtonPanel.setLayout(new GridLayout(1,5));
		    pitBtn      = new JButton(Messages.getMessage("PITPanel.Advanced_1"));
		    pitBtn.setMnemonic(Messages.getChar("PITPanel.advancedButtonMnemonic"));
		    JPanel XXPanel1 =new JPanel(false);
	        XXPanel1.setLayout(new BoxLayout(XXPanel1,BoxLayout.X_AXIS));
	        XXPanel1.add(pitBtn);
	        PITButtonPanel.add(XXPanel1);
		    pitRbtn     = new JRadioButton(Messages.getMessage("PITPanel.Enter_a_point-in-time_3"));
		    eolRbtn     = new JRadioButton(Messages.getMessage("PITPanel.End_of_logs_4"));
		    // only one of the two radio buttons can be selected
		    ButtonGroup getGroup = new ButtonGroup();
		    getGroup.add(pitRbtn);
		    getGroup.add(eolRbtn);
		    // The listeners are attached further down, so this initial selection does not run the
		    // enable or disable logic.
		    pitRbtn.setSelected(true);
		    JPanel XXPanel2 =new JPanel(false);
	        XXPanel2.setLayout(new BoxLayout(XXPanel2,BoxLayout.X_AXIS));
	        XXPanel2.add(pitRbtn);
	        // The wide blank label takes up the rest of the horizontal box and keeps the radio
	        // button pushed to the left.
	        XXPanel2.add(new JLabel("                                                                                                                                                                                                                                          "));
			PITTextPanel.add(timestampSelPanel,BorderLayout.WEST);
			PITTextPanel.add(PITButtonPanel,BorderLayout.CENTER);
			PITTextPanel.add(XXPanel2,BorderLayout.NORTH);
		    this.add(PITTextPanel,BorderLayout.NORTH);
			JPanel XXPanel3 = new JPanel(false);
			// Eight equal rows with the end-of-logs button in the second row; the empty panels
			// fill the other rows so the button keeps a single row's height.
			XXPanel3.setLayout(new GridLayout(8,1));
			XXPanel3.add(new JPanel(false));
			XXPanel3.add(eolRbtn);
			XXPanel3.add(new JPanel(false));
			XXPanel3.add(new JPanel(false));
			XXPanel3.add(new JPanel(false));
			XXPanel3.add(new JPanel(false));
			XXPanel3.add(new JPanel(false));
			XXPanel3.add(new JPanel(false));
			JPanel PITSelectedPanel = null;	
			PITSelectedPanel=new JPanel(false);
			PITSelectedPanel.setLayout(new BoxLayout(PITSelectedPanel,BoxLayout.X_AXIS));
			PITSelectedPanel.add(XXPanel3);
			PITSelectedPanel.add(new JLabel("                                                                                                                                                                                                                                          "));
			this.add(PITSelectedPanel,BorderLayout.CENTER);
			    
			
			// Uses keyReleased, when the keystroke is already applied to the text, so getDate sees
			// the edited value; the other two key callbacks are left empty.
			timestampSelPanel.getDateText().addKeyListener(new KeyListener(){
				private DateTime dateTime = new DateTime();
				public void keyTyped(KeyEvent e){
					
				}
				
				public void keyPressed(KeyEvent e){
					
				}
				
				public void keyReleased(KeyEvent e){
					String timestamp = timestampSelPanel.getDate();
					
					if (dateTime.isValidARYDate(timestamp)) {
						recoveryPanel.setEnabledAt(3,true);
						recoveryPanel.setEnabledAt(4,true);
						recoveryPanel.setEnabledAt(5,true);
						recWiz.getButtonPanel().getNextbutton().setEnabled(true);
					} else {
						recoveryPanel.setEnabledAt(3,false);
						recoveryPanel.setEnabledAt(4,false);
						recoveryPanel.setEnabledAt(5,false);
						recWiz.getButtonPanel().getNextbutton().setEnabled(false);
					}
				}
				
			});
			//----------------------------------------------------------------
			//listeners for the Panel
			//
			//bottom Radio Logs,point-in-time selection
			pitRbtn.addActionListener(new ActionListener(){
				// activates fields when the point-in-time option is selected 
				public void actionPerformed(ActionEvent e){			
					timestampSelPanel.getDateText().setEnabled(true);	
					timestampSelPanel.getHourChoose().setEnabled(true);
					timestampSelPanel.getMinChoose().setEnabled(true);
					timestampSelPanel.getSecChoose().setEnabled(true);					
					pitBtn.setEnabled(true);
					// Checks again on selection because the date text may still hold an invalid
					// value typed earlier.
					DateTime dateTime = new DateTime();
					
					if (dateTime.isValidARYDate(timestampSelPanel.getDate())) {
						recoveryPanel.setEnabledAt(3,true);
						recoveryPanel.setEnabledAt(4,true);
						recoveryPanel.setEnabledAt(5,true);
						recWiz.getButtonPanel().getNextbutton().setEnabled(true);		
					} else {
						recoveryPanel.setEnabledAt(3,false);
						recoveryPanel.setEnabledAt(4,false);
						recoveryPanel.setEnabledAt(5,false);
						recWiz.getButtonPanel().getNextbutton().setEnabled(false);
					}
				}
			});
			//bottom Radio button, end of logs option selection
			eolRbtn.addActionListener(new ActionListener(){			
			// deactivates the timestamp fields and the advanced button when the end of logs option is selected
			public void actionPerformed(ActionEvent e){
				timestampSelPanel.getDateText().setEnabled(false);
				timestampSelPanel.getHourChoose().setEnabled(false);
				timestampSelPanel.getMinChoose().setEnabled(false);
				timestampSelPanel.getSecChoose().setEnabled(false);
				pitBtn.setEnabled(false);
				
				// End of logs needs no timestamp, so the tabs and Next are enabled without any
				// validation.
				recoveryPanel.setEnabledAt(3,true);
				recoveryPanel.setEnabledAt(4,true);
				recoveryPanel.setEnabledAt(5,true);
				recWiz.getButtonPanel().getNextbutton().setEnabled(true);	
			}
			});	 
			
			pitBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					
					// A new dialog is built on every click, from the wizard's recovery parameters,
					// object versions and DB2 info.
					pitSelDlg = new PITSelectionDialog(recWiz, rParameters, recWiz.getObjectVersions(), recWiz.getDB2Info());
					// The seed is date, a space, then hour:minute:second; for example hour "09",
					// minute "05" and second "00" give the date followed by " 09:05:00".
					pitSelDlg.setDefaultTimestamp(new StringBuffer().append(timestampSelPanel.getDate()).append(" ")
							.append(timestampSelPanel.getHour()).append(":").append(timestampSelPanel.getMinute()).append(":")
							.append(timestampSelPanel.getSecond()).toString());
					// Clears the flag before showing, so the getLAStartPressed check below
					// reflects only this display of the dialog.
					pitSelDlg.resetLAStartPressed();
					pitSelDlg.setVisible(true);
		
					// The results are read as soon as setVisible returns.
					if(pitSelDlg.getOkPressed()) 	
					{
						// end of logs selected: use the current date and time
						if (pitSelDlg.getDate().equals(Messages.getMessage("PITPanel.end_of_logs_10"))) {
							String year = "";
							String month = "";
							String day = "";
							String hour = "";
							String min = "";
							String sec = "";
							Calendar cal = Calendar.getInstance();  
							
							// Each part is zero-padded to two digits; Calendar.MONTH is
							// zero-based, so month index 2 becomes "03/", and day 7 becomes "07".
							year = year + cal.get(Calendar.YEAR) + "/";
							if ((cal.get(Calendar.MONTH) + 1) < 10) {
								month = month + "0";
							}
							month = month + Integer.toString(cal.get(Calendar.MONTH) + 1) + "/";
							if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
								day = day + "0";
							}
							day = day + cal.get(Calendar.DAY_OF_MONTH);
							if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
								hour = hour + "0";
							}
							hour = hour + cal.get(Calendar.HOUR_OF_DAY);
							if (cal.get(Calendar.MINUTE) < 10) {
								min = min + "0";
							}
							min = min + cal.get(Calendar.MINUTE);
							if (cal.get(Calendar.SECOND) < 10) {
								sec = sec + "0";
							}
							sec = sec + cal.get(Calendar.SECOND);
				
							// The date is assembled as year/month/day, and the time parts go to
							// their own choosers.
							String curreDate = year + month + day;
							String curreHour = hour;
							String curreMin = min;
							String curreSec = sec;
							timestampSelPanel.setDate(curreDate);
							timestampSelPanel.setHour(curreHour);
							timestampSelPanel.setMinute(curreMin);
							timestampSelPanel.setSecond(curreSec);
						} else if (!pitSelDlg.getDate().equals("previous text")){
							timestampSelPanel.setDate(pitSelDlg.getDate());	
							// Takes two characters each at positions 0, 3 and 6; for example
							// "13:05:09" gives 13, 05 and 09.
							timestampSelPanel.setHour(pitSelDlg.getTime().substring(0,2));
							timestampSelPanel.setMinute(pitSelDlg.getTime().substring(3,5));	
							timestampSelPanel.setSecond(pitSelDlg.getTime().substring(6,8));
						}
						// Any OK result enables the tabs and Next, without running the date
						// validation the other listeners use.
						recoveryPanel.setEnabledAt(3,true);
						recoveryPanel.setEnabledAt(4,true);
						recoveryPanel.setEnabledAt(5,true);
						recWiz.getButtonPanel().getNextbutton().setEnabled(true);	
					}

				// This check runs whether the dialog ended with OK or not.
				if (pitSelDlg.getLAStartPressed()) {
					String[] logcatalogInfo = ReApi								
							.getLogCatalogInfo(rParameters.getCLIConnection());
					infopanel.setFlogLabel(logcatalogInfo[0]);
					infopanel.setLlogLabel(logcatalogInfo[1]);
					//if timestamp returned from catalog is null, set LRU to null, too
					if (logcatalogInfo[2] == null || logcatalogInfo[2].trim().equals("")) {
						infopanel.setLuLabel(null);
					} else {
						//if timestamp returned from catalog is not null, set LRU which is a date object
						if (logcatalogInfo[0].trim().equals("")) {
							infopanel.setLuLabel(null);
						}
						else {
							Date date = 
								DateUtil.parseTimestamp(logcatalogInfo[2], DateUtil.FOURTEEN_DIGIT);
							recWiz.setLastCatalogUpdate(date);
							infopanel.setLuLabel(date);
						}
					}	
					// This is set whenever the flag was pressed, including when the timestamp was
					// blank.
					recWiz.setLavrRunSinceLastLP3(true);       
				}
					
				}
			});//end of pitBtn.addActionListener
	  }//--end of PITPanel
	  
	//----------------------------------------------------------------
	// Accessor methods
		public JRadioButton getPitRBtn() {
			return this.pitRbtn;
		}
	
		public JButton getPitBtn() {
			return this.pitBtn;
		}

		/**
		 * @return Returns the pitSelDlg.
		 */
		public PITSelectionDialog getPitSelDlg() {
			// Null until the Advanced button has been clicked at least once.
			return pitSelDlg;
		}
		/**
		 * @param pitSelDlg The pitSelDlg to set.
		 */
		public void setPitSelDlg(PITSelectionDialog pitSelDlg) {
			// A value set here is replaced by the next Advanced click.
			this.pitSelDlg = pitSelDlg;
		}
		
		public TimestampSelectionPanel getTimestampSelPanel(){
			return timestampSelPanel;
		}
		
		public JRadioButton getEolRbtn() {
			return eolRbtn;
		}
}
