package progress;

import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;

/**
 * Passes copy progress on to the wrapped listener (when there is one) and stops the copy with
 * PausedException once the monitor is raised.
 */
public class ProgressMonitorWrapper implements OnCopyProgress {
	private final OnCopyProgress inner;
	private final ProgressMonitor monitor;

	public ProgressMonitorWrapper(OnCopyProgress inner, ProgressMonitor monitor) {
		this.inner = inner;
		this.monitor = monitor;
	}

	@Override
	public void onCopy(long numberOfBytes) {
		if (monitor.fired()) {
			throw new PausedException();
		}
		if (inner != null) {
			inner.onCopy(numberOfBytes);
		}
	}
}
