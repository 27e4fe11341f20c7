/*
 * Probes candidate POP3 hosts for a domain and records reachable endpoints in the inherited result
 * lists. The base class's discover runs probe for each candidate on its own thread. probe builds
 * timeout properties and connects to the POP3S port with SSL through probePop3, which reads the
 * capabilities, records a ProbeResult and ends the session.
 */
package com.elmelia.autoconfig;

import static com.jalnetor.commons.utils.AndroidUtils.listOfArray;
import static com.jalnetor.commons.utils.AndroidUtils.logFormat;

import com.elmelia.AppConstants;
import com.elmelia.ProtocolNames;
import com.elmelia.ServerPorts;
import com.elmelia.mail.MailProperties;
import com.sun.mail.pop3.Pop3Probe;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Pop3Prober extends ServerProber {

    /**
     * Returns null on success and the IOException on failure. SSL and a STARTTLS capability both
     * go to tlsServers and signal cancelSignal. Anything else goes to plainServers, since POP3
     * results are not split by authentication mechanism.
     */
    private Exception probePop3(final String host, int port, boolean useSsl, Properties properties) {

        Pop3Probe protocol;

        try {
            logFormat("");
            logFormat("Probe: %s:%s, ssl = %s", host, port, useSsl);
            protocol = new Pop3Probe(host, port, verbose, log, properties, ProtocolNames.PROTOCOL_POP3, useSsl);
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
                    plainServers.add(r);
                }
            }

            protocol.quit();
            return null;

        } catch (IOException e) {
            logFormat(" '-> FAILURE:");
            e.printStackTrace();
            return e;
        }

    }

    @Override
    protected List<String> hostCandidates(String domain) {
        // Five names; for example.org the first is pop.example.org and the last is
        // pop3.mail.example.org.
        return listOfArray("pop." + domain, "mail." + domain, "pop3." + domain, "pop.mail." + domain, "pop3.mail." + domain);
    }

    @Override
    protected void probe(String host) {

        int timeoutMillisec = AppConstants.baseSizeX;
        int timeoutSeconds = AppConstants.baseSizeY;

        Properties properties = new Properties();
        MailProperties.setTimeouts(properties, ProtocolNames.PROTOCOL_POP3, timeoutMillisec, timeoutSeconds);

        // Skips the connection if the shared timeout watch has already fired.
        if (timeout.fired()) {
            return;
        }

        Exception s = probePop3(host, ServerPorts.pop3sPort, true, properties);
        // An unknown host ends this host's probe before the closing timeout check.
        if (s instanceof UnknownHostException) {
            return;
        }

        timeout.fired();
    }
}
