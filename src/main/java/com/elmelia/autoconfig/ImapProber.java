/*
 * Probes candidate IMAP hosts for a domain and sorts each reachable endpoint into the inherited
 * result lists by the security it offers. The base class's discover builds host names with
 * hostCandidates and runs probe for each one on its own thread. probe sets timeouts and connects
 * to the IMAPS port with SSL through probeImap, which reads the server's capabilities, records a
 * ProbeResult and returns any failure instead of throwing it.
 */
package com.elmelia.autoconfig;

import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyList;
import static com.jalnetor.commons.utils.AndroidUtils.listOfArray;
import static com.jalnetor.commons.utils.AndroidUtils.logFormat;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppConstants;
import com.elmelia.ProtocolNames;
import com.elmelia.ServerPorts;
import com.elmelia.mail.MailProperties;
import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.protocol.IMAPProtocol;
import com.sun.mail.util.MailLogger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ImapProber extends ServerProber {


    /**
     * Returns null on success and the caught exception otherwise, so callers can test its type. A
     * connection with SSL goes to tlsServers. Without SSL, a STARTTLS capability also counts as
     * TLS. Otherwise the advertised AUTH= mechanisms decide: with CRAM-MD5 among them the result
     * goes to cramMd5Servers, else to plainServers. Each TLS result signals cancelSignal.
     */
    private Exception probeImap(final String host, int port, boolean useSsl, Properties properties) {

        IMAPProtocol protocol;

        try {
            logFormat("");
            logFormat("Probe: %s:%s, ssl = %s", host, port, useSsl);
            protocol = new IMAPProtocol("imap", host, port, properties, useSsl, new MailLogger(ImapProber.class, "DEBUG IMAP", verbose, log));
            Map<String, String> caps = protocol.getCapabilities();
            {

                if (useSsl) {
                    ProbeResult r = new ProbeResult();
                    r.host = host;
                    r.port = port;
                    r.security = ConnectionSecurity.SSL;
                    tlsServers.add(r);
                    cancelSignal.signal();
                } else if (caps.containsKey("STARTTLS")) {
                    ProbeResult r = new ProbeResult();
                    r.host = host;
                    r.port = port;
                    r.security = ConnectionSecurity.STARTTLS;
                    tlsServers.add(r);
                    cancelSignal.signal();
                } else {

                    ProbeResult r = new ProbeResult();
                    r.host = host;
                    r.port = port;
                    r.security = ConnectionSecurity.PLAIN;

                    // Example: capabilities IMAP4REV1, AUTH=PLAIN and AUTH=LOGIN give PLAIN and
                    // LOGIN, so the result goes to plainServers.
                    List<String> authMechs = authMechsOf(caps);
                    if (isNotEmptyList(authMechs)) {

                        if (authMechs.contains("CRAM-MD5")) {
                            logFormat(" '-> OK (CRAM-MD5 supported)");
                            cramMd5Servers.add(r);
                        } else {
                            logFormat(" '-> OK (%s)", StringUtils.join(authMechs, ", "));
                            plainServers.add(r);
                        }
                    } else {
                        logFormat(" '-> OK (no auth mechanisms were advertised)");
                        plainServers.add(r);
                    }

                }
            }

            protocol.disconnect();
            return null;

        } catch (IOException e) {
            logFormat(" '-> FAILURE:");
            e.printStackTrace();
            return e;
        } catch (ProtocolException e) {
            logFormat(" '-> FAILURE:");
            e.printStackTrace();
            return e;
        }

    }

    @Override
    protected List<String> hostCandidates(String domain) {
        // Tried in parallel; for example.org these are imap.example.org, mail.example.org and
        // imap.mail.example.org.
        return listOfArray("imap." + domain, "mail." + domain, "imap.mail." + domain);
    }

    @Override
    protected void probe(String host) {

        int timeoutMillisec = AppConstants.baseSizeX;
        int timeoutSeconds = AppConstants.baseSizeY;

        Properties properties = new Properties();
        // Both values are written under the IMAP protocol prefix into a fresh Properties, so each
        // probe thread has its own set.
        MailProperties.setTimeouts(properties, ProtocolNames.PROTOCOL_IMAP, timeoutMillisec, timeoutSeconds);

        // Skips the connection when the shared timeout watch has already fired.
        if (timeout.fired()) {
            return;
        }

        Exception s = probeImap(host, ServerPorts.imapsPort, true, properties);
        // An unknown host ends this host's probe at once.
        if (s instanceof UnknownHostException) {
            return;
        }

        timeout.fired();
    }
}
