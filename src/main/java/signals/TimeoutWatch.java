package signals;

import com.jalnetor.pub.commons.flags.BreakFlag;

/**
 * The break flag parallel probes check between steps: it fires once the shared monitor it watches
 * has been signalled.
 */
public class TimeoutWatch implements BreakFlag {
	private final BreakFlag source;

	public TimeoutWatch(BreakFlag source) {
		this.source = source;
	}

	@Override
	public boolean fired() {
		return source.fired();
	}
}
