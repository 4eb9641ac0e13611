package thesis.tree;

/**
 * Immutable 2-D vector; every operation returns a new instance.
 */
public final class Vector {
	private final float x;
	private final float y;

	public Vector() {
		this(0f, 0f);
	}

	public Vector(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Vector add(Vector other) {
		return new Vector(x + other.x, y + other.y);
	}

	public Vector subtract(Vector other) {
		return new Vector(x - other.x, y - other.y);
	}

	public Vector multiply(float factor) {
		return new Vector(x * factor, y * factor);
	}

	public Vector divide(float divisor) {
		return new Vector(x / divisor, y / divisor);
	}

	public float length() {
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Direction measured from +x toward +y, in radians.
	 */
	public double angle() {
		return Math.atan2(y, x);
	}

	/**
	 * Compared by value with ==, so TreeNode merges bodies at the same position, 0 and -0
	 * included.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Vector))
			return false;
		Vector other = (Vector)obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		// Adding 0 turns -0 into 0, so equal vectors hash alike.
		return 31 * Float.hashCode(x + 0f) + Float.hashCode(y + 0f);
	}
}
