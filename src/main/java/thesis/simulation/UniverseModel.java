/*
 * Writes and reads a binary starting state for the simulation. save turns each galaxy's settings
 * into stars at random positions around its center and writes a galaxy count, then per galaxy the
 * star count, mass per star, a shared velocity and each star's coordinates; load reads the same
 * layout back into one flat list of bodies. Both use DataOutputStream's int and float encoding, so
 * the two methods must stay in step field by field.
 */
package thesis.simulation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import thesis.gui.Galaxy;
import thesis.tree.Body;
import thesis.tree.Vector;

public final class UniverseModel {
	
	private UniverseModel() {
	}
	
	public static void save(List<Galaxy> galaxies, String filename) throws IOException {
		Random random = new Random();
		
		DataOutputStream output = new DataOutputStream(
				new BufferedOutputStream(new FileOutputStream(filename)));
		try {
			output.writeInt(galaxies.size());
			
			for (Galaxy galaxy : galaxies) {
				float positionX = galaxy.getPositionX().getNumber().floatValue();
				float positionY = galaxy.getPositionY().getNumber().floatValue();
				
				float radius = galaxy.getRadius().getNumber().floatValue();
				
				int numStars = galaxy.getNumberOfStars().getNumber().intValue();
				// Galaxy mass is split evenly, e.g. mass 10 over 1000 stars gives 0.01 per star,
				// written as 10 after scaling.
				float starMass = galaxy.getMass().getNumber().floatValue() / numStars;
				
				Galaxy.Distribution distribution = (Galaxy.Distribution)galaxy.getDistribution().getSelectedItem();
				
				output.writeInt(numStars);
				// Mass and velocity are scaled on write; load applies no inverse, so the stored
				// values are the ones the simulation uses.
				output.writeFloat(starMass * 1000f);
				output.writeFloat(galaxy.getVelocityX().getNumber().floatValue() * 30f);
				output.writeFloat(galaxy.getVelocityY().getNumber().floatValue() * 30f);
				
				for (int i = 0; i < numStars; i++) {
					// Uniform angle in [0, 2π).
					float angle = random.nextFloat() * 2f * (float)Math.PI;
					float distance = 0f;
					// Any other distribution leaves distance at zero, placing every star at the
					// galaxy center.
					if (distribution == Galaxy.Distribution.UNIFORM) {
						distance = random.nextFloat() * radius;
					}
					else if (distribution == Galaxy.Distribution.NORMAL) {
						do {
							// Gaussian samples with spread radius/3 are redrawn until they fall in
							// [0, radius).
							distance = (float)random.nextGaussian() * radius / 3f;
						} while (distance < 0f || distance >= radius); 
					}
					
					output.writeFloat(positionX + distance * (float)Math.cos(angle));
					output.writeFloat(positionY + distance * (float)Math.sin(angle));
				}
			}
		}
		finally {
			output.close();
		}
	}
	
	public static List<Body> load(String filename) throws IOException {
		DataInputStream input = new DataInputStream(
				new BufferedInputStream(new FileInputStream(filename)));
		
		try {
			ArrayList<Body> bodies = new ArrayList<Body>();
			
			int galaxies = input.readInt();
			for (int i = 0; i < galaxies; i++) {
				int numStars = input.readInt();
				float starMass = input.readFloat();
				Vector velocity = new Vector(input.readFloat(), input.readFloat());
				
				for (int j = 0; j < numStars; j++) {
					Vector position = new Vector(input.readFloat(), input.readFloat());
					
					// The same velocity object is passed for every star of one galaxy.
					bodies.add(new Body(starMass, position, velocity));
				}
			}
			
			bodies.trimToSize();
			return bodies;
		}
		finally {
			input.close();
		}
	}
}
