package com.bramemex.recexui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.bramemex.db2.DB2Info;

/**
 * Opens the wizard behind the licence check, as main does after it, and finds and drives its windows
 * and components. Modal dialogs are opened with {@link #later} and found from the test thread.
 */
final class WizardTestSupport {
	static final long WAIT_MS = 15000;

	private WizardTestSupport() {
	}

	/** DB2Info.loadDbDriver() then new RecoveryWizard(), on the event thread. */
	static RecoveryWizard openWizard() throws Exception {
		assertTrue(DB2Info.loadDbDriver());
		return onEdt(() -> new RecoveryWizard());
	}

	/** Runs the statements on the database of this alias, through the stand-in driver. */
	static void sql(String alias, String... statements) throws Exception {
		java.sql.Connection con = DB2Info.getConnection(alias, null, null);
		try {
			java.sql.Statement stmt = con.createStatement();
			for (String s : statements) {
				stmt.execute(s);
			}
		} finally {
			con.close();
		}
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	static void onEdt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/** Runs on the event thread without waiting: for actions that open a modal dialog. */
	/** Types into a field: the text, then the key release its key listeners get. */
	static void type(javax.swing.JTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			java.awt.event.KeyEvent e = new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED,
					System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, java.awt.event.KeyEvent.CHAR_UNDEFINED);
			for (java.awt.event.KeyListener l : field.getKeyListeners()) {
				l.keyReleased(e);
			}
		});
	}

	static void later(Runnable run) {
		SwingUtilities.invokeLater(run);
	}

	/** Waits until the condition, read on the event thread, holds. */
	static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (!onEdt(condition).booleanValue()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting: " + what);
			}
			Thread.sleep(50);
		}
	}

	/** The showing dialog with this title, waited for. */
	static Dialog dialog(String title) throws Exception {
		Dialog[] found = new Dialog[1];
		waitUntil("dialog " + title, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					found[0] = (Dialog) w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits until the window is no longer showing. */
	static void closed(Window w) throws Exception {
		waitUntil("closing " + w.getName(), () -> !w.isShowing());
	}

	/** All components under the container that are of the type and pass the test. */
	static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		collect(root, type, test, found);
		return found;
	}

	private static <T extends Component> void collect(Container c, Class<T> type, Predicate<T> test, List<T> found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && test.test(type.cast(k))) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				collect((Container) k, type, test, found);
			}
		}
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = all(root, type, test);
		assertFalse(found.isEmpty(), "no " + type.getSimpleName() + " found");
		return found.get(0);
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Presses the button with this text, on the event thread without waiting. */
	static void press(Container root, String text) {
		AbstractButton b = button(root, text);
		later(() -> b.doClick());
	}

	/** The texts of the labels of a window, e.g. a message dialog's message. */
	static List<String> labels(Container root) throws Exception {
		return onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			for (JLabel l : all(root, JLabel.class, l -> true)) {
				texts.add(l.getText());
			}
			return texts;
		});
	}

	/**
	 * Opens a menu as a user does (its menu listeners run) and gives the item with this text; the
	 * menu is closed again.
	 */
	static JMenuItem menuItem(JMenuBar bar, String menu, String item) throws Exception {
		return onEdt(() -> {
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu m = bar.getMenu(i);
				if (menu.equals(m.getText())) {
					m.setSelected(true);
					m.setSelected(false);
					for (Component c : m.getMenuComponents()) {
						if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
							return (JMenuItem) c;
						}
					}
				}
			}
			fail("no menu item " + menu + " > " + item);
			return null;
		});
	}

	/** Chooses the menu item, on the event thread without waiting; it must be enabled. */
	static void choose(JMenuBar bar, String menu, String item) throws Exception {
		JMenuItem it = menuItem(bar, menu, item);
		assertTrue(it.isEnabled(), menu + " > " + item + " is disabled");
		later(() -> it.doClick());
	}

	/** Closes the wizard's windows and its connection. */
	static void close(RecoveryWizard wizard) throws Exception {
		if (wizard == null) {
			return;
		}
		onEdt(() -> {
			wizard.getRecoveryParameters().closeConnection();
			for (Window w : Window.getWindows()) {
				if (w != wizard && w.getOwner() == wizard) {
					w.dispose();
				}
			}
			wizard.dispose();
		});
	}

	/** Selects the tab as a user does; the dialogs its leave steps show are answered. */
	static List<String> goTo(RecoveryWizard wizard, int tab) throws Exception {
		later(() -> wizard.getTabbedPane().setSelectedIndex(tab));
		return answerUntil(m -> onEdt(() -> wizard.getTabbedPane().getSelectedIndex() == tab), null);
	}

	interface Until {
		boolean reached(List<String> messages) throws Exception;
	}

	/**
	 * Answers each modal message dialog with its first choice (OK, Yes, Continue, Retry), or with
	 * the second (Cancel) where its text holds the cancel text, until the condition holds and no
	 * dialog is showing; the texts they showed.
	 */
	static List<String> answerUntil(Until until, String cancel) throws Exception {
		List<String> messages = new ArrayList<String>();
		long end = System.currentTimeMillis() + WAIT_MS * 4;
		int quiet = 0;
		while (quiet < 3 || !until.reached(messages)) {
			assertTrue(System.currentTimeMillis() < end, "timed out; dialogs: " + messages);
			Thread.sleep(200);
			Dialog shown = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()
							&& !all(w, javax.swing.JOptionPane.class, p -> true).isEmpty()) {
						return (Dialog) w;
					}
				}
				return null;
			});
			quiet = shown == null ? quiet + 1 : 0;
			if (shown != null) {
				List<String> texts = labels(shown);
				for (javax.swing.JTextArea text : all(shown, javax.swing.JTextArea.class, t -> true)) {
					texts.add(text.getText());
				}
				messages.addAll(texts);
				int choice = cancel != null && texts.stream().anyMatch(t -> t != null && t.contains(cancel)) ? 1 : 0;
				javax.swing.JOptionPane pane = find(shown, javax.swing.JOptionPane.class, p -> true);
				onEdt(() -> pane.setValue(pane.getOptions() == null ? Integer.valueOf(choice) : pane.getOptions()[choice]));
				closed(shown);
			}
		}
		return messages;
	}

	/**
	 * Run Now, confirmed; the texts of the dialogs up to the end of the run (the wizard back on
	 * its first tab), its status last.
	 */
	static List<String> runNow(RecoveryWizard wizard, String cancel) throws Exception {
		later(() -> wizard.getButtonPanel().getFinishbutton().doClick());
		List<String> messages = answerUntil(m -> onEdt(() -> !wizard.getTabbedPane().isEnabledAt(5)), cancel);
		messages.add(onEdt(() -> wizard.getJtaStatus().getText()));
		return messages;
	}

	static void pointInTime(RecoveryWizard wizard, java.util.Date time) throws Exception {
		onEdt(() -> {
			wizard.getPITPanel().getPitRBtn().doClick();
			wizard.getPITPanel().getTimestampSelPanel().setDateTime(time);
		});
	}

	/** The paths the paths tab offers, each as its type, follow-up action and image start. */
	static List<String> offered(RecoveryWizard wizard) throws Exception {
		return onEdt(() -> {
			com.bramemex.db2.RecoveryParameters rp = wizard.getRecoveryParameters();
			List<String> paths = new ArrayList<String>();
			for (int slot = 0; slot < com.bramemex.db2.RecoveryPath.NUM_PATH_TYPES; slot++) {
				if (rp.getDisplayedRecoveryPathIndex(slot) >= 0) {
					com.bramemex.db2.RecoveryPath p = rp.getDisplayedRecoveryPath(slot);
					paths.add(p.getPathType() + "/" + p.getFollowupAction() + "/" + p.getStartTimestamp());
				}
			}
			return paths;
		});
	}
}
