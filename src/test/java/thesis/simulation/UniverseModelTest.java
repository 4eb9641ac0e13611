/*
 * Saves two galaxies, one uniform and one normal, and checks that loading returns every star in
 * save order. Each star's mass, velocity and position must follow from its galaxy's settings.
 */
package thesis.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import thesis.gui.Galaxy;
import thesis.tree.Body;
import thesis.tree.Vector;

class UniverseModelTest {

	@TempDir
	Path directory;

	@Test
	void loadReadsBackWhatSaveWrote() throws Exception {
		Galaxy uniform = new Galaxy();
		uniform.getNumberOfStars().setValue(500);
		uniform.getMass().setValue(20);
		uniform.getVelocityX().setValue(0.5);
		Galaxy normal = new Galaxy();
		normal.getNumberOfStars().setValue(300);
		normal.getPositionX().setValue(3.0);
		normal.getRadius().setValue(0.5);
		normal.getDistribution().setSelectedItem(Galaxy.Distribution.NORMAL);

		String file = directory.resolve("model.bin").toString();
		UniverseModel.save(List.of(uniform, normal), file);
		List<Body> bodies = UniverseModel.load(file);

		// 500 stars from the first galaxy, then 300 from the second.
		assertEquals(800, bodies.size());
		// Star mass is the galaxy mass over its star count, times 1000; velocity is times 30.
		assertEquals(40f, bodies.get(0).getMass(), 1e-4f);
		// Velocity 0.5 times 30 gives 15 along x.
		assertEquals(new Vector(15f, 0f), bodies.get(0).getVelocity());
		// The second galaxy keeps its default mass 10: 10 / 300 * 1000.
		assertEquals(10f / 300f * 1000f, bodies.get(500).getMass(), 1e-3f);
		// Each star lies within its galaxy's radius of its centre, the normal spread included.
		for (int i = 0; i < 800; i++) {
			Vector center = i < 500 ? new Vector() : new Vector(3f, 0f);
			float radius = i < 500 ? 1f : 0.5f;
			assertTrue(bodies.get(i).getPosition().subtract(center).length() <= radius + 1e-5f);
		}
	}
}
