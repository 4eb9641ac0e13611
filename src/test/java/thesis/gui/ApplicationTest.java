/*
 * Starts the whole program through Application.main and checks that the main window shows with its
 * title. Each of its three buttons must carry a non-empty icon and open its own dialog, which is
 * disposed before the next button is tried.
 */
package thesis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static thesis.gui.GuiTestSupport.*;

import java.awt.Window;
import java.util.Map;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class ApplicationTest {

	@Test
	void startOpensMainWindowWhoseButtonsOpenTheirDialogs() throws Exception {
		// main only queues the frame on the event thread, so the window is polled for rather than
		// read at once.
		Application.main(new String[0]);
		MainFrame frame = waitForWindow(MainFrame.class, f -> true);
		assertEquals("Simulacija gibanja nebeskih tijela", frame.getTitle());

		Map<String, Class<? extends Window>> dialogs = Map.of("Model", ModelDialog.class, "Simulacija",
				SimulationDialog.class, "Video", VideoDialog.class);
		for (Map.Entry<String, Class<? extends Window>> entry : dialogs.entrySet()) {
			JButton button = findComponent(frame, JButton.class, entry.getKey());
			assertTrue(button.getIcon().getIconWidth() > 0, entry.getKey());

			clickLater(frame, entry.getKey());
			Window dialog = waitForWindow(entry.getValue(), d -> true);
			runOnEdt(dialog::dispose);
		}
		runOnEdt(frame::dispose);
	}
}
