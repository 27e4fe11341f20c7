/*
 * Probes candidate SMTP hosts for a domain and records reachable endpoints in the inherited result
 * lists. probe tries each host first on the submission port without SSL, then on the SMTPS port
 * with SSL, each time through probeSmtp. probeSmtp opens a JavaMail session, connects without
 * credentials and classifies the server from its EHLO extensions, returning any failure instead of
 * throwing it.
 */
package com.elmelia.autoconfig;

import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyList;
import static com.jalnetor.commons.utils.AndroidUtils.listOfArray;
import static com.jalnetor.commons.utils.AndroidUtils.logFormat;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.ServerPorts;
import com.elmelia.Timeouts;
import com.elmelia.mail.MailProperties;
import com.sun.mail.smtp.SMTPTransport;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;

public class SmtpProber extends ServerProber {

    private final String propertyPrefix = ProtocolNames.PROTOCOL_SMTP;

    private Exception probeSmtp(final String host, int port, boolean useSsl, Properties propertiesX) {

        // The caller's properties become defaults of a new object, so the security mode set here
        // never changes the shared set used by the second attempt.
        Properties properties = new Properties(propertiesX);
        MailProperties.setSecurityMode(properties, propertyPrefix, useSsl ? 1 : 3);



        try {
            logFormat("");
            logFormat("Probe: %s:%s, ssl = %s", host, port, useSsl);

            SMTPTransport trasport;

            Session session = Session.getInstance(properties);
            trasport = new SMTPTransport(session, null);
            trasport.connect(host, port, null, null);

            if (useSsl) {
                ProbeResult r = new ProbeResult();
                r.host = host;
                r.port = port;
                r.security = ConnectionSecurity.SSL;
                tlsServers.add(r);
                cancelSignal.signal();
            } else if (trasport.supportsExtension("STARTTLS")) {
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

                // The AUTH parameter lists mechanisms: "LOGIN PLAIN CRAM-MD5" routes the result to
                // cramMd5Servers. No AUTH at all gives an empty list, and the result goes to
                // plainServers.
                List<String> authMechs = splitMechs(trasport.getExtensionParameter("AUTH"));
                if(isNotEmptyList(authMechs)){

                    if(authMechs.contains("CRAM-MD5")){
                        logFormat(" '-> OK (CRAM-MD5 supported)");
                        cramMd5Servers.add(r);
                    }else{
                        logFormat(" '-> OK (%s)", StringUtils.join(authMechs, ", "));
                        plainServers.add(r);
                    }
                }else{
                    logFormat(" '-> OK (no auth mechanisms were advertised)");
                    plainServers.add(r);
                }

            }

            trasport.close();
            return null;
        } catch (MessagingException e) {
            logFormat(" '-> FAILURE:");
            e.printStackTrace();
            return e;
        }
    }

    @Override
    protected List<String> hostCandidates(String domain) {
        // The bare domain is tried as well; for example.org the first two are example.org and
        // smtp.example.org.
        return listOfArray(domain, "smtp." + domain, "smtps." + domain, "smtpout." + domain, "mail." + domain, "smtp.mail." + domain);
    }

    @Override
    protected void probe(String host) {
        // This local shadows the timeout field, so the watch is reached as this.timeout below.
        // Both connection timeouts are five times this delay.
        int timeout = Timeouts.shortDelay;

        Properties properties = new Properties();
        MailProperties.setTimeouts(properties, propertyPrefix, timeout*5, timeout*5);

        if (this.timeout.fired()) {
            return;
        }

        Exception s = probeSmtp(host, ServerPorts.submissionPort, false, properties);
        // JavaMail wraps connection failures in a MessagingException, so an unknown host is
        // detected through the cause, and the SSL attempt is skipped.
        if (s != null && s.getCause() instanceof UnknownHostException) {
            return;
        }

        // Rechecked between attempts, so a watch that fired during the first attempt stops the
        // second.
        if (this.timeout.fired()) {
            return;
        }

        probeSmtp(host, ServerPorts.smtpsPort, true, properties);
        this.timeout.fired();
    }
}
