package thesis.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows one image scaled to the panel's size, which is fixed at most and may shrink to fit; with
 * no image it paints nothing.
 */
public class ImagePanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private final Dimension size;
	private BufferedImage image;

	public ImagePanel(int width, int height) {
		size = new Dimension(width, height);
	}

	/**
	 * Null clears the panel. Repaints itself, since callers may hand in a buffer they keep
	 * overwriting.
	 */
	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	public Dimension getPreferredSize() {
		return new Dimension(size);
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (image != null)
			g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
	}
}
