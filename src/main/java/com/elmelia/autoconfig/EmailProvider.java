/*
 * One provider entry filled by EmailProviderXmlParser: its domain, its display names, and its
 * incoming and outgoing server lists.
 */
package com.elmelia.autoconfig;

import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;

import java.util.List;

public class EmailProvider {
    public List<ServerSettings> incomingServers = newArrayList();
    public List<ServerSettings> outgoingServers = newArrayList();

    public String domain;
    public String displayName;
    public String displayShortName;
}
