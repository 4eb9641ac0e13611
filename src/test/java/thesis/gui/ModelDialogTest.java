/*
 * Drives ModelDialog through its real controls: the galaxy buttons and spinners, mouse events on
 * the universe view, the save chooser and the model write. Private fields are read by name to
 * reach the list of galaxies and the models behind the editors, so renaming those fields breaks
 * these tests. Modal choosers and message dialogs are opened with queued clicks and answered from
 * the test thread.
 */
package thesis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static thesis.gui.GuiTestSupport.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import thesis.simulation.UniverseModel;

class ModelDialogTest {

	@TempDir
	Path directory;

	/**
	 * Sends a synthetic mouse event straight to the view; the id makes it a press or a drag, and
	 * the modifiers name the held button.
	 */
	private static void press(Universe universe, int id, int modifiers, int x, int y) {
		universe.dispatchEvent(new MouseEvent(universe, id, 0L, modifiers, x, y, 1, false));
	}

	@Test
	void editsGalaxiesWithButtonsSpinnersAndMouse() throws Exception {
		ModelDialog dialog = callOnEdt(() -> new ModelDialog(null));
		List<Galaxy> galaxies = readField(dialog, "galaxies");
		SpinnerNumberModel galaxyIndex = readField(dialog, "galaxyIndex");
		JSpinner positionX = readField(dialog, "positionXSpinner");
		Universe universe = readField(dialog, "universe");

		click(dialog, "Stvori novu");
		click(dialog, "Stvori novu");
		// A new dialog starts with one galaxy, so two creations give three.
		assertEquals(3, galaxies.size());
		// The index is 1-based and follows the newest galaxy.
		assertEquals(3, galaxyIndex.getValue());
		assertTrue(findComponent(dialog, JButton.class, "Izbriši").isEnabled());

		// The spinner picks galaxy 1, and the editors then write into that galaxy's models.
		runOnEdt(() -> {
			galaxyIndex.setValue(1);
			positionX.setValue(2.5);
			findComponent(dialog, JComboBox.class, null).setSelectedIndex(1);
		});
		// Index 1 is the list's element 0; the second galaxy keeps its default 0.
		assertEquals(2.5, galaxies.get(0).getPositionX().getValue());
		assertEquals(Galaxy.Distribution.NORMAL, galaxies.get(0).getDistribution().getSelectedItem());
		assertEquals(0.0, galaxies.get(1).getPositionX().getValue());

		// A left press moves the galaxy to the cursor, a right press points the velocity at it,
		// and a drag past the edge clamps the position to its minimum.
		runOnEdt(() -> {
			// The asserts below fix the mapping: pixel (315, 140) is world (1, -0.5), and the
			// right press 35 pixels to its right at the same height gives velocity (1, 0).
			press(universe, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1_DOWN_MASK, 315, 140);
			press(universe, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3_DOWN_MASK, 350, 140);
		});
		Galaxy first = galaxies.get(0);
		assertEquals(1.0, (Double) first.getPositionX().getValue(), 1e-6);
		assertEquals(-0.5, (Double) first.getPositionY().getValue(), 1e-6);
		assertEquals(1.0, (Double) first.getVelocityX().getValue(), 1e-6);
		assertEquals(0.0, (Double) first.getVelocityY().getValue(), 1e-6);
		runOnEdt(() -> press(universe, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1_DOWN_MASK, -50, -50));
		assertEquals(-8.0, first.getPositionX().getValue());
		assertEquals(-4.5, first.getPositionY().getValue());

		// Deleting galaxy 2 of 3 keeps index 2, which now shows the former third galaxy.
		Galaxy third = galaxies.get(2);
		runOnEdt(() -> galaxyIndex.setValue(2));
		click(dialog, "Izbriši");
		assertEquals(List.of(first, third), galaxies);
		assertEquals(2, galaxyIndex.getValue());
		// assertSame shows the spinner now edits the third galaxy's own model, not a copy.
		assertSame(third.getPositionX(), positionX.getModel());

		// Deleting the last one moves the index down; with one galaxy left deleting is disabled.
		click(dialog, "Izbriši");
		assertEquals(List.of(first), galaxies);
		assertEquals(1, galaxyIndex.getValue());
		assertSame(first.getPositionX(), positionX.getModel());
		assertFalse(findComponent(dialog, JButton.class, "Izbriši").isEnabled());
		runOnEdt(dialog::dispose);
	}

	@Test
	void savesModelChosenInSaveDialog() throws Exception {
		ModelDialog dialog = callOnEdt(() -> new ModelDialog(null));
		File file = directory.resolve("model.bin").toFile();

		// Queued, since the chooser is modal; the SAVE_DIALOG type shows the button asks for a
		// file to write.
		clickLater(dialog, "...");
		assertEquals(JFileChooser.SAVE_DIALOG, answerFileChooser(file));
		// The field is filled on the event thread after the chooser closes, so it is polled.
		waitUntil(() -> file.getPath().equals(findComponent(dialog, JTextField.class, null).getText()));

		clickLater(dialog, "Stvori model");
		assertEquals("Model je uspješno zapisan.", closeMessageDialog());
		// One default galaxy holds 10000 bodies.
		assertEquals(10000, UniverseModel.load(file.getPath()).size());
		runOnEdt(dialog::dispose);
	}

	@Test
	void reportsUnwritablePathAndOpensSimulatorWhenAsked() throws Exception {
		ModelDialog dialog = callOnEdt(() -> new ModelDialog(null));
		JTextField path = findComponent(dialog, JTextField.class, null);

		// A path in a directory that does not exist cannot be opened for writing.
		runOnEdt(() -> path.setText(directory.resolve("missing/model.bin").toString()));
		clickLater(dialog, "Stvori model");
		assertEquals("Odabranu datoteku nije moguće koristiti za pisanje.", closeMessageDialog());

		String file = directory.resolve("model.bin").toString();
		runOnEdt(() -> {
			path.setText(file);
			// The dialog's only checkbox asks for the simulator once the model is written: the
			// simulator opens with the same path and the model dialog is disposed.
			findComponent(dialog, JCheckBox.class, null).setSelected(true);
		});
		clickLater(dialog, "Stvori model");
		SimulationDialog simulation = waitForWindow(SimulationDialog.class, d -> true);
		assertEquals(file, findComponent(simulation, JTextField.class, null).getText());
		assertFalse(dialog.isDisplayable());
		runOnEdt(simulation::dispose);
	}
}
