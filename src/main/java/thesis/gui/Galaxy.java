/*
 * Holds one galaxy's editable settings as Swing spinner and combo-box models, so that editor
 * widgets can be pointed at a galaxy by swapping in its models instead of copying values. Each
 * getter returns the same model instance every time, so listeners attached to it and edits made
 * through any widget bound to it stay with this galaxy.
 */
package thesis.gui;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("rawtypes")
public class Galaxy {
	/**
	 * The toString override returns the display name, which is the text a JComboBox built on these
	 * values shows.
	 */
	public enum Distribution {
		UNIFORM("Uniformna"), NORMAL("Normalna");

		private String name;

		private Distribution(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Each spinner is built as initial value, minimum, maximum, step; for example, x moves from -8
	 * to 8 in steps of 0.1.
	 */
	private SpinnerNumberModel positionX = new SpinnerNumberModel(0d, -8d, 8d, 0.1d);
	private SpinnerNumberModel positionY = new SpinnerNumberModel(0d, -4.5d, 4.5d, 0.1d);
	private SpinnerNumberModel velocityX = new SpinnerNumberModel(0d, -4d, 4d, 0.1d);
	private SpinnerNumberModel velocityY = new SpinnerNumberModel(0d, -3d, 3d, 0.1d);
	private SpinnerNumberModel radius = new SpinnerNumberModel(1d, 0.25d, 2.5d, 0.05d);
	private SpinnerNumberModel mass = new SpinnerNumberModel(10, 1, 1000, 1);
	/**
	 * The initial value equals the minimum and the step is 10000, so this gives 100 choices from
	 * 10000 to 1000000.
	 */
	private SpinnerNumberModel numStars = new SpinnerNumberModel(10000, 10000, 1000000, 10000);
	/**
	 * Built from Distribution.values(), so the first constant, UNIFORM, is selected initially.
	 */
	private DefaultComboBoxModel distribution = new DefaultComboBoxModel(Distribution.values());

	public SpinnerNumberModel getPositionX() {
		return positionX;
	}

	public SpinnerNumberModel getPositionY() {
		return positionY;
	}

	public SpinnerNumberModel getVelocityX() {
		return velocityX;
	}

	public SpinnerNumberModel getVelocityY() {
		return velocityY;
	}

	public SpinnerNumberModel getRadius() {
		return radius;
	}

	public SpinnerNumberModel getMass() {
		return mass;
	}

	public SpinnerNumberModel getNumberOfStars() {
		return numStars;
	}

	public DefaultComboBoxModel getDistribution() {
		return distribution;
	}
}
