package com.bramemex.recexui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.bramemex.db2.DB2Info;
import com.bramemex.db2.RecoveryParameters;

/**
 * The wizard's object tab (job W3): the database or one object to recover, the object chooser
 * dialog over the versioning repository, and the target database and node. The wizard starts
 * behind the licence check, as main does after it, on a stand-in database with one object of each
 * kind, its repository, and a bufferpool and an event monitor dropped since.
 */
@Timeout(120)
class ObjectTabTest {

	@TempDir
	static Path home;

	private static String savedHome;

	private static RecoveryWizard wizard;

	@BeforeAll
	static void startWizard() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		db2stub.Instance.createDatabase("OBJTAB");
		db2stub.Instance.createDatabase("OTHERDB");
		assertTrue(DB2Info.loadDbDriver());
		WizardTestSupport.sql("OBJTAB", "CREATE SCHEMA HR", "CREATE TABLE HR.EMP (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))",
				"CREATE BUFFERPOOL BP8K SIZE 500 PAGESIZE 8192", "CREATE BUFFERPOOL BP16K SIZE 250 PAGESIZE 16384",
				"CREATE NODEGROUP NG1 ON NODES (0)",
				"CREATE TABLESPACE TS1 IN NODEGROUP NG1 PAGESIZE 8192 MANAGED BY SYSTEM USING ('ts1') BUFFERPOOL BP8K",
				"CREATE EVENT MONITOR EVM1 FOR DEADLOCKS WRITE TO FILE '" + home.resolve("evm1") + "'",
				"CREATE DISTINCT TYPE HR.MONEY AS DECIMAL(9,2) WITH COMPARISONS",
				// H2 routines: void methods are procedures (two of sleep), a method with a result a function
				"CREATE FORCE ALIAS HR.PAUSE FOR \"java.lang.Thread.sleep\"",
				"CREATE FORCE ALIAS HR.ROOT FOR \"java.lang.Math.sqrt\"");
		// the repository commands (default package) as a user runs them
		String[] login = {"-d", "OBJTAB", "-u", "db2admin", "-p", "secret"};
		Class.forName("CreateVersionRepository").getMethod("main", String[].class).invoke(null, (Object) login);
		WizardTestSupport.sql("OBJTAB", "DROP BUFFERPOOL BP8K", "DROP EVENT MONITOR EVM1");
		Class.forName("UpdateRepository").getMethod("main", String[].class).invoke(null, (Object) login);

