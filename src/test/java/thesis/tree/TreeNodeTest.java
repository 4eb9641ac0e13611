/*
 * Builds small quadtrees by hand and checks how bodies merge or split into quadrants, and how
 * calculateCenterOfMass sums mass and averages position.
 */
package thesis.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TreeNodeTest {

	private static Body body(float mass, float x, float y) {
		return new Body(mass, new Vector(x, y), new Vector());
	}

	@Test
	void coincidentBodiesMergeIntoOneLeaf() {
		// 0 and -0 are one position; were they split, the insert would never end.
		TreeNode root = new TreeNode(new Vector(), 4f, body(2f, 0f, 1f));
		root.insert(body(3f, -0f, 1f));
		root.calculateCenterOfMass();

		assertTrue(root.isLeaf());
		assertEquals(5f, root.getTotalMass());
		assertEquals(new Vector(0f, 1f), root.getCenterOfMass());
	}

	@Test
	void centerOfMassIsMassWeightedMeanOfQuadrants() {
		// Root centred at the origin with size 8, holding the first body.
		TreeNode root = new TreeNode(new Vector(), 8f, body(2f, 0f, 0f));
		root.insert(body(6f, 4f, 0f));
		root.insert(body(4f, -2f, 6f));
		root.calculateCenterOfMass();

		assertFalse(root.isLeaf());
		assertEquals(12f, root.getTotalMass());
		// x: (2*0 + 6*4 + 4*(-2)) / 12 = 16/12; y: (4*6) / 12 = 2.
		assertEquals(new Vector(4f / 3f, 2f), root.getCenterOfMass());
		// (0,0) lies on both axes and goes to the negative quadrant, (4,0) to +x -y, (-2,6) to -x +y.
		TreeNode[] children = root.getChildren();
		assertEquals(2f, children[0].getTotalMass());
		assertEquals(6f, children[1].getTotalMass());
		assertEquals(4f, children[2].getTotalMass());
		// No body lies in +x +y, so that child is never created.
		assertNull(children[3]);
		// A child's size is half its parent's: 8 gives 4.
		assertEquals(4f, children[1].getSize());
	}
}
