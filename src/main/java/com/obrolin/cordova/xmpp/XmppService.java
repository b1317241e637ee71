/*
 * Keeps an XMPP connection and turns each incoming chat message into a notification. onStart reads
 * host, port, username, password, title and ping interval from its intent and runs ConnectToXmpp.
 * That task connects with TLS required, logs in, registers packet listeners and sets the ping
 * interval off the main thread, then stores the connection in mConnection in onPostExecute.
 * Tapping a notification opens XmppPushHandlerActivity with the message fields as extras.
 * onDestroy sets destroyed and disconnects, and a task still running at that point disconnects its
 * own result when it finishes.
 */
package com.obrolin.cordova.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;

public class XmppService extends Service {

	static {

        // Loading the class by name runs its static setup before any connection is created; a
        // failure here is only printed.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	private static final String TAG = "XmppService";
	public static final int NOTIFICATION_ID = 238;
	
	/**
	 * Written only in onPostExecute: null until a task finishes, and it may hold a connection that
	 * never connected.
	 */
	private XMPPConnection mConnection;
	/**
	 * Set by onDestroy and read by onPostExecute, both on the main thread.
	 */
	private boolean destroyed = false;
	/**
	 * Serves as both notification id and PendingIntent request code; it starts at 0 for each
	 * service instance and grows by one per notification.
	 */
	private int notifyId = 0;
	
	//Binder given to clients.
	private final IBinder binder = new LocalBinder();
	
	/**
	 * Gives a client that binds through onBind direct access to this service object within the
	 * same process.
	 */
	public class LocalBinder extends Binder {
		public XmppService getService() {
			//Return this instance of XmppService so clients can call public methods.
			return XmppService.this;
		}
	}
	
	public XMPPConnection getXMPPConnection() {
		return mConnection;
	}
	
	public void disconnectFromXmppServer() {
		Log.i(TAG, "--------> disconnectFromXmppServer... connection: "+mConnection);
		// Both checks are needed: no task may have finished yet, or the connect may have failed.
		if(mConnection != null && mConnection.isConnected()) {
			Log.i(TAG, "--------> disconnect...");
			mConnection.disconnect();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "--------> XmppService bind...");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Log.i(TAG, "--------> XmppService destroy...");
		// Set before disconnecting so a ConnectToXmpp task that finishes later sees it and drops
		// its result.
		destroyed = true;
		disconnectFromXmppServer();
    }
    
	/**
	 * Each start runs a new task, and onPostExecute overwrites mConnection with whichever task
	 * finishes last.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		Log.i(TAG, "--------> XmppService start...");
		// A sticky restart after the process was killed brings no intent, so no settings.
		if (intent == null) {
			return;
		}

		String host = intent.getStringExtra("host");
		// The defaults 5222 and 30 apply only when the extra is absent; XmppPush's start action
		// sets both.
		int port = intent.getIntExtra("port", 5222);
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		String title = intent.getStringExtra("title");
		int pingInterval = intent.getIntExtra("pingInterval", 30);
		
		Log.i(TAG, "----> host: " + host);
		Log.i(TAG, "----> port: " + port);
		Log.i(TAG, "----> username: " + username);
		Log.i(TAG, "----> title: " + title);
		Log.i(TAG, "----> pingInterval: " + pingInterval);		
		
		// Connect and login run in the background; onPostExecute keeps the connection. Their
		// failures are logged inside the task.
		new ConnectToXmpp().execute(host, port, username, password, title, pingInterval);
	}

    /**
     * Called from the packet listener once for each received Message.
     */
    public void createNotification(String contentTitle, String contentText, String msgId, 
									String msgFrom, String msgTo, String msgSubject, String msgBody) {
        Context context = getServiceApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        String appName = getAppName(this);
        
        Intent notificationIntent = new Intent(this, XmppPushHandlerActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        notificationIntent.putExtra("notifyId", notifyId);
        notificationIntent.putExtra("msgId", msgId);
        notificationIntent.putExtra("msgFrom", msgFrom);
        notificationIntent.putExtra("msgTo", msgTo);
        notificationIntent.putExtra("msgSubject", msgSubject);
        notificationIntent.putExtra("msgBody", msgBody);

        // The request code notifyId gives each notification a PendingIntent of its own, so a tap
        // hands on that notification's message.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // DEFAULT_ALL asks for the default sound, vibration and lights, and auto-cancel removes
        // the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(contentTitle)
                        .setTicker(contentTitle)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);

        mBuilder.setContentText(contentText);

        // Tag is the app label and id is the counter, e.g. ids 0, 1, 2 in one run; a restarted
        // service starts again at 0, so its first notification replaces the older one with id 0.
        mNotificationManager.notify(appName, notifyId, mBuilder.build());
        notifyId++;
    }	

	/*
	 * Cancel a local notification
	 * 
	 */
	public static void cancelNotification(Context context, int notifyId)
	{				
	    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    // Finds the notification by the same app-label tag that createNotification uses, plus the
	    // given id.
	    mNotificationManager.cancel(getAppName(context), notifyId);
	}

	private static String getAppName(Context context)
	{
	    CharSequence appName = 
	    		context
	    			.getPackageManager()
	    				.getApplicationLabel(context.getApplicationInfo());
	    
	    // getApplicationLabel returns a CharSequence, and this cast needs it to be a String
	    // instance.
	    return (String)appName;
	}

	private Context getServiceApplicationContext() {
		return getApplicationContext();
	}
	
	/**
	 * Parameters are positional, in the order onStart passes them: host, port, username, password,
	 * title, pingInterval; port and pingInterval must be boxed Integers.
	 */
	private class ConnectToXmpp extends AsyncTask<Object, Void, XMPPConnection> {

		@Override
		protected XMPPConnection doInBackground(Object... params) {
			String host = (String)params[0];
			int port = (Integer)params[1];
			String username = (String)params[2];
			String password = (String)params[3];
			String title = (String)params[4];
			int pingInterval = (Integer)params[5];
			
			XMPPConnection connection = null;
			
			Log.i(TAG, "Connect to server...");
			
			try {
				ConnectionConfiguration connConfig = new ConnectionConfiguration(host, port);
				// Lets the connection be re-established after an unexpected close; the listener
				// below only logs those events.
				connConfig.setReconnectionAllowed(true);
				// TLS is required: connect fails on a server that does not offer it, so the non-SASL
				// login (SASL is off) never sends the password in plain text.
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);
				
				connection = new XMPPConnection(connConfig);
				// connect blocks until the stream is set up, which is why this runs in
				// doInBackground.
				connection.connect();
				
				Log.i(TAG, "connect success.");
				Log.i(TAG, "isConnected? " + connection.isConnected());
				
				if(connection.isConnected()) {
					Log.i(TAG, "Login to server...");
					// Bad credentials make login throw XMPPException, handled in the first catch.
					connection.login(username, password);
					Log.i(TAG, "login success.");
					Log.i(TAG, "isAuthenticated? " + connection.isAuthenticated());
					
					connection.addConnectionListener(new ConnectionListener() {
						@Override
						public void connectionClosed() {
							Log.i(TAG, "connectionClosed...");
						}

						@Override
						public void connectionClosedOnError(Exception e) {
							Log.e(TAG, "connectionClosedOnError!", e);
							
						}

						@Override
						public void reconnectingIn(int seconds) {
							Log.i(TAG, "reconnectingIn... " + seconds);
						}

						@Override
						public void reconnectionFailed(Exception e) {
							Log.e(TAG, "reconnectionFailed!", e);
							
						}

						@Override
						public void reconnectionSuccessful() {
							Log.i(TAG, "reconnectionSuccessful...");
						}
						
					});
					
			        // A packet of any of these types passes allPF, but only Message packets lead
			        // to a notification below.
			        PacketFilter rosterPF = new PacketTypeFilter(RosterPacket.class);
			        PacketFilter IQPF = new PacketTypeFilter(IQ.class);
			        PacketFilter MSGPF = new PacketTypeFilter(Message.class);
			        PacketFilter PresencePF = new PacketTypeFilter(Presence.class);
			        PacketFilter AMPF = new PacketTypeFilter(SASLMechanism.AuthMechanism.class);
			        PacketFilter REPF = new PacketTypeFilter(SASLMechanism.Response.class);
			        PacketFilter pingPacketFilter = new PacketTypeFilter(Ping.class);
			        OrFilter allPF = new OrFilter(rosterPF, IQPF);
			        allPF.addFilter(MSGPF);
			        allPF.addFilter(PresencePF);
			        allPF.addFilter(AMPF);
			        allPF.addFilter(REPF);
			        allPF.addFilter(pingPacketFilter);

					PacketListener myListener = new PacketListener(){
				        @Override 
				        public void processPacket(Packet pk) {
				            Log.i(TAG, "========> receive packet : " + pk.toXML());
				            if(pk instanceof Message){
				            	Message msg = ((Message)pk);
				            	String msgId = msg.getPacketID();
				            	String msgFrom = msg.getFrom();
				            	String msgTo = msg.getTo();
				            	String msgSubject = msg.getSubject();
				            	String msgBody = msg.getBody();
				            	
				            	Log.i(TAG,"receive message msgId: " + msgId );
				            	Log.i(TAG,"receive message From: " + msgFrom );
				            	Log.i(TAG,"receive message Subject: " + msgSubject );
				            	Log.i(TAG,"receive message Body: " + msgBody );
				 
				                // Example: subject "Ride" gives the title "Ride"; a null or empty
				                // subject keeps the title from the start settings.
				                String _title = title;       
				                if (msgSubject != null && !("".equals(msgSubject))) {
				                	_title = msgSubject;
				                }
				                
				                // msgBody is both the visible text and an extra, so a message
				                // without a body gives a notification with null text.
				                createNotification(_title, msgBody, msgId, msgFrom, msgTo, msgSubject, msgBody);
				            }
				        }
				    };	
				    
				    // Listeners are added only after login, so packets received before that are
				    // never seen here.
				    connection.addPacketListener(myListener, allPF);	
				    
					PacketListener packetSendingListener = new PacketListener(){
				        @Override 
				        public void processPacket(Packet pk) {
				            Log.i(TAG, "--------> send packet : " + pk.toXML());
				        }
				    };
				    
				    // Outgoing packets that match the same filter are only logged.
				    connection.addPacketSendingListener(packetSendingListener, allPF);	
				    
				    // This global default is set before getInstanceFor creates the ping manager
				    // for this connection; the log below reads the interval in seconds.
				    SmackConfiguration.setDefaultPingInterval(pingInterval);
					PingManager pingManager = PingManager.getInstanceFor(connection);
					Log.i(TAG, "--------> PingIntervall: " + pingManager.getPingIntervall() + " second(s)");				 
					
				}				
				
			} catch (XMPPException e) {
				Log.e(TAG, "connect failed!", e);
				// A failed login leaves the stream open: close it, as it is of no use.
				if (connection != null && connection.isConnected()) {
					connection.disconnect();
				}
			} catch (Exception e) {
				// Other exceptions, such as a failed parameter cast, are only logged, and whatever
				// connection exists is returned as it is.
				Log.e(TAG, "connect failed!", e);				
			}			
			
			// May be non-null but unconnected when connect() or login threw after construction.
			// Callers check isConnected.
			return connection;
		}
		
		@Override
		protected void onPostExecute(XMPPConnection result) {
			
			Log.i(TAG, "--------> onPostExecute result: "+result);
			// Runs on the main thread; a null result, when construction itself failed, leaves
			// mConnection null.
			mConnection = result;
			// A service stopped while this task ran does not keep the connection.
			if (destroyed) {
				disconnectFromXmppServer();
			}
		}		
	} 
}
