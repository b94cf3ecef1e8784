/*
 * A modal dialog that lists what Grouper reports for one tablespace (objectType 0) or one
 * owner-qualified table. It shows this as a read-only table for a chosen set and version. The
 * constructor first builds a pane with no set or version, then optionally adds a tree of sets and
 * versions beside it. Selecting a tree node rebuilds the pane through getGroupScrollPane and swaps
 * it in. getGroupScrollPane shares the allRelsArr and allRelsJTable fields across every call,
 * overwriting them each time. When includeTree is false, every query passes true as the pending
 * flag.
 */
package com.bramemex.recexui;

import com.bramemex.db2.Grouper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class GroupViewer  extends JDialog 
{

	JDialog     dlgGroupViewer;
	JTree       groupTree;
	JPanel      groupPanel = new JPanel(false);
	Container   contentPane = getContentPane();
	/**
	 * Replaced on each getGroupScrollPane call, so it holds the table for the most recent set and
	 * version only.
	 */
	JTable      allRelsJTable = null;
	RecoveryAssets recAssets = new RecoveryAssets();
	JScrollPane groupScrollPane;
	JPanel buttonPanel = new JPanel();
	JButton okButton = new JButton( Messages.getMessage("GroupViewer.okButtonLabel") );

	private String object;
	private int    objectType;
    private String owner;
    private boolean includeTree;
    /**
     * Rows from the latest Grouper query; set to null when that query's first cell is the empty
     * string.
     */
    private String[][] allRelsArr;

    /**
	 * Constructor
	 * 
	 * @param parent
	 * @param con
	 * @param rootName
	 * @param objectType
	 * @param owner
	 * @param object
	 * @param includeTree   true if groups tree should be included in dialog
	 */
	public GroupViewer(JFrame parent, 
			           Connection con,
			           String rootName,
			           int objectType, 
			           String owner, 
			           String object,
			           boolean includeTree) {
		// Modal, so setVisible(true) at the end of the constructor blocks until OK hides the
		// dialog.
		super(parent, true);
		this.object     = object;
		this.objectType = objectType;
		this.owner      = owner; 
		this.includeTree = includeTree;
		dlgGroupViewer = this;
		
		groupScrollPane = getGroupScrollPane(con, objectType, null, null, owner, object);


		okButton.setMnemonic( Messages.getChar("GroupViewer.okButtonMnemonic") );

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});


		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 1));

		JPanel inset = new JPanel(false);
		inset.setLayout(new FlowLayout());
		inset.add(okButton);   
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(inset, BorderLayout.EAST);


		JScrollPane treePane = null;
		List groups = null;
		List versions = null;

		// Set names are fetched even without a tree, but only buildTree reads them.
		groups = Grouper.getSetNames(con, objectType, null, null);
		groupPanel.setLayout(new BoxLayout(groupPanel, BoxLayout.X_AXIS));

		JPanel treePanel = null;
		if (includeTree) {
			treePanel = new JPanel(false);
			treePanel.setLayout(new BorderLayout());
			// buildTree runs before treePanel is added to groupPanel, and it may itself add a pane
			// for the first version that contains the object.
			groupTree = buildTree(con, rootName, groups);
			treePane = new JScrollPane(groupTree);
			treePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			treePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			treePanel.add(treePane);
			groupPanel.add(treePanel);
		}
		groupPanel.add(groupScrollPane);
		contentPane.setLayout(new BorderLayout());
		contentPane.add(groupPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// The listener is attached after buildTree has already set the initial selection, so that
		// selection does not trigger a reload.
		if (includeTree) {
			groupTree.addTreeSelectionListener(
					new TreeSelectionListener() {
						public void valueChanged(TreeSelectionEvent event) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) groupTree.getLastSelectedPathComponent();
							if (node == null) return;
							String set = null;
							String ver = null;
							// set stays null when the root is selected
							if (groupTree.getSelectionPath().getPathCount() == 3) { // version node
								set = ((DefaultMutableTreeNode)node.getParent()).toString();
								ver = node.toString();
							} else if (groupTree.getSelectionPath().getPathCount() == 2) {  // set node
								set = node.toString();
								ver = null;
							}
							// The root node, and the CATALOGWIDE node chosen without a version,
							// both fall back to the unfiltered query with a null set and version.
							if ((set != null) &&
									!(set.equals("CATALOGWIDE") && ver == null))
								groupScrollPane = getGroupScrollPane(con, objectType, set, ver, owner, object);
							else
								groupScrollPane = getGroupScrollPane(con, objectType, null, null, owner, object);
							groupPanel.remove(1);
							groupPanel.add(groupScrollPane);
							// validate re-lays out groupPanel so the newly added pane is shown in
							// place of the removed one.
							groupPanel.validate();
						}
					}
			);
		} else {
			groupPanel.add(groupScrollPane);
			groupPanel.validate();  
		}
		
		// Tablespaces are titled by bare name, while tables show owner.object.
		if (objectType == 0) {
			setTitle(Messages.getMessage("GroupViewer.relationshipViewerTitle") + "    " + object);
		}
		else {
			setTitle(Messages.getMessage("GroupViewer.relationshipViewerTitle") + "    " + owner + "." + object);
		}
			

		setSize(620, 300);
		RecoveryWizard.centerWindow(this);
		this.setVisible(true);


	}

	/**
	 * Get JScrollPane for group
	 *
	 * @param con
	 * @param objectType
	 * @param setName
	 * @param versionName
	 * @return JScrollPane
	 */
	private JScrollPane getGroupScrollPane (Connection con, int objectType, String setName, String versionName, String owner, String object) 
	{
		JScrollPane groupScrollPane = null;
		// The pending flag is the inverse of includeTree, and it is passed to both the query and
		// the table builder.
		boolean pending = !includeTree;
		if (objectType == 0) {
			allRelsArr = Grouper.getTablespacesInGroup(con, setName, versionName, object, Grouper.ALL, pending);
			allRelsJTable = recAssets.getTsVerTable(allRelsArr, true, pending);
		} else {
			allRelsArr = Grouper.getTablesInGroup(con, setName, versionName, owner, object, Grouper.ALL, pending);
			allRelsJTable = recAssets.getTbVerTable(allRelsArr, true, pending);
		}
		// A result whose first cell is "" is handled as having no rows. It gets a placeholder
		// panel instead of the table, and no scroll pane is built for the table.
		if (allRelsArr[0][0].equals("")) {
			allRelsArr = null;
		} else {
			groupScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS , JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			allRelsJTable.setRowSelectionAllowed(false);
			allRelsJTable.setBackground(Color.white);
			groupScrollPane.setViewportView(allRelsJTable);
			groupScrollPane.getViewport().setBackground(Color.white);
		}
		if (allRelsArr == null) {
			// Blank labels pad the message so the placeholder pane keeps some height and width
			// inside the BoxLayout.
			JPanel panel = new JPanel(false);
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add (new JLabel (" "));
			panel.add (new JLabel (" "));
			panel.add (new JLabel (Messages.getMessage("GroupViewer.noRelationshipsFoundLabel")));
			panel.add (new JLabel ("                    "));
			panel.add (new JLabel ("                    "));
			panel.add (new JLabel ("                    "));
			panel.add (new JLabel (" "));
			panel.add (new JLabel (" "));
			groupScrollPane = new JScrollPane(panel);
		}
		return groupScrollPane;
	}

	/**
	 * Build Tree with root node containing rootName and children containing groups and versions
	 *
	 * @param con
	 * @param rootName
	 * @param groups
	 * @return JTree
	 */
	private JTree buildTree(Connection con, 
							String rootName, 
							List groups) 
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootName);
		List versions = null;
		String version = null;
		String group = null;
		// One Statement is shared by all membership checks below and is closed after both loops.
		Statement stmt = Grouper.getStatement (con);
		boolean tsInVersion = false;
		boolean originalInGroup = false;
		// Pre-order index of the first version that contains the object; it stays 0, which selects
		// the root, when no version matches.
		int originalPosition = 0;
		int tNode = 0;
		boolean found = false;
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode childNode = null;

		// Include all catalog versions
		tNode++;
		node = new DefaultMutableTreeNode("CATALOGWIDE");
		root.add(node);
		versions = Grouper.getVersionsOfSet(con, "CATALOGWIDE", null, null, null);
		for (int j=0; j < versions.size(); j++) {
			tNode++;
			childNode = new DefaultMutableTreeNode((String)versions.get(j));
			node.add(childNode);
		}
		
		// Include all other groups and versions
		for (int i=0; i < groups.size(); i++) {
			group = (String) groups.get(i); 
			tNode++;
			node = new DefaultMutableTreeNode(group);
			root.add(node);
			versions = Grouper.getVersionsOfSet(con, (String) groups.get(i), null, null, null);
			for (int j=0; j < versions.size(); j++) {
				version = (String) versions.get(j);
				tNode++;
				childNode = new DefaultMutableTreeNode(version);
				node.add(childNode);					
				// Determine if this node should be highlighted
				// Determine group and version of given object
				if (!found) {					
					if (objectType == 0) {
						tsInVersion = Grouper.tbspaceInVersion(stmt, object, version);
					}
					else {
						tsInVersion = Grouper.tableInVersion(stmt, version, owner, object);
					}
					if (tsInVersion) {
						originalInGroup = true;
						originalPosition = tNode;
						found = true;
						groupScrollPane = getGroupScrollPane(con, objectType, group, version, owner, object);
						groupPanel.add(groupScrollPane);
						groupPanel.validate();
					}
				}
			}
		}
		Grouper.closeStatement (stmt);

		// Construct tree and display
		JTree t = new JTree(root);

		// expand the tree
		for (int i = 0; i < t.getRowCount(); i++) {
			t.expandRow(i);
		}
		// Valid because the tree is fully expanded, so originalPosition names the same node as a
		// row index.
		t.setSelectionRow(originalPosition);
		
		return t;
	}
}
