/*
 * Stand-in for the XMPP Ping packet (XEP-0199) of a Smack build that no registry serves: an IQ of
 * type get whose child is <ping xmlns='urn:xmpp:ping'/>.
 */
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

public class Ping extends IQ {

    public Ping(String to) {
        setTo(to);
    }

    @Override
    public String getChildElementXML() {
        return "<ping xmlns='urn:xmpp:ping'/>";
    }
}
