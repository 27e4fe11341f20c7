/*
 * Hands out one PendingCounter per email and creates it on the first request. The method is
 * synchronized, so concurrent callers receive the same instance.
 */
package app.pending;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Map;

public class PendingCounterRegistry {

    private Map<String, PendingCounter> counters = AndroidUtils.newHashMap();

    public synchronized PendingCounter getCounter(String email) {
        PendingCounter counter = counters.get(email);

        if (counter == null) {
            counter = new PendingCounter(email);
            counters.put(email, counter);
        }

        return counter;
    }

}
