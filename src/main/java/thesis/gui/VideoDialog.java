/*
 * Plays back a recording stored as a zip archive of numbered PNG frames inside a modal dialog. The
 * slider value is the frame index: each change to it, whether from dragging, loading or the
 * playback timer, reaches showFrame through the slider's change listener, which reads that entry
 * and paints it. The timer steps the slider by one every 100 ms until the last frame, then pauses.
 * A read failure shows an error and disables playback, and closing the dialog stops the timer and
 * closes the archive.
 */
package thesis.gui;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import thesis.gui.icons.Icons;

public final class VideoDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Archive of the current video, or null when none is open; it is closed both before another is
	 * loaded and when the dialog closes.
	 */
	private ZipFile videoFile;
	private Timer timer;
	private JButton playButton;
	private JButton pauseButton;
	private JSlider position;
	private ImagePanel video;

	public VideoDialog(Window owner) {
		super(owner, "Video", Dialog.DEFAULT_MODALITY_TYPE);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowListener(new WindowAdapter() {

			// With DISPOSE_ON_CLOSE, disposing the dialog fires this, so the timer cannot keep
			// stepping a slider whose archive is closed.
			public void windowClosed(WindowEvent e) {
				timer.stop();
				closeVideoFile();
			}
		});

		// Fires on the event thread every 100 ms, about 10 frames per second; moving the slider is
		// what shows the next frame.
		timer = new Timer(100, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (position.getValue() != position.getMaximum()) {
					position.setValue(position.getValue() + 1);
				} else {
					pauseVideo();
				}
			}
		});

		setResizable(false);
		setContentPane(createContentPanel());
		pack();
		setLocationRelativeTo(owner);
	}

	private void loadVideo(String filename) {
		// Playback stops first, so the timer does not step the slider while the archive is being
		// swapped.
		if (pauseButton.isVisible()) pauseVideo();
		closeVideoFile();

		try {
			// On failure the method returns before any control is enabled.
			videoFile = new ZipFile(filename);
		} catch (Exception e) {
			Application.showError("Dogodila se greška tijekom čitanja video snimke.");
			return;
		}

		playButton.setEnabled(true);

		position.setEnabled(true);
		// The value is reset before the maximum changes, so a shorter video never clamps a stale
		// position. Every zip entry counts as one frame. Each change shows the frame; when neither
		// changes, no event fires, so the first frame is shown here.
		if (position.getValue() == 0 && position.getMaximum() == videoFile.size() - 1) showFrame();
		position.setValue(0);
		position.setMaximum(videoFile.size() - 1);
	}

	private void closeVideoFile() {
		if (videoFile != null) {
			try {
				videoFile.close();
			} catch (IOException e) {
			}
			videoFile = null;
		}
	}

	private void playVideo() {
		pauseButton.setVisible(true);
		pauseButton.requestFocusInWindow();

		playButton.setVisible(false);

		// Pressing play at the last frame rewinds to frame 0, which is then shown through the
		// slider listener.
		if (position.getValue() == position.getMaximum()) position.setValue(0);
		timer.start();
	}

	private void pauseVideo() {
		timer.stop();

		playButton.setVisible(true);
		// Focus moves only when it was on the pause button, which is about to be hidden.
		if (pauseButton.hasFocus()) playButton.requestFocusInWindow();

		pauseButton.setVisible(false);
	}

	private void showFrame() {
		int index = position.getValue();

		// frame entries are named by zero-padded eight-digit index
		StringBuilder filename = new StringBuilder(Integer.toString(index));
		while (filename.length() < 8) filename.insert(0, '0');

		// Any exception while opening or decoding the entry lands in the catch, which stops
		// playback, disables the controls and clears the picture, so no stale frame stays on
		// screen.
		try (InputStream input = videoFile.getInputStream(videoFile.getEntry(filename.append(".png").toString()))) {
			video.setImage(ImageIO.read(input));
			video.repaint();
		} catch (Exception e) {
			Application.showError("Dogodila se greška tijekom čitanja video snimke.");
			if (pauseButton.isVisible()) pauseVideo();

			playButton.setEnabled(false);

			position.setEnabled(false);

			video.setImage(null);
		}
	}

	private JPanel createContentPanel() {
		final JLabel fileLabel = new JLabel("Datoteka:");
		final JTextField fileTextField = new JTextField();
		final JButton fileButton = new JButton("...");

		fileTextField.setEditable(false);
		fileButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The file dialog helper writes the chosen path into the text field, and that path
				// is loaded only when the helper reports a choice.
				if (Application.openFileDialog(FileDialog.LOAD, fileTextField)) loadVideo(fileTextField.getText());
			}
		});

		playButton = new JButton(Icons.load("play.png"));
		pauseButton = new JButton(Icons.load("pause.png"));

		playButton.setEnabled(false);
		playButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				playVideo();
			}
		});
		pauseButton.setVisible(false);
		pauseButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				pauseVideo();
			}
		});

		// The slider stays disabled until a video loads, and loadVideo then sets the maximum to
		// the entry count minus one. Tick spacing 1 with snapping keeps values on whole frame
		// indices.
		position = new JSlider(0, 1000);
		position.setEnabled(false);
		position.setValue(0);
		position.setMajorTickSpacing(1);
		position.setSnapToTicks(true);
		position.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				showFrame();
			}
		});

		// Sized like the simulation view, 560 by 315, so frames appear at the same size as in
		// Universe.
		video = new ImagePanel(Universe.WIDTH, Universe.HEIGHT);

		final JPanel panel = new JPanel();
		GroupLayout layout = new GroupLayout(panel);

		panel.setLayout(layout);
		// Play and pause sit next to each other in one row, but only one is visible at a time, so
		// they appear to share a single slot.
		layout.setHorizontalGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
					.addComponent(fileLabel)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(fileTextField)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(fileButton)
				).addGroup(layout.createSequentialGroup()
					.addComponent(playButton)
					.addComponent(pauseButton)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(position)
				).addComponent(video)
			).addContainerGap()
		);
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(fileLabel)
				.addComponent(fileTextField)
				.addComponent(fileButton)
			)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(playButton)
				.addComponent(pauseButton)
				.addComponent(position)
			).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(video)
			.addContainerGap()
		);

		return panel;
	}
}
