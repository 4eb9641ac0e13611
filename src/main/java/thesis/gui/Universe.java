/*
 * Draws every galaxy as a filled disc with a velocity arrow in a fixed 560 by 315 pixel view, and
 * lets the mouse edit the galaxy chosen by the 1-based index spinner. Galaxy state lives in each
 * galaxy's own spinner models. A left press or drag moves the selected galaxy to the cursor, and a
 * right press or drag sets its velocity to the vector from its centre to the cursor. Pixels go
 * through the inverse transform into world units and are clamped to each spinner's range before
 * the view repaints; a change of the index spinner also repaints.
 */
package thesis.gui;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import thesis.tree.Vector;

public class Universe extends JComponent implements ChangeListener {

	private static final long serialVersionUID = 1L;

	public static final int WIDTH = 560;
	public static final int HEIGHT = 315;

	private List<Galaxy> galaxies;
	/**
	 * 1-based: every lookup subtracts one before indexing galaxies, so value 1 selects the first
	 * galaxy.
	 */
	private SpinnerNumberModel galaxyIndex;

	/**
	 * Maps world units to pixels as 35 times (p plus (8, 4.5)), because the translate acts on the
	 * point before the scale. World (0, 0) lands at pixel (280, 157.5), the centre of the view,
	 * and the visible world spans -8..8 by -4.5..4.5.
	 */
	public static AffineTransform getTransform() {
		AffineTransform transform = new AffineTransform();
		transform.scale(70.0 / 2.0, 70.0 / 2.0);
		transform.translate(8.0, 4.5);
		return transform;
	}

	/**
	 * Exact inverse of getTransform: pixel p goes to p/35 minus (8, 4.5), so pixel (0, 0) gives
	 * world (-8, -4.5) and pixel (560, 315) gives (8, 4.5).
	 */
	public static AffineTransform getInverseTransform() {
		AffineTransform transform = new AffineTransform();
		transform.translate(-8.0, -4.5);
		transform.scale(1.0 / 35.0, 1.0 / 35.0);
		return transform;
	}

	public Universe(List<Galaxy> galaxies, SpinnerNumberModel galaxyIndex) {
		this.galaxies = galaxies;
		this.galaxyIndex = galaxyIndex;

		galaxyIndex.addChangeListener(this);
		// Enabling these masks makes Swing deliver mouse events to processMouseEvent and
		// processMouseMotionEvent even though no listeners are registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	private void setSpinnerValue(SpinnerNumberModel model, double value) {
		// The casts assume the model's bounds are Doubles. Out-of-range values are clamped, so a
		// click past the allowed area pins the galaxy at the nearest limit instead of being
		// rejected.
		if (value < (Double) model.getMinimum())
			model.setValue(model.getMinimum());
		else if (value > (Double) model.getMaximum())
			model.setValue(model.getMaximum());
		else
			model.setValue(value);
	}

	private void changeGalaxyPosition(int x, int y) {
		Galaxy galaxy = galaxies.get(galaxyIndex.getNumber().intValue() - 1);
		Point2D point = getInverseTransform().transform(new Point2D.Float(x, y), null);

		setSpinnerValue(galaxy.getPositionX(), point.getX());
		setSpinnerValue(galaxy.getPositionY(), point.getY());

		repaint();
	}

	private void changeGalaxyVelocity(int x, int y) {
		Galaxy galaxy = galaxies.get(galaxyIndex.getNumber().intValue() - 1);
		Point2D point = getInverseTransform().transform(new Point2D.Float(x, y), null);

		// Velocity is the cursor minus the galaxy centre, read from the position spinners, so a
		// right click 2 world units right of the centre sets velocity x to 2.
		setSpinnerValue(galaxy.getVelocityX(), point.getX() - galaxy.getPositionX().getNumber().floatValue());
		setSpinnerValue(galaxy.getVelocityY(), point.getY() - galaxy.getPositionY().getNumber().floatValue());

		repaint();
	}

