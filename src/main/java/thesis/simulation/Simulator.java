/*
 * Runs an N-body simulation as its own thread: each step rebuilds a spatial tree over all bodies,
 * computes centers of mass, lets a subclass compute accelerations, advances positions and
 * velocities, optionally writes a video frame, and notifies a listener on the Swing event thread.
 * The bounding box of body positions is held in fields and only widens, because integration folds
 * new positions in without resetting it. Elapsed milliseconds add up in one counter per Timer
 * value. The integrator is used every step and must be set before start; an interrupt ends the
 * loop, and cleanup runs afterwards.
 */
package thesis.simulation;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import thesis.tree.Body;
import thesis.tree.TreeNode;
import thesis.tree.Vector;

public abstract class Simulator extends Thread {
	
	public enum Timer {
		TREE_CONSTRUCTION, TREE_PROCESSING, FORCE_CALCULATION,
		FORCE_INTEGRATION, VIDEO_RECORDING
	}
	
	private ChangeListener listener;
	
	protected List<Body> bodies;
	private int steps;
	private VideoRecorder recorder;
	
	protected Integrator integrator;
	
	protected TreeNode root;
	
	protected float minX;
	protected float minY;
	protected float maxX;
	protected float maxY;
	
	private long[] timers;
	
	public Simulator(List<Body> bodies, int steps) {
		this.bodies = bodies;
		this.steps = steps;
		
		// One counter per Timer constant, indexed by the constant's ordinal.
		timers = new long[Timer.values().length];
		
		// Infinite starting bounds let the first body set all four values.
		minY = Float.POSITIVE_INFINITY;
		minX = Float.POSITIVE_INFINITY;
		maxY = Float.NEGATIVE_INFINITY;
		maxX = Float.NEGATIVE_INFINITY;
		for (Body body : bodies)
			adjustBounds(body);
	}
	
	private void adjustBounds(Body body) {
		minX = Math.min(minX, body.getPosition().getX());
		minY = Math.min(minY, body.getPosition().getY());
		maxX = Math.max(maxX, body.getPosition().getX());
		maxY = Math.max(maxY, body.getPosition().getY());
	}
	
	@Override
	public final void run() {
		try {
			for (int i = 0; i < steps; i++) {
				buildTree();
				
				processTree();
				
				calculateForces();
				integrate();
				
				recordVideo();
				
				fireChangeEvent();
			}
		}
		catch (InterruptedException e) {
		}
		
		// Runs after the last step and after an interrupt alike, so the recorder is closed and
		// subclass resources released either way.
		cleanup();
	}
	
	private void fireChangeEvent() {
		if (listener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The listener receives null as the event object.
					listener.stateChanged(null);
				}
			});
		}
	}
	
	private void buildTree() throws InterruptedException {
		long time = System.currentTimeMillis();
		
		// The square root cell is centered on the bounding box with half the larger extent, e.g. x
		// in [0,10] and y in [0,4] gives center (5,2) and size 5.
		Vector center = new Vector((minX + maxX) / 2f, (minY + maxY) / 2f);
		float size = Math.max(maxX - minX, maxY - minY) / 2f;
		// The first body seeds the root, so the body list must not be empty.
		root = new TreeNode(center, size, bodies.get(0));
		for (int i = 1; i < bodies.size(); i++) {
			if (Thread.interrupted())
				throw new InterruptedException();
			root.insert(bodies.get(i));
		}
		
		timers[Timer.TREE_CONSTRUCTION.ordinal()] += System.currentTimeMillis() - time;
	}
	
	private void processTree() throws InterruptedException {
		long time = System.currentTimeMillis();
		
		root.calculateCenterOfMass();
		
		timers[Timer.TREE_PROCESSING.ordinal()] += System.currentTimeMillis() - time;
	}
	
	private void calculateForces() throws InterruptedException {
		long time = System.currentTimeMillis();
		
		doCalculateForces();
		
		timers[Timer.FORCE_CALCULATION.ordinal()] += System.currentTimeMillis() - time;
	}
	
	protected abstract void doCalculateForces() throws InterruptedException;
	
	private void integrate() throws InterruptedException {
		long time = System.currentTimeMillis();
		
		for (Body body : bodies) {
			integrator.integrate(body);
			// Bounds are widened as bodies move so the next tree covers them.
			adjustBounds(body);
		}
		
		timers[Timer.FORCE_INTEGRATION.ordinal()] += System.currentTimeMillis() - time;
	}
	
	private void recordVideo() {
		long time = System.currentTimeMillis();
		
		if (recorder != null)
			recorder.writeFrame(bodies);
		
		timers[Timer.VIDEO_RECORDING.ordinal()] += System.currentTimeMillis() - time;
	}
	
	protected void cleanup() {
		if (recorder != null)
			recorder.close();
	}
	
	public void setChangeListener(ChangeListener listener) {
		this.listener = listener;
	}
	
	public void setIntegrator(Integrator integrator) {
		this.integrator = integrator;
	}
	
	public void setRecorder(VideoRecorder recorder) {
		this.recorder = recorder;
	}
	
	/**
	 * The index is a Timer ordinal.
	 */
	public long getTimer(int index) {
		return timers[index];
	}
}
