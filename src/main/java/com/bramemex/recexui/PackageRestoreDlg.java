/*
 * A modal dialog that lets the user assign a bind file to each package in a list of Bind objects.
 * init copies each Bind's schema, name and bind-file location into a read-only three-column table
 * and wires the buttons. showDialog must be called afterwards; it lays out the components, blocks
 * until OK or Cancel hides the dialog, and returns whether OK was used. Add/Change and Remove only
 * edit column 2 of the selected row. OK writes that column back into the Bind objects by index, so
 * table row i must keep matching list element i.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Bind;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;

public class PackageRestoreDlg extends JDialog {
   
  public  static int SMS=0;
  public  static int DMS=1;
  
  /**
   * This is the caller's own Vector, because the constructor keeps the reference; OK updates its
   * Bind objects, and getPackageList returns the same vector.
   */
  private Vector      packageList;
  /**
   * Holds the most recently constructed instance; only the static chooseLookAndFeel reads it, as
   * the parent of its error dialog.
   */
  private static PackageRestoreDlg thisDlg;
  private PackageRestoreDlg redRstDlg;

  /**
   * Stays false unless OK is pressed; showDialog returns it.
   */
  private boolean     bReturn = false;
  
  private DefaultTableModel contTableModels;
  private JTable      pkgTable;  
  private JButton     addBtn,changeBtn,removeBtn,okBtn,cancelBtn;
  private JRadioButton fileRbtn,deviceRbtn; 
  private JPanel      chkPanel,centerPanel,tablePanel,containerBtnPanel,okBtnPanel;
  private Container 	contentPane;
  private JLabel      blankLabel ;
  private JPanel 			filedevicepanel;
  private JScrollPane containerScrollPane;
 
  private String[] containerCols;
  /**
   * One row per package; its length is the number of entries the OK listener writes back.
   */
  private String[][] packageData;
  
  // the first parameter is where this dialog was created from
  public PackageRestoreDlg(RecoveryWizard rWiz, Vector packageList) {
	// Modal, so the setVisible(true) call in showDialog blocks until a button hides the dialog.
	super(rWiz,true);
	this.packageList=packageList;
	thisDlg = this;
	redRstDlg = this;
	init();
  }
  
  /**
   * Runs with a null owner and an empty list, which gives an empty table.
   */
  public static void main(String [] args) {
	Vector pl = new Vector();
	PackageRestoreDlg prd = new PackageRestoreDlg(null, pl);
	if (prd.showDialog() ) {
	}
  }
  
  public void init() {
	// Sets the look and feel before any component is created, so the components built below pick
	// it up.
	chooseLookAndFeel();
    setTitle(Messages.getMessage("PackageRestoreDlg.Choose_package_bind_files_1"));
	containerCols   = new String[]{Messages.getMessage("PackageRestoreDlg.Package_Schema_2"),
								 Messages.getMessage("PackageRestoreDlg.Package_Name_3"),
	                             Messages.getMessage("PackageRestoreDlg.Bind_File_4")};
	String tableData[][]=new String[1][1];
  
    int pkgNum = packageList.size();
    packageData = new String[pkgNum][3];
    Bind pkg = null;

    for (int i = 0; i < pkgNum; i++) {
		pkg = (Bind)packageList.get(i);
		
		packageData[i][0] = pkg.getPackageSchema();
		packageData[i][1] = pkg.getPackageName();
		packageData[i][2] = pkg.getBindFileLocation();
	}

	// Returning false blocks the user from editing cells directly; setValueAt calls from the
	// buttons still change the model.
	contTableModels = new DefaultTableModel(packageData , containerCols) {
    	public boolean isCellEditable(int row, int column) {
   		   return false;//not editable
		}
	};
	
    pkgTable=new JTable(contTableModels);
	// With auto-resize off the columns keep 130 + 100 + 150 = 380 pixels, and a wider table
	// scrolls horizontally.
	pkgTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	pkgTable.getColumnModel().getColumn(0).setPreferredWidth(130);
    pkgTable.getColumnModel().getColumn(1).setPreferredWidth(100);
	pkgTable.getColumnModel().getColumn(2).setPreferredWidth(150);

	pkgTable.setShowGrid(false);
	pkgTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// Selects the first row so Add/Change and Remove work without a click; an empty list leaves no
	// selection, and both buttons then do nothing.
	if (pkgTable.getRowCount() > 0) {
		pkgTable.setRowSelectionInterval(0, 0);
	}
	
    addBtn       = new JButton(Messages.getMessage("PackageRestoreDlg._____Add/Change______5"));
    addBtn.setMnemonic(Messages.getChar("PackageRestoreDlg.addButtonMnemonic"));
	removeBtn    =  new JButton(Messages.getMessage("PackageRestoreDlg._Remove__6"));
	removeBtn.setMnemonic(Messages.getChar("PackageRestoreDlg.removeButtonMnemonic"));
    okBtn        = new JButton(new StringBuffer().append("  ").append(Messages.getMessage("PackageRestoreDlg.OK_11")).toString());
    okBtn.setMnemonic(Messages.getChar("PackageRestoreDlg.okButtonMnemonic"));
	cancelBtn    = new JButton(Messages.getMessage("PackageRestoreDlg.Cancel_8"));
	cancelBtn.setMnemonic(Messages.getChar("PackageRestoreDlg.cancelButtonMnemonic"));

    chkPanel     = new JPanel(); 
    centerPanel  = new JPanel();
    tablePanel   =new JPanel();
    containerBtnPanel    =   new JPanel();
    okBtnPanel    = new JPanel();

	containerScrollPane = new JScrollPane();
	
	// lets the user pick a bind file for the selected package
	addBtn.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			JFileChooser filechooser = new JFileChooser();
			String  acceptText = Messages.getMessage("PackageRestoreDlg.OK_11");

			if (filechooser.showDialog(PackageRestoreDlg.this, acceptText) == JFileChooser.APPROVE_OPTION)
			{
				// The full path is the chosen file's parent directory, the platform file separator,
				// and the chosen file name.
				String filePath = filechooser.getSelectedFile().getAbsoluteFile().getParent();
				String fileName = filechooser.getSelectedFile().getName();
				String bindFile = new StringBuffer().append(filePath).append(System.getProperty("file.separator"))
						.append(fileName).toString();
				// With no selection getSelectedRow returns -1, and the chosen file is discarded.
				if (pkgTable.getSelectedRow() >= 0) {
					pkgTable.setValueAt(bindFile, pkgTable.getSelectedRow(), 2);
				}
			}
		}
	});
	removeBtn.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			if (pkgTable.getSelectedRow() >= 0) {
				// Writes an empty string, not null, so OK stores "" as that package's bind file
				// location.
				pkgTable.setValueAt("", pkgTable.getSelectedRow(), 2);
			}
		}
	});
	
	okBtn.addActionListener(new ActionListener()     
	{ 
		public void actionPerformed(ActionEvent e) 
		{
			// Walks by index and copies column 2 of row i into list element i, so the row order
			// must still match the list.
			for (int i = 0; i < packageData.length; i++) 
			{
				Bind pkg = (Bind)packageList.get(i);
				
				pkg.setBindFileLocation((String)pkgTable.getValueAt(i, 2));
				packageList.setElementAt(pkg, i);
			} 
			// Set before hiding, because hiding lets the blocked showDialog continue and read
			// bReturn.
			bReturn = true;
              redRstDlg.setVisible(false);
		}
	});
	cancelBtn.addActionListener(new ActionListener()      
	{ 
		public void actionPerformed(ActionEvent e) 
		{
			// Cancel does not undo table edits, but those edits never reach the Bind objects
			// because only OK copies them.
			redRstDlg.setVisible(false); 
			bReturn = false;
	}});
	
	}
  
  public boolean showDialog() {
	// All layout happens here rather than in init, just before the dialog is shown.
	setSize(550,250);
	
    RecoveryWizard.centerWindow(this);
	contentPane = getContentPane();
	contentPane.setLayout(new BorderLayout());
	
    Container leftPanel = new JPanel();
	JLabel lftLabel = new JLabel("  ");
	chkPanel.setLayout(new BorderLayout());
	leftPanel.add(lftLabel);
	chkPanel.add(leftPanel,BorderLayout.WEST);
	// Five rows: two blank panels above the buttons and one below place Add/Change and Remove in
	// rows 3 and 4.
	containerBtnPanel.setLayout(new GridLayout(5,1,5,5));
	containerBtnPanel.add(new JPanel());
	containerBtnPanel.add(new JPanel());
	containerBtnPanel.add(addBtn);
	containerBtnPanel.add(removeBtn);
	containerBtnPanel.add(new JPanel());
	
	containerScrollPane.getViewport().setBackground(Color.white);
	containerScrollPane.setViewportView(pkgTable);
	// Both scrollbars are shown even when the table fits.
	containerScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	containerScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	blankLabel = new JLabel("                                   ");
	tablePanel.setLayout(new GridLayout(1,1,0,2));
	tablePanel.add(containerScrollPane);
	Label sp = new Label(" ");
	centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
	centerPanel.add(sp);
	centerPanel.add(tablePanel);
	sp = new Label(" ");
	centerPanel.add(sp);
	centerPanel.add(containerBtnPanel);
	sp = new Label(" ");
	centerPanel.add(sp);

	JPanel JPanel1;
    JPanel1=new JPanel(false);
	JPanel1.setLayout(new FlowLayout());
	JPanel1.add(okBtn);
	JPanel1.add(cancelBtn);
	
	JPanel okCancelPanel  = new JPanel(false);
    okCancelPanel.setLayout(new BorderLayout());
    okCancelPanel.add(JPanel1,BorderLayout.EAST);
	okCancelPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
	
	contentPane.add(chkPanel,BorderLayout.NORTH);
	contentPane.add(centerPanel,BorderLayout.CENTER);
	contentPane.add(okCancelPanel,BorderLayout.SOUTH);
	
	// Blocks because the dialog is modal; closing the window hides it by JDialog's default, and
	// the method then returns bReturn unchanged.
	this.setVisible(true);
	
	return bReturn;
  }
  
  public Vector getPackageList() 
  {
	return packageList;
  }
  
  public static void chooseLookAndFeel()
  {
    // For a checked exception the method only prints a message, and the default look and feel
    // stays in use.
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }    
      catch (ClassNotFoundException e) {
	      System.err.println(new StringBuffer().append(Messages.getMessage("PackageRestoreDlg.Class_not_found")).append(Messages.getMessage("PackageRestoreDlg.Using_default_look_and_feel._22")).toString());
	  } catch (UnsupportedLookAndFeelException e) {
	      System.err.println(Messages.getMessage("PackageRestoreDlg.Unsupported_look_and_feel.__Using_default._20"));
    }
      catch (Exception e) {
	    System.err.println(Messages.getMessage("PackageRestoreDlg.There_was_an_exception___21",e.getMessage()));
	    System.err.println(Messages.getMessage("PackageRestoreDlg.Using_default_look_and_feel._22"));
	  }
	  catch (Error e) {
	  // An Error is treated as fatal: the method prints it, tries to show an error dialog over
	  // thisDlg, and then exits with status 1.
	  System.err.println(Messages.getMessage("ARY1400E",e.getMessage()));
	  try{
		JOptionPane.showMessageDialog(thisDlg, Messages.getMessage("ARY1400E",e.getMessage()), Messages.getMessage("PackageRestoreDlg.Recovery_Expert_25"), JOptionPane.ERROR_MESSAGE);
	  }
	  catch(Throwable ex) {
	  }
	System.exit(1);
  }
  }
}