		SwingUtilities.invokeAndWait(() -> wizard = new RecoveryWizard());
		// the database tab: choose the alias (its listener connects), then the object tab
		SwingUtilities.invokeAndWait(() -> wizard.getDBStatusPanel().getDBChoose().setSelectedItem("OBJTAB"));
		SwingUtilities.invokeAndWait(() -> wizard.getTabbedPane().setSelectedIndex(1));
		assertEquals("OBJTAB", wizard.getRecoveryParameters().getDbAlias());
	}

	@AfterAll
	static void closeWizard() throws Exception {
		SwingUtilities.invokeAndWait(() -> wizard.dispose());
		wizard.getRecoveryParameters().closeConnection();
		System.setProperty("user.home", savedHome);
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	private static <T extends Window> T waitForWindow(Class<T> kind) throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++) {
				if (kind.isInstance(windows[j]) && windows[j].isShowing()
						&& (kind != JDialog.class || windows[j].getClass() == JDialog.class)) {
					return kind.cast(windows[j]);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + kind.getName() + " shown");
	}

	private static <T extends Component> List<T> find(Container in, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		Component[] children = in.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (kind.isInstance(children[i])) {
				found.add(kind.cast(children[i]));
			}
			if (children[i] instanceof Container) {
				found.addAll(find((Container) children[i], kind));
			}
		}
		return found;
	}

	private static AbstractButton button(Container in, String text) {
		List<AbstractButton> buttons = find(in, AbstractButton.class);
		for (int i = 0; i < buttons.size(); i++) {
			if (text.equals(buttons.get(i).getText())) {
				return buttons.get(i);
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The rows the table shows, each as its first columns joined by '.' (as the panel joins them). */
	private static List<String> rows(JTable table, int columns) {
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < table.getRowCount(); r++) {
			StringBuffer row = new StringBuffer();
			for (int c = 0; c < columns; c++) {
				row.append(c > 0 ? "." : "").append(table.getValueAt(r, c));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	/** Types the text into the field as a user does: the field's key listeners see the release. */
	private static void type(JTextField field, String text) {
		field.setText(text);
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
				KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED));
	}

	private static DBObjectPanel panel(int index) {
		return wizard.getContentpanel2().getDBObjectPanel()[index];
	}

	private static boolean nextEnabled() throws Exception {
		return onEdt(() -> wizard.getButtonPanel().getNextbutton().isEnabled());
	}

	/** Chooses the kind on the tab and opens its chooser. */
	private static ObjectSelectionDlg open(final DBObjectPanel kind) throws Exception {
		SwingUtilities.invokeAndWait(() -> kind.getRadioButton().doClick());
		SwingUtilities.invokeLater(() -> kind.getButton().doClick());
		return waitForWindow(ObjectSelectionDlg.class);
	}

	/**
	 * Fills the chooser's two filters and presses Retrieve; returns the text of the warning it
	 * shows (closed with its OK), or null when it shows none.
	 */
	private static String retrieve(final ObjectSelectionDlg dialog, String filter1, String filter2) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = find(dialog.getContentPane(), JTextField.class);
			fields.get(0).setText(filter1);
			fields.get(1).setText(filter2);
		});
		SwingUtilities.invokeLater(() -> button(dialog, Messages.getMessage("ObjectSelectionDlg.Retrieve_5")).doClick());
		SwingUtilities.invokeAndWait(() -> { });
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].getClass() == JDialog.class && windows[i].isShowing()) {
				final JDialog warning = (JDialog) windows[i];
				StringBuffer text = new StringBuffer();
				List<javax.swing.JLabel> labels = find(warning.getContentPane(), javax.swing.JLabel.class);
				for (int j = 0; j < labels.size(); j++) {
					text.append(labels.get(j).getText() == null ? "" : labels.get(j).getText());
				}
				SwingUtilities.invokeAndWait(() -> ((JButton) find(warning.getContentPane(), JButton.class).get(0)).doClick());
				// then the rest of Retrieve's listener runs
				SwingUtilities.invokeAndWait(() -> { });
				return text.toString();
			}
		}
		return null;
	}

	/** Selects the row shown as pick and presses OK. */
	private static void pick(final ObjectSelectionDlg dialog, int columns, String pick) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			int row = rows(dialog.getJTable(), columns).indexOf(pick);
			dialog.getJTable().setRowSelectionInterval(row, row);
		});
		SwingUtilities.invokeLater(() -> button(dialog, Messages.getMessage("ObjectSelectionDlg.OK_49")).doClick());
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertFalse(dialog.isShowing());
	}

	/** Opens the kind's chooser, retrieves everything, picks one; returns the rows listed. */
	private static List<String> choose(DBObjectPanel kind, int columns, String pick) throws Exception {
		ObjectSelectionDlg dialog = open(kind);
		assertNull(retrieve(dialog, "", ""));
		List<String> listed = onEdt(() -> rows(dialog.getJTable(), columns));
		pick(dialog, columns, pick);
		return listed;
	}

	@Test
	void eachKindListsItsObjectsAndTheChosenOneIsRecovered() throws Exception {
		RecoveryParameters parameters = wizard.getRecoveryParameters();

		List<String> spaces = choose(panel(0), 1, "TS1");
		assertTrue(spaces.containsAll(Arrays.asList("SYSCATSPACE", "USERSPACE1", "TS1")), spaces.toString());
		assertEquals("TS1", panel(0).getTxtField().getText());
		assertEquals("TS1", parameters.getTablespace());
		assertEquals(0, parameters.getObjectType());

		List<String> tables = choose(panel(1), 2, "HR.EMP");
		assertTrue(tables.contains("HR.EMP"), tables.toString());
		assertEquals("HR.EMP", panel(1).getTxtField().getText());
		assertEquals("HR", parameters.getOwner());
		assertEquals("EMP", parameters.getTable());

		// the repository keeps dropped objects: listed, marked dropped
		assertEquals(Arrays.asList("BP16K.No", "BP8K.Yes", "IBMDEFAULTBP.No"), choose(panel(2), 2, "BP8K.Yes"));
		assertEquals("BP8K", panel(2).getTxtField().getText());
		assertEquals(Arrays.asList("EVM1.Yes"), choose(panel(3), 2, "EVM1.Yes"));
		List<String> groups = choose(panel(4), 1, "NG1");
		assertTrue(groups.containsAll(Arrays.asList("IBMCATGROUP", "IBMDEFAULTGROUP", "IBMTEMPGROUP", "NG1")), groups.toString());
		List<String> schemas = choose(panel(5), 1, "HR");
		assertTrue(schemas.containsAll(Arrays.asList("HR", "SYSIBM")), schemas.toString());
		assertFalse(schemas.contains("PUBLIC"), schemas.toString());
		// procedures only, each specific version: not the function HR.ROOT
		assertEquals(Arrays.asList("HR.PAUSE.PAUSE_1", "HR.PAUSE.PAUSE_2"), choose(panel(6), 3, "HR.PAUSE.PAUSE_2"));
		assertEquals("HR.PAUSE", panel(6).getTxtField().getText());
		assertEquals(Arrays.asList("HR", "PAUSE", "PAUSE_2"), Arrays.asList(parameters.getUniqueValues()));
		assertEquals(Arrays.asList("HR.MONEY"), choose(panel(7), 2, "HR.MONEY"));
		assertEquals("HR.MONEY", panel(7).getTxtField().getText());
		assertEquals(29, parameters.getObjectType());
		assertTrue(nextEnabled());

		// Next records the chosen object and leaves for the point-in-time tab
		SwingUtilities.invokeAndWait(() -> wizard.getButtonPanel().getNextbutton().doClick());
		assertEquals(2, wizard.getTabbedPane().getSelectedIndex());
		assertEquals(Arrays.asList("HR", "MONEY"), Arrays.asList(parameters.getUniqueValues()));
		assertEquals("MONEY", wizard.getObjectVersions()[0][1]);
		SwingUtilities.invokeAndWait(() -> wizard.getTabbedPane().setSelectedIndex(1));
	}

	@Test
	void filtersNarrowTheListOfEachKind() throws Exception {
		// name patterns: '*' and '_' match as in LIKE, other text exactly, upper-cased
		ObjectSelectionDlg dialog = open(panel(0));
		assertNull(retrieve(dialog, "ts*", ""));
		assertEquals(Arrays.asList("TS1"), rows(dialog.getJTable(), 1));
		assertEquals(Messages.getMessage("ObjectSelectionDlg.No_tablespaces_were_returned.__Make_changes_to_the_filters_and_try_again._95"),
				retrieve(dialog, "", "nobody"));
		assertFalse(button(dialog, Messages.getMessage("ObjectSelectionDlg.OK_49")).isEnabled());
		// the definer: the instance owner
		assertNull(retrieve(dialog, "ts*", db2stub.Instance.name().toLowerCase()));
		assertEquals(Arrays.asList("TS1"), rows(dialog.getJTable(), 1));
		pick(dialog, 1, "TS1");
		dialog = open(panel(1));
		assertNull(retrieve(dialog, "hr", "e_p"));
		assertEquals(Arrays.asList("HR.EMP"), rows(dialog.getJTable(), 2));
		pick(dialog, 2, "HR.EMP");
		// the second field alone; the partition group of a table space
		dialog = open(panel(4));
		assertNull(retrieve(dialog, "", "ng1"));
		assertEquals(Arrays.asList("NG1"), rows(dialog.getJTable(), 1));
		pick(dialog, 1, "NG1");
		dialog = open(panel(2));
		assertNull(retrieve(dialog, "bp16k", ""));
		assertEquals(Arrays.asList("BP16K"), rows(dialog.getJTable(), 1));
		pick(dialog, 1, "BP16K");
		// a routine that is a function is no stored procedure
		dialog = open(panel(6));
		assertEquals(Messages.getMessage("ObjectSelectionDlg.No__56"), retrieve(dialog, "hr", "root"));
		assertNull(retrieve(dialog, "hr", "pau*"));
		assertEquals(Arrays.asList("HR.PAUSE", "HR.PAUSE"), rows(dialog.getJTable(), 2));
		pick(dialog, 2, "HR.PAUSE");
	}

	@Test
	void theTypedNameMustBeWholeBeforeTheWizardGoesOn() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			panel(1).getRadioButton().doClick();
			type(panel(1).getTxtField(), "HR");
		});
		assertFalse(nextEnabled());
		SwingUtilities.invokeAndWait(() -> type(panel(1).getTxtField(), "hr.emp"));
		assertTrue(nextEnabled());
		assertEquals("hr", wizard.getRecoveryParameters().getOwner());
		assertEquals("emp", wizard.getRecoveryParameters().getTable());
		// a procedure (or type) also needs schema.name, typed or when its option is chosen again
		SwingUtilities.invokeAndWait(() -> {
			panel(6).getRadioButton().doClick();
			type(panel(6).getTxtField(), "PAUSE");
		});
		assertFalse(nextEnabled());
		SwingUtilities.invokeAndWait(() -> panel(1).getRadioButton().doClick());
		assertTrue(nextEnabled());
		SwingUtilities.invokeAndWait(() -> panel(6).getRadioButton().doClick());
		assertFalse(nextEnabled());
		// other kinds: any name
		SwingUtilities.invokeAndWait(() -> {
			panel(2).getRadioButton().doClick();
			type(panel(2).getTxtField(), "");
		});
		assertFalse(nextEnabled());
		SwingUtilities.invokeAndWait(() -> type(panel(2).getTxtField(), "BP16K"));
		assertTrue(nextEnabled());
		// an object option locks the choice of target database
		assertFalse(wizard.getContentpanel2().getSamedbRbtn().isEnabled());
	}

	@Test
	void theDatabaseIsRecoveredToItselfOrToAnotherDatabaseAndNode() throws Exception {
		final ObjectSelectionPanel tab = wizard.getContentpanel2();
		final RecoveryParameters parameters = wizard.getRecoveryParameters();
		SwingUtilities.invokeAndWait(() -> {
			tab.getDbopRBtn().doClick();
			tab.getSamedbRbtn().doClick();
			wizard.getButtonPanel().getNextbutton().doClick();
		});
		assertEquals(-1, parameters.getObjectType());
		assertNull(parameters.getTargetDb());
		assertEquals(2, wizard.getTabbedPane().getSelectedIndex());

		// another database of the instance, in its node
		String node = DB2Info.getNodename("OTHERDB").trim();
		SwingUtilities.invokeAndWait(() -> {
			wizard.getTabbedPane().setSelectedIndex(1);
			tab.getChoosedbRbtn().doClick();
			tab.getOtherdbComboBox().setSelectedItem("OTHERDB");
		});
		assertEquals(1, tab.getOtherdbComboBox().getItemCount());
		assertTrue(wizard.getNodeLabel().getText().contains(node), wizard.getNodeLabel().getText());
		SwingUtilities.invokeAndWait(() -> wizard.getButtonPanel().getNextbutton().doClick());
		assertEquals("OTHERDB", parameters.getTargetDb());
		assertEquals(node, parameters.getTargetDbNode());

		// a database typed in, in the node chosen; none typed: no going on
		SwingUtilities.invokeAndWait(() -> {
			wizard.getTabbedPane().setSelectedIndex(1);
			tab.getEnterdbRbtn().doClick();
			type(tab.getEnterdbText(), " ");
		});
		assertFalse(nextEnabled());
		SwingUtilities.invokeAndWait(() -> type(tab.getEnterdbText(), "newdb"));
		assertTrue(nextEnabled());
		SwingUtilities.invokeAndWait(() -> wizard.getButtonPanel().getNextbutton().doClick());
		assertEquals("NEWDB", parameters.getTargetDb());
		assertEquals(tab.getNodeChoose().getSelectedItem(), parameters.getTargetDbNode());
		SwingUtilities.invokeAndWait(() -> wizard.getTabbedPane().setSelectedIndex(1));
	}

	@Test
	void withoutFiltersTheChooserListsTheVersionsOfTheNamedProcedure() throws Exception {
		// as the wizard opens it when the procedure's version at the point in time is not one
		SwingUtilities.invokeAndWait(() -> {
			panel(6).getRadioButton().doClick();
			type(panel(6).getTxtField(), "hr.pause");
		});
		final RecoveryParameters parameters = wizard.getRecoveryParameters();
		final ObjectSelectionDlg dialog = onEdt(() -> new ObjectSelectionDlg(wizard, parameters.getConnection(),
				parameters.getDbAlias(), false, panel(6), false));
		assertEquals(Arrays.asList("HR.PAUSE.PAUSE_1", "HR.PAUSE.PAUSE_2"), rows(dialog.getJTable(), 3));
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		waitForWindow(ObjectSelectionDlg.class);
		pick(dialog, 3, "HR.PAUSE.PAUSE_1");
		assertTrue(dialog.getOkPressed());
		assertEquals(Arrays.asList("HR", "PAUSE", "PAUSE_1"), Arrays.asList(parameters.getUniqueValues()));
	}
}
