/*
 * Reads provider XML as a stream of StAX events and appends one EmailProvider per emailProvider
 * element to the caller's list. A stack of open element names tells each text event which field it
 * fills. The current provider and current server settings are held in locals between events. A
 * ServerSettings is created when an incomingServer or outgoingServer element opens, and is added
 * to the current provider's matching list when that element closes, so server elements must sit
 * inside an emailProvider element.
 */
package com.elmelia.autoconfig;

import static com.jalnetor.commons.utils.AndroidUtils.equal;
import static com.jalnetor.commons.utils.AndroidUtils.iteratorToList;
import static com.jalnetor.commons.utils.AndroidUtils.lastOrDefault;
import static com.jalnetor.commons.utils.AndroidUtils.newLinkedList;
import static com.jalnetor.commons.utils.AndroidUtils.removeLast;

import com.jalnetor.ews.xml.StaxFactory;
import com.elmelia.UnexpectedException;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import my.javax.xml.stream.XMLEventReader;
import my.javax.xml.stream.XMLInputFactory;
import my.javax.xml.stream.events.Attribute;
import my.javax.xml.stream.events.Characters;
import my.javax.xml.stream.events.EndElement;
import my.javax.xml.stream.events.StartElement;
import my.javax.xml.stream.events.XMLEvent;

public class EmailProviderXmlParser {
    public static void parse(List<EmailProvider> providers, InputStream in) throws Exception {
        XMLInputFactory f = (XMLInputFactory) StaxFactory.createXmlInputFactory();
        XMLEventReader r = f.createXMLEventReader(in);
        // Names of the currently open elements
        List<String> dirStack = newLinkedList();
        EmailProvider provider = null;
        ServerSettings s = null;

        while (r.hasNext()) {
            XMLEvent e = r.nextEvent();
            if (e.getEventType() == XMLEvent.START_ELEMENT) {
                StartElement event = (StartElement) e;
                // Only the local part is compared, so namespace prefixes don't affect matching.
                String eName = event.getName().getLocalPart();
                // Pushed for every start element and popped for every end element, so in
                // well-formed input the last entry is the innermost open element.
                dirStack.add(eName);

                if (equal(eName, "emailProvider")) {
                    provider = new EmailProvider();
                    providers.add(provider);
                } else if (equal(eName, "incomingServer")) {
                    s = new ServerSettings();
                } else if (equal(eName, "outgoingServer")) {
                    s = new ServerSettings();
                }

                Attribute attr;
                String name;

                // Runs after s is set above, so a type attribute on incomingServer or
                // outgoingServer itself lands on the new settings. A type attribute on any element
                // while a server is open overwrites s.type; outside a server it is dropped.
                for (Iterator<Attribute> attrs = com.jalnetor.commons.utils.AndroidUtils.<Attribute>iteratorToList(event.getAttributes()).iterator(); attrs.hasNext(); ) {
                    attr = attrs.next();
                    name = attr.getName().getLocalPart();
                    if(equal(name, "type")){
                        if(s!=null){
                            s.type=attr.getValue();
                        }
                    }
                }



            } else if (e.getEventType() == XMLEvent.END_ELEMENT) {
                // Popped before the name checks, so the stack matches the still-open elements when
                // the next text event arrives.
                removeLast(dirStack);
                EndElement event = (EndElement) e;
                String eName = event.getName().getLocalPart();
                if (equal(eName, "emailProvider")) {
                    provider = null;
                } else if (equal(eName, "incomingServer")) {
                    // The finished settings go to the enclosing provider. s is cleared so that
                    // later type attributes don't reach it.
                    provider.incomingServers.add(s);
                    s = null;
                } else if (equal(eName, "outgoingServer")) {
                    provider.outgoingServers.add(s);
                    s = null;
                }
            } else if (e.getEventType() == XMLEvent.ATTRIBUTE) {
                System.nanoTime();
            } else if (e.getEventType() == XMLEvent.CHARACTERS) {
                String text = ((Characters) e).getData();
                text.length();
                // Text is routed by the innermost open element. Whitespace between children falls
                // under the parent's name, matches no branch and is ignored; an empty stack gives
                // null.
                String name = lastOrDefault(dirStack, null);

                if (equal(name, "hostname")) {
                    s.hostname = text;
                } else if (equal(name, "port")) {
                    // The text must be a bare integer: "993" gives 993, while " 993" or "" throws
                    // NumberFormatException.
                    s.port = Integer.parseInt(text);
                } else if (equal(name, "socketType")) {

                    // Matching is exact and case-sensitive: "plain" maps to PLAIN, but "PLAIN" or
                    // "ssl" throws UnexpectedException carrying the text.
                    if(equal(text, "SSL")){
                        s.socketType = SocketType.SSL;
                    }else if(equal(text, "STARTTLS")){
                        s.socketType = SocketType.STARTTLS;
                    }else if(equal(text, "plain")){
                        s.socketType = SocketType.PLAIN;
                    }else{
                        throw new UnexpectedException(text);
                    }
                } else if (equal(name, "authentication")) {
                    s.authentication = text;
                } else if (equal(name, "username")) {
                    s.username = text;
                } else if (equal(name, "domain")) {
                    // These three fields belong to the open provider, so their elements must be
                    // inside emailProvider.
                    provider.domain = text;
                } else if (equal(name, "displayName")) {
                    provider.displayName = text;
                } else if (equal(name, "displayShortName")) {
                    provider.displayShortName = text;
                }

            }
        }
    }
}
