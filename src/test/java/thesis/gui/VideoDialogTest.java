package thesis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static thesis.gui.GuiTestSupport.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import thesis.simulation.VideoRecorder;
import thesis.tree.Body;
import thesis.tree.Vector;

class VideoDialogTest {

	@TempDir
	Path directory;

	/**
	 * Opens file in the dialog through its "..." button and the open dialog; null cancels.
	 */
	private static void open(VideoDialog dialog, File file) throws Exception {
		clickLater(dialog, "...");
		assertEquals(JFileChooser.OPEN_DIALOG, answerFileChooser(file));
	}

	/**
	 * Records three frames of one body at world (start + frame, 0).
	 */
	private File record(String name, float start) throws Exception {
		File file = directory.resolve(name).toFile();
		VideoRecorder recorder = new VideoRecorder(file.getPath());
		for (int i = 0; i < 3; i++)
			recorder.writeFrame(List.of(new Body(1f, new Vector(start + i, 0f), new Vector())));
		recorder.close();
		return file;
	}

	@Test
	void playsRecordedVideo() throws Exception {
		File file = record("video.zip", 0f);
		VideoDialog dialog = callOnEdt(() -> new VideoDialog(null));
		JSlider position = findComponent(dialog, JSlider.class, null);
		JButton play = findComponent(dialog, JButton.class, "");
		JTextField field = findComponent(dialog, JTextField.class, null);
		open(dialog, file);
		waitUntil(() -> play.isEnabled());
		assertEquals(file.getPath(), field.getText());
		assertEquals(2, position.getMaximum());
		ImagePanel video = findComponent(dialog, ImagePanel.class, null);
		// A body at world (x, 0) lands on pixel (280 + 35x, 157).
		assertEquals(0xFFFFFFFF, paintPanel(video).getRGB(280, 157));

		// Playing runs to the last frame and then shows the play button again.
		runOnEdt(play::doClick);
		waitUntil(() -> position.getValue() == 2 && play.isVisible());
		runOnEdt(() -> position.setValue(1));
		assertEquals(0xFFFFFFFF, paintPanel(video).getRGB(315, 157));
		assertEquals(0xFF000000, paintPanel(video).getRGB(280, 157));

		// Another video of the same length, loaded at frame 0, shows its own first frame at once.
		runOnEdt(() -> position.setValue(0));
		File other = record("other.zip", 1f);
		open(dialog, other);
		waitUntil(() -> field.getText().equals(other.getPath()));
		assertEquals(0xFFFFFFFF, paintPanel(video).getRGB(315, 157));
		assertEquals(0xFF000000, paintPanel(video).getRGB(280, 157));
		runOnEdt(dialog::dispose);
	}

	@Test
	void rejectsFilesThatAreNoVideoAndKeepsFieldOnCancel() throws Exception {
		File text = directory.resolve("notes.txt").toFile();
		Files.writeString(text.toPath(), "no video");
		File zip = directory.resolve("other.zip").toFile();
		try (ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zip))) {
			output.putNextEntry(new ZipEntry("notes.txt"));
		}

		VideoDialog dialog = callOnEdt(() -> new VideoDialog(null));
		JTextField field = findComponent(dialog, JTextField.class, null);
		JButton play = findComponent(dialog, JButton.class, "");
		assertFalse(field.isEditable());

		open(dialog, text);
		assertEquals("Dogodila se greška tijekom čitanja video snimke.", closeMessageDialog());
		assertFalse(play.isEnabled());

		// A zip opens, but its first frame is missing, so playback is disabled again.
		open(dialog, zip);
		assertEquals("Dogodila se greška tijekom čitanja video snimke.", closeMessageDialog());
		waitUntil(() -> !play.isEnabled());
		assertFalse(findComponent(dialog, JSlider.class, null).isEnabled());

		open(dialog, null);
		assertEquals(zip.getPath(), callOnEdt(field::getText));
		runOnEdt(dialog::dispose);
	}
}
