/*
 * Mutable holder for one discovery run. reset clears the host, prober, cancelled flag and errors,
 * but keeps config, userName and timeoutSeconds (default 60) across runs.
 */
package com.elmelia.autoconfig;

import static com.jalnetor.commons.utils.AndroidUtils.emptyList;

import java.util.List;

public class DiscoveryState {

    public String host;
    public ServerProber prober;
    public boolean cancelled;
    public List<Exception> errors = emptyList();

    public ServerConfig config;

    public String userName;
    public int timeoutSeconds = 60;

    public void reset() {
        host = null;
        prober = null;
        cancelled = false;
        errors = emptyList();
    };

}
