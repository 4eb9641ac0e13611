/*
 * Splits force calculation among worker threads by handing out chunks of bodies from a shared
 * atomic counter, so faster workers take more chunks. Each worker keeps claiming the next chunk
 * until one reaches the end of the list, and the counter is reset before every force pass.
 */
package thesis.simulation;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import thesis.tree.Body;

public final class DynamicSimulator extends ThreadedSimulator {
	
	private final class DynamicWorker extends Worker {
		
		@Override
		protected void work() throws InterruptedException {
			for (;;) {
				// Atomically claims the range starting at the counter and moves the counter past
				// it, so no two workers get the same bodies.
				int begin = nextBodyIndex.getAndAdd(granularity);
				int end = Math.min(begin + granularity, bodies.size());
				for (int i = begin; i < end; i++)
					integrator.calculateAcceleration(bodies.get(i), root);
				// A chunk that starts at or past the end is clamped to the list size, so every
				// worker reaches this break once the list is used up.
				if (end == bodies.size())
					break;
			}
		}
	}
	
	private int granularity;
	private AtomicInteger nextBodyIndex;
	
	public DynamicSimulator(List<Body> bodies, int steps, int numWorkers, float granularity) {
		super(bodies, steps, numWorkers);
		// Granularity arrives as a fraction of the body count and becomes a chunk size of at least
		// one, e.g. 1000 bodies at 0.05 gives 50 bodies per chunk.
		this.granularity = (int)Math.max(bodies.size() * granularity, 1f);
		nextBodyIndex = new AtomicInteger();
	}
	
	@Override
	protected Worker createWorker(int index) {
		return new DynamicWorker();
	}
	
	@Override
	protected void doCalculateForces() throws InterruptedException {
		// Resetting before the barrier is released means workers never see the previous pass's
		// counter.
		nextBodyIndex.set(0);
		super.doCalculateForces();
	}
}
