/*
 * Writes one frame through VideoRecorder and checks what lands in the image. A write after close
 * then sets the failure flag rather than throwing, and adds no entry.
 */
package thesis.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import thesis.tree.Body;
import thesis.tree.Vector;

class VideoRecorderTest {

	@TempDir
	Path directory;

	@Test
	void dropsBodiesOutsideFrameAndFlagsWriteFailure() throws Exception {
		String file = directory.resolve("video.zip").toString();
		VideoRecorder recorder = new VideoRecorder(file);
		// World (-8, -4.5) is the frame's top-left pixel; (100, -100) lies outside and is left
		// out.
		recorder.writeFrame(List.of(new Body(1f, new Vector(-8f, -4.5f), new Vector()),
				new Body(1f, new Vector(100f, -100f), new Vector())));
		assertEquals(0xFFFFFFFF, recorder.getFrame().getRGB(0, 0));
		assertFalse(recorder.hasFailed());

		recorder.close();
		recorder.writeFrame(List.of());
		assertTrue(recorder.hasFailed());
		try (ZipFile zip = new ZipFile(file)) {
			assertEquals(1, zip.size());
		}
	}
}
