/*
 * Splits force calculation among worker threads by giving each a fixed, contiguous range of bodies
 * chosen once when the worker is created.
 */
package thesis.simulation;

import java.util.List;

import thesis.tree.Body;

public final class StaticSimulator extends ThreadedSimulator {
	
	private final class StaticWorker extends Worker {
		
		private int begin;
		private int end;
		
		private StaticWorker(int begin, int end) {
			this.begin = begin;
			this.end = end;
		}
		
		@Override
		protected void work() throws InterruptedException {
			for (int i = begin; i < end; i++)
				integrator.calculateAcceleration(bodies.get(i), root);
		}
	}
	
	public StaticSimulator(List<Body> bodies, int steps, int numWorkers) {
		super(bodies, steps, numWorkers);
	}
	
	@Override
	protected Worker createWorker(int index) {
		// The extra one covers the remainder, e.g. 10 bodies and 3 workers give slices of 4:
		// [0,4), [4,8), [8,10); surplus workers get empty ranges.
		int slice = bodies.size() / getWorkersCount() + 1;
		int begin = index * slice;
		int end = Math.min((index + 1) * slice, bodies.size());
		return new StaticWorker(begin, end);
	}
}
