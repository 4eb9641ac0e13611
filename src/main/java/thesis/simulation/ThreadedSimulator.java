/*
 * Runs force calculation on a fixed pool of worker threads started in the constructor. In each
 * pass the simulation thread and all workers meet at a cyclic barrier, each worker does its share,
 * then releases one permit that the simulation thread waits to collect before going on. Subclasses
 * decide how bodies are split through createWorker and work.
 */
package thesis.simulation;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Semaphore;

import thesis.tree.Body;

public abstract class ThreadedSimulator extends Simulator {
	
	protected abstract class Worker extends Thread {
		@Override
		public void run() {
			for (;;) {
				try {
					beginCalculation.await();
					work();
					endCalculation.release();
				}
				catch (Exception e) {
					// Any exception, including the interrupt from cleanup or a broken barrier,
					// ends the worker thread.
					return;
				}
			}
		}
		
		protected abstract void work() throws InterruptedException;
	}
	
	private Worker[] workers;
	
	private CyclicBarrier beginCalculation;
	private Semaphore endCalculation;
	
	protected ThreadedSimulator(List<Body> bodies, int steps, int numWorkers) {
		super(bodies, steps);
		
		// One party per worker plus the simulation thread.
		beginCalculation = new CyclicBarrier(numWorkers + 1);
		endCalculation = new Semaphore(0);
		
		this.workers = new Worker[numWorkers];
		
		for (int i = 0; i < numWorkers; i++) {
			// This runs before the subclass constructor body, so createWorker may only rely on
			// state already set here, such as the workers array.
			this.workers[i] = createWorker(i);
			this.workers[i].start();
		}
	}
	
	protected abstract Worker createWorker(int index);
	
	@Override
	protected void doCalculateForces() throws InterruptedException {
		try {
			beginCalculation.await();
			// Waits for one permit per worker, i.e. until every worker has finished its share.
			endCalculation.acquire(workers.length);
		}
		catch (Exception e) {
			// Barrier and semaphore failures are reported as an interrupt, which ends the
			// simulation loop.
			throw new InterruptedException();
		}
	}
	
	@Override
	protected void cleanup() {
		super.cleanup();
		
		for (Worker worker : workers)
			worker.interrupt();
	}
	
	protected int getWorkersCount() {
		return workers.length;
	}
}
