/*
 * Builds the application's main window, a single row of three large buttons. Each click creates a
 * new model, simulation or video dialog owned by this frame. The constructor sets the content pane
 * before pack(), so the window is sized to the buttons. It centres the window after pack(), so the
 * centring uses the final size.
 */
package thesis.gui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import thesis.gui.icons.Icons;

public final class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	public MainFrame() {
		super("Simulacija gibanja nebeskih tijela");

		// Closing this window ends the whole application, not just the frame.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setResizable(false);
		setContentPane(createContentPanel());

		pack();
		setLocationRelativeTo(null);
	}

	private JButton createButton(String text, String iconName) {
		JButton button = new JButton(text, Icons.load(iconName));

		// The new font is 1.5 times the default button font size, keeping the same family and
		// style.
		Font font = button.getFont().deriveFont(button.getFont().getSize() * 1.5f);
		button.setFont(font);
		// The text sits centred horizontally and above the icon.
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setVerticalTextPosition(SwingConstants.TOP);

		return button;
	}

	private JPanel createContentPanel() {
		JButton modelButton = createButton("Model", "model.png");
		modelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A fresh dialog is created on every click, so no state carries over from a
				// previous opening.
				new ModelDialog(MainFrame.this).setVisible(true);
			}
		});

		JButton simulationButton = createButton("Simulacija", "simulation.png");
		simulationButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new SimulationDialog(MainFrame.this).setVisible(true);
			}
		});

		JButton videoButton = createButton("Video", "video.png");
		videoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new VideoDialog(MainFrame.this).setVisible(true);
			}
		});

		JPanel panel = new JPanel();

		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		// The buttons are spaced left to right with unrelated-size gaps, and the vertical parallel
		// group keeps them on one row.
		layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap().addComponent(modelButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(simulationButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(videoButton).addContainerGap());
		layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup()
				.addComponent(modelButton).addComponent(simulationButton).addComponent(videoButton)).addContainerGap());

		return panel;
	}
}
