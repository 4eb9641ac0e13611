/*
 * Records simulation frames into a zip archive as numbered PNG images, one per writeFrame call. A
 * single reusable image is cleared to black, each body whose transformed position lands inside it
 * becomes one white pixel, and the image is written as the next archive entry. After an I/O error
 * the recorder marks itself failed and writes no further frames; hasFailed reports this, and close
 * finishes the archive.
 */
package thesis.simulation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import thesis.gui.Universe;
import thesis.tree.Body;

public final class VideoRecorder {
	private ZipOutputStream output;
	private BufferedImage frame;
	
	private int nextFrameIndex;
	
	private boolean failed;
	
	public VideoRecorder(String filename) throws FileNotFoundException {
		output = new ZipOutputStream(new FileOutputStream(filename));
		
		frame = new BufferedImage(Universe.WIDTH, Universe.HEIGHT, BufferedImage.TYPE_INT_RGB);
		
		nextFrameIndex = 0;
		failed = false;
	}
	
	public void writeFrame(List<Body> bodies) {
		if (!failed) {
			Graphics g = frame.createGraphics();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
			g.dispose();
			
			// Positions pass through the transform from Universe; points that map outside the
			// image are skipped.
			AffineTransform transform = Universe.getTransform();
			for (Body body : bodies) {
				Point2D point = transform.transform(new Point2D.Float(
						body.getPosition().getX(), body.getPosition().getY()), null);
				// The int cast truncates toward zero, so -0.5 becomes 0 and is still drawn.
				int x = (int)point.getX();
				int y = (int)point.getY();
				
				if (x >= 0 && x < frame.getWidth() && y >= 0 && y < frame.getHeight())
					frame.setRGB(x, y, Color.WHITE.getRGB());
			}
			
			// Names are zero-padded to eight digits, e.g. frame 42 becomes 00000042.png, so
			// entries sort in frame order.
			StringBuilder filename = new StringBuilder(Integer.toString(nextFrameIndex++));
			while (filename.length() < 8)
				filename.insert(0, '0');
			
			try {
				output.putNextEntry(new ZipEntry(filename.append(".png").toString()));
				ImageIO.write(frame, "png", output);
				output.closeEntry();
			}
			catch (IOException e) {
				failed = true;
			}
		}
	}
	
	/**
	 * Returns the shared image that the next writeFrame call overwrites.
	 */
	public BufferedImage getFrame() {
		return frame;
	}
	
	public void close() {
		try {
			output.close();
		}
		catch (IOException e) {
			failed = true;
		}
	}
	
	public boolean hasFailed() {
		return failed;
	}
}
