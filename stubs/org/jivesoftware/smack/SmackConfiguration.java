/*
 * Stand-in for the SmackConfiguration class of the Smack 3.2.1 jar, which it replaces on the class
 * path (stubs/ is compiled into target/classes, ahead of the jar). The jar's class is final and has
 * no default ping interval, which XmppService sets; this one keeps only the members that are
 * called, with Smack's usual values, and loads no startup classes.
 */
package org.jivesoftware.smack;

public final class SmackConfiguration {

    private static int defaultPingInterval = 30;

    private SmackConfiguration() {
    }

    public static String getVersion() {
        return "3.2.1";
    }

    /** Milliseconds to wait for a reply from the server. */
    public static int getPacketReplyTimeout() {
        return 5000;
    }

    /** Milliseconds between the white space that keeps the connection alive. */
    public static int getKeepAliveInterval() {
        return 30000;
    }

    public static int getPacketCollectorSize() {
        return 10000;
    }

    /** Seconds between pings of a PingManager created after this call. */
    public static int getDefaultPingInterval() {
        return defaultPingInterval;
    }

    public static void setDefaultPingInterval(int pingInterval) {
        defaultPingInterval = pingInterval;
    }
}
