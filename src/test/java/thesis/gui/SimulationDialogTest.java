/*
 * Runs SimulationDialog end to end on small saved models: a full run in one mode, a stop mid-run,
 * a missing model, a stop pressed during loading, and recording to a zip of PNG frames, including
 * a path that cannot be written. Each run is started with a click on the event thread. Its end is
 * recognised by the start button becoming visible again.
 */
package thesis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static thesis.gui.GuiTestSupport.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import thesis.simulation.Simulator;
import thesis.simulation.UniverseModel;

class SimulationDialogTest {

	@TempDir
	Path directory;

	/**
	 * One default galaxy with the given star count, written to the same file on each call.
	 */
	private String writeModel(int stars) throws Exception {
		Galaxy galaxy = new Galaxy();
		galaxy.getNumberOfStars().setValue(stars);
		String file = directory.resolve("model.bin").toString();
		UniverseModel.save(List.of(galaxy), file);
		return file;
	}

	/**
	 * Opens the dialog on model, sets the step count, the mode and a video file (null for none),
	 * and presses start.
	 */
	private SimulationDialog start(String model, int steps, int mode, String video) throws Exception {
		SimulationDialog dialog = callOnEdt(() -> new SimulationDialog(null, model));
		SpinnerNumberModel stepCount = readField(dialog, "steps");
		JTextField videoFile = readField(dialog, "videoFile");
		runOnEdt(() -> {
			stepCount.setValue(steps);
			// The combo index picks the simulation mode; the tests use 0 and 2.
			findComponent(dialog, JComboBox.class, null).setSelectedIndex(mode);
			if (video != null) {
				// doClick fires the checkbox's action listeners, which setSelected alone would
				// not.
				findComponent(dialog, JCheckBox.class, "Spremi video snimku").doClick();
				videoFile.setText(video);
			}
		});
		click(dialog, "Pokreni simulaciju");
		return dialog;
	}

	private static void waitForIdle(SimulationDialog dialog) throws Exception {
		waitUntil(() -> findComponent(dialog, JButton.class, "Pokreni simulaciju").isVisible());
	}

	@Test
	void runsDynamicSimulationToTheLastStep() throws Exception {
		// Three steps of two thousand stars in mode 2 finish quickly; progress then holds the step
		// count.
		SimulationDialog dialog = start(writeModel(2000), 3, 2, null);
		waitForIdle(dialog);

		JProgressBar progress = readField(dialog, "progress");
		assertEquals(3, progress.getValue());
		assertTrue(((JLabel) readField(dialog, "totalTime")).getText().endsWith("s"));
		for (JLabel percentage : (JLabel[]) readField(dialog, "percentages"))
			assertTrue(percentage.getText().endsWith("%"), percentage.getText());
		runOnEdt(dialog::dispose);
	}

	@Test
	void stopEndsRunAndMissingModelIsReported() throws Exception {
		// Ten thousand stars over 5000 steps keep the run going long enough to stop it midway.
		SimulationDialog dialog = start(writeModel(10000), 5000, 0, null);
		JProgressBar progress = readField(dialog, "progress");
		waitUntil(() -> progress.getValue() > 0);
		click(dialog, "Zaustavi simulaciju");

		assertTrue(progress.getValue() < 5000);
		assertTrue(findComponent(dialog, JButton.class, "Pokreni simulaciju").isVisible());
		// By the time the click returns, the simulator thread has ended.
		assertFalse(((Simulator) readField(dialog, "simulator")).isAlive());
		runOnEdt(dialog::dispose);

		dialog = start(directory.resolve("missing.bin").toString(), 3, 0, null);
		// A missing model file is reported, and the dialog still goes back to idle.
		assertEquals("Datoteka modela ne postoji.", closeMessageDialog());
		waitForIdle(dialog);
		runOnEdt(dialog::dispose);

		// Stop pressed while the model still loads is not taken: the run goes on to its last step.
		String model = writeModel(2000);
		SimulationDialog loading = callOnEdt(() -> new SimulationDialog(null, model));
		runOnEdt(() -> {
			// Both clicks share one event-thread task, so stop is pressed before loading can
			// finish.
			findComponent(loading, JButton.class, "Pokreni simulaciju").doClick();
			findComponent(loading, JButton.class, "Zaustavi simulaciju").doClick();
		});
		waitForIdle(loading);
		// The step spinner is untouched here, so its starting value, 100, is the last step.
		assertEquals(100, ((JProgressBar) readField(loading, "progress")).getValue());
		runOnEdt(loading::dispose);
	}

	@Test
	void recordsOneFramePerStepWithPreview() throws Exception {
		String video = directory.resolve("video.zip").toString();
		SimulationDialog dialog = start(writeModel(2000), 3, 0, video);
		waitForIdle(dialog);
		// The preview paints onto a clear image, so an opaque black corner shows it holds a frame.
		assertEquals(0xFF000000, paintPanel(readField(dialog, "preview")).getRGB(0, 0));
		runOnEdt(dialog::dispose);

		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(video)) {
			for (ZipEntry entry : Collections.list(zip.entries()))
				names.add(entry.getName());
		}
		// One entry per step, named by its zero-padded frame index.
		assertEquals(List.of("00000000.png", "00000001.png", "00000002.png"), names);

		// A video path in a directory that does not exist is reported, and the dialog returns to
		// idle.
		dialog = start(writeModel(2000), 3, 0, directory.resolve("missing/video.zip").toString());
		assertEquals("Datoteku nije moguće koristiti za zapisivanje video snimke.", closeMessageDialog());
		waitForIdle(dialog);
		runOnEdt(dialog::dispose);
	}
}
