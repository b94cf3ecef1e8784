package com.bramemex.recexui;

import com.bramemex.db2.CLIConnection;
import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Grouper;
import com.bramemex.db2.Logger;
import com.bramemex.db2.RecoveryParameters;
import com.bramemex.orrepository.ORToolBox;
import com.bramemex.util.misc.DateUtil;
import com.bramemex.util.misc.StringUtil;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 *
 * The logic for the recovery expert.
 *
 */
public class RecoveryWizard extends JFrame{

    /**parent frame for the wizard's dialogs*/
    private JFrame frameRecoveryWizard;

    /**number of nodes in the partitioned database*/
    private  int numNodes;

    /**node chosen for a target database that is entered by hand*/
    private JComboBox nodeChoose;

    /**list of versions for objects */
    private String objectversions[][]={{"","","","","","","","","",""}};
    /**true if the object has changed */
    private boolean objectChanged;

    /**the stored value of the previous object type*/
    private int prevObjectType = -1;

    /**used to check whether the selected objects have been dropped*/
    private DB2Info db2info = new DB2Info();

    /**used to indicate the connection has been created since last time we were in this panel so
     * we can't re-use any cached information*/
    boolean conSinceLastLP2 = true;

    private String prevdb = new String();
    private boolean prevdbdropped = false;

    /**
     * Set whenever the tablespace selection changes.
     */
    private boolean getNewContainers = true;

    /**
     * The parameters selected and changed within the recovery expert for use in generation of scripts
     */
    RecoveryParameters recoveryParameters = new RecoveryParameters();

    private ObjectSelectionPanel contentpanel2;
    private PITPanel contentpanel3;

    /**
     * Stores the object chosen on the object selection panel and prepares the point in time panel.
     */
    public void LeavePanel2(JTabbedPane tabbedPane, ObjectSelectionPanel contentpanel2, PathPanel cp4){

	Object customObj = null;
	String temp;
	
	if (recoveryParameters.getObjectType() == -1){
		// Type -1 means no object was chosen, so only the target database is recorded. The
		// selection counts as unchanged only if the previous pass was also -1 on the same
		// connection.
		if (prevObjectType == -1 && !conSinceLastLP2){
			objectChanged = false;
		} else {
			objectChanged = true;
		}				
		
		if (objectChanged){   
			// Object names from an earlier selection must not carry over to a whole-database
			// recovery.
			recoveryParameters.setDefiner(null);
			recoveryParameters.setTablespace(null);
			recoveryParameters.setOwner(null);
			recoveryParameters.setTable(null);
		}
		
		if (contentpanel2.getSamedbRbtn().isSelected()){
			// A null target means recovering into the same database.
			recoveryParameters.setTargetDb(null, null);
		}
		else if (contentpanel2.getChoosedbRbtn().isSelected()) {
			temp = (String) contentpanel2.getOtherdbComboBox().getSelectedItem().toString();   
			recoveryParameters.setTargetDb(temp, DB2Info.getNodename(temp).trim()); 
		}
		else {
			temp=contentpanel2.getEnterdbText().getText().toUpperCase();
			recoveryParameters.setTargetDb(temp, nodeChoose.getSelectedItem().toString());   						
		}							
		
		// setGDBAPI runs again when the alias differs from prevdb, or when the previous database
		// was dropped.
		if (prevdb!= recoveryParameters.getDbAlias() || this.prevdbdropped){
			recoveryParameters.setGDBAPI();
		}
		
	} else if (recoveryParameters.getObjectType() == 0) { //tablespaces
		String[] temp2 = {contentpanel2.getSelectedObjPanel().getTxtField().getText().toUpperCase()};
		
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);		
		
		String definer="";
		String tablespace=temp2[0];

        //balance the quotes
        if (definer.startsWith("\"") && !definer.endsWith("\"")){
            StringBuffer buff = new StringBuffer(definer);
            buff.append('\"');
            definer=StringUtil.convertToAppropriateCase(buff.toString());
        } else {
            definer=StringUtil.convertToAppropriateCase(definer);
        }

        // A name ending in a quote but not starting with one gets a leading quote before case
        // conversion, so ABC" becomes "ABC".
        if (tablespace.endsWith("\"") && !tablespace.startsWith("\"")){
            StringBuffer buff = new StringBuffer(tablespace);
            buff.insert(0,'\"');
            tablespace=StringUtil.convertToAppropriateCase(buff.toString());
        } else {
            tablespace=StringUtil.convertToAppropriateCase(tablespace);
        }
		
		
		// Stored names are compared only when the previous pass was also a tablespace and no new
		// connection was made. Otherwise the selection always counts as changed.
		if ((prevObjectType == 0) && !conSinceLastLP2){
		    try{
    			// compareTo throws NullPointerException when a stored value is null. The catch
    			// below treats that as a change.
    			if (definer.compareTo(recoveryParameters.getDefiner())==0 && tablespace.compareTo(recoveryParameters.getTablespace())==0){
    				objectChanged = false;
    			} else {
    				objectChanged = true;
    			}
		    } catch (NullPointerException npe) {
		        //no stored values counts as a change
				objectChanged=true;
			}
			} else {
				objectChanged=true;
			}				
		if (objectChanged){ 
			recoveryParameters.setDefiner(definer);
			recoveryParameters.setTablespace(tablespace);
			recoveryParameters.setOwner(null);
			recoveryParameters.setTable(null);
			// A new tablespace needs its containers read again.
			getNewContainers =true;
		}
		
		// For a dropped object, the Eol button is disabled.
		if (db2info.isDropped(recoveryParameters.getConnection(),0,recoveryParameters.getTablespace(),null)){
			contentpanel3.getEolRbtn().setEnabled(false);
		} else {
			contentpanel3.getEolRbtn().setEnabled(true);
		}		
	} else if (recoveryParameters.getObjectType() == 1) {  //tables
		// The text must hold OWNER.TABLE. With no dot, nextToken throws NoSuchElementException.
		// Tokens after the second are ignored, and a dot inside a quoted name also splits it.
		StringTokenizer st = new StringTokenizer(contentpanel2.getSelectedObjPanel().getTxtField().getText().toUpperCase().trim(),".");
		String owner = (String) st.nextToken();
		String table = (String) st.nextToken();
		String[] temp2 = new String[] {owner,table};
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);
		
