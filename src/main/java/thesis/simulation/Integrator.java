package thesis.simulation;

import java.util.ArrayList;
import java.util.List;

import thesis.tree.Body;
import thesis.tree.TreeNode;
import thesis.tree.Vector;

public class Integrator {
	protected float stepSize;
	protected float openingAngle;
	protected float softeningFactor;
	
	public Integrator(float stepSize, float openingAngle, float softeningFactor) {
		this.stepSize = stepSize;
		this.openingAngle = openingAngle;
		this.softeningFactor = softeningFactor;
	}
	
	/**
	 * Explicit Euler: position advances with the old velocity before velocity takes this step's
	 * acceleration, so swapping the lines changes the scheme.
	 */
	public void integrate(Body body) {
		body.setPosition(body.getPosition().add(body.getVelocity().multiply(stepSize)));
		body.setVelocity(body.getVelocity().add(body.getAcceleration().multiply(stepSize)));
	}
	
	public void calculateAcceleration(Body body, TreeNode root) throws InterruptedException {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		nodes.add(root);
		
		Vector totalForce = new Vector();
		while (!nodes.isEmpty()) {
			if (Thread.interrupted())
				throw new InterruptedException();
			
			// Taking from the end makes the list a stack, so the walk is depth-first.
			TreeNode node = nodes.remove(nodes.size() - 1);
			
			Vector displacement = node.getCenterOfMass().subtract(body.getPosition());
			// A leaf, or a node whose size over distance is below openingAngle, counts as one
			// point mass at its center of mass.
			boolean isWellSeparated = node.isLeaf() ||
					node.getSize() / displacement.length() < openingAngle;
			if (isWellSeparated) {
				// Softening keeps the denominator positive when the node holds the body itself and
				// displacement is zero; no gravitational constant is applied. The force includes
				// the body's own mass, which the division below takes out again.
				Vector force = displacement.multiply(body.getMass() * node.getTotalMass() / (float)Math.pow(
						Math.pow(displacement.length(), 2) + softeningFactor, 1.5));
				totalForce = totalForce.add(force);
			}
			else {
				for (TreeNode child : node.getChildren())
					if (child != null)
						nodes.add(child);
			}
		}
		
		body.setAcceleration(totalForce.divide(body.getMass()));
	}
}
