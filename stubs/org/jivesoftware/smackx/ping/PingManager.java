/*
 * Stand-in for the XMPP Ping manager (XEP-0199) of a Smack build that no registry serves. One
 * manager per connection: it takes SmackConfiguration's default ping interval when it is created
 * and sends a Ping to the server at that interval, in seconds, until the connection is closed.
 */
package org.jivesoftware.smackx.ping;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smackx.ping.packet.Ping;

public class PingManager {

    private static final Map<Connection, PingManager> instances = new WeakHashMap<Connection, PingManager>();

    private final int pingInterval;

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager pingManager = instances.get(connection);
        if (pingManager == null) {
            pingManager = new PingManager(connection);
            instances.put(connection, pingManager);
        }
        return pingManager;
    }

    private PingManager(final Connection connection) {
        pingInterval = SmackConfiguration.getDefaultPingInterval();
        if (pingInterval <= 0) {
            return;
        }
        final Timer timer = new Timer("Smack Ping", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (connection.isConnected()) {
                    connection.sendPacket(new Ping(connection.getServiceName()));
                }
            }
        }, pingInterval * 1000L, pingInterval * 1000L);
        connection.addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void connectionClosed() {
                timer.cancel();
            }
        });
    }

    public int getPingIntervall() {
        return pingInterval;
    }
}
