/*
 * start gives ThreadUtils.startThreadFor this class and a runnable that calls onBeat, so the beat
 * runs on the thread started there.
 */
package app.heartbeat;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;

public class CpuHeartBeat {

    private void onBeat() {
    }

    private static void log(String format, Object... args) {
        // Only the format is prefixed here; args pass through unchanged to Track.me under the
        // "Sleep" tag.
        String message = String.format("[CpuHeartBeat] %s", format);
        Track.me("Sleep", message, args);
    }

    public void start() {
        ThreadUtils.startThreadFor(CpuHeartBeat.class, () -> onBeat());
    }

}
