package com.bramemex.recexui;

import static com.bramemex.recexui.WizardTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.Grouper;

/**
 * Tools > Relationship Viewer (job W10) in the wizard's own frame, behind the licence check, and
 * the grouping rules it reads through Grouper: tables joined by foreign keys form a group.
 */
@Timeout(120)
class RelationshipViewerTest {
	@TempDir
	static Path home;
	private static String userHome;

	private RecoveryWizard wizard;

	@BeforeAll
	static void createDatabase() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("RELVIEW");
		assertTrue(DB2Info.loadDbDriver());
		Connection con = DB2Info.getConnection("RELVIEW", null, null);
		try {
			String[] sql = {"CREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL PRIMARY KEY)",
					"CREATE TABLE HR.EMP (ID INTEGER NOT NULL PRIMARY KEY, DEPTNO INTEGER, BOSS INTEGER,"
							+ " FOREIGN KEY (DEPTNO) REFERENCES HR.DEPT (DEPTNO), FOREIGN KEY (BOSS) REFERENCES HR.EMP (ID))",
					"CREATE TABLE HR.PROJ (P INTEGER NOT NULL PRIMARY KEY, ID INTEGER, FOREIGN KEY (ID) REFERENCES HR.EMP (ID))",
					"CREATE TABLE SALES.CUST (C INTEGER NOT NULL PRIMARY KEY)",
					"CREATE TABLE SALES.ORD (O INTEGER NOT NULL PRIMARY KEY, C INTEGER, FOREIGN KEY (C) REFERENCES SALES.CUST (C))",
					"CREATE TABLE HR.LONE (A INTEGER)",
					// the grouping tool's table space: the wizard offers the viewer only where it stands
					"CREATE TABLESPACE EGFSPACE MANAGED BY SYSTEM USING ('egfspace')"};
			for (int i = 0; i < sql.length; i++) {
				con.createStatement().execute(sql[i]);
			}
		} finally {
			con.close();
		}
		// the groups join the repository's tables
		String[] login = {"-d", "RELVIEW", "-u", "db2admin", "-p", "secret"};
		Class.forName("CreateVersionRepository").getMethod("main", String[].class).invoke(null, (Object) login);
	}

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@BeforeEach
	void open() throws Exception {
		wizard = openWizard();
		later(() -> wizard.getDBStatusPanel().getDBChoose().setSelectedItem("RELVIEW"));
		waitUntil("connection", () -> wizard.getRecoveryParameters().getConnection() != null);
		onEdt(() -> wizard.getButtonPanel().getNextbutton().doClick());
	}

	@AfterEach
	void close() throws Exception {
		WizardTestSupport.close(wizard);
	}

	/** On the object tab: the table typed in, then Next; then Tools > Relationship Viewer. */
	private void viewRelationsOf(String table) throws Exception {
		DBObjectPanel panel = wizard.getContentpanel2().getDBObjectPanel()[1];
		onEdt(() -> {
			panel.getRadioButton().doClick();
			JTextField field = panel.getTxtField();
			field.setText(table);
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED));
			wizard.getButtonPanel().getNextbutton().doClick();
		});
		choose(wizard.getJMenuBar(), text("Tools_5"), text("Relationship_Viewer_11"));
	}

	private static String text(String key) {
		return Messages.getMessage("RecoveryExpertMenuBar." + key);
	}

	@Test
	void viewerShowsTheGroupOfATableJoinedByAForeignKey() throws Exception {
		viewRelationsOf("HR.EMP");
		Dialog viewer = dialog(Messages.getMessage("GroupViewer.relationshipViewerTitle") + "    HR.EMP");
		// the tree holds the default set and the set RI, the version holding the table chosen
		String tree = onEdt(() -> {
			JTree t = find(viewer, JTree.class, x -> true);
			return t.getSelectionPath().toString();
		});
		assertEquals("[RELVIEW, RI, V1]", tree);
		// its tables beside the tree: the tables joined to HR.EMP by a foreign key, either way
		String rows = onEdt(() -> {
			JTable t = find(viewer, JTable.class, x -> true);
			StringBuffer s = new StringBuffer();
			for (int r = 0; r < t.getRowCount(); r++) {
				s.append(t.getModel().getValueAt(r, 0)).append(' ').append(t.getModel().getValueAt(r, 1)).append('.')
						.append(t.getModel().getValueAt(r, 2)).append(';');
			}
			return s.toString();
		});
		assertEquals(Arrays.asList("SMRI HR.DEPT", "SMRI HR.PROJ"), Arrays.asList(sortRows(rows)));
		press(viewer, Messages.getMessage("GroupViewer.okButtonLabel"));
		closed(viewer);
	}

	private static String[] sortRows(String rows) {
		String[] r = rows.split(";");
		Arrays.sort(r);
		return r;
	}

	@Test
	void aTableWithoutRelationsShowsNone() throws Exception {
		viewRelationsOf("HR.LONE");
		Dialog message = dialog(text("Recovery_Expert_53"));
		assertTrue(labels(message).contains(
				Messages.getMessage("RecoveryExpertMenuBar._does_not_have_any_Grouper_relationships._55", "HR", "LONE")),
				labels(message).toString());
		press(message, "OK");
		closed(message);
	}

	@Test
	void grouperAnswersForTwoSeparateGroups() throws Exception {
		Connection con = DB2Info.getConnection("RELVIEW", null, null);
		try {
			assertTrue(Grouper.isUsingGrouper(con));
			// the default set: the tables joined directly to the table, not the table itself
			String[][] emp = Grouper.getTablesInGroup(con, null, null, "HR", "EMP", Grouper.ALL, false);
			StringBuffer rows = new StringBuffer();
			for (int i = 0; i < emp.length; i++) {
				rows.append(emp[i][0]).append(' ').append(emp[i][1]).append('.').append(emp[i][2]).append(';');
			}
			assertEquals(Arrays.asList("SMRI HR.DEPT", "SMRI HR.PROJ"), Arrays.asList(sortRows(rows.toString())));
			// the other group, with its set and version
			String[][] ord = Grouper.getTablesInGroup(con, "RI", "V1", "SALES", "ORD", Grouper.ALL, true);
			assertEquals(1, ord.length);
			assertEquals("[SMRI, RI, V1, SALES, CUST]", Arrays.asList(ord[0]).subList(0, 5).toString());
			// the whole group of HR.DEPT, through HR.EMP, and nothing of the other group
			StringBuffer related = new StringBuffer();
			for (Object row : Grouper.getRelatedTables(con, "HR", "DEPT")) {
				related.append(((String[]) row)[2]).append('.').append(((String[]) row)[3]).append(';');
			}
			assertEquals(Arrays.asList("HR.EMP", "HR.PROJ"), Arrays.asList(sortRows(related.toString())));
			// a table in no group: one blank row
			assertEquals("", Grouper.getTablesInGroup(con, null, null, "HR", "LONE", Grouper.ALL, false)[0][0]);
			assertEquals(Arrays.asList("CATALOGWIDE", "RI"), Grouper.getSetNames(con, 1, "HR", "EMP"));
			assertEquals(Arrays.asList("V1"), Grouper.getVersionsOfSet(con, "CATALOGWIDE", null, null, null));
			// both groups stand in USERSPACE1 alone: no other table space shares a group with it
			assertFalse(Grouper.tbspaceInVersion(con.createStatement(), "USERSPACE1", "V1"));
		} finally {
			con.close();
		}
	}
}
