/*
 * Base class of the protocol probers: it runs one probe per candidate host in parallel and
 * collects what the probes find. discover asks hostCandidates for host names. probeAll then starts
 * one thread per name that calls probe, and blocks until every thread finishes. The threads add
 * ProbeResults to three shared synchronized lists by security class, and all of them share
 * cancelSignal and timeout.
 */
package com.elmelia.autoconfig;

import static com.jalnetor.commons.utils.AndroidUtils.awaitUninterruptibly;
import static com.jalnetor.commons.utils.AndroidUtils.emptyList;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.sizeOf;

import com.jalnetor.commons.threading.ThreadUtils;

import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import progress.ProgressMonitor;
import signals.TimeoutWatch;

public class ServerProber {

    protected boolean verbose = true;
    protected PrintStream log = System.out;

    protected ProgressMonitor cancelSignal = new ProgressMonitor();
    protected TimeoutWatch timeout = new TimeoutWatch(cancelSignal);

    /**
     * Synchronized because probe threads add results concurrently.
     */
    public List<ProbeResult> tlsServers = Collections.synchronizedList(newArrayList());
    public List<ProbeResult> cramMd5Servers = Collections.synchronizedList(newArrayList());
    public List<ProbeResult> plainServers = Collections.synchronizedList(newArrayList());


    protected List<String> hostCandidates(String domain) {
        // With no candidates, probeAll's latch starts at zero and discover returns at once.
        return emptyList();
    }

    // Probes a single host; protocol-specific subclasses override this
    protected void probe(String host) {

    }

    public void discover(String aHost) {

        List<String> hosts = hostCandidates(aHost);
        probeAll(hosts);
    }

    /**
     * The mechanisms of the AUTH=... entries of a capability map.
     */
    protected static List<String> authMechsOf(Map<String, String> capabilities) {
        List<String> list = newArrayList();
        // Keys are matched case-sensitively; for AUTH=CRAM-MD5, substring(5) drops the
        // five-character prefix and yields CRAM-MD5.
        for (String key : capabilities.keySet()) {
            if (key.startsWith("AUTH=")) {
                list.add(key.substring(5));
            }
        }
        return list;
    }

    /**
     * The mechanisms of a space-separated AUTH parameter; empty when there is none.
     */
    protected static List<String> splitMechs(String auth) {
        List<String> list = newArrayList();
        if (auth != null) {
            for (String mech : auth.trim().split("\\s+")) {
                // Drops the single empty token that split yields for blank input, so "" gives an
                // empty list. " login cram-md5" gives LOGIN and CRAM-MD5.
                if (mech.length() > 0) {
                    list.add(mech.toUpperCase());
                }
            }
        }
        return list;
    }

    // Probes every host on its own thread and waits until all are done
    protected void probeAll(List<String> hosts) {
        final CountDownLatch latch = new CountDownLatch(sizeOf(hosts));

        for (final String host : hosts) {
            ThreadUtils.startThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        probe(host);
                    } finally {
                        // Counted down in finally, so a probe that throws still releases the
                        // waiting caller.
                        latch.countDown();
                    }
                }
            });
        }

        awaitUninterruptibly(latch);
    }
}