	public void stateChanged(ChangeEvent e) {
		repaint();
	}

	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);

		// Only presses take keyboard focus; drags below repeat the same edits without it.
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
				requestFocusInWindow();
				changeGalaxyPosition(e.getX(), e.getY());
			} else if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0) {
				requestFocusInWindow();
				changeGalaxyVelocity(e.getX(), e.getY());
			}
		}
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);

		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0)
				changeGalaxyPosition(e.getX(), e.getY());
			else if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0)
				changeGalaxyVelocity(e.getX(), e.getY());
		}
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		return new Dimension(WIDTH, HEIGHT);
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		final Graphics2D g = (Graphics2D) graphics;

		g.setColor(Color.BLACK);
		g.fillRect(0, 0, getWidth(), getHeight());

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The stroke width is in world units because drawGalaxy applies the world transform before
		// drawing, giving lines about 5 pixels wide.
		g.setStroke(new BasicStroke(0.15f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));

		// The selected galaxy is drawn last, after the others in grey, so it stays on top where
		// shapes overlap.
		final Galaxy current = galaxies.get(galaxyIndex.getNumber().intValue() - 1);

		for (int i = 0; i < galaxies.size(); ++i) {
			Galaxy galaxy = galaxies.get(i);
			if (galaxy != current)
				drawGalaxy(g, galaxy, Color.GRAY, new Color(0, 0, 128));
		}
		drawGalaxy(g, current, Color.WHITE, Color.BLUE);
	}

	private void drawGalaxy(Graphics2D g, Galaxy galaxy, Color galaxyColor, Color velocityColor) {
		final float ARROW_WIDTH = 0.4f;
		final float ARROW_LENGTH = 1.0f;

		// Saving and restoring the transform lets each galaxy start from the component's own
		// coordinates; without it, translations and rotations would pile up from one galaxy to the
		// next.
		AffineTransform oldTransform = g.getTransform();
		g.transform(getTransform());

		float x = galaxy.getPositionX().getNumber().floatValue();
		float y = galaxy.getPositionY().getNumber().floatValue();
		float r = galaxy.getRadius().getNumber().floatValue();

		g.translate(x, y);
		g.setColor(galaxyColor);
		g.fill(new Ellipse2D.Float(-r, -r, 2.0f * r, 2.0f * r));

		float vx = galaxy.getVelocityX().getNumber().floatValue();
		float vy = galaxy.getVelocityY().getNumber().floatValue();
		Vector velocity = new Vector(vx, vy);

		// The arrow is built along local +y, so the rotation takes a quarter turn off the
		// velocity's angle to point it along the velocity.
		g.rotate(velocity.angle() - Math.PI / 2.0);
		g.setColor(velocityColor);

		// A velocity shorter than the 1-unit head becomes one triangle reaching its tip. A longer
		// one gets a shaft of length minus 1 plus a full head: for example, velocity (3, 4) of
		// length 5 draws a 4-unit shaft and a head from 4 to 5.
		if (velocity.length() < ARROW_LENGTH) {
			GeneralPath triangle = new GeneralPath();
			triangle.moveTo(-ARROW_WIDTH / 2.0f, 0.0f);
			triangle.lineTo(ARROW_WIDTH / 2.0f, 0.0f);
			triangle.lineTo(0.0f, velocity.length());
			triangle.closePath();
			g.fill(triangle);
		} else {
			g.draw(new Line2D.Float(0.0f, 0.0f, 0.0f, velocity.length() - ARROW_LENGTH));
			g.translate(0.0, velocity.length() - ARROW_LENGTH);

			GeneralPath triangle = new GeneralPath();
			triangle.moveTo(-ARROW_WIDTH / 2.0f, 0.0f);
			triangle.lineTo(ARROW_WIDTH / 2.0f, 0.0f);
			triangle.lineTo(0.0f, ARROW_LENGTH);
			triangle.closePath();
			g.fill(triangle);
		}

		g.setTransform(oldTransform);
	}
}