        // Here it is the other way round: a leading quote with no closing quote gets one appended.
        if (owner.startsWith("\"") && !owner.endsWith("\"")){
            StringBuffer buff = new StringBuffer(owner);
            buff.append('\"');
            owner=StringUtil.convertToAppropriateCase(buff.toString());
        } else {
            owner=StringUtil.convertToAppropriateCase(owner);
        }

        if (table.endsWith("\"") && !table.startsWith("\"")){
            StringBuffer buff = new StringBuffer(table);
            buff.insert(0,'\"');
            table=StringUtil.convertToAppropriateCase(buff.toString());
        } else {
            //dont want to whack any quotes in here
            table=StringUtil.convertToAppropriateCase(table);
        }
				
		if ((prevObjectType == 1) && !conSinceLastLP2){
		    try{
    			if (owner.compareTo(recoveryParameters.getOwner())==0 && table.compareTo(recoveryParameters.getTable())==0){
    				objectChanged = false;
    			} else {
    				objectChanged = true;
    			}
		    } catch (NullPointerException npe) {
		        objectChanged=true;
			}
			} else {
				objectChanged=true;
			}				
		if (objectChanged){
			recoveryParameters.setDefiner(null);
			recoveryParameters.setTablespace(null);
			recoveryParameters.setOwner(owner);
			recoveryParameters.setTable(table);
		}
		
