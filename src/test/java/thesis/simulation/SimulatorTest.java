package thesis.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import thesis.tree.Body;
import thesis.tree.TreeNode;
import thesis.tree.Vector;

class SimulatorTest {

	private static List<Body> bodies() {
		List<Body> bodies = new ArrayList<>();
		for (int i = 0; i < 7; i++)
			bodies.add(new Body(1f + i, new Vector((i * 37 % 11) - 5f, (i * 23 % 7) - 3f), new Vector(0f, i / 10f)));
		return bodies;
	}

	private static void run(Simulator simulator, float openingAngle) throws InterruptedException {
		simulator.setIntegrator(new Integrator(0.01f, openingAngle, 0.1f));
		simulator.start();
		simulator.join();
	}

	@Test
	void unequalMassesGainEqualAndOppositeMomentum() throws InterruptedException {
		Body light = new Body(1f, new Vector(-1f, 0f), new Vector());
		Body heavy = new Body(100f, new Vector(1f, 0f), new Vector());
		List<Body> bodies = List.of(light, heavy);
		// An opening angle this small opens every node, so each body feels the other alone.
		run(new SequentialSimulator(bodies, 2), 0.1f);

		float lightMomentum = light.getVelocity().getX() * light.getMass();
		float heavyMomentum = heavy.getVelocity().getX() * heavy.getMass();
		assertTrue(lightMomentum > 0.4f, "light body is pulled toward the heavy one");
		assertEquals(-lightMomentum, heavyMomentum, 1e-5f);
	}

	@Test
	void threeModesAgreeOnTheSameModel() throws InterruptedException {
		List<Body> sequential = bodies();
		run(new SequentialSimulator(sequential, 20), 0.75f);
		// More workers than bodies leaves trailing static slices empty; granularity 0 still hands
		// out one body at a time.
		List<Body> parallel = bodies();
		run(new StaticSimulator(parallel, 20, 9), 0.75f);
		List<Body> dynamic = bodies();
		run(new DynamicSimulator(dynamic, 20, 3, 0f), 0.75f);

		for (int i = 0; i < sequential.size(); i++) {
			assertEquals(sequential.get(i).getPosition(), parallel.get(i).getPosition());
			assertEquals(sequential.get(i).getPosition(), dynamic.get(i).getPosition());
		}
		assertNotEquals(bodies().get(0).getPosition(), sequential.get(0).getPosition());
	}

	@Test
	void wellSeparatedNodeActsAsOnePointMass() throws InterruptedException {
		Body probe = new Body(1f, new Vector(10f, 1f), new Vector());
		TreeNode root = new TreeNode(new Vector(), 16f, probe);
		root.insert(new Body(1f, new Vector(-1f, 0.5f), new Vector()));
		root.insert(new Body(1f, new Vector(-1f, 1.5f), new Vector()));
		root.calculateCenterOfMass();

		// Opened fully, the two bodies pull along their own lines; at angle 2 the quadrant
		// holding both counts as mass 2 at (-1, 1). The probe's own leaf adds nothing.
		new Integrator(0.01f, 0.05f, 0.01f).calculateAcceleration(probe, root);
		assertEquals(-22f / (float)Math.pow(121.26, 1.5), probe.getAcceleration().getX(), 1e-6f);
		assertEquals(0f, probe.getAcceleration().getY(), 1e-6f);
		new Integrator(0.01f, 2f, 0.01f).calculateAcceleration(probe, root);
		assertEquals(-22f / (float)Math.pow(121.01, 1.5), probe.getAcceleration().getX(), 1e-6f);
	}
}
