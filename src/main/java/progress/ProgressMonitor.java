package progress;

import com.jalnetor.pub.commons.flags.BreakFlag;

/**
 * A break flag that can be raised (cancel, pause, fire and their other names) and lowered again
 * (start, reset). Work in progress polls fired() and stops once it is raised.
 */
public class ProgressMonitor implements BreakFlag {
	private volatile boolean fired;

	@Override
	public boolean fired() {
		return fired;
	}

	public void fire() {
		fired = true;
	}

	public void cancel() {
		fire();
	}

	public void pause() {
		fire();
	}

	public void requestBreak() {
		fire();
	}

	public void signal() {
		fire();
	}

	public void start() {
		fired = false;
	}

	public void reset() {
		fired = false;
	}
}