		if (db2info.isDropped(recoveryParameters.getConnection(),1,recoveryParameters.getOwner(),recoveryParameters.getTable())){
			contentpanel3.getEolRbtn().setEnabled(false);
		} else {
			contentpanel3.getEolRbtn().setEnabled(true);
		}
	} else if (recoveryParameters.getObjectType() == 29) {
		// Unlike types 1 and 41, this text is not upper-cased.
		StringTokenizer st = new StringTokenizer(contentpanel2.getSelectedObjPanel().getTxtField().getText().trim(),".");
		String owner = (String) st.nextToken();
		String table = (String) st.nextToken();
		String[] temp2 = new String[] {owner,table};
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);
		
		//always treated as a new object
		objectChanged=true;
		recoveryParameters.setDefiner(null);
		recoveryParameters.setTablespace(null);
		recoveryParameters.setOwner(null);
		recoveryParameters.setTable(null);
	} else if (recoveryParameters.getObjectType() == 41) {
		StringTokenizer st = new StringTokenizer(contentpanel2.getSelectedObjPanel().getTxtField().getText().trim().toUpperCase(),".");
		String owner = (String) st.nextToken();
		String table = (String) st.nextToken();
		String[] temp2 = new String[] {owner,table,null};
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);
		
		//always treated as a new object
		objectChanged=true;
		recoveryParameters.setDefiner(null);
		recoveryParameters.setTablespace(null);
		recoveryParameters.setOwner(null);
		recoveryParameters.setTable(null);
	} else {
		String[] temp2 = new String[]{contentpanel2.getSelectedObjPanel().getTxtField().getText().toUpperCase()};
		//must set these first as want to change the definer and tablespace if they have changed
		recoveryParameters.setUniqueValues(temp2);
		
		//always treated as a new object
		objectChanged=true;
		recoveryParameters.setDefiner(null);
		recoveryParameters.setTablespace(null);
		recoveryParameters.setOwner(null);
		recoveryParameters.setTable(null);
	}
		
	
	
	//now get the list of versions from the repository
	if (recoveryParameters.getObjectType() != -1){
		try {
			if (recoveryParameters.getUniqueValues()!=null){
				objectversions = ORToolBox.getVersionList(recoveryParameters.getObjectType(),recoveryParameters.getConnection(),recoveryParameters.getUniqueValues(),null,DB2Info.getRTablespacesExists());
			} else {
				objectversions =null;
			}
		} catch (SQLException e){
			// On SQLException the error is only logged, and objectversions keeps whatever it held
			// before this call.
			Logger.getRootLogger().error(Messages.getMessage("RecoveryWizard.Error_retrieving_object_versions._81"),e);
		}						    	
	}
	
	//if an object was selected and the version array is null/empty then we have a problem!
	if (recoveryParameters.getObjectType() != -1 &&  (objectversions==null || objectversions.length==0)){
		// This sends the user back to the object selection tab. prevObjectType and conSinceLastLP2
		// are left unchanged, so the next attempt compares against the older selection.
		tabbedPane.setSelectedIndex(1);
		String error="";		
		
		if (DB2Info.getRTablespacesExists()){
			error = Messages.getMessage("RecoveryWizard.The__82")
                   + Messages.getMessage("RecoveryWizard.If_it_exists_in_the_catalog")
                   + Messages.getMessage("RecoveryWizard.Otherwise,_select_another_object");
		} else {
			error = Messages.getMessage("RecoveryWizard.The_versioning_repository_does_not_exist,_and_the__85")
                   + Messages.getMessage("RecoveryWizard.Please_select_another_object_before_continuing._87");
		}
		JOptionPane.showMessageDialog(frameRecoveryWizard,error,Messages.getMessage("RecoveryWizard.Recovery_Expert_88"),JOptionPane.WARNING_MESSAGE);
	} else {			
	
		// The type is recorded only once a version list was found.
		prevObjectType = recoveryParameters.getObjectType();
	
		//otherwise default the point in time to the system date and time
		if (objectChanged || conSinceLastLP2){		
			String date="",hour="",minute="",second="";
			Calendar cal = Calendar.getInstance();
			
			//get date
			date=cal.get(Calendar.YEAR) + "/";
			// Calendar.MONTH is zero-based, hence the +1. Each part is zero-padded to two digits,
			// so month 3, day 5, hour 9 give "/03/05" and "09".
			if (cal.get(Calendar.MONTH)+1 <10){
				date = date + "0";
			}
			date = date + Integer.toString(cal.get(Calendar.MONTH)+1) + "/";
			if (cal.get(Calendar.DAY_OF_MONTH) < 10){
				date = date + "0";
			}
			date = date + cal.get(Calendar.DAY_OF_MONTH);
			
			//get time
			if (cal.get(Calendar.HOUR_OF_DAY) < 10){
				hour = hour + "0";
			}
			hour = hour + cal.get(Calendar.HOUR_OF_DAY);
			
			if (cal.get(Calendar.MINUTE) < 10){
				minute = minute + "0";
			}
			minute = minute + cal.get(Calendar.MINUTE);
			
			if (cal.get(Calendar.SECOND) < 10){
				second = second + "0";
			}
			second = second + cal.get(Calendar.SECOND);
			
			//put these in the time and date on LP3 of the wizard
			contentpanel3.getPitRBtn().setSelected(true);
			contentpanel3.getTimestampSelPanel().getDateText().setEnabled(true);
			contentpanel3.getTimestampSelPanel().getHourChoose().setEnabled(true);
			contentpanel3.getTimestampSelPanel().getMinChoose().setEnabled(true);
			contentpanel3.getTimestampSelPanel().getSecChoose().setEnabled(true);
			contentpanel3.getPitBtn().setEnabled(true);
			
			contentpanel3.getTimestampSelPanel().setDate(date);
			contentpanel3.getTimestampSelPanel().setHour(hour);
			contentpanel3.getTimestampSelPanel().setMinute(minute);
			contentpanel3.getTimestampSelPanel().setSecond(second);
			
			// This drops any point in time chosen earlier through the dialog, so the fresh default
			// takes effect.
			contentpanel3.setPitSelDlg(null);
		
		    //update the list of sets in the Grouper
			if (recoveryParameters.isUsingGrouper()){
				// Set names are looked up only for tablespaces (type 0) and tables (type 1).
				if (recoveryParameters.getObjectType() == 0){ 
					recoveryParameters.setSetNames(Grouper.getSetNames(recoveryParameters.getConnection(),0,null,recoveryParameters.getTablespace()));
				} else if (recoveryParameters.getObjectType() == 1){
					recoveryParameters.setSetNames(Grouper.getSetNames(recoveryParameters.getConnection(),1,recoveryParameters.getOwner(),recoveryParameters.getTable()));
				}
			}
		}			
		
		// This is reached only on success, so a failed leave keeps forcing a refresh next time.
		conSinceLastLP2=false;
		
		// If the user jumped past the point in time panel, its leave logic must run as well.
		if (tabbedPane.getSelectedIndex()>2){
			LeavePanel3(tabbedPane,cp4);
		}
	}		
}

	/**
	 * @return the time in seconds between the two timestamps
	 */
	public long getElapsedTimeForBackup(String timestamp1, String timestamp2){
		long secs1=0,secs2=0;
		
		//convert UTC to a standard java date
		Date date1 = DateUtil.parseTimestamp(timestamp1,4);
		// Despite the names, getTime gives milliseconds. The division below truncates toward zero,
		// so 90500 ms gives 90. The result is negative if timestamp2 is earlier.
		secs1 = date1.getTime();
		
		//get end date
		Date date2 = DateUtil.parseTimestamp(timestamp2,4);
		secs2 = date2.getTime();
		
		return ((secs2-secs1)/1000);/*in seconds*/
	}

	/**
	 * @return the sum of the third column of the backups, or -1 if the first entry has none
	 */
    public long getNumRecs(String[][] backups){
		int storeddivid=-1;
		
		// Only the first row decides: an empty third column gives -1. Otherwise every row must
		// hold an integer there, or parseInt throws NumberFormatException.
		if (!backups[0][2].equals("")){
			storeddivid=0;
			
			for (int i=0; i<backups.length; i++){
				storeddivid+=Integer.parseInt(backups[i][2]);
			}
		}
		
    	// This gives the same long as a widening cast, e.g. 1234 becomes 1234L.
    	return Long.parseLong(Integer.toString(storeddivid));
    }
	
	/**
	 * @return the correct title for the appropriate situation
	 */
	private String getObjSelectionTitle(CLIConnection con){
		Object customObj = null;
		
		// The partition number is shown only for a multi-node database on an attached connection.
		if (numNodes >1 && con != null &&con.isAttached()){
			customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_102", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber())); 
		} else {
			customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_103", recoveryParameters.getDbAlias()); 
		}
		
		return (String) customObj;
	}

	/**
	 * This function will suitably update the title with the appropriate values.
	 * 
	 * @param panelNo the number of the panel to change
	 */
	public void setTheTitle(int panelNo){	
		String title = null;
		Object customObj = null;
		String[] uvalues = recoveryParameters.getUniqueValues();
		CLIConnection con = CLIConnection.getCurrent();
		
		switch (panelNo){		
			case 0:
				title= Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_101");
				break;
				
			case 1:
				title = getObjSelectionTitle(con);
				break;
				
			case 2:
				//must update the title straight away!	
				if (numNodes >1 && con != null &&con.isAttached()){
					// Types 1, 41 and 29 have two-part names (uvalues[0], uvalues[1]). Types 0, 7,
					// 33, 15 and 36 use only uvalues[0], which assumes uvalues is non-null.
					if (recoveryParameters.getObjectType() == 1 || recoveryParameters.getObjectType() == 41 || recoveryParameters.getObjectType() == 29){ 
						if (uvalues!=null){
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_104", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber()),contentpanel2.getSelectedObjPanel().getObjType(), uvalues[0],uvalues[1]); 
						} else {
							// With no unique values yet, the object selection title is used
							// instead.
							title = getObjSelectionTitle(con);
						}
					} else if (recoveryParameters.getObjectType() == 0 || recoveryParameters.getObjectType() == 7 || recoveryParameters.getObjectType() == 33 || recoveryParameters.getObjectType() == 15 || recoveryParameters.getObjectType() == 36){
						customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_105", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber()),contentpanel2.getSelectedObjPanel().getObjType(), uvalues[0]);
					} else if (recoveryParameters.getObjectType() == -1){
						if (recoveryParameters.getTargetDb() != null){
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_106", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber()),recoveryParameters.getTargetDb()); 
						} else {
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_102", recoveryParameters.getDbAlias(),new Integer(con.getCurrentPartitionNumber())); 
						}
					}
				} else {
					if (recoveryParameters.getObjectType() == 1 || recoveryParameters.getObjectType() == 41 || recoveryParameters.getObjectType() == 29){ 
						if (uvalues!=null){
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_107", recoveryParameters.getDbAlias(),contentpanel2.getSelectedObjPanel().getObjType(), uvalues[0],uvalues[1]); 
						} else {
							title = getObjSelectionTitle(con);
						}
					} else if (recoveryParameters.getObjectType() == 0 || recoveryParameters.getObjectType() == 7 || recoveryParameters.getObjectType() == 33 || recoveryParameters.getObjectType() == 15 || recoveryParameters.getObjectType() == 36){
						customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_108", recoveryParameters.getDbAlias(),contentpanel2.getSelectedObjPanel().getObjType(), uvalues[0]);
					} else if (recoveryParameters.getObjectType() == -1){
						if (recoveryParameters.getTargetDb() != null){
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_109", recoveryParameters.getDbAlias(),recoveryParameters.getTargetDb()); 
						} else {
							customObj = Messages.getMessage("RecoveryWizard.DB2_Recovery_Expert_103", recoveryParameters.getDbAlias()); 
						}
					}
				}	
				
				// A title set by the fallback wins. Otherwise customObj is used, which stays null
				// for object types not listed above.
				if (title==null){
					title= (String) customObj;
				} 
				break;
				
			// Panels 3 to 5 share the point in time title.
			case 3:
				title = setPITTitle(uvalues,con);
				break;
				
			case 4:
				title = setPITTitle(uvalues,con);
				break;
				
			case 5:
				title = setPITTitle(uvalues,con);
				break;
		}
		
		// A panelNo outside 0 to 5 passes null here.
		setTitle(title);	
	}
	
}
