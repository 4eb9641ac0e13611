package thesis.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the real dialogs from a test thread: Swing work runs on the event thread, and modal
 * dialogs are found among the open windows and closed, so no test waits on one.
 */
final class GuiTestSupport {

	private GuiTestSupport() {
	}

	static void runOnEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static <T> T callOnEdt(Callable<T> action) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(action.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/**
	 * A click that may open a modal dialog must not block the test thread, so it is queued.
	 */
	static void clickLater(Container root, String text) {
		SwingUtilities.invokeLater(() -> findComponent(root, JButton.class, text).doClick());
	}

	static void click(Container root, String text) throws Exception {
		runOnEdt(() -> findComponent(root, JButton.class, text).doClick());
	}

	/**
	 * The first component of exactly this class below root, so a spinner's text field is no
	 * JTextField; with text, the button of that text.
	 */
	static <T extends Component> T findComponent(Container root, Class<T> type, String text) {
		for (Component component : root.getComponents()) {
			if (component.getClass() == type
					&& (text == null || text.equals(((AbstractButton) component).getText())))
				return type.cast(component);
			if (component instanceof Container) {
				T found = findComponent((Container) component, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Paints the panel onto a clear image, so what it shows is opaque and the rest is not.
	 */
	static BufferedImage paintPanel(ImagePanel panel) throws Exception {
		return callOnEdt(() -> {
			BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics graphics = image.createGraphics();
			panel.paint(graphics);
			graphics.dispose();
			return image;
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T readField(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!callOnEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> condition) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitUntil(() -> {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing() && condition.test(type.cast(window)))
					found.set(type.cast(window));
			return found.get() != null;
		});
		return found.get();
	}

	static <T extends Component> JDialog waitForDialogHolding(Class<T> type) throws Exception {
		return waitForWindow(JDialog.class, dialog -> findComponent(dialog, type, null) != null);
	}

	/**
	 * Waits for Application's message or error dialog, closes it and returns its text.
	 */
	static String closeMessageDialog() throws Exception {
		JDialog dialog = waitForDialogHolding(JOptionPane.class);
		return callOnEdt(() -> {
			dialog.dispose();
			return findComponent(dialog, JOptionPane.class, null).getMessage().toString();
		});
	}

	/**
	 * Answers the open file chooser with file, or cancels it when file is null; returns its type.
	 */
	static int answerFileChooser(File file) throws Exception {
		JDialog dialog = waitForDialogHolding(JFileChooser.class);
		return callOnEdt(() -> {
			JFileChooser chooser = findComponent(dialog, JFileChooser.class, null);
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
			return chooser.getDialogType();
		});
	}
}
